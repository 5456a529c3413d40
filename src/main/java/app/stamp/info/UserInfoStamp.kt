package app.stamp.info

import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class UserInfoStamp : MapStamp() {
    lateinit var metrix: MetrixComponent

    override val parcelStampType: ParcelStampType = ParcelStampType.USER_INFO_STAMP

    override fun collect(): Map<String, Any?>? {
        metrix = MetrixInternals.metrixComponent
        // An empty user id becomes null, so the map still holds the "userId" key, with a null
        // value.
        return metrix.userIdHolder().userId.run {
            mapOf("userId" to takeIf(String::isNotEmpty))
        }
    }
}
