package app.session

import app.info.RandomStringGenerator
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStartEvent
import java.util.concurrent.Callable

class SessionStartTask(val owner: SessionManager, val sessionId: String) : Callable<Any> {
    override fun call(): Any {
        // An empty activity list means no session is open, so this call starts one: it records the
        // activity, then sends a session-start event.
        return if (owner.sessionActivities.isEmpty()) {
            owner.addActivity(sessionId)
            val eventCourier = owner.eventCourier
            // Read before the flag is cleared below, so only the first session ever sees true.
            val isFirst = owner.firstSessionStorage.value
            eventCourier.parcelSender.send(
                    SessionStartEvent(
                            type = EventType.SESSION_START,
                            sessionId = RandomStringGenerator.generateRandomString(12),
                            currentSessionId = eventCourier.sessionInfo.sessionId(),
                            sessionNumber = eventCourier.sessionInfo.sessionNumber(),
                            timestamp = eventCourier.timeProvider.now(),
                            sendPriority = if (isFirst && "reactnative" == "android") {
                                SendPriority.IMMEDIATE
                            } else {
                                SendPriority.WHENEVER
                            }
                    )
            )
            // Cleared only after the send call, so later session starts are never reported as the
            // first.
            owner.firstSessionStorage.value = false
        } else {
            when (owner.sessionActivities.last().activityId) {
                // The same id as the last activity means that activity is ending, so its end time
                // is stamped and the list is written back to disk.
                sessionId -> {
                    val activity = owner.sessionActivities.last()
                    activity.endTime = owner.timeProvider.now()
                    owner.sessionActivities.persist() // Update session activities on disk
                }
                else -> {
                    // A different id starts a new activity within the already open session.
                    owner.addActivity(sessionId)
                }
            }
        }
    }
}
