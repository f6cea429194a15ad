/*
 * Boxes one long in a realm object so that realm lists can hold ids.
 */
package com.lannoren.appmakerstorenative.data.realm

import io.realm.RealmObject

open class RealmLong : RealmObject() {
    var value: Long = 0
}
