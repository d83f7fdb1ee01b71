/*
 * Builds share text for an ear temperature month list and starts creating a share link for that
 * month. prepareShareContent reads the ReportEntity cached in TemporaryData under its class name
 * and fills shareContent with a resource title, the report month as content, and fixed Chinese
 * HTML and SMS texts that include the account nickname. share reads report.curYearMonth, so
 * prepareShareContent must have found the cached report first.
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

public class EarTemperatureListShare extends AbstractCloudShare
{

    /**
     * Assigned only when prepareShareContent finds a cached report.
     */
    private ReportEntity report;

    public EarTemperatureListShare(Context context)
    {
        super(context);
    }

    @Override
    protected final void prepareShareContent()
    {
        if (TemporaryData.containsKey(ReportEntity.class.getName()))
        {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Writes the fetched report back under the same key, so the key still maps to this
            // report after the read.
            TemporaryData.save(ReportEntity.class.getName(), report);
            shareContent = new ShareContent();
            shareContent.setTitle(context.getString(2131232011));
            // curYearMonth is parsed with YEAR_MONTH_PATTERN and printed again with
            // SHARE_DATE_PATTERN, so the content is just the reformatted month.
            shareContent.setContent("" + CalendarUtil.format(CalendarUtil.parse(report.curYearMonth, CalendarUtil.YEAR_MONTH_PATTERN).getTime(), CalendarUtil.SHARE_DATE_PATTERN));
            shareContent.setHtmlTitle("安康宝耳温列表分享");
            shareContent.setHtmlContent(account.getNickname() + "给您分享了" + "耳温列表，" + "来自安康宝");
            shareContent.setHtmlCover("我正在使用安康宝，将健康信息与您分享！");
            shareContent.setSmsContent(account.getNickname() + "给您分享了" + "耳温列表,来自安康宝\n");
            shareContent.setShareFlags(268435462);
        }

    }

    @Override
    public final void share()
    {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        String yearMonth = report.curYearMonth;
        CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
        // Sends the module ID, two nulls and the month, together with the progress dialog and
        // shareListener, before handing over to the base share.
        GroupHelper.doShareUrlRecordTask(context, token, ModuleType.ET.getId(), null, null, yearMonth, dialog, shareListener);
        super.share();
    }
}
