/*
 * Shows one MeasureRecord as a row: avatar, nickname, measurement time, blood pressure and blood
 * sugar. bind() validates the root tag. The constructor resolves the five tagged views and marks
 * everything invalid for the first pass. setItem and the item's whole-object notifications only
 * set a dirty bit and request a rebind. executeBindings, run later by the base class, takes and
 * clears the bits under the binding's lock and writes every view from the current item. All
 * synchronization is on the binding itself and covers only mDirtyFlags.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.BR;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.home.adapter.HomeAdapter;
import com.sellarel.doctor.team.home.model.MeasureRecord;

/**
 * Binding for item_month_measure: one patient who measured this month, with avatar, nickname,
 * time of the last measurement and the blood pressure and blood sugar readings. The avatar goes
 * through HomeAdapter.loadImage.
 */
public class ItemMonthMeasureBinding extends ViewDataBinding {
    /**
     * No included layouts are declared for this row.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The five children get indices 1 to 5 in layout order. The root keeps index 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_nickname, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
        sViewsWithIds.put(R.id.tv_bp, 4);
        sViewsWithIds.put(R.id.tv_bs, 5);
    }

    public final ImageView ivAvatar;
    public final TextView tvBp;
    public final TextView tvBs;
    public final TextView tvNickname;
    public final TextView tvTime;
    private final LinearLayout rootLayout;
    private MeasureRecord mItem;
    /**
     * Bit 0x1: the item or one of its properties changed; bit 0x2: everything is invalid.
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public ItemMonthMeasureBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: the item, registered under id 0 in setItem.
        super(bindingComponent, root, 1);
        // 6 slots are the five children plus the root. Dropping a view from sViewsWithIds would
        // leave its field null.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        this.ivAvatar = (ImageView) bindings[1];
        // The text fields are filled by slot number: blood pressure from 4, blood sugar from 5,
        // nickname from 2 and time from 3.
        this.tvBp = (TextView) bindings[4];
        this.tvBs = (TextView) bindings[5];
        this.tvNickname = (TextView) bindings[2];
        this.tvTime = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-invalidation bit, discarding any pending item bit; both lead to
            // the same full refresh.
            this.mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.item) {
            setItem((MeasureRecord) variable);
            return true;
        }
        return false;
    }

    /**
     * Shows the given row model; the views are updated on the next rebind.
     */
    public void setItem(MeasureRecord item) {
        // Registers the new item under local id 0. This replaces the observer on any previous
        // item, so a stale record cannot trigger rebinds.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding about the new item value.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public MeasureRecord getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the item; a change of all its properties (notifyChange) rebinds.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            // Reports the change as handled, which makes the base class request a rebind.
            // Per-property notifications return false and are dropped.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Bits are captured and reset atomically under the lock. A bit set by a concurrent
            // setItem after this point survives for the following pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MeasureRecord item = mItem;
        String itemAvatar = null;
        String itemNickname = null;
        String itemTime = null;
        String itemBp = null;
        String itemBs = null;
        // With neither 0x1 nor 0x2 set, the pass leaves all five views as they are.
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        // A null item clears the row.
        if (item != null) {
            // Values come from the item's getters and are shown as they are, without parsing or
            // units.
            itemAvatar = item.getAvatar();
            itemNickname = item.getNickname();
            itemTime = item.getTime();
            itemBp = item.getBp();
            itemBs = item.getBs();
        }
        // HomeAdapter.loadImage is called on every pass that gets this far, also with a null URL
        // when the row is cleared.
        HomeAdapter.loadImage(this.ivAvatar, itemAvatar);
        this.tvNickname.setText(itemNickname);
        this.tvTime.setText(itemTime);
        this.tvBp.setText(itemBp);
        this.tvBs.setText(itemBs);
    }

    /**
     * Accepts only a root tagged "layout/item_month_measure_0"; any other tag, including null, throws.
     */
    public static ItemMonthMeasureBinding bind(View view, DataBindingComponent bindingComponent) {
        // equals runs on the literal, so an untagged view gets false and then the exception below,
        // not a NullPointerException.
        if ("layout/item_month_measure_0".equals(view.getTag())) {
            return new ItemMonthMeasureBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
