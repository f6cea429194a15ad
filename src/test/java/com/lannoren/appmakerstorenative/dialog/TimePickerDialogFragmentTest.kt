/*
 * Drives the custom time picker dialog under Robolectric. With a 15-minute interval the minute
 * wheel offers only multiples of 15. OK hands the starting 10:30 to the listener and dismisses.
 * Cancel dismisses without calling the listener. JUnit builds a new instance for each test, so
 * reported starts null and each test gets its own activity and dialog.
 */
package com.lannoren.appmakerstorenative.dialog

import android.app.Activity
import android.content.res.Resources
import android.widget.NumberPicker
import com.lannoren.appmakerstorenative.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimePickerDialogFragmentTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var reported: Pair<Int, Int>? = null
    private val dialog = TimePickerDialogFragment(activity, { _, hour, minute -> reported = hour to minute }, 10, 30, true, 15)

    /**
     * The minute wheel is the framework's own NumberPicker, found by looking up the id named
     * minute in the android package.
     */
    private fun minutePicker(): NumberPicker =
        dialog.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"))

    @Test
    fun minutesStepByTheIntervalAndOkReportsTheStartingTimeUntouched() {
        dialog.show()
        // Interval 15 gives 60 / 15 = 4 entries, so maxValue is index 3 and the value showing 30
        // is index 2.
        assertEquals(listOf("00", "15", "30", "45"), minutePicker().displayedValues.toList())
        assertEquals(3, minutePicker().maxValue)
        assertEquals("30", minutePicker().displayedValues[minutePicker().value])
        dialog.findViewById<android.view.View>(R.id.btn_ok).performClick()
        assertEquals(10 to 30, reported)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cancelDismissesWithoutReporting() {
        dialog.show()
        dialog.findViewById<android.view.View>(R.id.btn_cancel).performClick()
        assertNull(reported)
        assertFalse(dialog.isShowing)
    }
}
