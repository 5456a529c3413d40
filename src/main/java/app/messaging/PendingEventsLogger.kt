/*
 * Fills an aggregated log item saying how many events of one type were dropped, and attaches the
 * store's current pending count for that type.
 */
package app.messaging

import ir.dorravo.utils.log.MetrixLogger.AggregatedLogItem

internal class PendingEventsLogger(private val store: EventStore, private val event: StoredEvent) :
    (AggregatedLogItem) -> Unit {

    override fun invoke(it: AggregatedLogItem) {
        it.message("Ignoring ${it.logs.size} events with type ${event.type}, too many events of this type are already pending")
        it.withData("Pending Count", store.counts[event.type])
    }
}
