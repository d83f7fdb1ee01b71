/*
 * Holds typed references to the views of a tab-host fragment layout that declares no bound
 * variables. The constructor resolves the views once through mapBindings, casts each array slot to
 * its field, tags the root with this binding and calls invalidateAll. executeBindings later only
 * clears the dirty flag, so hasPendingBindings is true from construction until the first rebind
 * pass.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.app.FragmentTabHost;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.doctor.R;

public class DoctorTeamManageFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its slot in the array that mapBindings fills; slot 0 is the root, so four
     * ids need an array of 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout containerHome;
    public final FrameLayout realtabcontent;
    public final FrameLayout tabcontent;
    public final FragmentTabHost tabhost;
    private long mDirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.container_home, 1);
        sViewsWithIds.put(R.id.realtabcontent, 2);
        // These two ids come from the platform's android.R, so the layout has to declare the tab
        // host and its content frame with those framework ids.
        sViewsWithIds.put(android.R.id.tabhost, 3);
        sViewsWithIds.put(android.R.id.tabcontent, 4);
    }

    public DoctorTeamManageFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.containerHome = (LinearLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the root's plain tag means a later bind on the same view finds null and throws.
        this.rootLayout.setTag(null);
        this.realtabcontent = (FrameLayout) bindings[2];
        this.tabcontent = (FrameLayout) bindings[4];
        this.tabhost = (FragmentTabHost) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
            return false;
        }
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static DoctorTeamManageFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_doctor_team_manage_0".equals(view.getTag())) {
            return new DoctorTeamManageFragmentBinding(bindingComponent, view);
        }
        // Reached for any other tag, including null.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
