package com.lannoren.appmakerstorenative.gadgets.status.model

/**
 * A status of the status gadget: its title and colour (#RRGGBB).
 */
class CurrentStatus {
    var id: Long = 0
    var title: String = ""
    var color: String = "#FFFFFF"
}
