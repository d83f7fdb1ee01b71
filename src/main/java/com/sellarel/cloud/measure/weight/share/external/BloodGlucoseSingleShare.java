/*
 * Prepares an external share of one blood-sugar reading. initShareContent takes the BloodSugar
 * stored in TemporaryData, saves it back under the same key, and builds the ShareContent texts and
 * image from it. share then requests a share link for the reading's record ID behind a progress
 * dialog before handing over to the base class.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

public class BloodGlucoseSingleShare extends AbstractCloudShare {

	/**
	 * Null until initShareContent finds a stored reading; share dereferences it, so
	 * initShareContent must have succeeded first.
	 */
	private BloodSugar bloodSugar;

	public BloodGlucoseSingleShare(Context context) {
		super(context);
	}

	@Override
	public final void share() {
		String accessToken = account.getAccessToken();
		String module = ModuleType.BS.getId();
		Integer recordId = bloodSugar.getRecordID();
		CustomDialogProgress p = new CustomDialogProgress(context, context.getString(2131231622));
		// The link request gets a progress dialog and reports its outcome to the inherited
		// taskCallback.
		GroupHelper.doShareUrlRecordTask(context, accessToken, module, recordId, null, null, p, taskCallback);
		// The base share is called as soon as the request call returns.
		super.share();
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(BloodSugar.class.getName())) {
			bloodSugar = (BloodSugar) TemporaryData.get(BloodSugar.class.getName());

			// The reading is saved straight back under the same key, so it stays stored for later
			// readers whatever get does to the entry.
			TemporaryData.save(BloodSugar.class.getName(), bloodSugar);

			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(2131231634, context.getString(2131231121)));
			shareContent.setDescription(context.getString(2131231605, bloodSugar.getSugarDisplay()));
			// The image is chosen from the reading by BloodSugarModule.resourcesMatch2Share, not
			// from a fixed drawable.
			shareContent.setImage(DrawableHelper.fromResource(context, BloodSugarModule.resourcesMatch2Share(bloodSugar)));
			shareContent.setShareTitle(context.getString(2131231629, context.getString(2131231121)));
			shareContent.setEmailSubject(context.getString(2131231628, account.getNickname(), context.getString(2131231121)));
			shareContent.setPlatformText(context.getString(2131231609));
			shareContent.setMessageText(context.getString(2131231631, account.getNickname(), context.getString(2131231121)));
			shareContent.setPlatforms(268435462);
		}
	}
}
