/*
 * Binds the patient active layout: a root LinearLayout with an included tool_bar_image and a
 * FrameLayout with id fragment. The toolbar's ToolBarImageBinding is public, contained, and
 * observed as local field 0. Its changes set bit 0x1, while a full invalidation sets 0x2.
 * invalidateAll(), hasPendingBindings() and executeBindings() each forward to the toolbar, and no
 * view content is written here.
 */
package com.sellarel.doctor.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActivityPatientActiveBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 3: the root at 0, the toolbar include at 1 and the fragment view at 2.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"},
            new int[]{1},
            new int[]{com.sellarel.doctor.R.layout.tool_bar_image});
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with id fragment is exposed as fragmentContainer.
        sViewsWithIds.put(com.sellarel.doctor.R.id.fragment, 2);
    }
    // pending rebind flags; -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    public final FrameLayout fragmentContainer;
    private final LinearLayout rootLayout;
    public final ToolBarImageBinding toolBar;

    public ActivityPatientActiveBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 counts observed local fields. It must match the localFieldId cases in
        // onFieldChange(int, Object, int).
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.fragmentContainer = (FrameLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked on the root. A second bind() on the same view
        // therefore throws.
        this.rootLayout.setTag(null);
        this.toolBar = (ToolBarImageBinding) bindings[1];
        // Makes this binding the toolbar's container, so the toolbar is rebound within this
        // binding's pass.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks full invalidation and 0x1 marks a toolbar change. Either bit alone
                // keeps hasPendingBindings() true.
                mDirtyFlags = 0x2L;
        }
        // The toolbar's own flags are set separately, since they are not part of mDirtyFlags.
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolBar.hasPendingBindings()) {
            return true;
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
        // Slot 0 is the toolbar. Any other localFieldId reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((ToolBarImageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarImageBinding ToolBar, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true. Other field ids leave the flags unchanged.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings inside this pass.
        executeBindingsOn(toolBar);
        // batch finished
    }
    public static ActivityPatientActiveBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_patient_active passes. Others throw, and the message
        // names the tag found.
        if (!"layout/activity_patient_active_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPatientActiveBinding(bindingComponent, view);
    }
   
}
