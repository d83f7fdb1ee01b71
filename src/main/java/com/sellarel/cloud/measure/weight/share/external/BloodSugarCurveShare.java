/*
 * Prepares an external share of a blood-sugar curve report. initShareContent reads the
 * ReportEntity from TemporaryData, stores it back, and builds a description from a month/day
 * prefix taken from the start date plus a recent-days summary with counts. share requests a curve
 * share link from the report's recent-day count, measure UID, start date and period behind a
 * progress dialog, then calls the base share.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;
import android.text.TextUtils;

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
 * 血糖-外部分享-曲线
 * 
 * 
 */
public class BloodSugarCurveShare extends AbstractCloudShare {
	/**
	 * Null until initShareContent finds a stored report; share dereferences it.
	 */
	private ReportEntity	report;

	public BloodSugarCurveShare(Context context) {
		super(context);
	}

	@Override
	public final void share() {
		String userAccessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress p = new CustomDialogProgress(context, context.getString(2131231622));
		// Sends the same report fields that UpCurvePage sends for urine volume, but with the BS
		// module id and a progress dialog.
		GroupHelper.doCurveShareUrlRecordTask(context, userAccessToken, ModuleType.BS.getId(), report.recentDay, report.measureUID, report.startShareYYYYMMDD, report.period, p, taskCallback);
		super.share();
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);
			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(2131231634, context.getString(2131231862)));
			shareContent.setImage(DrawableHelper.fromResource(context, 2130838017));
			
			// Month and day start empty, so the prefix is still formatted when the start date is
			// null or empty.
			String month=new String();
			String day=new String();
			if(!TextUtils.isEmpty(report.startShareYYYYMMDD)){
				 // Characters 4–5 and 6–7 of the yyyyMMdd date give zero-padded month and day
				 // text, e.g. "03" and "15". A non-empty string shorter than 8 characters throws.
				 month=report.startShareYYYYMMDD.substring(4, 6);
				 day=report.startShareYYYYMMDD.substring(6,8);
			}
			
			// The description is the date prefix followed by the recent-days summary with total
			// and abnormal counts, joined without a separator.
			shareContent.setDescription(new StringBuilder().append(context.getString(2131232281, month,day))
					.append(context.getString(2131232280, report.recentDay, context.getString(2131231121), report.totalCounts, report.abnormalCounts)).toString());
			shareContent.setShareTitle(context.getString(2131231613, context.getString(2131231862)));
			shareContent.setEmailSubject(context.getString(2131231611, account.getNickname(), context.getString(2131231862)));
			shareContent.setPlatformText(context.getString(2131231609));
			// The message text reuses the email-subject format and arguments.
			shareContent.setMessageText(context.getString(2131231611, account.getNickname(), context.getString(2131231862)));
			shareContent.setPlatforms(268435462);
		}
	}
}
