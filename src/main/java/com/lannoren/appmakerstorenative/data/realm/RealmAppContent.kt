package com.lannoren.appmakerstorenative.data.realm

import io.realm.RealmList
import io.realm.RealmObject

/**
 * The app's content: its gadgets, with the items their screens read from realm.
 */
open class RealmAppContent : RealmObject() {
    var gadgets: RealmList<RealmGadget>? = null
}
