/*
 * Dagger factory that creates a CrashReporter from the Android Context and the SdkConfigManager,
 * both fetched from their providers on each get call.
 */
package app.crash;

import android.content.Context;

import app.core.factory.SdkConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<SdkConfigManager> sdkConfigManagerProvider;

    /**
     * Context comes first and the config manager second, matching the CrashReporter constructor.
     */
    @Override
    public Object get() {
        return new CrashReporter(
                this.contextProvider.get(),
                this.sdkConfigManagerProvider.get()
        );
    }

    public StorageFactory(Provider<Context> contextProvider, Provider<SdkConfigManager> sdkConfigManagerProvider) {
        this.contextProvider = contextProvider;
        this.sdkConfigManagerProvider = sdkConfigManagerProvider;
    }
}
