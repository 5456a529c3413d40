/*
 * Gathers the services an event needs and builds the deeplink and session-stop events itself,
 * handing each to postOffice.storeEvent. Other senders reach its fields directly and call
 * validateAttributes before storing custom events or user attributes, so the limits from the SDK
 * config are applied in one place.
 */
package app.messaging

import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.MetrixMessage
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.session.SessionActivity
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import app.attribution.StorageProperties
import app.core.factory.MetrixLifecycle
import app.core.factory.SdkConfigManager
import app.core.factory.ServerTimeManager
import app.info.RandomStringGenerator
import app.session.LastSessionHolder
import app.session.SessionIdProvider
import javax.inject.Inject

internal class EventCourier @Inject constructor(internal val postOffice: ParcelSender,
                                                internal val sessionIdProvider: SessionIdProvider,
                                                internal val lifecycle: MetrixLifecycle,
                                                internal val timeProvider: ServerTimeManager,
                                                internal val metrixConfig: SdkConfigManager,
                                                internal val attributesHolder: StorageProperties,
                                                internal val lastSessionHolder: LastSessionHolder) {
    /**
     * Sends a deeplink re-attribution event for a non-empty [metrixToken].
     */
    fun onDeeplinkReceived(metrixToken: String) {
        // An empty token sends nothing; the event carries the token and the last session's end
        // time in milliseconds as a string.
        if (metrixToken.isNotEmpty()) {
            Mlog.info("Attribution", "Deeplink received. Calling for reAttribution")
            postOffice.storeEvent(
                    SystemEvent(
                            key = RandomStringGenerator.generateRandomString(12),
                            time = timeProvider.getServerTime(),
                            sendPriority = SendPriority.WHENEVER,
                            message = MetrixMessage.DEEPLINK_RE_ATTRIBUTION,
                            params = mapOf(
                                    "metrix_token" to metrixToken,
                                    "last_session" to lastSessionHolder.lastSessionEndTime.toMillis().toString()
                            )
                    )
            )
        }
    }

    /**
     * Generates and enqueues `SessionStopEvent`.
     *
     * @param stopTime Time at which the session stopped.
     */
    fun sendSessionStop(sessionFlow: List<SessionActivity>, stopTime: Time) {
        val event = SessionStopEvent(
                type = EventType.SESSION_STOP,
                key = RandomStringGenerator.generateRandomString(12),
                sessionId = sessionIdProvider.sessionId,
                sessionNum = sessionIdProvider.sessionNumber,
                time = stopTime.plus(timeProvider.getServerDifference()),
                sendPriority = SendPriority.IMMEDIATE,
                sessionActivities = sessionFlow.map { it.name },
                sessionDuration = sessionFlow.map { it.duration }.sum()
        )
        postOffice.storeEvent(event)
    }

    internal fun validateAttributes(attributes: Map<String, String>): Boolean {
        val maxCount = metrixConfig.config.maxAttributesCount
        val maxSize = metrixConfig.config.maxAttributeSize
        val isValidCount = attributes.size <= maxCount
        // The && skips the size checks when there are too many entries. Example with maxCount 2
        // and maxSize 5: {"ab":"hello"} passes, but "héllo" is six bytes in UTF-8 and fails
        // although it has five characters. An empty map passes whenever maxCount is not negative.
        return isValidCount && attributes.map {
            it.key.toByteArray().size <= maxSize && it.value.toByteArray().size <= maxSize
        }.all { it }
    }

}
