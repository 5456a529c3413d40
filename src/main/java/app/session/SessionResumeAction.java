/*
 * RxJava action run once the session flow has been updated for a resumed activity. It logs the
 * session id, the session number and the last activity, marks the session active and emits true on
 * the session end relay.
 */
package app.session;

import io.reactivex.rxjava3.functions.Action;

import ir.dorravo.utils.log.Mlog;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

public final class SessionResumeAction implements Action {
    public final ActivityResumeFlow resumeFlow;

    @Override
    public final void run() {
        // last throws if sessionActivities is empty, so at least one activity must already be
        // recorded.
        Mlog.INSTANCE.info("Session", "SessionFlow was updated due to activity resume", TuplesKt.to("Session Id", this.resumeFlow.sessionManager.sessionIdProvider.getSessionId()), TuplesKt.to("Session Number", this.resumeFlow.sessionManager.sessionIdProvider.getSessionNumber()), TuplesKt.to("Last Activity", CollectionsKt.last(this.resumeFlow.sessionManager.sessionActivities)));
        SessionState.isActive = true;
        this.resumeFlow.sessionManager.sessionEndRelay.accept(true);
    }

    public SessionResumeAction(ActivityResumeFlow activityResumeFlow) {
        this.resumeFlow = activityResumeFlow;
    }
}
