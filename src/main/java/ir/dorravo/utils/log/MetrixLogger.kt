/*
 * Every item goes through log. An item without an aggregation is written at once. An item with one
 * joins a per-key list shared under a lock, and only the first item of a key schedules a delayed
 * flush on the CPU scheduler.
 */
package ir.dorravo.utils.log

import android.util.Log
import ir.dorravo.internal.cpuThread
import ir.dorravo.utils.Time

/**
 * Writes log items to android.util.Log under the tag "Metrix". Items given an aggregation key are
 * held for its duration and written as one item when more than one arrived.
 */
object MetrixLogger {
    open class LogItem(val level: Int) {
        var tag = "Metrix"
        var message = ""
        var error: Throwable? = null
        val data = linkedMapOf<String, Any?>()
        /**
         * Key, wait and reporter set by aggregate; null means the item is written immediately.
         */
        internal var aggregation: Triple<String, Time, (AggregatedLogItem) -> Unit>? = null

        fun message(message: String) = apply { this.message = message }

        fun withTag(tag: String) = apply { this.tag = tag }

        fun withData(key: String, value: Any?) = apply { data[key] = value }

        fun aggregate(key: String, duration: Time, reporter: (AggregatedLogItem) -> Unit) =
            apply { aggregation = Triple(key, duration, reporter) }

        fun log() = MetrixLogger.log(this)
    }

    class AggregatedLogItem(level: Int, val logs: List<LogItem>) : LogItem(level)

    private val aggregating = mutableMapOf<String, MutableList<LogItem>>()

    fun log(item: LogItem) {
        val (key, duration, reporter) = item.aggregation ?: return write(item)
        synchronized(aggregating) {
            aggregating[key]?.let { it.add(item); return }
            aggregating[key] = mutableListOf(item)
        }
        cpuThread(duration) {
            // Removing the list under the lock ends the window: an item arriving after this starts
            // a new list and a new flush.
            val logs = synchronized(aggregating) { aggregating.remove(key) } ?: return@cpuThread
            if (logs.size == 1) {
                write(logs[0])
            } else {
                // The combined item takes the level and tag of the first item, whose call
                // scheduled this flush; its message stays empty.
                val aggregated = AggregatedLogItem(item.level, logs)
                aggregated.withTag(item.tag)
                reporter(aggregated)
                write(aggregated)
            }
        }
    }

    private fun write(item: LogItem) {
        val data = if (item.data.isEmpty()) "" else " ${item.data}"
        // The item's own tag goes into the text, while the log tag is fixed.
        Log.println(item.level, "Metrix", "[${item.tag}] ${item.message}$data")
        item.error?.let { Log.println(item.level, "Metrix", Log.getStackTraceString(it)) }
    }
}
