/*
 * Builds the share-dialog page for a recent blood-oxygen report taken from TemporaryData. getView
 * renders the counts and the report's start date, or an empty-report message when prepareData
 * found nothing. requestShareUrl identifies the report by measurement UID. sendToChat posts a JSON
 * card with the bound title and description and the start time in seconds. getView must run with a
 * report before sendToChat, because the views and startTime are set only there.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.dialog.R;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenRecentlyPage extends CloudShareDialogPage {

    private String emptyText;
    private ReportEntity report;
    /**
     * Report start in seconds, copied from report.startDate in getView; it stays 0 until then.
     */
    private long startTime;
    private Context context;

    public BloodOxygenRecentlyPage(Context context) {
        super(context);
        this.context = context;
    }

    private TextView descriptionView;
    private TextView dateView;
    private TextView titleView;
    private TextView subtitleView;

    @Override
    public View getView() {
        if (null != report) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            final View v = layoutInflater.inflate(R.layout.cbbloodoxygen_share_oxy_normal_result,
                    null);
            titleView = (TextView) v.findViewById(R.id.shareOxyResultTitle);
            subtitleView = (TextView) v.findViewById(R.id.shareOxyResultDetailTitle);
            descriptionView = (TextView) v.findViewById(R.id.shareOxyResultDescription);
            dateView = (TextView) v.findViewById(R.id.shareOxyResultDate);

            titleView.setText(com.sellarel.cloud.dialog.R.string.cbbloodoxygen_default_title);
            subtitleView.setText(com.sellarel.cloud.dialog.R.string.oldman_bloodoxygen_report_name_detail);
            // The template receives total count then abnormal count, formatted with the default
            // locale.
            descriptionView.setText(String.format(context.getResources().getString(com.sellarel.cloud.dialog.R.string.share_oxy_start_multiratio),
                    report.totalCounts, report.abnormalCounts));

            // startDate is in seconds
            startTime = report.startDate;
            // Scaled by 1000 only for formatting; e.g. a startDate of 1500000000 is formatted as
            // 1500000000000, while startTime keeps the seconds.
            String date = CalendarUtil.formatDate(startTime * 1000L, CalendarUtil.PATTERN_SHARE_DATE);
            dateView.setText(date);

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

        // Only the measurement UID identifies this report; the record-id and year-month arguments
        // stay null.
        GroupHelper.doShareUrlRecordTask(context, accessToken
                , ModuleType.OXY.getTag(), null, report.measureUID, null, taskCallback);
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            emptyText = context.getResources().getString(com.sellarel.cloud.dialog.R.string.share_oxy_report_empty);
        }
    }

    @Override
    public final void sendToChat(TaskCallback taskCallback, IChat chat, String share_url) {

        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", share_url);
            // Seconds, unscaled, as stored in startTime; report type 0 below matches the curve
            // page.
            json.put("time", startTime);

            /**
             * 描述
             */
            json.put("description", descriptionView.getText().toString());

            //标明报告类型
            json.put("report_type", 0);
        } catch (JSONException e) {
            // The trace is printed and the partly filled message is still sent.
            e.printStackTrace();
        }

        // Message kind 1, the report-card form.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), json.toString(), 1, taskCallback);
    }
}
