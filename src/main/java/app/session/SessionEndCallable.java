package app.session;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Reports the session end to the event courier with the activity list and the last stored pause time.
 */
public final class SessionEndCallable<V> implements Callable<Object> {
    public final SessionManager sessionManager;

    @Override
    public final Object call() {
        this.sessionManager.eventCourier.sendSessionStop(this.sessionManager.sessionActivities, this.sessionManager.getActivityPauseTime());
        return Unit.INSTANCE;
    }

    public SessionEndCallable(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
