/*
 * Enqueues one WorkManager run of EventsPosterTask when events are enabled in the config, doing
 * nothing otherwise.
 */
package app.messaging

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ir.dorravo.messaging.EventsPosterTask
import java.util.concurrent.TimeUnit

/**
 * Responsible for sending `EventsPosterTask` to process event queue.
 */
internal class EventsPosterScheduler(private val postOffice: ParcelSender) : () -> Unit {
    override fun invoke() {
        if (!postOffice.metrixConfig.config.eventsEnabled) {
            return
        }
        val postTaskBuilder = OneTimeWorkRequest.Builder(EventsPosterTask::class.java)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .addTag("metrix_events_sender_task").addTag("metrix")
        // Unique work with REPLACE means a new call replaces any queued run of the same name, so
        // at most one is pending; failed runs back off exponentially from 10 seconds.
        WorkManager.getInstance(postOffice.context)
                .beginUniqueWork("metrix_events_sender_task", ExistingWorkPolicy.REPLACE, postTaskBuilder.build())
                .enqueue()
    }
}
