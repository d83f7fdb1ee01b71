/*
 * Declares the one injection target of this component, ServiceItemActivity, which receives its
 * presenter and token through ActivityModule's bindings.
 */
package com.sellarel.doctor.di;

import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity;

import dagger.Component;

/**
 * Injects the Dagger activities. Implemented by DaggerActivityComponent.
 */
@Component(modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(ServiceItemActivity activity);
}
