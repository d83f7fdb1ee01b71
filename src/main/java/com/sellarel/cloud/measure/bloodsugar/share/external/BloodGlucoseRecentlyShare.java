/*
 * Shares the most recent blood-glucose readings as a trend. The report read from TemporaryData
 * supplies the reading count for the description, and its measureUID for the share URL record that
 * doShare requests before the base share flow runs. doShare needs initShareContent to have found a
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
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodGlucoseRecentlyShare extends AbstractCloudShare {
	private ReportEntity report;

	public BloodGlucoseRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		// If no report is stored, nothing is set and the report field stays null.
		if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
			return;
		}
		report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		TemporaryData.save(ReportEntity.class.getName(), report);
		shareContent = new ShareContent();
		shareContent.setTitle("血糖趋势");
		// For a totalCounts of 7, the description reads 近7次血糖检测结果.
		shareContent.setDescription("近" + report.totalCounts + "次血糖检测结果");
		shareContent.setSubject("心云健康血糖趋势分享");
		shareContent.setSenderIntroduction(account.getNickname() + "给您分享了血糖趋势，来自心云健康");
		shareContent.setIntroduction("我正在使用心云健康，将健康信息与您分享！");
		shareContent.setMessage(account.getNickname() + "给您分享了血糖趋势,来自心云健康\n");
		shareContent.setPlatforms(268435462);
	}

	@Override
	public final void doShare() {
		String accessToken = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
		// Only the middle identifying argument, the report's measureUID, is filled; the record ID
		// and month arguments are null.
		GroupHelper
				.doShareUrlRecordTask(context, accessToken, ModuleType.BS.getValue(),
						null, report.measureUID, null, new CustomDialogProgress(context, "正在生成链接"), callback);
		super.doShare();
	}

}
