/*
 * Passes the attributes holder's user attribute map through unchanged as the stamp's content.
 */
package app.stamp.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class UserGlobalAttributesStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.USER_GLOBAL_ATTRIBUTES_STAMP

    override fun collect(): Map<String, Any?>? {
        return MetrixInternals.metrixComponent.attributesHolder().userAttributes
    }
}
