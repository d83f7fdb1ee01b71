/*
 * Binds the Karte layout: an included tool_bar_image, an ll_add_record LinearLayout and a
 * FrameLayout with id fragment. The toolbar's ToolBarImageBinding is public, contained, and the
 * single observed local field in slot 0. A toolbar change sets bit 0x1, while a full invalidation
 * sets 0x2. invalidateAll(), hasPendingBindings() and executeBindings() forward to the toolbar,
 * and no view content is written here.
 */
package com.sellarel.doctor.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActivityKarteBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 4: the root at 0, the include at 1, ll_add_record at 2 and fragment at 3.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"},
            new int[]{1},
            new int[]{com.sellarel.doctor.R.layout.tool_bar_image});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.sellarel.doctor.R.id.ll_add_record, 2);
        // The view with id fragment is exposed as fragmentContainer.
        sViewsWithIds.put(com.sellarel.doctor.R.id.fragment, 3);
    }
    // pending rebind flags; -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    public final FrameLayout fragmentContainer;
    public final LinearLayout llAddRecord;
    private final LinearLayout rootLayout;
    public final ToolBarImageBinding toolBar;

    public ActivityKarteBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed local field, handled as localFieldId 0 in onFieldChange(int, Object, int).
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.fragmentContainer = (FrameLayout) bindings[3];
        this.llAddRecord = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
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
                // Bit 0x2 marks a full invalidation, while bit 0x1 is reserved for toolbar changes
                // from onChangeToolBar.
                mDirtyFlags = 0x2L;
        }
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
        // Slot 0 is the toolbar. Any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeToolBar((ToolBarImageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolBar(ToolBarImageBinding ToolBar, int fieldId) {
        // Only fieldId 0 ORs in bit 0x1 and returns true. Other fields return false and leave the
        // flags alone.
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
        // Runs the contained toolbar's pending work within this pass.
        executeBindingsOn(toolBar);
        // batch finished
    }
    public static ActivityKarteBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_karte passes. Others throw with their actual tag in the
        // message.
        if (!"layout/activity_karte_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityKarteBinding(bindingComponent, view);
    }
   
}
