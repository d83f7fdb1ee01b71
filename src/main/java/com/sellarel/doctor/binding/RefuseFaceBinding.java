/*
 * Gives typed access to the reason text, other-reason input and send button of
 * fragment_refuse_face, whose root is a ScrollView. bind(...) checks the root tag, and the
 * constructor casts each slot of a 4-slot array into its field. invalidateAll() marks one pending
 * rebind, which executeBindings() clears without writing any view.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.doctor.R;

public class RefuseFaceBinding extends ViewDataBinding {


    private static final IncludedLayouts includes = null;

    /**
     * Slots 1 to 3 plus the root at 0 give the size 4. btn_send at slot 3 must be a Button in the
     * layout for its cast to pass.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_reason, 1);
        sViewsWithIds.put(R.id.et_other_reason, 2);
        sViewsWithIds.put(R.id.btn_send, 3);
    }

    public final Button btnSend;
    public final EditText etOtherReason;
    private final ScrollView rootLayout;
    public final TextView tvReason;

    private long mDirtyFlags;

    public RefuseFaceBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = mapBindings(component, root, 4, includes, sViewsWithIds);
        btnSend = (Button) bindings[3];
        etOtherReason = (EditText) bindings[2];
        // The root must be a ScrollView, or this cast throws.
        rootLayout = (ScrollView) bindings[0];
        this.rootLayout.setTag(null);
        tvReason = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1;
        }
        requestRebind();
    }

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

    /**
     * Returns false for every id, so no observable change marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Throws with the tag found, or null, when the view is not the fragment_refuse_face root.
     */
    public static RefuseFaceBinding bind(View view, DataBindingComponent component) {
        if (!"layout/fragment_refuse_face_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RefuseFaceBinding(component, view);
    }
}
