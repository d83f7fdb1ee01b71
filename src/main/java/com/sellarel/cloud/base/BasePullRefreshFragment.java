/*
 * Holds the refresh mode as a field that subclasses read and callers may change through the
 * setter.
 */
package com.sellarel.cloud.base;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sellarel.framework.fragment.BaseFragment;

/**
 * A list fragment that pulls to refresh; the mode says from which ends a pull works.
 */
public abstract class BasePullRefreshFragment extends BaseFragment {

    /**
     * Pulling from the start of the list is the default.
     */
    protected PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;

    public void setRefreshMode(PullToRefreshBase.Mode refreshMode) {
        this.refreshMode = refreshMode;
    }
}
