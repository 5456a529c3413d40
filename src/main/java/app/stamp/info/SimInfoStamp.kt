/*
 * Gathers SIM-related values for a parcel stamp: an IMSI from system properties, the subscriber id
 * and the network operator name. Each read sits in its own try block, so a failure leaves only
 * that entry null. The returned map always holds the same four keys.
 */
package app.stamp.info

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class SimInfoStamp : LazyMapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.SIM_INFO_STAMP

    override fun collect(): Map<String, Any?> {
        val simInfoHolder = MetrixInternals.metrixComponent.simInfoHelper()

        // IMSI is read from the hidden system properties via reflection
        var imsi: String? = null
        try {
            val classLoader = simInfoHolder.context.classLoader
            val systemPropertiesClass = classLoader.loadClass("android.os.SystemProperties")
            val telephonyPropertiesClass = classLoader.loadClass("android.telephony.TelephonyProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
            val imsiField = telephonyPropertiesClass.getDeclaredField("PROPERTY_IMSI")
            imsi = getMethod.invoke(systemPropertiesClass, imsiField.get(null) as String) as String
        } catch (e: Throwable) {
        }

        // Read only when READ_PHONE_STATE is granted; without it, or if the call throws, for
        // example with a SecurityException, the value is null.
        val subscriberId: String? = try {
            if (simInfoHolder.context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") ==
                PackageManager.PERMISSION_GRANTED
            ) {
                simInfoHolder.telephonyManager?.subscriberId
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        }

        // The subscription count is queried but not included in the stamp
        try {
            // SubscriptionManager exists from API 22, so older devices skip this query.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                (simInfoHolder.context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager)
                    .activeSubscriptionInfoCountMax
            }
        } catch (e: Exception) {
        }

        // Stays null if the telephony manager is absent or the read throws.
        var carrier: String? = null
        try {
            carrier = simInfoHolder.telephonyManager?.networkOperatorName
        } catch (e: Throwable) {
        }

        // activeSubscription is always null, since the count queried above is discarded.
        return mapOf(
            "imsi" to imsi,
            "subscriberId" to subscriberId,
            "activeSubscription" to null,
            "carrier" to carrier
        )
    }
}
