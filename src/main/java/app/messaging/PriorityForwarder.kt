/*
 * Sends each requested send priority to the owning sender's signal relay as a SendSignal.
 */
package app.messaging

import ir.dorravo.messaging.SendPriority

internal class PriorityForwarder(private val owner: ParcelSender) : (SendPriority) -> Unit {

    override fun invoke(priority: SendPriority) {
        owner.signalRelay.accept(ParcelSender.SendSignal(priority))
    }
}
