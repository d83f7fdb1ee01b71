/*
 * Keeps two recent-entry lists for one syncId, hospital names and item names, and stores each in
 * the cache under type "check" with subtype "check_hospt" or "check_item". load() starts both
 * cache reads; each result is appended to its list and pushed to the view. createFactor() adds the
 * given hospital and item to their lists, writes each list back asynchronously, and then builds
 * the factor. The hospitalCache and itemCache fields hold the record last read or created, so each
 * save rewrites that record and then copies in the id found in storage.
 */
package com.sellarel.doctor.team.check.presenter;

import android.text.TextUtils;

import com.sellarel.base.cache.datacache.CacheDataController;
import com.sellarel.doctor.rx.NoOpSubscriber;
import com.sellarel.doctor.team.check.presenter.contract.CheckListContract;
import com.sellarel.doctor.team.check.util.CheckListFactors;
import com.sellarel.framework.mvp.BasePresenter;
import com.sellarel.framework.util.RxUtils;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Func1;

public class CheckListPresenter extends BasePresenter<CheckListContract.View2> implements CheckListContract.Presenter {

    /**
     * Histories are kept oldest first and newest last, and the save methods trim them to three
     * entries. The same list instances are passed to the view.
     */
    private List<String> hospitalHistory = new ArrayList<>();
    private List<String> itemHistory = new ArrayList<>();

    private int syncId;

    /**
     * Null until a read emits a record or the first save creates one; kept so that every later
     * write goes through the same object.
     */
    private CacheData hospitalCache;
    private CacheData itemCache;

    public CheckListPresenter(int syncId) {
        this.syncId = syncId;
    }

    @Override
    public void load() {
        loadHospitals();
        loadItems();
    }

    @Override
    public CheckListFactor createFactor(String hospital, String item, String result, String ref, Date time) {
        // Both histories are updated and written before the factor is built; empty names are
        // skipped there but still go to the factor unchanged.
        saveHospital(hospital);
        saveItem(item);
        return CheckListFactors.create(hospital, item, result, ref, time);
    }

    private void loadHospitals() {
        CacheDataController.readCache(syncId, "check", "check_hospt")
                .compose(RxUtils.transformer())
                .subscribe(new NoOpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onHospitalsLoaded((CacheData) o);
                    }

                    public void onHospitalsLoaded(CacheData data) {
                        super.onNext(data);
                        hospitalCache = data;
                        // convert yields the stored payload, which is cast unchecked to a list of
                        // names; null means nothing was stored, and the view still gets the
                        // current, possibly empty, list.
                        List<String> storedHospitals = (List<String>) CacheData.convert(hospitalCache);
                        if (storedHospitals != null) {
                            hospitalHistory.addAll(storedHospitals);
                        }
                        view.showHospitals(hospitalHistory);
                    }
                });
    }

    private void loadItems() {
        CacheDataController.readCache(syncId, "check", "check_item")
                .compose(RxUtils.transformer())
                .subscribe(new NoOpSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onItemsLoaded((CacheData) o);
                    }

                    public void onItemsLoaded(CacheData data) {
                        super.onNext(data);
                        itemCache = data;
                        List<String> storedItems = (List<String>) CacheData.convert(itemCache);
                        if (storedItems != null) {
                            itemHistory.addAll(storedItems);
                        }
                        view.showItems(itemHistory);
                    }
                });
    }

    private void saveHospital(String hospital) {
        if (TextUtils.isEmpty(hospital)) return;

        // keep only the three most recent entries, newest last
        hospitalHistory.remove(hospital);
        // Saving a name already present moves it to the end: with [A, B, C], saving A gives [B, C,
        // A], while saving D gives [A, B, C, D] and removing index 0 leaves [B, C, D].
        hospitalHistory.add(hospital);
        if (hospitalHistory.size() > 3) {
            hospitalHistory.remove(0);
        }

        // A record created here carries the same syncId, type and subtype that loadHospitals
        // reads, so the next load finds it.
        if (hospitalCache == null) {
            hospitalCache = new CacheData();
            hospitalCache.setSyncId(syncId);
            hospitalCache.setType("check");
            hospitalCache.setSubType("check_hospt");
        }
        hospitalCache.save(hospitalHistory);

        CacheDataController.writeCache(hospitalCache)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return onHospitalSaved((Boolean) o);
                    }

                    public Boolean onHospitalSaved(Boolean succ) {
                        // After the write, the stored record is looked up by the same keys and its
                        // id is copied into hospitalCache, so later saves of this object carry the
                        // stored id; the success flag passes through unchanged and the subscriber
                        // ignores it.
                        CacheData saved = CacheDataController.read(syncId, "check", "check_hospt");
                        if (saved != null) {
                            hospitalCache.setId(saved.getId());
                        }
                        return succ;
                    }
                })
                .compose(RxUtils.transformer())
                .subscribe(new NoOpSubscriber());
    }

    private void saveItem(String item) {
        if (TextUtils.isEmpty(item)) return;

        // keep only the three most recent entries, newest last
        itemHistory.remove(item);
        itemHistory.add(item);
        if (itemHistory.size() > 3) {
            itemHistory.remove(0);
        }
        // Same rules as saveHospital: a new record uses subtype "check_item", and the id is read
        // back after each write.
        if (itemCache == null) {
            itemCache = new CacheData();
            itemCache.setSyncId(syncId);
            itemCache.setType("check");
            itemCache.setSubType("check_item");
        }
        itemCache.save(itemHistory);

        CacheDataController.writeCache(itemCache)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return onItemSaved((Boolean) o);
                    }

                    public Boolean onItemSaved(Boolean succ) {
                        CacheData saved = CacheDataController.read(syncId, "check", "check_item");
                        if (saved != null) {
                            itemCache.setId(saved.getId());
                        }
                        return succ;
                    }
                })
                .compose(RxUtils.transformer())
                .subscribe(new NoOpSubscriber());
    }
}
