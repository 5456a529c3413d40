/*
 * Dagger factory exposing the module's Context. get() throws a NullPointerException with the given
 * message when module.context is null.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory {
  public final ContextModule module;

  public ContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return Preconditions.checkNotNull(
        module.context, "Cannot return null from a non-@Nullable @Provides method");
  }
}
