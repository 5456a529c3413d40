/*
 * Reads device facts for the device stamp: the Android id, the phone type from an optional
 * TelephonyManager, and screen size, density and orientation from the Context's resources.
 */
package app.info

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.telephony.TelephonyManager
import javax.inject.Inject

internal class DeviceInfoHelper @Inject constructor(
    val context: Context,
    private val telephonyManager: TelephonyManager?
) {
    /**
     * No advertising id service is bound here, so both values stay unknown.
     */
    val advertisingInfo = AdvertisingInfo()

    fun androidId(): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Null when no TelephonyManager was injected, so the stamp leaves phoneType out.
     */
    fun phoneType(): Int? = telephonyManager?.phoneType

    fun screenInfo(): ScreenInfo {
        val configuration = context.resources.configuration
        val metrics = context.resources.displayMetrics
        // Masking keeps only the size bits: NORMAL is 2 and maps to "phone", while LARGE 3 or
        // XLARGE 4 map to "tablet"; an undefined size 0 counts as phone. Any orientation other
        // than landscape, undefined included, is reported as portrait.
        val layoutSize = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return ScreenInfo(
            layoutSize,
            metrics.widthPixels,
            metrics.heightPixels,
            metrics.densityDpi,
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
            if (layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) "tablet" else "phone"
        )
    }
}
