/*
 * Binds a date question to a value view that opens a DatePicker dialog when tapped. The birthday
 * key gets a dialog limited to 1900-01-01 through now, seeded from the stored value by
 * parseFromQa. Other keys get a dialog limited to one minute ago through 279 days ahead, starting
 * at today. Confirming either dialog formats the date as year-month-day without zero padding,
 * shows it, stores it in the QAHealth record and saves it to TemporaryData under the record's key.
 */
package com.sellarel.cloud.comp.cloudwebview.viewholder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 问诊项类型日期选表参数Viewholder
 * 
 * 
 */
public class QAHealthDatePickerViewholder extends AbsQAHealthViewHolder {

	/**
	 * Context passed to the constructor and used to build the dialogs; it hides the inherited
	 * context field taken from the view.
	 */
	private Context									context;
	private TextView								tvProfileKey;
	TextView								tvProfileValue;

	/**
	 * Built on the first fillFromItem, then reused and set on the value view on each later bind.
	 */
	private android.view.View.OnClickListener	listener;

	public QAHealthDatePickerViewholder(View view, Context context) {
		super(view);
		this.context = context;
	}

	/**
	 * 0-9的数字如：0 变为 "00"的形式,废弃不用。
	 */
	@Deprecated
	final String assemblyValue(int value) {
		if (value < 10) {
			return "0" + value;
		} else {
			return String.valueOf(value);
		}
	}

	/**
	 * Splits a "year-month-day" string and writes each numeric part over the matching default,
	 * turning the 1-based month into the 0-based month DatePicker expects; e.g. "1985-3-9" yields
	 * {1985, 2, 9}. Null, empty or non-three-part input returns the defaults, and a non-numeric
	 * part keeps its default.
	 */
	private int[] parseFromQa(int year, int monthOfYear, int dayOfMonth, String value) {
		int[] date = {year, monthOfYear, dayOfMonth};
		if (value == null || value.equals(""))
			return date;

		String[] parts = value.split("-");
		if(parts == null || parts.length != 3)
			return date;
		
		for (int i = 0; i < parts.length; i++) {
			if (AccountValidator.isNumeric(parts[i])) {
				date[i] = Integer.valueOf(parts[i]);
				if (i == 1) {
					date[i]--;
				}
			}
		}
		return date;
	}


	/**
	 * An empty key or value saves nothing.
	 */
	final void saveInfo(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
			return;
		TemporaryData.save(key, value);
	}

	@Override
	public void fillFromItem(Object item) {
		super.fillFromItem(item);
		qa = (QAHealth) item;
		String key = qa.getProfileidKey();
		answer = qa.getProfileidValue();
		tvProfileKey.setText(TextUtils.isEmpty(qa.getTitle()) ? qa.getProfileidDescription() : qa.getTitle());
		tvProfileValue.setFocusable(false);
		tvProfileValue.setText(answer);
		if (listener == null) {
			listener = view -> {
                // Birthday questions get the past-date dialog; every other key gets the
                // future-date dialog.
                if (QAHealth.KEY_enum_birthday.equals(key)) {
                    setBirthday(qa);
                } else
                    showDatePickDialog(qa);
			};
		}
		tvProfileValue.setOnClickListener(listener);
	}

	@Override
	public void init(View view) {
		tvProfileKey = (TextView) view.findViewById(R.id.tv_profile_key);
		tvProfileValue = (TextView) view.findViewById(R.id.tv_profile_value);
	}

	@SuppressLint("NewApi")
	public void setBirthday(final QAHealth data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_dialog_datepick, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);

		// The earliest selectable birthday is 1 January 1900, since month 0 is January.
		final long minValue = new GregorianCalendar(1900, 0, 1).getTimeInMillis();
		// 时间最大值为现在时间
		final long maxValue = System.currentTimeMillis();

		// Without a usable stored value, the picker starts at 1 January 1960.
		int[] dataValue = parseFromQa(1960, 0, 1, data.getProfileidValue());

		datePicker.init(dataValue[0], dataValue[1], dataValue[2], new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (CloudApplication.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
					// If the calendar's date falls before the minimum, the picker is
					// re-initialized to the date from CalendarUtil with this same listener, so
					// later changes are still checked.
					if (view.getCalendarView().getDate() < minValue) {
						view.init(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDayOfMonth(), this);
					}
				}
			}
		});

		// Min and max dates are applied only from Honeycomb on.
		if (CloudApplication.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			datePicker.setMinDate(minValue);
			datePicker.setMaxDate(maxValue);
		}

		builder.setView(view);
		builder.setTitle(data.getProfileidDescription());
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int year, monthOfYear, dayOfMonth;
				String value;
				if (CloudApplication.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
					year = datePicker.getYear();
					// getMonth is 0-based, so 1 is added; e.g. 9 March 1985 becomes "1985-3-9",
					// which parseFromQa reads back as month 2.
					monthOfYear = datePicker.getMonth() + 1;
					dayOfMonth = datePicker.getDayOfMonth();
				} else {
					year = datePicker.getYear();
					monthOfYear = datePicker.getMonth() + 1;
					dayOfMonth = datePicker.getDayOfMonth();
				}
				value = year + "-" + monthOfYear + "-" + dayOfMonth;
				tvProfileValue.setText(value);
				data.setProfileidValue(value);
				String key = data.getProfileidKey();
				TemporaryData.save(key, value);
			}
		});
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		Dialog dialog = builder.create();
		// Only the buttons close the dialog; touching outside does not, and Cancel leaves the
		// record unchanged.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@SuppressLint("NewApi")
	public void showDatePickDialog(final QAHealth data) {
		Calendar calendar = GregorianCalendar.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v;

		v = inflater.inflate(R.layout.layout_dialog_datepick, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker);

		// The lower bound is one minute before the dialog opens; the upper bound adds 279 ×
		// 86,400,000 = 24,105,600,000 ms, and the 279L literal keeps that product in long
		// arithmetic.
		final long minValue = System.currentTimeMillis() - 60 * 1000;
		// 最多可选到 279 天之后
		final long maxValue = minValue + 279L * 24 * 60 * 60 * 1000;

		// Unlike the birthday dialog, this one ignores the stored value and always starts at
		// today's date.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (CloudApplication.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
					if (view.getCalendarView().getDate() < minValue) {
						view.init(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDayOfMonth(), this);
					}
				}
			}
		});

		if (CloudApplication.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			datePicker.setMinDate(minValue);
			datePicker.setMaxDate(maxValue);
		}

		builder.setView(v);
		builder.setTitle(data.getProfileidDescription());
		builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int year, monthOfYear, dayOfMonth;
				String value;
				if (CloudApplication.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
					year = datePicker.getYear();
					monthOfYear = datePicker.getMonth() + 1;
					dayOfMonth = datePicker.getDayOfMonth();
				} else {
					year = datePicker.getYear();
					monthOfYear = datePicker.getMonth() + 1;
					dayOfMonth = datePicker.getDayOfMonth();
				}
				// Uses the same unpadded year-month-day format as the birthday dialog, so
				// parseFromQa can read either result.
				value = year + "-" + monthOfYear + "-" + dayOfMonth;
				tvProfileValue.setText(value);
				data.setProfileidValue(value);
				String key = data.getProfileidKey();
				TemporaryData.save(key, value);
			}
		});
		builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
