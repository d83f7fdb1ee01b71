/*
 * Builds the share card for a recent blood oxygen trend and requests its share link.
 * initShareContent reads the ReportEntity kept in TemporaryData, saves it back under the same key,
 * and writes a single Chinese sentence from the total and abnormal counts. doShare then sends only
 * the entity's measure UID to GroupHelper, together with a progress dialog and the inherited
 * callback, before calling the base doShare.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血氧趋势分享
 * 
 */
public class BloodOxygenRecentlyShare extends AbstractCloudShare {

	/**
	 * Assigned only in initShareContent when TemporaryData has the entry; doShare reads measureUID
	 * from it.
	 */
	private ReportEntity reportEntity;

	public BloodOxygenRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);

			shareContent = new ShareContent();

			shareContent.setTitle("血氧趋势");

			StringBuilder content = new StringBuilder();
			// For example, totalCounts 10 and abnormalCounts 2 produce 近10次检测结果中，血氧异常情况出现2次.
			content.append("近" + reportEntity.totalCounts + "次检测结果中，血氧异常情况出现"
					+ reportEntity.abnormalCounts + "次");

			shareContent.setContent(content.toString());
			shareContent.setShareTitle("心云健康血氧趋势分享");
			shareContent.setShareSubtitle(user.getNickname() + "给您分享了血氧趋势，来自心云健康");
			shareContent.setShareText("我正在使用心云健康，将健康信息与您分享！");
			shareContent.setMessageText(user.getNickname() + "给您分享了血氧趋势,来自心云健康" + "\n");
			shareContent.setPlatforms(268435462);
		}
	}

	@Override
	public final void doShare() {
		/** 请求生成分享链接 **/
		String token = AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken();
		CustomDialogProgress cdp = new CustomDialogProgress(context,
				"正在生成链接");

		// Only the measure UID is filled; the record ID and start-time slots are null.
		GroupHelper.doShareUrlRecordTask(context, token,
				ModuleType.OXY.getTag(), null,
				reportEntity.measureUID, null, cdp, callback);
		super.doShare();
	}

}
