/*
 * Downloads and decodes a picture from a URL on one shared worker thread, blocking the caller
 * until the bitmap arrives or 5 s pass. Downloads from several callers queue on that single thread
 * and run one after another.
 */
package com.sellarel.cloud.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Pictures by address. */
public class ImageHelper {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private ImageHelper() {
    }

    /**
     * Downloads the picture (on a worker thread, waiting at most 5 s); null when it cannot be had.
     */
    public static Bitmap load(final String url) {
        // Every failure ends in null: the 5 s wait running out, a bad URL, a network error or an
        // interrupted wait. A stream that BitmapFactory cannot decode also gives null.
        try {
            return LOADER.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try (InputStream in = connection.getInputStream()) {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        // The connection is dropped after the stream closes, whether decoding
                        // worked or not.
                        connection.disconnect();
                    }
                }
            }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }
}
