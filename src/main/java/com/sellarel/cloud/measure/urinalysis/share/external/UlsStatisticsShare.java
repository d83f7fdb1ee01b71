/*
 * Prepares the external share content for urinalysis monthly statistics. initShareContent needs a
 * ReportEntity in TemporaryData; it uses the report's monthly total for the description and one
 * title, from getShareTitle, for the main, WeChat and Weibo texts. share() requests a statistics
 * share URL using only the module id, the access token, a progress dialog and the inherited
 * callback, and then runs the inherited share step.
 */
package com.sellarel.cloud.measure.urinalysis.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 尿检统计分享
 * 
 * 
 */
public class UlsStatisticsShare extends AbstractCloudShare {

	private ReportEntity report;

	public UlsStatisticsShare(Context context) {
		super(context);
	}

	/**
	 * The single source of the title, so every platform text shows the same heading.
	 */
	private String getShareTitle() {
		return context.getString(R.string.share_recent_month_title);
	}

	@Override
	protected final void initShareContent() {

		// Without a stored report, shareContent is left unassigned.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);

			shareContent = new ShareContent();

			// 分享标题
			shareContent.setTitle(getShareTitle());

			// 分享描述内容
			shareContent.setDescription(""
					+ context.getString(R.string.monthly_share_desc, report.monthTotalCounts
							));

			// 封面图
			shareContent.setImage(DrawableHelper.loadImage(context,
					R.drawable.icon_module_ulandsu));

			// The WeChat texts and Weibo text combine this title with the inherited account's
			// nickname; the QQ target URL is a fixed resource string.
			shareContent.setWechatTitle(context.getString(R.string.wx_share_content_url_title, getShareTitle()));
			shareContent.setWechatDescription(context.getString(R.string.wx_share_content_url_desc, account.getNickname(), getShareTitle()));
			shareContent.setTargetUrl(context.getString(R.string.qq_shareContent_url_target_url));

			shareContent.setWeiboText(context.getString(R.string.weibo_share_content_text,
					account.getNickname(), getShareTitle()));
			// 分享平台标志
			shareContent.setFlags(268435462);

		}

	}

	@Override
	public final void share() {

		// The token comes from the current account looked up through AccountProxy.
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();

		// The progress dialog shows the share-generation tip while the URL task runs.
		CustomDialogProgress progress = new CustomDialogProgress(context,
				context.getString(R.string.tips_generate_share));

		// 请求分享URL
		GroupHelper.doStatShareUrlRecordTask(context, accessToken,
				ModuleType.URINE.getId(), progress, callback);

		// The inherited share step runs after the statistics URL task has been started.
		super.share();
	}

}
