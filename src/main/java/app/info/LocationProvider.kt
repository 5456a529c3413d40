/*
 * Looks up the system LocationManager once, on first access, and caches it.
 */
package app.info

import android.content.Context
import android.location.LocationManager
import javax.inject.Inject

internal class LocationProvider @Inject constructor(val context: Context) {

    val locationManager: LocationManager? by lazy {
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    }

}
