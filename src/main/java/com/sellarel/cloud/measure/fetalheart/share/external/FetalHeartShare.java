/*
 * Builds the outward share for one fetal heart measurement and requests its link. prepareContent
 * takes the FetalHeart from TemporaryData, keeps it and fills shareContent. The abstract is the
 * average fetal heart rate text followed by a readable duration assembled from hour, minute and
 * second resources. share reads the record ID from the kept measurement and passes it with the FH
 * module type ID to GroupHelper, so prepareContent must have found a measurement first.
 */
package com.sellarel.cloud.measure.fetalheart.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.Logger;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

public class FetalHeartShare extends AbstractCloudShare {
    private FetalHeart fetalHeart;

    public FetalHeartShare(Context context) {
        super(context);
    }

    @Override
    protected final void prepareContent() {
        if (TemporaryData.containsKey(FetalHeart.class.getName())) {
            fetalHeart = (FetalHeart) TemporaryData.get(FetalHeart.class.getName());
            TemporaryData.save(FetalHeart.class.getName(), fetalHeart);

            shareContent = new ShareContent();

            // The title is a string resource looked up by numeric ID and formatted with the fetal
            // heart share name.
            String title = this.context.getString(2131231634,
                    this.context.getString(R.string.fh_share_name));

            shareContent.setTitle(title);
            shareContent.setImage(DrawableHelper.getBitmap(this.context, R.drawable.fh_share_icon));

            StringBuilder builder = new StringBuilder();
            if (fetalHeart == null)
                Logger.error(getClass().getSimpleName(), "mFetalHeart,null pointer exception");

            builder.append(
                    this.context.getString(R.string.share_string_abstract_fh,
                            fetalHeart.getAvgFetal()));

            String duration;
            // Without a stored duration, the abstract ends with a two-dash placeholder.
            if (fetalHeart == null || fetalHeart.getMeasureDuration() == null)
                duration = "--";// 当没有测量时间时，打印

            else {
                // Splits the total seconds into parts; for example, 3725 gives hour 1, minute
                // (3725 % 3600) / 60 = 2 and second 5.
                int second = fetalHeart.getMeasureDuration() % 60;
                int hour = fetalHeart.getMeasureDuration() / 3600;
                int minute = (fetalHeart.getMeasureDuration() % 3600) / 60;
                duration = "";
                // Hour and minute parts are appended only when non-zero, and seconds always; for
                // example, 45 yields only the seconds text, and 3605 yields the hour and seconds
                // with no minute.
                if (hour != 0) {
                    duration += this.context.getString(R.string.share_component_measure_hour,
                            hour);
                }
                if (minute != 0) {
                    duration += this.context.getString(
                            R.string.share_component_measure_minute, minute);
                }
                duration += this.context.getString(R.string.share_component_measure_second,
                        second);
            }

            // Appended directly after the average rate text, with no separator added here.
            builder.append(duration);

            shareContent.setAbstract(builder.toString());

            // The share title, body and head all format the same fetal heart name resource; the
            // body and head also include the account nickname.
            shareContent.setShareTitle(this.context.getString(
                    R.string.share_string_title,
                    this.context.getString(R.string.fh_share_name)
            ));

            shareContent.setBodyText(this.context.getString(
                    R.string.share_string_text_body_send,
                    account.getNickname(),
                    this.context.getString(R.string.fh_share_name)
            ));

            shareContent.setBodyTail(this.context.getString(R.string.share_string_text_body_send_tail));

            shareContent.setHeadText(this.context.getString(
                    R.string.share_string_text_head,
                    account.getNickname(),
                    this.context.getString(R.string.fh_share_name)
            ));

            // 分享渠道标志位
            shareContent.setChannel(268435462);

        }

    }

    @Override
    public final void share() {
        String token = this.account.getAccessToken();
        Integer recordId = fetalHeart.getRecordID();
        CustomDialogProgress customDialogProgress = new CustomDialogProgress(
                this.context, this.context.getString(R.string.string_component_persional_share_wait));
        // The same link task as the ECG report share, but with the FH module type ID in place of
        // the literal ecg type.
        GroupHelper.doShareUrlRecordTask(this.context, token, ModuleType.FH.getId(), recordId, null, null,
                customDialogProgress, callback);
        super.share();
    }

}
