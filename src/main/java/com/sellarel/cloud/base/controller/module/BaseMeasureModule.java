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

    protected String moduleID;
    protected String name;
    private C cacheController;
    private MeasureFragmentProxy<?> measureFragmentProxy;

    protected abstract C createCacheController();

    public abstract void toSingleDetail(Context context, String uuid);

    public abstract Fragment obtainSingleDetail(String uuid);

    public abstract void toDataCenter(Context context);

    public abstract Fragment obtainDataCenter();

    public abstract BaseMeasureData queryRerord(String uuid);

    public abstract BaseMeasureData queryRecord(long userID);

    protected abstract MeasureFragmentProxy<?> setupMeasureFragmentProxy();

    public abstract String makeDataProviderTag();

    public abstract Class<?> makeDataProviderClass();

    public abstract DefSpecification onMCloudDefSpecificationInited();

    public abstract void onMCloudInfoInited();

    public abstract CloudShareDialogPage createSingleDetailPage(Context context);

    public abstract CloudShareDialogPage createListPage(Context context);

    public abstract CloudShareDialogPage createTablePage(Context context);

    public abstract CloudShareDialogPage createMonthlyDetailPage(Context context);

    public abstract CloudShareDialogPage createRecentlyDetailPage(Context context);

    public abstract CloudShareDialogPage createStatPage(Context context);

    public abstract CloudShareDialogPage createDataDetailPage(Context context);

    public abstract int getRecordStateResourceId(int index);

    public abstract int getRecordStateResourceId(BaseMeasureData data);

    public abstract String getRecordStateResourceUri(int index);

    public String getModuleID() {
        return moduleID;
    }

    public String getName() {
        return name;
    }

    /** Makes the page of a "record" task of this module (TaskDetailActivity), made on first use. */
    public synchronized MeasureFragmentProxy<?> getMeasureFragmentProxy() {
        if (measureFragmentProxy == null) {
            measureFragmentProxy = setupMeasureFragmentProxy();
        }
        return measureFragmentProxy;
    }

    /** The module's cache controller, made on first use. */
    public synchronized C getCacheController() {
        if (cacheController == null) {
            cacheController = createCacheController();
        }
        return cacheController;
    }
}
