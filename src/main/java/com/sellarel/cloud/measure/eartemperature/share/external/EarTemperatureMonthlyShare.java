/*
 * Builds share text for a monthly ear temperature report and starts creating a share link for that
 * month. prepareShareContent takes the ReportEntity cached in TemporaryData under its class name
 * and fills shareContent with a fixed title, a content line built from the month and counts, and
 * HTML and SMS texts carrying the account nickname. share then reads report.curYearMonth, so it
 * depends on prepareShareContent having loaded the report.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class EarTemperatureMonthlyShare extends AbstractCloudShare
{
    private ReportEntity report;

    public EarTemperatureMonthlyShare(Context context)
    {
        super(context);
    }

    @Override
    protected final void prepareShareContent()
    {
        if (TemporaryData.containsKey(ReportEntity.class.getName()))
        {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Puts the report back under the same key, so the key still holds this report after it
            // has been read.
            TemporaryData.save(ReportEntity.class.getName(), report);
            shareContent = new ShareContent();
            shareContent.setTitle("耳温月报");
            // The month is reformatted from YEAR_MONTH_PATTERN to SHARE_DATE_PATTERN and followed
            // by the counts; with totalCounts 12 and abnormalCounts 2 the text reports 12 checks,
            // 2 of them abnormal.
            shareContent.setContent(CalendarUtil.format(CalendarUtil.parse(report.curYearMonth, CalendarUtil.YEAR_MONTH_PATTERN).getTime(), CalendarUtil.SHARE_DATE_PATTERN) + "共检测耳温" + report.totalCounts + "次,其中异常" + report.abnormalCounts + "次");
            shareContent.setHtmlTitle("安康宝耳温月报分享");
            shareContent.setHtmlContent(account.getNickname() + "给您分享了" + "耳温月报，" + "来自安康宝");
            shareContent.setHtmlCover("我正在使用安康宝，将健康信息与您分享！");
            shareContent.setSmsContent(account.getNickname() + "给您分享了" + "耳温月报,来自安康宝\n");
            shareContent.setShareFlags(268435462);
        }
    }

    @Override
    public final void share()
    {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String yearMonth = report.curYearMonth;
        CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
        // Only the month identifies the report here: both arguments after the module ID are null.
        GroupHelper.doShareUrlRecordTask(context, token, ModuleType.ET.getId(), null, null, yearMonth, dialog, shareListener);
        super.share();
    }
}
