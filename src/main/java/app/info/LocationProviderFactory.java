package app.info;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory building a LocationProvider around the Context on every get call.
 */
public final class LocationProviderFactory implements Factory {
    public final Provider<Context> contextProvider;

    @Override
    public Object get() {
        // The Context is fetched from the provider again on every get, so nothing here is cached.
        return new LocationProvider(this.contextProvider.get());
    }

    public LocationProviderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }
}
