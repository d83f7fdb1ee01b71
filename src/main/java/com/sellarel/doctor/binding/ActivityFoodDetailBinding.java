/*
 * Binds the food detail layout: an icon, text views for name, calory, suger and equivalent, a
 * RecyclerView rv_list and an included tool_bar_image. The toolbar's ToolBarImageBinding is
 * private and contained, and the three rebind methods forward to it. The base class is told to
 * observe zero local fields, and onFieldChange matches that by handling none. No view content is
 * written here; construction maps the tree, tags the root and schedules a first rebind.
 */
package com.sellarel.doctor.binding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActivityFoodDetailBinding extends
		android.databinding.ViewDataBinding {

	private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Size 8: the root at 0, the toolbar include at 1 and the six views with ids at 2 to 7.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"},
            new int[]{1},
            new int[]{com.sellarel.doctor.R.layout.tool_bar_image});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.sellarel.doctor.R.id.iv_icon, 2);
        // The view with id name is exposed as tvName.
        sViewsWithIds.put(com.sellarel.doctor.R.id.name, 3);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_calory, 4);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_suger, 5);
        sViewsWithIds.put(com.sellarel.doctor.R.id.tv_equivalent, 6);
        sViewsWithIds.put(com.sellarel.doctor.R.id.rv_list, 7);
    }
    // pending rebind flags; -1 until the first invalidation
    private long mDirtyFlags = -1L;
    // views
    public final ImageView ivIcon;
    /**
     * Kept private, so outside code can't reach the toolbar. Its rebinds are driven only through
     * this binding's methods.
     */
    private final ToolBarImageBinding toolBar;
    private final LinearLayout rootLayout;
    public final TextView tvName;
    public final RecyclerView rvList;
    public final TextView tvCalory;
    public final TextView tvEquivalent;
    public final TextView tvSuger;

    public ActivityFoodDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, which matches onFieldChange() never handling a slot.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[2];
        this.toolBar = (ToolBarImageBinding) bindings[1];
        // Registers this binding as the toolbar's container, so the toolbar is rebound within this
        // binding's pass.
        setContainedBinding(this.toolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvName = (TextView) bindings[3];
        this.rvList = (RecyclerView) bindings[7];
        this.tvCalory = (TextView) bindings[4];
        this.tvEquivalent = (TextView) bindings[6];
        this.tvSuger = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this class sets, and only a full invalidation sets it.
                mDirtyFlags = 0x1L;
        }
        // The toolbar's own flags are set separately, because they are not part of mDirtyFlags.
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
        // onFieldChange(int, Object, int) always returns false, so a toolbar change never sets a
        // flag here. It shows up only through this check.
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
        // Clearing this binding's flags doesn't clear the toolbar's. This call runs the toolbar's
        // pending work in the same pass.
        executeBindingsOn(toolBar);
        // batch finished
    }
    public static ActivityFoodDetailBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the activity_food_detail tag. Any other view throws, and the message
        // shows its actual tag.
        if (!"layout/activity_food_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFoodDetailBinding(bindingComponent, view);
    }
   
}
