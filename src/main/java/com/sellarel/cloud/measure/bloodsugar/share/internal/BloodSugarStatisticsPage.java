/*
 * Builds a statistics card from a stored report, sends it as JSON with report_type 1 and records a
 * statistics share. prepareData loads the report or a fallback string. getView inflates the card
 * and formats a description from the page title and four counts: total and abnormal overall, then
 * total and abnormal for the month. The page sets no date. sendToChat also works when getView
 * produced only fallback text, substituting the page title and that text. recordShareUrl uses no
 * report fields, so it needs neither prepareData nor getView.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarStatisticsPage extends CloudShareDialogPage {

	/**
	 * Null when nothing was stored, in which case getView returns only the fallback text view.
	 */
	private ReportEntity report;
	private ImageView imageView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;
	/**
	 * Set only when no report is stored; sendToChat also sends it as the description when the card
	 * views were not built.
	 */
	private String emptyText;
	private Context context;

	public BloodSugarStatisticsPage(Context context) {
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
					context.getString(2131232228));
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

			titleView.setText(2131232228);

			// Argument order matters: title string, total, abnormal, month total, month abnormal.
			// It must match the placeholders of the format resource.
			descriptionView
					.setText(String
							.format(context
									.getResources()
									.getString(
											2131232229),
									context.getString(2131232228),
									report.totalCounts,
									report.abnormalCounts,
									report.monthTotalCounts,
									report.monthAbnormalCounts));
		} else {
			TextView text = new TextView(mContext);
			text.setText(emptyText);
			view = text;
		}
		return view;
	}

	@Override
	public final void sendToChat(TaskCallback callback, IChat chat, String url) {
		// Without the report layout the page title and the empty text are sent; no "time" field
		// is sent for this card.
		JSONObject object = new JSONObject();
		try {
			// titleView is null when getView took the fallback branch or has not run; the title
			// string resource is used instead.
			object.put("title", titleView != null ? titleView.getText()
					.toString() : context.getString(2131232228));
			object.put("url", url);
			object.put("description", descriptionView != null ? descriptionView
					.getText().toString() : emptyText);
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
		// Only the module value is given; the fourth argument is null.
		GroupHelper.doStatShareUrlRecordTask(context, accessToken,
				moduleType.getValue(), null, callback);
	}
}
