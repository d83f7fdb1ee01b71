/*
 * Builds the outbound share for a recent blood-pressure trend. initShareContent fills the
 * inherited shareContent from a cached ReportEntity with fixed Chinese texts, the user's nickname
 * and a summary of total and abnormal counts. doShare requests a BP share link keyed by the
 * entity's measure UID, with a progress dialog and the inherited callback, then runs the base
 * share.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodPressureRecentlyShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodPressureRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			shareContent = new ShareContent();
			shareContent.setTitle("血压趋势");
			// Only the counts are variable; for totalCounts 10 and abnormalCounts 3, the summary
			// says 3 abnormal results among the last 10 checks.
			shareContent.setSummary("近" + reportEntity.totalCounts + "次检测结果中，血压异常情况出现"
					+ reportEntity.abnormalCounts + "次");
			shareContent.setDescription("心云健康血压趋势分享");
			shareContent.setContent(user.getNickname() + "给您分享了血压趋势，来自心云健康");
			shareContent.setHint("我正在使用心云健康，将健康信息与您分享！");
			shareContent.setQqContent(user.getNickname() + "给您分享了趋势月报,来自心云健康"
					+ "\n");
			shareContent.setPlatforms(268435462);
		}
	}

	@Override
	public final void doShare() {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
		// Keyed by measureUID alone; the record id and month slots are null, and reportEntity must
		// have been set by initShareContent.
		GroupHelper.doShareUrlRecordTask(context, token,
				ModuleType.BP.getModuleId(), null,
				reportEntity.measureUID, null, progress, callback);
		super.doShare();
	}

}
