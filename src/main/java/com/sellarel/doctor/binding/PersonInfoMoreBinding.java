/*
 * Gives typed access to the label, menu list and close button of fragment_person_info_more.
 * bind(...) checks the root tag before the constructor maps the three views into a 4-slot array
 * and casts them. After that, the dirty flag only tracks whether a rebind is due, and
 * executeBindings() clears it without touching any view.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

public class PersonInfoMoreBinding extends ViewDataBinding {


    private static final IncludedLayouts includes = null;

    /**
     * Slots 1 to 3 with the root at 0 give the size 4 passed to mapBindings(...).
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_label, 1);
        sViewsWithIds.put(R.id.rv_menu, 2);
        sViewsWithIds.put(R.id.btn_close, 3);
    }

    public final Button btnClose;
    private final LinearLayout rootLayout;
    public final RecyclerView rvMenu;
    public final TextView tvLabel;

    private long mDirtyFlags;

    public PersonInfoMoreBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(component, root, 4, includes, sViewsWithIds);
        btnClose = (Button) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        rvMenu = (RecyclerView) bindings[2];
        tvLabel = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This is also the value the constructor leaves, so hasPendingBindings() starts out
            // true.
            mDirtyFlags = 0x1;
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
        // The layout declares no variables, so no id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the base class was told there are 0 observed fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * A wrong or missing tag throws before any field is mapped.
     */
    public static PersonInfoMoreBinding bind(View view, DataBindingComponent component) {
        if (!"layout/fragment_person_info_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PersonInfoMoreBinding(component, view);
    }
}
