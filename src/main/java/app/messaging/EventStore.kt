/*
 * Keeps events in memory for draining and writes save and remove commands to SharedPreferences in
 * batches. storeEvent pushes commands into relay; the persister collects each command into a
 * shared list as it arrives and, after one second without new commands, writes them all through
 * one editor keyed by event key. drainEvents folds pending events into persisted and drops removed
 * keys.
 */
package app.messaging

import android.content.Context
import android.content.SharedPreferences
import com.jakewharton.rxrelay3.PublishRelay
import com.squareup.moshi.JsonAdapter
import io.reactivex.rxjava3.core.Observable
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuThread
import ir.dorravo.messaging.EventType
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.keepDoing
import app.core.factory.SdkConfigManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Store for persisting events on disk.
 * Allows for storing and retrieving multiple events.
 */
internal class EventStore @Inject constructor(
    private val moshi: MetrixMoshi,
    val metrixConfig: SdkConfigManager,
    context: Context
) {
    val preferences: SharedPreferences = context.getSharedPreferences("metrix_event_store", Context.MODE_PRIVATE)
    val adapter: JsonAdapter<StoredEvent> = moshi.adapter(StoredEvent::class.java)
    val relay = PublishRelay.create<EventStoreCommand>()
    // Number of events seen per event type.
    val counts: MutableMap<EventType, Int> = mutableMapOf()

    private var persisted: List<StoredEvent> = listOf()
    var pending = mutableListOf<StoredEvent>()
    val pendingIds = mutableSetOf<String>()

    var removedKeys = mutableSetOf<String>()
    private val persistableKeys = mutableSetOf<String>()

    /**
     * Must stay below the property declarations: initializers run in order, so moving it up would
     * subscribe before relay and preferences exist.
     */
    init {
        startPersister()
    }

    /**
     * With persist false, only an event whose key was stored before with persist true is queued.
     * Otherwise nothing is queued and false is returned.
     */
    fun storeEvent(event: StoredEvent, persist: Boolean = true): Boolean {
        // Example: storing e with persist true records its key, so a later call for e with persist
        // false is queued; a new key with persist false returns false and nothing reaches relay.
        return if (!persist && event.key !in persistableKeys) {
            false
        } else {
            if (persist) persistableKeys.add(event.key)
            relay.accept(EventStoreCommand.Save(event))
            true
        }
    }

    fun drainEvents(): List<StoredEvent> {
        var newlyDrained = persisted
        if (pending.isNotEmpty()) {
            newlyDrained = newlyDrained + pending
            pending = mutableListOf()
        }
        if (removedKeys.isNotEmpty()) {
            newlyDrained = newlyDrained.filterNot { removedKeys.contains(it.key) }
            removedKeys = mutableSetOf()
        }
        // The merged list replaces persisted, so each later drain returns it again plus newer
        // pending events. Example: persisted [a], pending [b], removed {a} gives [b].
        persisted = newlyDrained
        return newlyDrained
    }

    /**
     * Every event still stored, without draining it.
     */
    fun allEvents(): List<StoredEvent> = (persisted + pending).filterNot { removedKeys.contains(it.key) }

    fun incrementCount(type: EventType) {
        // A type not yet seen starts at 1, then counts up by one per call.
        counts[type] = counts[type]?.plus(1) ?: 1
    }

    private fun startPersister() {
        val ops = mutableListOf<EventStoreCommand>()
        relay.observeOn(cpuThread())
            .doOnNext(EventStoreCollector(ops))
            .debounce(1000, TimeUnit.MILLISECONDS, cpuThread())
            .keepDoing {
                if (ops.isNotEmpty()) {
                    Mlog.trace("EventStore", "Persisting ${ops.size} changes in event store")
                    val editor = preferences.edit()
                    ops.forEach { op ->
                        when (op) {
                            is EventStoreCommand.Save -> editor.putString(
                                op.storedEvent.key,
                                adapter.toJson(op.storedEvent)
                            ).apply()
                            is EventStoreCommand.Remove -> editor.remove(op.eventId)
                        }
                    }
                    editor.apply()
                    ops.clear()
                }
            }

    }
}
