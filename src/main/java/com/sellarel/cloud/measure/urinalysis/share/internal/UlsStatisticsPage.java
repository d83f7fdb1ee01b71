/*
 * Builds a share-dialog page for a urine statistics ReportEntity and turns it into a share link
 * and a chat message. prepareData loads the report from TemporaryData, or formats an empty message
 * that names the statistics. getView inflates the top-single-data-more layout with the title and a
 * description built from monthTotalCounts, or shows that message. requestShareUrl asks GroupHelper
 * for a statistics share URL under the URINE type and does not read the report. sendToChat sends
 * the title, the URL and the description as JSON.
 */
package com.sellarel.cloud.measure.urinalysis.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share-dialog page for urine statistics. sendToChat reads titleView and descriptionView, or
 * the statistics name and the empty message when getView built no layout.
 */
public class UlsStatisticsPage extends CloudShareDialogPage {
	/**
	 * Null until prepareData finds a ReportEntity; getView uses null to pick the plain text view
	 * instead of the layout.
	 */
	private ReportEntity report;

	/**
	 * Set only when no report is stored; sendToChat also falls back to it as the description.
	 */
	private String emptyMessage;

	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;
	private ImageView iconView;

	private Context context;

	public UlsStatisticsPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void requestShareUrl(TaskCallback mCallback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Only the module type is passed, so this request works whether or not prepareData found a
		// report.
		GroupHelper.doStatShareUrlRecordTask(mContext, accessToken,
				ModuleType.URINE.getType(), null, mCallback);
	}

	@Override
	public final void sendToChat(TaskCallback mCallback, IChat chat, String url) {
		JSONObject jsonObject = new JSONObject();
		try {
			// The fallback is the same urine_statics_name string that getView would have put in
			// the title.
			jsonObject.put("title", titleView != null ? titleView.getText().toString() : context.getString(R.string.urine_statics_name));
			jsonObject.put("url", url);
			jsonObject.put("description", descriptionView != null ? descriptionView.getText().toString() : emptyMessage);
			// This page sends report_type 1, between the curve page's 0 and the single page's 2.
			jsonObject.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The message kind is 1, matching UlsCurvePage.
		ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				chat.getIChatInterlocutorIdServer(),
				jsonObject.toString(), 1, mCallback);
	}

	@Override
	public View getView() {
		View view = null;
		if (report == null) {
			TextView tv = new TextView(mContext);
			tv.setText(emptyMessage);
			view = tv;
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_share_dialog_top_single_data_more, null);
			titleView = (TextView) view.findViewById(R.id.tv_share_title);
			subtitleView = (TextView) view
					.findViewById(R.id.tv_share_sub_title);
			descriptionView = (TextView) view.findViewById(R.id.tv_share_desc);
			dateView = (TextView) view.findViewById(R.id.tv_share_date);
			iconView = (ImageView) view.findViewById(R.id.iv_share_logo);

			titleView.setText(R.string.urine_statics_name);

			// Only monthTotalCounts fills this description template; the other report counts are
			// not shown.
			descriptionView.setText(mContext.getString(
					R.string.template_hr_statics_description,
					report.monthTotalCounts));

		}
		return view;
	}

	@Override
	public void prepareData() {
		// The report must have been saved under the ReportEntity class name beforehand; otherwise
		// report stays null and only the empty message is prepared.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
		} else {
			emptyMessage = context.getString(R.string.activity_share_empty,
					context.getString(R.string.urine_statics_name));
		}
	}
}
