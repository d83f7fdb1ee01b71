/*
 * Dagger component built from FragmentModule. Calling inject on a TeamIntroduceFragment fills that
 * fragment's injected members from the module's providers.
 */
package com.sellarel.doctor.di;

import com.sellarel.doctor.team.member.ui.fragment.TeamIntroduceFragment;

import dagger.Component;

/**
 * Injects the Dagger fragments. Implemented by DaggerFragmentComponent.
 */
@Component(modules = FragmentModule.class)
public interface FragmentComponent {

    void inject(TeamIntroduceFragment fragment);
}
