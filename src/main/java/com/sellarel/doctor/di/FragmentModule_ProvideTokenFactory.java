/*
 * Adapts FragmentModule.provideToken to Dagger's Factory. Each get calls the module again, so
 * every injection receives the token current at that moment, and a null token stops injection.
 */
package com.sellarel.doctor.di;

import dagger.internal.Factory;

/**
 * Dagger factory of {@link FragmentModule#provideToken()}, written the way Dagger generates it.
 */
public final class FragmentModule_ProvideTokenFactory implements Factory<String> {
  private final FragmentModule module;

  public FragmentModule_ProvideTokenFactory(FragmentModule module) {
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

  public static Factory<String> create(FragmentModule module) {
    return new FragmentModule_ProvideTokenFactory(module);
  }
}
