/*
 * Builds a share-dialog page for one Urinalysis record and shows and sends its first three factor
 * items. prepareData pulls the Urinalysis from TemporaryData and takes its getShowAbNormalList as
 * factorItems. getView inflates the three-factor layout with the measure time, a state image from
 * UrinalysisModule, and each factor's cname and display value, or shows an empty message.
 * requestShareUrl resolves the record ID through the UrinalysisModule cache by measureUID before
 * asking GroupHelper for a share URL. sendToChat packs the three factors, the time, the abnormal
 * state and the URL into a JSON chat message.
 */
package com.sellarel.cloud.measure.urinalysis.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.measure.urinalysis.UrinalysisModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis.FactorItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UlsSinglePage extends CloudShareDialogPage {

    private Urinalysis urinalysis;
    /**
     * getView and sendToChat both read indexes 0 to 2, so the list must hold at least three items.
     */
    List<FactorItem> factorItems;
    /**
     * Set only when no Urinalysis is stored in TemporaryData.
     */
    private String emptyMessage;

    private Context context;

    public UlsSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void requestShareUrl(TaskCallback callback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String type = ModuleType.URINE.getType();
        // urinalysis must be set by prepareData; its measureUID is the key for the module cache
        // lookup below.
        String measureUID = urinalysis.getMeasureUID();

        ModuleManager manager = ModuleManager.getInstance();
        // Fetches the module registered under UrinalysisModule's canonical name for the current
        // account and casts the result directly.
        UrinalysisModule urinalysisModule = (UrinalysisModule) manager.getModule(
                AccountProxy.getInstance().getCurrentAccount(), UrinalysisModule.class
                        .getCanonicalName(), true);

        // The record ID is looked up from the cached measurement
        Integer recordID = urinalysisModule
                .getCacheController().getByMeasureUID(measureUID).getRecordID();

        // Shares by record ID, whereas UlsCurvePage's request passes the recent day count, measure
        // UID and start date.
        GroupHelper.doShareUrlRecordTask(context, accessToken, type, recordID,
                null, null, callback);
    }

    @Override
    public final void sendToChat(TaskCallback callback, IChat chat,
                                 String url) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("type", ModuleType.URINE.getType());
            // Each valueN entry joins the factor's name and display with a semicolon; a name A
            // with display 6.5 becomes "A;6.5".
            jsonObject.put("value1", factorItems.get(0).name + ";"
                    + factorItems.get(0).display);
            jsonObject.put("value2", factorItems.get(1).name + ";"
                    + factorItems.get(1).display);
            jsonObject.put("value3", factorItems.get(2).name + ";"
                    + factorItems.get(2).display);
            // The measure time is sent as the raw long value, while getView scales it by 1000
            // before formatting.
            jsonObject.put("time", urinalysis.getMeasureTime().longValue());
            // state carries getAbnormal unchanged; getView maps the same value to a state image.
            jsonObject.put("state", urinalysis.getAbnormal());
            jsonObject.put("url", url);
            // report_type 2 marks this page's messages apart from the two report pages, which send
            // 0 and 1.
            jsonObject.put("report_type", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message kind here is 2, where the curve and statistics pages pass 1.
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(),
                jsonObject.toString(), 2, callback);
    }

    @Override
    public View getView() {
        View view = null;
        // Both the record and its factor list are needed to fill the layout; if either is missing,
        // a text view with emptyMessage is shown.
        if (urinalysis == null || factorItems == null) {
            TextView tv_default = new TextView(mContext);
            tv_default.setText(emptyMessage);
            view = tv_default;
        } else {
            // The views are looked up as locals because sendToChat reads the data fields rather
            // than view text, unlike the report pages.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_share_dialog_single_data_uls, null);

            ImageView stateView = (ImageView) view
                    .findViewById(R.id.iv_share_state);
            TextView titleView = (TextView) view.findViewById(R.id.tv_share_title);
            TextView dateView = (TextView) view.findViewById(R.id.tv_share_date);
            TextView valueName1View = (TextView) view
                    .findViewById(R.id.factor_name_one);
            TextView valueName2View = (TextView) view
                    .findViewById(R.id.factor_name_two);
            TextView valueName3View = (TextView) view
                    .findViewById(R.id.factor_name_three);
            TextView valueView1 = (TextView) view.findViewById(R.id.tv_factor1_value1);
            TextView valueView2 = (TextView) view.findViewById(R.id.tv_factor2_value1);
            TextView valueView3 = (TextView) view.findViewById(R.id.tv_factor3_value1);

            titleView.setText(R.string.ampere_detector_urinalysis);

            // getMeasureTime is scaled by 1000L to milliseconds and then formatted with the
            // measure-time pattern.
            String dateStr = CalendarUtil.format(
                    urinalysis.getMeasureTime() * 1000L,
                    CalendarUtil.PATTERN_MEASURE_TIME);
            dateView.setText(dateStr);

            // UrinalysisModule turns the abnormal value into a drawable resource ID for the state
            // icon.
            int resId = UrinalysisModule.requireImageResId(urinalysis.getAbnormal());
            stateView.setImageResource(resId);

            // cname labels the on-screen rows, while sendToChat uses name; display is shared by
            // both.
            valueName1View.setText(factorItems.get(0).cname);
            valueName2View.setText(factorItems.get(1).cname);
            valueName3View.setText(factorItems.get(2).cname);

            valueView1.setText(factorItems.get(0).display);
            valueView2.setText(factorItems.get(1).display);
            valueView3.setText(factorItems.get(2).display);
        }

        return view;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(Urinalysis.class.getName())) {
            urinalysis = (Urinalysis) TemporaryData
                    .get(Urinalysis.class.getName());
            // The first three entries of this list fill the three rows and the three valueN chat
            // fields.
            factorItems = urinalysis.getShowAbNormalList();
        } else {
            emptyMessage = context.getResources().getString(
                    R.string.activity_share_urinalysis_empty);
        }
    }

}
