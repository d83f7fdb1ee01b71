/*
 * Builds the share-dialog page for a blood-oxygen curve report. prepareData pulls a ReportEntity
 * out of TemporaryData, and getView renders it or an empty-data message. requestShareUrl asks
 * GroupHelper for a curve share link, and sendToChat posts a JSON card carrying that link. The
 * calls depend on order: prepareData fills report or emptyText before getView reads them.
 * sendToChat reads the title and description views that getView binds, so getView must already
 * have inflated the report layout.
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

public class BloodOxygenCurvePage extends CloudShareDialogPage {

    private String emptyText;
    /**
     * Set only by prepareData. It stays null when TemporaryData holds no ReportEntity under the
     * class-name key, and getView then shows emptyText instead.
     */
    private ReportEntity report;
    private Context context;

    public BloodOxygenCurvePage(Context context) {
        super(context);
        this.context = context;
    }

    private TextView descriptionView;
    private TextView dateView;
    private TextView titleView;
    private TextView detailView;

    @Override
    public View getView() {
        // With no report, a bare TextView holding the empty-data message replaces the layout, and
        // none of the view fields are bound.
        if (null == report) {
            TextView tv = new TextView(mContext);
            tv.setText(this.emptyText);
            return tv;
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            final View v = layoutInflater.inflate(R.layout.cbbloodoxygen_share_oxy_normal_result,
                    null);
            titleView = (TextView) v.findViewById(R.id.shareOxyResultTitle);
            detailView = (TextView) v.findViewById(R.id.shareOxyResultDetailTitle);
            descriptionView = (TextView) v.findViewById(R.id.shareOxyResultDescription);
            dateView = (TextView) v.findViewById(R.id.shareOxyResultDate);

            // shareDate is in seconds
            String date = CalendarUtil.formatDate(report.shareDate * 1000L, CalendarUtil.PATTERN_SHARE_DATE);
            dateView.setText(date);

            titleView.setText(R.string.cbbloodoxygen_report_title);
            // The description string is filled with four arguments in this order: the report's day
            // span, the localized blood-oxygen name, the total count and the abnormal count.
            descriptionView.setText(context.getString(R.string.share_cbbloodoxygen_statistics_description, report.recentDay, context.getString(R.string.cbbloodoxygen_name), report.totalCounts, report.abnormalCounts));
            return v;
        }
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            emptyText = context.getString(R.string.share_cloud_empty_data, context.getString(R.string.cbbloodoxygen_report_title));
        }
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        // Passes the report's day span, measurement UID and start day as the curve parameters.
        // report is dereferenced here, so this only works after prepareData has found a report.
        GroupHelper.doCurveShareUrlRecordTask(mContext, accessToken
                , ModuleType.OXY.getTag(), report.recentDay, report.measureUID, report.startShareYYYYMMDD, null, taskCallback);

    }

    @Override
    public final void sendToChat(TaskCallback taskCallback, IChat chat, String share_url) {

        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", share_url);
            // The chat "time" is the raw shareDate in seconds, while the date view got it scaled
            // by 1000; e.g. 1500000000 is sent as is but formatted as 1500000000000.
            json.put("time", report.shareDate);

            /**
             * 描述
             */
            json.put("description", descriptionView.getText().toString());

            //标明报告类型
            json.put("report_type", 0);
        } catch (JSONException e) {
            // A JSONException only prints its trace, and the message below is still sent with the
            // keys put before the failure.
            e.printStackTrace();
        }

        // Message kind 1 is the report-card form used by every report page here; the
        // single-measurement page sends 2.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), json.toString(), 1, taskCallback);
    }
}
