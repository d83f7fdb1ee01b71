/*
 * Builds the share card for a blood oxygen curve report and starts the request for its share link.
 * initShareContent reads the ReportEntity that other code left in TemporaryData under the
 * class-name key and saves it back under that key. It then fills the inherited shareContent with a
 * localized title, an image and a summary built from the entity's date and counts. doShare sends
 * the entity's recent-day count, measure UID and start date to GroupHelper with a progress dialog
 * and the inherited callback, then calls the base doShare.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.ImageUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血氧曲线分享
 * 
 */
public class BloodOxygenCurveShare extends AbstractCloudShare {

	/**
	 * Only initShareContent assigns this, and only when TemporaryData has the key; doShare
	 * dereferences it, so initShareContent must have found the entry first.
	 */
	private ReportEntity reportEntity;

	public BloodOxygenCurveShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		// When the key is missing, nothing is built: reportEntity stays null and shareContent
		// keeps its previous value.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			shareContent = new ShareContent();

			shareContent.setTitle(context.getString(2131231864));
			shareContent.setImage(ImageUtils.loadResource(context, 2130838017));

			StringBuilder sb = new StringBuilder();
			String month = "";
			String day = "";
			// startShareYYYYMMDD: month at positions 4-6, day at 6-8
			if (!TextUtils.isEmpty(reportEntity.startShareYYYYMMDD)) {
				// An empty or null date leaves month and day as empty strings in the formatted
				// sentence, while a non-empty value shorter than eight characters makes substring
				// throw.
				month = reportEntity.startShareYYYYMMDD.substring(4, 6);
				day = reportEntity.startShareYYYYMMDD.substring(6, 8);
			}
			sb.append(context.getString(2131232281, month, day));

			// This sentence is appended right after the date sentence with no separator. Its
			// format arguments are the recent-day count, a second localized label, and the total
			// and abnormal counts.
			sb.append(context.getString(
					2131232280,
					reportEntity.recentDay,
					context.getString(2131231107),
					reportEntity.totalCounts, reportEntity.abnormalCounts));

			shareContent.setContent(sb.toString());
			shareContent.setShareTitle(context.getString(2131231613,
					context.getString(2131231864)));
			shareContent.setShareSubtitle(context.getString(2131231611,
					user.getNickname(),
					context.getString(2131231864)));
			shareContent.setShareText(context.getString(2131231609));
			shareContent.setMessageText(context.getString(2131231633,
					user.getNickname(),
					context.getString(2131231864)));
			shareContent.setPlatforms(268435462);
		}
	}

	/**
	 * 请求生成分享链接,并进行分享
	 */
	@Override
	public final void doShare() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress cdp = new CustomDialogProgress(context,
				"正在生成链接");
		// The link request is issued before super.doShare, and every entity field it passes comes
		// from the object stored by initShareContent.
		GroupHelper.doCurveShareUrlRecordTask(context, token,
				ModuleType.OXY.getTag(), reportEntity.recentDay,
				reportEntity.measureUID, reportEntity.startShareYYYYMMDD, cdp,
				callback);
		super.doShare();
	}

}
