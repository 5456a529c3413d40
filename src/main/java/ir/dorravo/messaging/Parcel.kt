package ir.dorravo.messaging

import app.messaging.PersistedEvent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * A batch of events sent to the engagement endpoint in one request.
 */
open class Parcel(@JvmField val parcelId: String, @JvmField val events: List<PersistedEvent>) {

    /**
     * Writes the fields into a JSON object that the caller has opened.
     */
    open fun toJson(moshi: Moshi, writer: JsonWriter) {
        // Writes the fields only; the caller opens and closes the object, as Adapter does.
        writer.name("id").value(parcelId)
        writer.name("events")
        writer.beginArray()
        events.forEach {
            // The adapter is looked up by runtime class, so each event is written with all its own
            // fields, not only those of PersistedEvent.
            @Suppress("UNCHECKED_CAST")
            (moshi.adapter(it.javaClass) as JsonAdapter<PersistedEvent>).toJson(writer, it)
        }
        writer.endArray()
    }

    class Adapter(private val moshi: Moshi) : JsonAdapter<Parcel>() {
        override fun toJson(writer: JsonWriter, value: Parcel?) {
            writer.beginObject()
            // A null parcel is written as an empty object, not as JSON null.
            value?.toJson(moshi, writer)
            writer.endObject()
        }

        /**
         * Parcels are never parsed back, so reading always throws.
         */
        override fun fromJson(reader: JsonReader): Parcel? =
            throw UnsupportedOperationException("Parcels are only written")
    }
}
