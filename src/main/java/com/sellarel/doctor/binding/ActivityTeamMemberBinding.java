/*
 * Binds the team member screen, mapping the root and the included tool_bar_image bar into two
 * slots. The constructor casts the bar's binding and registers it as a child. Each of
 * invalidateAll, hasPendingBindings and executeBindings first handles this binding's dirty flag
 * and then passes the call on to the bar binding, so host and bar are invalidated, checked and
 * executed together.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.doctor.R;

/**
 * Binding for activity_team_member: the included tool_bar_image bar above a fragment container
 * (id fragment) that hosts the team member page.
 */
public class ActivityTeamMemberBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized 2 for the root in slot 0 and the include in slot 1, the same count that
        // mapBindings receives.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The included tool_bar_image root is a direct child of the root, so it is registered
        // under the root index 0 and lands in slot 1.
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"}, new int[]{1},
                new int[]{R.layout.tool_bar_image});
        // Left empty: the fragment container has no slot, so only the root and the include are
        // mapped.
        sViewsWithIds = new SparseIntArray();
    }

    /**
     * Child binding of the included bar, through which the bar's views are reached.
     */
    public final ToolBarImageBinding actionbar;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public ActivityTeamMemberBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // Slot 1 holds the include's binding rather than a view, hence the cast to
        // ToolBarImageBinding.
        this.actionbar = (ToolBarImageBinding) bindings[1];
        // Registers the bar's binding with the base class as a child.
        setContainedBinding(this.actionbar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so the library can find it later.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Called outside the lock; the child guards its own flags.
        this.actionbar.invalidateAll();
        // Defers the pass to a later frame.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included bar counts as pending here too.
        return this.actionbar.hasPendingBindings();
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
            // Cleared under the lock, so a concurrent invalidateAll is either covered now or
            // schedules another pass.
            this.mDirtyFlags = 0;
        }
        // Executes the bar's pending bindings within the same pass.
        executeBindingsOn(this.actionbar);
    }

    /**
     * Accepts only a root tagged "layout/activity_team_member_0"; any other tag, including null, throws.
     */
    public static ActivityTeamMemberBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_team_member_0".equals(view.getTag())) {
            return new ActivityTeamMemberBinding(bindingComponent, view);
        }
        // The message includes the actual tag, so a view from another layout is easy to spot.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
