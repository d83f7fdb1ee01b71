/*
 * Builds a share-dialog page for a ReportEntity of curve data, then turns it into a share link and
 * a chat message. prepareData takes the report from TemporaryData under the ReportEntity class
 * name, or else formats an empty message. getView then inflates the single-data layout and fills
 * its title, date and description, or shows only that message. requestShareUrl asks GroupHelper
 * for a curve share URL under the URINE module type, and sendToChat posts a JSON message with that
 * URL. sendToChat reads text from titleView and descriptionView, which only getView assigns, so it
 * relies on getView having run with a report present.
 */
package com.sellarel.cloud.measure.urinalysis.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UlsCurvePage extends CloudShareDialogPage {
	/**
	 * Null until prepareData finds a ReportEntity in TemporaryData; getView uses null to choose
	 * the plain empty text view.
	 */
	private ReportEntity report;

	/**
	 * Set only when prepareData finds no report; it fills the activity_share_empty template with
	 * the urine_proportion_compare name.
	 */
	private String emptyMessage;

	/**
	 * Assigned by getView when a report exists; sendToChat reads its text as the message title.
	 */
	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;

	private Context context;

	public UlsCurvePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void requestShareUrl(TaskCallback mCallback) {
		// The token is read from the current account on each call, and report must already be set
		// by prepareData because its fields go straight into the task.
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// The null sits in the slot where UpCurveShare passes a CustomDialogProgress to the same
		// method.
		GroupHelper.doCurveShareUrlRecordTask(mContext, accessToken,
				ModuleType.URINE.getType(), report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, null, mCallback);
	}

	@Override
	public final void sendToChat(TaskCallback mCallback, IChat chat, String url) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", titleView.getText().toString());
			jsonObject.put("url", url);
			jsonObject.put("time", report.shareDate);
			jsonObject.put("description", descriptionView.getText().toString());
			// This page sends report_type 0, where UlsStatisticsPage sends 1 and UlsSinglePage
			// sends 2.
			jsonObject.put("report_type", 0);
		} catch (JSONException e) {
			// A failed put is only logged, so the message still goes out with whatever keys were
			// added before the failure.
			e.printStackTrace();
		}
		// The message kind argument is 1 here, as in UlsStatisticsPage, while UlsSinglePage passes
		// 2.
		ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(),
				jsonObject.toString(), 1, mCallback);
	}

	@Override
	public View getView() {
		View view = null;
		if (report == null) {
			TextView tv_default = new TextView(mContext);
			tv_default.setText(emptyMessage);
			view = tv_default;
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_share_dialog_top_single_data, null);
			titleView = (TextView) view.findViewById(R.id.tv_share_title);
			subtitleView = (TextView) view
					.findViewById(R.id.tv_share_sub_title);
			descriptionView = (TextView) view.findViewById(R.id.tv_share_desc);
			dateView = (TextView) view.findViewById(R.id.tv_share_date);

			// shareDate is multiplied by 1000L to reach milliseconds in long arithmetic; for
			// example 1700000000 becomes 1700000000000, which is beyond the int range.
			String dateStr = CalendarUtil.format(
					report.shareDate * 1000L,
					CalendarUtil.PATTERN_SHARE_DATE);
			dateView.setText(dateStr);

			titleView.setText(R.string.urine_proportion_compare);

			// The template receives four arguments in order: recentDay, the curve name string,
			// totalCounts and abnormalCounts.
			descriptionView.setText(context.getString(
					R.string.template_htg_curve_description,
					report.recentDay,
					context.getString(R.string.urine_statics_curve_name),
					report.totalCounts, report.abnormalCounts));

		}
		return view;
	}

	@Override
	public void prepareData() {
		// The report must have been saved under the ReportEntity class name before this runs;
		// otherwise only emptyMessage is set and report stays null.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
		} else {
			emptyMessage = context.getString(R.string.activity_share_empty,
					context.getString(R.string.urine_proportion_compare));
		}
	}
}
