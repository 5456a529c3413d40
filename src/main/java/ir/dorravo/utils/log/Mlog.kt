/*
 * Builds a log item from tag, message, optional error and data pairs and hands it to MetrixLogger
 * without an aggregation, so these calls write at once. Each level maps to an android.util.Log
 * priority, and wtf logs at ASSERT under a fixed tag. Level starts a builder for callers that need
 * more, such as aggregation.
 */
package ir.dorravo.utils.log

import android.util.Log
import ir.dorravo.utils.log.MetrixLogger.LogItem

/**
 * The SDK's logger: trace to wtf, each with a tag, a message, an optional error and data pairs.
 */
object Mlog {
    class Level(private val level: Int) {
        fun message(message: String) = LogItem(level).message(message)
    }

    val warn = Level(Log.WARN)

    private fun log(level: Int, tag: String, message: String, error: Throwable?, data: Array<out Pair<String, Any?>>) {
        val item = LogItem(level).message(message).withTag(tag)
        item.error = error
        // Pairs go in order into a linked map, so a repeated key keeps its first position but its
        // last value.
        data.forEach { item.withData(it.first, it.second) }
        item.log()
    }

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.VERBOSE, tag, message, null, data)

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.DEBUG, tag, message, null, data)

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.INFO, tag, message, null, data)

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.WARN, tag, message, null, data)

    fun warn(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
        log(Log.WARN, tag, message, error, data)

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.ERROR, tag, message, null, data)

    fun error(tag: String, message: String, error: Throwable, vararg data: Pair<String, Any?>) =
        log(Log.ERROR, tag, message, error, data)

    /**
     * Without a message, the error's toString serves as one.
     */
    fun error(tag: String, error: Throwable, vararg data: Pair<String, Any?>) =
        log(Log.ERROR, tag, error.toString(), error, data)

    fun wtf(message: String, error: Throwable, vararg data: Pair<String, Any?>) =
        log(Log.ASSERT, "Metrix", message, error, data)
}
