/*
 * Wraps another RxJava worker so every task it schedules runs inside a try/catch. A task that
 * throws is logged with the worker's name and passed to the crash reporter, instead of escaping to
 * the underlying thread. Disposal and the disposed state are handed to the wrapped worker.
 */
package app.core.factory

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.utils.MetrixUnhandledException
import ir.dorravo.utils.log.Mlog
import java.util.concurrent.TimeUnit

/**
 * To have more readable schedulers and worker threads and general uncaught exceptions inside worker thread
 */
internal class NamedWorker(private val name: String, private val worker: Scheduler.Worker) : Scheduler.Worker() {
    override fun dispose() {
        worker.dispose()
    }

    override fun isDisposed(): Boolean = worker.isDisposed

    override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
        return worker.schedule(Runnable {
            try {
                run.run()
            } catch (t: Throwable) {
                Mlog.wtf(
                    "Unhandled error occurred in Metrix $name",
                    MetrixUnhandledException(t)
                )
                // Reporting is skipped when metrixOrFail is null.
                MetrixInternals.metrixOrFail?.crashReporter()?.reportException(
                    t, "Unhandled error occurred in Metrix $name"
                )
            }
        }, delay, unit)
    }
}
