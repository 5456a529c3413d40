/*
 * Converts a list of stored events into parcel events by passing it to the sender's
 * toParcelEvents.
 */
package app.messaging

import io.reactivex.rxjava3.functions.Function

internal class EventListMapper(val sender: ParcelSender) : Function<List<StoredEvent>, List<PersistedEvent>> {
    override fun apply(t: List<StoredEvent>): List<PersistedEvent> {
        return sender.toParcelEvents(t)
    }
}
