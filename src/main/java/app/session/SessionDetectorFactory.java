/*
 * Dagger factory that creates a LastSessionHolder backed by the PreferenceStore from its provider,
 * building a new holder on each get call.
 */
package app.session;

import app.info.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionDetectorFactory implements Factory {
    public final Provider<PreferenceStore> preferenceStoreProvider;

    @Override
    public Object get() {
        return new LastSessionHolder(this.preferenceStoreProvider.get());
    }

    public SessionDetectorFactory(Provider<PreferenceStore> preferenceStoreProvider) {
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
}
