/*
 * Builds a monthly report card from a stored report, sends it to a chat as JSON with report_type 1
 * and records the share URL for the report month. prepareData loads the report or a fallback
 * string. getView inflates the card, keeps the month's start in milliseconds, takes the pending
 * table string and fills title, subtitle, a total-count description and the date. sendToChat
 * converts the kept milliseconds to seconds and reads title and description from the views getView
 * filled, so getView must come first.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.helper.ChatMessageHelper;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarMonthlyPage extends CloudShareDialogPage {

	private ImageView imageView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;
	private String emptyText;
	private ReportEntity report;
	private Context context;
	/**
	 * Milliseconds, parsed from curYearMonth in getView; the display uses it directly and the chat
	 * message divides it by 1000.
	 */
	private long timestamp;
	/**
	 * Holds the table string taken out of TemporaryData during getView.
	 */
	private String tableData;

	public BloodSugarMonthlyPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
		} else {
			emptyText = context.getResources().getString(
					2131231462);
		}

	}

	@Override
	public View getView() {
		View view = null;
		if (report != null) {
			view = LayoutInflater.from(mContext).inflate(
					2130968753, null);

			imageView = (ImageView) view.findViewById(2131690258);
			titleView = (TextView) view
					.findViewById(2131690256);
			subtitleView = (TextView) view
					.findViewById(2131690268);
			descriptionView = (TextView) view
					.findViewById(2131690259);
			dateView = (TextView) view.findViewById(2131690257);
			timestamp = CalendarUtil.parseDate(report.curYearMonth,
					CalendarUtil.FORMAT_YEAR_MONTH).getTime();
			// The value is read, then the key is reset to null, so the pending table is consumed
			// here rather than left under the key.
			tableData = (String) TemporaryData
					.get("blood_sugar_table");
			TemporaryData.save(
					"blood_sugar_table",
					null);

			titleView.setText(2131231125);
			subtitleView.setText(2131231428);
			// The format string takes a single argument, the report's total count.
			descriptionView.setText(String.format(context.getResources()
					.getString(2131231429),
					report.totalCounts));
			// timestamp is already in milliseconds here, so no multiply is needed, unlike the
			// seconds conversion on the send path.
			dateView.setText(CalendarUtil.formatTime(timestamp,
					CalendarUtil.FORMAT_DATE));
		} else {
			TextView text = new TextView(mContext);
			text.setText(emptyText);
			view = text;

		}
		return view;
	}

	@Override
	public final void sendToChat(TaskCallback callback, IChat chat, String url) {
		JSONObject object = new JSONObject();
		try {
			object.put("title", titleView.getText()
					.toString());
			object.put("url", url);
			// "time" carries seconds, as on the other pages.
			object.put("time", timestamp / 1000);
			object.put("description", descriptionView
					.getText().toString());
			object.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChatMessageHelper.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);
	}

	@Override
	public final void recordShareUrl(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		ModuleType moduleType = ModuleType.BS;
		// Only the month slot is filled; the record and measure slots stay null.
		String month = report.curYearMonth;
		GroupHelper.doShareUrlRecordTask(context, accessToken, moduleType.getValue(),
				null, null, month, callback);
	}

}
