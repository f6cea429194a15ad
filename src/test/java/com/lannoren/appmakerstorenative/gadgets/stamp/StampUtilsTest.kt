/*
 * Checks StampUtils against one stamp that has a main point with a 100 radius and two extra
 * locations, one of them without an address. The tests cover which address is nearest to a
 * position and whether a position is in range of the main point or an extra location.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp

import android.location.Location
import com.lannoren.appmakerstorenative.data.gadget_item.RealmStampItem
import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StampUtilsTest {

    private fun location(latitude: Double, longitude: Double) = Location("").apply {
        this.latitude = latitude
        this.longitude = longitude
    }

    private val stamp = RealmStampItem().apply {
        title = "Main"
        address = "Main street"
        latitude = 50.0
        longitude = 30.0
        radius = 100
        locations = RealmList<RealmStampLocation>().apply {
            add(RealmStampLocation(100, 50.1, 30.1, null, "No address"))
            add(RealmStampLocation(200, 51.0, 31.0, "Far street", "Far"))
        }
    }

    @Test
    fun nearestLocationWithAnAddress() {
        assertEquals("Far street", StampUtils.getNearestLocationWithAddress(location(50.99, 30.99), stamp)?.address)
        // At the first extra location's own point the main address wins: that location has no
        // address, and the main point, about 13 km away, is nearer than the second location, about
        // 118 km away.
        assertEquals("Main street", StampUtils.getNearestLocationWithAddress(location(50.1, 30.1), stamp)?.address)
        // With no position the second location's address is still returned; with no stamp the
        // result is null.
        assertEquals("Far street", StampUtils.getNearestLocationWithAddress(null, stamp)?.address)
        assertNull(StampUtils.getNearestLocationWithAddress(null, null))
    }

    @Test
    fun inRadiusByTheMainPointOrAnExtraLocation() {
        // 0.0005° of latitude is about 56 m, inside the main radius of 100. The next point is
        // about 111 m from the second extra location: beyond 100, but inside the 200 that location
        // was built with.
        assertTrue(StampUtils.isStampInRadius(stamp, location(50.0005, 30.0)))
        assertTrue(StampUtils.isStampInRadius(stamp, location(51.001, 31.0)))
        // 0.01° of latitude is about 1.1 km from the main point and far from both extra locations,
        // and a null position is not in range.
        assertFalse(StampUtils.isStampInRadius(stamp, location(50.01, 30.0)))
        assertFalse(StampUtils.isStampInRadius(stamp, null))
    }
}
