/*
 * Dagger factory for TeamIntroducePresenter: each get() builds a new presenter with the no-arg
 * constructor and runs the stored members injector on it, so callers never share an instance
 * through this factory. create only wraps the constructor.
 */
package com.sellarel.doctor.team.member.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TeamIntroducePresenter_Factory implements Factory<TeamIntroducePresenter> {
  private final MembersInjector<TeamIntroducePresenter> teamIntroducePresenterMembersInjector;

  public TeamIntroducePresenter_Factory(
      MembersInjector<TeamIntroducePresenter> teamIntroducePresenterMembersInjector) {  
    // Checked only when Java assertions are enabled at runtime.
    assert teamIntroducePresenterMembersInjector != null;
    this.teamIntroducePresenterMembersInjector = teamIntroducePresenterMembersInjector;
  }

  @Override
  public TeamIntroducePresenter get() {  
    return MembersInjectors.injectMembers(
        teamIntroducePresenterMembersInjector, new TeamIntroducePresenter());
  }

  public static Factory<TeamIntroducePresenter> create(
      MembersInjector<TeamIntroducePresenter> teamIntroducePresenterMembersInjector) {  
    return new TeamIntroducePresenter_Factory(teamIntroducePresenterMembersInjector);
  }
}
