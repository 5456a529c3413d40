/*
 * Base for events kept by the store; equality and hash use only key, so two events with the same
 * key count as one in sets.
 */
package app.messaging

import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.utils.Time

internal abstract class StoredEvent {
    abstract val key: String
    abstract val priority: SendPriority
    abstract val time: Time
    abstract val type: EventType

    override fun equals(other: Any?): Boolean {
        return other is StoredEvent && this.key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
