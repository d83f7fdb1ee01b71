/*
 * Builds the share dialog page for one fetal movement measurement. prepareData loads the
 * FetalMovement from TemporaryData and writes it back under the same key; without one it sets an
 * empty-state text. getView fills the layout with the measure time, the duration formatted by
 * packageResult and the rounded average. requestShareUrl looks up the cached record for the
 * measurement's UID and requests a link for that record ID. shareToChat sends the raw measurement
 * values rather than the displayed text. The two share methods read movement and need it to be
 * non-null.
 */
package com.sellarel.cloud.measure.fetalmovement.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementModule;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎动-单次测量
 * 
 */
public class FetalMovementPage extends CloudShareDialogPage {

	/** 时间 */
	public TextView timeView;
	/** 时间周期 */
	public TextView durationView;
	/** 平均胎动值 */
	public TextView avgValueView;
	/** 平均胎动值单位 */
	public TextView unitView;
	/** 频度 */
	public TextView labelView;
	/** 频度值，暂时不用 */
	private TextView extraView;
	/** 提示信息 */
	public TextView hintView;

	/**
	 * Set by prepareData. When it is null, getView shows emptyText instead of the layout.
	 */
	private FetalMovement movement;

	private ImageView iconView;

	private String emptyText;

	private Context context;

	public FetalMovementPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {

		if (TemporaryData.containsKey(FetalMovement.class.getName())) {
			movement = (FetalMovement) TemporaryData.get(FetalMovement.class.getName());
			TemporaryData.save(FetalMovement.class.getName(), movement);
		} else {
			emptyText = "未获取到胎动数据";

		}

	}

	@Override
	public View getView() {
		View view = null;
		if (this.movement != null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.cloud_share_fetal_movement_page, null);
			avgValueView = (TextView) view.findViewById(R.id.tv_avg_value);
			timeView = (TextView) view.findViewById(R.id.time);
			unitView = (TextView) view.findViewById(R.id.tv_unit);
			labelView = (TextView) view.findViewById(R.id.label);
			extraView = (TextView) view.findViewById(R.id.tv_extra_value);
			hintView = (TextView) view.findViewById(R.id.hint);
			durationView = (TextView) view.findViewById(R.id.duration);
			iconView = (ImageView) view.findViewById(R.id.icon);

			// getMeasureTime holds seconds. Multiplying by 1000L gives the milliseconds that
			// CalendarUtil.format takes and keeps the product in long arithmetic.
			timeView.setText(CalendarUtil.format(movement
					.getMeasureTime() * 1000L, CalendarUtil.FORMAT_MEASURE_TIME));
			String sDuration = packageResult();
			durationView.setText(sDuration);

			unitView.setText(R.string.fetal_movement_union);
			// The extra value view is hidden, so the page shows only the average and its unit.
			extraView.setVisibility(View.GONE);

			labelView.setText(R.string.fetal_movement_frequency);
			// The leading space is part of the hint text.
			String showText = " " + context.getString(R.string.remind_default_fetal_movement);
			hintView.setText(showText);

			iconView.setImageResource(R.drawable.icon_share_fetal_movement_measuring);

			// A null average is shown as 0. Math.rint rounds halves to the even neighbour before
			// the int cast, so 4.5 shows as 4 and 5.5 shows as 6.
			avgValueView.setText(""
					+ (int) Math.rint((movement.getAvgFetal() == null ? 0
							: movement.getAvgFetal())));
		} else {
			view = new TextView(mContext);
			((TextView) view).setText(emptyText);
		}

		return view;

	}

	@Override
	public final void requestShareUrl(TaskCallback taskCallback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		/** 请求分享URL */

		String url = movement.getMeasureUID();
		// The share task identifies the measurement by its database record ID, not its UID. The
		// record ID is found by looking up the UID in the fetal movement module's cache for the
		// current account.
		FetalMovementCache fetalMovementCache = (FetalMovementCache) ((FetalMovementModule) ModuleManager
				.getInstance().getModule(AccountProxy.getInstance().getCurrentAccount(),
						FetalMovementModule.class.getCanonicalName(), true))
				.getCacheController().getCache();
		// queryForMeasureUID's result is used directly, so the measurement must already be in the
		// cache.
		Integer id = fetalMovementCache.queryForMeasureUID(url).getRecordID();

		// Only the record id is given; the two trailing identifiers are null.
		GroupHelper.doShareUrlRecordTask(context, accessToken,
				ModuleType.FM.getId(), id, null, null, taskCallback);
	}

	@Override
	public final void shareToChat(TaskCallback taskCallback,
			IChat iChat, String url) {
		// The payload carries raw values: the average unrounded, the measure time in seconds and
		// the duration as stored. The same value 2 is used as report_type and as the message type
		// passed to sendMessage.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "fm");
			jsonObject.put("value1_avg", movement.getAvgFetal());
			jsonObject.put("time", movement.getMeasureTime().longValue());
			jsonObject.put("value_duration", movement.getMeasureDuration());
			jsonObject.put("url", url);
			jsonObject.put("report_type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
				iChat.getIChatInterlocutorIdServer(), jsonObject.toString(),
				2, taskCallback);
	}

	/**
	 * Splits measureDuration, a count of seconds, into hours, minutes and seconds. Hours and
	 * minutes are left out when zero, minutes and seconds are padded to two digits, and seconds
	 * are always shown. For example, 3725 gives 1, 2 and 5, so "1时02分05秒"; 45 gives "45秒"; 3605
	 * gives "1时05秒". It returns "--" when the movement or its duration is null.
	 */
	private String packageResult() {
		int seconds, minute, hour;
		String hourStr = "";
		String minuteStr = "";

		if (movement != null) {
			if (null != movement.getMeasureDuration()) {

				seconds = movement.getMeasureDuration() % 60;
				hour = movement.getMeasureDuration() / 3600;
				// The minutes come from what is left after whole hours are removed: 3725 % 3600 =
				// 125, and 125 / 60 = 2.
				minute = (movement.getMeasureDuration() % 3600) / 60;

				if (hour != 0) {
					hourStr = hour + "时";
				}

				if (minute != 0) {
					minuteStr = minute + "分";

					// 加0
					if (minute < 10) {
						minuteStr = "0" + minute + "分";
					}
				}

				String secondsStr = seconds + "秒";
				// 加0
				if (seconds < 10) {
					secondsStr = "0" + seconds + "秒";
				}

				return hourStr + minuteStr + secondsStr;
			} else {
				return "--";
			}
		} else
			return "--";
	}
}
