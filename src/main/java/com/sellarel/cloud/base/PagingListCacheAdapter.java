/*
 * Reads row count and items straight from the cache. getView reuses or creates a row for the
 * item's type, and bindView passes the item to the row's BaseViewHolder. Subclasses must set that
 * holder as each created view's tag.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.base.cache.AbstractPagingListCache;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

import java.util.Observer;

/**
 * A list adapter over an AbstractPagingListCache. Subclasses give the row type of a record, build
 * a row for a type (with its BaseViewHolder as the view's tag) and may bind it further.
 */
public abstract class PagingListCacheAdapter extends BaseAdapter implements Observer {

    protected final Context context;
    private AbstractPagingListCache<?> cache;

    public PagingListCacheAdapter(Context context) {
        this.context = context;
    }

    public void setCache(AbstractPagingListCache<?> cache) {
        this.cache = cache;
        // Redraws the list at once, so setting null empties it.
        notifyDataSetChanged();
    }

    public abstract int getMessageViewType(BaseIdDatabaseObject entity);

    public abstract View createItemView(int viewType);

    /** Shows the item in the row's holder. */
    public void bindView(View view, Object item) {
        ((BaseViewHolder) view.getTag()).fillFromItem(item);
    }

    @Override
    public int getCount() {
        // Without a cache the list has no rows, so the cache-reading methods below are not called.
        return cache == null ? 0 : cache.size();
    }

    @Override
    public Object getItem(int position) {
        return cache.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = cache.get(position).getId();
        // A record without an id falls back to its position.
        return id == null ? position : id;
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires a value from 0 to getViewTypeCount() - 1, and BaseAdapter's count is 1
        // unless a subclass overrides it.
        return getMessageViewType(cache.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused unchanged; only a new row is built for the type.
        View view = convertView != null ? convertView : createItemView(getItemViewType(position));
        // bindView reads the view's tag, so createItemView must have set a BaseViewHolder there.
        bindView(view, getItem(position));
        return view;
    }
}
