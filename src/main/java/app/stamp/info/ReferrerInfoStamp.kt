package app.stamp.info

import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

/**
 * Reads the referrer data from the shared component each time it collects, so the values reflect
 * the referrer manager's current state.
 */
internal class ReferrerInfoStamp : MapStamp() {
    lateinit var metrix: MetrixComponent

    override val parcelStampType: ParcelStampType = ParcelStampType.REFERRER_INFO_STAMP

    override fun collect(): Map<String, Any?>? {
        metrix = MetrixInternals.metrixComponent
        // Values go into the map unchanged, so the map always has all four keys, even when a value
        // is null.
        return metrix.referrerManager().referrerData.run {
            mapOf(
                "available" to available,
                "ibt" to installBeginTime,
                "referralTime" to referrerClickTime,
                "referrer" to value
            )
        }
    }
}
