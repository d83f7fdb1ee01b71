/*
 * Keeps one in-memory list that grows at both ends: loadMore puts older pages in front and refresh
 * appends newer records. Every public method is synchronized on the cache, so a load never
 * interleaves with size or get.
 */
package com.sellarel.base.cache;

import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded pages of a long list kept in the local database, oldest first. Subclasses read a
 * page of records older than a given one (loadMore) and the records newer than the last one
 * (refresh).
 */
public abstract class AbstractPagingListCache<T extends BaseIdDatabaseObject> {

    public static final int PAGE_SIZE = 20;

    private final List<T> items = new ArrayList<>();

    /** Up to limit stored records older than the one with row id beforeId (null: the newest), newest first. */
    protected abstract List<T> queryOlder(Long beforeId, int limit);

    /** The stored records newer than the one with row id afterId (null: all), oldest first. */
    protected abstract List<T> queryNewer(Long afterId);

    public synchronized int size() {
        return items.size();
    }

    public synchronized T get(int position) {
        return items.get(position);
    }

    /** Puts the next older page in front; false when there was none. */
    public synchronized boolean loadMore() {
        // An empty list passes null, so the first page is the newest; otherwise the oldest loaded
        // record's id anchors the query.
        List<T> page = queryOlder(items.isEmpty() ? null : items.get(0).getId(), PAGE_SIZE);
        // queryOlder answers newest first, so inserting each record at index 0 keeps the list
        // oldest first: a page [9,8,7] before a loaded [10,11] gives [7,8,9,10,11].
        for (T item : page) {
            items.add(0, item);
        }
        return !page.isEmpty();
    }

    /** Appends what was stored after the last loaded record (the first call loads the newest page). */
    public synchronized void refresh() {
        if (items.isEmpty()) {
            loadMore();
        } else {
            // The last item is the newest loaded one, so only records stored after it are added,
            // and they arrive oldest first.
            items.addAll(queryNewer(items.get(items.size() - 1).getId()));
        }
    }

    public synchronized void clear() {
        items.clear();
    }
}
