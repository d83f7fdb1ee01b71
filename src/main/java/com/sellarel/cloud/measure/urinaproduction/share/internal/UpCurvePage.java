/*
 * Builds the in-app share page for a urine-volume curve report and sends it into a chat.
 * prepareData takes the ReportEntity stored in TemporaryData under its class name; if there is
 * none, it builds an empty-state message instead. getView then shows that message, or inflates the
 * report layout and fills the title, date and description. sendToChat reads the title and
 * description back from the views that getView filled, so getView must run with a report first.
 * requestShareUrl asks GroupHelper for a curve share link built from the same report's fields.
 */
package com.sellarel.cloud.measure.urinaproduction.share.internal;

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
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部分享-尿量-曲线
 * 
 * 
 */
public class UpCurvePage extends CloudShareDialogPage {

	/**
	 * Set only when prepareData finds no report, and shown by getView in that case.
	 */
	private String	       emptyMessage;

	private ReportEntity	report;

	private Context	       context;
	/**
	 * The four text views are assigned only in getView's report branch; sendToChat later reads the
	 * title and description views.
	 */
	private TextView valueView;

	private TextView dateView;

	private TextView	descriptionView;

	private TextView	titleView;

	public UpCurvePage(Context mContext) {
		super(mContext);
		context = mContext;
	}

	@Override
	public View getView() {
		View result ;
		if(report==null){
			TextView content = new TextView(mContext);
			result=content;
			content.setText(emptyMessage);
		}else{
			// The layout is inflated without a parent, so it has no layout params until the dialog
			// attaches the returned view.
			result = LayoutInflater.from(context).inflate(2130968754, null);

			titleView = (TextView) result.findViewById(2131690256);
			valueView = (TextView) result.findViewById(2131690268);
			descriptionView = (TextView) result.findViewById(2131690259);
			dateView = (TextView) result.findViewById(2131690257);

			// 设置Date.
			String date = CalendarUtil.formatTime(((long) report.shareDate * 1000), CalendarUtil.DATE_FORMAT);
			// shareDate is in seconds; it is widened to long before being multiplied by 1000 so
			// the millisecond value cannot overflow int, e.g. 1700000000 becomes 1700000000000.
			dateView.setText(date);

			// 设置标题。
			titleView.setText(2131231862);

			// 设置描述。
			descriptionView.setText(context.getString(2131232280, report.recentDay, context.getString(2131231862),
					report.totalCounts, report.abnormalCounts));

		}
		return result;
	}

	@Override
	public final void sendToChat(TaskCallback callback, IChat iMessageProvider, String url) {
		JSONObject j = new JSONObject();
		try {
			// Title and description are read from the views rather than the report, so getView
			// must already have run with a report.
			j.put("title", titleView.getText().toString());
			j.put("url", url);
			j.put("time", report.shareDate);
			j.put("description", descriptionView.getText().toString());
			// This page sends report_type 0, while UpSinglePage sends 2.
			j.put("report_type", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String content = j.toString();

		// The message-type argument is 1 here, while UpSinglePage passes 2 with its single-record
		// content.
		ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), iMessageProvider.getIChatInterlocutorIdServer(), content, 1, callback);
	}

	@Override
	public final void requestShareUrl(TaskCallback callback) {
		String userAccessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Null fills the argument where the external shares pass a CustomDialogProgress.
		GroupHelper.doCurveShareUrlRecordTask(mContext, userAccessToken, ModuleType.UP.getId(), report.recentDay, report.measureUID, report.startShareYYYYMMDD, report.period, null, callback);
	}

	@Override
	public void prepareData() {
		// If nothing is stored, report stays null and getView falls back to emptyMessage.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		} else {
			emptyMessage = context.getString(2131232063, context.getString(2131231862));
		}
	}

}
