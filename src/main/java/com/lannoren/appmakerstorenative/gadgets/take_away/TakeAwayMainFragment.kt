/*
 * Lists a take-away gadget's items, read from the content realm rather than from the network.
 * onViewCreated fills the list once. The activity can call onTabItemsUpdated again after newer
 * data is stored, and each call builds a new adapter. That call uses requireView, so it must only
 * run while the fragment has a view.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lannoren.appmakerstorenative.R
import com.lannoren.appmakerstorenative.data.realm.TakeAwayTabsGadgetItems
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetFragment
import com.lannoren.appmakerstorenative.gadgets.take_away.activity.TakeAwayActivity

/**
 * The gadget's products, from the tabs kept in realm; refreshed when the activity loads them.
 */
class TakeAwayMainFragment : BaseRealmGadgetFragment(), TakeAwayActivity.TakeAwayUpdatesListener {

    companion object {
        fun newInstance(): TakeAwayMainFragment = TakeAwayMainFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_take_away_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDefaultTitle()
        // Shows whatever realm holds now; if no row is stored yet for this gadget, the list starts
        // empty.
        onTabItemsUpdated()
    }

    override fun onTabItemsUpdated() {
        // Matches on gadgetId, which the presenter sets on the fetched row before storing it, and
        // takes the first match.
        val tabs = realm.where(TakeAwayTabsGadgetItems::class.java).equalTo("gadgetId", gadgetId).findFirst()
        // Each item is shown through its toString in a one-line row. A missing row or null items
        // gives an empty adapter.
        requireView().findViewById<ListView>(R.id.lvItems).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, tabs?.items.orEmpty())
    }
}
