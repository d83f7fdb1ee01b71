/*
 * Adapts FragmentModule.provideActivity to Dagger's Factory. Every get calls the module anew and
 * refuses a null result, so injection fails at once when the fragment has no host activity.
 */
package com.sellarel.doctor.di;

import com.sellarel.base.BaseActivity;
import dagger.internal.Factory;

/**
 * Dagger factory of {@link FragmentModule#provideActivity()}, written the way Dagger generates it.
 */
public final class FragmentModule_ProvideActivityFactory implements Factory<BaseActivity> {
  private final FragmentModule module;

  public FragmentModule_ProvideActivityFactory(FragmentModule module) {
    // The assert runs only when assertions are enabled; otherwise a null module shows up at the
    // first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseActivity get() {
    BaseActivity provided = module.provideActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BaseActivity> create(FragmentModule module) {
    return new FragmentModule_ProvideActivityFactory(module);
  }
}
