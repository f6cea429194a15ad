/*
 * Lists the current session's cart for one gadget and shows its total. A load runs when the view
 * is created and again after onPaymentSuccess. Each load asks the fragment's spice manager for the
 * cart. On success it also sets the bottom-bar badge on the host activity.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.data.user_realm.SessionToken
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity

/**
 * The cart's products and total; loaded again after a payment.
 */
class TakeAwayCartFragment : BaseRealmGadgetFragment(), TakeAwayActivity.TakeAwayPaymentUpdatesListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_take_away_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCart()
    }

    override fun onPaymentSuccess() {
        loadCart()
    }

    private fun loadCart() {
        // The token is read on each load, so a reload after payment uses the session current at
        // that moment.
        val sessionToken = SessionToken.getSessionToken()
        spiceManager.execute(ApiRequest { it.takeAwayShowCartItems(gadgetId, sessionToken) },
            object : BaseErrorRequestListener<TakeAwayOrder?>(activity) {
                // The badge is updated even when this fragment's view is gone. It is skipped if
                // the host is not a TakeAwayActivity.
                override fun onRequestSuccess(result: TakeAwayOrder?) {
                    (activity as? TakeAwayActivity)?.updateBottomBarBadge(result?.items?.size ?: 0)
                    // The view can be destroyed before the reply arrives; in that case the list
                    // and total are left as they were.
                    val view = view ?: return
                    view.findViewById<ListView>(R.id.lvItems).adapter =
                        ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, result?.items.orEmpty())
                    // A missing total is formatted as 0.0 through the take_away_total string.
                    view.findViewById<TextView>(R.id.tvTotal).text = getString(R.string.take_away_total, result?.total ?: 0.0)
                }
            })
    }
}
