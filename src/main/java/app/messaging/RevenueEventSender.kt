/*
 * Logs a revenue report and stores it as a Revenue event with WHENEVER priority, stamped with the
 * courier's session id and number and the server time.
 */
package app.messaging

import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.RevenueCurrency
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.utils.log.Mlog
import app.info.RandomStringGenerator

internal class RevenueEventSender(private val tracker: EventCourier, private val slug: String, private val amount: Double, private val currency: RevenueCurrency, private val orderId: String) : () -> Unit {
    override fun invoke() {
        Mlog.info("Event", "New revenue received", "Slug" to slug, "Revenue" to amount, "Currency" to currency, "OrderId" to orderId)
        // Unlike custom events, revenue goes through no limit check, so every invocation stores an
        // event with a new key; amount, currency and orderId are passed through unchanged.
        tracker.postOffice.storeEvent(
                Revenue(
                        type = EventType.REVENUE,
                        key = RandomStringGenerator.generateRandomString(12),
                        sessionId = tracker.sessionIdProvider.sessionId,
                        sessionNum = tracker.sessionIdProvider.sessionNumber,
                        time = tracker.timeProvider.getServerTime(),
                        sendPriority = SendPriority.WHENEVER,
                        slug = slug,
                        amount = amount,
                        orderId = orderId,
                        currency = currency
                )
        )
    }
}
