/*
 * Prepares external share content for a single UrinaryProduction record and starts the share with
 * a record share URL request. prepareShare reads the record from TemporaryData and writes it back
 * under its class name. It then fills ShareContent with the title, the production value in the
 * description, a logo, note, share and weibo texts, the download URL and a flag; with no stored
 * record, nothing is set. startShare asks GroupHelper for a share URL by the record's ID under the
 * UP type, with a progress dialog, and then hands over to the base startShare.
 */
package com.sellarel.cloud.measure.urinaproduction.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

public class UpSingleShare extends AbstractCloudShare {

    private UrinaryProduction urinaryProduction;

    public UpSingleShare(Context context) {
        super(context);
    }

    @Override
    protected final void prepareShare() {
        if (TemporaryData.containsKey(UrinaryProduction.class.getName())) {
            urinaryProduction = (UrinaryProduction) TemporaryData.get(UrinaryProduction.class
                    .getName());
            TemporaryData.save(UrinaryProduction.class.getName(), urinaryProduction);

            shareContent = new ShareContent();
            shareContent.setTitle(context.getString(R.string.template_share_operation_for_curve_title,
                    context.getString(R.string.uinarydrop)));
            // Concatenating with the empty string turns getUrinaryProduction into text for the
            // template; for example, 350 becomes "350".
            shareContent.setDescription(context.getString(R.string.template_uin_data_share_content, "" + urinaryProduction.getUrinaryProduction()));
            shareContent.setImage(DrawableHelper.loadResource(context, R.drawable.share_large_logomark));
            shareContent.setNote(context.getString(R.string.note_saohaomaimweiboding_single,
                    context.getString(R.string.uinarydrop)));
            shareContent.setShareText(context.getString(R.string.template_sharefromsamrtcloud_single, account.getNickname(),
                    context.getString(R.string.uinarydrop)));
            shareContent.setUrl(context.getString(R.string.url_download_ULC));
            // The weibo text uses its own _forweibo template, whereas UpCurveShare reuses the
            // share-text template.
            shareContent.setWeiboText(context.getString(R.string.template_sharefromsamrtcloud_forweibo,
                    account.getNickname(),
                    context.getString(R.string.uinarydrop)));
            shareContent.setShareFlag(268435462);
        }
    }

    @Override
    public final void startShare() {

        // The token comes from the inherited account, whereas UpCurveShare reads it through
        // AccountProxy.
        String accessToken = account.getAccessToken();
        String type = ModuleType.UP.getType();
        // urinaryProduction must have been set by prepareShare, because its record ID keys the
        // request.
        Integer recordID = urinaryProduction.getRecordID();
        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.uin_exiting));
        // This call takes the progress dialog just before the callback, while UlsSinglePage calls
        // the same method without one.
        GroupHelper.doShareUrlRecordTask(context, accessToken, type, recordID, null, null, progress, callback);
        super.startShare();

    }
}
