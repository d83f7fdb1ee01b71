/*
 * Builds the outbound share for blood-pressure statistics. initShareContent fills the inherited
 * shareContent from a cached ReportEntity, reusing one title resource in the title, summary,
 * description, content and QQ text. The summary combines overall and monthly totals and abnormal
 * counts. doShare requests a statistics link for the BP module that takes no entity fields, shows
 * a progress dialog, passes the inherited callback and then runs the base share.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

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

public class BloodPressureStatisticsShare extends AbstractCloudShare {

    /**
     * 报告实体
     */
    private ReportEntity reportEntity;

    public BloodPressureStatisticsShare(Context context) {
        super(context);
    }

    /**
     * Looks up the same resource on each call; every text built in initShareContent that names the
     * statistics uses it.
     */
    private String statisticsTitle() {
        return context.getString(2131232227);
    }

    @Override
    protected final void initShareContent() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Writes the entity back under the same key so it is still present after this read.
            TemporaryData.save(ReportEntity.class.getName(), reportEntity);

            shareContent = new ShareContent();
            shareContent.setTitle(statisticsTitle());
            // Arguments go in the order title, totalCounts, abnormalCounts, monthTotalCounts,
            // monthAbnormalCounts, and they must match the placeholders in the format resource.
            // For 50, 4, 12 and 1, it shows overall 50 with 4 abnormal and this month 12 with 1
            // abnormal.
            shareContent.setSummary(""
                    + context
                    .getString(
                            2131232229,
                            statisticsTitle(),
                            Integer.valueOf(reportEntity.totalCounts),
                            Integer.valueOf(reportEntity.abnormalCounts),
                            Integer.valueOf(reportEntity.monthTotalCounts),
                            Integer.valueOf(reportEntity.monthAbnormalCounts)));
            shareContent.setImage(DrawableHelper.loadImage(context,
                    2130837746));
            shareContent.setDescription(context.getString(
                    2131231613, statisticsTitle()));
            shareContent.setContent(context.getString(
                    2131231611,
                    user.getNickname(), statisticsTitle()));
            shareContent.setHint(context.getString(2131231609));
            // The QQ text uses a different format resource from setContent, though both take the
            // nickname and the title.
            shareContent.setQqContent(context.getString(
                    2131231633,
                    user.getNickname(), statisticsTitle()));
            shareContent
                    .setPlatforms(268435462);
        }
    }

    @Override
    public final void doShare() {
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        CustomDialogProgress progress = new CustomDialogProgress(context,
                context.getString(2131231622));
        // This statistics variant takes only token and module, so doShare never reads reportEntity
        // and works even when no entity was cached.
        GroupHelper.doStatShareUrlRecordTask(context, token,
                ModuleType.BP.getModuleId(),
                progress, callback);
        super.doShare();
    }

}
