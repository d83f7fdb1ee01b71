/*
 * Builds the share card for one blood oxygen reading and requests its share link. initShareContent
 * reads a BloodOxygen record that other code stored in TemporaryData under its class name and
 * saves it back. It picks the card image from the reading's abnormal flag and formats the oxygen
 * and rate values into localized text. doShare sends the reading's record ID to GroupHelper with a
 * progress dialog and the callback, then calls the base doShare.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * 血氧单体分享
 * 
 */
public class BloodOxygenSingleShare extends AbstractCloudShare {

	/**
	 * Only initShareContent assigns this; doShare reads its record ID, so the entry must have been
	 * found first.
	 */
	private BloodOxygen bloodOxygen;

	public BloodOxygenSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(BloodOxygen.class.getName())) {
			bloodOxygen = (BloodOxygen) TemporaryData.get(BloodOxygen.class
					.getName());
			TemporaryData.save(BloodOxygen.class.getName(), bloodOxygen);

			shareContent = new ShareContent();
			shareContent.setTitle(context
					.getString(2131231634,
							context.getString(2131231107)));
			// BloodOxygenModule.resourcesMatch2Share maps the reading's abnormal value to the
			// image resource for the card.
			shareContent.setImage(ImageUtils.loadResource(
					context,
					BloodOxygenModule.resourcesMatch2Share(bloodOxygen
							.getAbnormal())));
			// If the values are floating-point, intValue drops the fraction, so an oxygen of 97.6
			// becomes "97%". The rate is turned into a string by concatenating it with an empty
			// string.
			shareContent.setContent(context.getString(2131231603,
					bloodOxygen.getOxygen().intValue() + "%", "" + bloodOxygen.getRate().intValue()));
			shareContent.setShareTitle(context.getString(2131231629,
					context.getString(2131231107)));
			shareContent
					.setShareSubtitle(context.getString(2131231628,
							user.getNickname(),
							context.getString(2131231107)));
			shareContent.setShareText(context.getString(2131231609));
			shareContent.setMessageText(context.getString(2131231631,
					user.getNickname(),
					context.getString(2131231107)));
			shareContent.setPlatforms(268435462);
		}
	}

	@Override
	public final void doShare() {
		/** 请求生成分享链接 **/
		String token = user.getAccessToken();
		String module = ModuleType.OXY.getTag();
		// Unlike the report shares, which read the token through AccountProxy, this one takes it
		// from the inherited user. The link is then keyed by this record ID alone.
		Integer recordID = bloodOxygen.getRecordID();
		CustomDialogProgress cdp = new CustomDialogProgress(context,
				context.getString(2131231622));
		// The measure UID and start-time slots are null because a single reading is identified by
		// its record ID.
		GroupHelper.doShareUrlRecordTask(context, token, module, recordID,
				null, null, cdp, callback);

		super.doShare();
	}

}
