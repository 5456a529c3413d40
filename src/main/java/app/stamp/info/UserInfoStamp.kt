/*
 * Stamps the stored user id as a single-entry map, sending null in place of an empty string.
 */
package app.stamp.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class UserInfoStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.USER_INFO_STAMP

    override fun collect(): Map<String, Any?>? {
        return MetrixInternals.metrixComponent.userIdHolder().userId.run {
            mapOf("userId" to takeIf(String::isNotEmpty))
        }
    }
}
