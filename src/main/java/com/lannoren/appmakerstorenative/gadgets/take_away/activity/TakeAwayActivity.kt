/*
 * Hosts the take-away gadget, where a bottom bar switches between the products, cart and
 * order-history fragments. Each of those fragments is opened with the gadget id after the back
 * stack has been cleared. View callbacks for the badge count, tab refresh and gadget settings
 * relay updates to the bottom bar and to added fragments. onCreate starts a single-thread spice
 * manager and attaches a presenter, and onDestroy stops and detaches them before the base
 * teardown. Fragments receive tab updates, payment success or delivery choices only by
 * implementing the matching listener interfaces.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lannoren.appmakerstorenative.AMSApplication
import com.lannoren.appmakerstorenative.BaseGadgetActivity
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.data.realm.RealmLong
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.cart.TakeAwayCartFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.main.BottomBarController
import com.lannoren.appmakerstorenative.gadgets.take_away.main.BottomBarInteractionListener
import com.lannoren.appmakerstorenative.gadgets.take_away.order_history.TakeAwayOrderHistoryFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.process_order.TakeAwayDeliveryChooserFragment

class TakeAwayActivity : BaseGadgetActivity(), BottomBarInteractionListener, TakeAwayDeliveryChooserFragment.DeliveryChooserListener, TakeAwayActivityView {

    companion object {
        private const val ARG_OPEN_CART = "open_cart_arg"

        const val TAB_ALL = 0
        const val TAB_NEW = 1
        const val TAB_HOT = 2
        const val TAB_SALE = 3

        fun getStartIntent(context: Context, fragmentName: String, bundle: Bundle): Intent {
            return BaseGadgetActivity.getStartIntent(context, fragmentName, bundle, TakeAwayActivity::class.java)
        }

        /**
         * Opens the activity with the cart fragment named as the start fragment and ARG_OPEN_CART
         * set. onCreate reads that flag to mark the cart button instead of reporting the main
         * fragment.
         */
        fun startFromCart(context: Context, gadgetId: Long) {
            val arguments = Bundle()
            arguments.putLong("gadget_id", gadgetId)
            val intent: Intent = getStartIntent(context, TakeAwayCartFragment::class.java.name, arguments)
            intent.putExtra(ARG_OPEN_CART, true)
            context.startActivity(intent)
        }
    }

    private var mBottomBarController: BottomBarController? = null
    private var progressView: View? = null

    private val mPresenter: TakeAwayActivityMvpPresenter = TakeAwayActivityPresenter()

    /**
     * Started in onCreate with the app's api and stopped in onDestroy; getSingleThreadSpiceManager
     * returns this same instance.
     */
    val mSingleThreadSpiceManager: AppSpiceManager = AppSpiceManager(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        applyTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_away)

        initToolbar()
        initBaseUI()
        mSingleThreadSpiceManager.start(AMSApplication.get(this).apiComponent.api)

        progressView = findViewById(android.R.id.progress)
        mBottomBarController = BottomBarController(this, View.OnClickListener { v -> openFragmentById(v.id) }).also {
            it.onCreate(savedInstanceState)
        }
        mPresenter.attachView(this)

        // Extras are kept on the application object so that a later launch carrying only a data
        // URI can restore them.
        if (intent.extras != null) AMSApplication.get(this).intentExtras = intent.extras

        var savedState = savedInstanceState
        // When the intent has data, the stored extras replace savedInstanceState, and if they are
        // non-null the initial fragment load below is skipped.
        if (intent.data != null) {
            savedState = AMSApplication.get(this).intentExtras
            println("Data restored")
        }

        // Only a fresh start loads the start fragment. For example, startFromCart makes openCart
        // true, so the cart button is selected and onMainFragmentLoaded is not called.
        if (savedState == null) {
            val openCart = intent?.getBooleanExtra(ARG_OPEN_CART, false) ?: false
            loadBundleFragment(savedState)
            if (openCart) mBottomBarController?.setSelection(R.id.btnCart) else mPresenter.onMainFragmentLoaded()
        }

        mPresenter.viewIsReady()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent carrying data is passed on to added fragments as a payment success.
        if (intent != null && intent.data != null) populateSuccessPayment()
    }

    override fun onResume() {
        super.onResume()
        println("Resumed")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun updateBottomBarBadge(count: Int) {
        mBottomBarController?.updateBadgeCount(count)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mBottomBarController?.onSaveInstanceState(outState)
    }

    override fun populateTabsItems() {
        val fragments = supportFragmentManager.fragments
        // Only fragments that are added and implement TakeAwayUpdatesListener are told; all others
        // are ignored.
        fragments?.filter { fragment -> fragment.isAdded }?.forEach { fragment ->
            if (fragment is TakeAwayUpdatesListener) {
                fragment.onTabItemsUpdated()
            }
        }
    }

    fun populateSuccessPayment() {
        val fragments = supportFragmentManager.fragments
        fragments?.filter { fragment -> fragment.isAdded }?.forEach { fragment ->
            if (fragment is TakeAwayPaymentUpdatesListener) {
                fragment.onPaymentSuccess()
            }
        }
    }

    override fun initGadget(gadget: RealmGadget) {
        val settings = gadget.settings
        val showBottomBar = gadget.showBottomBar
        // The bar shows if either flag is true: for example, showBottomBar false with zero-price
        // purchases allowed still shows it.
        mBottomBarController?.setVisible(showBottomBar || settings.isAllowPurchaseWithZeroPrice)
        mBottomBarController?.applyFFG(settings.isApplyFFG)
    }

    override fun openFragmentById(resId: Int) {
        // The progress view is hidden and the bar selection updated before the tab's fragment
        // opens. An id outside the three buttons only performs those two steps.
        showProgress(false)
        mBottomBarController?.setSelection(resId)

        when (resId) {
            R.id.btnProducts -> openFragment(TakeAwayMainFragment.newInstance())
            R.id.btnCart -> openFragment(TakeAwayCartFragment())
            R.id.btnHistory -> openFragment(TakeAwayOrderHistoryFragment.newInstance())
        }
    }

    override fun onGadgetChildSelected(fragment: Fragment, addToBackStack: Boolean, subGadgetIds: List<RealmLong>?) {
        // A tab switch without a back stack wipes all earlier entries, so tabs replace each other
        // rather than stacking.
        if (!addToBackStack) {
            clearBackStack()
        }
        super.onGadgetChildSelected(fragment, addToBackStack, subGadgetIds)
    }

    private fun clearBackStack() {
        // The do-while pops at least once and repeats until the stack is empty. The popping flag
        // is raised for the whole run and lowered afterwards.
        setPoppingBackStack(true)
        do {
            supportFragmentManager.popBackStackImmediate()
        } while (supportFragmentManager.backStackEntryCount > 0)
        setPoppingBackStack(false)
    }

    private fun openFragment(fragment: Fragment) {
        val arguments = Bundle()
        // Each tab fragment receives this activity's mGadgetId under gadget_id and is opened with
        // the back stack cleared.
        arguments.putLong("gadget_id", mGadgetId)
        fragment.arguments = arguments
        onGadgetChildSelected(fragment, false, null)
    }

    override fun onDeliveryChosen(intent: Intent?) {
        val fragment = supportFragmentManager.findFragmentByTag("tag_fragment_process_order")
        // The intent is forwarded only if the process-order fragment is found by its tag, is added
        // and is itself a DeliveryChooserListener; otherwise it is dropped.
        if (fragment != null && fragment.isAdded && fragment is TakeAwayDeliveryChooserFragment.DeliveryChooserListener)
            fragment.onDeliveryChosen(intent)
    }

    override fun showProgress(loading: Boolean) {
        progressView?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun getSingleThreadSpiceManager(): AppSpiceManager {
        return mSingleThreadSpiceManager
    }

    override fun onDestroy() {
        mSingleThreadSpiceManager.shouldStop()
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    interface TakeAwayUpdatesListener {
        fun onTabItemsUpdated()
    }

    interface TakeAwayPaymentUpdatesListener {
        fun onPaymentSuccess()
    }

}
