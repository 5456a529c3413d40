/*
 * Dagger factory for DeeplinkLauncher. It stores four providers, and on each get() it resolves all
 * of them and passes the session id provider, the API service holder, the context and the
 * preference store to a new launcher.
 */
package app.attribution;

import android.content.Context;

import app.info.PreferenceStore;
import app.network.ApiServiceHolder;
import app.session.SessionIdProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeeplinkLauncherFactory implements Factory {
   public final Provider<SessionIdProvider> sessionIdProvider;
   public final Provider<ApiServiceHolder> networkCourier;
   public final Provider<Context> context;
   public final Provider<PreferenceStore> preferenceStoreProvider;

   public DeeplinkLauncherFactory(Provider<SessionIdProvider> sessionIdProvider, Provider<ApiServiceHolder> networkCourier, Provider<Context> context, Provider<PreferenceStore> preferenceStoreProvider) {
      this.sessionIdProvider = sessionIdProvider;
      this.networkCourier = networkCourier;
      this.context = context;
      this.preferenceStoreProvider = preferenceStoreProvider;
   }

   @Override
   public Object get() {
      // The argument order must match DeeplinkLauncher's constructor. Each get() builds a new
      // launcher, so any single-instance scoping is left to the caller.
      return new DeeplinkLauncher(this.sessionIdProvider.get(), this.networkCourier.get(), this.context.get(), this.preferenceStoreProvider.get());
   }
}
