/*
 * Logs a failure from ActivityPauseFlow together with the current session id and session number,
 * read through the flow's SessionManager. If the error is a SessionException, its attached
 * key-value pairs are appended. If it is another throwable, or those pairs are null, only the two
 * session pairs are logged.
 */
package app.session

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionException
import ir.dorravo.utils.log.Mlog

internal class PauseErrorConsumer(
    private val pauseFlow: ActivityPauseFlow
) : Consumer<Any> {
    override fun accept(o: Any) {
        val exception = o as Throwable
        val params = if (exception is SessionException)
            exception.metrixSessionParams ?: arrayOf()
        else
            arrayOf()
        Mlog.error(
            "Session",
            "Error trying to update activity duration in sessionFlow",
            exception,
            Pair(
                "Session Id",
                pauseFlow.sessionManager.sessionIdProvider.sessionId
            ),
            Pair(
                "Session Number",
                pauseFlow.sessionManager.sessionIdProvider.sessionNumber
            ),
            *params
        )
    }
}
