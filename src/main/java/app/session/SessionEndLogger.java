/*
 * RxJava consumer that logs at info level that the user session ended. It records the session id,
 * the session number and the full list of session activities, and ignores the emitted item itself.
 */
package app.session;

import io.reactivex.rxjava3.functions.Consumer;

import ir.dorravo.utils.log.Mlog;

import kotlin.TuplesKt;

public final class SessionEndLogger<T> implements Consumer {
    public final SessionManager sessionManager;

    @Override
    public void accept(Object obj) {
        Mlog.INSTANCE.info("Session", "User session ended", TuplesKt.to("Id", this.sessionManager.sessionIdProvider.getSessionId()), TuplesKt.to("Session Number", this.sessionManager.sessionIdProvider.getSessionNumber()), TuplesKt.to("Flow", this.sessionManager.sessionActivities));
    }

    public SessionEndLogger(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
