/*
 * Builds the card for sharing blood-pressure statistics and sends it to chat or requests a
 * statistics share URL. prepareData takes a ReportEntity from TemporaryData, or else builds an
 * empty-state message from the title string. getView shows either that message or a card whose
 * description combines overall and monthly counts. Unlike the other pages here, shareToChat does
 * not require getView to have built a card first: when the views are null it falls back to the
 * title string and emptyMessage. The URL request uses only the module name and does not read the
 * report.
 */
package com.sellarel.cloud.measure.bloodpressure.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.constants.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressureStatisticsPage extends CloudShareDialogPage {

    /**
     * These views are assigned only in getView's report branch; shareToChat checks them for null.
     */
    private TextView titleView, descriptionView, dateView, infoView;
    private ImageView iconView;
    private Context context;
    private ReportEntity report;
    private String emptyMessage;

    public BloodPressureStatisticsPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback mRequestCallback) {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String moduleName = ModuleType.BP.getModuleName();
        // Only the access token and module name key this request; the remaining argument is null.
        GroupHelper.doStatShareUrlRecordTask(mContext, token, moduleName, null, mRequestCallback);
    }


    @Override
    public final void shareToChat(TaskCallback mRequestCallback, IChat chat, String url) {
        JSONObject content = new JSONObject();
        try {
            // titleView and descriptionView are assigned only when getView builds a report view;
            // otherwise the title string and the empty message are sent.
            content.put("title", titleView != null ? titleView.getText().toString() : context.getString(2131232227));
            content.put("url", url);
            content.put("description", descriptionView != null ? descriptionView.getText().toString() : emptyMessage);
            // The message carries no time field, unlike the other report pages.
            content.put("report_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getLoggedInAccount(), chat.getIChatInterlocutorIdServer(), content.toString(),
                1, mRequestCallback);
    }


    @Override
    public View getView() {
        View view;
        if (report != null) {
            view = LayoutInflater.from(mContext).inflate(2130968753, null);
            titleView = (TextView) view.findViewById(2131690256);
            infoView = (TextView) view.findViewById(2131690268);
            descriptionView = (TextView) view
                    .findViewById(2131690259);
            dateView = (TextView) view.findViewById(2131690257);
            iconView = (ImageView) view.findViewById(2131690258);

            titleView.setText(2131232227);
            // The format arguments go in this order: the title string, totalCounts,
            // abnormalCounts, monthTotalCounts and monthAbnormalCounts. For example, 50, 6, 12 and
            // 2 fill the four count placeholders after the title.
            descriptionView.setText(context.getResources().getString(2131232229,
                    context.getString(2131232227), report.totalCounts, report.abnormalCounts, report.monthTotalCounts, report.monthAbnormalCounts));
        } else {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        }
        return view;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class
                    .getName());
        } else {
            // The same title string fills this message and the fallback title in shareToChat.
            emptyMessage = context.getString(2131232063, context.getString(2131232227));
        }
    }

}
