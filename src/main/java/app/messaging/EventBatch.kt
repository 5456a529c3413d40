/*
 * Serializes a batch of events together with its stamps: the parent Parcel writes its own fields,
 * then each stamp is nested under metaData in list order.
 */
package app.messaging

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.stamp.ParcelStamp

/**
 * A parcel that also writes its stamps under `metaData` when serialized to json.
 */
internal class EventBatch(parcel: Parcel, val stamps: List<ParcelStamp>)
    : Parcel(parcel.parcelId, parcel.events) {
    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        val stampAdapter = ParcelStamp.Adapter(moshi)
        // The parent must leave the outer object open, since metaData is added as another name
        // inside it.
        super.toJson(moshi, writer)

        writer.name("metaData")
        writer.beginObject()
        stamps.forEach {
            writer.name(it.parcelStampType.stampName)
            writer.beginObject()
            it.toJson(stampAdapter.moshi, writer)
            writer.endObject()
        }
        writer.endObject()
    }
}
