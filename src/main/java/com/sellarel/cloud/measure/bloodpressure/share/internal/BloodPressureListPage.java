/*
 * Builds the card for sharing a monthly blood-pressure list report and sends it to chat or
 * requests a share URL. prepareData takes a ReportEntity from TemporaryData or builds an
 * empty-state message. getView inflates the card and also parses the report's curYearMonth into
 * shareTime, the month start in seconds. shareToChat then sends that value together with the title
 * and description views, so getView must have run with a report first. requestShareUrl identifies
 * the report only by curYearMonth.
 */
package com.sellarel.cloud.measure.bloodpressure.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class BloodPressureListPage extends CloudShareDialogPage {

    private TextView titleView, descriptionView, dateView, infoView;
    private ImageView iconView;
    private Context context;
    private ReportEntity report;
    /**
     * This is the month start in seconds, computed by getView; it stays 0 until getView has run
     * with a report.
     */
    private long shareTime;
    private String emptyMessage;

    public BloodPressureListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback mRequestCallback) {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.BP.getModuleName();
        String curYearMonth = report.curYearMonth;
        // The year-month string is the only key here; the two arguments before it are null.
        GroupHelper.doShareUrlRecordTask(context, token, moduleName, null, null, curYearMonth, mRequestCallback);
    }

    @Override
    public final void shareToChat(TaskCallback mRequestCallback, IChat chat, String url) {
        JSONObject content = new JSONObject();

        try {
            content.put("title", titleView.getText().toString());
            content.put("url", url);
            // Carries the seconds value that getView derived from curYearMonth.
            content.put("time", shareTime);
            content.put("description", descriptionView.getText().toString());
            // Type 1 marks a report share, as in the monthly and statistics pages.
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
            descriptionView = (TextView) view
                    .findViewById(2131690259);
            dateView = (TextView) view.findViewById(2131690257);
            iconView = (ImageView) view.findViewById(2131690258);

            // month start in seconds
            shareTime = CalendarUtil.parse(report.curYearMonth, CalendarUtil.YEAR_MONTH_FORMAT).getTime() / 1000;

            // This is the same string resource that prepareData places inside emptyMessage.
            titleView.setText(2131232009);

            // The date text is formatted from the seconds value, not from the millisecond Date.
            String shareDate = CalendarUtil.formatDate(shareTime);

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
        // When the key is missing, report stays null and getView shows emptyMessage instead.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {
            // The title string fills the format string, so the empty text names this report.
            emptyMessage = context.getString(2131232063, context.getString(2131232009));
        }
    }

}
