/*
 * Builds the share-dialog page for one weight measurement. prepareData resolves the current
 * account's WeightModule and pulls a WeightEntity from TemporaryData, and getView draws its date,
 * weight, BMI and state icon, or a plain error text when there is none. shareRecord maps the
 * entity's measure UID to a server record ID through the module's cache before requesting a share
 * URL, and sendToChat posts the raw values as a JSON chat message. Both share methods rely on
 * prepareData having set weightModule and weightEntity.
 */
package com.sellarel.cloud.measure.weight.share.internal;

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
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightSinglePage extends CloudShareDialogPage {

    private WeightEntity weightEntity;
    /**
     * Resolved in prepareData for the current account; supplies the record cache and the state
     * icon.
     */
    private WeightModule weightModule;
    private Context context;
    private String emptyMessage;

    public WeightSinglePage(Context context) {
	super(context);
	this.context = context;
    }

    @Override
    public final void shareRecord(TaskCallback callback) {
	Account active = AccountProxy.getInstance().getCurrentAccount();
	String measureType = ModuleType.WEIGHT.getMeasureType();
	String measureUUID = weightEntity.getMeasureUID();

	// The share request needs the cached record's ID rather than the measure UID, so the entity
	// must already be in the module's cache.
	Integer recordID = weightModule.getCacheController().findByMeasureUID(measureUUID).getRecordID();

	GroupHelper.doShareUrlRecordTask(context, active.getAccessToken(), measureType, recordID, null, null, callback);

    }

    @Override
    public final void sendToChat(TaskCallback callback, IChat person, String url) {
	JSONObject jsonObject = new JSONObject();
	// A JSONException is only printed; the message still goes out with the fields put so far.
	try {
	    jsonObject.put("type", ModuleType.WEIGHT.getMeasureType());
	    // Weight and BMI are sent as strings via toString, while time goes as a long and state as
	    // getAbnormal returns it.
	    jsonObject.put("value1", weightEntity.getWeight().toString());
	    jsonObject.put("value2", weightEntity.getBMI().toString());
	    jsonObject.put("time", weightEntity.getMeasureTime().longValue());
	    jsonObject.put("state", weightEntity.getAbnormal());
	    jsonObject.put("url", url);
	    // report_type is 2 here against 0 on the weight-curve page, and the chat message type
	    // passed below is 2 rather than 1.
	    jsonObject.put("report_type", 2);
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), person.getIChatInterlocutorIdServer(), jsonObject.toString(),
		Integer.valueOf(2), callback);

    }

    @Override
    public View getView() {

	View view;
	if (null != weightEntity) {

	    view = LayoutInflater.from(mContext).inflate(R.layout.measure_share_weight_single, null);

	    TextView date = (TextView) view.findViewById(R.id.date);
	    TextView weightValue = (TextView) view.findViewById(R.id.weightValue);
	    TextView bmiValue = (TextView) view.findViewById(R.id.bmiValue);
	    ImageView state = (ImageView) view.findViewById(R.id.state);

	    // measureTime is multiplied by 1000 into milliseconds, parsed through CalendarUtil with
	    // SOURCE_FORMAT, then reformatted with MEASURE_TIME_FORMAT.
	    String dateText = CalendarUtil.format(CalendarUtil.toDate(weightEntity.getMeasureTime() * 1000L, CalendarUtil.SOURCE_FORMAT).getTime(),
		    CalendarUtil.MEASURE_TIME_FORMAT);
	    date.setText(dateText);
	    // String concatenation renders a null weight or BMI as the text null instead of throwing.
	    weightValue.setText(weightEntity.getWeight() + "");
	    bmiValue.setText(weightEntity.getBMI() + "");

	    // The module picks the state icon from the whole entity.
	    state.setImageResource(weightModule.getRecordStateResourceId(weightEntity));

	} else {

	    view = new TextView(mContext);
	    ((TextView) view).setText(emptyMessage);

	}

	return view;
    }

    @Override
    public void prepareData() {

	// The module is looked up before the data check, so it is set even when no entity is found.
	weightModule = (WeightModule) ModuleManager.getInstance().getModule(AccountProxy.getInstance().getCurrentAccount(),
		WeightModule.class.getCanonicalName(), true);

	// When nothing is stored under the WeightEntity class name, weightEntity stays null and
	// getView shows emptyMessage.
	if (TemporaryData.containsKey(WeightEntity.class.getName())) {
	    weightEntity = (WeightEntity) TemporaryData.get(WeightEntity.class.getName());
	} else {
	    emptyMessage = context.getResources().getString(R.string.measure_single_error_404);
	}

    }

}
