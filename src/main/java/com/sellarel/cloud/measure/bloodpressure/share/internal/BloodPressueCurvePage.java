/*
 * Builds the card for sharing a blood-pressure curve report, then either sends it as a chat
 * message or asks for a share URL. prepareData looks up a ReportEntity in TemporaryData under the
 * ReportEntity class name; if there is none, it builds an empty-state message instead. getView
 * shows either that message in a plain TextView or an inflated card filled from the report, and
 * keeps the card's views in fields. shareToChat reads the title and description from those views,
 * so it relies on getView having built a report card. requestShareUrl reads report fields, so it
 * relies on prepareData having found a report.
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

public class BloodPressueCurvePage extends CloudShareDialogPage {

    /**
     * These views are assigned only in the report branch of getView and stay null while the
     * empty-state TextView is shown.
     */
    private TextView titleView, descriptionView, dateView, infoView;
    private Context context;
    private ReportEntity report;
    /**
     * Set only when TemporaryData holds no report, and shown by getView in place of the card.
     */
    private String emptyMessage;

    public BloodPressueCurvePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback mRequestCallback) {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.BP.getModuleName();
        // The curve URL is keyed by the report's recent-day span, measure UID and share start
        // date, with null for the remaining argument; the task reports back through the callback.
        GroupHelper.doCurveShareUrlRecordTask(mContext, token, moduleName, report.recentDay, report.measureUID,
                report.startShareYYYYMMDD, null, mRequestCallback);
    }

    @Override
    public final void shareToChat(TaskCallback mRequestCallback, IChat chat, String url) {
        JSONObject content = new JSONObject();


        try {
            content.put("title", titleView.getText().toString());
            content.put("url", url);
            // Sends the stored shareDate unscaled, in seconds, rather than the formatted text
            // shown in dateView.
            content.put("time", report.shareDate);
            content.put("description", descriptionView.getText().toString());
            // In these pages, report_type 0 is sent by the curve and recently pages, 1 by the
            // list, monthly and statistics pages, and 2 by the single-measurement page.
            content.put("report_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The report pages all pass 1 as this argument; the single-measurement page passes 2.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getLoggedInAccount(), chat.getIChatInterlocutorIdServer(), content.toString()
                , 1, mRequestCallback);
    }

    @Override
    public View getView() {
        View view;
        if (report == null) {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        } else {
            view = LayoutInflater.from(context).inflate(2130968754,
                    null);
            titleView = (TextView) view.findViewById(2131690256);
            infoView = (TextView) view.findViewById(2131690268);
            descriptionView = (TextView) view.findViewById(2131690259);
            dateView = (TextView) view.findViewById(2131690257);

            // shareDate is in seconds
            String shareDate = CalendarUtil.format(report.shareDate * 1000L, CalendarUtil.REPORT_DATE_FORMAT);
            // 填写分享内容
            dateView.setText(shareDate);
            // This is the same string resource that prepareData places inside emptyMessage.
            titleView.setText(2131231861);
            // The format arguments go in this order: recent days, a nested string resource, total
            // count and abnormal count. For example, 7, the string, 20 and 3 fill the placeholders
            // in turn.
            descriptionView.setText(context.getString(2131232280
                    , report.recentDay, context.getString(2131231115), report.totalCounts, report.abnormalCounts));
        }
        return view;
    }

    @Override
    public void prepareData() {
        // When the key is missing, report stays null and getView falls back to emptyMessage.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {
            // emptyMessage is a format string filled with the card's title string.
            emptyMessage = context.getString(2131232063, context.getString(2131231861));
        }
    }

}
