/*
 * Dagger factory that wires a ParcelSender together from nine dependencies: the EventStore and
 * StampFactory, the SDK config and API service holder, the user id manager, server time, the
 * Android Context, MetrixLifecycle and a MetrixMoshi instance. Each get call fetches a value from
 * every provider and passes the values by position, in the same order as the fields. Adding or
 * moving a dependency therefore means changing the field, the constructor parameter and the
 * argument list together.
 */
package app.messaging;

import android.content.Context;

import app.attribution.UserIdManager;
import app.core.factory.MetrixLifecycle;
import app.core.factory.SdkConfigManager;
import app.core.factory.ServerTimeManager;
import app.network.ApiServiceHolder;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixMoshi;

import javax.inject.Provider;

public final class ParcelSenderFactory implements Factory {
    public final Provider<EventStore> eventStoreProvider;
    public final Provider<StampFactory> stampFactoryProvider;
    public final Provider<SdkConfigManager> sdkConfigManagerProvider;
    public final Provider<ApiServiceHolder> apiServiceHolderProvider;
    public final Provider<UserIdManager> userIdManagerProvider;
    public final Provider<ServerTimeManager> serverTimeManagerProvider;
    public final Provider<Context> contextProvider;
    public final Provider<MetrixLifecycle> metrixLifecycleProvider;
    public final Provider<MetrixMoshi> moshiProvider;

    /**
     * A new ParcelSender is built on every call; whether its dependencies are shared depends on
     * how each provider is bound, not on this class.
     */
    @Override
    public Object get() {
        return new ParcelSender(
                this.eventStoreProvider.get(),
                this.stampFactoryProvider.get(),
                this.sdkConfigManagerProvider.get(),
                this.apiServiceHolderProvider.get(),
                this.userIdManagerProvider.get(),
                this.serverTimeManagerProvider.get(),
                this.contextProvider.get(),
                this.metrixLifecycleProvider.get(),
                this.moshiProvider.get()
        );
    }

    /**
     * Only stores the nine providers. None is called here, so creating the factory does not
     * trigger building any dependency.
     */
    public ParcelSenderFactory(Provider<EventStore> eventStoreProvider, Provider<StampFactory> stampFactoryProvider, Provider<SdkConfigManager> sdkConfigManagerProvider, Provider<ApiServiceHolder> apiServiceHolderProvider, Provider<UserIdManager> userIdManagerProvider, Provider<ServerTimeManager> serverTimeManagerProvider, Provider<Context> contextProvider, Provider<MetrixLifecycle> metrixLifecycleProvider, Provider<MetrixMoshi> moshiProvider) {
        this.eventStoreProvider = eventStoreProvider;
        this.stampFactoryProvider = stampFactoryProvider;
        this.sdkConfigManagerProvider = sdkConfigManagerProvider;
        this.apiServiceHolderProvider = apiServiceHolderProvider;
        this.userIdManagerProvider = userIdManagerProvider;
        this.serverTimeManagerProvider = serverTimeManagerProvider;
        this.contextProvider = contextProvider;
        this.metrixLifecycleProvider = metrixLifecycleProvider;
        this.moshiProvider = moshiProvider;
    }
}
