/*
 * Binds a QAHealth choice question to an AdaptiveRadioGroup. Each description/value pair becomes a
 * ChoiceItem with a display label, and the item whose value equals the stored answer is
 * preselected. Picking an option writes its value back to the record and, for the gender question,
 * also to TemporaryData.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.widget.AdaptiveRadioGroup;
import com.sellarel.widget.ChoiceItem;
import com.sellarel.widget.OnCheckedValueChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 问诊项类型选项参数Viewholder
 * 
 * 
 */
public class QAHealthChoiceItemViewholder extends AbsQAHealthViewHolder {

	private TextView				tvProfileKey;
	private AdaptiveRadioGroup		mAdaptiveRadioGroup;


	public QAHealthChoiceItemViewholder(View view) {
		super(view);
	}

	@Override
	public void init(View view) {
		tvProfileKey = (TextView) view.findViewById(R.id.tv_profile_key);
		mAdaptiveRadioGroup = (AdaptiveRadioGroup) view.findViewById(R.id.adaptiveradiogroup);
	}

	@Override
	public void fillFromItem(Object item) {
		super.fillFromItem(item);
		qa = (QAHealth) item;
		tvProfileKey.setText(TextUtils.isEmpty(qa.getTitle()) ? qa.getProfileidDescription() : qa.getTitle());
		answer = qa.getProfileidValue();
		final String[] itemDescription = qa.getChoiceItemDescription();
		final String[] itemValues = qa.getChoiceItem();
		final List<ChoiceItem> items = new ArrayList<>();
		Integer idx = null;
		// The loop runs over the descriptions, so itemValues must be at least as long; idx keeps
		// the last matching index and stays null when nothing matches, which leaves no option
		// preselected.
		for (int i = 0; i < itemDescription.length; i++) {
			ChoiceItem choice = new ChoiceItem(Objects.requireNonNull(mAdaptiveRadioGroup));
			choice.setDescription(itemDescription[i]);
			choice.setValue(itemValues[i]);
			if (answer != null && itemValues[i] != null && answer.equals(itemValues[i])) {
				idx = i;
			}
			if (choice.getValue().equals(choice.getDescription())) {
				// 如果选项的"值"和"文本"一致，只显示文本即可
				choice.setDisplayText(choice.getDescription());
			}
			else if (qa.getShowType() == 4101) {
				// 值为 Y 的选项显示为 A，其余显示为 B
				if (TextUtils.equals(choice.getValue(), "Y")) {
					choice.setDisplayText("A、" + choice.getDescription());
				} else
					choice.setDisplayText("B、" + choice.getDescription());
			} else {
				// Otherwise the value prefixes the text, e.g. value "1" and description "Never"
				// give "1、Never".
				choice.setDisplayText(choice.getValue() + "、" + choice.getDescription());
			}
			items.add(choice);
		}
		mAdaptiveRadioGroup.setChoiceItems(items, idx);
		// A new listener is set on every bind and reads the qa field, so a recycled row only
		// updates the record it currently holds.
		mAdaptiveRadioGroup.setOnCheckedValueChangeListener(new OnCheckedValueChangeListener() {

			@Override
			public void onCheckedValueChange(ChoiceItem value) {
				if (value != null) {
					QAHealthChoiceItemViewholder.this.qa.setProfileidValue(value.getValue());
					// Only the gender question is mirrored into TemporaryData, under the key
					// "gender", with the chosen value.
					if (value.getDescription() != null && QAHealthChoiceItemViewholder.this.qa.getProfileidKey().equals("gender")) {
						TemporaryData.save("gender", value.getValue());
					}
				}
			}
		});
	}

}
