/*
 * Builds a card for a monthly table report from TemporaryData, sends it as JSON with report_type 3
 * and records a table share keyed by the report's start day string. prepareData loads the report
 * or a fallback string. getView takes the pending table string, then derives year and month from
 * startShareYYYYMMDD to fill the description and a year/month label. sendToChat reads title and
 * description from those views and sends the report's shareDate unconverted, so getView must have
 * built the card first.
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
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarTablePage extends CloudShareDialogPage {

	private ReportEntity report;
	private ImageView imageView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;
	private String emptyText;
	private Context context;
	/**
	 * Table text taken out of TemporaryData in getView.
	 */
	private String tableData;

	public BloodSugarTablePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			this.report = (ReportEntity) TemporaryData.get(ReportEntity.class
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

			// The value is read, then reset to null under the same key, so the pending table is
			// consumed by this page.
			tableData = (String) TemporaryData
					.get("blood_sugar_table");

			TemporaryData.save(
					"blood_sugar_table",
					null);

			imageView.setImageResource(2130837610);
			titleView.setText(2131231826);
			// startShareYYYYMMDD needs at least six characters: characters 0–3 give the year and
			// 4–5 the month, and a shorter string makes substring throw.
			String year = report.startShareYYYYMMDD.substring(0, 4);
			String prefix = "";
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			// month first holds the parsed year for the comparison below, and is reassigned to the
			// month afterwards.
			int month = Integer.valueOf(year);
			// the year is only spelled out when it is not the current one
			if (currentYear != month)
				prefix = context.getString(
						2131232224, year);
			String tempMonth = report.startShareYYYYMMDD.substring(4, 6);
			// Parsing drops a leading zero, so "03" becomes 3 in the description while tempMonth
			// keeps "03" for the label.
			month = Integer.valueOf(report.startShareYYYYMMDD.substring(4, 6));
			descriptionView
					.setText(prefix
							+ String.format(
									context.getResources().getString(
											2131232220),
									month, report.totalCounts,
									report.abnormalCounts));
			// The label is built by hand as year, slash, then the two-digit month, not through
			// CalendarUtil.
			String dateStr = year + "/" + tempMonth;
			dateView.setText(dateStr);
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
			// shareDate is sent as stored, with no unit conversion.
			object.put("time", report.shareDate);
			object.put("description", descriptionView
					.getText().toString());
			object.put("report_type", 3);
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
		// The full start day string is passed in; the fifth argument stays null.
		GroupHelper.doTableShareUrlRecordTask(context, accessToken,
				moduleType.getValue(), report.startShareYYYYMMDD, null, callback);
	}

}
