/*
 * Keeps the measure records of one person for one module. refresh asks the server for the list,
 * turns it oldest-first into MeasureRecord objects and stores them in RecordCache, whose
 * queryOlder and queryNewer page through that in-memory list for the base list cache. prepare,
 * load, loadMore and a successful refresh each end by notifying observers. refresh needs
 * setModuleId, and setAccount unless the cache has a proxy person, to have been called first.
 */
package com.sellarel.cloud.base.controller.module.measure;

import com.sellarel.base.cache.AbstractBaseIdDBObjectListCache;
import com.sellarel.cloud.base.BasePullRefreshFragment;
import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.framework.task.Progress;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.MeasureRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * A person's records of one measure module: the cache's proxy person (a friend), else the account
 * itself. refresh fetches them from the server (/app/measureList, the module's record type); the
 * cache pages through them; getFragment(FRAGMENT_LIST) lists them. Observers hear of every change
 * of the loaded records.
 */
public class MeasureCacheController extends CacheController<MeasureCacheController.RecordCache, MeasureRecord, BasePullRefreshFragment> {

    public static final String PATH_LIST = "/app/measureList";
    /** getFragment: the pull-to-refresh list of the records. */
    public static final int FRAGMENT_LIST = 4097;

    /** The records as last fetched, oldest first; the loaded pages are read from them. */
    public static class RecordCache extends AbstractBaseIdDBObjectListCache<MeasureRecord> {

        /**
         * setFetched replaces this list as a whole. Ids are matched with equals, so indexOf gives
         * -1 for an id that is not in the list.
         */
        private final List<MeasureRecord> fetched = new ArrayList<>();

        synchronized void setFetched(List<MeasureRecord> records) {
            fetched.clear();
            fetched.addAll(records);
        }

        private int indexOf(Long id) {
            for (int i = 0; i < fetched.size(); i++) {
                if (fetched.get(i).getId().equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected List<MeasureRecord> queryOlder(Long beforeId, int limit) {
            List<MeasureRecord> out = new ArrayList<>();
            // Walks down from just below beforeId. With ids 1 to 5, a null id and limit 2 give 5,
            // 4; beforeId 4 gives 3, 2; an unknown id makes i start at -2 and gives nothing.
            for (int i = (beforeId == null ? fetched.size() : indexOf(beforeId)) - 1; i >= 0 && out.size() < limit; i--) {
                out.add(fetched.get(i));
            }
            return out;
        }

        @Override
        protected List<MeasureRecord> queryNewer(Long afterId) {
            // Everything after afterId, oldest first: afterId 3 of ids 1 to 5 gives 4, 5, and an
            // unknown id gives the whole list. The copy is needed because a subList view would
            // break once setFetched changes the list.
            return new ArrayList<>(fetched.subList(afterId == null ? 0 : indexOf(afterId) + 1, fetched.size()));
        }
    }

    private final RecordCache cache = new RecordCache();
    /**
     * java.util.Observable notifies only after setChanged, so this override sets the flag on every
     * call and observers hear each one.
     */
    private final Observable changes = new Observable() {
        @Override
        public void notifyObservers() {
            setChanged();
            super.notifyObservers();
        }
    };

    @Override
    public RecordCache getCache() {
        return cache;
    }

    public void addObserver(Observer observer) {
        changes.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        changes.deleteObserver(observer);
    }

    @Override
    public void refresh(Object progress, final TaskCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("syncid", cache.getProxyPerson() != null ? cache.getProxyPerson().getContactPersonID() : account.getId());
        params.put("type", MeasureModule.recordType(moduleId));
        ContactCacheController.call(PATH_LIST, params, (Progress) progress, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                if (code == 0) {
                    // the server lists them newest first
                    JSONArray list = ((JSONObject) data).optJSONArray("list");
                    List<MeasureRecord> records = new ArrayList<>();
                    // Reading the array from its end gives the oldest-first order that RecordCache
                    // expects. A missing "list" makes i start at -1 and stores an empty list.
                    for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
                        JSONObject o = list.optJSONObject(i);
                        MeasureRecord record = new MeasureRecord();
                        record.setId(o.optLong("id"));
                        record.setType(o.optString("type"));
                        record.setValue(o.optString("value"));
                        record.setTime(o.optLong("time"));
                        records.add(record);
                    }
                    // The cache and observers are updated before the callback, so it already sees
                    // the new records. On a non-zero code the cache is left as it was, and the
                    // callback still runs.
                    cache.setFetched(records);
                    cache.refresh();
                    changes.notifyObservers();
                }
                if (callback != null) {
                    callback.onComplete(code, data);
                }
            }
        });
    }

    /** Forgets the records of the last person. */
    @Override
    public void prepare() {
        // Emptying the fetched list makes the paging queries find nothing until the next refresh.
        cache.setFetched(new ArrayList<MeasureRecord>());
        cache.clear();
        changes.notifyObservers();
    }

    @Override
    public void load() {
        cache.refresh();
        changes.notifyObservers();
    }

    /** Loads the next older page of the fetched records. */
    public void loadMore() {
        cache.loadMore();
        changes.notifyObservers();
    }

    @Override
    public BasePullRefreshFragment getFragment(int kind) {
        // Any other kind gives null.
        return kind == FRAGMENT_LIST ? MeasureListFragment.newInstance(moduleId) : null;
    }
}
