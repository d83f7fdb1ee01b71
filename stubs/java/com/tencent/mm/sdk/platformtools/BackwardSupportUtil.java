package com.tencent.mm.sdk.platformtools;

/*
 * Stand-in for the chat app's SDK class com.tencent.mm.sdk.platformtools.BackwardSupportUtil,
 * which no registry serves. Only the member the app calls is here.
 */

import android.graphics.Bitmap;

import java.io.InputStream;

public class BackwardSupportUtil {

    private BackwardSupportUtil() {
    }

    public static class BitmapFactory {

        private BitmapFactory() {
        }

        /**
         * Decodes an image stream; null when the data is no image.
         */
        public static Bitmap decodeStream(InputStream stream) {
            return android.graphics.BitmapFactory.decodeStream(stream);
        }
    }
}
