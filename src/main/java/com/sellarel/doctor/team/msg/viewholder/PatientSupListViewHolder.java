/*
 * Section header for the patient list: the bound key is a single-character string shown as is,
 * except for three marker keys that get fixed labels.
 */
package com.sellarel.doctor.team.msg.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;

public class PatientSupListViewHolder extends BaseViewHolder {
    /**
     * Both labels are read from string resources once, when the class is first initialized.
     */
    public static final String TAG_DESCRIPTION_CARE = CloudApplication
            .getResString(R.string.contact_special_interest);
    public static final String TAG_DESCRIPTION_UNSYNCHROED = CloudApplication
            .getResString(R.string.contact_unsynchronized);

    public PatientSupListViewHolder(View itemView) {
        super(itemView);
    }

    private TextView nameView;

    @Override
    public void initView(View itemView) {
        nameView = (TextView) itemView.findViewById(R.id.name);
    }

    @Override
    public void bind(Object o) {
        super.bind(o);

        String key = (String) o;
        if (TextUtils.equals(key, String.valueOf('!'))) {// 特别关心的伪数据和同步的伪数据做处理
            nameView.setText(TAG_DESCRIPTION_CARE);
        } else if (TextUtils.equals(key, String.valueOf('\\'))) {
            nameView.setText(TAG_DESCRIPTION_UNSYNCHROED);
        } else if (TextUtils.equals(key, String.valueOf('['))) {
            nameView.setText("#");
        } else {
            nameView.setText(key);
        }
    }
}
