package app.session

import app.info.RandomStringGenerator
import io.reactivex.rxjava3.functions.Action

internal class SessionRestartAction(private val activityAction: SessionManager) : Action {

    override fun run() {
        // Clears the flow and stack before the new id so no activity from the old session is
        // carried over.
        activityAction.sessionActivities.clear()
        activityAction.sessionIdProvider.apply {
            sessionId = RandomStringGenerator.generateRandomString(16)
            sessionNumber++
        }
        activityAction.appLifecycleListener.activityStack.clear()

        // The stored end time is shifted by the server difference, so it is kept on the server
        // clock like activity start times.
        activityAction.activityPauseTime.plus(activityAction.timeProvider.getServerDifference()).let {
            activityAction.lastSessionHolder.lastSessionEndTime = it
        }
    }
}
