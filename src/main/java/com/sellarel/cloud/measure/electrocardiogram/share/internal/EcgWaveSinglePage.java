/*
 * Provides the in-app chat share page for one ECG waveform segment. prepareData takes the
 * EcgSegment from TemporaryData, or falls back to a heart-rate failure string. getView renders a
 * card with the measurement time, a fixed duration label and the event type name, or shows that
 * string alone. requestShareUrl and shareToChat both read the stored segment, so they rely on
 * prepareData having found it. The first requests a wave link by record ID and segment ID; the
 * second sends a JSON chat message with the event type name, the time and the URL.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.internal;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EcgWaveSinglePage extends CloudShareDialogPage {

    private EcgSegment segment;
    private String errorMessage;

    private Context context;

    public EcgWaveSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {

        View v;
        // A null segment means there is no stored data, or prepareData has not yet been called, so
        // only the error text is shown.
        if (segment != null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.share_report_single_ecg_wave, null);

            v.findViewById(R.id.tv_report_title).setVisibility(View.VISIBLE);
            TextView tvTime = (TextView) v.findViewById(R.id.tv_measure_time);
            TextView tvDuration = (TextView) v.findViewById(R.id.tv_ecg_duration);
            TextView tvEcgNum = (TextView) v.findViewById(R.id.tv_ecg_num);

            // Converts seconds to milliseconds for Date; for example, 90 becomes 90000.
            long time = segment.getMeasureTime() * 1000L;
            Date date = new Date(time);
            // Formats as month/day plus 24-hour hour:minute, using the device's default locale and
            // time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");
            String timeStr = dateFormat.format(date);
            tvTime.setText(timeStr);

            // The duration label is a constant and is not computed from the segment.
            tvDuration.setText("30s");

            // EcgReporter turns the event type code into a display name; shareToChat reuses the
            // same name as value1.
            String ecgType = EcgReporter.TypeAndTime.getTypeName(segment.getEventType());

            tvEcgNum.setText(ecgType);

        } else {
            v = new TextView(mContext);
            ((TextView) v).setText(errorMessage);
        }

        return v;
    }

    @Override
    public void prepareData() {

        if (TemporaryData.containsKey(EcgSegment.class.getName())) {
            this.segment = (EcgSegment) TemporaryData.get(EcgSegment.class.getName());
        } else {
            Resources resources = context.getResources();
            errorMessage = resources.getString(R.string.consult_heart_rate_fail_tip);
        }

    }

    @Override
    public final void requestShareUrl(TaskCallback callback) {

        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        Integer recordId = segment.getRecordID();
        int waveId = segment.getSegmentId();
        // Uses mContext, and passes null where the external wave share passes a progress dialog.
        GroupHelper.doWaveShareUrlRecordTask(mContext, token, "ecg", recordId, waveId, null, callback);
    }

    @Override
    public final void shareToChat(TaskCallback callback, IChat chat, String url) {
        JSONObject json = new JSONObject();

        try {
            json.put("type", "ecg");
            // Unlike the report page, there is only one value field, and it holds the type name
            // instead of a count.
            json.put("value1", EcgReporter.TypeAndTime.getTypeName(segment.getEventType()));
            json.put("time", segment.getMeasureTime().longValue());
            json.put("url", url);
            json.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatMessageCache.sendMessage(
                AccountProxy.getInstance().getAccount(),
                chat.getIChatInterlocutorIdServer(),
                json.toString(),
                2,
                callback);
    }

}
