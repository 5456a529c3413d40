/*
 * Writes the stored attribution fields into the acquisition stamp.
 */
package app.stamp.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.messaging.stamp.ParcelStampType

/**
 * The attribution stored for the user.
 */
internal class AcquisitionInfoStamp : MapStamp() {
    override val parcelStampType: ParcelStampType = ParcelStampType.ACQUISITION_INFO_STAMP

    /**
     * Read on every write, because MapStamp does not cache, so a changed attribution shows up in
     * the next parcel; fields that are still null, as in a fresh AttributionData, are left out.
     */
    override fun collect(): Map<String, Any?> =
        MetrixInternals.metrixComponent.attributionManager().attributionData.run {
            mapOf(
                "adNetwork" to acquisitionAd,
                "adSet" to acquisitionAdSet,
                "campaign" to acquisitionCampaign,
                "source" to acquisitionSource,
                "subId" to acquisitionSubId,
                "status" to attributionStatus
            )
        }
}
