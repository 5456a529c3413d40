package app.stamp.info

import ir.dorravo.dagger.MetrixComponent
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class SystemAttributesStamp : MapStamp() {
    lateinit var metrix: MetrixComponent

    override val parcelStampType: ParcelStampType = ParcelStampType.SYSTEM_ATTRIBUTES_STAMP

    override fun collect(): Map<String, Any?>? {
        metrix = MetrixInternals.metrixComponent
        // A blank tracker token or store name is sent as null, so the receiver never has to tell
        // "" apart from missing.
        return metrix.attributesHolder().let {
            mapOf(
                "trackerToken" to it.trackerToken.takeIf(String::isNotEmpty),
                "store" to it.storeName.takeIf(String::isNotEmpty)
            )
        }
    }
}
