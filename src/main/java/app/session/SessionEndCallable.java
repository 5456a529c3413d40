package app.session;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Reports the session end to the event courier with the activity list and the last stored pause time.
 */
public final class SessionEndCallable<V> implements Callable<Object> {
    public final SessionManager session;

    @Override
    public final Object call() {
        this.session.eventCourier.sendSessionStop(this.session.sessionActivities, this.session.getActivityPauseTime());
        return Unit.INSTANCE;
    }

    public SessionEndCallable(SessionManager sessionHolder) {
        this.session = sessionHolder;
    }
}
