package app.core.factory

import android.content.Context
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Predicate
import ir.dorravo.internal.cpuThread
import javax.inject.Inject

/**
 * Being aware of the lifecycle moments
 */
internal class MetrixLifecycle @Inject constructor(context: Context) {
    /**
     * Each relay starts at false and replays its latest value to late subscribers.
     */
    private val preInitRelay = BehaviorRelay.createDefault(false)
    private val readyRelay = BehaviorRelay.createDefault(false)
    val startedRelay = BehaviorRelay.createDefault(false)
    private val configUpdateRelay = BehaviorRelay.createDefault(false)
    val stopRelay = BehaviorRelay.createDefault(false)

    // Signals that the SDK is set up, so stored events can be restored
    fun notifyPreInit() {
        preInitRelay.accept(true)
    }

    // Signals that the SDK config update has finished, successfully or not
    fun notifyConfigUpdated() {
        // Once true, later subscribers to awaitConfigUpdate complete immediately because the relay
        // replays it.
        configUpdateRelay.accept(true)
    }

    // Signals that the SDK has started
    fun notifyStarted() {
        // Sending waits for the started relay.
        startedRelay.accept(true)
    }

    /**
     * Creates a Completable which gets completed when SDK config
     * is updated. This completable will run the complete action on
     * CpuThread
     */
    fun awaitConfigUpdate(): Completable =
        configUpdateRelay.filter(ConfigUpdatePredicate).take(1).ignoreElements()
            .observeOn(cpuThread())

    /**
     * Creates a Completable which gets completed when it's time to start SDK.
     * This completable will run the complete action on CpuThread
     */
    fun awaitPreInit(): Completable =
        preInitRelay.filter(PreInitPredicate).take(1).ignoreElements().observeOn(cpuThread())

    // An object to make a lambda function for a Predicate
    internal object PreInitPredicate : Predicate<Boolean> {
        // Passes only true values through, so the initial false is skipped.
        override fun test(t: Boolean): Boolean = t
    }

    // An object to make a lambda function for a Predicate
    internal object ConfigUpdatePredicate : Predicate<Boolean> {
        /**
         * Same rule as PreInitPredicate: the initial false never completes the await.
         */
        override fun test(t: Boolean): Boolean = t
    }
}
