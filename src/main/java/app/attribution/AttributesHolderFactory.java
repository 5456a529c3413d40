/*
 * Dagger factory that builds a StorageProperties from the PreferenceStore its provider yields,
 * resolving the store only when get() is called.
 */
package app.attribution;

import app.info.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttributesHolderFactory implements Factory {
  public final Provider<PreferenceStore> preferenceStoreProvider;

  public AttributesHolderFactory(Provider<PreferenceStore> preferenceStoreProvider) {
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public Object get() {
    return new StorageProperties(preferenceStoreProvider.get());
  }
}
