package app.core.factory

import io.reactivex.rxjava3.core.Scheduler

/**
 * To have more readable schedulers and worker threads
 */
internal class NamedScheduler(private val name: String, private val scheduler: Scheduler) :
    Scheduler() {
    /**
     * Every worker is wrapped so tasks carry this name in error reports.
     */
    override fun createWorker(): Worker = NamedWorker(name, scheduler.createWorker())
}
