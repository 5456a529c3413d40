/*
 * Logs a failure from ActivityResumeFlow, tagging it with the session id and number held by the
 * flow's SessionManager. A SessionException contributes its own key-value pairs after those two.
 * Any other throwable, or a SessionException whose pairs are null, adds nothing beyond them.
 */
package app.session

import io.reactivex.rxjava3.functions.Consumer
import ir.dorravo.session.SessionException
import ir.dorravo.utils.log.Mlog

internal class ResumeErrorConsumer(
    private val resumeFlow: ActivityResumeFlow
) : Consumer<Any> {
    override fun accept(o: Any) {
        val exception = o as Throwable
        val params = if (exception is SessionException)
            exception.metrixSessionParams ?: arrayOf()
        else
            arrayOf()
        Mlog.error(
            "Session",
            "Error trying to update session flow on activity resume",
            exception,
            Pair(
                "Session Id",
                resumeFlow.sessionManager.sessionIdProvider.sessionId
            ),
            Pair(
                "Session Number",
                resumeFlow.sessionManager.sessionIdProvider.sessionNumber
            ),
            *params
        )
    }
}
