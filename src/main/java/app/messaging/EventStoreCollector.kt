/*
 * Appends every received command to the caller-owned list it was built with.
 */
package app.messaging

import io.reactivex.rxjava3.functions.Consumer

internal class EventStoreCollector(private val list: MutableList<EventStoreCommand>) : Consumer<EventStoreCommand> {
    override fun accept(command: EventStoreCommand) {
        list.add(command)
    }
}
