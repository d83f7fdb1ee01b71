/*
 * Lists a group's members with avatar and name, and on a tap opens PatientDataActivity for that
 * member, stamped with the group's team id. setData copies the given list, and getPatients returns
 * that copy, so the caller can change it without touching its source list. The team id is replaced
 * together with the list on every setData.
 */
package com.sellarel.doctor.team.patient.cluster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of a group being edited. Tapping a member opens the patient's data centre in the
 * group's team.
 */
public class ClusterMemberAdapter extends RecyclerView.Adapter<ClusterMemberAdapter.MemberHolder> {

    private final Context context;
    private List<Patient> patients = new ArrayList<>();
    /**
     * Team id written onto a member just before their data centre opens.
     */
    private int serviceId;

    public ClusterMemberAdapter(List<Patient> patients, Context context, int serviceId) {
        this.context = context;
        setData(patients, serviceId);
    }

    public void setData(List<Patient> patients, int serviceId) {
        // Copied so later changes to the caller's list don't shift rows under the adapter.
        this.patients = patients == null ? new ArrayList<Patient>() : new ArrayList<>(patients);
        this.serviceId = serviceId;
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy; changes made through it show after a notify.
     */
    public List<Patient> getPatients() {
        return patients;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cluster_member, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        Patient patient = patients.get(position);
        ImageLoader.displayImage(patient.getAvatar(), holder.avatarView);
        holder.nameView.setText(patient.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;

        MemberHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_member_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_member_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Patient patient = patients.get(position);
                    // Sets the team id on the Patient object itself, so the id stays on that
                    // object after the data centre opens.
                    patient.setServiceId(serviceId);
                    PatientDataActivity.start(context, patient);
                }
            });
        }
    }
}
