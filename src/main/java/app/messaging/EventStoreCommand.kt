/*
 * Commands for the event store: save a stored event, or remove one by id.
 */
package app.messaging

internal sealed class EventStoreCommand {

    class Save(val storedEvent: StoredEvent) : EventStoreCommand()

    class Remove(val eventId: String) : EventStoreCommand()

}
