/*
 * Collects a share's title, description, link and picture, either from a JSON answer through parse
 * or from setters. share joins the non-empty texts line by line into EXTRA_TEXT, and writes the
 * picture to a cache file offered through the app's FileProvider. It then starts a chooser. If the
 * picture cannot be written or offered, the share goes out as plain text instead of failing.
 */
package com.sellarel.cloud.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.doctor.R;
import com.sellarel.framework.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * What a team's report share carries: title, description, link (from the /doctor/serviceImage
 * answer, see {@link #parse(ShareClient, JSONObject)}) and the picture. {@link #share(Context)}
 * hands it to a chat app through Android's share sheet (ACTION_SEND): the text with the link,
 * and the picture when it can be offered through the app's FileProvider.
 */
public class ShareClient {

    /**
     * Log tag for the two warnings in savePicture.
     */
    private static final String TAG = "ShareClient";
    /** Folder in the app's cache for the shared picture (a cache-path "share/" of the FileProvider). */
    private static final String SHARE_DIR = "share";

    private String title;
    private String description;
    private String url;
    private Bitmap bitmap;

    /**
     * Fills client from the answer's fields title, description (or content) and url, and returns
     * it. Fields missing from the answer leave the client's values as they are.
     */
    public static ShareClient parse(ShareClient client, JSONObject json) {
        // A null client is replaced by a new one, so the result is never null.
        if (client == null) {
            client = new ShareClient();
        }
        if (json == null) {
            return client;
        }
        // Fields are set only when the key exists, so parsing into an existing client keeps the
        // values that the JSON lacks.
        if (json.has("title")) {
            client.title = json.optString("title");
        }
        // "description" takes precedence. With {"description":"a","content":"b"} the description
        // is "a", and "content" is used only when "description" is missing.
        if (json.has("description")) {
            client.description = json.optString("description");
        } else if (json.has("content")) {
            client.description = json.optString("content");
        }
        if (json.has("url")) {
            client.url = json.optString("url");
        }
        return client;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Opens the share sheet. Returns false when no app can take the share.
     */
    public boolean share(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder text = new StringBuilder();
        appendLine(text, title);
        appendLine(text, description);
        appendLine(text, url);
        // The subject is never null: a null title becomes "".
        send.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // savePicture runs only when a bitmap is set. A null result makes the branch below send
        // text only.
        Uri picture = bitmap == null ? null : savePicture(context, bitmap);
        if (picture != null) {
            // When a picture is attached, the type becomes image/png even though EXTRA_TEXT is
            // still sent.
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, picture);
            // The grant lets the receiving app read the content URI, which it could not open
            // otherwise.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_client_title));
        // NEW_TASK is needed because context may be a non-activity context, and starting an
        // activity from one without this flag throws.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, context.getString(R.string.share_client_unavailable));
            return false;
        }
    }

    private static void appendLine(StringBuilder text, String line) {
        // Null and "" are both skipped, so they add no separator either.
        if (TextUtils.isEmpty(line)) {
            return;
        }
        // A newline goes only between parts, never before the first part or after the last.
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    /**
     * Writes the picture into the cache and returns its content address, or null when it cannot
     * be written or offered.
     */
    private static Uri savePicture(Context context, Bitmap bitmap) {
        // The folder is inside the app's cache directory and must be covered by the provider's
        // configured paths, or getUriForFile below fails.
        File dir = new File(context.getCacheDir(), SHARE_DIR);
        // A folder that is missing and cannot be created gives null, so the share falls back to
        // text.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The file name is fixed, so each share overwrites the previous picture.
        File file = new File(dir, "share_report.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG ignores the quality argument, so 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write the picture: " + e);
            return null;
        } finally {
            // The stream is closed on every path, including after an IOException. A failure while
            // closing is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        try {
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            // no FileProvider (or none for this folder): the text is shared alone
            Log.w(TAG, "cannot offer the picture: " + e);
            return null;
        }
    }
}
