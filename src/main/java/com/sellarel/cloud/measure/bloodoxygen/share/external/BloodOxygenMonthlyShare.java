/*
 * Builds the share card for a blood oxygen monthly report and requests its share link.
 * initShareContent reads the ReportEntity from TemporaryData under its class-name key and saves it
 * back. It sets a localized title, and its content joins a month heading with a formatted sentence
 * of total and abnormal counts. doShare hands the year-month to GroupHelper.doShareUrlRecordTask
 * with the progress dialog and callback, and only then calls the base doShare.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.TimeUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血氧月报分享
 * 
 */
public class BloodOxygenMonthlyShare extends AbstractCloudShare {

	/**
	 * Filled only when TemporaryData holds the entry; doShare depends on it for curYearMonth.
	 */
	private ReportEntity reportEntity;

	public BloodOxygenMonthlyShare(Context context) {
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
					.getString(2131231107));

			StringBuilder content = new StringBuilder();
			// The heading comes from parsing curYearMonth with FORMAT_YEAR_MONTH and reformatting
			// it with FORMAT_MONTHLY_TITLE.
			content.append(TimeUtils.format(
					TimeUtils.parse(reportEntity.curYearMonth, TimeUtils.FORMAT_YEAR_MONTH).getTime(),
					TimeUtils.FORMAT_MONTHLY_TITLE));

			// The counts are formatted into the localized template with String.format rather than
			// getString's format arguments, and they are appended directly after the heading with
			// no separator.
			content.append(String
					.format(context
							.getString(2131231673),
							reportEntity.totalCounts, reportEntity.abnormalCounts));

			shareContent.setContent(content.toString());
			shareContent.setShareTitle("心云健康血氧月报分享");
			shareContent.setShareSubtitle(user.getNickname() + "给您分享了血氧月报，来自心云健康");
			shareContent.setShareText("我正在使用心云健康，将健康信息与您分享！");
			shareContent.setMessageText(user.getNickname() + "给您分享了血氧月报,来自心云健康" + "\n");
			shareContent.setPlatforms(268435462);
		}
	}

	/**
	 * 请求生成分享链接,并进行分享
	 */
	@Override
	public final void doShare() {
		String token = AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken();
		String startTime = reportEntity.curYearMonth;
		CustomDialogProgress cdp = new CustomDialogProgress(context,
				"正在生成链接");
		// Same request shape as the list share: both identifier slots are null and the year-month
		// is the only time value sent.
		GroupHelper.doShareUrlRecordTask(context, token,
				ModuleType.OXY.getTag(), null,
				null, startTime, cdp, callback);
		super.doShare();
	}

}
