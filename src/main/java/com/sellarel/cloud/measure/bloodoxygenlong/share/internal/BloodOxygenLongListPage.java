/*
 * Prepares the in-app share page for a long-term blood-oxygen list. prepareData takes a cached
 * ReportEntity from TemporaryData or, if none is cached, builds a hint string. getView then
 * inflates a card with the title and the month's time, or falls back to a plain TextView showing
 * the hint. requestShareUrl asks for a link for the OXYL module and month, and shareToChat packs
 * the card's title, description, that link and the timestamp as JSON into a chat message. Calls
 * must go prepareData, getView, then shareToChat, because each reads fields set by the one before.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.share.internal;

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
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     血氧长期列表的分享数据准备，生成View
 * </pre>
 *
 */
public class BloodOxygenLongListPage extends CloudShareDialogPage {

    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descriptionView;
    private TextView timeView;
    private ImageView iconView;
    /**
     * Set only when prepareData finds no cached entity; getView shows it in place of the card.
     */
    private String hintText;

    private ReportEntity reportEntity;

    /**
     * Start of curYearMonth in seconds since the epoch, set in getView and sent as the message
     * time.
     */
    private long timestamp;

    public BloodOxygenLongListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback mTaskCallback) {
        String token = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();
        // Needs prepareData to have found a cached entity, since reportEntity is set nowhere else.
        String selectedyearAndMonth = reportEntity.curYearMonth;
        // No progress dialog is passed here; the caller's callback goes straight to the task.
        GroupHelper.doShareUrlRecordTask(context, token,
                ModuleType.OXYL.getModuleId(), null, null,
                selectedyearAndMonth, mTaskCallback);
    }

    @Override
    public final void shareToChat(TaskCallback mTaskCallback, IChat chat,
                          String url) {

        // 构建json
        JSONObject jsonobject = new JSONObject();
        // A JSONException is only printed, so the message is still sent with whatever keys were
        // put before it.
        try {
            jsonobject.put("title", titleView.getText().toString());
            jsonobject.put("url", url);
            jsonobject.put("time", timestamp);
            jsonobject.put("description", descriptionView.getText()
                    .toString());
            jsonobject.put("report_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text becomes the message body, sent to the chat's server-side interlocutor id
        // with the caller's callback.
        ChatMessageCache.sendMessage(
                AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(),
                jsonobject.toString(),
                Integer.valueOf(1),
                mTaskCallback);
    }

    @Override
    public View getView() {
        View view = null;

        // Null when prepareData found no cached entity.
        if (reportEntity != null) {
            view = LayoutInflater.from(mContext).inflate(
                    2130968753, null);
            titleView = (TextView) view.findViewById(2131690256);
            subtitleView = (TextView) view
                    .findViewById(2131690268);
            descriptionView = (TextView) view
                    .findViewById(2131690259);
            timeView = (TextView) view.findViewById(2131690257);
            iconView = (ImageView) view.findViewById(2131690258);

            // Date.getTime gives milliseconds, so dividing by 1000 gives seconds, for example
            // 1,500,000,000,000 ms becomes 1,500,000,000.
            timestamp = CalendarUtil.parseDate(reportEntity.curYearMonth,
                    CalendarUtil.PATTERN_YEAR_MONTH).getTime() / 1000L;

            // descriptionView is not set here, so shareToChat sends whatever text the inflated
            // layout gives it.
            titleView.setText(2131232015);
            // formatTimestamp receives the seconds value computed above.
            String timeText = CalendarUtil.formatTimestamp(timestamp);

            timeView.setText(timeText);
        } else {
            // Without an entity there is no card layout, so titleView and the other views stay
            // unset.
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(hintText);
        }
        return view;
    }

    @Override
    public void prepareData() {
        // Only reads the cached entity; unlike the external share classes it does not save it
        // back.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {
            // The hint is a format resource that takes the page title resource as its argument.
            hintText = context.getString(2131232063,
                    context.getString(2131232015));
        }
    }
}
