package app.session;

import java.util.concurrent.Callable;

/**
 * Records an activity id in the tracker's activity stack when called; the result is the add call's
 * return value.
 */
public final class SessionIdCallable<V> implements Callable<Object> {
    public final String id;
    public final ActivityTracker session;

    @Override
    public final Object call() {
        return this.session.activityStack.add(this.id);
    }

    public SessionIdCallable(ActivityTracker activityTracker, String str) {
        this.session = activityTracker;
        this.id = str;
    }
}
