/*
 * Prepares external share content for one fetal movement measurement and requests a link to that
 * record. prepareShareContent takes the FetalMovement from TemporaryData, saves it back under the
 * same key, and builds ShareContent from resource strings. Those strings give a title image, the
 * average value followed by a formatted duration as summary, and nickname-based target and SMS
 * texts. doShare uses the record's id as the instance, leaves the month null, and starts the link
 * task with a progress dialog before calling the base doShare.
 */
package com.sellarel.cloud.measure.fetalmovement.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.Logger;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

/**
 * 胎动数值分享实现
 */
public class FetalMovementShare extends AbstractCloudShare {

    /**
     * Set in prepareShareContent and read again by getDurationText and doShare.
     */
    private FetalMovement fetalMovement;

    public FetalMovementShare(Context context) {
        super(context);
    }

    @Override
    protected final void prepareShareContent() {
        if (TemporaryData.containsKey(FetalMovement.class.getName())) {
            fetalMovement = (FetalMovement) TemporaryData.get(FetalMovement.class.getName());
            TemporaryData.save(FetalMovement.class.getName(), fetalMovement);

            shareContent = new ShareContent();
            shareContent.setImage(DrawableHelper.getImage(context, R.drawable.ic_share_title));
            shareContent.setTitle(context.getString(R.string.share_cloud_share_title, context.getString(R.string.cloud_share_fetalgmovement)));
            if (fetalMovement == null) {
                Logger.error(getClass().getSimpleName(), "mFetalHeart,null pointer exception");
            }
            // The duration text is appended directly after the formatted average string, with no
            // separator added here.
            shareContent.setSummary(context.getString(R.string.share_cloud_share_summary, fetalMovement.getAvgFetal()) + getDurationText());
            shareContent.setContentTitle(context.getString(R.string.share_cloud_share_content_title, context.getString(R.string.cloud_share_fetalgmovement)));
            shareContent.setTargetText(context.getString(R.string.share_cloud_share_target, account.getNickname(), context.getString(R.string.cloud_share_fetalgmovement)));
            shareContent.setFromText(context.getString(R.string.share_cloud_share_from));
            shareContent.setSmsContent(context.getString(R.string.share_cloud_share_sms_content, account.getNickname(), context.getString(R.string.share_app_name_conjunctions)));
            shareContent.setShareType(268435462);
        }
    }

    // 测量时长按时、分、秒拼接，时和分为零时省略
    private String getDurationText() {
        // Each part is formatted by a resource string taking the number as its argument, so no
        // zero padding is added here; zero hours or minutes are skipped, e.g. 125 seconds yields
        // the minute string with 2 followed by the second string with 5.
        FetalMovement fetalMovement = this.fetalMovement;
        // No record or no stored duration gives the placeholder "--".
        if (fetalMovement == null || fetalMovement.getMeasureDuration() == null) {
            return "--";
        }
        int duration = fetalMovement.getMeasureDuration().intValue();
        int seconds = duration % 60;
        int hours = duration / 3600;
        int minutes = duration % 3600 / 60;
        String text = "";
        if (hours != 0) {
            text = "" + context.getString(2131232022, Integer.valueOf(hours));
        }
        if (minutes != 0) {
            text += context.getString(2131232023, Integer.valueOf(minutes));
        }
        return text + context.getString(2131232024, Integer.valueOf(seconds));
    }

    @Override
    public final void doShare() {
        String accessToken = account.getAccessToken();
        // The record id identifies the single measurement, so the month argument below stays null.
        Integer instanceId = fetalMovement.getRecordID();
        String actionType = ModuleType.FM.getCode();
        // The progress dialog text comes from a resource string shown while the link is being
        // generated.
        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_fetal_movement_message_connecting));
        GroupHelper.doShareUrlRecordTask(context, accessToken, actionType, instanceId, null, null, progress, taskCallback);
        super.doShare();
    }

}
