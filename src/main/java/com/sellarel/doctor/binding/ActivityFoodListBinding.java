/*
 * Binds the food list layout: a pull-to-refresh RecyclerView inside rl_food_content, a separate
 * rl_food_empty_hint panel and an included tool_bar_image. The toolbar's ToolBarImageBinding is
 * private and contained, and invalidateAll(), hasPendingBindings() and executeBindings() each
 * forward to it. No local fields are observed and no view content is written here. Construction
 * maps the tree, tags the root and schedules the first rebind.
 */
package com.sellarel.doctor.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class ActivityFoodListBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 5: the root at 0, the include at 1 and the three views with ids at 2 to 4.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"},
            new int[]{1},
            new int[]{com.sellarel.doctor.R.layout.tool_bar_image});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_food_content, 2);
        sViewsWithIds.put(com.sellarel.doctor.R.id.prrv_food_list, 3);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_food_empty_hint, 4);
    }
    // pending rebind flags; -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    private final ToolBarImageBinding toolBar;
    private final LinearLayout rootLayout;
    public final PullToRefreshRecyclerView prrvFoodList;
    public final RelativeLayout rlFoodContent;
    public final RelativeLayout rlFoodEmptyHint;

    public ActivityFoodListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.toolBar = (ToolBarImageBinding) bindings[1];
        setContainedBinding(this.toolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Each cast must match the view class the layout uses at that slot, or construction throws
        // ClassCastException.
        this.prrvFoodList = (PullToRefreshRecyclerView) bindings[3];
        this.rlFoodContent = (RelativeLayout) bindings[2];
        this.rlFoodEmptyHint = (RelativeLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, and only full invalidation sets it.
                mDirtyFlags = 0x1L;
        }
        // Invalidates the toolbar's own flags, which mDirtyFlags does not cover.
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
        // A toolbar with pending work keeps this binding pending even after its own flags are
        // cleared.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the contained toolbar's pending bindings as part of this pass.
        executeBindingsOn(toolBar);
        // batch finished
    }
    public static ActivityFoodListBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_food_list passes. Others throw with their actual tag in
        // the message.
        if (!"layout/activity_food_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFoodListBinding(bindingComponent, view);
    }
   
}
