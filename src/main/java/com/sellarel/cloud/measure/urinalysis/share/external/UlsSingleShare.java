/*
 * Prepares the external share content for a single urinalysis record. initShareContent reads the
 * Urinalysis from TemporaryData. It picks the icon from the record's abnormal state through
 * UrinalysisModule, and it builds the description from the first three entries of the record's
 * abnormal-display list. share() requests a share URL for the record's ID, with a progress dialog
 * and the inherited callback, and then runs the inherited share step. The record must have been
 * loaded by initShareContent before share() reads it.
 */
package com.sellarel.cloud.measure.urinalysis.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.urinalysis.UrinalysisModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.List;

/**
 * 
 * 尿检分享
 * 
 * 
 */
public class UlsSingleShare extends AbstractCloudShare {
	/**
	 * Set by initShareContent; share reads its record ID.
	 */
	Urinalysis urinalysis;

	public UlsSingleShare(Context context) {
		super(context);
	}

	@Override
	protected final void initShareContent() {

		if (TemporaryData.containsKey(Urinalysis.class.getName())) {
			this.urinalysis = (Urinalysis) TemporaryData.get(Urinalysis.class
					.getName());
			TemporaryData.save(Urinalysis.class.getName(), urinalysis);

			shareContent = new ShareContent();

			String title = context.getString(R.string.uls);
			shareContent.setTitle(context.getString(R.string.share_title, title));

			// 设置图标
			shareContent.setImage(DrawableHelper
					.loadImage(context, UrinalysisModule
							.resourcesMatch2Share(urinalysis.getAbnormal())));

			// The description needs at least three factors, since get(0) to get(2) throw
			// IndexOutOfBoundsException otherwise. Each factor appears as "cname:display", and the
			// three are joined by commas, as in "A:x,B:y,C:z".
			ShareContent content = shareContent;
			List<Urinalysis.FactorItem> factors = urinalysis.getShowAbNormalList();
			content.setDescription(context.getString(R.string.share_desc,
					factors.get(0).cname
							+ ":"
							+ factors.get(0).display
							+ ","
							+ factors.get(1).cname
							+ ":"
							+ factors.get(1).display
							+ ","
							+ factors.get(2).cname
							+ ":"
							+ factors.get(2).display));

			// The WeChat title, WeChat description and Weibo text come from resources given by
			// numeric id. They take the module title and the account nickname as their arguments.
			shareContent.setWechatTitle(context.getString(
					2131231629, title));

			shareContent.setWechatDescription(context.getString(2131231628,
					account.getNickname(), title));
			shareContent.setTargetUrl(
					context.getString(R.string.qq_shareContent_url_target_url));
			shareContent.setWeiboText(context.getString(
					2131231631, account.getNickname(),
					title));
			// 分享平台标志
			shareContent.setFlags(268435462);
		}

	}

	@Override
	public final void share() {

		// The token comes from the inherited account field.
		String accessToken = account.getAccessToken();
		String module = ModuleType.URINE.getId();
		Integer id = urinalysis.getRecordID();

		CustomDialogProgress progress = new CustomDialogProgress(context,
				context.getString(R.string.tips_generate_share));
		// The record is identified only by module and record ID; the two trailing identifiers are
		// null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, module, id, null,
				null, progress, callback);

		super.share();
	}

}
