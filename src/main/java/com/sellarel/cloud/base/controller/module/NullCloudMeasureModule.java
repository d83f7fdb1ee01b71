/*
 * Supplies a measure module with no behaviour: every method it overrides from BaseMeasureModule
 * either does nothing or returns null, or 0 for the resource-id lookups. No method keeps or shares
 * state, so calls may come in any order. Being package-private, the class can be named only by
 * code in this package.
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
 * <p>
 * 该类主要代表一组用于做空操作的方法。
 * </p>
 */
final class NullCloudMeasureModule extends BaseMeasureModule<CacheController<?, ?, ?>> {

	/**
	 * No cache controller is built, so the type argument stays fully wildcarded.
	 */
	@Override
	protected final CacheController<?, ?, ?> createCacheController() {
		return null;
	}

	@Override
	public final void toSingleDetail(Context context, String uuid) {
		// DO NOTHING
	}

	/**
	 * Gives null instead of a detail fragment, whatever uuid is passed.
	 */
	@Override
	public final Fragment obtainSingleDetail(String uuid) {
		return null;
	}

	@Override
	public final void toDataCenter(Context context) {
		// DO NOTHING
	}

	@Override
	public final Fragment obtainDataCenter() {
		return null;
	}

	/**
	 * Ignores the uuid and yields null, just as the userID overload below does.
	 */
	@Override
	public final BaseMeasureData queryRerord(String uuid) {
		return null;
	}

	@Override
	public final BaseMeasureData queryRecord(long userID) {
		return null;
	}

	@Override
	protected final MeasureFragmentProxy<?> setupMeasureFragmentProxy() {
		return null;
	}

	@Override
	public final String makeDataProviderTag() {
		return null;
	}

	@Override
	public final Class<?> makeDataProviderClass() {
		return null;
	}

	@Override
	public final DefSpecification onMCloudDefSpecificationInited() {
		return null;
	}

	@Override
	public final void onMCloudInfoInited() {

	}

	/**
	 * Each share-page factory from here on returns null for any context, so no dialog page is
	 * produced.
	 */
	@Override
	public final CloudShareDialogPage createSingleDetailPage(Context context) {
		return null;
	}

	@Override
	public final CloudShareDialogPage createListPage(Context context) {
		return null;
	}

	@Override
	public final CloudShareDialogPage createTablePage(Context context) {
		return null;
	}

	@Override
	public final CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return null;
	}

	@Override
	public final CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return null;
	}

	@Override
	public final CloudShareDialogPage createStatPage(Context context) {
		return null;
	}

	@Override
	public final CloudShareDialogPage createDataDetailPage(Context context) {
		return null;
	}

	/**
	 * Both overloads answer 0, whatever index or data is passed in.
	 */
	@Override
	public final int getRecordStateResourceId(int index) {
		return 0;
	}

	@Override
	public final int getRecordStateResourceId(BaseMeasureData data) {
		return 0;
	}

	@Override
	public final String getRecordStateResourceUri(int index) {
		return null;
	}

}
