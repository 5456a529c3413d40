package ir.dorravo.session

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.session.SessionEndCallable
import app.session.SessionEndLogger
import app.session.SessionManager
import app.session.SessionRestartAction
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.cpuThread

/**
 * Runs once no activity was resumed for the session end threshold: sends the session stop and
 * starts a new session.
 */
internal class SessionEndDetectorTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    lateinit var sessionManager: SessionManager

    override fun doWork(): Result {
        // inject fills sessionManager; without a started SDK, the work fails before the lateinit
        // field is ever read.
        MetrixInternals.metrixOrFail?.inject(this) ?: return Result.failure()
        // The logger runs on subscribe, and the restart runs only after the callable completes,
        // never after an error; blockingAwait holds the worker until then.
        Completable.fromCallable(SessionEndCallable<Any>(sessionManager))
            .doOnSubscribe(SessionEndLogger<Any>(sessionManager))
            .doOnComplete(SessionRestartAction(sessionManager))
            .subscribeOn(cpuThread())
            .blockingAwait()
        return Result.success()
    }
}
