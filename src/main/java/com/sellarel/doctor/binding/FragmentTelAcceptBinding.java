/*
 * Gives the accept page of a phone consult typed access to its date row, time row and send text,
 * found once when the binding is built. The slot table maps five ids to slots 1 to 5, and the
 * constructor fills them in one walk of the view tree and casts them into final fields. The dirty
 * flag only tracks whether the empty executeBindings() has run. Showing the chosen date and time
 * in tvDate and tvTime is left to the code holding the binding.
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
 * Binding for fragment_tel_accept: the date and time rows of the new call time and the send
 * button.
 */
public class FragmentTelAcceptBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each row and its text have separate slots, e.g. date_layout is 1 and tv_date is 2, so
        // both the row and its text can be reached.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_layout, 1);
        sViewsWithIds.put(R.id.tv_date, 2);
        sViewsWithIds.put(R.id.time_layout, 3);
        sViewsWithIds.put(R.id.tv_time, 4);
        sViewsWithIds.put(R.id.tv_send, 5);
    }

    public final LinearLayout dateLayout;
    public final LinearLayout timeLayout;
    public final TextView tvDate;
    public final TextView tvSend;
    public final TextView tvTime;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public FragmentTelAcceptBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        // dateLayout and timeLayout read slots 1 and 3; the text views in between read 2, 4 and 5.
        this.dateLayout = (LinearLayout) bindings[1];
        this.timeLayout = (LinearLayout) bindings[3];
        this.tvDate = (TextView) bindings[2];
        this.tvSend = (TextView) bindings[5];
        this.tvTime = (TextView) bindings[4];
        // Stores this binding on the root for later lookup from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Set under the same lock executeBindings() uses to clear it, since a long write need
            // not be atomic.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so no id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flag: no expressions are bound, so the views keep what callers set.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/fragment_tel_accept_0"; any other tag, including null, throws.
     */
    public static FragmentTelAcceptBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_tel_accept_0".equals(view.getTag())) {
            return new FragmentTelAcceptBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
