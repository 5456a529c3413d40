/*
 * Dagger factory that does not read its module and returns a new MetrixMoshi on each get(); the
 * null check cannot fail for a freshly constructed object.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ir.dorravo.internal.MetrixMoshi;

public final class MetrixMoshiFactory implements Factory {
  public final ContextModule module;

  public MetrixMoshiFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return Preconditions.checkNotNull(
        new MetrixMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
