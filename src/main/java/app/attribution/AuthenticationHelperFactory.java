/*
 * Dagger factory producing an SdkSigner: each get() resolves the PreferenceStore provider and
 * passes the store to a newly constructed signer, with no caching here.
 */
package app.attribution;

import app.info.PreferenceStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationHelperFactory implements Factory {
   public final Provider<PreferenceStore> preferenceStoreProvider;

  public AuthenticationHelperFactory(Provider<PreferenceStore> preferenceStoreProvider) {
      this.preferenceStoreProvider = preferenceStoreProvider;
   }

   @Override
   public Object get() {
      return new SdkSigner(this.preferenceStoreProvider.get());
   }
}
