/*
 * Dagger factory that creates SessionActivityCallbacks around the ActivityTracker fetched from its
 * provider on each get call.
 */
package app.session;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionHolderFactory implements Factory {
    public final Provider<ActivityTracker> activityTrackerProvider;

    @Override
    public Object get() {
        return new SessionActivityCallbacks(this.activityTrackerProvider.get());
    }

    public SessionHolderFactory(Provider<ActivityTracker> activityTrackerProvider) {
        this.activityTrackerProvider = activityTrackerProvider;
    }
}
