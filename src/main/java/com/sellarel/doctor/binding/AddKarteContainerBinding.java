package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.doctor.R;

public class AddKarteContainerBinding extends ViewDataBinding {


    /**
     * Sized 3 to match the slot count the constructor passes to mapBindings(...). Its slot 1 holds
     * the included tool_bar_image, which the constructor casts to ToolBarImageBinding, so both
     * places must change together.
     */
    private static final IncludedLayouts includes;
    private static final SparseIntArray sViewsWithIds;

    static {
        includes = new IncludedLayouts(3);
        includes.setIncludes(0, new String[]{"tool_bar_image"}, new int[]{1}, new int[]{R.layout.tool_bar_image});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment, 2);
    }

    public final FrameLayout fragment;
    public final ToolBarImageBinding toolBar;
    private final LinearLayout rootLayout;
    private long mDirtyFlags;

    public AddKarteContainerBinding(DataBindingComponent component, View root) {
        // Passes 1 where the other bindings pass 0. Local field id 0, the tool bar, is the only
        // one that onFieldChange(int, Object, int) handles.
        super(component, root, 1);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(component, root, 3, includes, sViewsWithIds);
        fragment = (FrameLayout) bindings[2];
        rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        toolBar = (ToolBarImageBinding) bindings[1];
        setContainedBinding(toolBar);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // invalidateAll() sets bit 0x2 and onChangeToolBar sets bit 0x1, so a tool bar change
            // after this leaves the flags at 0x3.
            mDirtyFlags = 2l;
        }
        toolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This check runs after the lock is released, so a clean container still reports pending
        // work while the tool bar does.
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
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarImageBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 marks the container dirty. Any other id returns false and leaves the flags
     * unchanged.
     */
    private boolean onChangeToolBar(ToolBarImageBinding ToolBar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolBar);
    }

    public static AddKarteContainerBinding bind(View view, DataBindingComponent component) {
        if (!"layout/activity_add_karte_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new AddKarteContainerBinding(component, view);
    }

}
