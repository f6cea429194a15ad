package com.lannoren.appmakerstorenative.data.gadget_item

import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A stamp card: its main point with a radius, and its extra locations.
 */
open class RealmStampItem : RealmObject() {
    var title: String? = null
    var address: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var radius: Int = 0
    var locations: RealmList<RealmStampLocation>? = null
}
