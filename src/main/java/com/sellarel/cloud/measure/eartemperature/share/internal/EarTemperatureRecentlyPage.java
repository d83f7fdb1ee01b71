/*
 * Builds the share card for a single-measurement statistic of recent ear temperatures and sends it
 * as a link or a chat message. prepareData loads the stored ReportEntity or the recent-data error
 * text. getView fills the weekly layout with the total and abnormal counts and stamps shareTime
 * with the current time in seconds. shareToChat sends that stamp with the rendered title and
 * description. requestShareUrl identifies the link by the report's measurement UID alone, so both
 * methods rely on a report having been loaded and shown.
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

public class EarTemperatureRecentlyPage extends CloudShareDialogPage {

    private Context context;
    private ReportEntity report;
    /**
     * Epoch seconds of the moment getView last rendered the card, not of any measurement; it is 0
     * before that.
     */
    private long shareTime;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    private String emptyText;

    public EarTemperatureRecentlyPage(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.ET.getModuleId();
        // Unlike the month-based pages, the link is keyed by measureUID, with the record id and
        // date left null.
        Integer recordId = null;
        String measureUid = report.measureUID;
        String dateTime = null;

        GroupHelper.doShareUrlRecordTask(context, accessToken, moduleName, recordId, measureUid, dateTime, taskCallback);

    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat friend, String url) {

        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", url);
            // This is the render time in seconds, so showing the view again changes the value
            // sent.
            json.put("time", shareTime);
            json.put("description", descriptionView.getText().toString());
            // report_type 0 is shared with the curve page; the list, monthly and statistics pages
            // send 1.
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

        if (report != null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_measure_data_share_weeklypage, null);
            titleView = ((TextView) view.findViewById(R.id.title));
            subtitleView = ((TextView) view.findViewById(R.id.sub_title));
            descriptionView = ((TextView) view.findViewById(R.id.description));
            dateView = ((TextView) view.findViewById(R.id.date));

            titleView.setText(R.string.app_ear_temperature_one_statistic);
            subtitleView.setText(R.string.str_ear_temperature_share_single_des);

            String des = String.format(context.getResources().getString(
                    R.string.str_ear_temperature_share_single),
                    report.totalCounts, report.abnormalCounts);

            descriptionView.setText(des);

            // Integer division drops the milliseconds, e.g. 1234567 ms becomes 1234 s; the label
            // below multiplies back, so it shows whole seconds only.
            shareTime = System.currentTimeMillis() / 1000;

            String share_time_str = CalendarUtil.formatDate(shareTime * 1000,
                    CalendarUtil.PATTERN_DATE);
            dateView.setText(share_time_str);

        } else {
            TextView textView = new TextView(mContext);
            textView.setText(emptyText);
            view = textView;
        }
        return view;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {
            // The recent-data error text is used as it is, without a title argument.
            emptyText = context.getResources().getString(R.string.share_error_recent);
        }
    }
}
