/*
 * Dagger factory that creates an EventStore from a MetrixMoshi instance, the SdkConfigManager and
 * the Android Context, fetching each from its provider on every get call.
 */
package app.messaging;

import android.content.Context;

import app.core.factory.SdkConfigManager;

import dagger.internal.Factory;

import ir.dorravo.internal.MetrixMoshi;

import javax.inject.Provider;

public final class ParcelHolderFactory implements Factory {
    public final Provider<MetrixMoshi> moshiProvider;
    public final Provider<SdkConfigManager> sdkConfigManagerProvider;
    public final Provider<Context> contextProvider;

    /**
     * Argument order is moshi, config manager, then context, matching the EventStore constructor;
     * the providers are queried in that same order.
     */
    @Override
    public Object get() {
        return new EventStore(
                this.moshiProvider.get(),
                this.sdkConfigManagerProvider.get(),
                this.contextProvider.get()
        );
    }

    public ParcelHolderFactory(Provider<MetrixMoshi> moshiProvider, Provider<SdkConfigManager> sdkConfigManagerProvider, Provider<Context> contextProvider) {
        this.moshiProvider = moshiProvider;
        this.sdkConfigManagerProvider = sdkConfigManagerProvider;
        this.contextProvider = contextProvider;
    }
}
