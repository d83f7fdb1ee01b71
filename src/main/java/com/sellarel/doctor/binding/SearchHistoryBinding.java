/*
 * Gives direct access to the container and the text of one item_search_history row. bind() checks
 * the layout tag, and the constructor maps both views by id, clears the tag and registers itself
 * on the root. invalidateAll schedules an executeBindings that only resets the dirty flag, so
 * callers set the history text themselves.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * A past drug search term row of item_search_history.
 */
public class SearchHistoryBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    /**
     * Two ids in slots 1 and 2, plus the root in slot 0, give the count of 3 passed to
     * mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_history_search, 1);
        sViewsWithIds.put(R.id.tv_history, 2);
    }

    public final LinearLayout itemHistorySearch;
    public final TextView tvHistory;

    private long mDirtyFlags;

    public SearchHistoryBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(component, root, 3, includes, sViewsWithIds);
        itemHistorySearch = (LinearLayout) bindings[1];
        tvHistory = (TextView) bindings[2];
        // With the tag cleared, any later bind() on this view fails the tag check.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the super call registered no observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static SearchHistoryBinding bind(View view, DataBindingComponent component) {
        if (!"layout/item_search_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchHistoryBinding(component, view);
    }
}
