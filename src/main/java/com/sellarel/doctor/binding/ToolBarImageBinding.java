/*
 * Gives screens typed references to the four views of the tool_bar_image title bar. bind() checks
 * the layout tag, and the constructor finds each view by id through mapBindings, casts it into a
 * public field, clears the tag and registers itself on the root. No data is bound from the layout:
 * executeBindings only clears the dirty flag that invalidateAll set.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for the title bar layout tool_bar_image: a back/left image button, a centred title,
 * a right image button and a right text action. Screens include it and fill the views themselves.
 */
public class ToolBarImageBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each id to a slot. actionbar_right_text in slot 4 is the highest, so mapBindings gets a
     * count of 5. ToolBarImgTextTextBinding uses the same ids but casts slot 3 to a different
     * class, so each binding must only wrap its own layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_left, 1);
        sViewsWithIds.put(R.id.actionbar_title, 2);
        sViewsWithIds.put(R.id.actionbar_right, 3);
        sViewsWithIds.put(R.id.actionbar_right_text, 4);
    }

    public final ImageButton actionbarLeft;
    public final ImageButton actionbarRight;
    public final TextView actionbarRightText;
    public final TextView actionbarTitle;
    private final RelativeLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public ToolBarImageBinding(DataBindingComponent bindingComponent, View root) {
        // No fields are observed, so onFieldChange has nothing to track.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        this.actionbarLeft = (ImageButton) bindings[1];
        // actionbar_right is an ImageButton in this layout; a layout that puts a TextView under
        // this id fails this cast.
        this.actionbarRight = (ImageButton) bindings[3];
        this.actionbarRightText = (TextView) bindings[4];
        this.actionbarTitle = (TextView) bindings[2];
        // Lets the library find this binding again from the root view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Asks the library to run executeBindings later; until that happens, hasPendingBindings
        // reports true.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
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

    /**
     * Only clears the dirty flag: no expressions are bound, so the views keep what callers set.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/tool_bar_image_0"; any other tag, including null, throws.
     */
    public static ToolBarImageBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/tool_bar_image_0".equals(view.getTag())) {
            return new ToolBarImageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
