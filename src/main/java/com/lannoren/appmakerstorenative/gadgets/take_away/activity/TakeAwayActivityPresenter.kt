/*
 * Drives the take-away host screen through TakeAwayActivityView and holds the view only between
 * attachView and detachView. Both load calls return at once when no view is attached. Both run on
 * the view's single-thread spice manager. Replies reach the view through the field, not a captured
 * copy, so a view that was detached meanwhile gets nothing.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.activity

import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.data.realm.TakeAwayTabsGadgetItems
import com.lannoren.appmakerstorenative.data.user_realm.SessionToken
import com.lannoren.appmakerstorenative.managers.RealmUtils

/**
 * Loads the cart's count for the badge and the gadget's products, kept in realm, for the tabs.
 */
class TakeAwayActivityPresenter : TakeAwayActivityMvpPresenter {

    private var view: TakeAwayActivityView? = null

    override fun attachView(view: TakeAwayActivityView) {
        this.view = view
    }

    override fun viewIsReady() {
        // Takes one non-null snapshot of the view for issuing the request; the callback below
        // reads the field again.
        val view = view ?: return
        val gadgetId = view.getGadgetId()
        val sessionToken = SessionToken.getSessionToken()
        view.getSingleThreadSpiceManager().execute(ApiRequest { it.takeAwayShowCartItems(gadgetId, sessionToken) },
            object : BaseErrorRequestListener<TakeAwayOrder?>(null) {
                override fun onRequestSuccess(result: TakeAwayOrder?) {
                    // A missing order or missing items gives 0; a reply with three items sets the
                    // badge to 3.
                    this@TakeAwayActivityPresenter.view?.updateBottomBarBadge(result?.items?.size ?: 0)
                }
            })
    }

    override fun onMainFragmentLoaded() {
        val view = view ?: return
        val gadgetId = view.getGadgetId()
        view.showProgress(true)
        view.getSingleThreadSpiceManager().execute(ApiRequest { it.getTakeAwayTabsItems(gadgetId) },
            object : BaseErrorRequestListener<TakeAwayTabsGadgetItems>(null) {
                override fun onRequestSuccess(result: TakeAwayTabsGadgetItems) {
                    // Tags the reply with the requested gadget, so TakeAwayMainFragment's gadgetId
                    // query finds it.
                    result.gadgetId = gadgetId
                    // The row is stored before the view is told, so populateTabsItems sees the new
                    // data.
                    RealmUtils.getContentRealm().executeTransaction { it.insertOrUpdate(result) }
                    this@TakeAwayActivityPresenter.view?.showProgress(false)
                    this@TakeAwayActivityPresenter.view?.populateTabsItems()
                }

                // Only the progress is hidden; the list keeps what realm held before.
                override fun onRequestFailure(e: Exception) {
                    this@TakeAwayActivityPresenter.view?.showProgress(false)
                }
            })
    }

    override fun detachView() {
        view = null
    }
}
