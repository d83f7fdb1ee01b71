/*
 * Builds the share-dialog page for a monthly blood-oxygen report. prepareData loads a ReportEntity
 * from TemporaryData, or else picks a fixed empty-report message. getView parses the report's
 * year-month into measureTime, shows it with the counts, and binds the title and description views
 * that sendToChat later reads. requestShareUrl identifies the report to GroupHelper by its
 * year-month alone. Call prepareData, then getView, before sharing: measureTime and the views
 * exist only after a getView that found a report.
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

public class BloodOxygenMonthlyPage extends CloudShareDialogPage {

    private String emptyText;
    private ReportEntity report;
    /**
     * Holds the getTime() of the parsed year-month, unscaled; it stays 0 until getView runs with a
     * report.
     */
    private long measureTime;
    private Context context;

    public BloodOxygenMonthlyPage(Context context) {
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
            final View v = layoutInflater.inflate(R.layout.cbbloodoxygen_share_oxy_report_result,
                    null);
            titleView = (TextView) v.findViewById(R.id.shareOxyResultTitle);
            subtitleView = (TextView) v.findViewById(R.id.shareOxyResultDetailTitle);
            descriptionView = (TextView) v.findViewById(R.id.shareOxyResultDescription);
            dateView = (TextView) v.findViewById(R.id.shareOxyResultDate);
            // measureTime keeps the parsed value unscaled and goes straight to formatDate, the
            // unit other pages reach by multiplying seconds by 1000. The chat "time" key divides it
            // by 1000 to carry seconds.
            measureTime = CalendarUtil.parseDate(report.curYearMonth, CalendarUtil.PATTERN_YEAR_MONTH).getTime();

            titleView.setText(com.sellarel.cloud.dialog.R.string.cb_ecg_month_report_title);
            subtitleView.setText(com.sellarel.cloud.dialog.R.string.cb_ecg_month_report_title_detail);
            // String.format fills the template with total and abnormal counts in that order, using
            // the default locale for number formatting.
            descriptionView.setText(String.format(context.getResources().getString(com.sellarel.cloud.dialog.R.string.share_cb_ecg_monthly_description),
                    report.totalCounts, report.abnormalCounts));
            String date = CalendarUtil.formatDate(measureTime, CalendarUtil.PATTERN_SHARE_DATE);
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

        // Same request as the list page: only curYearMonth is sent, and the other two selectors
        // are null.
        String curYearMonth = report.curYearMonth;
        GroupHelper.doShareUrlRecordTask(context, accessToken
                , ModuleType.OXY.getTag(), null, null, curYearMonth, taskCallback);
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // Unlike the list and curve pages, the empty message is a fixed string with no title
            // argument.
            emptyText = context.getResources().getString(com.sellarel.cloud.dialog.R.string.share_oxy_monthly_report_empty);
        }
    }

    @Override
    public final void sendToChat(TaskCallback taskCallback, IChat chat, String share_url) {

        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", share_url);
            // Integer division drops the sub-second remainder, so 1500000000999 becomes
            // 1500000000.
            json.put("time", measureTime / 1000);

            /**
             * 描述
             */
            json.put("description", descriptionView.getText().toString());

            //标明报告类型
            json.put("report_type", 1);
        } catch (JSONException e) {
            // On failure the trace is printed and sending continues with the keys put so far.
            e.printStackTrace();
        }

        // Message kind 1, the report-card form.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), json.toString(), 1, taskCallback);
    }
}
