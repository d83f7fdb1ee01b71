/*
 * Shares a single blood-sugar reading. initShareContent takes a BloodSugar record from
 * TemporaryData and builds each text from string resources, formatted with one shared name
 * resource and the user's nickname, plus an image chosen for that reading. doShare then requests a
 * share URL record for the reading's record ID and continues with the base share flow.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

public class BloodGlucoseSingleShare extends AbstractCloudShare {

	private BloodSugar bloodSugar;

	public BloodGlucoseSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		// If no reading is stored, the bloodSugar field stays null and no content is built.
		if (!TemporaryData.containsKey(BloodSugar.class.getName())) {
			return;
		}
		bloodSugar = (BloodSugar) TemporaryData.get(BloodSugar.class.getName());
		TemporaryData.save(BloodSugar.class.getName(), bloodSugar);

		shareContent = new ShareContent();
		// The title, subject, sender introduction and message all take the same inner string
		// resource as a format argument, so changing that resource changes all four.
		shareContent.setTitle(context.getString(2131231634,
				context.getString(2131231121)));
		shareContent.setDescription(context.getString(2131231605,
				bloodSugar.getSugarDisplay()));
		shareContent
				.setImage(DrawableHelper.getBitmap(context, BloodSugarModule.resourcesMatch2Share(bloodSugar)));
		shareContent.setSubject(context.getString(
				2131231629,
				context.getString(2131231121)));
		shareContent.setSenderIntroduction(context.getString(
				2131231628, account.getNickname(),
				context.getString(2131231121)));
		shareContent.setIntroduction(context.getString(2131231609));
		shareContent.setMessage(context.getString(2131231631,
				account.getNickname(),
				context.getString(2131231121)));
		shareContent.setPlatforms(268435462);
	}

	@Override
	public final void doShare() {
		// Unlike the report shares, the token here comes from the inherited account field rather
		// than from AccountProxy's logged-in account.
		String accessToken = account.getAccessToken();
		String moduleType = ModuleType.BS.getValue();
		Integer recordID = bloodSugar.getRecordID();
		CustomDialogProgress progress = new CustomDialogProgress(context,
				context.getString(2131231622));
		// Only the record ID is passed; the measure UID and month arguments stay null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, moduleType,
				recordID, null, null, progress, callback);

		super.doShare();
	}

}
