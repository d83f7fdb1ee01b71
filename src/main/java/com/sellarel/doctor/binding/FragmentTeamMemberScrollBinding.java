/*
 * Gives the scrolling team member page typed access to its header, face-consult block, time table,
 * description and member list, each found once when the binding is built. The slot table maps nine
 * ids to slots 1 to 9, and the constructor fills them in one walk from the ScrollView root and
 * casts them into final fields. The dirty-flag methods only keep the binding life cycle going.
 * Both lists are RecyclerViews, and what they show is set by the code holding the binding.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for fragment_team_member_scroll: team header, face-consult block with its time table,
 * description and member list, all in one scroll view.
 */
public class FragmentTeamMemberScrollBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots run from avatar at 1 to member_list at 9; the constructor reads them out of order,
        // so each index must be checked against this table, e.g. time_table is 6 and member_list
        // is 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.member_count, 3);
        sViewsWithIds.put(R.id.face_layout, 4);
        sViewsWithIds.put(R.id.tv_face_time, 5);
        sViewsWithIds.put(R.id.time_table, 6);
        sViewsWithIds.put(R.id.face_doctor, 7);
        sViewsWithIds.put(R.id.description, 8);
        sViewsWithIds.put(R.id.member_list, 9);
    }

    public final ImageView avatar;
    public final TextView description;
    public final TextView faceDoctor;
    public final LinearLayout faceLayout;
    /**
     * Bound to id tv_face_time. Its left and right compound drawables are set in the layout.
     */
    public final TextView faceTime;
    public final TextView memberCount;
    public final RecyclerView memberList;
    public final RecyclerView timeTable;
    public final TextView title;
    private final ScrollView rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public FragmentTeamMemberScrollBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // The root here is a ScrollView, not a LinearLayout; a layout whose root changes type
        // fails this cast.
        this.rootLayout = (ScrollView) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        this.avatar = (ImageView) bindings[1];
        this.description = (TextView) bindings[8];
        this.faceDoctor = (TextView) bindings[7];
        this.faceLayout = (LinearLayout) bindings[4];
        // tv_face_time is slot 5, so faceTime reads bindings[5] although its name differs from the
        // id.
        this.faceTime = (TextView) bindings[5];
        this.memberCount = (TextView) bindings[3];
        this.memberList = (RecyclerView) bindings[9];
        this.timeTable = (RecyclerView) bindings[6];
        this.title = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Schedules executeBindings() for later; it runs once however many invalidations came
        // first.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero from construction until executeBindings() clears it.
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
        // No observed fields, so never a rebind from here.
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
     * Accepts only a root tagged "layout/fragment_team_member_scroll_0"; any other tag, including null, throws.
     */
    public static FragmentTeamMemberScrollBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/fragment_team_member_scroll_0".equals(view.getTag())) {
            return new FragmentTeamMemberScrollBinding(bindingComponent, view);
        }
        // A null tag, as on an already bound root, gives a message ending in null.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
