package com.sellarel.doctor.binding;

import android.databinding.d;
import android.databinding.l;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Holds the label, menu list and close button of fragment_person_info_more. No field change ever
 * marks it dirty.
 */
public class PersonInfoMoreBinding extends l {


    private static final b_2 includes = null;

    /**
     * Uses slots 1 to 3 plus the root in slot 0, which gives the size of 4 the constructor passes.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_label, 1);
        sViewsWithIds.put(R.id.rv_menu, 2);
        sViewsWithIds.put(R.id.btn_close, 3);
    }

    public final Button btnClose;
    private final LinearLayout rootLayout;
    public final RecyclerView rvMenu;
    public final TextView tvLabel;

    private long mDirtyFlags;

    public PersonInfoMoreBinding(d component, View root) {
        super(component, root, 0);
        mDirtyFlags = -1;
        Object[] bindings = a(component, root, 4, includes, sViewsWithIds);
        btnClose = (Button) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
        // After this the root's tag is null, so a second bind() on it throws.
        this.rootLayout.setTag(null);
        rvMenu = (RecyclerView) bindings[2];
        tvLabel = (TextView) bindings[1];
        a(root);
        j();
    }

    public void j() {
        synchronized (this) {
            mDirtyFlags = 0x1;
        }
        f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void c() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Throws unless the tag matches fragment_person_info_more's exact string. A null tag throws as
     * well.
     */
    public static PersonInfoMoreBinding bind(View view, d component) {
        if (!"layout/fragment_person_info_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PersonInfoMoreBinding(component, view);
    }
}
