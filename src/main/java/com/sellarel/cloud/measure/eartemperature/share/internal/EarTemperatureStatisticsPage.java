/*
 * Builds the overall ear-temperature statistics share card, covering all-time and monthly counts,
 * and sends it as a link or a chat message. prepareData loads the stored ReportEntity or composes
 * an empty-state text that names the statistics title. getView fills the monthly layout's title
 * and description from that report. requestShareUrl uses only the module id, so it works without a
 * report. shareToChat falls back to the statistics title and the empty text when the views were
 * never bound.
 */
package com.sellarel.cloud.measure.eartemperature.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureStatisticsPage extends CloudShareDialogPage {

    private ReportEntity report;
    private Context context;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    private ImageView iconView;
    /**
     * Set only when no report is stored; otherwise it stays null, and JSONObject.put with a null
     * value removes the description key.
     */
    private String emptyText;

    public EarTemperatureStatisticsPage(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.ET.getModuleId();

        // A statistics link needs no report fields, only the module id, with the extra argument
        // passed as null.
        GroupHelper.doStatShareUrlRecordTask(mContext, accessToken, moduleName, null, taskCallback);

    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat friend, String url) {
        // No time key is sent. The card holds only title, URL and description; without a bound
        // view, the statistics title and the empty-data text are used.
        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView != null ? titleView.getText().toString() : context.getString(R.string.app_ear_temperature_statistics));
            json.put("url", url);
            json.put("description", descriptionView != null ? descriptionView.getText().toString() : emptyText);
            // report_type 1 is shared with the list and monthly cards.
            json.put("report_type", 1);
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
                    R.layout.layout_measure_data_share_monthlypage, null);
            titleView = ((TextView) view.findViewById(R.id.title));
            subtitleView = ((TextView) view.findViewById(R.id.sub_title));
            descriptionView = ((TextView) view.findViewById(R.id.description));
            dateView = ((TextView) view.findViewById(R.id.date));
            iconView = (ImageView) view.findViewById(R.id.icon);

            titleView.setText(R.string.app_ear_temperature_statistics);

            // Placeholders take, in order, the statistics title, the overall total and abnormal
            // counts, then the month's total and abnormal counts, e.g. 120, 5, 30, 1.
            String des = context.getResources().getString(
                    R.string.str_ear_temperature_share_statistics_des,
                    context.getString(R.string.app_ear_temperature_statistics),
                    report.totalCounts, report.abnormalCounts,
                    report.monthTotalCounts, report.monthAbnormalCounts);
            descriptionView.setText(des);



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

            // The empty text substitutes the statistics title, the same string shareToChat falls
            // back to for its title.
            emptyText = context.getString(
                    R.string.share_error_empty, context.getString(R.string.app_ear_temperature_statistics));
        }
    }
}
