/*
 * Binds newly joined patients to rows showing avatar, name, a gender-and-age line and the join
 * date, and opens PatientDataActivity for the row's patient on a tap. Each holder keeps the
 * patient it was last bound to, so the click handler uses that object instead of looking up a
 * position. setData keeps the caller's list without copying.
 */
package com.sellarel.doctor.team.patient.data.fragment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * Rows of patients who newly joined a team: avatar, name, gender and age, join date. Tapping a
 * row opens the patient's data centre.
 */
public class PatientAdapter extends RecyclerView.Adapter<PatientAdapter.PatientHolder> {

    private final Context context;
    private List<Patient> patients = new ArrayList<>();

    public PatientAdapter(List<Patient> patients, Context context) {
        this.context = context;
        setData(patients);
    }

    public void setData(List<Patient> patients) {
        this.patients = patients == null ? new ArrayList<Patient>() : patients;
        notifyDataSetChanged();
    }

    @Override
    public PatientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_patient, parent, false);
        return new PatientHolder(view);
    }

    @Override
    public void onBindViewHolder(PatientHolder holder, int position) {
        Patient patient = patients.get(position);
        // Stored so the click opens exactly the patient shown; it is replaced on every rebind of a
        // recycled row.
        holder.patient = patient;
        ImageLoader.displayImage(patient.getAvatar(), holder.avatarView);
        holder.nameView.setText(patient.getDisplayName());
        // Each part appears only when non-empty, and the two spaces appear only between two parts.
        // Gender "F" with age "30" gives "F", two spaces, then the formatted age text; no gender
        // gives the age text alone; neither gives an empty line.
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(patient.getGender())) {
            info.append(patient.getGender());
        }
        if (!TextUtils.isEmpty(patient.getDisplayAge())) {
            if (info.length() > 0) info.append("  ");
            info.append(context.getString(R.string.sdppi_patient_base_info_age, patient.getDisplayAge()));
        }
        holder.infoView.setText(info);
        String joinDate = patient.getJoinDate();
        // A null join date shows as empty text, so a recycled row does not keep the previous row's
        // date.
        holder.dateView.setText(joinDate == null ? "" : joinDate);
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    class PatientHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView infoView;
        final TextView dateView;
        Patient patient;

        PatientHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_new_patient_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_new_patient_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_new_patient_info);
            dateView = (TextView) itemView.findViewById(R.id.tv_new_patient_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder not yet bound has no patient, so its click does nothing.
                    if (patient != null) {
                        PatientDataActivity.start(context, patient);
                    }
                }
            });
        }
    }
}
