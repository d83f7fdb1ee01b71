/*
 * Builds share text for an ear temperature curve over recent days and starts creating a share link
 * for that curve. prepareShareContent reads the ReportEntity cached in TemporaryData under its
 * class name. It takes the month and day from the report's yyyyMMdd start date and formats them,
 * the day span and the counts into shareContent. share passes recentDay, measureUID and the start
 * date from that report, so prepareShareContent must have found it first.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class EarTemperaturerCurveShare extends AbstractCloudShare
{
    private ReportEntity report;

    public EarTemperaturerCurveShare(Context context)
    {
        super(context);
    }

    @Override
    protected final void prepareShareContent()
    {
        if (TemporaryData.containsKey(ReportEntity.class.getName()))
        {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Writes the report back under the same key, so the key still maps to it after the
            // read.
            TemporaryData.save(ReportEntity.class.getName(), report);
            this.shareContent = new ShareContent();
            this.shareContent.setTitle(context.getString(2131231634, context.getString(2131231863)));
            this.shareContent.setThumbnail(DrawableHelper.loadBitmap(context, 2130838017));
            // Month and day stay empty strings when the report has no start date, and the content
            // is then formatted without them.
            String month = "";
            String day = "";
            // startShareYYYYMMDD holds the date as yyyyMMdd
            if (!TextUtils.isEmpty(report.startShareYYYYMMDD))
            {
                // For an eight-character yyyyMMdd value, indexes 4 and 5 give the two-digit month
                // and 6 and 7 the day; a shorter non-empty value makes substring throw.
                month = report.startShareYYYYMMDD.substring(4, 6);
                day = report.startShareYYYYMMDD.substring(6, 8);
            }
            // The content joins two formatted resources: the start month and day, then the day
            // span, a shared label resource, and the total and abnormal counts.
            this.shareContent.setContent(context.getString(2131232281, month, day)
                            + context.getString(2131232280, report.recentDay, context.getString(2131231232), report.totalCounts, report.abnormalCounts)
            );
            this.shareContent.setHtmlTitle(context.getString(2131231613, context.getString(2131231863)));
            this.shareContent.setHtmlContent(context.getString(2131231611, account.getNickname(), context.getString(2131231863)));
            this.shareContent.setHtmlCover(context.getString(2131231609));
            this.shareContent.setSmsContent(context.getString(2131231633, account.getNickname(), context.getString(2131231863)));
            this.shareContent.setShareFlags(268435462);
        }
    }

    @Override
    public final void share()
    {
        String token = AccountProxy.getInstance().getLoggedInAccount().getAccessToken();
        CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(2131231622));
        // The curve task receives the day span, measure UID and raw start date, so the link covers
        // the same range as the text above.
        GroupHelper.doCurveShareUrlRecordTask(context, token, ModuleType.ET.getId(), report.recentDay, report.measureUID, report.startShareYYYYMMDD, dialog, shareListener);
        super.share();
    }
}
