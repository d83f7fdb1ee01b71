/*
 * Data-binding class for the activity_patient_search layout. It exposes the search icon,
 * CleanableEditText, delete icon, cancel text, result layout with its RecyclerView, empty layout
 * and create button as final fields. With no includes and no variables, the dirty flag is the only
 * state, and executeBindings just resets it.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.widget.CleanableEditText;

public class PatientSearchBinding extends ViewDataBinding {
    /**
     * Null because the layout has no include tags to map.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Each view id maps to its slot in the bindings array, 1 through 8; slot 0 is left for the
     * root.
     */
    private static final SparseIntArray viewIds = new SparseIntArray();
    public final Button btnCreate;
    public final CleanableEditText searchEditText;
    public final ImageView deleteIcon;
    public final ImageView searchIcon;
    public final RelativeLayout emptyLayout;
    public final RelativeLayout resultLayout;
    public final RecyclerView listView;
    public final TextView cancelText;
    private long dirtyFlags = -1;

    private final LinearLayout rootLayout;
    static {
        viewIds.put(R.id.iv_icon_search, 1);
        viewIds.put(R.id.ce_search_patient, 2);
        viewIds.put(R.id.iv_delete, 3);
        viewIds.put(R.id.tv_cancel, 4);
        viewIds.put(R.id.rl_result, 5);
        viewIds.put(R.id.rv_list, 6);
        viewIds.put(R.id.rl_empty, 7);
        viewIds.put(R.id.btn_create, 8);
    }

    public PatientSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root plus the eight ids in viewIds. Adding a view to viewIds means
        // raising this count as well.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewIds);
        this.btnCreate = (Button) bindings[8];
        this.searchEditText = (CleanableEditText) bindings[2];
        this.deleteIcon = (ImageView) bindings[3];
        this.searchIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked before the binding is attached to the root.
        this.rootLayout.setTag(null);
        this.emptyLayout = (RelativeLayout) bindings[7];
        this.resultLayout = (RelativeLayout) bindings[5];
        this.listView = (RecyclerView) bindings[6];
        this.cancelText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the binding dirty and schedules a pass through requestRebind; with no includes,
     * nothing else is invalidated.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists only while the flag is non-zero; there is no child binding to ask.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so no id is accepted.
        return false;
    }

    /**
     * No observable fields are bound, so no change ever requires a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the dirty flag is cleared, since no expressions are bound to any view.
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/activity_patient_search_0"; any other tag, including
     * null, throws a RuntimeException that shows the tag.
     */
    public static PatientSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_patient_search_0".equals(view.getTag())) {
            return new PatientSearchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
