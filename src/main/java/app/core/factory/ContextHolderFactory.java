/*
 * Dagger factory that wraps the injected Android Context in a new MetrixLifecycle; the Context is
 * fetched from its provider on each get call, not when the factory is built.
 */
package app.core.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextHolderFactory implements Factory {
    public final Provider<Context> contextProvider;

    @Override
    public final Object get() {
        return new MetrixLifecycle(this.contextProvider.get());
    }

    public ContextHolderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }
}
