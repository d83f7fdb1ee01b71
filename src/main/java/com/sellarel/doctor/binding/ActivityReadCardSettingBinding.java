/*
 * Gives the read-card settings screen typed access to its views: two card choices (each a row with
 * icon, label and triangle marker), the auto-read switch, the stored card number and the clear
 * action. mapBindings fills twelve slots from the id table, and the constructor casts each one
 * into its field and attaches the binding to the root. Nothing is bound by expression, so the
 * other methods only track a dirty flag, and the activity sets every view state itself.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for activity_read_card_setting: the two card type choices, the auto-read switch and
 * the stored card number with its clear action. The title bar is a plain include.
 */
public class ActivityReadCardSettingBinding extends ViewDataBinding {
    /**
     * Null because the title bar include is not bound, so mapBindings gets no included-layout
     * table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 are the first card's row, icon, label and triangle.
        sViewsWithIds.put(R.id.ll_card_1, 1);
        sViewsWithIds.put(R.id.iv_card1, 2);
        sViewsWithIds.put(R.id.tv_card1, 3);
        sViewsWithIds.put(R.id.iv_triangle1, 4);
        // Slots 5 to 8 repeat the same four views for the second card, so each card's parts stay
        // four slots apart.
        sViewsWithIds.put(R.id.ll_card_2, 5);
        sViewsWithIds.put(R.id.iv_card2, 6);
        sViewsWithIds.put(R.id.tv_card2, 7);
        sViewsWithIds.put(R.id.iv_triangle2, 8);
        // Slots 9 to 11 are the switch, the card number and the clear action.
        sViewsWithIds.put(R.id.rb, 9);
        sViewsWithIds.put(R.id.tv_card_number, 10);
        sViewsWithIds.put(R.id.tv_clear, 11);
    }

    public final ImageView ivCard1;
    public final ImageView ivCard2;
    public final ImageView ivTriangle1;
    public final ImageView ivTriangle2;
    public final LinearLayout llCard1;
    public final LinearLayout llCard2;
    /**
     * The auto-read switch; the activity toggles its checked state itself.
     */
    public final RadioButton rb;
    public final TextView tvCard1;
    public final TextView tvCard2;
    public final TextView tvCardNumber;
    public final TextView tvClear;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public ActivityReadCardSettingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        // Each field reads the slot that its id was given in the table; if the table is
        // renumbered, these indices must change with it.
        this.ivCard1 = (ImageView) bindings[2];
        this.ivCard2 = (ImageView) bindings[6];
        this.ivTriangle1 = (ImageView) bindings[4];
        this.ivTriangle2 = (ImageView) bindings[8];
        this.llCard1 = (LinearLayout) bindings[1];
        this.llCard2 = (LinearLayout) bindings[5];
        this.rb = (RadioButton) bindings[9];
        this.tvCard1 = (TextView) bindings[3];
        this.tvCard2 = (TextView) bindings[7];
        this.tvCardNumber = (TextView) bindings[10];
        this.tvClear = (TextView) bindings[11];
        // Stores this binding on the root so the library can look it up from the view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means pending.
            this.mDirtyFlags = 1;
        }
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
        // There are no child bindings, so the flag alone decides.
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
            // Cleared under the lock, so a concurrent invalidateAll is either covered by this pass
            // or schedules the next one.
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/activity_read_card_setting_0"; any other tag, including null, throws.
     */
    public static ActivityReadCardSettingBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/activity_read_card_setting_0".equals(view.getTag())) {
            return new ActivityReadCardSettingBinding(bindingComponent, view);
        }
        // The message shows the actual tag, which tells which layout the view came from.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
