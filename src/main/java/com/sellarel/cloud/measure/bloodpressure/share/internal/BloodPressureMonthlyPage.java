/*
 * Builds the card for sharing a monthly blood-pressure report and sends it to chat or requests a
 * URL keyed by the report's year-month. prepareData takes a ReportEntity from TemporaryData, or
 * else loads a fixed empty-state string. getView parses curYearMonth into the time field in
 * milliseconds and formats it directly for the date line. It also fills the title, info and
 * description views from string resources and the report's counts. shareToChat reads those views
 * and converts time to seconds, so getView has to run with a report before a share.
 */
package com.sellarel.cloud.measure.bloodpressure.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.constants.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureMonthlyPage extends CloudShareDialogPage {

    private TextView titleView, descriptionView, dateView, infoView;
    private Context context;
    private ReportEntity report;
    /**
     * Holds the month start in milliseconds, straight from Date.getTime(), and is sent to chat in
     * seconds.
     */
    private long time;
    /**
     * Loaded only when no report is stored; unlike the curve and list pages, it takes no format
     * argument.
     */
    private String emptyMessage;

    public BloodPressureMonthlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback mRequestCallback) {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.BP.getModuleName();
        String curYearMonth = report.curYearMonth;
        // The year-month string is the only key; the record-id and measure-UID arguments are null.
        GroupHelper.doShareUrlRecordTask(context, token, moduleName, null, null, curYearMonth, mRequestCallback);
    }

    @Override
    public final void shareToChat(TaskCallback mRequestCallback, IChat chat, String url) {
        JSONObject content = new JSONObject();
        try {
            // titleView and descriptionView are set only by getView's report branch.
            content.put("title", titleView.getText().toString());
            content.put("url", url);
            // The field holds milliseconds, so it is divided by 1000 to send seconds.
            content.put("time", time / 1000);
            content.put("description", descriptionView.getText().toString());
            // Type 1 marks a report share, the same as the list page.
            content.put("report_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ChatMessageCache.sendMessage(AccountProxy.getInstance().getLoggedInAccount(), chat.getIChatInterlocutorIdServer(), content.toString(),
                1, mRequestCallback);
    }

    @Override
    public View getView() {
        View view;
        if (report != null) {
            view = LayoutInflater.from(mContext).inflate(2130968753, null);
            titleView = (TextView) view.findViewById(2131690256);
            infoView = (TextView) view.findViewById(2131690268);
            descriptionView = (TextView) view.findViewById(2131690259);
            dateView = (TextView) view.findViewById(2131690257);

            // 解析月份。
            time = CalendarUtil.parse(report.curYearMonth, CalendarUtil.YEAR_MONTH_FORMAT).getTime();

            titleView.setText(2131231116);
            infoView.setText(2131231428);
            String description = context.getResources().getString(2131231427);
            // totalCounts and abnormalCounts fill the first and second placeholders; for example,
            // 30 and 4 give a text with 30 readings and 4 abnormal.
            descriptionView.setText(String.format(description, report.totalCounts, report.abnormalCounts));

            // time already holds milliseconds, so unlike the curve and recently pages it is
            // formatted without multiplying by 1000.
            String shareDate = CalendarUtil.format(time, CalendarUtil.REPORT_DATE_FORMAT);
            dateView.setText(shareDate);

        } else {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        }
        return view;
    }

    @Override
    public void prepareData() {
        // When no report is stored, report stays null and getView shows emptyMessage.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {
            emptyMessage = context.getResources().getString(
                    2131231452);
        }
    }

}
