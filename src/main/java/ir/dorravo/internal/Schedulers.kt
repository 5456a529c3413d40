/*
 * Thin wrappers that expose the shared cpu, io and ui schedulers, or submit a lambda to one of
 * them, optionally after a Time delay converted to milliseconds. Each submitting form returns the
 * Disposable from scheduleDirect, which a caller can dispose to cancel work that has not started
 * yet.
 */
package ir.dorravo.internal

import app.core.factory.FunctionRunnable
import app.core.util.ThreadSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import ir.dorravo.utils.Time
import java.util.concurrent.TimeUnit

fun cpuThread(): Scheduler {
    return ThreadSchedulers.cpu
}

fun ioThread(): Scheduler {
    return ThreadSchedulers.io
}

fun cpuThread(delay: Time, f: () -> Unit): Disposable {
    return ThreadSchedulers.cpu.scheduleDirect(FunctionRunnable(f), delay.toMillis(), TimeUnit.MILLISECONDS)
}

fun ioThread(delay: Time, f: () -> Unit): Disposable {
    return ThreadSchedulers.io.scheduleDirect(FunctionRunnable(f), delay.toMillis(), TimeUnit.MILLISECONDS)
}

fun cpuThread(f: () -> Unit): Disposable {
    return ThreadSchedulers.cpu.scheduleDirect(FunctionRunnable(f))
}

fun ioThread(f: () -> Unit): Disposable {
    return ThreadSchedulers.io.scheduleDirect(FunctionRunnable(f))
}

fun uiThread(): Scheduler {
    // Unlike cpu and io, the ui scheduler is fetched through a function call each time.
    return ThreadSchedulers.ui()
}

fun uiThread(delay: Time, f: () -> Unit): Disposable {
    return ThreadSchedulers.ui().scheduleDirect(FunctionRunnable(f), delay.toMillis(), TimeUnit.MILLISECONDS)
}

fun uiThread(f: () -> Unit): Disposable {
    return ThreadSchedulers.ui().scheduleDirect(FunctionRunnable(f))
}
