/*
 * Backs the in-app share page for one urine-volume record. prepareData takes the UrinaryProduction
 * stored in TemporaryData under its class name; if there is none, it builds an empty-state
 * message. sendToChat packs the module type, the value, time and abnormal state, and the share
 * link into JSON and sends it to the chat peer. requestShareUrl looks the record up again in the
 * module's cache by its measure UID, because the server record ID that the link request needs
 * comes from that cached copy.
 */
package com.sellarel.cloud.measure.urinaproduction.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.measure.urinaproduction.UrinaryProductionModule;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内部分享-尿量-单次
 * 
 * 
 */
public class UpSinglePage extends CloudShareDialogPage {

	/**
	 * Set by prepareData; sendToChat and requestShareUrl dereference it, so both need prepareData
	 * to have found a record.
	 */
	private UrinaryProduction product;
	private String	          emptyMessage;

	private Context	          context;

	public UpSinglePage(Context mContext) {
		super(mContext);
		context = mContext;
	}

	@Override
	public View getView() {
		View result = null;
		if (product != null) {
			LayoutInflater.from(mContext);
		} else {
			// The empty-state view is a bare TextView holding the message prepared in prepareData.
			TextView content = new TextView(mContext);
			result = content;
			content.setText(emptyMessage);
		}

		return result;
	}

	@Override
	public final void sendToChat(TaskCallback callback, IChat iMessageProvider, String url) {
		JSONObject j = new JSONObject();
		try {
			j.put("type", ModuleType.UP.getId());
			// Concatenating with an empty string stores the value as a JSON string, not a number.
			j.put("value1", "" + product.getUrinaryProduction());
			// longValue unboxes the measure time, so a null time throws here before anything is
			// sent.
			j.put("time", product.getMeasureTime().longValue());
			j.put("state", product.getAbnormal());
			j.put("url", url);
			// report_type 2 and message type 2 below differ from the 0 and 1 that UpCurvePage
			// uses.
			j.put("report_type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String content = j.toString();
		ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), iMessageProvider.getIChatInterlocutorIdServer(), content, 2, callback);
	}

	@Override
	public final void requestShareUrl(TaskCallback callback) {
		String userAccessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		// 从缓存中查出这次尿量记录，以取得其记录ID.
		UrinaryProductionModule module = (UrinaryProductionModule) ModuleManager.getInstance().getModule(AccountProxy.getInstance().getCurrentAccount(), UrinaryProductionModule.class.getCanonicalName(), true);
		UrinaryProductionCache cache = (UrinaryProductionCache) module.getCacheController().getCache();
		// The record ID comes from this cached row, not the TemporaryData object; if no row
		// matches the measure UID, cached is null and getRecordID throws.
		UrinaryProduction cached = cache.queryForMeasureUID(product.getMeasureUID());

		Integer recordID = cached.getRecordID();
		// Only the record ID identifies the record; the two nulls and the absence of a progress
		// argument differ from the external single shares.
		GroupHelper.doShareUrlRecordTask(context, userAccessToken, ModuleType.UP.getId(), recordID, null, null, callback);
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(UrinaryProduction.class.getName())) {
			product = (UrinaryProduction) TemporaryData.get(UrinaryProduction.class.getName());
		} else {
			// Unlike UpCurvePage, the empty message is a plain resource string with no format
			// argument.
			emptyMessage = context.getResources().getString(2131232078);
		}
	}
}
