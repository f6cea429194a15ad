/*
 * A realm record of one extra stamp location. Every constructor parameter has a default, which
 * gives realm the no-argument constructor it needs.
 */
package com.lannoren.appmakerstorenative.data.realm

import io.realm.RealmObject

open class RealmStampLocation(
    var radius: Int = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var address: String? = null,
    var title: String? = null
) : RealmObject()
