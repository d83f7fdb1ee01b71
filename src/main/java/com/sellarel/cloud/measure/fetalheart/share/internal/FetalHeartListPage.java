/*
 * Builds the share-dialog page for a monthly fetal heart report, which can request a share link or
 * send a chat message. prepareData reads the ReportEntity stored in TemporaryData under its class
 * name, or builds an empty-state message when none is there. getView then inflates the list layout
 * from that report, or shows only the message. getView fills titleView, descriptionView and
 * timestamp, which shareToChat later reads, so the view must be built before sharing to chat; both
 * share methods read the report that prepareData set.
 */
package com.sellarel.cloud.measure.fetalheart.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.helper.ChatMessageHelper;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.TimeUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎心列表分享页面
 */
public class FetalHeartListPage extends CloudShareDialogPage {

    /**
     * Keeps its own context next to the base class's, for string lookups in prepareData and for
     * the share-link task in requestShareUrl.
     */
    public FetalHeartListPage(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stays null when TemporaryData holds no report, which selects the empty-state branch of
     * getView.
     */
    private ReportEntity report;

    private TextView titleView, timeView, descriptionView, subtitleView;
    private ImageView iconView;// 单个小图标

    /**
     * Start of the report month in seconds, set by getView and sent as the chat message's time
     * field.
     */
    private long timestamp;

    /**
     * Text shown instead of the layout when prepareData finds no report.
     */
    private String emptyMessage;
    private Context context;

    @Override
    public View getView() {
        View view;
        // A present report selects the full list layout; otherwise a bare TextView carrying
        // emptyMessage is returned.
        if (report != null) {
            // 标题
            view = LayoutInflater.from(mContext).inflate(R.layout.view_xy_measure_list, null);
            titleView = (TextView) view.findViewById(R.id.title);// 主标题
            subtitleView = (TextView) view.findViewById(R.id.subtitle);// 分标题
            // 描述
            descriptionView = (TextView) view.findViewById(R.id.description);// 描述
            // 时间
            timeView = (TextView) view.findViewById(R.id.time);
            iconView = (ImageView) view.findViewById(R.id.icon);
            // 时间戳
            timestamp = TimeUtils.parse(report.curYearMonth,
                    TimeUtils.FORMAT_YEAR_MONTH).getTime() / 1000;
            // timestamp above is the year-month string parsed to a Date, with its milliseconds
            // divided by 1000 to give seconds; that same value is formatted for timeView.
            titleView.setText(R.string.share_fetal_heart_list);
            String timeString = TimeUtils.formatTimestamp(timestamp);
            timeView.setText(timeString);
        } else {
            TextView contentView = new TextView(mContext);
            contentView.setText(emptyMessage);
            view = contentView;// 无数据时直接返回提示文本
        }
        return view;
    }

    @Override
    public final void requestShareUrl(TaskCallback handler) {
        // Asks for a link covering the whole month: the FH module code and the report's year-month
        // identify it, and the record id argument stays null.
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String actionType = ModuleType.FH.getCode();
        String yearMonth = report.curYearMonth;
        GroupHelper.doShareUrlRecordTask(context, token, actionType, null, null, yearMonth, handler);
    }

    @Override
    public final void shareToChat(TaskCallback handler, IChat iChat, String shareUrl) {
        // The payload reuses the texts getView put on screen plus the share URL; report_type 4
        // matches the message type 4 passed to sendMessage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", titleView.getText().toString());
            jsonObject.put("url", shareUrl);
            jsonObject.put("time", timestamp);
            jsonObject.put("description", descriptionView.getText().toString());
            jsonObject.put("report_type", 4);
        } catch (JSONException e) {
            // A JSONException is only printed, so the message is still sent with the fields put
            // before it.
            e.printStackTrace();
        }
        ChatMessageHelper.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                iChat.getIChatInterlocutorIdServer(), jsonObject.toString(), Integer.valueOf(4), handler);
    }

    @Override
    public void prepareData() {
        // TemporaryData is keyed by the class name of the stored bean.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // The empty message formats share_null_description with the list's own title string as
            // its argument.
            emptyMessage = context.getString(R.string.share_null_description, context.getString(R.string.share_fetal_heart_list));
        }
    }

}
