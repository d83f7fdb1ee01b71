/*
 * Builds the card for sharing a single blood-pressure measurement and sends it to chat or requests
 * a share URL for its stored record. prepareData takes a BloodPressure from TemporaryData under
 * that class's name, or else loads an empty-state string. getView reads the unit setting and shows
 * pressure in kPa or as whole numbers, and it records the choice in the unit field. shareToChat
 * sends the raw values together with that unit flag, so getView must run first for the flag to be
 * set. requestShareUrl looks up the record id through the module controller by the measurement's
 * UID.
 */
package com.sellarel.cloud.measure.bloodpressure.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.constants.ModuleSettingKey;
import com.sellarel.cloud.base.controller.module.constants.ModuleType;
import com.sellarel.cloud.base.controller.module.manager.ModuleManager;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureSinglePage extends CloudShareDialogPage {

    private BloodPressure measurement;
    private Context context;
    private char unit;
    private String emptyMessage;


    public BloodPressureSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback mRequestCallback) {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.BP.getModuleName();
        String measureUID = measurement.getMeasureUID();
        // The controller looks up the stored record by measure UID, and its record id becomes the
        // only key for the URL task; the other two arguments are null.
        Integer recordId = ModuleManager.getController(ModuleType.BP.getModuleName()).queryRerord(measureUID).getRecordID();
        GroupHelper.doShareUrlRecordTask(context, token, moduleName,
                recordId, null, null, mRequestCallback);
    }

    @Override
    public final void shareToChat(TaskCallback mRequestCallback, IChat chat, String url) {

        JSONObject content = new JSONObject();

        try {
            content.put("type", ModuleType.BP.getModuleName());
            // value1 to value3 are high, low and rate as toString values, whatever the kPa switch
            // says; the unit char sent below records which display getView chose.
            content.put("value1", measurement.getHigh().toString());
            content.put("value2", measurement.getLow().toString());
            content.put("value3", measurement.getRate().toString());
            // Sent in the same unscaled form that getView multiplies by 1000 for display.
            content.put("time", measurement.getMeasureTime().longValue());
            // The abnormal state is sent as state and also picks the card's icon in getView.
            content.put("state", measurement.getAbnormal());
            content.put("url", url);
            content.put("report_type", 2);
            content.put("unit", unit);
            System.out.println("========unit"+unit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The measurement share passes 2 here, while the report pages pass 1.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getLoggedInAccount(), chat.getIChatInterlocutorIdServer(), content.toString(),
                2, mRequestCallback);

    }

    @Override
    public View getView() {

        View view;
        if (measurement != null) {

            view = LayoutInflater.from(mContext).inflate(2130968755, null);
            ImageView iconView = (ImageView) view.findViewById(2131690258);
            TextView titleView = (TextView) view.findViewById(2131690256);
            TextView evaluate = (TextView) view.findViewById(2131690268);
            TextView description = (TextView) view.findViewById(2131690259);
            TextView pressureUnit = (TextView) view.findViewById(2131690270);
            TextView rere = (TextView) view.findViewById(2131690272);
            TextView tv_pulseValue = (TextView) view.findViewById(2131690260);
            TextView pulseUnit = (TextView) view.findViewById(2131690273);
            TextView time = (TextView) view.findViewById(2131690257);

            rere.setText(2131231296);
            // The pulse shows only the integer part of the rate, followed by a fixed bpm label.
            tv_pulseValue.setText("" + measurement.getRate().intValue());
            pulseUnit.setText("bpm");


            titleView.setText(2131231115);
            evaluate.setText(context.getResources().getString(2131231660) + "/" + context.getResources().getString(2131231223));
            // true when pressure is shown in kPa
            boolean result = (boolean) ModuleManager.getSetting(ModuleSettingKey.BP_UNIT_SWITCH);
            if (result) {
                description.setText(measurement.getHighKPA() + "/" + measurement.getLowKPA());
            } else {
                // intValue drops any fractional part; for example, a value of 120.6 would show as
                // 120.
                description.setText(measurement.getHigh().intValue() + "/" + measurement.getLow().intValue());
            }
            // The same flag picks the unit label, so the label matches the numbers shown above it.
            pressureUnit.setText(measurement.getPressureUnit(result));
            unit = result ? '1' : '0';
            // The measure time is multiplied by 1000 to turn seconds into milliseconds for
            // formatting.
            time.setText(CalendarUtil.format(measurement.getMeasureTime() * 1000, CalendarUtil.MEASURE_TIME_FORMAT));

            // The icon is picked from the module's state icons by the measurement's abnormal
            // value.
            iconView.setImageResource(ModuleManager.getStateIcon(ModuleType.BP, measurement.getAbnormal()));

        } else {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        }

        return view;
    }

    @Override
    public void prepareData() {
        // When the key is missing, measurement stays null and getView shows emptyMessage.
        if (TemporaryData
                .containsKey(BloodPressure.class.getName())) {
            measurement = (BloodPressure) TemporaryData
                    .get(BloodPressure.class.getName());
        } else {
            emptyMessage = context.getResources().getString(2131231453);
        }
    }

}
