/*
 * Shows a numeric questionnaire answer as plain text beside its label, which is the record's title
 * or, when the title is empty, its profile description; no listeners are set.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

/**
 * 浮点数类型调查问卷ViewHolder
 * 
 * 
 */
public class QAHealthNumViewholder extends AbsQAHealthViewHolder {


	private TextView	tvProfileKey, tvProfileValue;

	public QAHealthNumViewholder(View view) {
		super(view);
	}

	@Override
	public void init(View view) {
		tvProfileKey = (TextView) view.findViewById(R.id.tv_profile_key);
		tvProfileValue = (TextView) view.findViewById(R.id.tv_profile_value);
	}


	@Override
	public void fillFromItem(Object item) {
		super.fillFromItem(item);
		qa = (QAHealth) item;
		// answer is copied so that scanAnswer in the base class can write it back to the record.
		answer = qa.getProfileidValue();
		tvProfileKey.setText(TextUtils.isEmpty(qa.getTitle()) ? qa.getProfileidDescription() : qa.getTitle());
		tvProfileValue.setText(answer);
	}
}
