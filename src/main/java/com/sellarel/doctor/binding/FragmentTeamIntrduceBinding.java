/*
 * Gives the team introduction page typed access to its header, service grid and monthly bill row,
 * looking each of nine views up once when the binding is built. The static table gives each id a
 * slot from 1 to 9, and the constructor fills all slots in a single walk of the view tree and
 * casts them into final fields. The remaining methods keep the binding's dirty flag. Because no
 * values are bound by expression, the back button, member management, service list contents and
 * income text must all be set up by the code holding the binding.
 */
package com.sellarel.doctor.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;

/**
 * Binding for fragment_team_intrduce: the team header (back, avatar, title, member count,
 * manage members), the grid of services and the monthly bill row.
 */
public class FragmentTeamIntrduceBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Holds mixed view types, so each cast in the constructor must agree with the layout: slot
        // 7 must be a RecyclerView and slot 8 a RelativeLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.avatar, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.member_count, 4);
        sViewsWithIds.put(R.id.manage_members, 5);
        sViewsWithIds.put(R.id.my_service, 6);
        sViewsWithIds.put(R.id.service_list, 7);
        sViewsWithIds.put(R.id.bill, 8);
        sViewsWithIds.put(R.id.month_income, 9);
    }

    public final ImageView avatar;
    public final ImageButton back;
    public final RelativeLayout bill;
    public final TextView manageMembers;
    public final TextView memberCount;
    public final TextView monthIncome;
    public final TextView myService;
    public final RecyclerView serviceList;
    public final TextView title;
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() is true until the first
     * executeBindings().
     */
    private long mDirtyFlags = -1;

    public FragmentTeamIntrduceBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable fields, so onFieldChange() has nothing to react to.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, so the count is the highest slot plus one.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() checked, so binding this view again throws.
        this.rootLayout.setTag(null);
        this.avatar = (ImageView) bindings[2];
        this.back = (ImageButton) bindings[1];
        // bill reads slot 8, a RelativeLayout; a different view type under id bill throws
        // ClassCastException here.
        this.bill = (RelativeLayout) bindings[8];
        this.manageMembers = (TextView) bindings[5];
        this.memberCount = (TextView) bindings[4];
        this.monthIncome = (TextView) bindings[9];
        this.myService = (TextView) bindings[6];
        this.serviceList = (RecyclerView) bindings[7];
        this.title = (TextView) bindings[3];
        // Registers this binding on the root so DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Queues a rebind rather than running executeBindings() now; repeated calls before it runs
        // still produce one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // Returning false tells the base class no rebind is needed.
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
     * Accepts only a root tagged "layout/fragment_team_intrduce_0"; any other tag, including null, throws.
     */
    public static FragmentTeamIntrduceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Checked before construction so a wrong root fails before any cast is tried.
        if ("layout/fragment_team_intrduce_0".equals(view.getTag())) {
            return new FragmentTeamIntrduceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
