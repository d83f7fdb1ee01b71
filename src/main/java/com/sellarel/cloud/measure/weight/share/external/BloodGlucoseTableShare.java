/*
 * Prepares an external share of a blood-sugar table report. initShareContent reads the
 * ReportEntity from TemporaryData and stores it back under the same key. It then builds texts
 * whose description combines the month taken from the report's start date with the total and
 * abnormal counts. share requests a table share link for that start date behind a progress dialog
 * and then calls the base share.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖-外部分享-表格
 * 
 * 
 */
public class BloodGlucoseTableShare extends AbstractCloudShare {

	private ReportEntity	report;

	/**
	 * The title, share title, email subject and message text all reuse this one string.
	 */
	private String getShareTitle() {
		return context.getString(2131231826);
	}

	public BloodGlucoseTableShare(Context context) {
		super(context);
	}

	@Override
	public final void share() {
		String userAccessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress p = new CustomDialogProgress(context, context.getString(2131231622));
		// Only the start date identifies the table; no recent-day count, measure UID or period is
		// sent, unlike the curve shares.
		GroupHelper.doTableShareUrlRecordTask(context, userAccessToken, ModuleType.BS.getId(), report.startShareYYYYMMDD, p, taskCallback);
		super.share();
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);
			shareContent = new ShareContent();
			shareContent.setTitle(getShareTitle());
			// Characters 4 and 5 of the yyyyMMdd start date are the month, so "03" there gives 3.
			// A null or too-short string throws here, since there is no TextUtils.isEmpty guard as
			// in the curve shares.
			int month = Integer.valueOf(report.startShareYYYYMMDD.substring(4, 6));
			// The leading empty string only forces string concatenation; the text itself is the
			// formatted resource.
			shareContent.setDescription("" + context.getString(2131231828, month, report.totalCounts, report.abnormalCounts));
			shareContent.setImage(DrawableHelper.fromResource(context, 2130837610));
			shareContent.setShareTitle(context.getString(2131231613, getShareTitle()));
			shareContent.setEmailSubject(context.getString(2131231611, account.getNickname(), getShareTitle()));
			shareContent.setPlatformText(context.getString(2131231609));
			shareContent.setMessageText(context.getString(2131231633, account.getNickname(), getShareTitle()));
			shareContent.setPlatforms(268435462);
		}
	}
}
