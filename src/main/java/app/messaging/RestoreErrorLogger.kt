/*
 * Logs a failed event restore as an error, wrapping the cause in an EventRestoreException.
 */
package app.messaging

import ir.dorravo.messaging.EventRestoreException
import ir.dorravo.utils.log.Mlog

object RestoreErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Mlog.error("Event", EventRestoreException("Restoring events failed", it))
    }
}
