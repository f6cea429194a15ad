/*
 * A member's id and name. NewsfeedFeedAdapter compares the id with the current user's id.
 */
package com.lannoren.appmakerstorenative.gadgets.dogpal.model

class NewsfeedMember {
    var id: Long = 0
    var name: String? = null
}
