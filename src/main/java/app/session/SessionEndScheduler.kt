/*
 * Enqueues a one-time SessionEndDetectorTask, delayed by the configured session-end threshold,
 * whenever sessionEndRelay emits a value passing NotActivePredicate. The unique work name with
 * REPLACE cancels any pending detector and restarts the countdown, so at most one is queued. One
 * tag records the session number at scheduling time.
 */
package app.session

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionEndDetectorTask
import java.util.concurrent.TimeUnit

internal class SessionEndScheduler(
    private val sessionManager: SessionManager
) : Consumer<Any> {
    override fun accept(o: Any) {
        // For example, a 30-second threshold becomes an initial delay of 30000 ms.
        val workDelay = sessionManager.metrixConfig.config.sessionEndThreshold
        val request = OneTimeWorkRequest.Builder(SessionEndDetectorTask::class.java)
            .addTag("metrix_session_end_detector")
            .addTag("metrix")
            .addTag("SessionNumber: ${sessionManager.sessionIdProvider.sessionNumber}")
            .setInitialDelay(workDelay.toMillis(), TimeUnit.MILLISECONDS)

        WorkManager
            .getInstance(sessionManager.context)
            .beginUniqueWork("metrix_session_end_detector", ExistingWorkPolicy.REPLACE, request.build())
            .enqueue()
    }
}
