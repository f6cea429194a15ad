/*
 * A callback that opens the screen for a bottom-bar button's resource id.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.main

interface BottomBarInteractionListener {
    fun openFragmentById(resId: Int)
}
