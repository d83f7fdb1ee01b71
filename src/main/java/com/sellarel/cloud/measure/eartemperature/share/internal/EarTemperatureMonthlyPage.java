/*
 * Builds the monthly ear-temperature share card, a summary of one month's total and abnormal
 * measurements, and sends it as a link or a chat message. prepareData picks up the stored
 * ReportEntity or falls back to the monthly error text. getView fills the monthly layout and
 * records the month start in milliseconds in shareTime. shareToChat then reuses the rendered title
 * and description and converts shareTime to seconds. requestShareUrl reads report.curYearMonth, so
 * both methods depend on a report having been loaded and shown first.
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

public class EarTemperatureMonthlyPage extends CloudShareDialogPage {

    /**
     * Context kept for resources and for the share request; the base class receives it too.
     */
    private Context context;

    public EarTemperatureMonthlyPage(Context context){
        super(context);
        this.context = context;
    }

    private ReportEntity report;

    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    /**
     * Month start in milliseconds, unlike the list and recently pages, which keep seconds.
     */
    private long shareTime;
    private String emptyText;

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {


        String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.ET.getModuleId();
        // Only the year-month string identifies the link; the record id and measurement UID go out
        // as null.
        Integer recordId = null;
        String measureUid = null;
        String dateTime = report.curYearMonth;

        GroupHelper.doShareUrlRecordTask(context, accessToken, moduleName, recordId, measureUid, dateTime, taskCallback);

    }

    @Override
    public final void shareToChat(TaskCallback taskCallback, IChat friend, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("title", titleView.getText().toString());
            json.put("url", url);
            // shareTime here holds milliseconds from Date.getTime() and is sent in seconds as the
            // chat time. It is 0 if getView never bound a report.
            json.put("time", shareTime / 1000);
            json.put("description", descriptionView.getText().toString());
            // report_type 1 groups this card with the list and statistics cards.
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

            // Parsing the year-month string gives the start of that month, which is kept as the
            // raw milliseconds from getTime.
            shareTime = CalendarUtil.parseDate(report.curYearMonth, CalendarUtil.PATTERN_YEAR_MONTH).getTime();
            titleView.setText(R.string.app_ear_temperature);
            subtitleView.setText(R.string.str_ear_temperature_share_abnormal_question);

            // String.format fills the two placeholders in order, e.g. totalCounts 30 and
            // abnormalCounts 2 fill the first and second.
            String des = String.format(context.getResources().getString(
                    R.string.str_ear_temperature_share_des),
                    report.totalCounts, report.abnormalCounts);

            descriptionView.setText(des);

            // shareTime is already in milliseconds, so no scaling is needed here, unlike the curve
            // and recently pages.
            String share_time_str = CalendarUtil.formatDate(shareTime,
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
            // The empty text here is a fixed monthly error string with no title substituted in.
            emptyText = context.getResources().getString(R.string.share_error_monthly);
        }
    }
}
