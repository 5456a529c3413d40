/*
 * Dagger factory that assembles the SessionManager from ten dependencies: server time, the
 * EventCourier, SDK config, MetrixLifecycle, the ActivityTracker, the SessionIdProvider, the
 * ParcelSender, the Android Context, the LastSessionHolder and the PreferenceStore. Each get call
 * fetches one value from every provider and passes the values by position. The field list, the
 * constructor parameters and the argument list must therefore stay in the same order.
 */
package app.session;

import android.content.Context;

import app.core.factory.MetrixLifecycle;
import app.core.factory.SdkConfigManager;
import app.core.factory.ServerTimeManager;
import app.info.PreferenceStore;
import app.messaging.EventCourier;
import app.messaging.ParcelSender;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFlowFactory implements Factory {
    public final Provider<ServerTimeManager> timeProvider;
    public final Provider<EventCourier> courierProvider;
    public final Provider<SdkConfigManager> configManagerProvider;
    public final Provider<MetrixLifecycle> metrixLifecycleProvider;
    public final Provider<ActivityTracker> activityTrackerProvider;
    public final Provider<SessionIdProvider> sessionIdProvider;
    public final Provider<ParcelSender> parcelSenderProvider;
    public final Provider<Context> contextProvider;
    public final Provider<LastSessionHolder> lastSessionHolderProvider;
    public final Provider<PreferenceStore> preferenceStoreProvider;

    /**
     * Every provider is resolved before the SessionManager is constructed. A provider that itself
     * needed a SessionManager from this factory would therefore recurse.
     */
    @Override
    public Object get() {
        return new SessionManager(
                this.timeProvider.get(),
                this.courierProvider.get(),
                this.configManagerProvider.get(),
                this.metrixLifecycleProvider.get(),
                this.activityTrackerProvider.get(),
                this.sessionIdProvider.get(),
                this.parcelSenderProvider.get(),
                this.contextProvider.get(),
                this.lastSessionHolderProvider.get(),
                this.preferenceStoreProvider.get()
        );
    }

    /**
     * Stores the ten providers without calling any, so building the factory does not create the
     * dependencies.
     */
    public SessionFlowFactory(Provider<ServerTimeManager> timeProvider, Provider<EventCourier> courierProvider, Provider<SdkConfigManager> configManagerProvider, Provider<MetrixLifecycle> metrixLifecycleProvider, Provider<ActivityTracker> activityTrackerProvider, Provider<SessionIdProvider> sessionIdProvider, Provider<ParcelSender> parcelSenderProvider, Provider<Context> contextProvider, Provider<LastSessionHolder> lastSessionHolderProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.timeProvider = timeProvider;
        this.courierProvider = courierProvider;
        this.configManagerProvider = configManagerProvider;
        this.metrixLifecycleProvider = metrixLifecycleProvider;
        this.activityTrackerProvider = activityTrackerProvider;
        this.sessionIdProvider = sessionIdProvider;
        this.parcelSenderProvider = parcelSenderProvider;
        this.contextProvider = contextProvider;
        this.lastSessionHolderProvider = lastSessionHolderProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
}
