/*
 * Holds typed references to a text field, a list and a save button in a fragment layout rooted in
 * a ScrollView, with no bound variables. The constructor maps them through mapBindings, assigns
 * the fields, tags the root with this binding and calls invalidateAll, after which executeBindings
 * only clears the dirty flag.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.sellarel.doctor.R;

public class FaceTimeTableFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids take slots 1 to 3 in registration order and the root takes slot 0, hence the 4
     * passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button btnSave;
    public final EditText etFaceDoctor;
    public final RecyclerView rlvFaceTime;
    private long mDirtyFlags = -1;
    private final ScrollView rootScrollView;

    static {
        sViewsWithIds.put(R.id.et_face_doctor, 1);
        sViewsWithIds.put(R.id.rlv_face_time, 2);
        sViewsWithIds.put(R.id.btn_save, 3);
    }

    public FaceTimeTableFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnSave = (Button) bindings[3];
        this.etFaceDoctor = (EditText) bindings[1];
        this.rootScrollView = (ScrollView) bindings[0];
        // After this the root's plain tag is null, so bind cannot match the same view a second
        // time.
        this.rootScrollView.setTag(null);
        this.rlvFaceTime = (RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1 marks a pending rebind; requestRebind then schedules executeBindings, which resets
            // the flag to 0.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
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

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static FaceTimeTableFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged with exactly this string is accepted; anything else throws below with
        // the tag in the message.
        if ("layout/fragment_face_time_table_0".equals(view.getTag())) {
            return new FaceTimeTableFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
