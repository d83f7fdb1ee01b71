/*
 * Provides the in-app chat share page for a dynamic ECG monitoring report. prepareData pulls the
 * Record out of TemporaryData, or stores a localized failure message when none is there; getView
 * then shows either a report card or that message, so prepareData has to run first.
 * requestShareUrl looks the record up again in the ECG module's RecordCache by its measure UID and
 * requests a link for the cached record ID through GroupHelper. shareToChat packs the record's
 * counts, its measurement time and the resulting URL into a JSON message and sends it to the chat
 * partner through ChatMessageCache.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.measure.electrocardiogram.ElectroCardioGramModule;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.Record;

import org.json.JSONException;
import org.json.JSONObject;

public class EcgMonitorReportSinglePage extends CloudShareDialogPage {
    private Record record;
    private String errorMessage;

    /**
     * The same Context that is passed to the parent constructor; it is used for string lookups and
     * the link request.
     */
    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView infoView;
    private TextView timeView;
    private ImageView iconView;

    public EcgMonitorReportSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {

        View v;
        // A null record means prepareData found nothing or has not run. In that case a bare
        // TextView carries errorMessage, which is itself null if prepareData never ran.
        if (record != null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.share_report_item, null);
            titleView = (TextView) v.findViewById(R.id.tv_item_title);
            subtitleView = (TextView) v.findViewById(R.id.tv_item_subtitle);
            infoView = (TextView) v.findViewById(R.id.tv_item_info);
            timeView = (TextView) v.findViewById(R.id.tv_item_time);
            iconView = (ImageView) v.findViewById(R.id.imageView_item_tag);
            iconView.setImageResource(R.drawable.share_ecg_icon);
            // The measure time is multiplied by 1000 to get milliseconds before CalendarUtil
            // reformats it into the display pattern; for example, 90 becomes 90000.
            String time = CalendarUtil.format(CalendarUtil.fromTimestamp(record.getMeasureTime() * 1000L,
                    CalendarUtil.PATTERN_TIMESTAMP).getTime(), CalendarUtil.PATTERN_DISPLAY);
            timeView.setText(time);
            titleView.setText("心电监测报告分享");
            subtitleView.setVisibility(View.VISIBLE);

            // The subtitle always shows the same string resource, whatever the record contains.
            subtitleView.setText(R.string.ecg_monitor_mode30);
            infoView.setText(context.getString(R.string.share_string_abstract_ecg, record.getWarningTimes(),
                    record.getEventTimes()));

        } else {
            v = new TextView(mContext);
            ((TextView) v).setText(errorMessage);
        }

        return v;
    }

    @Override
    public final void requestShareUrl(TaskCallback callback) {

        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        String measureUID = record.getMeasureUID();
        // Fetches the ECG module for the current account from ModuleManager and casts its cache
        // controller's cache to RecordCache.
        RecordCache recordCache = ((RecordCache) ((ElectroCardioGramModule) ModuleManager.getInstance().getModule(
                AccountProxy.getInstance().getAccount(),
                ElectroCardioGramModule.class.getCanonicalName(),
                true))
                .getCacheController()
                .getCache());
        // The ID that is sent comes from the cached copy matched by measure UID, not from the
        // record taken out of TemporaryData.
        Record recordTemp = recordCache.read(measureUID);
        Integer recordId = recordTemp.getRecordID();

        // No progress dialog is passed in this overload; the caller's callback is handed straight
        // to the task.
        GroupHelper.doShareUrlRecordTask(context, token, "ecg", recordId, null, null, callback);

    }

    @Override
    public final void shareToChat(TaskCallback callback, IChat chat, String url) {
        // The message carries the type ecg, the warning count as value1, the event count as
        // value2, the raw measure time, the link URL and report_type 2.
        JSONObject json = new JSONObject();

        try {
            json.put("type", "ecg");
            json.put("value1", record.getWarningTimes());
            json.put("value2", record.getEventTimes());
            json.put("time", record.getMeasureTime().longValue());
            json.put("url", url);
            json.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message goes from the current account to the chat's server-side interlocutor ID.
        ChatMessageCache.sendMessage(
                AccountProxy.getInstance().getAccount(),
                chat.getIChatInterlocutorIdServer(),
                json.toString(),
                2,
                callback);
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(Record.class.getName())) {
            this.record = (Record) TemporaryData.get(Record.class.getName());
        } else {
            // The failure text is the share-page failure string formatted with the report name.
            errorMessage = context.getString(R.string.consult_sharepage_fail_descr, "心电监测报告");
        }
    }
}
