/*
 * Maps the ten id-bearing views of fragment_send_msg, under a ScrollView root, into typed public
 * fields. bind(View, DataBindingComponent) rejects a root with the wrong tag. The constructor
 * fills an 11-slot array through mapBindings(...), casts each slot and then requests the first
 * rebind. executeBindings() writes no view, so text, hints and the image list are all set by
 * callers through the fields.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Holds the input field, image list and add-more shortcuts of fragment_send_msg.
 * onFieldChange(int, Object, int) always returns false, so only invalidateAll() sets the dirty
 * flag.
 */
public class SendMsgBinding extends ViewDataBinding {


    private static final IncludedLayouts includes = null;

    /**
     * Slots 1 to 10 with the root at 0 make the size 11; the put(...) order has no effect, only
     * the slot each id gets.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_msg_content_hint, 1);
        sViewsWithIds.put(R.id.tv_max_count, 2);
        sViewsWithIds.put(R.id.et_input_content, 3);
        sViewsWithIds.put(R.id.rlv_Img, 4);
        sViewsWithIds.put(R.id.ll_add_more, 5);
        sViewsWithIds.put(R.id.tv_drug_use, 6);
        sViewsWithIds.put(R.id.tv_pd_prescription, 7);
        sViewsWithIds.put(R.id.tv_hd, 8);
        sViewsWithIds.put(R.id.tv_the_phrase, 9);
        sViewsWithIds.put(R.id.tv_interrogation_table, 10);
    }

    public final EditText etInputContent;
    public final LinearLayout llAddMore;
    private final ScrollView rootLayout;
    /**
     * Typed as RecyclerView, so any RecyclerView subclass the layout puts at slot 4 fits.
     */
    public final RecyclerView rlvImg;
    public final TextView tvDrugUse;
    public final TextView tvHd;
    public final TextView tvInterrogationTable;
    public final TextView tvMaxCount;
    public final TextView tvMsgContentHint;
    public final TextView tvPdPrescription;
    public final TextView tvThePhrase;

    private long mDirtyFlags;

    public SendMsgBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // invalidateAll() at the end of the constructor overwrites the -1, leaving 0x1.
        mDirtyFlags = -1;
        // A view in the layout whose type differs from its cast below makes the constructor throw
        // ClassCastException.
        Object[] bindings = mapBindings(component, root, 11, includes, sViewsWithIds);
        etInputContent = (EditText) bindings[3];
        llAddMore = (LinearLayout) bindings[5];
        rootLayout = (ScrollView) bindings[0];
        // Clears the tag that bind() checked on the root, once mapping is done.
        this.rootLayout.setTag(null);
        rlvImg = (RecyclerView) bindings[4];
        tvDrugUse = (TextView) bindings[6];
        tvHd = (TextView) bindings[8];
        tvInterrogationTable = (TextView) bindings[10];
        tvMaxCount = (TextView) bindings[2];
        tvMsgContentHint = (TextView) bindings[1];
        tvPdPrescription = (TextView) bindings[7];
        tvThePhrase = (TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flags to 0x1 under the lock, then calls requestRebind().
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // There are no included bindings, so the flag alone gives the answer.
            return mDirtyFlags != 0;
        }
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
     * Reads and clears the flags together so that hasPendingBindings() turns false.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * The tag must equal layout/fragment_send_msg_0 exactly. A null tag fails the check, and the
     * message then ends in null.
     */
    public static SendMsgBinding bind(View view, DataBindingComponent component) {
        if (!"layout/fragment_send_msg_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SendMsgBinding(component, view);
    }
}
