/*
 * Builds the share card for one stored ear-temperature measurement and sends it as a link or a
 * structured chat message. prepareData loads an EarTemperature record from TemporaryData under its
 * class name, or else the single-record error text. getView shows the temperature, the measure
 * time and an icon chosen by the abnormal code. Unlike the report pages, shareToChat reads the
 * record itself rather than the views, so it only needs prepareData to have found a record.
 * requestShareUrl looks up the record's measurement UID in the ear-temperature module cache to get
 * the record id used for the link.
 */
package com.sellarel.cloud.measure.eartemperature.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureSinglePage extends CloudShareDialogPage {

    /**
     * The measurement to share; it is null when prepareData found nothing, which sends getView to
     * the empty branch.
     */
    private EarTemperature record;
    private Context context;
    private String emptyText;

    public EarTemperatureSinglePage(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.ET.getModuleId();
        String measureUid = record.getMeasureUID();

        // Fetches the logged-in account's ear-temperature module, with the third argument true,
        // and then its cache, to turn the measurement UID into a record id.
        EarTemperatureModule earTemperatureModule = (EarTemperatureModule) ModuleManager.getInstance().getModule(AccountProxy.getInstance().getLoggedInAccount(), EarTemperatureModule.class.getCanonicalName(), true);
        EarTemperatureCache earTemperatureCache = (EarTemperatureCache) earTemperatureModule.getCacheController().getCache();

        // queryForMeasureUID must find a row for this UID; its record id is the only identifier
        // sent, with the UID and date passed as null.
        Integer recordId = earTemperatureCache.queryForMeasureUID(measureUid).getRecordID();
        String dateTime = null;

        GroupHelper.doShareUrlRecordTask(context, accessToken, moduleName, recordId, null, dateTime, taskCallback);
    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat friend, String url) {
        // The chat payload is a measurement message: module type, temperature as value1, time,
        // abnormal state and the link.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", ModuleType.ET.getModuleId());
            jsonObject.put("value1", record.getTemperature());
            // measureTime holds seconds, since getView multiplies it by 1000 before formatting.
            jsonObject.put("time", record.getMeasureTime().longValue());
            jsonObject.put("state", record.getAbnormal());
            jsonObject.put("url", url);
            // report_type 2, together with message type 2 in sendMessage, marks this single-record
            // card apart from the report cards, which use message type 1.
            jsonObject.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 发送聊天信息
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getLoggedInAccount(), friend.getIChatInterlocutorIdServer(), jsonObject.toString(), 2, taskCallback);
    }

    @Override
    public View getView() {

        View value;

        if (record != null) {
            value = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_measure_data_share_singlepage, null);
            ImageView icon = (ImageView) value.findViewById(R.id.icon);
            TextView title = (TextView) value.findViewById(R.id.title);
            TextView des = (TextView) value.findViewById(R.id.description);
            TextView st = (TextView) value.findViewById(2131690260);
            TextView date = (TextView) value.findViewById(R.id.date);

            title.setText(R.string.app_ear_temperature_on_record);
            des.setText(record.getTemperatureDisplay());
            st.setText(R.string.str_ear_temperature_share_single_from);
            // The seconds value is scaled to milliseconds and shown with both date and time, not
            // just the date.
            date.setText(CalendarUtil.formatDate(record.getMeasureTime() * 1000, CalendarUtil.PATTERN_DATE_TIME));

            // Codes 1 to 4 select the normal, error, low and high icons; any other value sets no
            // icon here.
            switch (record.getAbnormal()) {
                case 1:

                    icon.setImageResource(R.drawable.ic_myhealth_one_normal);

                    break;
                case 3:

                    icon.setImageResource(R.drawable.ic_myhealth_one_low);
                    break;
                case 4:
                    icon.setImageResource(R.drawable.ic_myhealth_one_hight);
                    break;

                case 2:
                    icon.setImageResource(R.drawable.ic_myhealth_one_error);
                    break;
            }
        } else {
            TextView textView = new TextView(mContext);
            textView.setText(emptyText);
            value = textView;
        }
        return value;
    }

    @Override
    public void prepareData() {
        // Looks up EarTemperature, not ReportEntity, so this page and the report pages read
        // separate TemporaryData entries.
        if (TemporaryData.containsKey(EarTemperature.class.getName())) {
            record = (EarTemperature) TemporaryData.get(EarTemperature.class
                    .getName());
        } else {
            emptyText = context.getResources().getString(
                    R.string.share_error_single);
        }
    }
}
