package com.sellarel.cloud.base.controller.module;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.measure.proxy.TaskProvider;

/**
 * One kind of measurement (blood sugar, blood pressure, ...): its id, its name and its cache controller.
 */
public abstract class BaseMeasureModule<C extends CacheController<?, ?, ?>> {

    private C cacheController;

    protected abstract C createCacheController();

    public abstract String getModuleID();

    public abstract String getName();

    /** Makes the page of a "record" task of this module (TaskDetailActivity). */
    public abstract TaskProvider<?> getMeasureFragmentProxy();

    /** The module's cache controller, made on first use. */
    public synchronized C getCacheController() {
        if (cacheController == null) {
            cacheController = createCacheController();
        }
        return cacheController;
    }
}
