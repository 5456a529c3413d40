package app.messaging

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import ir.dorravo.internal.cpuThread

/**
 * The send flow: the stored events are drained, put in a stamped parcel and sent. A send that
 * fails has EventsPosterTask send them again.
 */
internal class AwaitConfigThenSendAction(private val sender: ParcelSender) : () -> Unit {

    fun send(): Completable = Single.fromCallable { sender.eventStore.drainEvents() }
        .subscribeOn(cpuThread())
        .map(EventListMapper(sender))
        .map(ParcelCreator)
        .flatMap(ParcelStampFunction(sender))
        .filter(ParcelNotEmptyPredicate.instance)
        .doOnSuccess(ParcelSendConsumer<EventBatch>(sender))
        .flatMapCompletable(ParcelSendFunction(sender))

    override fun invoke() {
        // Errors go to EventsPosterScheduler rather than to the caller.
        send().subscribe({}, { EventsPosterScheduler(sender)() })
    }
}
