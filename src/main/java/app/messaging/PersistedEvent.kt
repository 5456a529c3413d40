package app.messaging

import ir.dorravo.messaging.EventType
import ir.dorravo.utils.Time

abstract class PersistedEvent {
    abstract val type: EventType
    abstract val id: String
    abstract val time: Time

    /**
     * Equality only recognises PersistedEvent instances and compares by id, so two events with the
     * same id are treated as duplicates.
     */
    override fun equals(other: Any?): Boolean {
        return other is PersistedEvent && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
