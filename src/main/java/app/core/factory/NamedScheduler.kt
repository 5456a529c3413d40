package app.core.factory

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * To have more readable schedulers and worker threads
 */
internal class NamedScheduler(private val name: String, private val scheduler: Scheduler) :
    Scheduler() {
    /**
     * Every worker is wrapped so tasks carry this name in error reports.
     */
    override fun createWorker(): Worker = NamedWorker(name, scheduler.createWorker())

    /**
     * A direct task runs on a worker of its own, so a throwing task reaches NamedWorker only;
     * RxJava's own direct task would first hand it to the thread's uncaught handler.
     */
    override fun scheduleDirect(run: Runnable, delay: Long, unit: TimeUnit): Disposable =
        createWorker().apply { schedule({ try { run.run() } finally { dispose() } }, delay, unit) }
}
