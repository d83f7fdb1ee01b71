/*
 * Builds its providers once, at construction, and uses them to inject TeamIntroduceFragment with a
 * presenter, a token and the host activity. builder() requires a FragmentModule, and initialize
 * derives the token and activity factories from that module. The three providers are then combined
 * into the fragment's members injector, which inject delegates to.
 */
package com.sellarel.doctor.di;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.team.member.presenter.TeamIntroducePresenter;
import com.sellarel.doctor.team.member.presenter.TeamIntroducePresenter_Factory;
import com.sellarel.doctor.team.member.ui.fragment.TeamIntroduceFragment;
import com.sellarel.doctor.team.member.ui.fragment.TeamIntroduceFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger implementation of {@link FragmentComponent}, written the way Dagger generates it (the
 * build runs no annotation processor). Every inject gets a new presenter.
 */
public final class DaggerFragmentComponent implements FragmentComponent {
  private Provider<TeamIntroducePresenter> teamIntroducePresenterProvider;
  private Provider<String> provideTokenProvider;
  private Provider<BaseActivity> provideActivityProvider;
  private MembersInjector<TeamIntroduceFragment> teamIntroduceFragmentMembersInjector;

  private DaggerFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The presenter gets no member injection of its own after construction, because its injector
    // is a no-op.
    this.teamIntroducePresenterProvider =
        TeamIntroducePresenter_Factory.create(MembersInjectors.<TeamIntroducePresenter>noOp());
    this.provideTokenProvider = FragmentModule_ProvideTokenFactory.create(builder.fragmentModule);
    // The token factory and the activity factory are both created from the same FragmentModule
    // instance.
    this.provideActivityProvider =
        FragmentModule_ProvideActivityFactory.create(builder.fragmentModule);
    // Must run after all three providers are assigned; if it ran earlier, the injector would
    // receive null.
    this.teamIntroduceFragmentMembersInjector = TeamIntroduceFragment_MembersInjector.create(
        teamIntroducePresenterProvider, provideTokenProvider, provideActivityProvider);
  }

  @Override
  public void inject(TeamIntroduceFragment fragment) {
    teamIntroduceFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private FragmentModule fragmentModule;

    private Builder() {
    }

    public FragmentComponent build() {
      if (fragmentModule == null) {
        // The module is not defaulted here as the activity module is. Without one, build() throws
        // with the message "com.sellarel.doctor.di.FragmentModule must be set".
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerFragmentComponent(this);
    }

    public Builder fragmentModule(FragmentModule fragmentModule) {
      if (fragmentModule == null) {
        throw new NullPointerException("fragmentModule");
      }
      this.fragmentModule = fragmentModule;
      return this;
    }
  }
}
