/*
 * Builds the outward share for a dynamic ECG monitoring report held in TemporaryData and starts
 * the request for its share link. prepareContent reads the Record stored under the Record class
 * name, keeps it in a field and fills the inherited shareContent. That content is a title, an
 * image chosen from the record's abnormal flag, an abstract with the warning and event counts, and
 * texts built from the account nickname. share then reads the record ID from that field, so
 * prepareContent must have found a record first; it passes the token, the record ID and the ecg
 * type to GroupHelper and then hands over to the parent share.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.external;

import android.content.Context;

import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.electrocardiogram.ElectroCardioGramModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;

/**
 * 动态心电监测报告的分享
 *
 */
public class EcgMonitorReportShare extends AbstractCloudShare {
    /**
     * Set only by prepareContent when TemporaryData holds a Record; otherwise it stays null.
     */
    private Record record;

    public EcgMonitorReportShare(Context context) {
        super(context);
    }

    @Override
    protected final void prepareContent() {

        // Without a stored Record, nothing is read and shareContent is not assigned by this
        // method.
        if (TemporaryData.containsKey(Record.class.getName())) {

            record = (Record) TemporaryData.get(Record.class.getName());
            TemporaryData.save(Record.class.getName(), record);

            shareContent = new ShareContent();

            String title = "心电监测报告分享";

            shareContent.setTitle(title);

            // The image depends on the abnormal flag: ElectroCardioGramModule maps it to a
            // drawable resource, and DrawableHelper turns that resource into a bitmap.
            shareContent.setImage(
                    DrawableHelper.getBitmap(context, ElectroCardioGramModule.resourcesMatch2Share(record.getAbnormal())));

            String abstractText = context.getString(R.string.share_string_abstract_ecg,
                    record.getWarningTimes(), record.getEventTimes());

            shareContent.setAbstract(abstractText);

            shareContent.setShareTitle(context.getString(R.string.share_string_title,
                    "心电"
            ));

            shareContent.setBodyText(context.getString(R.string.share_string_text_body_send,
                    account.getNickname(),
                    "心电"
            ));

            shareContent.setBodyTail(context.getString(R.string.share_string_text_body_send_tail));

            shareContent.setHeadText(context.getString(R.string.share_string_text_head,
                    account.getNickname(),
                    "心电"
            ));

            // 分享渠道标志位
            shareContent.setChannel(268435462);
        }
    }

    @Override
    public final void share() {
        String token = account.getAccessToken();
        Integer recordId = record.getRecordID();
        CustomDialogProgress customDialogProgress = new CustomDialogProgress(
                context, context.getString(R.string.string_component_persional_share_wait));
        // The two null arguments and the inherited callback are passed straight through; the
        // progress dialog is handed to the task instead of being shown here.
        GroupHelper.doShareUrlRecordTask(context, token, "ecg", recordId, null, null,
                customDialogProgress, callback);

        super.share();
    }
}
