package ir.dorravo.utils.rx

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import ir.dorravo.utils.log.Mlog

/**
 * This is the default onError, so a stream error is logged instead of reaching RxJava's global
 * error handler.
 */
private val logError: (Throwable) -> Unit = { Mlog.error("Utils", it) }

fun <T : Any> Single<T>.subscribeBy(
    onError: (Throwable) -> Unit = logError,
    onSuccess: (T) -> Unit = {}
): Disposable = subscribe(onSuccess, onError)

fun <T : Any> Maybe<T>.subscribeBy(
    onError: (Throwable) -> Unit = logError,
    onComplete: () -> Unit = {},
    onSuccess: (T) -> Unit = {}
): Disposable = subscribe(onSuccess, onError, onComplete)

/**
 * Subscribes and runs [onComplete] when done; an error is logged.
 */
fun Completable.justDo(onComplete: () -> Unit = {}): Disposable = subscribe(onComplete, logError)

fun <T : Any> Observable<T>.justDo(): Disposable = subscribe({}, logError)

/**
 * Runs [onNext] for every item; an error thrown by it is logged and the stream goes on.
 */
fun <T : Any> Observable<T>.keepDoing(onNext: (T) -> Unit): Disposable = subscribe({
    // Catching per item keeps one failing onNext from ending the subscription; only Exception is
    // caught.
    try {
        onNext(it)
    } catch (e: Exception) {
        Mlog.error("Utils", e)
    }
}, logError)
