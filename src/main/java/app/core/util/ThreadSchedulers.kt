package app.core.util

import android.os.Handler
import android.os.Looper
import app.core.factory.NamedScheduler
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * The SDK's schedulers. cpu runs on one thread, so SDK state changed there needs no locks.
 */
object ThreadSchedulers {
    /**
     * A daemon thread, so queued cpu work does not keep the process alive.
     */
    val cpu: Scheduler = NamedScheduler("cpuThread", Schedulers.from(Executors.newSingleThreadExecutor {
        Thread(it, "metrix-cpu").apply { isDaemon = true }
    }))

    val io: Scheduler = NamedScheduler("ioThread", Schedulers.io())

    /**
     * Each call posts its tasks to the main looper through a new Handler.
     */
    fun ui(): Scheduler = NamedScheduler("uiThread", Schedulers.from { Handler(Looper.getMainLooper()).post(it) })
}
