/*
 * Shows ClusterItem rows, each a label with a check box, and keeps the ticks on the items
 * themselves. setData takes the given list, or an empty one for null, and refreshes. A row tap
 * flips isChecked on the item and on the box together, and getCheckedClusters reads the ticks
 * back. The list given is held itself, so ticks also show in the caller's ClusterItem objects.
 */
package com.sellarel.doctor.team.patient.cluster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.cluster.bean.ClusterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's groups with a tick for each group the patient is in. Tapping a row toggles it.
 */
public class ClusterChooseAdapter extends RecyclerView.Adapter<ClusterChooseAdapter.ClusterHolder> {

    private final Context context;
    /**
     * Never null, because setData replaces null with an empty list.
     */
    private List<ClusterItem> clusters = new ArrayList<>();

    public ClusterChooseAdapter(List<ClusterItem> clusters, Context context) {
        this.context = context;
        setData(clusters);
    }

    public void setData(List<ClusterItem> clusters) {
        // The given list is used as it is; later changes to it by the caller show after the next
        // notify.
        this.clusters = clusters == null ? new ArrayList<ClusterItem>() : clusters;
        notifyDataSetChanged();
    }

    /**
     * The groups ticked now, in list order.
     */
    public List<ClusterItem> getCheckedClusters() {
        // Returns a new list. Ticks on the first and third of three items give those two in that
        // order; no ticks give an empty list.
        List<ClusterItem> checked = new ArrayList<>();
        for (ClusterItem item : clusters) {
            if (item.isChecked()) {
                checked.add(item);
            }
        }
        return checked;
    }

    @Override
    public ClusterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cluster_choose, parent, false);
        return new ClusterHolder(view);
    }

    @Override
    public void onBindViewHolder(ClusterHolder holder, int position) {
        ClusterItem item = clusters.get(position);
        holder.nameView.setText(item.getLabel());
        // Set on every bind so a recycled row does not keep the tick of the item it showed before.
        holder.checkBox.setChecked(item.isChecked());
    }

    @Override
    public int getItemCount() {
        return clusters.size();
    }

    class ClusterHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final CheckBox checkBox;

        ClusterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_cluster_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_cluster);
            // The row takes the taps, so the box is only a display.
            checkBox.setClickable(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A tap during a layout change can land on a row with no position; it is
                    // ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    ClusterItem item = clusters.get(position);
                    item.setChecked(!item.isChecked());
                    // Only this row's box changes, so no notify call is needed.
                    checkBox.setChecked(item.isChecked());
                }
            });
        }
    }
}
