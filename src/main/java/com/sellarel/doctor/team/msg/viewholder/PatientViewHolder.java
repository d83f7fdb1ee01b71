/*
 * Patient row in a contact list. bind shows the avatar, nickname, a star for cared-for patients, a
 * marker for patients not yet activated, and optionally a letter header above the row. Tapping
 * opens PatientDataActivity. Long-pressing a non-activated patient asks for confirmation, then
 * posts an IdHolder with the patient's id on the default EventBus; this class removes nothing
 * itself.
 */
package com.sellarel.doctor.team.msg.viewholder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.holder.IdHolder;
import com.sellarel.doctor.util.LetterUtil;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.greenrobot.eventbus.EventBus;

public class PatientViewHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private TextView nameView;
    private TextView topView;
    private ImageView starView;
    private TextView tempView;
    private Patient patient;

    public PatientViewHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) itemView.findViewById(R.id.riv_headport);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        topView = (TextView) itemView.findViewById(R.id.tv_top);
        starView = (ImageView) itemView.findViewById(R.id.iv_star);
        tempView = (TextView) itemView.findViewById(R.id.tv_temp);

        setListeners();
    }

    private void setListeners() {
        // Listeners are set once here and read the patient field when the event fires, so they act
        // on whichever patient was bound last; bind must run before the first tap or long press.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientDataActivity.start(itemView.getContext(), patient);
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A patient counts as activated only when getActivated is exactly "true" or "Y";
                // any other value, including null, allows deletion. The long press is consumed
                // either way.
                if (!TextUtils.equals(patient.getActivated(), "true") && !TextUtils.equals(patient.getActivated(), "Y")) {
                    showDeleteDialog(patient.getId());
                }
                return true;
            }
        });
    }

    public void bind(Patient item, boolean showTop) {
        this.patient = item;
        ImageLoader.displayAvatar(item.getAvatar(), avatarView);
        nameView.setText(item.getNickName());
        if (item.isCare()) {
            starView.setVisibility(View.VISIBLE);
        } else {
            starView.setVisibility(View.GONE);
        }
        // Uses the same activation test as the long-press handler: the marker shows only for
        // patients that are not activated.
        if (TextUtils.equals(item.getActivated(), "true") || TextUtils.equals(item.getActivated(), "Y")) {
            tempView.setVisibility(View.GONE);
        } else {
            tempView.setVisibility(View.VISIBLE);
        }

        if (showTop) {
            // For example, a first letter of '[' is shown as "#"; any other character is shown
            // unchanged.
            char first = LetterUtil.getFirstLetter(item.getDisplayName());
            if (first == '[') {
                first = '#';
            }
            topView.setText(String.valueOf(first));
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog(final int patientId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
        builder.setTitle("删除患者")
                .setMessage("确定要删除此患者吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the id travels in the event; the dialog closes right after posting.
                        EventBus.getDefault().post(new IdHolder(patientId));
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

}
