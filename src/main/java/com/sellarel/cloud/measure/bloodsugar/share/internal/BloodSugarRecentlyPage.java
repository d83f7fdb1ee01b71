/*
 * Builds a card for a recent-period report from TemporaryData, sends it to a chat as JSON with
 * report_type 0 and records the share URL by the report's measure id. prepareData must run before
 * getView. getView shows fallback text when no report exists, and otherwise fills title, subtitle,
 * a total-count description and the start date. sendToChat forwards the start time and the text
 * read back from the views, so it depends on getView having built the card.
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

public class BloodSugarRecentlyPage extends CloudShareDialogPage {

	private ReportEntity report;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView descriptionView;
	private String emptyText;
	private Context context;
	/**
	 * The report's startDate in seconds, copied in getView and sent unchanged as the message time.
	 */
	private long timestamp;

	public BloodSugarRecentlyPage(Context context) {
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
					2131231464);
		}
	}

	@Override
	public View getView() {
		View view = null;
		if (report != null) {
			view = LayoutInflater.from(mContext).inflate(
					2130968754, null);

			titleView = (TextView) view
					.findViewById(2131690256);
			subtitleView = (TextView) view
					.findViewById(2131690268);
			descriptionView = (TextView) view
					.findViewById(2131690259);
			dateView = (TextView) view.findViewById(2131690257);

			titleView.setText(2131231131);
			subtitleView.setText(2131231677);
			descriptionView
					.setText(String.format(context.getResources().getString(
							2131231676),
							report.totalCounts));
			timestamp = report.startDate;
			// Display needs milliseconds, so the seconds value is multiplied by 1000; timestamp is
			// a long, so the product is computed in long arithmetic.
			dateView.setText(CalendarUtil.formatTime(timestamp * 1000,
					CalendarUtil.FORMAT_DATE));
		} else {
			TextView text = new TextView(mContext);
			text.setText(emptyText);
			view = text;

		}
		return view;
	}

	@Override
	public final void sendToChat(TaskCallback callback, IChat session, String url) {
		JSONObject object = new JSONObject();
		try {
			object.put("title", titleView.getText()
					.toString());
			object.put("url", url);
			object.put("time", timestamp);
			object.put("description", descriptionView
					.getText().toString());
			object.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChatMessageHelper.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				session.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);

	}

	@Override
	public final void recordShareUrl(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		ModuleType moduleType = ModuleType.BS;
		String measureUID = report.measureUID;
		// Only the measure id slot is filled; the record id and month stay null for this report
		// kind.
		GroupHelper.doShareUrlRecordTask(context, accessToken, moduleType.getValue(),
				null, measureUID, null, callback);
	}

}
