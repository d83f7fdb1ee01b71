/*
 * Builds share content for a single ear temperature measurement and starts creating a share link
 * for that record. prepareShareContent reads the EarTemperature cached in TemporaryData under its
 * class name, then fills shareContent from string resources, the displayed temperature and a
 * thumbnail. That thumbnail depends on whether the reading is abnormal. share uses the record ID
 * of that measurement, so it needs prepareShareContent to have loaded it first.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.types.ModuleType;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

public class EarTemperatureSingleShare extends AbstractCloudShare
{

    /**
     * Set only when a cached measurement is found; share reads its record ID.
     */
    private EarTemperature earTemperature;

    public EarTemperatureSingleShare(Context context)
    {
        super(context);
    }

    @Override
    protected final void prepareShareContent()
    {
        if (TemporaryData.containsKey(EarTemperature.class.getName()))
        {
            earTemperature = (EarTemperature) TemporaryData.get(EarTemperature.class.getName());
            // Puts the measurement back under the same key, so the key still maps to it after the
            // read.
            TemporaryData.save(EarTemperature.class.getName(), earTemperature);
            shareContent = new ShareContent();
            shareContent.setTitle(context.getString(2131231634, context.getString(2131231232)));
            // resourcesMatch2Share maps the measurement's abnormal value to a drawable resource,
            // which is loaded as the thumbnail bitmap.
            shareContent.setThumbnail(DrawableHelper.loadBitmap(context, EarTemperatureModule.resourcesMatch2Share(earTemperature.getAbnormal())));
            // The format resource receives the already formatted temperature text from
            // getTemperatureDisplay rather than a raw number.
            shareContent.setContent(context.getString(2131231614, earTemperature.getTemperatureDisplay()));
            shareContent.setHtmlTitle(context.getString(2131231629, context.getString(2131231232)));
            shareContent.setHtmlContent(context.getString(2131231628, account.getNickname(), context.getString(2131231232)));
            shareContent.setHtmlCover(context.getString(2131231609));
            shareContent.setSmsContent(context.getString(2131231631, account.getNickname(), context.getString(2131231232)));
            shareContent.setShareFlags(268435462);
        }
    }

    @Override
    public final void share()
    {
        // The token comes from the inherited account field, which also supplies the nickname used
        // above.
        String token = account.getAccessToken();
        String type = ModuleType.ET.getId();
        Integer measureID = earTemperature.getRecordID();
        CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(2131231622));
        // The record ID fills the measurement argument while the two later identifiers stay null.
        GroupHelper.doShareUrlRecordTask(context, token, type, measureID, null, null, dialog, shareListener);
        super.share();
    }
}
