/*
 * Builds the share-dialog page for one fetal heart measurement, which can be shared as a link or
 * as a chat message. prepareData pulls the FetalHeart record from TemporaryData and saves it back
 * under the same key, or sets a failure message. getView fills the measure-page layout with the
 * measurement time, a formatted duration and the average value, or shows only that message.
 * requestShareUrl maps the record's measure UID to its record id through the fetal heart module's
 * cache before asking for a link, while shareToChat sends the raw values as JSON; both read
 * fetalHeart, so prepareData must have found a record.
 */
package com.sellarel.cloud.measure.fetalheart.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.helper.ChatMessageHelper;
import com.sellarel.cloud.measure.fetalheart.FetalHeartModule;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.TimeUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalHeartPage extends CloudShareDialogPage {

    public FetalHeartPage(Context context) {
        super(context);
        this.context = context;
    }

    private Context context;
    /**
     * The measurement being shared; null selects the empty-state view and makes getDurationText
     * return "--".
     */
    private FetalHeart fetalHeart;
    /**
     * Views from the inflated layout, bound again on each getView call.
     */
    public TextView timeView, titleView, labelView, avgFetalView, unitView, durationView;
    private TextView hiddenView;
    private ImageView iconView;// 单个小图标

    /**
     * Shown instead of the layout when prepareData finds no record.
     */
    private String emptyMessage;

    @Override
    public View getView() {
        View view;
        if (fetalHeart != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_xy_measure_page, null);

            // 凸显
            avgFetalView = (TextView) view.findViewById(R.id.counter);// 凸显数值
            timeView = (TextView) view.findViewById(R.id.time);// 小标题备注时间
            // 标题
            titleView = (TextView) view.findViewById(2131690261);// 页签标题
            labelView = (TextView) view.findViewById(R.id.sub_title);// 页签副标题
            hiddenView = (TextView) view.findViewById(R.id.hidden_sub_title);// 隐藏的副标题
            unitView = (TextView) view.findViewById(R.id.feetal_heart_end_tag);//单位
            durationView = (TextView) view.findViewById(R.id.fetaltime);
            // 图片
            iconView = (ImageView) view.findViewById(R.id.icon);

            // The stored measure time is multiplied by 1000 before formatting, treating it as
            // seconds.
            timeView.setText(TimeUtils.format(fetalHeart.getMeasureTime() * 1000, TimeUtils.FORMAT_MEASURE_TIME));
            durationView.setText(getDurationText());
            // 当前的类型是：胎心
            titleView.setText(R.string.share_title_fetal_heart_title);
            // GONE removes the hidden subtitle from the layout so only labelView shows under the
            // title.
            hiddenView.setVisibility(View.GONE);
            labelView.setText(R.string.share_fetal_heart_fetal_times);
            // The leading space separates the unit from the number shown before it.
            unitView.setText(" " + context.getString(R.string.unit_minute));
            iconView.setImageResource(R.drawable.ic_percent);
            // intValue truncates before rint, so an average of 142.7 shows as "142"; a null
            // average shows "0".
            avgFetalView.setText(
                    (int) Math.rint(fetalHeart.getAvgFetal() == null ? 0.0 : fetalHeart.getAvgFetal().intValue())
                            + ""
            );
        } else {

            TextView contentView = new TextView(mContext);
            contentView.setText(emptyMessage);
            view = contentView;// 无数据时直接返回提示文本
        }

        return view;
    }

    // 测量时长按时、分、秒拼接，分和秒不足两位时补零
    private String getDurationText() {
        // Reads the field into a local so the null checks and the reads below see the same record.
        FetalHeart fetalHeart = this.fetalHeart;
        // No record or no stored duration gives the placeholder "--" instead of a time.
        if (fetalHeart == null || fetalHeart.getMeasureDuration() == null) {
            return "--";
        }
        // Splits seconds into parts, e.g. 3725 gives hours 1, minutes 2, seconds 5, rendered as 1,
        // "02" and "05" each followed by its unit string; 3605 skips the zero minutes.
        int duration = fetalHeart.getMeasureDuration().intValue();
        int seconds = duration % 60;
        int hours = duration / 3600;
        int minutes = duration % 3600 / 60;
        String text = "";
        if (hours != 0) {
            text = hours + context.getResources().getString(2131231328);
        }
        if (minutes != 0) {
            text += (minutes < 10 ? "0" + minutes : minutes + "") + context.getResources().getString(2131231414);
        }
        return text + (seconds < 10 ? "0" + seconds : seconds + "") + context.getResources().getString(2131231014);
    }

    @Override
    public final void requestShareUrl(TaskCallback handler) {
        String action = ModuleType.FH.getCode();
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String uuid = fetalHeart.getMeasureUID();
        // The fetal heart module for the current account gives access to its cache, where the
        // measure UID is resolved to the record id sent as instanceId.
        FetalHeartModule fhm = (FetalHeartModule) ModuleManager.getInstance()
                .getModule(AccountProxy.getInstance().getCurrentAccount(), FetalHeartModule.class.getCanonicalName(), true);
        FetalHeartCache fhc = (FetalHeartCache) fhm.getCacheController().getCache();
        Integer instanceId = fhc.queryForMeasureUID(uuid).getRecordID();
        // The month stays null because this link targets one record rather than a month.
        String yearmonth = null;
        GroupHelper.doShareUrlRecordTask(context, token, action, instanceId, null, yearmonth, handler);
    }

    @Override
    public final void shareToChat(TaskCallback handler, IChat iChat, String shareUrl) {
        // Unlike the list page, raw values go into the payload: the average, the measure time as a
        // long and the duration; report_type 2 matches message type 2 passed to sendMessage.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "fh");
            json.put("value1_avg", fetalHeart.getAvgFetal());
            json.put("time", fetalHeart.getMeasureTime().longValue());
            json.put("value_duration", fetalHeart.getMeasureDuration());
            json.put("url", shareUrl);
            json.put("report_type", 2);
        } catch (JSONException e) {
            // A JSONException is only printed, so the message is still sent with the fields put
            // before it.
            e.printStackTrace();
        }
        ChatMessageHelper.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                iChat.getIChatInterlocutorIdServer(),
                json.toString(),
                Integer.valueOf(2),
                handler);
    }

    @Override
    public void prepareData() {

        // The record is read and then saved back under the same class-name key, so it is left
        // stored under that key for later readers.
        if (TemporaryData.containsKey(FetalHeart.class.getName())) {
            // 从临时数据中获取
            fetalHeart = (FetalHeart) TemporaryData.get(FetalHeart.class.getName());
            TemporaryData.save(FetalHeart.class.getName(), fetalHeart);
        } else {
            // Failure text shown by getView when no record was stored.
            emptyMessage = context.getResources().getString(R.string.gethistorymessage_message_fail);
        }
    }

}
