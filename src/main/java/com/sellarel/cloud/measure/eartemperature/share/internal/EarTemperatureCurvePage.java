/*
 * Builds a share card for an ear-temperature curve report and either requests a share link for it
 * or sends it as a chat message. prepareData takes a ReportEntity from TemporaryData under the
 * class-name key; when none is stored, it composes an empty-state text instead. getView inflates
 * the weekly layout from that report and keeps references to its text views, and shareToChat later
 * reads the title and description back out of those views. requestShareUrl reads the report's day
 * window, measurement UID and start date, so it needs prepareData to have found a report.
 */
package com.sellarel.cloud.measure.eartemperature.share.internal;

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
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureCurvePage extends CloudShareDialogPage {

    /**
     * Message shown in place of the card when no report is stored; it is set only by prepareData's
     * empty branch.
     */
    private String emptyText;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    private ReportEntity report;
    private Context context;

    public EarTemperatureCurvePage(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        // Asks for a curve share link from the module id ET plus the report's day window,
        // measurement UID and start date; the extra argument goes in as null, and the callback
        // receives the result.
        String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.ET.getModuleId();
        Integer recentDay = report.recentDay;
        String measureUid = report.measureUID;
        String startDate = report.startShareYYYYMMDD;

        GroupHelper.doCurveShareUrlRecordTask(mContext, accessToken, moduleName, recentDay, measureUid, startDate, null, taskCallback);

    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat friend, String url) {
        // The chat card is built from what getView put on screen, so its title and description
        // match the preview.
        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", url);
            // shareDate is sent unchanged; getView multiplies it by 1000 before formatting, so it
            // holds seconds.
            json.put("time", report.shareDate);
            json.put("description", descriptionView.getText().toString());
            json.put("report_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 发送聊天信息
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getLoggedInAccount(), friend.getIChatInterlocutorIdServer(), json.toString(), 1, taskCallback);
    }

    @Override
    public View getView() {


        View view;

        // Without a report, a bare TextView with the empty text replaces the whole layout, and the
        // text-view fields stay unset.
        if (report == null) {
            TextView textView = new TextView(mContext);
            textView.setText(emptyText);
            view = textView;
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_measure_data_share_weeklypage, null);
            titleView = ((TextView) view.findViewById(R.id.title));
            subtitleView = ((TextView) view.findViewById(R.id.sub_title));
            descriptionView = ((TextView) view.findViewById(R.id.description));
            dateView = ((TextView) view.findViewById(R.id.date));

            // shareDate in seconds is scaled to a long millisecond value before formatting, e.g.
            // 86400 becomes 86400000L.
            String dateText = CalendarUtil.formatDate(report.shareDate * 1000L,
                    CalendarUtil.PATTERN_DATE);
            dateView.setText(dateText);

            titleView.setText(R.string.str_ear_temperature_share_title);

            // The description string is filled in order with the day window, a nested describe
            // string, the total count and the abnormal count.
            descriptionView.setText(context.getString(
                    R.string.str_ear_temperature_share_curve_des, report.recentDay,
                    context.getString(R.string.str_ear_temperature_share_curve_describe),report.totalCounts,
                    report.abnormalCounts));
        }

        return view;

    }

    @Override
    public void prepareData() {

        // For one call, either report or emptyText is set, and getView branches on the same
        // outcome.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {

            emptyText = context.getString(
                    R.string.share_error_empty, context.getString(R.string.str_ear_temperature_share_title));
        }

    }
}
