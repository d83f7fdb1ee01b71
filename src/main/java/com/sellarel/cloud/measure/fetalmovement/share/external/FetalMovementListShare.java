/*
 * Prepares external share content for a month of fetal movement records and requests the share
 * link for that month. prepareShareContent reads the ReportEntity from TemporaryData, stores it
 * back, and fills a ShareContent with the month formatted for display, fixed titles,
 * nickname-based texts and a share type; with no report, shareContent is not created. doShare then
 * starts the share-link task for the FM module and that month with a progress dialog, before
 * handing over to the base class.
 */
package com.sellarel.cloud.measure.fetalmovement.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.TimeUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 胎动列表分享
 */
public class FetalMovementListShare extends AbstractCloudShare {

    /**
     * Set in prepareShareContent; doShare reads its curYearMonth, so preparation must find a
     * report first.
     */
    private ReportEntity report;

    public FetalMovementListShare(Context context) {
        super(context);
    }

    @Override
    protected final void prepareShareContent() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            TemporaryData.save(ReportEntity.class.getName(), report);
            shareContent = new ShareContent();
            shareContent.setTitle(context.getString(R.string.share_fetal_movement_title));
            // The year-month string is parsed to a Date and reformatted in the share-month format,
            // which becomes the summary.
            String time = TimeUtils.format(
                    TimeUtils.parse(report.curYearMonth, TimeUtils.FORMAT_YEAR_MONTH)
                            .getTime(),
                    TimeUtils.FORMAT_SHARE_MONTH);
            shareContent.setSummary(time + "");
            shareContent.setContentTitle("心云健康胎动列表分享");
            shareContent.setTargetText(account.getNickname() + "给您分享了血胎动列表，来自心云健康");
            shareContent.setFromText("我正在使用心云健康，将健康信息与您分享！");
            shareContent.setSmsContent(account.getNickname() + "给您分享了胎动列表,来自心云健康\n");
            shareContent.setShareType(268435462);
        }
    }

    @Override
    public final void doShare() {
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String yearmonth = report.curYearMonth;
        String module = ModuleType.FM.getCode();
        CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
        // The link task starts before super.doShare; its dialog shows while the link is generated
        // and the result goes to the inherited taskCallback.
        GroupHelper.doShareUrlRecordTask(context, token, module, null, null, yearmonth, progress, taskCallback);
        super.doShare();
    }

}
