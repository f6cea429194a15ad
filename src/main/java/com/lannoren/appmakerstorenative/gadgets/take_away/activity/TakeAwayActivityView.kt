/*
 * What the take-away host screen gives its presenter: the gadget id, a request manager and UI
 * updates.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.activity

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager

interface TakeAwayActivityView {
    fun getGadgetId(): Long

    fun getSingleThreadSpiceManager(): AppSpiceManager

    fun updateBottomBarBadge(count: Int)

    fun populateTabsItems()

    fun showProgress(loading: Boolean)
}
