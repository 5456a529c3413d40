/*
 * Dagger factory that builds a new LegacyDatabaseHolder on each get call, passing it the
 * KeyValueStore fetched from the provider at that moment.
 */
package app.core.factory;

import dagger.internal.Factory;

import app.info.KeyValueStore;

import javax.inject.Provider;

public final class StoreProviderFactory implements Factory {
    public final Provider<KeyValueStore> provider;

    @Override
    public final Object get() {
        return new LegacyDatabaseHolder(this.provider.get());
    }

    public StoreProviderFactory(Provider<KeyValueStore> provider) {
        this.provider = provider;
    }
}
