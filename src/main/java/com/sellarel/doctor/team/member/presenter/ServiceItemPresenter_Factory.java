/*
 * Dagger factory for ServiceItemPresenter: each get() makes a fresh presenter with its no-arg
 * constructor and runs the members injector over it before returning it, so every call yields a
 * separate, injected instance. create is a static shortcut for the constructor.
 */
package com.sellarel.doctor.team.member.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ServiceItemPresenter_Factory implements Factory<ServiceItemPresenter> {
  private final MembersInjector<ServiceItemPresenter> serviceItemPresenterMembersInjector;

  public ServiceItemPresenter_Factory(MembersInjector<ServiceItemPresenter> serviceItemPresenterMembersInjector) {  
    // This null check runs only when the JVM has assertions enabled.
    assert serviceItemPresenterMembersInjector != null;
    this.serviceItemPresenterMembersInjector = serviceItemPresenterMembersInjector;
  }

  @Override
  public ServiceItemPresenter get() {  
    return MembersInjectors.injectMembers(
        serviceItemPresenterMembersInjector, new ServiceItemPresenter());
  }

  public static Factory<ServiceItemPresenter> create(
      MembersInjector<ServiceItemPresenter> serviceItemPresenterMembersInjector) {  
    return new ServiceItemPresenter_Factory(serviceItemPresenterMembersInjector);
  }
}
