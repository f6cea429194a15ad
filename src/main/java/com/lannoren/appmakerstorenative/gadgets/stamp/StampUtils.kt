/*
 * Picks stamp locations relative to the user: the stamp's extra locations plus its own coordinates
 * form one list. From that list, the nearest entry with an address is chosen, and a separate
 * radius check reports whether the user is inside any of the locations. getAllLocations builds the
 * combined list, and all distance work goes through android.location.Location in meters.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp

import android.location.Location
import com.lannoren.appmakerstorenative.data.gadget_item.RealmStampItem
import com.lannoren.appmakerstorenative.data.realm.RealmStampLocation

object StampUtils {
    /**
     * Returns null for a null stamp or an empty list. Without a user location, the first entry
     * with an address wins, so listed locations beat the stamp's own point, which is appended
     * last. Otherwise the entry with an address and the smallest distance wins. An entry whose
     * distance can't be computed counts as Float.MAX_VALUE, and on equal distances the earlier
     * entry is kept.
     */
    fun getNearestLocationWithAddress(currentLocation: Location?, stamp: RealmStampItem?): RealmStampLocation? {
        val allLocation = getAllLocations(stamp)
        if (allLocation == null || allLocation.isEmpty()) return null
        if (currentLocation == null) {
            return allLocation.firstOrNull { !it.address.isNullOrEmpty() }
        }
        return allLocation.filter { !it.address.isNullOrEmpty() }
                .minByOrNull { getDistanceToUserLocation(currentLocation, it.latitude, it.longitude) ?: Float.MAX_VALUE }
    }

    private fun getAllLocations(stamp: RealmStampItem?): List<RealmStampLocation>? {
        if (stamp == null) return null
        // The locations are copied into a new list so that appending the main point leaves
        // stamp.locations unchanged.
        val allLocations: MutableList<RealmStampLocation> = ArrayList(stamp.locations ?: emptyList<RealmStampLocation>())
        val mainLat = stamp.latitude
        val mainLon = stamp.longitude
        // The stamp's own coordinates count as one more location
        if (mainLat != null && mainLon != null) {
            allLocations.add(RealmStampLocation(stamp.radius, mainLat, mainLon, stamp.address, stamp.title))
        }
        return allLocations
    }

    private fun isLocationInRadius(userLocation: Location, targetLat: Double, targetLon: Double, radiusInMeters: Int): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(userLocation.latitude, userLocation.longitude, targetLat, targetLon, distance)
        return distance[0] <= radiusInMeters
    }

    private fun getDistanceToUserLocation(userLocation: Location?, targetLat: Double?, targetLon: Double?): Float? {
        return if (userLocation == null || targetLat == null || targetLon == null) null else Location("").apply {
            latitude = targetLat
            longitude = targetLon
        }.distanceTo(userLocation)
    }

    fun isStampInRadius(stamp: RealmStampItem?, userLocation: Location?): Boolean {
        if (stamp == null || userLocation == null) return false
        val mainLat = stamp.latitude
        val mainLon = stamp.longitude
        if (mainLat != null && mainLon != null &&
                isLocationInRadius(userLocation, mainLat, mainLon, stamp.radius)) {
            return true
        }
        val locationsList = stamp.locations ?: return false
        return locationsList.any { isLocationInRadius(userLocation, it.latitude, it.longitude, it.radius) }
    }
}
