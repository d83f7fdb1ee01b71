/*
 * Builds the outbound share for a single blood-pressure reading. initShareContent takes a
 * BloodPressure record cached in TemporaryData under its class name, stores it again, and fills
 * the inherited shareContent with resource texts, the high, low and rate values and an image
 * chosen by the reading's abnormal flag. doShare requests a BP link keyed by the record id with a
 * progress dialog and the inherited callback, and runs the base share only when a record was
 * loaded.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureSingleShare extends AbstractCloudShare {
	/**
	 * Set only by initShareContent; stays null when no record is cached.
	 */
	private BloodPressure bloodPressure;

	public BloodPressureSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(BloodPressure.class.getName())) {
			bloodPressure = (BloodPressure) TemporaryData.get(BloodPressure.class.getName());
			TemporaryData.save(BloodPressure.class.getName(), bloodPressure);

			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(2131231634,
					context.getString(2131231115)));
			// High and low are formatted into one resource, which is then passed with the rate
			// into another. intValue drops any fraction, so a value of 120.7 shows as 120.
			shareContent.setSummary(context.getString(2131231604,
					context.getString(2131231829,
							Integer.valueOf(bloodPressure.getHigh().intValue()),
							Integer.valueOf(bloodPressure.getLow().intValue())),
					"" + bloodPressure.getRate().intValue()));
			// BloodPressureModule.resourcesMatch2Share maps the abnormal flag to the drawable to
			// load.
			shareContent.setImage(DrawableHelper.loadImage(context,
					BloodPressureModule.resourcesMatch2Share(bloodPressure.getAbnormal())));
			shareContent.setDescription(context.getString(
					2131231629, context.getString(2131231115)));
			shareContent.setContent(context.getString(
					2131231628, user.getNickname(),
					context.getString(2131231115)));
			shareContent.setHint(context.getString(2131231609));
			shareContent.setQqContent(context.getString(
					2131231631, user.getNickname(),
					context.getString(2131231115)));
			shareContent.setPlatforms(268435462);
		}
	}

	@Override
	public final void doShare() {
		// Without a cached record nothing happens, not even the base share.
		if (bloodPressure != null) {
			// The token comes from the inherited user rather than from AccountProxy.
			String accessToken = user.getAccessToken();
			String module = ModuleType.BP.getModuleId();
			Integer recordId = bloodPressure.getRecordID();
			CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(2131231622));
			// Keyed by the record id alone; the measure UID and month slots are null.
			GroupHelper.doShareUrlRecordTask(context, accessToken,
					module, recordId, null, null,
					progress, callback);
			super.doShare();
		}
	}
}
