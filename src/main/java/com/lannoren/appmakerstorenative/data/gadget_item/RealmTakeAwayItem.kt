/*
 * A realm record of one product, keyed by id, with a title and a nullable price.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmTakeAwayItem : RealmObject() {
    @PrimaryKey
    var id: Long = 0
    var title: String? = null
    /**
     * toString prints a null price as 0.00. For example, title Tea with price 3.5 gives "Tea
     * 3.50".
     */
    var price: Double? = null

    /**
     * A product row: its name and price.
     */
    override fun toString(): String = "$title  ${"%.2f".format(price ?: 0.0)}"
}
