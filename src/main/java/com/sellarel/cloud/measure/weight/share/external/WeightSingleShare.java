/*
 * Prepares an external share of one weight measurement. initShareContent takes the WeightEntity
 * stored in TemporaryData, saves it back, and builds texts from its weight and BMI, with an image
 * chosen by WeightModule. share requests a share link for the entity's record ID behind a progress
 * dialog, then calls the base share.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightSingleShare extends AbstractCloudShare {

	/**
	 * Null until initShareContent finds a stored entity; share dereferences it for the record ID.
	 */
	private WeightEntity weightEntity;

	public WeightSingleShare(Context context) {
		super(context);
	}

	@Override
	public final void share() {
		String userAccessToken = account.getAccessToken();
		String moduleName = ModuleType.WEIGHT.getId();
		CustomDialogProgress p = new CustomDialogProgress(context, context.getString(2131231622));
		Integer recordId = weightEntity.getRecordID();
		// The two nulls match BloodGlucoseSingleShare; only module id and record ID identify the
		// record.
		GroupHelper.doShareUrlRecordTask(context, userAccessToken, moduleName, recordId, null, null, p, taskCallback);
		super.share();
	}

	@Override
	protected final void initShareContent() {

		if (TemporaryData.containsKey(WeightEntity.class.getName())) {
			weightEntity = (WeightEntity) TemporaryData.get(WeightEntity.class.getName());

			// Saved back under the same key right after reading, so it stays available to later
			// readers.
			TemporaryData.save(WeightEntity.class.getName(), weightEntity);

			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(2131231634, context.getString(2131231730)));
			// The weight and BMI are passed straight from the entity's getters into the format
			// string.
			shareContent.setDescription(context.getString(2131232223, weightEntity.getWeight(), weightEntity.getBMI()));
			// The image is picked per measurement by WeightModule.resourcesMatch2Share rather than
			// a fixed drawable.
			shareContent.setImage(DrawableHelper.fromResource(context, WeightModule.resourcesMatch2Share(weightEntity)));
			shareContent.setShareTitle(context.getString(2131231629, context.getString(2131231730)));
			shareContent.setEmailSubject(context.getString(2131231628, account.getNickname(), context.getString(2131231730)));
			shareContent.setPlatformText(context.getString(2131231609));
			shareContent.setMessageText(context.getString(2131231631, account.getNickname(), context.getString(2131231730)));
			shareContent.setPlatforms(268435462);
		}
	}
}
