/*
 * Base of a controller that keeps one measure module's records for one account. Callers hand it
 * the module, its id and the account, then call prepare, refresh or load, and ask getFragment for
 * the page that shows the cache. The setters only store references that subclasses read later, so
 * they must run before refresh.
 */
package com.sellarel.cloud.base.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.controller.module.BaseMeasureModule;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;

/**
 * Holds one measure module's cached records for one account and makes the fragments that show them.
 *
 * @param <C> the cache type
 * @param <E> the record type
 * @param <F> the fragment type
 */
public abstract class CacheController<C, E, F extends Fragment> {

    /**
     * Filled only by the setters below; nothing here checks them for null.
     */
    protected BaseMeasureModule<?> module;
    protected String moduleId;
    protected Account account;

    public abstract C getCache();

    /** Fetches the account's records from the server into the cache; the callback gets the result. */
    public abstract void refresh(Object progress, TaskCallback callback);

    /** Opens the cache for the current account and module. */
    public abstract void prepare();

    /** Reads the cached records. */
    public abstract void load();

    /** The fragment of the given kind (e.g. 4097: the pull-to-refresh record list). */
    public abstract F getFragment(int kind);

    public void bindModule(BaseMeasureModule<?> module) {
        this.module = module;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
