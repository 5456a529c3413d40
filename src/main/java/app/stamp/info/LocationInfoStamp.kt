/*
 * Builds the location stamp from the last known GPS or network fix and, when a geocoder exists,
 * the first address found for that fix.
 */
package app.stamp.info

import android.location.Geocoder
import android.location.LocationManager
import app.core.info.PermissionHelper
import app.info.LocationAddressInfo
import app.info.LocationInfo
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

/**
 * The last known location, when the location permission is granted.
 */
internal class LocationInfoStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.LOCATION_INFO_STAMP

    override fun collect(): Map<String, Any?>? {
        val provider = MetrixInternals.metrixComponent.geoUtils()
        // Without the fine location permission, null is returned and MapStamp then writes no
        // fields.
        if (!PermissionHelper.hasPermissions(provider.context, "android.permission.ACCESS_FINE_LOCATION")) return null
        val location = provider.locationManager?.run {
            // GPS is tried first and the network fix is used only when GPS has none; with neither,
            // nothing is written.
            getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } ?: return null
        // Geocoder lookups can throw, for example with no network; any exception only drops the
        // address, and lat and lon are still written.
        val address = try {
            if (Geocoder.isPresent()) {
                @Suppress("DEPRECATION")
                Geocoder(provider.context).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            } else null
        } catch (e: Exception) {
            null
        }
        val info = LocationInfo(location.latitude, location.longitude, address?.run {
            LocationAddressInfo(
                featureName, adminArea, subAdminArea, locality, subLocality, thoroughfare,
                subThoroughfare, premises, postalCode, countryCode, countryName, latitude, longitude
            )
        })
        return mapOf(
            "lat" to info.latitude,
            "lon" to info.longitude,
            "address" to info.addressInfo?.toMap()
        )
    }
}
