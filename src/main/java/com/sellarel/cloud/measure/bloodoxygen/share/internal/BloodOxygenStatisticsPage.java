/*
 * Builds the share-dialog page for blood-oxygen statistics. prepareData takes a ReportEntity from
 * TemporaryData or builds an empty-data message from the statistics title. getView renders overall
 * and monthly counts. requestShareUrl asks GroupHelper for a statistics link without reading the
 * report, and sendToChat posts a card with the link. sendToChat falls back to the title string and
 * emptyText when getView has not bound its views, so unlike the other report pages it does not
 * depend on getView having run.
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
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血氧统计
 */

public class BloodOxygenStatisticsPage extends CloudShareDialogPage {

    private String emptyText;
    /**
     * Null when TemporaryData had nothing under ReportEntity's class name, in which case getView
     * shows emptyText and the views stay unbound.
     */
    private ReportEntity report;
    private Context context;

    public BloodOxygenStatisticsPage(Context context) {
        super(context);
        this.context = context;
    }

    private TextView descriptionView;
    private TextView countView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;

    @Override
    public View getView() {
        if (null == report) {
            TextView tv = new TextView(mContext);
            tv.setText(this.emptyText);
            return tv;
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            final View v = layoutInflater.inflate(R.layout.cbbloodoxygen_share_oxy_report_result,
                    null);
            titleView = (TextView) v.findViewById(R.id.shareOxyResultTitle);
            subtitleView = (TextView) v.findViewById(R.id.shareOxyResultDetailTitle);
            descriptionView = (TextView) v.findViewById(R.id.shareOxyResultDescription);
            countView = (TextView) v.findViewById(R.id.shareOxyResultDate);
            iconView = (ImageView) v.findViewById(R.id.shareOxyResultIcon);


            // No text is set on the subtitle or the date-slot view here; only the title and
            // description are filled.
            titleView.setText(R.string.cbbloodoxygen_statistics_entry_title);

            // The template takes five arguments in this order: the entry title, the total count,
            // the abnormal count, the month's total count and the month's abnormal count.
            descriptionView.setText(context.getString(
                    R.string.share_cbbloodoxygen_statistics_count_description,
                    context.getString(R.string.cbbloodoxygen_statistics_entry_title), report.totalCounts, report.abnormalCounts,
                    report.monthTotalCounts, report.monthAbnormalCounts));

            return v;
        }
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // This text is also the chat description fallback when descriptionView was never
            // bound.
            emptyText = context.getString(R.string.share_cloud_empty_data, context.getString(R.string.cbbloodoxygen_statistics_entry_title));
        }
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        // The statistics link needs no report fields, so this request works even when prepareData
        // found no report.
        GroupHelper.doStatShareUrlRecordTask(mContext, accessToken
                , ModuleType.OXY.getTag(), null, taskCallback);

    }

    @Override
    public final void sendToChat(TaskCallback taskCallback, IChat chat, String share_url) {
        // The message holds no "time" key. Without a bound view, the entry title and the empty-data
        // text are used.
        JSONObject json = new JSONObject();
        try {
            json.put("title", null == titleView
                    ? context.getString(R.string.cbbloodoxygen_statistics_entry_title)
                    : titleView.getText().toString());
            json.put("url", share_url);

            /**
             * 描述
             */
            json.put("description", null == descriptionView
                    ? emptyText
                    : descriptionView.getText().toString());

            //标明报告类型
            json.put("report_type", 1);
        } catch (JSONException e) {
            // The trace is printed and sending continues with the keys put so far.
            e.printStackTrace();
        }

        // Message kind 1, the report-card form.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), json.toString(), 1, taskCallback);

    }
}
