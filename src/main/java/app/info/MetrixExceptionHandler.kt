/*
 * Acts as an uncaught exception handler that sorts crashes by whether MetrixStackChecker finds SDK
 * classes in their stack traces or causes.
 */
package app.info

import ir.dorravo.internal.MetrixInternals
import ir.dorravo.utils.MetrixUnhandledException
import ir.dorravo.utils.log.Mlog
import java.lang.Thread.UncaughtExceptionHandler

/**
 * Reports crashes originating from Metrix
 * and passes non-Metrix crashes to the previous [UncaughtExceptionHandler]
 */
internal class MetrixExceptionHandler(
        private val defaultHandler: UncaughtExceptionHandler?
) : UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        // Other crashes go to the previous handler; if there is none, they stop here.
        if (!MetrixStackChecker.isMetrixException(e)) {
            defaultHandler?.uncaughtException(thread, e)
        } else {
            Mlog.wtf("Unhandled exception occurred in Metrix SDK", MetrixUnhandledException(e),
                    "Thread" to thread.name)

            // The crash is reported only when both an SDK instance and a crash reporter exist;
            // otherwise it is only logged.
            MetrixInternals.metrixOrFail?.run { crashReporter()?.reportException(e, null) }
        }
    }
}
