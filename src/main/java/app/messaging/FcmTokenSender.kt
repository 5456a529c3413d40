/*
 * Stores a SystemEvent of type FCM_TOKEN with WHENEVER priority and server time; a null or empty
 * token stores nothing. Unlike session events, it carries no session id or number.
 */
package app.messaging

import ir.dorravo.messaging.MetrixMessage
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SystemEvent
import app.info.RandomStringGenerator

/**
 * Sends a `SystemEvent` carrying [token] if the token is not empty.
 */
internal class FcmTokenSender(private val tracker: EventCourier,
                              private val token: String?) : () -> Unit {
    override fun invoke() {
        // The check also smart-casts token to non-null for the params map.
        if (!token.isNullOrEmpty()) {
            tracker.postOffice.storeEvent(
                    SystemEvent(
                            key = RandomStringGenerator.generateRandomString(12),
                            time = tracker.timeProvider.getServerTime(),
                            sendPriority = SendPriority.WHENEVER,
                            message = MetrixMessage.FCM_TOKEN,
                            params = mapOf("token" to token)
                    )
            )
        }
    }
}
