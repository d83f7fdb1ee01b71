/*
 * Shares a blood-glucose table report. initShareContent reads a ReportEntity from TemporaryData
 * and fills the texts from string resources, with getShareTitle supplying one title string that is
 * reused in the title, subject, sender introduction and message. doShare sends the report's start
 * date to the table-specific URL record task, then runs the base share flow.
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

public class BloodGlucoseTableShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodGlucoseTableShare(Context context) {
		super(context);
	}

	/**
	 * This is the single source of the title text, so all four places that use it stay in step.
	 */
	private String getShareTitle() {
		return context.getString(2131231826);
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
		// The description below expects startShareYYYYMMDD to hold at least six characters.
		// Integer.valueOf drops a leading zero, so month digits 03 appear as 3 in the text.
		shareContent.setTitle(getShareTitle());
		// characters 4-6 of the yyyyMMdd start date are the month
		shareContent.setDescription(""
				+ context.getString(2131231828, Integer
						.valueOf(report.startShareYYYYMMDD.substring(4, 6)),
						report.totalCounts, report.abnormalCounts));
		shareContent.setImage(DrawableHelper.getBitmap(context, 2130837610));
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
		// The same startShareYYYYMMDD that gave the month in the description identifies the table
		// for the share URL record.
		GroupHelper.doTableShareUrlRecordTask(context, accessToken,
				ModuleType.BS.getValue(), report.startShareYYYYMMDD, dialogProgress,
				callback);
		super.doShare();
	}
}
