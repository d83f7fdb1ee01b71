/*
 * Builds the outward share for a single ECG waveform segment and asks for its share link.
 * prepareContent takes the EcgSegment stored in TemporaryData under its class name, keeps it and
 * fills shareContent with fixed texts plus the account nickname. share later reads the record ID
 * and the segment ID from that kept segment, so it needs prepareContent to have found one first.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.external;

import android.content.Context;
import android.content.res.Resources;

import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;

public class EcgWaveSingleShare extends AbstractCloudShare {

    public EcgWaveSingleShare(Context context) {
        super(context);
    }

    /**
     * Filled by prepareContent; share reads both IDs from it.
     */
    private EcgSegment segment;

    @Override
    protected final void prepareContent() {

        if (TemporaryData.containsKey(EcgSegment.class.getName())) {

            segment = (EcgSegment) TemporaryData.get(EcgSegment.class.getName());
            TemporaryData.save(EcgSegment.class.getName(), segment);

            shareContent = new ShareContent();

            String title = "心电波形图分享";

            shareContent.setTitle(title);
            // Unlike the report share, no image is set, and the texts are literal strings instead
            // of string resources.
            shareContent.setAbstract("心电波形图分享");
            shareContent.setShareTitle("心云健康心电波形图分享");
            shareContent.setBodyText(account.getNickname() + "给您分享了心电波形图，来自心云健康");
            shareContent.setBodyTail("我正在使用心云健康，将健康信息与您分享！");
            shareContent.setHeadText(account.getNickname() +
                    "给您分享了心电波形图,来自心云健康\n");

            // 分享渠道标志位
            shareContent.setChannel(268435462);
        }
    }

    @Override
    public final void share() {
        String token = account.getAccessToken();
        Integer recordId = segment.getRecordID();
        int waveId = segment.getSegmentId();
        Resources resources = context.getResources();
        CustomDialogProgress dialogProgress = new CustomDialogProgress(context,
                resources.getString(R.string.string_component_persional_share_wait));
        // Both the record ID and the segment's own ID go to the wave variant of the link task,
        // together with the ecg type.
        GroupHelper.doWaveShareUrlRecordTask(context, token, "ecg", recordId, waveId, dialogProgress, callback);
        super.share();
    }


}
