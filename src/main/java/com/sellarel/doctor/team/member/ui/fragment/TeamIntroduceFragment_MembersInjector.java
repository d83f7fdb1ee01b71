/*
 * Dagger members injector for TeamIntroduceFragment, holding providers for the presenter, the
 * string token and the hosting BaseActivity. injectMembers writes the presenter and token through
 * the base fragment's helpers and sets the package-visible activity field directly. That direct
 * write is why the field is not private. After injection the fragment can load data, build its
 * recycler and navigate using that activity.
 */
package com.sellarel.doctor.team.member.ui.fragment;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.di.BaseDaggerFragment_MembersInjector;
import com.sellarel.doctor.team.member.presenter.TeamIntroducePresenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TeamIntroduceFragment_MembersInjector implements MembersInjector<TeamIntroduceFragment> {
  private final Provider<TeamIntroducePresenter> presenterProvider;
  private final Provider<String> stringProvider;
  private final Provider<BaseActivity> activityProvider;

  public TeamIntroduceFragment_MembersInjector(
      Provider<TeamIntroducePresenter> presenterProvider, Provider<String> stringProvider,
      Provider<BaseActivity> activityProvider) {  
    // These null checks apply only when Java assertions are switched on.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert stringProvider != null;
    this.stringProvider = stringProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  public static MembersInjector<TeamIntroduceFragment> create(
      Provider<TeamIntroducePresenter> presenterProvider, Provider<String> stringProvider,
      Provider<BaseActivity> activityProvider) {  
    return new TeamIntroduceFragment_MembersInjector(
        presenterProvider, stringProvider, activityProvider);
  }

  @Override
  public void injectMembers(TeamIntroduceFragment instance) {  
    if (instance == null) {
      // A null fragment is rejected before any provider is asked for a value.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseDaggerFragment_MembersInjector.injectPresenter(instance, presenterProvider);
    BaseDaggerFragment_MembersInjector.injectToken(instance, stringProvider);
    // This is a plain field write, so the fragment's activity field must stay visible to this
    // package.
    instance.activity = activityProvider.get();
  }

}
