/*
 * Measures an event as the character length of its JSON form.
 */
package app.messaging

internal class EventSizeFunction(val sender: ParcelSender) : (StoredEvent) -> Int {
    override fun invoke(event: StoredEvent): Int {
        return sender.eventAdapterProvider.value.toJson(event).length
    }
}
