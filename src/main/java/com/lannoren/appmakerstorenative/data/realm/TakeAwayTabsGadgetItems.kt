package com.lannoren.appmakerstorenative.data.realm

import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * The products of a take-away gadget, kept in realm under its gadget id.
 */
open class TakeAwayTabsGadgetItems : RealmObject() {
    @PrimaryKey
    var gadgetId: Long = 0
    var items: RealmList<RealmTakeAwayItem>? = null
}
