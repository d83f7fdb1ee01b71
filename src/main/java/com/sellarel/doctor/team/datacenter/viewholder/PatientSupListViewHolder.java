/*
 * Sets a group header label from a String key. fillFromItem writes to labelView, which only init
 * assigns, so init must have run first.
 */
package com.sellarel.doctor.team.datacenter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;

public class PatientSupListViewHolder extends BaseViewHolder {

	/**
	 * Both label strings are loaded from resources once, when the class is first used.
	 */
	public static final String TAG_DESCRIPTION_CARE = CloudApplication.getResString(2131231190);
	public static final String TAG_DESCRIPTION_UNSYNCHROED = CloudApplication.getResString(2131231192);

	private TextView labelView;

	public PatientSupListViewHolder(View view) {
		super(view);
	}

	@Override
	public void fillFromItem(Object itemObject) {

		super.fillFromItem(itemObject);

		String label = (String) itemObject;

		// The keys "!" and "\\" get the two resource labels, "[" is shown as "#", and any other
		// key, for example "A", is shown unchanged.
		if (TextUtils.equals(label, "!")) {
			labelView.setText(TAG_DESCRIPTION_CARE);
		} else if (TextUtils.equals(label, "\\")) {
			labelView.setText(TAG_DESCRIPTION_UNSYNCHROED);
		} else {
			if (TextUtils.equals(label, "[")) {
				labelView.setText("#");
			} else {
				labelView.setText(label);
			}
		}
	}

	@Override
	public void init(View itemView) {
		labelView = (TextView) itemView.findViewById(R.id.patient_group_layout_tv_label);
	}

}
