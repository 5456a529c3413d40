/*
 * WorkManager worker that sends the stored events through AwaitConfigThenSendAction and turns the
 * outcome into a work result.
 */
package ir.dorravo.messaging

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.messaging.AwaitConfigThenSendAction
import app.messaging.ParcelSender
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.utils.log.Mlog

/**
 * Sends the stored events again after a send failed; a failure again is retried with backoff.
 */
internal class EventsPosterTask(context: Context, params: WorkerParameters) : Worker(context, params) {
    lateinit var parcelSender: ParcelSender

    override fun doWork(): Result {
        // inject returns Unit, so failure, which is not retried, is returned only when the SDK has
        // not started in this process.
        MetrixInternals.metrixOrFail?.inject(this) ?: return Result.failure()
        return try {
            // send is called directly rather than through invoke, so a failure here does not
            // schedule another poster; the retry result covers it instead.
            AwaitConfigThenSendAction(parcelSender).send().blockingAwait()
            Result.success()
        } catch (e: Exception) {
            Mlog.warn("Event", "Sending stored events failed, will retry", e)
            Result.retry()
        }
    }
}
