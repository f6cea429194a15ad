/*
 * The launch screen. It fetches the app content with the current session token, stores the gadgets
 * in the content realm and lists their titles. showGadgets runs on failure as well as success, so
 * after a failed fetch the list shows whatever gadgets the realm already holds. A tapped row
 * indexes the gadgets field directly, so showGadgets must set that field before the adapter.
 */
package com.lannoren.appmakerstorenative

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.AppSpiceManager
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.data.realm.RealmAppContent
import com.lannoren.appmakerstorenative.data.realm.RealmGadget
import com.lannoren.appmakerstorenative.data.user_realm.SessionToken
import com.lannoren.appmakerstorenative.gadgets.radio.RadioListFragment
import com.lannoren.appmakerstorenative.gadgets.socialfeed.SocialfeedMainFragment
import com.lannoren.appmakerstorenative.gadgets.status.StatusComponent
import com.lannoren.appmakerstorenative.gadgets.status.StatusMainFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.TakeAwayMainFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity
import com.lannoren.appmakerstorenative.managers.RealmUtils

/**
 * The launcher: loads the app content into the content realm, lists the gadgets and opens the
 * tapped one in its host.
 */
class MainActivity : AppCompatActivity() {

    private val spiceManager = AppSpiceManager(false)
    /**
     * Kept in the same order as the adapter's titles, so a row position indexes it directly.
     */
    private var gadgets: List<RealmGadget> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<ListView>(android.R.id.list).setOnItemClickListener { _, _, position, _ ->
            getGadgetIntent(gadgets[position])?.let { startActivity(it) }
        }
        val app = AMSApplication.get(this)
        spiceManager.start(app.apiComponent.api)
        val sessionId = SessionToken.getSessionToken()
        spiceManager.execute(ApiRequest { it.getAppContent(sessionId, null) },
            object : BaseErrorRequestListener<RealmAppContent?>(this) {
                override fun onRequestSuccess(result: RealmAppContent?) {
                    // insertOrUpdate replaces a gadget that has the same id, so fetching again
                    // does not duplicate rows. A null result or null gadget list writes nothing,
                    // and showGadgets still lists what is already stored.
                    RealmUtils.getContentRealm().executeTransaction { realm ->
                        result?.gadgets?.forEach { realm.insertOrUpdate(it) }
                    }
                    showGadgets()
                }

                override fun onRequestFailure(e: Exception) {
                    super.onRequestFailure(e)
                    showGadgets()
                }
            })
    }

    private fun showGadgets() {
        findViewById<View>(android.R.id.progress).visibility = View.GONE
        gadgets = RealmUtils.getContentRealm().where(RealmGadget::class.java).findAll()
        val app = AMSApplication.get(this)
        // The status component is made only for the first status gadget, and only once per
        // process. Later loads keep the existing component even if that gadget's id has changed.
        gadgets.firstOrNull { it.type == RealmGadget.TYPE_STATUS }?.let {
            if (app.statusComponent == null) app.statusComponent = StatusComponent(app.apiComponent.api, it.id)
        }
        findViewById<ListView>(android.R.id.list).adapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, gadgets.map { it.title })
    }

    private fun getGadgetIntent(gadget: RealmGadget): Intent? {
        val arguments = Bundle()
        arguments.putLong("gadget_id", gadget.id)
        // Each known type maps to its first fragment. Social feed takes its arguments from
        // newInstance instead of the plain gadget_id bundle. Unknown types return null, so tapping
        // them does nothing.
        return when (gadget.type) {
            RealmGadget.TYPE_RADIO ->
                ThemedActivity.getStartIntent(this, RadioListFragment::class.java.name, arguments)
            RealmGadget.TYPE_STATUS ->
                ThemedActivity.getStartIntent(this, StatusMainFragment::class.java.name, arguments)
            RealmGadget.TYPE_SOCIAL_FEED -> ThemedActivity.getStartIntent(this, SocialfeedMainFragment::class.java.name,
                SocialfeedMainFragment.newInstance(false, gadget.id).requireArguments())
            RealmGadget.TYPE_TAKE_AWAY ->
                TakeAwayActivity.getStartIntent(this, TakeAwayMainFragment::class.java.name, arguments)
            else -> null
        }
    }

    override fun onDestroy() {
        // Results that arrive after this are dropped, so showGadgets never runs on a destroyed
        // activity.
        spiceManager.shouldStop()
        super.onDestroy()
    }
}
