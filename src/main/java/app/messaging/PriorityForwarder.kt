package app.messaging

import ir.dorravo.messaging.SendPriority

class PriorityForwarder(private val owner: StoreController) : (SendPriority) -> Unit {

    /**
     * Turns a restored or requested priority into a send signal for the parcel sender.
     */
    override fun invoke(priority: SendPriority) {
        owner.parcelSender.signalRelay.accept(ParcelSender.SendSignal(priority))
    }
}
