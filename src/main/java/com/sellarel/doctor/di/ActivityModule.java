/*
 * Supplies the access token as an unscoped String binding, so every injection reads the current
 * account's token anew.
 */
package com.sellarel.doctor.di;

import com.sellarel.cloud.base.account.AccountProxy;

import dagger.Module;
import dagger.Provides;

/**
 * Provides what the Dagger activities take besides their presenter: the access token.
 */
@Module
public class ActivityModule {

    @Provides
    String provideToken() {
        return AccountProxy.getInstance().getAccount().getAccessToken();
    }
}
