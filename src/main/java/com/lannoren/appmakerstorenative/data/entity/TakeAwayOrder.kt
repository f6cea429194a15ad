package com.lannoren.appmakerstorenative.data.entity

import com.lannoren.appmakerstorenative.data.gadget_item.RealmTakeAwayItem

/**
 * A cart or a placed order: its products and total.
 */
class TakeAwayOrder {
    var id: Long = 0
    var total: Double? = null
    var items: List<RealmTakeAwayItem>? = null
}
