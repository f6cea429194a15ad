/*
 * Asks the server for the user's orders each time the view is created and lists one formatted line
 * per order. No realm data is read or written here; the list shows only the latest reply. The
 * ArrayAdapter is built inside the success callback, so the list stays empty until the reply
 * arrives.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.order_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrdersResponse
import com.lannoren.appmakerstorenative.data.network.ApiRequest
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment

/**
 * The user's take-away orders.
 */
class TakeAwayOrderHistoryFragment : BaseRealmGadgetFragment() {

    companion object {
        /**
         * The period sent to getOrderHistory; this file sends no other value.
         */
        const val PERIOD_ALL = "all"

        fun newInstance(): TakeAwayOrderHistoryFragment = TakeAwayOrderHistoryFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_take_away_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Coming back to this fragment rebuilds the view, so this request runs again and reloads
        // the list.
        spiceManager.execute(ApiRequest { it.getOrderHistory(PERIOD_ALL) },
            object : BaseErrorRequestListener<TakeAwayOrdersResponse>(activity) {
                override fun onRequestSuccess(result: TakeAwayOrdersResponse) {
                    // Each order becomes take_away_order formatted with its id and total, with a
                    // missing total shown as 0.0. A null orders list gives an empty list.
                    view.findViewById<ListView>(R.id.lvItems).adapter = ArrayAdapter(requireContext(),
                        android.R.layout.simple_list_item_1, result.orders.orEmpty().map { getString(R.string.take_away_order, it.id, it.total ?: 0.0) })
                }
            })
    }
}
