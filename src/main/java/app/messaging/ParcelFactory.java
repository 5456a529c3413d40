/*
 * Dagger factory that assembles an EventCourier from seven providers: the parcel sender, the
 * session id and last-session state, the lifecycle, server time, SDK config and storage
 * properties. Each get call pulls a value from every provider in declaration order and hands the
 * values to the EventCourier constructor by position. The field order, the constructor parameter
 * order and the argument order must therefore stay aligned.
 */
package app.messaging;

import app.attribution.StorageProperties;
import app.core.factory.MetrixLifecycle;
import app.core.factory.SdkConfigManager;
import app.core.factory.ServerTimeManager;
import app.session.LastSessionHolder;
import app.session.SessionIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParcelFactory implements Factory {
    public final Provider<ParcelSender> parcelSenderProvider;
    public final Provider<SessionIdProvider> sessionIdProvider;
    public final Provider<MetrixLifecycle> metrixLifecycleProvider;
    public final Provider<ServerTimeManager> serverTimeManagerProvider;
    public final Provider<SdkConfigManager> sdkConfigManagerProvider;
    public final Provider<StorageProperties> storagePropertiesProvider;
    public final Provider<LastSessionHolder> lastSessionHolderProvider;

    /**
     * Providers are queried only here, so dependencies such as ParcelSender and SessionIdProvider
     * are resolved when an EventCourier is requested, not when the factory is built.
     */
    @Override
    public Object get() {
        return new EventCourier(
                this.parcelSenderProvider.get(),
                this.sessionIdProvider.get(),
                this.metrixLifecycleProvider.get(),
                this.serverTimeManagerProvider.get(),
                this.sdkConfigManagerProvider.get(),
                this.storagePropertiesProvider.get(),
                this.lastSessionHolderProvider.get()
        );
    }

    /**
     * Stores the providers without calling them; nothing is resolved until get.
     */
    public ParcelFactory(Provider<ParcelSender> parcelSenderProvider, Provider<SessionIdProvider> sessionIdProvider, Provider<MetrixLifecycle> metrixLifecycleProvider, Provider<ServerTimeManager> serverTimeManagerProvider, Provider<SdkConfigManager> sdkConfigManagerProvider, Provider<StorageProperties> storagePropertiesProvider, Provider<LastSessionHolder> lastSessionHolderProvider) {
        this.parcelSenderProvider = parcelSenderProvider;
        this.sessionIdProvider = sessionIdProvider;
        this.metrixLifecycleProvider = metrixLifecycleProvider;
        this.serverTimeManagerProvider = serverTimeManagerProvider;
        this.sdkConfigManagerProvider = sdkConfigManagerProvider;
        this.storagePropertiesProvider = storagePropertiesProvider;
        this.lastSessionHolderProvider = lastSessionHolderProvider;
    }
}
