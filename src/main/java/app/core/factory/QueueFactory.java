/*
 * Dagger factory that builds a new ServerTimeManager on each get call from the PreferenceStore its
 * provider returns at that moment.
 */
package app.core.factory;

import app.info.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueueFactory implements Factory {
    public final Provider<PreferenceStore> storeProvider;

    @Override
    public final Object get() {
        return new ServerTimeManager(this.storeProvider.get());
    }

    public QueueFactory(Provider<PreferenceStore> provider) {
        this.storeProvider = provider;
    }
}
