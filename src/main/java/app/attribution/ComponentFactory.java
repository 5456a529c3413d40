/*
 * Dagger factory that creates an AppIdReader from the AppInfoProvider, building a new reader on
 * every get(); AppComponent wraps it in DoubleCheck for caching.
 */
package app.attribution;

import app.info.AppInfoProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentFactory implements Factory<AppIdReader> {
   public final Provider<AppInfoProvider> applicationInfoHelper;

  public ComponentFactory(Provider<AppInfoProvider> applicationInfoHelper) {
      this.applicationInfoHelper = applicationInfoHelper;
   }

   @Override
   public AppIdReader get() {
      return new AppIdReader(this.applicationInfoHelper.get());
   }
}
