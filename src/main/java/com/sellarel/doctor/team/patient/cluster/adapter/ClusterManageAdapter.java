/*
 * Shows each group's name and member count in a list and hands the tapped group back through
 * OnClusterClickListener. setData keeps the caller's list without copying, so the rows and the
 * click lookup read the same list the caller holds. A change made to that list without calling
 * setData again is not drawn until the next notify.
 */
package com.sellarel.doctor.team.patient.cluster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.cluster.bean.Cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * A team's groups with their member counts. Tapping a group reports it to the listener.
 */
public class ClusterManageAdapter extends RecyclerView.Adapter<ClusterManageAdapter.ClusterHolder> {

    /**
     * Called with the group at the tapped row's current position.
     */
    public interface OnClusterClickListener {
        void onClusterClick(Cluster cluster);
    }

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before the first setData.
     */
    private List<Cluster> clusters = new ArrayList<>();
    private OnClusterClickListener listener;

    public ClusterManageAdapter(Context context, OnClusterClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<Cluster> clusters) {
        // Null becomes an empty list, so binding and counting never meet null.
        this.clusters = clusters == null ? new ArrayList<Cluster>() : clusters;
        notifyDataSetChanged();
    }

    @Override
    public ClusterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cluster_manage, parent, false);
        return new ClusterHolder(view);
    }

    @Override
    public void onBindViewHolder(ClusterHolder holder, int position) {
        Cluster cluster = clusters.get(position);
        holder.nameView.setText(cluster.getName());
        // The count comes from Cluster.getPatients, which gives an empty list for a group read
        // without members, so such a group shows 0.
        holder.countView.setText(context.getString(R.string.cluster_member_count, cluster.getPatients().size()));
    }

    @Override
    public int getItemCount() {
        return clusters.size();
    }

    class ClusterHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;

        ClusterHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_cluster_manage_name);
            countView = (TextView) itemView.findViewById(R.id.tv_cluster_manage_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while a row is being removed or before a
                    // layout pass. Such taps are dropped, as are taps made while no listener is
                    // set.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onClusterClick(clusters.get(position));
                    }
                }
            });
        }
    }
}
