/*
 * Binds patient entries into rows showing avatar, nickname and an age label, using a layout the
 * caller chooses.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.text.TextUtils;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.binding.PatientItemBinding;
import com.sellarel.mcloud.data.bean.java.Patient;
import com.sellarel.widget.adapter.BindingItemAdapter;
import com.sellarel.widget.adapter.holder.BindingViewHolder;

public class PatientAdapter extends BindingItemAdapter<Patient, PatientItemBinding> {

    public PatientAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bind(BindingViewHolder<PatientItemBinding> holder, PatientItemBinding itemBinding, Patient patient) {
        ImageLoader.displayImage(patient.getAvatar(), itemBinding.avatarView);
        itemBinding.nicknameView.setText(patient.getNickName());
        String age = patient.getAge();
        // A null or empty age clears the field, so a reused row does not keep another patient's
        // age; otherwise it shows 年龄： followed by the age and 岁.
        if (TextUtils.isEmpty(age)) {
            itemBinding.ageView.setText("");
        } else {
            itemBinding.ageView.setText("年龄：" + age + "岁");
        }
    }
}
