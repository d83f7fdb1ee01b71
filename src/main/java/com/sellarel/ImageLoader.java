/*
 * Fetches picture bytes, decodes them at a reduced size and shows them in an ImageView. display
 * checks the shared memory cache on the calling thread, then queues load on a three-thread pool.
 * The worker runs read and decode, stores the result in the cache and posts it to the main thread.
 * There the tag under R.id.widgets_image_uri, the only state kept per view, decides whether the
 * bitmap is still wanted.
 */
package com.sellarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.sellarel.doctor.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: http(s) addresses are fetched with HttpURLConnection, file paths
 * (also file://) and content:// addresses are read from the device. Reading and decoding run on a
 * background thread; the bitmap is set on the main thread, only if the view still waits for the
 * same address (list rows are reused). Decoded pictures are kept in a memory cache.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /** Longest side of a decoded picture; larger ones are scaled down. */
    private static final int MAX_SIDE = 1024;

    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * At most three pictures load at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The budget is one eighth of the heap limit in bytes, and sizeOf also counts bytes, so the
     * units match. With a 256 MB limit, about 32 MB of bitmaps stay cached before the least
     * recently used are evicted.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    private ImageLoader() {
    }

    /**
     * All work goes through the static methods; the instance holds no state of its own.
     */
    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the picture at the address. With an empty address the view keeps what it shows.
     */
    public static void displayImage(String uri, ImageView imageView) {
        display(uri, imageView, 0);
    }

    /**
     * Like {@link #displayImage(String, ImageView)}, with the default avatar shown until the
     * picture arrives, and kept when there is none.
     */
    public static void displayAvatar(String uri, ImageView imageView) {
        display(uri, imageView, R.drawable.widgets_default_avatar);
    }

    private static void display(final String uri, final ImageView imageView, final int placeholder) {
        if (imageView == null) {
            return;
        }
        // Set before any early return, so a load still running for this view's previous address
        // finds a different tag and leaves the view alone. A null or empty address drops such a
        // pending result the same way.
        imageView.setTag(R.id.widgets_image_uri, uri);
        if (TextUtils.isEmpty(uri)) {
            if (placeholder != 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        // Keys are the exact address strings, so one picture under two spellings is fetched and
        // kept twice. A hit is shown at once, without the placeholder.
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholder != 0) {
            imageView.setImageResource(placeholder);
        }
        final Context context = imageView.getContext().getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, uri);
                // A failed load is not cached, so the view keeps the placeholder or its old
                // picture, and the next display call for the address tries again.
                if (bitmap == null) {
                    return;
                }
                // Cached even when the view has moved on, so a later request for this address is
                // served from memory.
                CACHE.put(uri, bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compares against the tag as it is now; if the view was given another
                        // address meanwhile, this result is dropped.
                        if (uri.equals(imageView.getTag(R.id.widgets_image_uri))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(Context context, String uri) {
        try {
            byte[] data = read(context, uri);
            return data == null ? null : decode(data);
        } catch (IOException e) {
            Log.w(TAG, "cannot load " + uri + ": " + e);
            return null;
        }
    }

    private static byte[] read(Context context, String uri) throws IOException {
        String lower = uri.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            try {
                // Any status other than 200 yields null, and the response body is not read.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "HTTP " + connection.getResponseCode() + " for " + uri);
                    return null;
                }
                return readAll(connection.getInputStream());
            } finally {
                // Runs on both the error and the success path, after readAll has taken the whole
                // body.
                connection.disconnect();
            }
        }
        if (lower.startsWith("content://") || lower.startsWith("file://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            // A null stream is treated as no picture rather than as an error.
            return in == null ? null : readAll(in);
        }
        // A missing file throws FileNotFoundException, an IOException, which load logs and turns
        // into null.
        return readAll(new FileInputStream(uri));
    }

    /**
     * Reads the stream to its end into memory, whatever its size, and always closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        InputStream input = new BufferedInputStream(in);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing the buffered wrapper also closes the wrapped stream.
            input.close();
        }
    }

    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the width and height; no pixels are allocated.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        // The sample doubles until the longest side fits. A 3000 by 2000 picture gives 3000, 1500,
        // then 750, so the sample is 4 and the bitmap is about 750 by 500. Bounds that can't be
        // read are -1, and the sample stays 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Returns null when BitmapFactory cannot read the bytes as a picture; load passes that
        // null on.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
