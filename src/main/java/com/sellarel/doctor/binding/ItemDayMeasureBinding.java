/*
 * Shows one DayMeasureStat as four text cells of a list row. bind() checks the root's layout tag
 * and calls the constructor, which collects the tagged views into slots by their sViewsWithIds
 * index and then marks everything invalid so the first rebind fills the row. setItem, or a
 * notifyChange on the observed item, sets a dirty bit and requests a rebind. executeBindings later
 * takes and clears the bits under the binding's lock and copies the item's strings into the views.
 * The dirty flags are the only state shared between the setter thread and the rebind, so every
 * access to them is synchronized on the binding.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.BR;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.home.model.DayMeasureStat;

/**
 * Binding for item_day_measure: the measurement statistics of one day: the day, the number of
 * people and how often blood pressure and blood sugar were measured.
 */
public class ItemDayMeasureBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings resolves only plain tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each view id maps to its index in the bindings array. Index 0 is taken by the root, so
        // the children start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_day, 1);
        sViewsWithIds.put(R.id.tv_people, 2);
        sViewsWithIds.put(R.id.tv_bp_frequency, 3);
        sViewsWithIds.put(R.id.tv_bs_frequency, 4);
    }

    public final TextView tvBpFrequency;
    public final TextView tvBsFrequency;
    public final TextView tvDay;
    public final TextView tvPeople;
    private final LinearLayout rootLayout;
    private DayMeasureStat mItem;
    /**
     * Bit 0x1: the item or one of its properties changed; bit 0x2: everything is invalid.
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public ItemDayMeasureBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field: the item, registered under id 0 in setItem.
        super(bindingComponent, root, 1);
        // 5 is the highest index, 4, plus one for the root at 0. A smaller count would leave
        // tv_bs_frequency without a slot.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        this.tvBpFrequency = (TextView) bindings[3];
        this.tvBsFrequency = (TextView) bindings[4];
        this.tvDay = (TextView) bindings[1];
        this.tvPeople = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, which also drops the initial -1. 0x2 alone still passes
            // the 0x3 mask test in executeBindings.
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
            setItem((DayMeasureStat) variable);
            return true;
        }
        return false;
    }

    /**
     * Shows the given row model; the views are updated on the next rebind.
     */
    public void setItem(DayMeasureStat item) {
        // Makes the new item observed field 0, replacing any earlier registration on that id, so
        // only the current item's notifications reach onFieldChange.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear that its item variable changed. The views themselves wait
        // for the rebind below.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    public DayMeasureStat getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the item; a change of all its properties (notifyChange) rebinds.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            // True makes the base class schedule a rebind. Changes of a single property return
            // false and leave the row as it is.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under one lock keeps a bit that setItem sets during the view
            // updates; it survives for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        DayMeasureStat item = mItem;
        String itemDay = null;
        String itemPeople = null;
        String itemBpFrequency = null;
        String itemBsFrequency = null;
        // Skips the pass when nothing changed. Example: two setItem calls before one rebind leave
        // just 0x1, and a single pass shows the second item.
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        // A null item clears the row.
        if (item != null) {
            // The item's public fields are shown as they are, with no formatting.
            itemDay = item.day;
            itemPeople = item.people;
            itemBpFrequency = item.bpFrequency;
            itemBsFrequency = item.bsFrequency;
        }
        this.tvDay.setText(itemDay);
        this.tvPeople.setText(itemPeople);
        this.tvBpFrequency.setText(itemBpFrequency);
        this.tvBsFrequency.setText(itemBsFrequency);
    }

    /**
     * Accepts only a root tagged "layout/item_day_measure_0"; any other tag, including null, throws.
     */
    public static ItemDayMeasureBinding bind(View view, DataBindingComponent bindingComponent) {
        // Calling equals on the literal makes a null tag compare false instead of throwing
        // NullPointerException.
        if ("layout/item_day_measure_0".equals(view.getTag())) {
            return new ItemDayMeasureBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
