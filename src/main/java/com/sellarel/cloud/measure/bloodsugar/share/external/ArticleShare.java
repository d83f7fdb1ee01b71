/*
 * Builds share content for an article from a ShareData object kept in TemporaryData under its
 * class name, then runs the base class's share flow without adding any step of its own.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.ImageHelper;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareContent;
import com.sellarel.framework.util.DrawableHelper;

public class ArticleShare extends AbstractCloudShare {

    public ArticleShare(Context context) {
        super(context);
    }

    @Override
    protected final void initShareContent() {
        // If no ShareData is stored, shareContent is left unset and none of the fields below are
        // filled.
        if (!TemporaryData.containsKey(ShareData.class.getName())) {
            return;
        }
        ShareData data = (ShareData) TemporaryData.get(ShareData.class.getName());
        shareContent = new ShareContent();
        // A null or empty title falls back to a fixed Chinese headline; the description and URL
        // are copied from the data as they are.
        shareContent.setTitle(TextUtils.isEmpty(data.title) ? "心云孕期阅读推荐" : data.title);
        shareContent.setDescription(data.description);
        shareContent.setUrl(data.url);
        // fall back to the bundled drawable when the article has no image
        if (data.image == null) {
            shareContent.setImage(DrawableHelper.getBitmap(context, 2130837890));
        } else {
            shareContent.setImage(ImageHelper.load(data.image));
        }
        shareContent.setPlatforms(268435463);
    }

    @Override
    public final void doShare() {
        super.doShare();
    }
}
