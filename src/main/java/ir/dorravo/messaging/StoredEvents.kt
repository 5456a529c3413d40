/*
 * Each class carries its type, which MetrixMoshi uses to choose the class on both write and read,
 * so the type given must match the class. Priority is a getter over sendPriority, so sendPriority
 * is the value that gets stored.
 */
package ir.dorravo.messaging

import app.messaging.StoredEvent
import ir.dorravo.utils.Time

/*
 * The events kept in the event store until the server took them.
 */

internal class CustomEvent(
    override val type: EventType,
    override val key: String,
    val sessionId: String,
    val sessionNum: Int,
    override val time: Time,
    val sendPriority: SendPriority,
    val slug: String,
    val attributes: Map<String, String>,
    val metrics: Map<String, Double>
) : StoredEvent() {
    /**
     * Computed on each read, so priority always equals sendPriority.
     */
    override val priority get() = sendPriority
}

internal class Revenue(
    override val type: EventType,
    override val key: String,
    val sessionId: String,
    val sessionNum: Int,
    override val time: Time,
    val sendPriority: SendPriority,
    val slug: String,
    val amount: Double,
    val orderId: String,
    val currency: RevenueCurrency
) : StoredEvent() {
    /**
     * Same rule as in CustomEvent: the value is read from sendPriority on every access.
     */
    override val priority get() = sendPriority
}

internal class SessionStartEvent(
    override val type: EventType,
    override val key: String,
    val sessionId: String,
    val sessionNum: Int,
    override val time: Time,
    val sendPriority: SendPriority
) : StoredEvent() {
    override val priority get() = sendPriority
}

internal class SessionStopEvent(
    override val type: EventType,
    override val key: String,
    val sessionId: String,
    val sessionNum: Int,
    override val time: Time,
    val sendPriority: SendPriority,
    val sessionActivities: List<String>,
    val sessionDuration: Long
) : StoredEvent() {
    override val priority get() = sendPriority
}

/**
 * type defaults to SYSTEM, so callers can leave it out and it still matches this class.
 */
internal class SystemEvent(
    override val type: EventType = EventType.SYSTEM,
    override val key: String,
    override val time: Time,
    val sendPriority: SendPriority,
    val message: MetrixMessage,
    val params: Map<String, String>
) : StoredEvent() {
    override val priority get() = sendPriority
}
