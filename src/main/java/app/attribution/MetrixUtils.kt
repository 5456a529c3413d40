/*
 * Small helpers for time values, index wrapping, string cleanup, and writing nested maps as JSON
 * through a Moshi writer.
 */
package app.attribution

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.utils.Time
import java.util.Locale
import java.util.concurrent.TimeUnit

internal fun currentTime() = Time(System.currentTimeMillis(), TimeUnit.MILLISECONDS)

internal fun secondsTime(seconds: Long) = Time(seconds, TimeUnit.SECONDS)

/**
 * Maps any value, negative ones too, into the range 0 until [count].
 */
internal fun Long.wrapIndex(count: Int): Int {
    // Example: -7 with count 5 gives -7 % 5 = -2, then -2 + 5 = 3, then 3 rem 5 = 3. A count of
    // zero throws ArithmeticException.
    return ((this % count.toLong()) + count.toLong()).rem(count).toInt()
}

/**
 * Removes every character outside 7-bit ASCII, such as accented letters.
 */
internal fun stripNonAscii(string: String) = string.replace(Regex("[^\\x00-\\x7F]"), "")

/**
 * Drops null entries at every level of nested maps. Lists and other non-map values are kept as
 * they are, including any nulls inside them.
 */
internal fun dropNullValues(map: Map<String, Any?>): Map<String, Any> = buildMap {
    for ((key, value) in map) {
        @Suppress("UNCHECKED_CAST")
        val safeValue = when (value) {
            is Map<*, *> -> dropNullValues(value as Map<String, Any?>)
            null -> continue
            else -> value
        }
        put(key, safeValue)
    }
}

internal fun String?.toLowerUs(): String? = this?.toLowerCase(Locale.US)

internal fun writeJson(moshi: Moshi, writer: JsonWriter, data: Map<String, Any>) {
    data.forEach { (key, value) ->
        val isLeaf = value is String || value is Boolean || value is Number || value is Long || value is Double
        val isObject = value is Map<*, *>
        // Values that are neither scalars nor maps, such as lists, are skipped without their key
        // being written.
        if (!isLeaf && !isObject) {
            return@forEach
        }
        writer.name(key)
        when {
            // A nested map becomes a nested JSON object; the caller must already have opened the
            // enclosing object.
            isObject -> {
                writer.beginObject()
                @Suppress("UNCHECKED_CAST")
                writeJson(moshi, writer, value as Map<String, Any>)
                writer.endObject()
            }
            value is String -> writer.value(value)
            value is Boolean -> writer.value(value)
            value is Number -> writer.value(value)
            value is Long -> writer.value(value)
            value is Double -> writer.value(value)
        }
    }
}

internal fun readStaticField(className: String, fieldName: String): Any? {
    // Reads a public static field by reflection and throws if the class or the field does not
    // exist.
    return Class.forName(className).getField(fieldName).get(null)
}
