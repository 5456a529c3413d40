/*
 * Dagger factory that builds an ApiServiceHolder from the app id reader, server time manager, user
 * id manager and SDK signer, fetching each from its provider when get is called.
 */
package app.network;

import app.attribution.AppIdReader;
import app.attribution.SdkSigner;
import app.attribution.UserIdManager;
import app.core.factory.ServerTimeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigFactory implements Factory {
    public final Provider<AppIdReader> appIdReaderProvider;
    public final Provider<ServerTimeManager> serverTimeManagerProvider;
    public final Provider<UserIdManager> userIdManagerProvider;
    public final Provider<SdkSigner> sdkSignerProvider;

    /**
     * Arguments follow the field order: app id reader, server time manager, user id manager, then
     * signer. Each call produces a new ApiServiceHolder.
     */
    @Override
    public Object get() {
        return new ApiServiceHolder(
                this.appIdReaderProvider.get(),
                this.serverTimeManagerProvider.get(),
                this.userIdManagerProvider.get(),
                this.sdkSignerProvider.get()
        );
    }

    /**
     * Keeps the providers only; none is invoked until get.
     */
    public ConfigFactory(Provider<AppIdReader> appIdReaderProvider, Provider<ServerTimeManager> serverTimeManagerProvider, Provider<UserIdManager> userIdManagerProvider, Provider<SdkSigner> sdkSignerProvider) {
        this.appIdReaderProvider = appIdReaderProvider;
        this.serverTimeManagerProvider = serverTimeManagerProvider;
        this.userIdManagerProvider = userIdManagerProvider;
        this.sdkSignerProvider = sdkSignerProvider;
    }
}
