/*
 * Shows the subscription dialog by adding its fragment to a bare activity and checks that the user
 * cannot slip past it. Back and the negative button both leave the dialog open and the activity
 * alive, while the positive button finishes the activity.
 */
package com.lannoren.appmakerstorenative.fragments

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionFragmentTest {

    @Test
    fun dialogKeepsTheUserUntilExitFinishesTheActivity() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(SubscriptionFragment(), SubscriptionFragment.TAG).commitNow()
        // The dialog is already showing once commitNow returns, so the latest dialog Robolectric
        // recorded is the fragment's.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)

        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(activity.isFinishing)
    }
}
