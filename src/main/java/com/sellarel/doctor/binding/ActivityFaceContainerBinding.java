/*
 * Binds the face container layout: a root LinearLayout holding an included tool_bar_image and a
 * FrameLayout with id fragment. The included layout gets its own ToolBarImageBinding, registered
 * as a contained binding. invalidateAll() and hasPendingBindings() forward to it, and
 * executeBindings() runs its pending work. The toolbar is also the single observed local field, in
 * slot 0. A change to it sets bit 0x1, while a full invalidation sets 0x2.
 */
package com.sellarel.doctor.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActivityFaceContainerBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include is declared on root slot 0 and placed at array slot 1. The size 3 counts the
        // root, that include and the fragment view at slot 2.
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

    public ActivityFaceContainerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields. It matches the single localFieldId case
        // (0) handled in onFieldChange(int, Object, int).
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.fragmentContainer = (FrameLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolBar = (ToolBarImageBinding) bindings[1];
        // Makes this binding the toolbar's container, so the toolbar is rebound as part of this
        // binding's pass.
        setContainedBinding(this.toolBar);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidation and bit 0x1 is left to onChangeToolBar. Either
                // bit alone makes hasPendingBindings() true.
                mDirtyFlags = 0x2L;
        }
        // The toolbar keeps its own flags, so it is invalidated separately before this binding's
        // rebind is scheduled.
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
        // Slot 0 is the toolbar. Any other localFieldId is not observed and reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((ToolBarImageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarImageBinding ToolBar, int fieldId) {
        // Only fieldId 0 marks this binding dirty and returns true. Other field ids return false,
        // and the flags stay as they were.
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
        // The contained toolbar runs its pending bindings inside this pass rather than on its own.
        executeBindingsOn(toolBar);
        // batch finished
    }
    public static ActivityFaceContainerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Since the constructor clears that tag, an already
        // bound root also fails here.
        if (!"layout/activity_face_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFaceContainerBinding(bindingComponent, view);
    }
   
}
