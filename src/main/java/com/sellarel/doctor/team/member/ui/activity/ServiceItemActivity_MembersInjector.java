/*
 * Dagger members injector for ServiceItemActivity. It stores one provider for the presenter and
 * one for the string token, and injectMembers writes both into the activity through the base
 * activity's injector helpers, presenter first and token second. After it runs, the activity can
 * attach its view and call the presenter with the token.
 */
package com.sellarel.doctor.team.member.ui.activity;

import com.sellarel.doctor.di.BaseDaggerActivity_MembersInjector;
import com.sellarel.doctor.team.member.presenter.ServiceItemPresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ServiceItemActivity_MembersInjector implements MembersInjector<ServiceItemActivity> {
  private final Provider<ServiceItemPresenter> presenterProvider;
  private final Provider<String> stringProvider;

  public ServiceItemActivity_MembersInjector(
      Provider<ServiceItemPresenter> presenterProvider, Provider<String> stringProvider) {  
    // These null checks take effect only when the JVM runs with assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert stringProvider != null;
    this.stringProvider = stringProvider;
  }

  public static MembersInjector<ServiceItemActivity> create(
      Provider<ServiceItemPresenter> presenterProvider, Provider<String> stringProvider) {  
    return new ServiceItemActivity_MembersInjector(presenterProvider, stringProvider);
  }

  @Override
  public void injectMembers(ServiceItemActivity instance) {  
    // A null activity is rejected with a NullPointerException before either provider is asked for
    // a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseDaggerActivity_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseDaggerActivity_MembersInjector.injectToken(instance, stringProvider);
  }

}
