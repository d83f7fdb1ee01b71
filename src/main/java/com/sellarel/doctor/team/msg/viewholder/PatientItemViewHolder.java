/*
 * Patient row that shows avatar, nickname and title, and opens PatientDataActivity for that
 * patient when tapped.
 */
package com.sellarel.doctor.team.msg.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.framework.view.RoundedImageView;
import com.sellarel.mcloud.data.bean.java.Patient;

public class PatientItemViewHolder extends BaseViewHolder {
    private View itemView;
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView titleView;
    private Context context;
    public PatientItemViewHolder(View itemView) {
        super(itemView);
        // Keeps its own reference to the row view, and takes its context for the click handler set
        // in bind.
        this.itemView = itemView;
        context = this.itemView.getContext();
    }

    @Override
    public void init(View itemView) {
        avatarView = (RoundedImageView)itemView.findViewById(R.id.riv_headport);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        titleView = (TextView) itemView.findViewById(R.id.tv_message);
    }

    /**
     * The argument must be a Patient. Each call replaces the click listener, so a recycled row
     * always opens the patient it was last bound to.
     */
    public void bind(Object o) {
        final Patient patient = (Patient) o;
        String avatar = patient.getAvatar();
        ImageLoader.getInstance();
        ImageLoader.displayImage(avatar, avatarView);
        nameView.setText(patient.getNickName());
        titleView.setText(patient.getTitle());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        PatientDataActivity.start(context, patient);
            }
        });
    }
}
