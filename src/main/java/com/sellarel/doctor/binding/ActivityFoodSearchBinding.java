/*
 * Binds the food search layout, and all of its views are reached through mapBindings. The layout
 * has a search row with an icon, a CleanableEditText and a delete ImageView. Below it is a content
 * area with a food list and its empty-hint panel, a food category list, and an included
 * tool_bar_image. The toolbar's ToolBarImageBinding is private and contained, so invalidation,
 * pending checks and rebinds all pass through this class to it. No variables or local fields are
 * observed, and the rebind pass writes no view content.
 */
package com.sellarel.doctor.binding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellarel.widget.CleanableEditText;

public class ActivityFoodSearchBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 10: the root at 0, the toolbar include at 1 and eight views with ids at 2 to 9.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"},
            new int[]{1},
            new int[]{com.sellarel.doctor.R.layout.tool_bar_image});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.sellarel.doctor.R.id.iv_icon_search, 2);
        // ce_search_food sits at slot 3, and the constructor casts it to CleanableEditText. The
        // layout must use that class there, or construction throws ClassCastException.
        sViewsWithIds.put(com.sellarel.doctor.R.id.ce_search_food, 3);
        sViewsWithIds.put(com.sellarel.doctor.R.id.iv_delete, 4);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rl_food_content, 5);
        sViewsWithIds.put(com.sellarel.doctor.R.id.ll_food_list, 6);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rv_food_list, 7);
        sViewsWithIds.put(com.sellarel.doctor.R.id.ll_food_empty_hint, 8);
        // rv_food_category_list is at slot 9, the last one, which is why the array holds 10
        // entries.
        sViewsWithIds.put(com.sellarel.doctor.R.id.rv_food_category_list, 9);
    }
    // pending rebind flags; -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    public final CleanableEditText ceSearchFood;
    public final ImageView ivDelete;
    public final ImageView ivIconSearch;
    public final LinearLayout llFoodEmptyHint;
    public final LinearLayout llFoodList;
    private final ToolBarImageBinding toolBar;
    private final LinearLayout rootLayout;
    public final RelativeLayout rlFoodContent;
    public final RecyclerView rvFoodCategoryList;
    public final RecyclerView rvFoodList;

    public ActivityFoodSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count passed here must stay in step with the highest slot in sViewsWithIds. A new id
        // at slot 10 would also need this raised to 11.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ceSearchFood = (CleanableEditText) bindings[3];
        this.ivDelete = (ImageView) bindings[4];
        this.ivIconSearch = (ImageView) bindings[2];
        this.llFoodEmptyHint = (LinearLayout) bindings[8];
        this.llFoodList = (LinearLayout) bindings[6];
        this.toolBar = (ToolBarImageBinding) bindings[1];
        // Registers this binding as the toolbar's container, so the toolbar is rebound within this
        // binding's pass.
        setContainedBinding(this.toolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked on the root. A second bind() on the same view
        // therefore throws.
        this.rootLayout.setTag(null);
        this.rlFoodContent = (RelativeLayout) bindings[5];
        this.rvFoodCategoryList = (RecyclerView) bindings[9];
        this.rvFoodList = (RecyclerView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // A single bit, set only by full invalidation.
                mDirtyFlags = 0x1L;
        }
        // The toolbar has separate flags, so it must be invalidated on its own for its bindings to
        // run again.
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
        // The included toolbar's pending state is folded in here. It is the only way a toolbar
        // change becomes visible, because onFieldChange(int, Object, int) returns false.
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
            // Zeroing under the lock makes hasPendingBindings() drop to false for this binding as
            // soon as the pass starts.
            mDirtyFlags = 0;
        }
        // Runs the toolbar's pending work within this pass.
        executeBindingsOn(toolBar);
        // batch finished
    }
    public static ActivityFoodSearchBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_food_search is accepted. Others throw, and the message
        // names the tag found.
        if (!"layout/activity_food_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFoodSearchBinding(bindingComponent, view);
    }
   
}
