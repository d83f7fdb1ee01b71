/*
 * Shows a patient's group labels and, when canEdit is set, opens ClusterChooseActivity for the
 * patient's team and id from a tap on any label. setData replaces the list, team, patient and edit
 * flag together, so a click always uses the values from the last call. The list is the caller's
 * own, not a copy.
 */
package com.sellarel.doctor.team.patient.data.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.cluster.ClusterChooseActivity;
import com.sellarel.doctor.team.patient.cluster.bean.ClusterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups a patient belongs to, as a row of labels on the patient's page. When editing is
 * allowed, tapping a label opens the group choice for the patient.
 */
public class ClusterListAdapter extends RecyclerView.Adapter<ClusterListAdapter.LabelHolder> {

    private final Context context;
    private List<ClusterItem> clusters = new ArrayList<>();
    /**
     * Read at click time, not bind time, so a later setData changes what an already shown label
     * opens.
     */
    private int serviceId;
    private int patientId;
    private boolean canEdit;

    public ClusterListAdapter(List<ClusterItem> clusters, Context context, int serviceId, int patientId, boolean canEdit) {
        this.context = context;
        setData(clusters, serviceId, patientId, canEdit);
    }

    public void setData(List<ClusterItem> clusters, int serviceId, int patientId, boolean canEdit) {
        // Null becomes an empty list.
        this.clusters = clusters == null ? new ArrayList<ClusterItem>() : clusters;
        this.serviceId = serviceId;
        this.patientId = patientId;
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_cluster_label, parent, false);
        return new LabelHolder(view);
    }

    @Override
    public void onBindViewHolder(LabelHolder holder, int position) {
        holder.labelView.setText(clusters.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        return clusters.size();
    }

    class LabelHolder extends RecyclerView.ViewHolder {
        final TextView labelView;

        LabelHolder(View itemView) {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.tv_cluster_label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every label opens the same choice screen for the patient; the tapped label
                    // itself is not passed on. With canEdit false, taps do nothing.
                    if (canEdit) {
                        ClusterChooseActivity.start(context, serviceId, patientId);
                    }
                }
            });
        }
    }
}
