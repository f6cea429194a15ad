/*
 * Lists the radio gadget's stations from the realm, searchable by title, with an options menu. A
 * tap builds RadioDetailsFragment from the whole current result list, the tapped station's index
 * in it, and a flag that is true when exactly one station is listed.
 */
package com.lannoren.appmakerstorenative.gadgets.radio

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lannoren.appmakerstorenative.data.gadget_item.RealmRadioItem
import com.lannoren.appmakerstorenative.gadgets.BaseRealmGadgetListFragment

/**
 * The radio gadget's stations; a station opens in RadioDetailsFragment.
 */
class RadioListFragment : BaseRealmGadgetListFragment<RealmRadioItem>() {

    override val realmClass: Class<RealmRadioItem>
        get() = RealmRadioItem::class.java

    override val searchableField: String
        get() = "title"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun getChildFragment(item: RealmRadioItem?): Fragment? {
        // Returns null while no results are loaded. indexOf gives -1 when the item is null or not
        // in the list.
        val stations = dataResults?.toList() ?: return null
        return RadioDetailsFragment.newInstance(gadgetId, stations, stations.indexOf(item), stations.size == 1)
    }
}
