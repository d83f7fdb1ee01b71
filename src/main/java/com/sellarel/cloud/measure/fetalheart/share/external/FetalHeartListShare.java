/*
 * Builds the outward share for one month's fetal heart list and requests a link for it.
 * prepareContent reads the ReportEntity stored in TemporaryData, keeps it and fills shareContent,
 * using the report's curYearMonth reformatted for display as the abstract. share sends that same
 * year-month with the FH module type ID and no record ID to GroupHelper, so prepareContent must
 * have found a report first.
 */
package com.sellarel.cloud.measure.fetalheart.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class FetalHeartListShare extends AbstractCloudShare {
    private ReportEntity report;

    public FetalHeartListShare(Context context) {
        super(context);
    }

    @Override
    protected final void prepareContent() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            TemporaryData.save(ReportEntity.class.getName(), report);

            shareContent = new ShareContent();

            String title = context.getString(R.string.fh_share_title);

            shareContent.setTitle(title);
            // curYearMonth is parsed with the year-month pattern and written out again with the
            // display pattern.
            shareContent.setAbstract(CalendarUtil.format(CalendarUtil.parse(report.curYearMonth,
                    CalendarUtil.PATTERN_YEAR_MONTH).getTime(), CalendarUtil.PATTERN_YEAR_MONTH_DISPLAY) + "");

            shareContent.setShareTitle("心云健康胎心列表分享");
            shareContent.setBodyText(account.getNickname() + "给您分享了血胎心列表，来自心云健康");
            shareContent.setBodyTail("我正在使用心云健康，将健康信息与您分享！");
            shareContent.setHeadText(account.getNickname() +
                    "给您分享了胎心列表,来自心云健康\n");
            // 分享渠道标志位
            shareContent.setChannel(268435462);
        }
    }

    @Override
    public final void share() {
        // The token comes from AccountProxy here, not from the inherited account field the other
        // shares use.
        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        String yearMonth = report.curYearMonth;
        CustomDialogProgress customDialogProgress = new CustomDialogProgress(
                context, "正在生成链接");
        // The record ID slot is null, and the year-month fills the last data slot, which the
        // single-record shares leave null.
        GroupHelper.doShareUrlRecordTask(context, token, ModuleType.FH.getId(), null, null, yearMonth,
                customDialogProgress, callback);
        super.share();
    }
}
