/*
 * Binds a numeric question to a value view that opens a NumberPickerUtil dialog when tapped. The
 * keys "tall", "bp_value1" and "bp_value2" use a single integer wheel; every other key uses an
 * integer wheel plus a one-digit fraction wheel. Both dialogs start from the stored answer when it
 * parses as a number, and otherwise from a per-key default. On confirm they write the result to
 * the view and the QAHealth record. For height and weight the result is also saved to
 * TemporaryData under saveTitle, which getDefValue sets as a side effect.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.michaelnovakjr.numberpicker.NumberPickerUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 问诊项类型数值选表参数Viewholder
 * 
 * 
 */
public class QAHealthNumPickerViewholder extends AbsQAHealthViewHolder {

	private Context				context;
	private TextView			tvProfileKey;
	TextView			tvProfileValue;
	private TextView			tvUnit;
	/**
	 * Key under which a confirmed value is saved: set to "tall" or "weight" by getDefValue and
	 * empty for other keys, so getDefValue must run before the dialog can be confirmed.
	 */
	String				saveTitle	= "";


	public QAHealthNumPickerViewholder(View view, Context context) {
		super(view);
		this.context = context;
	}

	private float getDefValue(QAHealth qa) {

		// Keys not listed below fall back to the midpoint of the range, e.g. min 30 and max 200
		// give 115.
		float  def = (qa.getNumMax() + qa.getNumMin()) / 2.0F;

		this.saveTitle = "";
		switch (qa.getProfileidKey()) {
		case "waistline": // 腰围
			def = 70;
			break;
		case "tall": // 身高
			this.saveTitle = "tall";
			def = 160;
			break;
		case "weight": // 体重
			this.saveTitle = "weight";
			def = 60;
			break;
		case "bp_value1": // 血压
			def = 120;
			break;
		case "bp_value2": // 血压
			def = 80;
			break;
		}

		return def;
	}

	/**
	 * Replaces "cm" or "kg", in any letter case, with the localized height or weight unit string;
	 * any other unit passes through unchanged.
	 */
	private String getUnit(String unit) {
		if ("cm".equalsIgnoreCase(unit)) {
			unit = context.getResources().getString(R.string.ivg_height_unit);
		} else if ("kg".equalsIgnoreCase(unit)) {
			unit = context.getResources().getString(R.string.ivg_weight_unit);
		}
		return unit;
	}

	final boolean isEq(String s,String t){
		return TextUtils.equals(s, t);
	}
	
	final void saveInfo(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
			return;
		TemporaryData.save(key, value);
	}

	/**
	 * 
	 * 显示整数值的Dialog.<br/>
	 * 适用于身高和血压数值的获取 <br/>
	 * 
	 */
	final void showIntegerNumberPickDialog(final QAHealth data) {
		if (data == null) {
			return;
		}
		final int minValue = (int) data.getNumMin(), maxValue = (int) data.getNumMax();
		int defValue = (int) getDefValue(data);
		final String unit = getUnit(data.getNumUnit());
		String value = data.getProfileidValue();
		// A numeric stored answer replaces the per-key default as the wheel's start value.
		if (AccountValidator.isNumeric(value)) {
			defValue = Integer.valueOf(value);
		}
		String title = data.getProfileidDescription();
		final QAHealth qa = data;
		NumberPickerUtil.showNumberPicker(context, defValue, minValue, maxValue, title, unit, new NumberPickerUtil.onDialogChooseListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm(Object item) {
				tvProfileValue.setText(item.toString());
				qa.setProfileidValue(item.toString());
				if (!TextUtils.isEmpty(saveTitle)) {
					saveInfo(saveTitle, item.toString());
				}
			}

		});
	}

	/**
	 * 
	 * 显示浮点数值的Dialog.<br/>
	 * 适用于体重和腰围数值的获取 <br/>
	 * 
	 */
	final void showNumberPickDialog(final QAHealth data) {
		boolean isFloat = false;
		if (data == null) {
			return;
		}
		data.getNumMin();
		data.getNumMax();
		float defValue = getDefValue(data);
		String value = data.getProfileidValue();
		// Only a value made of an optional minus sign, digits and an optional decimal part, e.g.
		// "62.5" or "-3", replaces the default.
		if (value != null && !value.equals("")) {
			Pattern pattern = Pattern.compile("^(-?\\d+)(\\.\\d+)?$");
			Matcher isNum = pattern.matcher(value.trim());
			if (isNum.matches()) {
				isFloat = true;
			}
		}
		if (isFloat) {
			defValue = Float.valueOf(data.getProfileidValue());
		}
		final String unit = getUnit(data.getNumUnit());
		String title = data.getProfileidDescription();
		final QAHealth qa = data;
		// Splits the start value at the dot: 62.5 gives an integer wheel at 62 and a fraction
		// wheel at 5; only the first decimal digit is kept, so 62.57 also starts at 62 and 5.
		String defText = Float.toString(defValue);
		String[] parts = defText.split("\\.");
		int defIntValue = Integer.valueOf(parts[0]);
		int defFracValue = Integer.valueOf(parts[1].substring(0, 1));
		// The integer wheel spans getNumMin to getNumMax, truncated to int, and the fraction wheel
		// spans 0–9.
		NumberPickerUtil.showDivideNumberPicker(context, defIntValue, (int) data.getNumMin(), (int) data.getNumMax(), defFracValue, 0, 9, title, unit, new NumberPickerUtil.onDialogChooseListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm(Object item) {
				// The confirmed item is passed through Float.valueOf before it is shown and
				// stored, while TemporaryData receives the raw item text.
				tvProfileValue.setText("" + Float.valueOf(item.toString()));
				qa.setProfileidValue("" + Float.valueOf(item.toString()));
				if (!TextUtils.isEmpty(saveTitle)) {
					saveInfo(saveTitle, item.toString());
				}
			}

		});
	}

	@Override
	public void init(View view) {
		tvProfileKey = (TextView) view.findViewById(R.id.tv_profile_key);
		tvProfileValue = (TextView) view.findViewById(R.id.tv_profile_value);
		tvUnit = (TextView) view.findViewById(R.id.tv_unit);
	}

	@Override
	public void fillFromItem(Object item) {
		super.fillFromItem(item);
		qa = (QAHealth) item;
		answer = qa.getProfileidValue();
		tvProfileKey.setText(TextUtils.isEmpty(qa.getTitle()) ? qa.getProfileidDescription() : qa.getTitle());
		tvProfileValue.setFocusable(false);
		tvProfileValue.setText(answer);
		tvUnit.setText(qa.getNumUnit());
		tvProfileValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (qa != null) {
					if (isEq(qa.getProfileidKey(), "tall") || isEq(qa.getProfileidKey(), "bp_value1") || isEq(qa.getProfileidKey(), "bp_value2")) {
						showIntegerNumberPickDialog(qa);// 显示整数值的Dialog
					} else {
						showNumberPickDialog(qa);
					}
				}
			}
		});
	}
}
