package app.stamp.info

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.messaging.stamp.ParcelStamp

/**
 * A stamp made of a map of values, collected each time it is written; null values are left out.
 */
internal abstract class MapStamp : ParcelStamp() {
    abstract fun collect(): Map<String, Any?>?

    open fun getMap(): Map<String, Any?> = collect() ?: emptyMap()

    override fun toJson(moshi: Moshi, writer: JsonWriter) {
        // A generic Any adapter writes each value by its runtime type: maps, lists and primitives.
        val adapter = moshi.adapter(Any::class.java)
        getMap().forEach { (key, value) ->
            if (value != null) {
                // The name is written only for non-null values, so no key is left without a value.
                writer.name(key)
                adapter.toJson(writer, value)
            }
        }
    }
}
