/*
 * Field injector for BaseDaggerActivity. injectMembers asks the presenter provider and then the
 * token provider, and writes both protected fields, which it can reach because it sits in the
 * activity's package. The static methods set one field each and skip the null check on the
 * instance.
 */
package com.sellarel.doctor.di;

import com.sellarel.framework.mvp.BasePresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector of BaseDaggerActivity, written the way Dagger generates it. Subclass
 * injectors call the static inject methods.
 */
public final class BaseDaggerActivity_MembersInjector<P extends BasePresenter>
    implements MembersInjector<BaseDaggerActivity<P>> {
  private final Provider<P> presenterProvider;
  private final Provider<String> tokenProvider;

  public BaseDaggerActivity_MembersInjector(Provider<P> presenterProvider,
      Provider<String> tokenProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider shows up as a
    // NullPointerException in injectMembers.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert tokenProvider != null;
    this.tokenProvider = tokenProvider;
  }

  public static <P extends BasePresenter> MembersInjector<BaseDaggerActivity<P>> create(
      Provider<P> presenterProvider, Provider<String> tokenProvider) {
    return new BaseDaggerActivity_MembersInjector<P>(presenterProvider, tokenProvider);
  }

  @Override
  public void injectMembers(BaseDaggerActivity<P> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so injecting twice replaces the presenter with whatever
    // the provider returns and rereads the token.
    instance.presenter = presenterProvider.get();
    instance.token = tokenProvider.get();
  }

  public static <P extends BasePresenter> void injectPresenter(BaseDaggerActivity<P> instance,
      Provider<P> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectToken(BaseDaggerActivity<?> instance, Provider<String> tokenProvider) {
    instance.token = tokenProvider.get();
  }
}
