package app.session

import app.info.RandomStringGenerator
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStartEvent
import java.util.concurrent.Callable

internal class SessionStartTask(val owner: SessionManager, val activityName: String) : Callable<Any> {
    override fun call(): Any {
        // An empty activity list means no session is open, so this call starts one: it records the
        // activity, then sends a session-start event.
        return if (owner.sessionActivities.isEmpty()) {
            SessionManager.addActivity(owner, activityName)
            val eventCourier = owner.eventCourier
            // Read before the flag is cleared below, so only the first session ever sees true.
            val isFirst = owner.firstSession
            eventCourier.postOffice.storeEvent(
                    SessionStartEvent(
                            type = EventType.SESSION_START,
                            key = RandomStringGenerator.generateRandomString(12),
                            sessionId = eventCourier.sessionIdProvider.sessionId,
                            sessionNum = eventCourier.sessionIdProvider.sessionNumber,
                            time = eventCourier.timeProvider.getServerTime(),
                            sendPriority = if (isFirst && "reactnative" == "android") {
                                SendPriority.IMMEDIATE
                            } else {
                                SendPriority.WHENEVER
                            }
                    )
            )
            // Cleared only after the send call, so later session starts are never reported as the
            // first.
            owner.firstSession = false
        } else {
            when (owner.sessionActivities.last().name) {
                // The same name as the last activity means that activity is resumed again, so its
                // start time is reset and only its new visible time is added at its next pause.
                activityName -> {
                    val activity = owner.sessionActivities.last()
                    activity.startTime = owner.timeProvider.getServerTime()
                    owner.sessionActivities.markDirty() // Update session activities on disk
                }
                else -> {
                    // A different name starts a new activity within the already open session.
                    SessionManager.addActivity(owner, activityName)
                }
            }
        }
    }
}
