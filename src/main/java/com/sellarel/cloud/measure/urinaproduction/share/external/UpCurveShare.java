/*
 * Prepares external share content for an UP-type curve report and starts the share with a curve
 * share URL request. prepareShare reads the ReportEntity from TemporaryData and writes it back
 * under the same key. It then fills a ShareContent with a title, the launcher icon, a description
 * built from the start digits, a note, share and weibo texts, the download URL and a flag. If no
 * report is stored, shareContent is left unchanged. startShare requests the URL through
 * GroupHelper with a progress dialog and the inherited callback, then calls the base startShare.
 */
package com.sellarel.cloud.measure.urinaproduction.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class UpCurveShare extends AbstractCloudShare {

    private ReportEntity report;

    public UpCurveShare(Context context) {
        super(context);
    }

    @Override
    protected final void prepareShare() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            TemporaryData.save(ReportEntity.class.getName(), report);

            shareContent = new ShareContent();
            shareContent.setTitle(context.getString(R.string.template_share_operation_for_curve_title,
                    context.getString(R.string.uin_urinalysisroduction_module_desc)));
            shareContent.setImage(DrawableHelper.loadResource(context, R.drawable.ic_launcher));
            // startShareYYYYMMDD: month is at index 4-6, day at 6-8
            String start = report.startShareYYYYMMDD.substring(4, 6);
            String end = report.startShareYYYYMMDD.substring(6, 8);
            // For a startShareYYYYMMDD value of 12345678, start is "56" and end is "78"; substring
            // throws if the string is shorter than eight characters.
            shareContent.setDescription(context.getString(R.string.template_uin_curve_description, start, end, report.recentDay, report.totalCounts));
            shareContent.setNote(context.getString(R.string.note_saohaomaimweiboding, context.getString(R.string.uin_urinalysisroduction_module_desc)));
            // account is inherited from AbstractCloudShare, and its nickname fills both the share
            // text and the weibo text.
            shareContent.setShareText(context.getString(R.string.template_sharefromsamrtcloud, account.getNickname(),
                    context.getString(R.string.uin_urinalysisroduction_module_desc)));
            shareContent.setUrl(context.getString(R.string.url_download_ULC));
            shareContent.setWeiboText(context.getString(R.string.template_sharefromsamrtcloud, account.getNickname(),
                    context.getString(R.string.uin_urinalysisroduction_module_desc)));
            // UpSingleShare sets this same flag value.
            shareContent.setShareFlag(268435462);
        }
    }

    @Override
    public final void startShare() {
        // startShare dereferences report, so prepareShare must have found one first.
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.uin_exiting));
        // Passes the same recentDay, measureUID and startShareYYYYMMDD that UlsCurvePage passes,
        // but under the UP type and with a progress dialog.
        GroupHelper.doCurveShareUrlRecordTask(context, accessToken, ModuleType.UP.getType(), report.recentDay,
                report.measureUID, report.startShareYYYYMMDD, progress, callback);
        // The URL task is started before the base startShare runs.
        super.startShare();

    }
}
