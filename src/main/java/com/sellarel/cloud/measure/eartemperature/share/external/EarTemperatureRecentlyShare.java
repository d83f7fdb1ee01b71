/*
 * Builds share text for the recent ear temperature trend and starts creating a share link for it.
 * prepareShareContent reads the ReportEntity cached in TemporaryData under its class name and
 * fills shareContent with a fixed title, a count summary, and HTML and SMS texts containing the
 * account nickname. share passes report.measureUID, which is only available after
 * prepareShareContent found the cached report.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class EarTemperatureRecentlyShare extends AbstractCloudShare
{
    private ReportEntity report;

    public EarTemperatureRecentlyShare(Context context)
    {
        super(context);
    }

    @Override
    protected final void prepareShareContent()
    {
        if (TemporaryData.containsKey(ReportEntity.class.getName()))
        {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Re-stores the report under the same key, so it can still be found there after this
            // read.
            TemporaryData.save(ReportEntity.class.getName(), report);
            shareContent = new ShareContent();
            shareContent.setTitle("耳温趋势");
            // With totalCounts 10 and abnormalCounts 3 the text says that 3 of the last 10 results
            // were abnormal.
            shareContent.setContent("近" + report.totalCounts + "次检测结果中，耳温异常情况出现" + report.abnormalCounts + "次");
            shareContent.setHtmlTitle("安康宝耳温趋势分享");
            shareContent.setHtmlContent(account.getNickname() + "给您分享了" + "耳温趋势，" + "来自安康宝");
            shareContent.setHtmlCover("我正在使用安康宝，将健康信息与您分享！");
            shareContent.setSmsContent(account.getNickname() + "给您分享了" + "耳温趋势,来自安康宝\n");
            shareContent.setShareFlags(268435462);
        }
    }

    @Override
    public final void share()
    {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
        // Unlike the month-based shares, the year-month argument is null and the report's
        // measureUID identifies what is shared.
        GroupHelper.doShareUrlRecordTask(context, token, ModuleType.ET.getId(), null, report.measureUID, null, dialog, shareListener);
        super.share();
    }
}
