/*
 * Starts a fresh session by clearing the recorded activities and the activity stack, assigning a
 * new 16-character id, and incrementing the session number. It then stores the last pause time,
 * shifted by the server time difference, as the previous session's end time.
 */
package app.session

import app.info.RandomStringGenerator
import io.reactivex.rxjava3.functions.Action

internal class SessionRestartAction(private val sessionManager: SessionManager) : Action {

    override fun run() {
        sessionManager.sessionActivities.clear()
        sessionManager.sessionIdProvider.apply {
            sessionId = RandomStringGenerator.generateRandomString(16)
            sessionNumber++
        }
        sessionManager.appLifecycleListener.activityStack.clear()

        sessionManager.activityPauseTime.plus(sessionManager.timeProvider.getServerDifference()).let {
            sessionManager.lastSessionHolder.lastSessionEndTime = it
        }
    }
}
