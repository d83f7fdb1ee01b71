/*
 * Drives the drug search screen. It shows the drugs from a barcode scan when the launching intent
 * carries them, otherwise the saved keyword history, and it runs keyword searches. searchHistory
 * is shared by loadSearchHistory and saveSearchHistory and is persisted as one CacheData record
 * keyed by syncId, type "drug" and sub-type "drug_search_history". That record and its id are kept
 * in searchHistoryCache, so later saves write the same record. handleIntent decides whether the
 * history is loaded at the start.
 */
package com.sellarel.doctor.team.drug.persenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sellarel.base.cache.datacache.CacheDataController;
import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.rx.NoOpSubscriber;
import com.sellarel.doctor.rx.ProgressSubscriber;
import com.sellarel.doctor.team.drug.controller.DrugService;
import com.sellarel.doctor.team.drug.bean.BarCodeState;
import com.sellarel.doctor.team.drug.persenter.contract.DrugContract;
import com.sellarel.framework.mvp.BasePresenter;
import com.sellarel.framework.util.ListUtils;
import com.sellarel.framework.util.RxUtils;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class DrugSearchPresenter extends BasePresenter<DrugContract.View> implements DrugContract.Presenter {

    private BarCodeState barCodeState;
    private CacheData searchHistoryCache;
    private List<String> searchHistory = new ArrayList<>();
    /**
     * Keys the cached history record. It can differ from the syncId passed to searchDrugs, which
     * is used only for the request.
     */
    private int syncId;

    public DrugSearchPresenter(int syncId) {
        this.syncId = syncId;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            barCodeState = (BarCodeState) intent.getSerializableExtra("BarCodeState");
        }
        // A scan result with a non-empty product list takes the place of the history view, so
        // history stays unloaded until a search needs it.
        if (barCodeState != null && !ListUtils.isEmpty(barCodeState.productInfo)) {
            view.showDrugs(barCodeState.productInfo);
        } else {
            loadSearchHistory();
        }
    }

    @Override
    public void searchDrugs(Context context, String token, int serviceId, int syncId, String keyword) {
        // The keyword is stored before the request is made, so it enters the history even if the
        // search fails.
        saveSearchHistory(keyword);
        DrugService.searchDrugList(token, serviceId, syncId, keyword).subscribe(new ProgressSubscriber<List<DrugBean>>(context, "") {
            @Override
            public void onNext(List<DrugBean> drugBeen) {
                super.onNext(drugBeen);
                view.showSearchResults(drugBeen);
            }
        });
    }

    /**
     * Moves the keyword to the top of the search history, keeps at most 10 entries and persists them.
     */
    private void saveSearchHistory(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // History is not loaded when scanned drugs are shown, so the stored record is read here.
        if (searchHistoryCache == null && barCodeState != null && !ListUtils.isEmpty(barCodeState.productInfo)) {
            CacheData stored = CacheDataController.read(syncId, "drug", "drug_search_history");
            if (stored != null) {
                searchHistoryCache = stored;
                List<String> storedHistory = (List<String>) CacheData.convert(stored);
                if (storedHistory != null) {
                    searchHistory.addAll(storedHistory);
                }
            }
        }

        // Example: history [a, b, c] with keyword b gives [b, a, c]. An eleventh entry pushes out
        // the last one, the oldest.
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        if (searchHistory.size() > 10) {
            searchHistory.remove(searchHistory.size() - 1);
        }

        // The record is built once per presenter, unless a stored one was already loaded.
        if (searchHistoryCache == null) {
            searchHistoryCache = new CacheData();
            searchHistoryCache.setSyncId(syncId);
            searchHistoryCache.setType("drug");
            searchHistoryCache.setSubType("drug_search_history");
            searchHistoryCache.invalidate();
        }
        searchHistoryCache.save(searchHistory);
        // After the write, the stored record is read back and its id is copied onto
        // searchHistoryCache, so the next save carries that id. The result goes to a
        // NoOpSubscriber.
        CacheDataController.writeCache(searchHistoryCache).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                CacheData cacheData = CacheDataController.read(syncId, "drug", "drug_search_history");
                if (cacheData != null) {
                    searchHistoryCache.setId(cacheData.getId());
                }
                return aBoolean;
            }
        }).compose(RxUtils.<Boolean>transformer()).subscribe(new NoOpSubscriber<Boolean>());
    }

    private void loadSearchHistory() {
        // handleCache keeps the read record as searchHistoryCache so that saves reuse it, and
        // appends its keywords to searchHistory. It hands the view a copy, so later edits to
        // searchHistory do not change the shown list.
        CacheDataController.readCache(syncId, "drug", "drug_search_history")
                .compose(RxUtils.<CacheData>transformer())
                .subscribe(new NoOpSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleCache((CacheData) data);
                    }

                    public void handleCache(CacheData cacheData) {
                        super.onNext(cacheData);
                        searchHistoryCache = cacheData;

                        List<String> cacheHistory = (List<String>) CacheData.convert(cacheData);
                        if (cacheHistory != null) {
                            searchHistory.addAll(cacheHistory);
                        }
                        view.showSearchHistory(new ArrayList<>(searchHistory));
                    }
                });
    }

}
