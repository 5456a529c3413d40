package app.session;

import ir.dorravo.utils.Time;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Reports the session end to the event courier with the activity list and the last stored pause time.
 */
public final class SessionEndCallable<V> implements Callable<Object> {
    public final SessionManager session;

    @Override // java.util.concurrent.Callable
    public final Object call() {
        SessionManager sessionHolder = this.session;
        sessionHolder.eventCourier.sendSessionStop(sessionHolder.sessionActivities, sessionHolder.getActivityPauseTime());
        return Unit.INSTANCE;
    }

    public SessionEndCallable(SessionManager sessionHolder) {
        this.session = sessionHolder;
    }
}
