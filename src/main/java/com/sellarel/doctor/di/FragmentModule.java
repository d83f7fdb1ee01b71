/*
 * Wraps one fragment and supplies two values on request: its host activity cast to BaseActivity,
 * and the current account's access token. Neither provider is scoped, so every injection reads
 * both again.
 */
package com.sellarel.doctor.di;

import android.support.v4.app.Fragment;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;

import dagger.Module;
import dagger.Provides;

/**
 * Provides what the Dagger fragments take: the host activity and the access token.
 */
@Module
public class FragmentModule {

    private final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The host must be a BaseActivity.
     */
    @Provides
    BaseActivity provideActivity() {
        // Before the fragment is attached, getActivity gives null, and the factory then rejects it
        // with a NullPointerException.
        return (BaseActivity) fragment.getActivity();
    }

    @Provides
    String provideToken() {
        return AccountProxy.getInstance().getAccount().getAccessToken();
    }
}
