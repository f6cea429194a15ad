/*
 * Declares RealmAparatItem and a nested wrapper class; neither has members.
 */
package com.lannoren.appmakerstorenative.data.gadget_item

class RealmAparatItem {
    class RealmAparatItemsWrapper
}
