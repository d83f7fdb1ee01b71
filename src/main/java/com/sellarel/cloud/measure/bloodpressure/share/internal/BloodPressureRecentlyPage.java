/*
 * Builds the card for sharing a recent blood-pressure report and sends it to chat or requests a
 * URL keyed by the report's measure UID. prepareData takes a ReportEntity from TemporaryData, or
 * else loads a fixed empty-state string. getView fills the card from string resources and the
 * report's counts. It also copies report.startDate, in seconds, into startTime and formats it for
 * the date line. shareToChat sends that same startTime with the title and description views, so it
 * relies on getView having built the card.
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

public class BloodPressureRecentlyPage extends CloudShareDialogPage {

    private TextView titleView, descriptionView, dateView, infoView;
    private Context context;
    private ReportEntity report;
    /**
     * This holds report.startDate in seconds; it is set by getView and sent to chat unscaled.
     */
    private long startTime;
    private String emptyMessage;

    public BloodPressureRecentlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback mRequestCallback) {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.BP.getModuleName();
        // The measure UID is the only key; the record-id and year-month arguments are null.
        GroupHelper.doShareUrlRecordTask(context, token, moduleName, null, report.measureUID, null, mRequestCallback);
    }

    @Override
    public final void shareToChat(TaskCallback mRequestCallback, IChat chat, String url) {
        JSONObject content = new JSONObject();
        try {
            content.put("title", titleView.getText().toString());
            content.put("url", url);
            content.put("time", startTime);
            content.put("description", descriptionView.getText().toString());
            // Type 0 is shared with the curve page.
            content.put("report_type", 0);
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
            view = LayoutInflater.from(mContext).inflate(2130968754, null);
            titleView = (TextView) view.findViewById(2131690256);
            infoView = (TextView) view.findViewById(2131690268);
            descriptionView = (TextView) view.findViewById(2131690259);
            dateView = (TextView) view.findViewById(2131690257);

            titleView.setText(2131231119);
            infoView.setText(2131231677);
            String description = context.getResources().getString(2131231675);
            // totalCounts and abnormalCounts fill the format's first and second placeholders in
            // that order.
            descriptionView.setText(String.format(description, report.totalCounts, report.abnormalCounts));

            // startDate is in seconds
            startTime = report.startDate;
            // startTime is a long, so startTime * 1000 stays in long arithmetic when the seconds
            // are converted to milliseconds for formatting.
            String shareDate = CalendarUtil.format(startTime * 1000, CalendarUtil.REPORT_DATE_FORMAT);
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
        // When the key is missing, report stays null and getView shows emptyMessage.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {
            emptyMessage = context.getResources().getString(
                    2131231454);
        }
    }

}
