/*
 * Dagger factory that builds a SessionIdProvider from a LegacyDatabaseHolder and a
 * PreferenceStore, both fetched from their providers when get is called.
 */
package app.session;

import app.core.factory.LegacyDatabaseHolder;
import app.info.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionEndFactory implements Factory {
    public final Provider<LegacyDatabaseHolder> legacyDatabaseHolderProvider;
    public final Provider<PreferenceStore> preferenceStoreProvider;

    /**
     * The legacy holder goes first and the preference store second, matching the SessionIdProvider
     * constructor; each call yields a new object.
     */
    @Override
    public Object get() {
        return new SessionIdProvider(
                this.legacyDatabaseHolderProvider.get(),
                this.preferenceStoreProvider.get()
        );
    }

    public SessionEndFactory(Provider<LegacyDatabaseHolder> legacyDatabaseHolderProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.legacyDatabaseHolderProvider = legacyDatabaseHolderProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
}
