/*
 * Decides when stored events get sent. storeEvent adds an event to the store's pending list after
 * a duplicate check and a per-type limit, then pushes a SendSignal carrying the event's priority
 * into signalRelay. Three streams split those signals: IMMEDIATE signals start a send at once, and
 * WHENEVER signals start one after a quiet debounce period and again after every bufferCount of
 * them. Each start waits for the lifecycle to report started and for the config update, and then
 * AwaitConfigThenSendAction runs. onParcelSent then removes the sent events from the store's
 * bookkeeping.
 */
package app.messaging

import android.content.Context
import app.attribution.UserIdManager
import app.core.factory.BooleanTruePredicate
import app.core.factory.MetrixLifecycle
import app.core.factory.SdkConfigManager
import app.core.factory.ServerTimeManager
import app.network.ApiServiceHolder
import com.jakewharton.rxrelay3.PublishRelay
import com.jakewharton.rxrelay3.Relay
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.functions.Predicate
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.cpuThread
import ir.dorravo.internal.ioThread
import ir.dorravo.messaging.CustomEvent
import ir.dorravo.messaging.CustomParcelEvent
import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.Parcel
import ir.dorravo.messaging.ParcelRevenue
import ir.dorravo.messaging.Revenue
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.messaging.SessionStartParcelEvent
import ir.dorravo.messaging.SessionStopEvent
import ir.dorravo.messaging.SessionStopParcelEvent
import ir.dorravo.messaging.SystemEvent
import ir.dorravo.messaging.SystemParcelEvent
import ir.dorravo.network.ResponseModel
import ir.dorravo.utils.Time
import ir.dorravo.utils.log.Mlog
import ir.dorravo.utils.rx.justDo
import ir.dorravo.utils.rx.keepDoing
import ir.dorravo.utils.rx.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * This class decides if and when to send a [Parcel].
 */
internal class ParcelSender @Inject constructor(
    val eventStore: EventStore,
    val parcelStamper: StampFactory,
    val metrixConfig: SdkConfigManager,
    val networkCourier: ApiServiceHolder,

    val userInfoHolder: UserIdManager,
    val timeProvider: ServerTimeManager,
    val context: Context,
    val metrixLifecycle: MetrixLifecycle,
    moshi: MetrixMoshi
) {

    /**
     * Carries only a priority, and the priority decides which of the three streams react to the
     * signal.
     */
    class SendSignal(val priority: SendPriority)

    @JvmField val parcelAdapterProvider = lazy { moshi.adapter<Parcel>() }
    /**
     * Used to measure an event by the length of its JSON form.
     */
    val eventAdapterProvider = lazy { moshi.adapter<StoredEvent>() }
    /**
     * A PublishRelay keeps no past signals, so only streams that are already subscribed see a
     * signal.
     */
    val signalRelay: Relay<SendSignal> = PublishRelay.create<SendSignal>()

    init {
        // The streams are subscribed before stored events are restored, so any signal accepted
        // afterwards reaches them.
        setupSignalStreams()
        // Restoring waits for pre-init and loads the store on the CPU thread; load errors go to
        // RestoreErrorLogger and the loaded result goes to PriorityForwarder.
        metrixLifecycle.awaitPreInit().justDo {
            // Restore the stored events
            Maybe.fromCallable(StoredEventLoader(eventStore))
                .subscribeOn(cpuThread())
                .subscribeBy(onError = RestoreErrorLogger, onSuccess = PriorityForwarder(this))
        }
    }

    fun setupSignalStreams() {
        signalRelay
            .filter(ImmediatePriorityPredicate)
            .observeOn(cpuThread())
            .keepDoing { awaitConfigThenSend() }
        // A WHENEVER signal triggers a send only after the debounce time passes with no newer
        // WHENEVER signal; the time is read once, when the stream is built.
        signalRelay
            .filter(WheneverPriorityPredicate)
            .debounce(metrixConfig.config.debounceTime.toMillis(), TimeUnit.MILLISECONDS, ioThread())
            .observeOn(cpuThread())
            .keepDoing { awaitConfigThenSend() }
        // Every bufferCount WHENEVER signals trigger a send even while signals keep arriving; with
        // a count of 3, every third signal does. The count is also read only at setup.
        signalRelay
            .filter(WheneverBufferPredicate)
            .buffer(metrixConfig.config.bufferCount)
            .observeOn(cpuThread())
            .keepDoing { awaitConfigThenSend() }
    }

    /**
     * Waits until the lifecycle allows sending events and the config update is done,
     * then runs the send flow.
     */
    private fun awaitConfigThenSend() {
        // Completes at the first true value from startedRelay and ignores false values, so sending
        // is held back until the lifecycle reports started.
        val canSend = metrixLifecycle.startedRelay
            .filter(BooleanTruePredicate)
            .take(1)
            .ignoreElements()
            .observeOn(cpuThread())

        // Each call builds its own waiting chain, so several signals that arrive before start each
        // lead to a separate run of the action once both conditions are met.
        canSend
            .andThen(metrixLifecycle.awaitConfigUpdate())
            .justDo(onComplete = AwaitConfigThenSendAction(this))
    }

    /**
     * Converts the stored events to the events that go inside a [Parcel].
     */
    fun toParcelEvents(events: List<StoredEvent>): List<PersistedEvent> =
        events.map { event ->
            when (event.type) {
                // Each type is cast to its matching class, so an event whose type does not match
                // its class throws a ClassCastException; the list keeps its order.
                EventType.SESSION_START ->
                    SessionStartParcelEvent(event.type, event.key, (event as SessionStartEvent).sessionId, event.sessionNum, event.time)
                EventType.SESSION_STOP ->
                    SessionStopParcelEvent(
                        event.type,
                        event.key,
                        (event as SessionStopEvent).sessionId,
                        event.sessionNum,
                        event.time,
                        event.sessionActivities,
                        event.sessionDuration
                    )
                EventType.REVENUE ->
                    ParcelRevenue(
                        event.type,
                        event.key,
                        (event as Revenue).sessionId,
                        event.sessionNum,
                        event.time,
                        event.slug,
                        event.amount,
                        event.orderId,
                        event.currency
                    )
                EventType.CUSTOM ->
                    CustomParcelEvent(
                        event.type,
                        event.key,
                        (event as CustomEvent).sessionId,
                        event.sessionNum,
                        event.time,
                        event.slug,
                        event.attributes,
                        event.metrics
                    )
                // System events carry no session id or session number.
                EventType.SYSTEM ->
                    SystemParcelEvent(event.type, event.key, event.time, (event as SystemEvent).message, event.params)
            }
        }

    /**
     * Runs whenever a [Parcel] is successfully sent.
     */
    fun onParcelSent(events: List<PersistedEvent>, model: ResponseModel) {
        Mlog.debug(
            "Event", "Parcel successfully sent",
            "Event Count" to events.size
        )

        // Update the userId.
        userInfoHolder.updateUserId(model.userId)

        // Update the server time difference.
        timeProvider.updateServerDifference(model.timestamp)

        // Mark the sent events as done in the event store.
        events.map { Pair(it.id, it.type) }.forEach { (id, type) ->
            eventStore.removedKeys.add(id)
            // Each sent event leaves pendingIds and is recorded in removedKeys, so the same id can be
            // stored again later.
            eventStore.pendingIds.remove(id)
            eventStore.relay.accept(EventStoreCommand.Remove(id))
            // A type with no count falls back to 1, so it ends at 0 instead of -1; a count of 3
            // becomes 2.
            eventStore.counts[type] = eventStore.counts.getOrElse(type, { 1 }) - 1
        }
    }

    fun storeEvent(event: StoredEvent, persist: Boolean = true) {
        // Duplicates are found by event key among the pending ids; a duplicate is logged and
        // dropped without sending a signal.
        val canStore = if (eventStore.pendingIds.contains(event.key)) {
            Mlog.error(
                "EventStore", "Attempted to store event with duplicate id",
                "Event" to eventStore.adapter.toJson(event)
            )
            false
        } else {
            // Limiting number of same type events in queue
            val sameTypePendingCount = eventStore.counts.getOrElse(event.type, { 0 })
            // REVENUE and CUSTOM share the customLimit value, but each is counted under its own
            // type.
            val eventLimit = when (event.type) {
                EventType.SESSION_START -> eventStore.metrixConfig.config.sessionStartLimit
                EventType.SESSION_STOP -> eventStore.metrixConfig.config.sessionStopLimit
                EventType.REVENUE,
                EventType.CUSTOM -> eventStore.metrixConfig.config.customLimit
                EventType.SYSTEM -> eventStore.metrixConfig.config.systemLimit
            }

            // Check if the pending limit for this type is not reached yet.
            if (sameTypePendingCount < eventLimit) {
                // With sessionStartLimit 5 and 4 session starts pending, the event is accepted and
                // the count becomes 5, so the next session start is rejected.
                eventStore.pending.add(event)
                eventStore.pendingIds.add(event.key)
                // With persist false the event is kept only in the in-memory lists and is not
                // written through the store.
                if (persist) eventStore.storeEvent(event)
                eventStore.incrementCount(event.type)
                true
            } else {
                // This warning is aggregated under the key event_type_limit over 500 milliseconds,
                // with PendingEventsLogger as its reporter.
                Mlog.warn.message(
                    "Ignoring event with type ${event.type}, " +
                            "too many events of this type are already pending"
                ).withTag("EventStore")
                    .withData("Pending Count", eventStore.counts[event.type])
                    .aggregate(
                        key = "event_type_limit",
                        duration = Time(500, TimeUnit.MILLISECONDS),
                        reporter = PendingEventsLogger(eventStore, event)
                    )
                    .log()
                false
            }
        }
        if (canStore) {
            // Signal the send flow with the event's priority.
            signalRelay.accept(SendSignal(event.priority))
        }
    }

    private object ImmediatePriorityPredicate : Predicate<SendSignal> {
        override fun test(t: SendSignal) = t.priority == SendPriority.IMMEDIATE
    }

    /**
     * A WHENEVER signal passes both this and WheneverBufferPredicate, so it feeds both the
     * debounce stream and the buffer stream.
     */
    private object WheneverPriorityPredicate : Predicate<SendSignal> {
        override fun test(t: SendSignal) = t.priority == SendPriority.WHENEVER
    }

    private object WheneverBufferPredicate : Predicate<SendSignal> {
        override fun test(t: SendSignal) = t.priority == SendPriority.WHENEVER
    }
}
