/*
 * Builds the share-dialog page for the blood-oxygen list, identified by the report's year-month
 * string. prepareData loads the ReportEntity from TemporaryData or sets an empty-data message
 * titled with the list title. getView parses curYearMonth into shareTime in seconds and shows it.
 * requestShareUrl sends curYearMonth to GroupHelper, and sendToChat posts a JSON card whose time
 * is that same shareTime. getView must run before sendToChat, since shareTime and the title and
 * description views are only set there.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class BloodOxygenListPage extends CloudShareDialogPage {

    private String emptyText;
    private ReportEntity report;
    /**
     * Seconds for the report's year-month, derived from the parsed value's getTime() divided by
     * 1000. It is written by getView and reused as the chat "time"; it stays 0 until getView has
     * run with a report.
     */
    private long shareTime;
    private Context context;

    public BloodOxygenListPage(Context context) {
        super(context);
        this.context = context;
    }

    private TextView descriptionView;
    private TextView dateView;
    private TextView titleView;
    private TextView countView;
    private ImageView iconView;

    @Override
    public View getView() {
        if (null != report) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            final View v = layoutInflater.inflate(R.layout.cbbloodoxygen_share_oxy_report_result,
                    null);
            titleView = (TextView) v.findViewById(R.id.shareOxyResultTitle);
            countView = (TextView) v.findViewById(R.id.shareOxyResultDetailTitle);
            descriptionView = (TextView) v.findViewById(R.id.shareOxyResultDescription);
            dateView = (TextView) v.findViewById(R.id.shareOxyResultDate);
            iconView = (ImageView) v.findViewById(R.id.shareOxyResultIcon);

            // seconds
            shareTime = CalendarUtil.parseDate(report.curYearMonth, CalendarUtil.PATTERN_YEAR_MONTH).getTime() / 1000;

            titleView.setText(R.string.cbbloodoxygen_list_title);
            // formatSeconds takes seconds, so no scaling back is needed: a getTime() of
            // 1500000000000 gives shareTime 1500000000, which is formatted directly.
            String date = CalendarUtil.formatSeconds(shareTime);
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

        // Only the year-month identifies the list; the two null arguments before it leave the
        // other GroupHelper parameters empty.
        String curYearMonth = report.curYearMonth;
        GroupHelper.doShareUrlRecordTask(context, accessToken
                , ModuleType.OXY.getTag(), null, null, curYearMonth, taskCallback);
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            emptyText = context.getString(R.string.share_cloud_empty_data, context.getString(R.string.cbbloodoxygen_list_title));
        }
    }

    @Override
    public final void sendToChat(TaskCallback taskCallback, IChat chat, String share_url) {

        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", share_url);
            // Sends the seconds value computed in getView, not a field of the report.
            json.put("time", shareTime);

            /**
             * 描述
             */
            json.put("description", descriptionView.getText().toString());

            //标明报告类型
            json.put("report_type", 1);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the message still goes out with the keys
            // already put.
            e.printStackTrace();
        }

        // Uses message kind 1, the report-card form.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), json.toString(), 1, taskCallback);
    }
}
