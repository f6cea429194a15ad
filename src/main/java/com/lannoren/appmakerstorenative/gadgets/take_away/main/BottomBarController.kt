package com.lannoren.appmakerstorenative.gadgets.take_away.main

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.lannoren.appmakerstorenative.R

/**
 * The take-away bottom bar: products, cart (with the cart's count) and order history.
 */
class BottomBarController(private val activity: Activity, private val listener: View.OnClickListener) {

    companion object {
        private const val STATE_SELECTION = "bottom_bar_selection"
    }

    private val buttons = listOf(R.id.btnProducts, R.id.btnCart, R.id.btnHistory).map { activity.findViewById<Button>(it) }
    private var selectedId = R.id.btnProducts

    fun onCreate(savedInstanceState: Bundle?) {
        buttons.forEach { it.setOnClickListener(listener) }
        setSelection(savedInstanceState?.getInt(STATE_SELECTION, selectedId) ?: selectedId)
    }

    fun setSelection(resId: Int) {
        selectedId = resId
        buttons.forEach { it.isSelected = it.id == resId }
    }

    fun updateBadgeCount(count: Int) {
        val cart = activity.getString(R.string.take_away_cart)
        activity.findViewById<Button>(R.id.btnCart).text = if (count > 0) "$cart ($count)" else cart
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_SELECTION, selectedId)
    }

    fun setVisible(visible: Boolean) {
        activity.findViewById<View>(R.id.bottomBar).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Nothing in this app tells what the gadget's FFG setting changes on the bar, so it looks the
     * same either way.
     */
    fun applyFFG(applyFFG: Boolean) {
    }
}
