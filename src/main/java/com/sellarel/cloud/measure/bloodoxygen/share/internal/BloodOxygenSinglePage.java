/*
 * Builds the share-dialog page for one blood-oxygen measurement, not a report. prepareData takes a
 * BloodOxygen record from TemporaryData. getView shows its oxygen, pulse, time and an icon chosen
 * by its abnormal code. requestShareUrl resolves the record's id through the module's cache before
 * asking GroupHelper for a link. sendToChat builds its card from the record's own values rather
 * than from views, so it needs prepareData to have found a record but not getView to have run.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.internal;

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
import com.sellarel.cloud.dialog.R;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenSinglePage extends CloudShareDialogPage {

    private String emptyText;
    /**
     * Null when TemporaryData has no entry under BloodOxygen's class name; getView then shows
     * emptyText.
     */
    private BloodOxygen bloodOxygen;
    private Context context;

    public BloodOxygenSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(BloodOxygen.class.getName())) {
            bloodOxygen = (BloodOxygen) TemporaryData.get(BloodOxygen.class.getName());
        } else {
            emptyText = context.getResources().getString(com.sellarel.cloud.dialog.R.string.share_oxy_single_report_empty);
        }
    }

    @Override
    public View getView() {
        if (null != bloodOxygen) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            final View v = layoutInflater.inflate(R.layout.cbbloodoxygen_share_oxy_detail_result,
                    null);

            // The views are locals, not fields, because nothing after getView reads them back.
            ImageView detailIcon = (ImageView) v.findViewById(R.id.shareOxyResultIcon);
            TextView titleView = (TextView) v.findViewById(R.id.shareOxyResultTitle);
            TextView detailTitleView = (TextView) v.findViewById(R.id.shareOxyResultDetailTitle);
            TextView oxygenValueView = (TextView) v.findViewById(R.id.shareOxyResultDescription);
            TextView oxygenUnitView = (TextView) v.findViewById(R.id.shareOxyDetailResultUnit);
            TextView countlocationView = (TextView) v.findViewById(R.id.shareOxyDetailCountLocation);
            TextView pulseValueView = (TextView) v.findViewById(R.id.shareOxyDetailResultExValue);
            TextView pulseUnitView = (TextView) v.findViewById(R.id.shareOxyDetailResultExUnit);
            TextView dateView = (TextView) v.findViewById(R.id.shareOxyResultDate);
            titleView.setText(R.string.cbbloodoxygen_name);
            detailTitleView.setText(R.string.cbbloodoxygen_date);
            // intValue() drops any fraction, so a stored 97.8 shows as 97, while the chat message
            // below sends toString() with the full value.
            oxygenValueView.setText(bloodOxygen.getOxygen().intValue() + "");
            oxygenUnitView.setText("%");
            countlocationView.setText(R.string.cbbloodoxygen_pulse_location);
            pulseValueView.setText(bloodOxygen.getRate().intValue() + "");
            pulseUnitView.setText("bpm");

            // measure time is in seconds
            String date = CalendarUtil.formatDate(CalendarUtil.toDate(bloodOxygen.getMeasureTime().longValue() * 1000L, CalendarUtil.PATTERN_MEASURE_TIME).getTime(), CalendarUtil.PATTERN_DETAIL_TIME);
            // The seconds value is scaled by 1000 and passed through toDate with the measure-time
            // pattern, and that date's getTime() is formatted with the detail-time pattern; e.g.
            // 1500000000 enters as 1500000000000.
            dateView.setText(date);
            // Abnormal code 1 picks the good icon, 2 the attention icon and 3 the warning icon.
            switch (bloodOxygen.getAbnormal()) {
                case 1:
                    detailIcon.setImageResource(R.drawable.icon_check_oxy_good);
                    break;
                case 2:
                    detailIcon.setImageResource(R.drawable.icon_check_oxy_res_attention);
                    break;
                case 3:
                    detailIcon.setImageResource(R.drawable.icon_check_oxy_warnning);
                    break;
                // Any other code, 0 included, gets the same icon as code 1.
                default:
                    detailIcon.setImageResource(R.drawable.icon_check_oxy_good);
                    break;
            }
            return v;
        } else {
            TextView tv = new TextView(mContext);
            tv.setText(this.emptyText);
            return tv;
        }
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String name = ModuleType.OXY.getTag();
        String measureUID = bloodOxygen.getMeasureUID();
        // Fetches the blood-oxygen module for the current account only to reach its cache. The
        // true flag is passed through as is.
        BloodOxygenModule oxygenModule = (BloodOxygenModule) ModuleManager.getInstance()
                .getModule(AccountProxy.getInstance().getCurrentAccount(),
                        BloodOxygenModule.class.getCanonicalName(), true);
        BloodOxygenCache bloodOxygenCache = (BloodOxygenCache) oxygenModule.getCacheController().getCache();
        // Maps the measurement UID to the stored record's id, which is the only identifier sent
        // for the link.
        Integer recordID = bloodOxygenCache.queryForMeasureUID(measureUID).getRecordID();
        // Unlike the report pages, the record id fills the first selector and the measurement-UID
        // and year-month arguments stay null.
        GroupHelper.doShareUrlRecordTask(context, accessToken, name, recordID, null, null, taskCallback);
    }

    @Override
    public final void sendToChat(TaskCallback taskCallback, IChat chat, String share_url) {

        JSONObject json = new JSONObject();
        try {

            // The card carries raw measurement values and a type tag instead of a title and
            // description.
            json.put("type", ModuleType.OXY.getTag());
            // toString() keeps the full stored value, unlike the truncated text shown in the view.
            json.put("value1", bloodOxygen.getOxygen().toString());
            json.put("value2", bloodOxygen.getRate().toString());

            // Measure time is sent in seconds, without the ×1000 used for display.
            json.put("time", bloodOxygen.getMeasureTime().longValue());
            // State is the same abnormal code that picked the icon in getView.
            json.put("state", bloodOxygen.getAbnormal());

            json.put("url", share_url);
            //标明报告类型
            json.put("report_type", 2);

        } catch (JSONException e) {
            // The trace is printed and the message is sent with whatever keys were put.
            e.printStackTrace();
        }

        // Message kind 2, unlike the 1 used by the report pages, matching the value-based card
        // built above.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), json.toString(), 2, taskCallback);

    }
}
