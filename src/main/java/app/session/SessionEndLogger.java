package app.session;

import io.reactivex.rxjava3.functions.Consumer;

import ir.dorravo.utils.log.Mlog;

import kotlin.TuplesKt;

/**
 * Logs session end with its id, number and activity flow when the subscription starts.
 */
public final class SessionEndLogger<T> implements Consumer {
    public final SessionManager session;

    @Override
    public void accept(Object obj) {
        Mlog.INSTANCE.info("Session", "User session ended", TuplesKt.to("Id", this.session.sessionIdProvider.getSessionId()), TuplesKt.to("Session Number", this.session.sessionIdProvider.getSessionNumber()), TuplesKt.to("Flow", this.session.sessionActivities));
    }

    public SessionEndLogger(SessionManager sessionManager) {
        this.session = sessionManager;
    }
}
