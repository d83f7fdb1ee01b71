/*
 * Prepares the external share content for a urinalysis curve report. initShareContent takes the
 * ReportEntity from TemporaryData and fills shareContent with a title built on the weekly-average
 * label, an icon, a description from the report's start date and counts, platform-specific texts
 * and the platform flags. share() starts the curve share-URL task using the report's recentDay,
 * measureUID and start date, with a progress dialog and the inherited callback, then runs the
 * inherited share step. share reads report and needs initShareContent to have found one.
 */
package com.sellarel.cloud.measure.urinalysis.share.external;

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
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class UlsCurveShare extends AbstractCloudShare {

	private ReportEntity report;

	public UlsCurveShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {

		// When no report is stored, neither report nor shareContent is assigned here.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);

			shareContent = new ShareContent();

			String title = context.getString(R.string.weekly_avg);
			shareContent.setTitle(context.getString(R.string.share_title, title));

			// 设置图标
			shareContent.setImage(DrawableHelper.loadImage(context,
					R.drawable.icon_share_curve));

			// 设置描述信息
			ShareContent content = shareContent;

			StringBuilder builder = new StringBuilder();
			String month = "";
			String day = "";

			// The start date is read as yyyyMMdd: characters 4–5 are the month and 6–7 the day. An
			// empty value leaves both as empty strings. A non-empty value shorter than eight
			// characters makes substring throw StringIndexOutOfBoundsException.
			if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
				month = report.startShareYYYYMMDD.substring(4, 6);
				day = report.startShareYYYYMMDD.substring(6, 8);
			}

			// The description is the effective-date sentence followed by a summary of the recent
			// day span, the urinalysis label, the total count and the abnormal count.
			builder.append(context.getString(R.string.now_you_effect,
					month, day));

			builder.append(context.getString(R.string.now_you,
					report.recentDay,
					context.getString(R.string.uls),
					report.totalCounts, report.abnormalCounts));

			content.setDescription(builder.toString());

			// The WeChat and Weibo texts use the inherited account's nickname and the same title
			// as the main share title.
			shareContent.setWechatTitle(context.getString(
					R.string.wx_share_content_url_title, title));

			shareContent.setWechatDescription(context.getString(R.string.wx_share_content_url_desc,
					account.getNickname(), title));
			shareContent.setTargetUrl(
					context.getString(R.string.qq_shareContent_url_target_url));
			shareContent.setWeiboText(context.getString(
					R.string.weibo_share_content_text, account.getNickname(),
					title));
			// 分享平台标志
			shareContent.setFlags(268435462);
		}

	}

	@Override
	public final void share() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		CustomDialogProgress progress = new CustomDialogProgress(context,
				context.getString(R.string.tips_generate_share));

		// 请求分享URL
		GroupHelper.doCurveShareUrlRecordTask(context, accessToken,
				ModuleType.URINE.getId(), report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, progress, callback);

		// The inherited share step runs after the URL task has been started.
		super.share();
	}

}
