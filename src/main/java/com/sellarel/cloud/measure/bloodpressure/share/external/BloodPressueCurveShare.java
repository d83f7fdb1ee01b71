/*
 * Builds the outbound share for a blood-pressure curve that starts at a given day.
 * initShareContent fills the inherited shareContent from a cached ReportEntity with resource-based
 * title, image, description and nickname texts, plus a summary made of the start month and day,
 * the recent-day span and the total and abnormal counts. doShare then requests a curve share link
 * for the BP module with the span, measure UID and start date, shows a progress dialog and passes
 * the inherited callback before running the base share.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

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

public class BloodPressueCurveShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodPressueCurveShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Writes the entity back under the same key, so it is present after this read whatever
			// get does to it.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			shareContent = new ShareContent();
			shareContent.setTitle(context.getString(
					2131231634,
					context.getString(2131231861)));
			shareContent.setImage(DrawableHelper.loadImage(context,
					2130838017));
			// 起始日期的月、日
			String startMonth = "";
			String startDay = "";
			// The value is cut by position as yyyyMMdd: characters 4–5 give the month and 6–7 the
			// day. An empty or null value leaves both parts empty, while a non-empty value needs
			// at least eight characters or substring throws.
			if (!TextUtils.isEmpty(reportEntity.startShareYYYYMMDD)) {
				startMonth = reportEntity.startShareYYYYMMDD.substring(4, 6);
				startDay = reportEntity.startShareYYYYMMDD.substring(6, 8);
			}
			// Two formatted resources are joined: the first takes the start month and day, the
			// second takes recentDay, another resource string, totalCounts and abnormalCounts, in
			// that order.
			shareContent
					.setSummary(new StringBuilder()
							.append(context.getString(2131232281, startMonth, startDay))
							.append(context.getString(
									2131232280,
									Integer.valueOf(reportEntity.recentDay),
									context.getString(2131231115),
									Integer.valueOf(reportEntity.totalCounts),
									Integer.valueOf(reportEntity.abnormalCounts))).toString());
			shareContent
					.setDescription(context
							.getString(
									2131231613,
									context.getString(2131231861)));
			shareContent.setContent(context
					.getString(
							2131231611,
							user.getNickname(),
							context.getString(2131231861)));
			shareContent.setHint(context.getString(2131231609));
			shareContent
					.setQqContent(context
							.getString(
									2131231611,
									user.getNickname(),
									context.getString(2131231861)));
			shareContent.setPlatforms(268435462);
		}
	}

	@Override
	public final void doShare() {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// reportEntity is set only by initShareContent, so that method must have found a cached
		// entity first.
		int recentday = reportEntity.recentDay;
		String measureuid = reportEntity.measureUID;// 测量的唯一标识
		CustomDialogProgress progress = new CustomDialogProgress(context,
				context.getString(2131231622));
		// Uses the curve variant of the link task, keyed by day span, measure UID and start date
		// rather than by a record id or month.
		GroupHelper.doCurveShareUrlRecordTask(context, token,
				ModuleType.BP.getModuleId(), Integer.valueOf(recentday),
				measureuid, reportEntity.startShareYYYYMMDD,
				progress, callback);
		super.doShare();
	}

}
