package com.sellarel.framework.mvp;

import android.content.Context;

/**
 * A presenter that loads its screen's data from the server.
 */
public interface IBasePresenter {

    /**
     * Starts loading; results go to the attached view.
     *
     * @param token the signed-in account's access token
     */
    void loadData(Context context, String token);
}
