package app.core.factory;

import app.info.PreferenceStore;
import app.network.ApiServiceHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for SdkConfigManager; each get call pulls all three dependencies and builds a new
 * instance.
 */
public final class ComponentFactory implements Factory {
    public final Provider<MetrixLifecycle> componentProvider;
    public final Provider<ApiServiceHolder> headerProvider;
    public final Provider<PreferenceStore> storeProvider;

    @Override
    public final Object get() {
        return new SdkConfigManager(this.componentProvider.get(), this.headerProvider.get(), this.storeProvider.get());
    }

    /**
     * The second parameter fills headerProvider, so constructor argument order must match the
     * SdkConfigManager constructor.
     */
    public ComponentFactory(Provider<MetrixLifecycle> componentProvider, Provider<ApiServiceHolder> configStoreProvider, Provider<PreferenceStore> storeProvider) {
        this.componentProvider = componentProvider;
        this.headerProvider = configStoreProvider;
        this.storeProvider = storeProvider;
    }
}
