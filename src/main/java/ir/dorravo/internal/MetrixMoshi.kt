/*
 * Configures one Moshi instance for the SDK and exposes adapter lookups over it. The custom
 * adapters are registered before KotlinJsonAdapterFactory, and Moshi tries them in that order, so
 * Time and StoredEvent get the custom handling while other Kotlin classes fall back to reflection.
 */
package ir.dorravo.internal

import app.core.factory.MoshiConfigurer
import app.messaging.StoredEvent
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.utils.Time
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * The SDK's JSON setup: Time as milliseconds, stored events by their type, the parcel adapter and
 * Kotlin classes.
 */
class MetrixMoshi {
    val moshi: Moshi = Moshi.Builder()
        .add(TimeAdapter)
        .add(StoredEventAdapterFactory)
        .also(MoshiConfigurer)
        .add(KotlinJsonAdapterFactory())
        .build()

    fun <T> adapter(type: Class<T>): JsonAdapter<T> = moshi.adapter(type)

    fun <T> adapter(type: Type): JsonAdapter<T> = moshi.adapter(type)

    /**
     * Only the class of T is used, so type arguments are lost; generic types such as lists need
     * the Type overload.
     */
    inline fun <reified T> adapter(): JsonAdapter<T> = moshi.adapter(T::class.java)

    internal object TimeAdapter {
        // A Time of 2 seconds is written as 2000, and 2000 is read back as Time(2000,
        // MILLISECONDS).
        @ToJson
        fun toJson(time: Time): Long = time.toMillis()

        @FromJson
        fun fromJson(millis: Long): Time = Time(millis, TimeUnit.MILLISECONDS)
    }

    private object StoredEventAdapterFactory : JsonAdapter.Factory {
        private val classes = mapOf(
            EventType.CUSTOM to CustomEvent::class.java,
            EventType.REVENUE to Revenue::class.java,
            EventType.SESSION_START to SessionStartEvent::class.java,
            EventType.SESSION_STOP to SessionStopEvent::class.java,
            EventType.SYSTEM to SystemEvent::class.java
        )

        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Only the exact StoredEvent type matches; concrete classes such as Revenue fall
            // through, so the inner lookups reach another adapter instead of looping back here.
            if (type != StoredEvent::class.java) return null
            return object : JsonAdapter<StoredEvent>() {
                override fun toJson(writer: JsonWriter, value: StoredEvent?) {
                    moshi.adapter<StoredEvent>(classes.getValue(value!!.type)).toJson(writer, value)
                }

                override fun fromJson(reader: JsonReader): StoredEvent? {
                    // The whole object is read first; its "type" field, for example "REVENUE",
                    // picks Revenue, which then decodes the same map. A value that is not an
                    // object gives null.
                    val json = reader.readJsonValue() as? Map<*, *> ?: return null
                    val eventType = moshi.adapter(EventType::class.java).fromJsonValue(json["type"])
                    return moshi.adapter<StoredEvent>(classes.getValue(eventType!!)).fromJsonValue(json)
                }
            }
        }
    }
}
