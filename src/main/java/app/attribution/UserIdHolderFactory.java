/*
 * Dagger factory whose get() constructs a UserIdManager from the lifecycle object, the legacy
 * database holder and the preference store, resolving all three providers at call time.
 */
package app.attribution;

import app.core.factory.LegacyDatabaseHolder;
import app.core.factory.MetrixLifecycle;
import app.info.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserIdHolderFactory implements Factory {
   public final Provider<MetrixLifecycle> metrixLifecycleProvider;
   public final Provider<LegacyDatabaseHolder> legacyDatabaseHolderProvider;
   public final Provider<PreferenceStore> preferenceStoreProvider;

  public UserIdHolderFactory(Provider<MetrixLifecycle> metrixLifecycleProvider, Provider<LegacyDatabaseHolder> legacyDatabaseHolderProvider, Provider<PreferenceStore> preferenceStoreProvider) {
      this.metrixLifecycleProvider = metrixLifecycleProvider;
      this.legacyDatabaseHolderProvider = legacyDatabaseHolderProvider;
      this.preferenceStoreProvider = preferenceStoreProvider;
   }

   @Override
   public Object get() {
      // A new UserIdManager is built per call. AppComponent caches it with DoubleCheck, and
      // networkCourier and parcelSender both take that cached provider.
      return new UserIdManager(this.metrixLifecycleProvider.get(), this.legacyDatabaseHolderProvider.get(), this.preferenceStoreProvider.get());
   }
}
