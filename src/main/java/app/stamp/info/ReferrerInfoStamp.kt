/*
 * Reports the referrer manager's data as a map of availability, install-begin time, click time and
 * referrer value. The data is read fresh on each collect call.
 */
package app.stamp.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class ReferrerInfoStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.REFERRER_INFO_STAMP

    override fun collect(): Map<String, Any?>? {
        return MetrixInternals.metrixComponent.referrerManager().referrerData.run {
            mapOf(
                "available" to available,
                "ibt" to installBeginTime,
                "referralTime" to referrerClickTime,
                "referrer" to value
            )
        }
    }
}
