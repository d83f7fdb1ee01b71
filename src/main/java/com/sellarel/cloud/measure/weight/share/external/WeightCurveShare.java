/*
 * Prepares an external share of a weight curve report. initShareContent reads the ReportEntity
 * from TemporaryData, stores it back, and builds a date-prefixed recent-days description plus
 * titles. share maps the report's period to a weight item name and requests a weight curve share
 * link behind a progress dialog, then calls the base share.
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
 * 体重-外部分享-曲线
 * 
 * 
 */
public class WeightCurveShare extends AbstractCloudShare {

	/**
	 * Null until initShareContent finds a stored report; share reads its period and other fields.
	 */
	private ReportEntity	report;

	public WeightCurveShare(Context context) {
		super(context);
	}

	@Override
	public final void share() {
		String userAccessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress p = new CustomDialogProgress(context, context.getString(2131231622));

		// period selects the item: 0, or any value other than 1 or 2, leaves itemIdentify null; 1
		// gives "bodyFat" and 2 gives "muscleContent".
		String itemIdentify = null;

		if (report.period == 0) {
			itemIdentify = null;
		} else if (report.period == 1) {
			itemIdentify = "bodyFat";
		} else if (report.period == 2) {
			itemIdentify = "muscleContent";
		}

		// The item name goes between the recent-day count and the measure UID, and period itself
		// is not sent, unlike doCurveShareUrlRecordTask.
		GroupHelper.doWeightCurveShareUrlRecordTask(context, userAccessToken, ModuleType.WEIGHT.getId(), report.recentDay, itemIdentify, report.measureUID, report.startShareYYYYMMDD, p, taskCallback);

		super.share();
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);

			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(2131231634, context.getString(2131231867)));
			shareContent.setImage(DrawableHelper.fromResource(context, 2130838017));
			
			// Empty defaults keep the date prefix formattable when the start date is null or
			// empty.
			String month=new String();
			String day=new String();
			if(!TextUtils.isEmpty(report.startShareYYYYMMDD)){
				 // Positions 4–5 and 6–7 of the yyyyMMdd string give month and day, e.g. "03" and
				 // "15"; a non-empty string shorter than 8 characters throws.
				 month=report.startShareYYYYMMDD.substring(4, 6);
				 day=report.startShareYYYYMMDD.substring(6,8);
			}
			// The date prefix and recent-days summary are joined without a separator, and the
			// summary carries the total and abnormal counts.
			shareContent.setDescription(new StringBuilder().append(context.getString(2131232281, month,day))
					.append(context.getString(2131232280, report.recentDay, context.getString(2131232347), report.totalCounts, report.abnormalCounts)).toString());
			shareContent.setShareTitle(context.getString(2131231613, context.getString(2131231867)));
			shareContent.setEmailSubject(context.getString(2131231611, account.getNickname(), context.getString(2131231867)));
			shareContent.setPlatformText(context.getString(2131231609));
			// The message text reuses the email-subject format and arguments.
			shareContent.setMessageText(context.getString(2131231611, account.getNickname(), context.getString(2131231867)));
			shareContent.setPlatforms(268435462);
		}
	}
}
