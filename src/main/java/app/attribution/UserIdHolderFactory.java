package app.attribution;

import app.core.factory.LegacyDatabaseHolder;
import app.core.factory.MetrixLifecycle;
import app.info.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a UserIdManager from its three providers. It is a raw Factory, so callers get an Object
 * and must cast it to UserIdManager.
 */
public final class UserIdHolderFactory implements Factory {
   public final Provider<MetrixLifecycle> configManager;
   public final Provider<LegacyDatabaseHolder> legacySupport;
   public final Provider<PreferenceStore> deviceInfo;

  /**
   * The field names do not match the types they hold. For example, deviceInfo supplies the
   * PreferenceStore, so wire by type, not by name.
   */
  public UserIdHolderFactory(Provider<MetrixLifecycle> configManager, Provider<LegacyDatabaseHolder> legacySupport, Provider<PreferenceStore> deviceInfo) {
      this.configManager = configManager;
      this.legacySupport = legacySupport;
      this.deviceInfo = deviceInfo;
   }

   @Override
   public Object get() {
      return new UserIdManager(this.configManager.get(), this.legacySupport.get(), this.deviceInfo.get());
   }
}
