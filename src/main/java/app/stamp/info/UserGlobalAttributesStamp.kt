package app.stamp.info

import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class UserGlobalAttributesStamp : MapStamp() {
    lateinit var metrix: MetrixComponent

    override val parcelStampType: ParcelStampType = ParcelStampType.USER_GLOBAL_ATTRIBUTES_STAMP

    /**
     * Returns the holder's user attributes map as it is. If that map is null, the stamp has no
     * content.
     */
    override fun collect(): Map<String, Any?>? {
        metrix = MetrixInternals.metrixComponent
        return metrix.attributesHolder().userAttributes
    }
}
