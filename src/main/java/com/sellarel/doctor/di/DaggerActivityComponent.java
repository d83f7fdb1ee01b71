/*
 * Builds its providers once, at construction, and uses them to inject ServiceItemActivity.
 * builder() returns a Builder that defaults the ActivityModule. initialize wires a presenter
 * factory and a token factory into the activity's members injector, and inject hands the activity
 * to that injector.
 */
package com.sellarel.doctor.di;

import com.sellarel.doctor.team.member.presenter.ServiceItemPresenter;
import com.sellarel.doctor.team.member.presenter.ServiceItemPresenter_Factory;
import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity;
import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger implementation of {@link ActivityComponent}, written the way Dagger generates it (the
 * build runs no annotation processor). Every inject gets a new presenter.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<ServiceItemPresenter> serviceItemPresenterProvider;
  private Provider<String> provideTokenProvider;
  private MembersInjector<ServiceItemActivity> serviceItemActivityMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The presenter gets no member injection of its own after construction, because its injector
    // is a no-op.
    this.serviceItemPresenterProvider =
        ServiceItemPresenter_Factory.create(MembersInjectors.<ServiceItemPresenter>noOp());
    this.provideTokenProvider = ActivityModule_ProvideTokenFactory.create(builder.activityModule);
    // Both providers must already be assigned at this point; if this ran earlier, the injector
    // would receive null.
    this.serviceItemActivityMembersInjector =
        ServiceItemActivity_MembersInjector.create(serviceItemPresenterProvider, provideTokenProvider);
  }

  @Override
  public void inject(ServiceItemActivity activity) {
    serviceItemActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private Builder() {
    }

    public ActivityComponent build() {
      // Unlike the fragment builder, this one treats a missing module as no error and uses a fresh
      // ActivityModule.
      if (activityModule == null) {
        this.activityModule = new ActivityModule();
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      if (activityModule == null) {
        throw new NullPointerException("activityModule");
      }
      this.activityModule = activityModule;
      return this;
    }
  }
}
