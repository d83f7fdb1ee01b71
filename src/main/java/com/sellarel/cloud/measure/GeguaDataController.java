/*
 * Singleton that syncs measure-on-behalf ("代测") data in the background for contacts who have
 * allowed the current account to measure for them. Its constructor collects each module's data
 * provider class and tag for the account present when the class loads. A scan filters the contact
 * cache snapshot to authorized persons and runs a reused GeguaScanRunnable on a single-thread
 * executor. When there are no contacts, or none is authorized, it posts message 0 to its
 * GeguaHandler to retry after delayMillis. A single person can also be processed on its own new
 * GeguaScanThread, outside the executor.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.os.Handler;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.BaseMeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.measure.provider.DataProviderEntry;
import com.sellarel.cloud.contact.AppContext;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeguaDataController {
	static final String tag = GeguaDataController.class.getSimpleName();

	ExecutorService pool;
	Handler handler;
	/**
	 * Retry delay in milliseconds, 60 × 1000 = 60000 (one minute) by default; setIntervalMillis
	 * replaces it.
	 */
	long delayMillis = 60 * 1000;
	GeguaScanRunnable runnable;
	/**
	 * Static and volatile, so it is shared across threads; within this class only setAutoScanable
	 * writes it.
	 */
	volatile static boolean isAutoScanable = false;

	/**
	 * Created eagerly when the class loads, so the provider list reflects the modules of whatever
	 * account AccountProxy holds at that moment.
	 */
	static GeguaDataController instance = new GeguaDataController();
	List<Class<?>> mProviderList;
	HashMap<Class<?>, String> mTagMap;

	private GeguaDataController() {
		mProviderList = new LinkedList<Class<?>>();
		mTagMap = new HashMap<Class<?>, String>();
		pool = Executors.newSingleThreadExecutor();
		handler = new GeguaHandler(this);

		Account mAccount = AccountProxy.getInstance().getAccount();

		List<BaseMeasureModule> mMeasureList = ModuleManager.getInstance()
				.getModules(mAccount);
		// Modules that give no provider class are skipped; the tag map is keyed by class, so two
		// modules with the same class keep the later tag.
		for (BaseMeasureModule baseMeasureModule : mMeasureList) {
			DataProviderEntry entry = baseMeasureModule;
			Class<?> providerClass = entry.makeDataProviderClass();
			String providerTag = entry.makeDataProviderTag();
			if (providerClass == null)
				continue;
			mProviderList.add(providerClass);
			mTagMap.put(providerClass, providerTag);
		}
	}

	public static GeguaDataController getInstance() {
		return instance;
	}

	private void scanGaguePersons(Context context, boolean isAutoScanable) {
		Account mAccount = AccountProxy.getInstance().getAccount();

		// If the account is no longer logged in, pending automatic scans are cancelled and nothing
		// is queued.
		if (!mAccount.isLoginSuccess()) {
			Logger.e(tag, "检测到账号已经异常退出了.");
			cancelScanGaguePersons();
			return;
		}

		final ContactCacheController mCacheController = (ContactCacheController) AppContext
				.getInstance().getCacheController();
		final ContactCache contactCache = ((ContactCache) mCacheController
				.getCache());

		List<ContactPerson> personList = contactCache.snapshot();

		if (personList.size() <= 0) {
			handler.sendEmptyMessageDelayed(0,delayMillis);
			return;
		}
		
		// 检查具有代测数据权限的成员
		List<ContactPerson> authorizedList = new ArrayList<ContactPerson>();
		for (ContactPerson person : personList) {
			// getAllowgaugeFM is a Boolean; null is skipped before the boolean test, so an unset
			// permission counts as not authorized.
			if (person.getAllowgaugeFM() == null)
				continue;
			if (person.getAllowgaugeFM())
				authorizedList.add(person);
		}

		// 若是没有任何一个有效的代测数据的成员，则不浪费资源了。
		if (authorizedList.size() <= 0) {
			Logger.e(tag, "，未发现有授权您代测的人，无需后台同步代测数据");
			handler.sendEmptyMessageDelayed(0,delayMillis);
			return;
		}

		mAccount = AccountProxy.getInstance().getAccount();
		if (mAccount != null) {
			final int accountID = mAccount.getId();
			final String token = mAccount.getAccessToken();

			// One runnable is reused for every scan; while it is still running a new request is
			// dropped, otherwise it is re-prepared with the current token, account id and list and
			// queued on the single-thread pool.
			if (this.runnable == null) {
				this.runnable = new GeguaScanRunnable(this);
			} else if (this.runnable.isRunning()) {
				Logger.info(tag, "代测数据同步线程正在执行数据同步……忽略本次的同步请求");
				return;
			}

			this.runnable.prepare(token, accountID, authorizedList);
			pool.execute(this.runnable);
		}
	}

	private void setAutoScanable(boolean autoScanable) {
		GeguaDataController.isAutoScanable = autoScanable;
	}

	public DelGeguaRunnable applyDelGeguaRunnable(int geguaID, int personID) {
		return new DelGeguaRunnable(this, geguaID, personID);
	}

	public void scanGaguePersons() {
	}

	/**
	 * Clears the shared auto-scan flag and removes any pending posts of the current runnable from
	 * the handler.
	 */
	public void cancelScanGaguePersons(){
		if(handler!=null){
			setAutoScanable(false);
			handler.removeCallbacks(runnable);
		}
		Logger.e(tag, "(cancelScanGaguePersons)手动移除自动扫描代测数据上传操作.");
	}
	
	/**
	 * 启动线程处理指定成员的代测数据。
	 */
	public void scanGaguePersons(ContactPerson authorizedPerson) {
		// Tags the person with the current account, then starts a new thread for a one-element
		// list; this path does not check login state or whether the pooled runnable is busy.
		Account mAccount = AccountProxy.getInstance().getAccount();

		authorizedPerson.setBelongAccount(mAccount);

		final String token = mAccount.getAccessToken();
		final int accountID = mAccount.getId();

		List<ContactPerson> personList = new ArrayList<ContactPerson>();
		personList.add(authorizedPerson);

		new GeguaScanThread(this, token, accountID, personList).start();
	}

	public void setIntervalMillis(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	public void unInit() {
		cancelScanGaguePersons();
		Logger.e(tag, "unInit");
	}

}
