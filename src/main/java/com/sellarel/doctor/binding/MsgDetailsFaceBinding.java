/*
 * Binds the 28 id-bearing views of the fragment_msg_details_face layout to typed public fields.
 * bind(View, DataBindingComponent) checks the root tag, the constructor maps every view into a
 * 29-slot array through sViewsWithIds and casts each slot, and invalidateAll() then leaves one
 * dirty bit that executeBindings() clears. The flags are guarded by the binding's own monitor. The
 * binding sets no text or state on the mapped views, so what they show is set by code that holds
 * these fields.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.widget.FullRecyclerView;
import com.sellarel.widget.MyScrollView;

/**
 * Keeps typed references to the views of fragment_msg_details_face, all filled once in the
 * constructor. onFieldChange(int, Object, int) always returns false, so no field change ever
 * marks this binding dirty.
 */
public class MsgDetailsFaceBinding extends ViewDataBinding {


    /**
     * There are no included layouts, so mapBindings(...) receives null here and only the id table
     * decides the slots.
     */
    private static final IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot in the array that mapBindings(...) returns. The highest slot,
     * 28, plus the root at slot 0 gives the 29 passed in the constructor. A new id needs a slot
     * here, a larger array size and a matching field cast.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.ll_content, 2);
        sViewsWithIds.put(R.id.rl_head, 3);
        sViewsWithIds.put(R.id.iv_icon, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
        sViewsWithIds.put(R.id.tv_last_reply_time, 6);
        sViewsWithIds.put(R.id.tv_reply_state, 7);
        sViewsWithIds.put(R.id.tv_content, 8);
        sViewsWithIds.put(R.id.rlv_replay, 9);
        sViewsWithIds.put(R.id.ll_face_content, 10);
        sViewsWithIds.put(R.id.btn_refuse_subscribe, 11);
        sViewsWithIds.put(R.id.btn_accept_subscribe, 12);
        sViewsWithIds.put(R.id.rl_close, 13);
        sViewsWithIds.put(R.id.tv_close_msg, 14);
        sViewsWithIds.put(R.id.rl_msg_disposed, 15);
        sViewsWithIds.put(R.id.tv_msg_disposed, 16);
        sViewsWithIds.put(R.id.ll_send, 17);
        sViewsWithIds.put(R.id.iv_fn_more, 18);
        sViewsWithIds.put(R.id.et_doctor_suggest, 19);
        sViewsWithIds.put(R.id.btn_send, 20);
        sViewsWithIds.put(R.id.ll_add_more, 21);
        sViewsWithIds.put(R.id.view_div_3, 22);
        sViewsWithIds.put(R.id.tv_the_phrase, 23);
        sViewsWithIds.put(R.id.tv_drug_use, 24);
        sViewsWithIds.put(R.id.tv_interrogation_table, 25);
        sViewsWithIds.put(R.id.tv_pd_prescription, 26);
        sViewsWithIds.put(R.id.tv_hd, 27);
        sViewsWithIds.put(R.id.tv_pic, 28);
    }

    /**
     * Each public field is final and set once from its slot, so it refers to the same view for the
     * life of the binding.
     */
    public final Button btnAcceptSubscribe;
    public final Button btnRefuseSubscribe;
    /**
     * Declared as TextView, so the cast in the constructor accepts any TextView subclass at slot
     * 20, a Button included.
     */
    public final TextView btnSend;
    public final EditText etDoctorSuggest;
    public final ImageView ivFnMore;
    public final RoundedImageView ivIcon;
    public final LinearLayout llAddMore;
    public final LinearLayout llContent;
    public final LinearLayout llFaceContent;
    public final LinearLayout llSend;
    /**
     * Slot 0 is the layout root; it stays private and is used only to clear its tag.
     */
    private final RelativeLayout rootLayout;
    public final RelativeLayout rlClose;
    public final RelativeLayout rlHead;
    public final RelativeLayout rlMsgDisposed;
    public final FullRecyclerView rlvReplay;
    public final MyScrollView scrollView;
    public final TextView tvCloseMsg;
    public final TextView tvContent;
    public final TextView tvDrugUse;
    public final TextView tvHd;
    public final TextView tvInterrogationTable;
    public final TextView tvLastReplyTime;
    public final TextView tvMsgDisposed;
    public final TextView tvName;
    public final TextView tvPdPrescription;
    public final TextView tvPic;
    public final TextView tvReplyState;
    public final TextView tvThePhrase;
    public final View viewDiv3;
    /**
     * Bit 0x1 means a rebind is pending and 0 means none; it is read and written only inside
     * synchronized (this).
     */
    private long mDirtyFlags;

    public MsgDetailsFaceBinding(DataBindingComponent component, View root) {
        // The 0 tells the base class that this binding observes no fields, which is why
        // onFieldChange(...) has no case to handle.
        super(component, root, 0);
        // Every bit is set until invalidateAll() below narrows the flags to 0x1.
        mDirtyFlags = -1L;
        // Walks the view tree from root and stores each view whose id is in sViewsWithIds at its
        // slot. A view whose type differs from its cast below makes the constructor throw
        // ClassCastException.
        Object[] bindings = mapBindings(component, root, 29, includes, sViewsWithIds);
        btnAcceptSubscribe = (Button) bindings[12];
        btnRefuseSubscribe = (Button) bindings[11];
        btnSend = (TextView) bindings[20];
        etDoctorSuggest = (EditText) bindings[19];
        ivFnMore = (ImageView) bindings[18];
        ivIcon = (RoundedImageView) bindings[4];
        llAddMore = (LinearLayout) bindings[21];
        llContent = (LinearLayout) bindings[2];
        llFaceContent = (LinearLayout) bindings[10];
        llSend = (LinearLayout) bindings[17];
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag, the one bind() compared, once the slots are mapped.
        this.rootLayout.setTag(null);
        rlClose = (RelativeLayout) bindings[13];
        rlHead = (RelativeLayout) bindings[3];
        rlMsgDisposed = (RelativeLayout) bindings[15];
        rlvReplay = (FullRecyclerView) bindings[9];
        scrollView = (MyScrollView) bindings[1];
        tvCloseMsg = (TextView) bindings[14];
        tvContent = (TextView) bindings[8];
        tvDrugUse = (TextView) bindings[24];
        tvHd = (TextView) bindings[27];
        tvInterrogationTable = (TextView) bindings[25];
        tvLastReplyTime = (TextView) bindings[6];
        tvMsgDisposed = (TextView) bindings[16];
        tvName = (TextView) bindings[5];
        tvPdPrescription = (TextView) bindings[26];
        tvPic = (TextView) bindings[28];
        tvReplyState = (TextView) bindings[7];
        tvThePhrase = (TextView) bindings[23];
        viewDiv3 = (View) bindings[22];
        // Records this binding on the root view before the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty flag to 0x1 under the lock, then calls requestRebind().
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction, and after any invalidateAll(), until executeBindings() zeroes the
     * flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
     * Takes and zeroes the flags in one locked step. It sets nothing on the views, so a rebind
     * only ends the pending state.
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
     * Throws a RuntimeException naming the tag it found when the view is not the
     * fragment_msg_details_face root. For example, an untagged view gives a message ending in
     * null.
     */
    public static MsgDetailsFaceBinding bind(View view, DataBindingComponent component) {
        if (!"layout/fragment_msg_details_face_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgDetailsFaceBinding(component, view);
    }
}
