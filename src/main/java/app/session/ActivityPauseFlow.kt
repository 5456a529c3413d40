/*
 * Maps a paused activity's name to a Completable that waits for the config update, then adds
 * elapsed time to that activity's entry. Failures are logged and swallowed, so the upstream stream
 * survives.
 */
package app.session

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

internal class ActivityPauseFlow(@JvmField val sessionManager: SessionManager) : Function<Any, Completable> {
    override fun apply(o: Any): Completable {
        val activityName = o as String

        return sessionManager.metrixLifecycle.awaitConfigUpdate()
            .andThen(sessionManager.completeActivity(activityName))
            .doOnComplete(ActivityDurationAction(this))
            .doOnError(PauseErrorConsumer(this))
            .onErrorComplete()
    }
}
