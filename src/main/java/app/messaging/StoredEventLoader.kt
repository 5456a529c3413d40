/*
 * Reads every preference entry in the store and parses each one as StoredEvent JSON. Parsed events
 * are added to the store's pending list, its pending ids and its per-type counts. Entries that
 * fail to parse are queued for removal through the store's command relay. The return value is the
 * highest priority found among the restored events, or null when there is nothing to schedule.
 */
package app.messaging

import com.squareup.moshi.JsonDataException
import ir.dorravo.messaging.SendPriority
import ir.dorravo.utils.log.Mlog
import java.io.IOException
import java.util.concurrent.Callable

internal class StoredEventLoader(private val store: EventStore) : Callable<SendPriority?> {

    override fun call(): SendPriority? {
        val prefs = store.preferences
        val keys = prefs.all.keys
        val loadedEvents = mutableListOf<StoredEvent>()
        val invalidEventKeys = mutableListOf<String>()

        if (keys.size > 0) {
            // Compared with > on the enum's order, so this ends at the latest-declared priority
            // among loaded events, and never below WHENEVER.
            var maxPriority = SendPriority.WHENEVER
            keys.forEach { key ->
                val serializedEvent = prefs.getString(key, "")
                // Blank or missing values are skipped. They are not marked invalid and are not
                // removed.
                if (!serializedEvent.isNullOrBlank()) {
                    val storedEvent = try {
                        store.adapter.fromJson(serializedEvent)
                    } catch (e: Exception) {
                        when (e) {
                            is IOException, is JsonDataException -> {
                                Mlog.warn(
                                    "EventStore",
                                    "Unable to recover persisted event",
                                    e,
                                    "Event Data" to serializedEvent
                                )

                                // Only IO and JSON data errors mark the key for removal. Any other
                                // exception propagates and aborts the whole restore.
                                invalidEventKeys.add(key)
                                null
                            }
                            else -> throw e
                        }
                    }
                    if (storedEvent != null) {
                        loadedEvents.add(storedEvent)
                        store.incrementCount(storedEvent.type)
                        if (storedEvent.priority > maxPriority) {
                            maxPriority = storedEvent.priority
                        }
                    }
                }
            }
            // The loaded events are added in one batch, after every key has been read.
            store.pending.addAll(loadedEvents)
            store.pendingIds.addAll(loadedEvents.map { it.key })
            // The logged count is keys.size, which also includes invalid and blank entries.
            Mlog.debug(
                "EventStore",
                "Restored ${keys.size} pending events, will schedule with priority $maxPriority",
                "Event Types" to loadedEvents.groupBy { it.type }.mapValues { it.value.size }
            )

            invalidEventKeys.forEach {
                store.relay.accept(EventStoreCommand.Remove(it))
            }

            // Nothing to schedule when every persisted entry was unreadable
            return if (invalidEventKeys.size == keys.size) {
                null
            } else {
                // Example: with three keys where two fail to parse, the priority of the one parsed
                // event is returned. With one blank key and no other entries, this branch still
                // runs and returns WHENEVER, even though nothing was loaded.
                maxPriority
            }
        }
        return null
    }
}
