/*
 * Builds the share dialog page for a fetal movement report and shares that report either as a
 * server-generated link or as a chat message. prepareData must run first: it loads the
 * ReportEntity from TemporaryData, or builds an empty-state message when none is stored. getView
 * then inflates the layout and derives timeStamp from the report's year-month. shareToChat reads
 * titleView, descriptionView and timeStamp as getView left them, so it depends on getView having
 * run with a report present. requestShareUrl identifies the report to GroupHelper by its
 * year-month.
 */
package com.sellarel.cloud.measure.fetalmovement.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎动-列表页
 * 
 */
public class FetalMovementListPage extends CloudShareDialogPage {

	private TextView titleView;
	private TextView descriptionView;
	private TextView subtitleView;
	private TextView timeView;
	private ImageView iconView;

	private ReportEntity report;
	private long timeStamp;

	private String emptyText;

	private Context context;

	public FetalMovementListPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {

		// If no report is stored, report stays null and getView falls back to a plain TextView
		// that shows emptyText.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = ((ReportEntity) TemporaryData.get(ReportEntity.class
					.getName()));
		} else {
			// The empty message is a formatted resource string with the localized module name as
			// its argument.
			emptyText = context.getString(R.string.page_share_col_empty,
					context.getString(R.string.module_name_fetal_movement));
		}

	}

	@Override
	public View getView() {
		View view = null;
		if (report != null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.cloud_share_fetal_movement_list_page, null);
			// These views are kept in fields because shareToChat reads the title and description
			// text after getView has filled them.
			titleView = (TextView) view.findViewById(R.id.title);
			subtitleView = (TextView) view.findViewById(R.id.subtitle);
			descriptionView = (TextView) view.findViewById(R.id.description);
			timeView = (TextView) view.findViewById(R.id.time);
			iconView = (ImageView) view.findViewById(R.id.icon);

			Date date = CalendarUtil.parse(report.curYearMonth,
					CalendarUtil.FORMAT_YEAR_MONTH);
			// The parsed date's milliseconds are divided by 1000 and kept as seconds, for example
			// 1,700,000,000,000 ms becomes 1,700,000,000. formatSeconds and the chat message's
			// "time" field both use this seconds value.
			timeStamp = date.getTime() / 1000;

			titleView.setText(R.string.module_name_fetal_movement);
			String showTimeStr = CalendarUtil.formatSeconds(timeStamp);
			timeView.setText(showTimeStr);
		} else {
			view = new TextView(mContext);
			((TextView) view).setText(emptyText);
		}

		return view;
	}

	@Override
	public final void requestShareUrl(TaskCallback taskCallback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// The record id and the next argument are null, so the report is identified only by module
		// and curYearMonth.
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				ModuleType.FM.getId(), null,null, report.curYearMonth,
				taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback,
			IChat iChat, String url) {
		// The chat payload carries the on-screen title and description, the share URL and the
		// seconds timestamp. The same value 4 is used as report_type and as the message type
		// passed to sendMessage.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", titleView.getText().toString());
			jsonObject.put("url", url);
			jsonObject.put("time", timeStamp);
			jsonObject.put("description", descriptionView.getText().toString());
			jsonObject.put("report_type", 4);
		} catch (JSONException e) {
			// A JSONException is only printed, and whatever fields were already put are still
			// sent.
			e.printStackTrace();
		}

		ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				iChat.getIChatInterlocutorIdServer(), jsonObject.toString(),
				4, taskCallback);

	}
}
