/*
 * Builds share text for overall ear temperature statistics and starts creating a share link for
 * them. prepareShareContent reads the ReportEntity cached in TemporaryData under its class name
 * and formats its overall and monthly counts into shareContent. getTitle supplies the same title
 * to the content, HTML and SMS texts. share sends only the token and module ID, so it does not
 * read the report.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class EarTemperatureStatisticsShare extends AbstractCloudShare
{

    private ReportEntity report;

    public EarTemperatureStatisticsShare(Context context)
    {
        super(context);
    }

    /**
     * Returns one string resource, so every text that embeds the title uses the same wording.
     */
    private String getTitle()
    {
        return context.getString(2131232230);
    }

    @Override
    protected final void prepareShareContent()
    {
        if (TemporaryData.containsKey(ReportEntity.class.getName()))
        {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Stores the report again under the same key, so it is still there after this read.
            TemporaryData.save(ReportEntity.class.getName(), report);
            shareContent = new ShareContent();
            shareContent.setTitle(getTitle());
            // The format resource receives the title followed by four counts in order: total,
            // abnormal, month total and month abnormal.
            shareContent.setContent("" + context.getString(2131232229, context.getString(2131232230), report.totalCounts, report.abnormalCounts, report.monthTotalCounts, report.monthAbnormalCounts));
            shareContent.setThumbnail(DrawableHelper.loadBitmap(context, 2130837746));
            shareContent.setHtmlTitle(context.getString(2131231613, getTitle()));
            shareContent.setHtmlContent(context.getString(2131231611, account.getNickname(), getTitle()));
            shareContent.setHtmlCover(context.getString(2131231609));
            shareContent.setSmsContent(context.getString(2131231633, account.getNickname(), getTitle()));
            shareContent.setShareFlags(268435462);
        }
    }

    @Override
    public final void share()
    {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(2131231622));
        // The statistics task receives no report fields, so the link depends only on the account
        // token and the module ID.
        GroupHelper.doStatShareUrlRecordTask(context, token, ModuleType.ET.getId(), dialog, shareListener);
        super.share();
    }
}
