/*
 * Shares blood-sugar statistics. initShareContent reads a ReportEntity from TemporaryData and
 * formats overall and monthly totals and abnormal counts into the description, while getShareTitle
 * supplies the title that is reused in the subject, sender introduction and message. doShare
 * starts the statistics URL record task, which receives no report field, then runs the base share
 * flow.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodSugarStatisticsShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodSugarStatisticsShare(Context context) {
		super(context);
	}

	/**
	 * This is the single source of the title text shared by the title, subject, sender
	 * introduction and message.
	 */
	private String getShareTitle() {
		return context.getString(2131232228);
	}

	@Override
	protected final void initShareContent() {
		// If no report is stored, the report field stays null and shareContent is not built.
		if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
			return;
		}
		report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		TemporaryData.save(ReportEntity.class.getName(), report);
		shareContent = new ShareContent();
		shareContent.setTitle(getShareTitle());
		// The description resource receives five arguments in this order: the title string,
		// totalCounts, abnormalCounts, monthTotalCounts and monthAbnormalCounts.
		shareContent.setDescription(""
				+ context.getString(2131232229,
						context.getString(2131232228), report.totalCounts,
						report.abnormalCounts, report.monthTotalCounts,
						report.monthAbnormalCounts));
		shareContent.setImage(DrawableHelper.getBitmap(context, 2130837746));
		shareContent.setSubject(context.getString(2131231613,
				getShareTitle()));
		shareContent.setSenderIntroduction(context.getString(
				2131231611,
				account.getNickname(), getShareTitle()));
		shareContent.setIntroduction(context.getString(2131231609));
		shareContent.setMessage(context.getString(2131231633,
				account.getNickname(), getShareTitle()));
		shareContent.setPlatforms(268435462);
	}

	@Override
	public final void doShare() {
		String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
		CustomDialogProgress dialogProgress = new CustomDialogProgress(context,
				context.getString(2131231622));
		// Only the token and module type identify this share, so doShare does not read the stored
		// report.
		GroupHelper.doStatShareUrlRecordTask(context, accessToken,
				ModuleType.BS.getValue(), dialogProgress, callback);
		super.doShare();
	}
}
