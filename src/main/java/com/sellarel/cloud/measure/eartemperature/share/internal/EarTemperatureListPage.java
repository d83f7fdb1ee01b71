/*
 * Builds the monthly-detail ear-temperature share card, which is keyed by a year-month string from
 * the stored report. prepareData takes a ReportEntity from TemporaryData or prepares an
 * empty-state message. getView inflates the monthly layout, sets the detail title and turns
 * curYearMonth into a share time in seconds. shareToChat reads that share time and the bound title
 * and description views, so it depends on getView having run with a report. requestShareUrl asks
 * for a record share link by month alone.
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
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureListPage extends CloudShareDialogPage {


    private String emptyText;
    private ReportEntity report;
    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView dateView;
    private ImageView iconView;
    /**
     * Start of the report month in epoch seconds, set in getView; it stays 0 until a report has
     * been rendered.
     */
    private long shareTime;

    public EarTemperatureListPage(Context context){
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback taskCallback) {
        String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.ET.getModuleId();
        // Record id and measurement UID are null, so the link is identified only by the module and
        // the curYearMonth string.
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
            // The value is in seconds, as derived in getView; the curve page sends its date in the
            // same unit.
            json.put("time", shareTime);
            json.put("description", descriptionView.getText().toString());
            // report_type 1 is also sent by the monthly and statistics pages, while the curve and
            // recently pages send 0.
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
            // The description view is bound but given no text here, so shareToChat sends whatever
            // text the layout itself holds.
            descriptionView = ((TextView) view.findViewById(R.id.description));
            dateView = ((TextView) view.findViewById(R.id.date));
            iconView = (ImageView) view.findViewById(R.id.icon);

            // parseDate with the year-month pattern gives the month start; dividing the
            // milliseconds by 1000 stores seconds, e.g. 1000000000000 becomes 1000000000.
            shareTime = CalendarUtil.parseDate(report.curYearMonth, CalendarUtil.PATTERN_YEAR_MONTH).getTime() / 1000;
            titleView.setText(R.string.str_ear_temperature_share_detail_title);

            String date = CalendarUtil.formatTime(shareTime);
            dateView.setText(date);
        } else {
            TextView textView = new TextView(mContext);
            textView.setText(emptyText);
            view = textView;
        }

        return view;

    }

    @Override
    public void prepareData() {
        // Whether a ReportEntity is stored under its class name decides between the card and the
        // empty text; the empty text names the detail title.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {

            emptyText = context.getString(
                    R.string.share_error_empty, context.getString(R.string.str_ear_temperature_share_detail_title));
        }
    }
}
