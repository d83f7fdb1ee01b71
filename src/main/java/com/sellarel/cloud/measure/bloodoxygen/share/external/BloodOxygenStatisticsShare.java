/*
 * Builds the share card for blood oxygen summary statistics and requests its share link.
 * initShareContent reads the ReportEntity from TemporaryData, saves it back, and formats overall
 * and monthly counts into a localized sentence beside a fixed image. Unlike the other blood oxygen
 * shares, doShare sends no entity fields: GroupHelper.doStatShareUrlRecordTask gets only the
 * token, the module tag, a progress dialog and the callback, and the base doShare runs afterwards.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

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
 * 血氧汇总信息分享
 * 
 */
public class BloodOxygenStatisticsShare extends AbstractCloudShare {

	/**
	 * Set only when TemporaryData holds the entry; here it feeds only the content text, not the
	 * link request.
	 */
	private ReportEntity reportEntity;

	public BloodOxygenStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			shareContent = new ShareContent();

			shareContent.setTitle(context
					.getString(2131232232));
			shareContent.setImage(ImageUtils.loadResource(context, 2130837746));

			StringBuilder sb = new StringBuilder();
			// The template receives, in order, the localized title, the overall total and abnormal
			// counts, and then the month's total and abnormal counts.
			sb.append(context.getString(
					2131232229,
					context.getString(2131232232),
					reportEntity.totalCounts, reportEntity.abnormalCounts,
					reportEntity.monthTotalCounts,
					reportEntity.monthAbnormalCounts));

			shareContent.setContent(sb.toString());
			shareContent.setShareTitle(context.getString(2131231613,
					context.getString(2131232232)));
			shareContent
					.setShareSubtitle(context
							.getString(
									2131231611,
									user.getNickname(),
									context.getString(2131232232)));
			shareContent.setShareText(context.getString(2131231609));
			shareContent
					.setMessageText(context
							.getString(
									2131231633,
									user.getNickname(),
									context.getString(2131232232)));
			shareContent.setPlatforms(268435462);
		}
	}

	@Override
	public final void doShare() {
		/** 请求生成分享链接 **/
		String token = AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken();
		CustomDialogProgress cdp = new CustomDialogProgress(context,
				context.getString(2131231622));

		// The statistics link depends only on the account token and module tag, so this call does
		// not touch reportEntity.
		GroupHelper.doStatShareUrlRecordTask(context, token,
				ModuleType.OXY.getTag(), cdp, callback);
		super.doShare();
	}

}
