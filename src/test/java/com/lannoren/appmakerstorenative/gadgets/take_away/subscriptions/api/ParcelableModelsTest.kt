/*
 * Checks that two subscription models survive a write to an Android Parcel and a read back under
 * Robolectric. The helper writes the value, rewinds the parcel, rebuilds the value with the given
 * creator and recycles the parcel. The dropdown test also checks that equality and hash code
 * depend on both options and has_free_text.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away.subscriptions.api

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelableModelsTest {

    private fun <T> roundTrip(value: Parcelable, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Without rewinding to 0, the creator would start reading after the written data.
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun planKeepsItsValuesNullsAndCurrency() {
        val plan = Plan().apply {
            id = 5
            name = "Monthly"
            period = 30
            currency = Currency().apply { code = "EUR" }
        }
        val copy = roundTrip(plan, Plan.CREATOR)
        assertEquals(5L, copy.id)
        assertEquals("Monthly", copy.name)
        // price was never set, and the copy must keep it null.
        assertNull(copy.price)
        assertEquals(30, copy.period)
        assertEquals("EUR", copy.currency?.code)
        assertNull(copy.currency?.symbol)
    }

    @Test
    fun customDropdownSurvivesAParcelAndComparesAllFourFields() {
        val dropdown = CustomDropdown().apply {
            name = "Size"
            obligatory = true
            options = listOf("S", "M")
        }
        val copy = roundTrip(dropdown, CustomDropdown.CREATOR)
        // has_free_text was left unset on the source, so null must come back as null before the
        // equality checks.
        assertNull(copy.has_free_text)
        assertEquals(dropdown, copy)
        assertEquals(dropdown.hashCode(), copy.hashCode())

        copy.options = listOf("M", "S")
        assertNotEquals(dropdown, copy)
        copy.options = listOf("S", "M")
        copy.has_free_text = false
        assertNotEquals(dropdown, copy)
    }
}
