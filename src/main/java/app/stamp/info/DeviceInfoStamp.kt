/*
 * Writes OS, build, locale, Android id, phone type, advertising and screen values into the device
 * stamp, using DeviceInfoHelper for the parts that need the Context.
 */
package app.stamp.info

import android.os.Build
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType
import java.util.Locale

/**
 * Collected once, since requests are signed over this stamp's values.
 */
internal class DeviceInfoStamp : LazyMapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.DEVICE_INFO_STAMP

    /**
     * Runs once per stamp instance, so language and screen orientation keep the values from that
     * first call; null values, such as a missing phoneType or advertising id, are dropped when the
     * stamp is written.
     */
    override fun collect(): Map<String, Any?> {
        val deviceInfoHelper = MetrixInternals.metrixComponent.deviceInfoHelper()
        return mapOf(
            "os" to "android",
            "osVersionName" to Build.VERSION.RELEASE,
            "osVersionCode" to Build.VERSION.SDK_INT,
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "manufacturer" to Build.MANUFACTURER,
            "language" to Locale.getDefault().language,
            "androidId" to deviceInfoHelper.androidId(),
            "phoneType" to deviceInfoHelper.phoneType(),
            "advertisingId" to deviceInfoHelper.advertisingInfo.advertisingId,
            "limitAdTrackingEnabled" to deviceInfoHelper.advertisingInfo.isLimitAdTrackingEnabled,
            "screen" to deviceInfoHelper.screenInfo().toMap()
        )
    }
}
