/*
 * Shares a month's blood-sugar list. initShareContent reads a ReportEntity from TemporaryData and
 * uses its curYearMonth, re-formatted for display, as the description, with fixed Chinese texts
 * and the user's nickname for the rest. doShare requests a share URL record for that month before
 * handing over to the base share flow, so it needs the report stored first.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodSugarListShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodSugarListShare(Context context) {
		super(context);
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
		shareContent.setTitle(context.getString(2131232010));
		// The description is only the display form of curYearMonth, parsed with the year-month
		// pattern; unlike the monthly report share, no counts are appended.
		shareContent.setDescription(""
				+ CalendarUtil.format(CalendarUtil.parse(
						report.curYearMonth, CalendarUtil.PATTERN_YEAR_MONTH).getTime(),
						CalendarUtil.PATTERN_DISPLAY_MONTH));
		shareContent.setSubject("心云健康血糖列表分享");
		shareContent.setSenderIntroduction(account.getNickname() + "给您分享了血糖列表，来自心云健康");
		shareContent.setIntroduction("我正在使用心云健康，将健康信息与您分享！");
		shareContent.setMessage(account.getNickname() + "给您分享了血糖列表,来自心云健康\n");
		shareContent.setPlatforms(268435462);
	}

	@Override
	public final void doShare() {
		String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
		String month = report.curYearMonth;
		// Only the month argument is filled; the record ID and measure UID arguments are null,
		// matching the monthly report share's request.
		GroupHelper
				.doShareUrlRecordTask(context, accessToken, ModuleType.BS.getValue(),
						null, null, month, new CustomDialogProgress(context,
								"正在生成链接"), callback);
		super.doShare();
	}

}
