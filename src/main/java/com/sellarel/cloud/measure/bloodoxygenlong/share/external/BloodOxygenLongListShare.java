/*
 * Builds the outbound share for a one-month long-term blood-oxygen list. initShareContent reads a
 * ReportEntity cached in TemporaryData under its class name and fills the inherited shareContent
 * with fixed Chinese texts, the user's nickname and the entity's month as summary. doShare then
 * takes the month from that same entity and requests a share link for the OXYL module, with a
 * progress dialog and the inherited callback, before running the base share.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.share.external;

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

public class BloodOxygenLongListShare extends AbstractCloudShare {

    private ReportEntity reportEntity;

    public BloodOxygenLongListShare(Context context) {
        super(context);
    }

    @Override
    protected final void initShareContent() {
        // When no entity is cached, neither reportEntity nor shareContent is set here.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // Writes the entity back under the same key, so the entry is present after this read
            // whatever get does to it.
            TemporaryData.save(ReportEntity.class.getName(), reportEntity);

            shareContent = new ShareContent();
            shareContent.setTitle("血氧长期列表");
            // Parses curYearMonth with the year-month pattern and formats that instant again with
            // the display-month pattern.
            shareContent.setSummary(""
                    + CalendarUtil.formatDate(
                    CalendarUtil.parseDate(reportEntity.curYearMonth,
                            CalendarUtil.PATTERN_YEAR_MONTH).getTime(),
                    CalendarUtil.PATTERN_DISPLAY_MONTH));
            shareContent.setDescription("心云健康血氧长期列表分享");
            shareContent.setContent(user.getNickname() + "给您分享了血氧长期列表，来自心云健康");
            shareContent.setHint("我正在使用心云健康，将健康信息与您分享！");
            shareContent.setQqContent(user.getNickname() + "给您分享了血氧长期列表,来自心云健康"
                    + "\n");
            shareContent.setPlatforms(268435462);
        }
    }

    @Override
    public final void doShare() {

        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // reportEntity is set only in initShareContent, so this needs that method to have found a
        // cached entity first.
        String selectedyearAndMonth = reportEntity.curYearMonth;
        CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
        // Of the three slots after the module id, only the last is filled; the other two slots,
        // which hold a record id or a measure UID in other shares, stay null for a month list.
        GroupHelper.doShareUrlRecordTask(context, token,
                ModuleType.OXYL.getModuleId(), null, null,
                selectedyearAndMonth, progress, callback);
        // The link task is started before the base share runs.
        super.doShare();
    }

}
