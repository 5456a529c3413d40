package ir.dorravo.messaging.stamp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Information sent once per parcel, beside its events.
 */
abstract class ParcelStamp {
    abstract val parcelStampType: ParcelStampType

    /**
     * Writes the stamp's fields into a JSON object that the caller has opened.
     */
    abstract fun toJson(moshi: Moshi, writer: JsonWriter)

    class Adapter(val moshi: Moshi) : JsonAdapter<ParcelStamp>() {
        override fun toJson(writer: JsonWriter, value: ParcelStamp?) {
            // The adapter opens and closes the object, so each stamp's toJson writes fields only;
            // a null stamp gives {}.
            writer.beginObject()
            value?.toJson(moshi, writer)
            writer.endObject()
        }

        override fun fromJson(reader: JsonReader): ParcelStamp? =
            throw UnsupportedOperationException("Stamps are only written")
    }
}
