/*
 * Writes the connection type and the network operator into the connection stamp on every write.
 */
package app.stamp.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

internal class ConnectionInfoStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.CONNECTION_INFO_STAMP

    /**
     * A null type, returned when the network state permission is missing, is left out of the JSON.
     */
    override fun collect(): Map<String, Any?> = MetrixInternals.metrixComponent.networkInfoHelper().run {
        mapOf(
            "connectionType" to connectionType(),
            "networkOperator" to networkOperator()
        )
    }
}
