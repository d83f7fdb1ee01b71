/*
 * Builds a list report card from a report stored in TemporaryData, sends it to a chat as JSON with
 * report_type 1 and records the share URL for the report month. prepareData loads the report or
 * prepares fallback text. getView inflates the card, derives a seconds timestamp from the report's
 * year-month string and shows it as the date. sendToChat reuses that timestamp and the text read
 * back from the views, so it needs getView to have run with a report.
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

public class BloodSugarListPage extends CloudShareDialogPage {

	private ReportEntity report;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView imageView;
	private TextView descriptionView;
	private TextView dateView;
	private String emptyText;
	private Context context;
	/**
	 * Seconds since the epoch for the start of curYearMonth; assigned only in getView and zero
	 * before that.
	 */
	private long timestamp;

	public BloodSugarListPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			this.report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
		} else {
			emptyText = context.getString(2131232063,
					context.getString(2131232010));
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

			// getTime gives milliseconds, so dividing by 1000 yields seconds; for example,
			// 1,700,000,000,000 ms becomes 1,700,000,000.
			timestamp = CalendarUtil.parseDate(report.curYearMonth,
					CalendarUtil.FORMAT_YEAR_MONTH).getTime() / 1000;
			// Only title and date are set here; the description view keeps the layout's own text,
			// and that text is what sendToChat forwards.
			titleView.setText(2131232010);
			dateView.setText(CalendarUtil.formatDate(timestamp));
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
			object.put("time", timestamp);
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
		// The month string fills the last slot as-is; the record and measure slots stay null for
		// this kind of share.
		String month = report.curYearMonth;
		GroupHelper.doShareUrlRecordTask(context, accessToken, moduleType.getValue(),
				null, null, month, callback);
	}
}
