/*
 * Reports the tracker token and store name from the attributes holder, turning an empty string
 * into null so unset values are sent as null.
 */
package app.stamp.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class SystemAttributesStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.SYSTEM_ATTRIBUTES_STAMP

    override fun collect(): Map<String, Any?>? {
        return MetrixInternals.metrixComponent.attributesHolder().let {
            mapOf(
                "trackerToken" to it.trackerToken.takeIf(String::isNotEmpty),
                "store" to it.storeName.takeIf(String::isNotEmpty)
            )
        }
    }
}
