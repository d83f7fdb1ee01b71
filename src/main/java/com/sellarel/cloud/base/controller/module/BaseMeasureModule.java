/*
 * Base of a measure module. A subclass sets moduleID and name and supplies factories for its cache
 * controller and its record-task page proxy; the synchronized getters call each factory once and
 * keep the result. ModuleManager matches modules by getModuleID. The detail, share-page, query and
 * resource methods return null or 0 and do nothing unless overridden, so callers must allow for
 * those empty results.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.proxy.MeasureFragmentProxy;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.DefSpecification;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * One kind of measurement (blood sugar, blood pressure, ...): its id, its name, its cache controller,
 * its pages and its share pages.
 */
public abstract class BaseMeasureModule<C extends CacheController<?, ?, ?>> {

    /**
     * Subclass constructors fill these in; MeasureModule uses the enum name of its ModuleType as
     * moduleID.
     */
    protected String moduleID;
    protected String name;
    /**
     * Both are made on first use and kept for the life of the module object.
     */
    private C cacheController;
    private MeasureFragmentProxy<?> measureFragmentProxy;

    protected abstract C createCacheController();

    protected abstract MeasureFragmentProxy<?> setupMeasureFragmentProxy();

    /*
     * What follows is called by the measurement share classes alone, which stay out of the build: a
     * module that needs none of it keeps these plain defaults (nothing found, nothing made).
     */

    public void toSingleDetail(Context context, String uuid) {
    }

    public Fragment obtainSingleDetail(String uuid) {
        return null;
    }

    public void toDataCenter(Context context) {
    }

    public Fragment obtainDataCenter() {
        return null;
    }

    public BaseMeasureData queryRerord(String uuid) {
        return null;
    }

    public BaseMeasureData queryRecord(long userID) {
        return null;
    }

    public String makeDataProviderTag() {
        return null;
    }

    public Class<?> makeDataProviderClass() {
        return null;
    }

    public DefSpecification onMCloudDefSpecificationInited() {
        return null;
    }

    public void onMCloudInfoInited() {
    }

    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return null;
    }

    public CloudShareDialogPage createListPage(Context context) {
        return null;
    }

    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }

    public CloudShareDialogPage createMonthlyDetailPage(Context context) {
        return null;
    }

    public CloudShareDialogPage createRecentlyDetailPage(Context context) {
        return null;
    }

    public CloudShareDialogPage createStatPage(Context context) {
        return null;
    }

    public CloudShareDialogPage createDataDetailPage(Context context) {
        return null;
    }

    /**
     * Every index or record gets 0, meaning no resource, unless a subclass overrides these.
     */
    public int getRecordStateResourceId(int index) {
        return 0;
    }

    public int getRecordStateResourceId(BaseMeasureData data) {
        return 0;
    }

    public String getRecordStateResourceUri(int index) {
        return null;
    }

    public String getModuleID() {
        return moduleID;
    }

    public String getName() {
        return name;
    }

    /** Makes the page of a "record" task of this module (TaskDetailActivity), made on first use. */
    public synchronized MeasureFragmentProxy<?> getMeasureFragmentProxy() {
        // synchronized makes concurrent first calls share one proxy, so setupMeasureFragmentProxy
        // runs at most once per module object.
        if (measureFragmentProxy == null) {
            measureFragmentProxy = setupMeasureFragmentProxy();
        }
        return measureFragmentProxy;
    }

    /** The module's cache controller, made on first use. */
    public synchronized C getCacheController() {
        // The same once-only creation as the proxy, so every caller shares one controller, with
        // its cache and observers.
        if (cacheController == null) {
            cacheController = createCacheController();
        }
        return cacheController;
    }
}
