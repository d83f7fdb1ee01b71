/*
 * Shows one home-screen list at a time in a list adapter where every row uses the same layout and
 * binding, chosen by a single stored load type. setData replaces the rows and the type together,
 * then notifies the adapter; getLayoutId, getItemViewType and onBind all read that stored type.
 * The rows must match it: type 1 expects MeasureRecord, 2 JoinedPatient, 3 OffDrugPatient, 4
 * NoMeasureRecord and 5 DayMeasureStat. loadImage is a static helper that hands an image URL to
 * ImageLoader.
 */
package com.sellarel.doctor.team.home.adapter;

import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ItemDayMeasureBinding;
import com.sellarel.doctor.binding.ItemDrugOffBinding;
import com.sellarel.doctor.binding.ItemMonthAddBinding;
import com.sellarel.doctor.binding.ItemMonthMeasureBinding;
import com.sellarel.doctor.binding.ItemMonthNoMeasureBinding;
import com.sellarel.doctor.team.home.model.DayMeasureStat;
import com.sellarel.doctor.team.home.model.JoinedPatient;
import com.sellarel.doctor.team.home.model.MeasureRecord;
import com.sellarel.doctor.team.home.model.NoMeasureRecord;
import com.sellarel.doctor.team.home.model.OffDrugPatient;
import com.sellarel.framework.util.ListUtils;
import com.sellarel.widget.recycler.MoreActionSheet;
import com.sellarel.widget.adapter.holder.BindingViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends MoreActionSheet {

    /**
     * Untyped row store; setData clears and refills this same list object rather than assigning a
     * new one.
     */
    List items = new ArrayList();

    /**
     * Load type 1 to 5 that picks the layout and binding for every row; it starts at 0, which
     * matches no case.
     */
    private int viewType;

    /**
     * Replaces the current items; a null list leaves none.
     */
    public void setData(int viewType, List items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        this.viewType = viewType;
        // Runs after viewType is stored, so the refresh already uses the new layout and binding.
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId(int viewType) {
        int layoutId = 0;
        // the layout follows the load type given to setData, not the argument
        switch (this.viewType) {
            case 1:
                layoutId = R.layout.item_month_measure;
                break;
            case 2:
                layoutId = R.layout.item_month_add;
                break;
            case 3:
                layoutId = R.layout.item_drug_off;
                break;
            case 4:
                layoutId = R.layout.item_month_no_measure;
                break;
            case 5:
                layoutId = R.layout.item_day_measure;
                break;
            // Any other type, including the initial 0, leaves the layout id at 0.
            default:
        }
        return layoutId;
    }

    @Override
    public void onBind(BindingViewHolder holder, int position) {
        // Each case below casts both the binding and this row to the pair for the stored type, so
        // a row of another class throws ClassCastException.
        Object dataForPosition = items.get(position);
        switch (viewType) {
            case 1:
                ((ItemMonthMeasureBinding) castBinding(holder.getBinding())).setItem((MeasureRecord) dataForPosition);
                break;
            case 2:
                ((ItemMonthAddBinding) castBinding(holder.getBinding())).setItem((JoinedPatient) dataForPosition);
                break;
            case 3:
                ((ItemDrugOffBinding) castBinding(holder.getBinding())).setItem((OffDrugPatient) dataForPosition);
                break;
            case 4:
                ((ItemMonthNoMeasureBinding) castBinding(holder.getBinding())).setItem((NoMeasureRecord) items.get(position));
                break;
            case 5:
                ((ItemDayMeasureBinding) castBinding(holder.getBinding())).setItem((DayMeasureStat) items.get(position));
                break;
            default:
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows share one view type.
        return viewType;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(items) ? 0 : items.size();
    }

    /**
     * Note the reversed order: this method takes the view first, but ImageLoader receives the URL
     * first.
     */
    public static void loadImage(ImageView imageView, String imageUrl) {
        ImageLoader.displayImage(imageUrl, imageView);
    }

}
