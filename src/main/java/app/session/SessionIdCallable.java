package app.session;

import java.util.concurrent.Callable;

/**
 * Records an activity name in the tracker's activity stack when called; the result is the add call's
 * return value.
 */
public final class SessionIdCallable<V> implements Callable<Object> {
    public final String activityName;
    public final ActivityTracker activityTracker;

    @Override
    public final Object call() {
        return this.activityTracker.activityStack.add(this.activityName);
    }

    public SessionIdCallable(ActivityTracker activityTracker, String activityName) {
        this.activityTracker = activityTracker;
        this.activityName = activityName;
    }
}
