/*
 * RxJava action that finishes a pause update. It logs the last activity's name and duration, marks
 * the session inactive, stores the current time as the pause time and emits false on the session
 * end relay.
 */
package app.session;

import io.reactivex.rxjava3.functions.Action;

import app.attribution.MetrixUtilsKt;

import ir.dorravo.utils.log.Mlog;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public final class ActivityDurationAction implements Action {
    public final ActivityPauseFlow pauseFlow;

    @Override
    public final void run() {
        // CollectionsKt.last throws if sessionActivities is empty, so this action relies on at
        // least one activity having been recorded.
        Mlog.INSTANCE.trace("Session", "Activity duration was updated in the sessionFlow", TuplesKt.to("Session Id", this.pauseFlow.sessionManager.sessionIdProvider.getSessionId()), TuplesKt.to("Session Number", this.pauseFlow.sessionManager.sessionIdProvider.getSessionNumber()), TuplesKt.to("Activity", CollectionsKt.last(this.pauseFlow.sessionManager.sessionActivities).name), TuplesKt.to("Duration", CollectionsKt.last(this.pauseFlow.sessionManager.sessionActivities).duration));
        // The flag and pause time are set before the relay emits, so subscribers reacting to false
        // already see them updated.
        SessionState.isActive = false;
        this.pauseFlow.sessionManager.setActivityPauseTime(MetrixUtilsKt.currentTime());
        this.pauseFlow.sessionManager.sessionEndRelay.accept(false);
    }

    public ActivityDurationAction(ActivityPauseFlow activityPauseFlow) {
        this.pauseFlow = activityPauseFlow;
    }
}
