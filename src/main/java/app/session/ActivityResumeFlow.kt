/*
 * Maps a resumed activity's name to a Completable that waits for the config update and then runs
 * SessionStartTask. ResumeErrorConsumer logs any failure and onErrorComplete swallows it, so one
 * bad event does not end SessionManager's concatMapCompletable subscription.
 */
package app.session

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

internal class ActivityResumeFlow(
    @JvmField val sessionManager: SessionManager
) : Function<Any, Completable> {
    override fun apply(o: Any): Completable {
        val activityName = o as String
        return sessionManager.metrixLifecycle.awaitConfigUpdate().andThen(
            Completable.fromCallable(
                SessionStartTask(
                    sessionManager,
                    activityName
                )
            )
        )
            .doOnComplete(SessionResumeAction(this))
            .doOnError(ResumeErrorConsumer(this))
            .onErrorComplete()
    }
}
