/*
 * Builds the share-dialog page for a weight trend report. prepareData pulls a ReportEntity out of
 * TemporaryData, and getView renders it into the weight-curve layout or, without one, into a plain
 * text error. The two share actions then use the report to register a share URL and to post a chat
 * message. getView fills titleView and descriptionView, which sendToChat reads back, so the view
 * must be built with a report before a chat message is sent.
 */
package com.sellarel.cloud.measure.weight.share.internal;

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
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重曲线趋势
 */
public class WeightCurvePage extends CloudShareDialogPage {

	private TextView titleView;
	private TextView subtitleView;
	private TextView descriptionView;
	private TextView dateView;

	/**
	 * Same Context handed to the super constructor; used here for inflation and string lookups.
	 */
	private Context context;
	private ReportEntity report;
	/**
	 * Set only when prepareData finds no report; getView shows it in place of the layout.
	 */
	private String emptyMessage;

	public WeightCurvePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public final void shareRecord(TaskCallback callback) {
		Account active = AccountProxy.getInstance().getCurrentAccount();
		/**
		 * 体重趋势的report实体类中period的值分别为
		 * 体重 						0 
		 * 脂肪 						1
		 * 肌肉 						2
		 */
		String measureType = null;

		// Any period other than 1 or 2 leaves measureType null, as period 0 does; for example
		// period 1 sends "bodyFat" as the extra curve type.
		if (report.period == 0 ) {
			measureType = null;
		} else if (report.period == 1) {
			measureType = "bodyFat";
		} else if (report.period == 2) {
			measureType = "muscleContent";
		}
		// The module-level weight type is passed alongside the optional curve type; every other
		// argument comes straight from the report.
		GroupHelper.doWeightCurveShareUrlRecordTask(mContext, active.getAccessToken(), ModuleType.WEIGHT.getMeasureType(), report.recentDay, measureType,
				report.measureUID, report.startShareYYYYMMDD, null, callback);

	}

	@Override
	public final void sendToChat(TaskCallback callback, IChat person, String url) {
		JSONObject jsonObject = new JSONObject();
		// A JSONException is only printed; the message is still sent with whatever fields were put
		// before it.
		try {
			jsonObject.put("title", titleView.getText().toString());
			jsonObject.put("url", url);
			// Sent as the raw report value, whereas getView multiplies it by 1000 before
			// formatting it as a date.
			jsonObject.put("time", report.shareDate);
			jsonObject.put("description", descriptionView.getText().toString());
			jsonObject.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), person.getIChatInterlocutorIdServer(), jsonObject.toString(), Integer.valueOf(1),
				callback);

	}

	@Override
	public View getView() {

		View view;

		if (report == null) {

			view = new TextView(mContext);
			((TextView) view).setText(emptyMessage);

		} else {

			view = LayoutInflater.from(context).inflate(R.layout.measure_share_weight_curve, null);

			titleView = (TextView) view.findViewById(R.id.title);
			subtitleView = (TextView) view.findViewById(R.id.subtitle);
			descriptionView = (TextView) view.findViewById(R.id.description);
			dateView = (TextView) view.findViewById(R.id.date);

			// shareDate is scaled by 1000 into milliseconds, for example 1,000,000,000 becomes
			// 1,000,000,000,000, before CalendarUtil formats it with DAY_FORMAT.
			String sharedYYYYMMDD = CalendarUtil.format(report.shareDate * 1000L, CalendarUtil.DAY_FORMAT);
			dateView.setText(sharedYYYYMMDD);

			titleView.setText(R.string.measure_weight);
			// Fills report_description with the day span, the weight label, the total count and
			// the abnormal count, in that order.
			descriptionView.setText(context.getString(R.string.report_description, report.recentDay, context
					.getString(R.string.measure_weight), report.totalCounts, report.abnormalCounts));

		}

		return view;

	}

	@Override
	public void prepareData() {

		// Looks the report up under the ReportEntity class name; when it is absent, report stays
		// null and getView shows emptyMessage instead.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		} else {
			emptyMessage = context.getString(R.string.report_404, context.getString(R.string.measure_weight));
		}

	}

}
