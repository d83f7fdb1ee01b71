/*
 * Wraps ActivityModule.provideToken() as a Dagger Factory that calls the module on every get() and
 * rejects a null token with a NullPointerException.
 */
package com.sellarel.doctor.di;

import dagger.internal.Factory;

/**
 * Dagger factory of {@link ActivityModule#provideToken()}, written the way Dagger generates it.
 */
public final class ActivityModule_ProvideTokenFactory implements Factory<String> {
  private final ActivityModule module;

  public ActivityModule_ProvideTokenFactory(ActivityModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    String provided = module.provideToken();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<String> create(ActivityModule module) {
    return new ActivityModule_ProvideTokenFactory(module);
  }
}
