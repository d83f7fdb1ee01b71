/*
 * Shows and shares one blood sugar reading stored in TemporaryData rather than a report.
 * prepareData loads the reading or a fallback string. getView inflates the single-record layout
 * with the displayed sugar value, the time of day plus measurement state, and an image chosen by
 * the abnormal flag. sendToChat builds its JSON directly from the reading rather than from views,
 * using report_type 2 and message kind 2. recordShareUrl resolves the reading's record id through
 * the blood sugar module's cache before recording the share.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageHelper;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.helper.ModuleHelper;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.helper.ChatMessageHelper;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarSinglePage extends CloudShareDialogPage {

	/**
	 * Null until prepareData finds a stored reading; getView and both share methods read it.
	 */
	private BloodSugar bloodSugar;
	private String emptyText;
	/**
	 * Also checked before the measurement state label is appended.
	 */
	private Context context;

	public BloodSugarSinglePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(BloodSugar.class.getName())) {
			bloodSugar = (BloodSugar) TemporaryData.get(BloodSugar.class
					.getName());
		} else {
			emptyText = context.getResources().getString(
					2131231463);

		}
	}

	@Override
	public View getView() {
		View view = null;
		if (bloodSugar != null) {
			view = LayoutInflater.from(mContext).inflate(
					2130968751, null);
			ImageView imageView = (ImageView) view
					.findViewById(2131690258);
			TextView titleView = (TextView) view
					.findViewById(2131690256);
			TextView subTitleView = (TextView) view
					.findViewById(2131690259);
			TextView dataView = (TextView) view
					.findViewById(2131690260);
			TextView dateView = (TextView) view
					.findViewById(2131690257);

			titleView.setText(2131231121);
			subTitleView.setText(bloodSugar.getSugarDisplay());
			dataView.setText(2131231827);
			// The measure time is stored in seconds and multiplied to milliseconds. It is run
			// through parseTime with the date-time pattern, then formatted with the time pattern,
			// so the label shows only the time part.
			dateView.setText(CalendarUtil.formatTime(
					CalendarUtil
							.parseTime(bloodSugar.getMeasureTime() * 1000,
									CalendarUtil.FORMAT_DATE_TIME).getTime(),
					CalendarUtil.FORMAT_TIME));
			if (context != null) {
				// Two spaces separate the time from the measurement state string, whose resource
				// id comes from the reading.
				dateView.append("  "
						+ context.getString(bloodSugar.getMeasureStateDisplay()));

			}

			// The image URI comes from the blood sugar module helper, keyed by the reading's
			// abnormal value; the same value is sent as "state" in the chat message.
			ImageHelper
					.getInstance()
					.displayImage(
							ModuleHelper.getHelper(ModuleType.BS)
									.getRecordStateResourceUri(
											bloodSugar.getAbnormal()),
							imageView, ImageHelper.displayOptions);
		} else {
			TextView text = new TextView(mContext);
			text.setText(emptyText);
			view = text;

		}
		return view;
	}

	@Override
	public final void sendToChat(TaskCallback callback, IChat session, String shareUrl) {

		JSONObject object = new JSONObject();
		try {
			object.put("type", ModuleType.BS.getValue());
			object.put("value1",
					bloodSugar.getSugar().toString());
			object.put("time",
					bloodSugar.getMeasureTime().longValue());
			object.put("state", bloodSugar.getAbnormal());
			object.put("url", shareUrl);
			object.put("report_type", 2);
			// 这里使用value_period作为测量时段
			object.put("value_period",
					bloodSugar.getMeasureState());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Message kind 2 here, where the report pages use 1; the payload carries type, value,
		// state and period fields instead of title and description.
		ChatMessageHelper.sendMessage(AccountProxy.getInstance().getCurrentAccount(), session
				.getIChatInterlocutorIdServer(), object.toString(),
				2, callback);
	}

	@Override
	public final void recordShareUrl(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		ModuleType moduleType = ModuleType.BS;
		String measureId = bloodSugar.getMeasureUID();
		// The module is fetched for the current account with the last flag true. Its cache must
		// hold a record for this measure id, because getRecordID is called directly on the lookup
		// result.
		BloodSugarModule module = (BloodSugarModule) ModuleManager
				.getInstance().getModule(
						AccountProxy.getInstance().getCurrentAccount(),
						BloodSugarModule.class.getCanonicalName(), true);

		Integer recordId = module.getCacheController()
				.getRecord(measureId).getRecordID();
		// The record id fills the third slot; the measure id and month stay null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, moduleType.getValue(),
				recordId, null, null, callback);

	}

}
