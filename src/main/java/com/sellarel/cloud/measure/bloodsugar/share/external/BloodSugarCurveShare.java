/*
 * Shares a blood-sugar curve. initShareContent reads a ReportEntity from TemporaryData and builds
 * a two-part description from the start date's month and day plus recentDay, totalCounts and
 * abnormalCounts, reusing one name resource in the title, subject, sender introduction and
 * message. doShare passes recentDay, measureUID, the start date and period from that stored report
 * to the curve URL record task before the base share flow.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodSugarCurveShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodSugarCurveShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		// If no report is stored, nothing is built and the report field stays null.
		if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
			return;
		}
		report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		TemporaryData.save(ReportEntity.class.getName(), report);
		shareContent = new ShareContent();
		shareContent.setTitle(context.getString(2131231634,
				context.getString(2131231862)));
		shareContent.setImage(DrawableHelper.getBitmap(context, 2130838017));
		// month and day taken from the yyyyMMdd start date
		String month = "";
		String day = "";
		// When the start date is null or empty, month and day remain empty strings and are
		// formatted as such. A non-empty value needs at least eight characters. Leading zeros are
		// kept because the parts stay strings, unlike the table share, which converts the month to
		// an integer.
		if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
			month = report.startShareYYYYMMDD.substring(4, 6);
			day = report.startShareYYYYMMDD.substring(6, 8);
		}
		// The description joins two formatted resources: the first takes month and day, the second
		// takes recentDay, the shared blood-sugar name resource, totalCounts and abnormalCounts.
		shareContent.setDescription(""
				+ context.getString(2131232281, month, day)+
				context.getString(2131232280, report.recentDay, context.getString(2131231121) ,report.totalCounts, report.abnormalCounts));
		shareContent.setSubject(context.getString(2131231613,
				context.getString(2131231862)));
		shareContent.setSenderIntroduction(context.getString(
				2131231611,
				account.getNickname(),
				context.getString(2131231862)));
		shareContent.setIntroduction(context.getString(2131231609));
		// The message is formatted from the same resource and arguments as the sender
		// introduction, so both carry identical text.
		shareContent.setMessage(context.getString(
				2131231611,
				account.getNickname(),
				context.getString(2131231862)));
		shareContent.setPlatforms(268435462);
	}

	@Override
	public final void doShare() {
		String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
		CustomDialogProgress dialogProgress  = new CustomDialogProgress(context,
				context.getString(2131231622));
		
		// recentDay, measureUID, startShareYYYYMMDD and period all come from the report stored by
		// initShareContent.
		GroupHelper.doCurveShareUrlRecordTask(context, accessToken,
				ModuleType.BS.getValue(), report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, report.period, dialogProgress, callback);
		super.doShare();
	}
}
