/*
 * Turns a custom event request into a stored CustomEvent once its attributes pass the courier's
 * size and count limits; callers run it by invoking the object. The event takes its session id and
 * number, server time and postOffice from the courier, with WHENEVER priority and no metrics.
 */
package app.messaging

import android.util.Log
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.utils.log.Mlog
import app.info.RandomStringGenerator

internal class CustomEventSender(private val tracker: EventCourier, private val attributes: Map<String, String>?, private val slug: String) : () -> Unit {
    override fun invoke() {
        // A null attributes map is checked and stored as an empty map, so it goes through the same
        // limits as a caller's own empty map.
        if (tracker.validateAttributes(attributes ?: emptyMap())) {
            Mlog.info("Event", "New custom event received", "Slug" to slug, "Attributes" to attributes)
            tracker.postOffice.storeEvent(
                    CustomEvent(
                            type = EventType.CUSTOM,
                            key = RandomStringGenerator.generateRandomString(12),
                            sessionId = tracker.sessionIdProvider.sessionId,
                            sessionNum = tracker.sessionIdProvider.sessionNumber,
                            time = tracker.timeProvider.getServerTime(),
                            sendPriority = SendPriority.WHENEVER,
                            slug = slug,
                            attributes = attributes ?: emptyMap(),
                            metrics = emptyMap()
                    )
            )
        } else {
            Mlog.warn("Event", "Event attributes exceed the limits. The event will be ignored", "EventName" to slug)
            Log.w("Metrix", "Event attributes exceed the Metrix limits. The event will be ignored. Event slug: $slug")
        }
    }
}
