/*
 * Dagger factory that builds an SdkConfigManager from three injected providers. Each get call asks
 * every provider for a value at that moment and passes the values to the constructor in a fixed
 * order.
 */
package app.core.factory;

import app.info.PreferenceStore;
import app.network.ApiServiceHolder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentFactory implements Factory {
    public final Provider<MetrixLifecycle> metrixLifecycleProvider;
    public final Provider<ApiServiceHolder> apiServiceHolderProvider;
    public final Provider<PreferenceStore> preferenceStoreProvider;

    /**
     * Argument order must match the SdkConfigManager constructor: lifecycle first, then the API
     * service holder, then the preference store.
     */
    @Override
    public final Object get() {
        return new SdkConfigManager(this.metrixLifecycleProvider.get(), this.apiServiceHolderProvider.get(), this.preferenceStoreProvider.get());
    }

    public ComponentFactory(Provider<MetrixLifecycle> metrixLifecycleProvider, Provider<ApiServiceHolder> apiServiceHolderProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.metrixLifecycleProvider = metrixLifecycleProvider;
        this.apiServiceHolderProvider = apiServiceHolderProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }
}
