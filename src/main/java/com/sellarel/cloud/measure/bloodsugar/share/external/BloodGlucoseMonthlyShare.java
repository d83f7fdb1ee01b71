/*
 * Shares a monthly blood-glucose report. initShareContent reads a ReportEntity from TemporaryData
 * into the report field and fills the title, a month-and-count description and the sender texts.
 * doShare then uses that report's curYearMonth to request a share URL record before handing over
 * to the base share flow. doShare therefore depends on initShareContent having found and stored a
 * report first.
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

public class BloodGlucoseMonthlyShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodGlucoseMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		// If no report is stored under the ReportEntity class name, the report field stays null
		// and shareContent is not built.
		if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
			return;
		}
		report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		TemporaryData.save(ReportEntity.class.getName(), report);
		shareContent = new ShareContent();
		shareContent.setTitle("血糖月报");
		// curYearMonth is parsed with the year-month pattern and re-formatted with the
		// display-month pattern, then followed by fixed text and totalCounts.
		shareContent.setDescription(CalendarUtil.format(
				CalendarUtil.parse(report.curYearMonth, CalendarUtil.PATTERN_YEAR_MONTH).getTime(),
				CalendarUtil.PATTERN_DISPLAY_MONTH)
				+ "共检测血糖" + report.totalCounts + "次");
		shareContent.setSubject("心云健康血糖月报分享");
		shareContent.setSenderIntroduction(account.getNickname() + "给您分享了血糖月报，来自心云健康");
		shareContent.setIntroduction("我正在使用心云健康，将健康信息与您分享！");
		shareContent.setMessage(account.getNickname() + "给您分享了血糖月报,来自心云健康\n");
		shareContent.setPlatforms(268435462);
	}

	@Override
	public final void doShare() {
		String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
		String month = report.curYearMonth;
		// Of the three identifying arguments only the month is set. The other two, which the
		// single and recent shares fill with a record ID and a measure UID, are null here.
		GroupHelper.doShareUrlRecordTask(context, accessToken, ModuleType.BS.getValue(), null, null, 
				month, new CustomDialogProgress(context, "正在生成链接"), callback);
		super.doShare();
	}

}
