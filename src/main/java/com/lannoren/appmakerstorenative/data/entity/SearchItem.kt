/*
 * Declares SearchItem and a nested SearchItemsList; neither has any members.
 */
package com.lannoren.appmakerstorenative.data.entity

class SearchItem {
    class SearchItemsList
}
