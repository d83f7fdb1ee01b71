/*
 * Turns a report stored in TemporaryData into a preview card, a chat message and a share-URL
 * record. prepareData must run first: it loads the report, or builds fallback text when none is
 * stored. getView then shows either that text or an inflated card with title, date and a formatted
 * description. sendToChat reads the title and description back from those views, so it depends on
 * getView having built the card. It sends them as JSON with report_type 0, and recordShareUrl
 * hands the report's span, measure id, start day and period to the curve recording task.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

public class BloodSugarCurvePage extends CloudShareDialogPage {
	/**
	 * Null until prepareData finds a stored report; getView picks between the card and the plain
	 * fallback text on this.
	 */
	private ReportEntity report;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;
	private String emptyText;
	private Context context;

	public BloodSugarCurvePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			this.report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
		} else {
			// Set only when no report is stored; the outer string is formatted with the page title
			// string as its argument.
			emptyText = context.getString(2131232063,
					context.getString(2131231862));
		}
	}

	@Override
	public View getView() {
		View view = null;
		if (report == null) {
			TextView text = new TextView(mContext);
			text.setText(emptyText);
			view = text;
		} else {
			view = LayoutInflater.from(context).inflate(
					2130968754, null);
			// 获取View控件
			titleView = (TextView) view
					.findViewById(2131690256);
			subtitleView = (TextView) view
					.findViewById(2131690268);
			descriptionView = (TextView) view
					.findViewById(2131690259);
			dateView = (TextView) view.findViewById(2131690257);

			// shareDate is held in seconds and formatTime is given milliseconds, hence the
			// multiply: 1,700,000,000 becomes 1,700,000,000,000.
			String dateStr = CalendarUtil.formatTime(
					report.shareDate * 1000l, CalendarUtil.FORMAT_DATE);
			dateView.setText(dateStr);
			titleView.setText(2131231862);
			// The format arguments go in this order: day span, title string, total count, abnormal
			// count; reordering them changes the text.
			descriptionView
					.setText(context
							.getString(
									2131232280,
									report.recentDay,
									context.getString(2131231862),
									report.totalCounts, report.abnormalCounts));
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
			// Sent in the seconds unit the report stores, without the conversion used for display.
			object.put("time", report.shareDate);
			object.put("description", descriptionView
					.getText().toString());

			object.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The message goes to the chat's server-side interlocutor id with message kind 1, and
		// completion is reported through the callback.
		ChatMessageHelper.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);
	}

	@Override
	public final void recordShareUrl(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		ModuleType moduleType = ModuleType.BS;
		GroupHelper.doCurveShareUrlRecordTask(mContext, accessToken,
				moduleType.getValue(), report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, report.period, null, callback);
	}

}
