/*
 * Holds a status gadget's statuses; the list is null until it is set.
 */
package com.lannoren.appmakerstorenative.gadgets.status.model

class StatusListResponse {
    var statuses: List<CurrentStatus>? = null
}
