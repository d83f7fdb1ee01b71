/*
 * Downloads one file over HTTP into the public Download folder, showing percent progress in a
 * ProgressDialog, then asks a viewer to open it as a PDF. download shows the dialog and runs save
 * on a new thread. The outcome is posted back to the main looper, which dismisses the dialog and
 * then either opens the file or shows a failure toast. save writes into a .part file beside the
 * target and renames it only after the whole body was read, so the target name never holds a
 * half-written file. Every dialog update goes through the main Handler because the worker thread
 * must not touch views.
 */
package com.sellarel.doctor.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.sellarel.framework.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a PDF attachment into the public Download folder of the external storage, showing the
 * given progress dialog meanwhile, and then opens it in a PDF viewer. The caller checks that the
 * storage is mounted and writable. The file is offered to the viewer through the app's
 * FileProvider ("&lt;package&gt;.fileprovider"); when that cannot serve it, or no viewer is
 * installed, the saved path is shown instead.
 */
public class PdfDownloader {

    private static final String TAG = "PdfDownloader";
    /**
     * Timeouts in milliseconds: 15 s to connect and 30 s without data while reading.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final ProgressDialog dialog;
    private final String name;
    private final String url;
    private final Context context;
    /**
     * A handler on the main looper that brings progress and the result back from the worker
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * @param dialog shown while the file downloads
     * @param name   file name to save under, e.g. "report.pdf"
     * @param url    address of the file
     */
    public PdfDownloader(ProgressDialog dialog, String name, String url) {
        this.dialog = dialog;
        this.name = name;
        this.url = url;
        // The application context outlives the dialog's screen, so the toasts and the viewer start
        // at the end do not depend on that screen.
        this.context = dialog.getContext().getApplicationContext();
    }

    /**
     * Starts the download in the background; progressText is the dialog's message.
     */
    public void download(final String progressText) {
        dialog.setMessage(progressText);
        // Not cancelable, so the dialog stays up until the worker posts its result.
        dialog.setCancelable(false);
        dialog.show();
        // Only the last path part of name is used, so "a/report.pdf" is saved as
        // Download/report.pdf.
        final File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                new File(name).getName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // save runs on the worker thread, and its result is posted back so that all view
                // work stays on the main thread.
                final boolean saved = save(target, progressText);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (saved) {
                            open(target);
                        } else {
                            ToastUtil.show(context, "文件下载失败");
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private boolean save(File target, final String progressText) {
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return false;
        }
        // A temporary name beside the target: report.pdf is written as report.pdf.part.
        File part = new File(dir, target.getName() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Any status other than 200 fails the download, and the code is logged.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return false;
            }
            // This is -1 when the server sends no length, and then no percentages are shown.
            final int length = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (length > 0) {
                    // done is a long, so done * 100 cannot overflow an int. For example, 50000 of
                    // 200000 bytes is 25%. Only a changed percent is posted, which keeps the
                    // queued messages to about one per percent.
                    final int percent = (int) (done * 100 / length);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setMessage(progressText + " " + percent + "%");
                            }
                        });
                    }
                }
            }
            // Closed and nulled before the rename so the data is flushed and the finally block
            // does not close it again.
            out.close();
            out = null;
            // An existing file with the same name is deleted first, and if that fails the download
            // counts as failed.
            if (target.exists() && !target.delete()) {
                return false;
            }
            return part.renameTo(target);
        } catch (IOException e) {
            Log.e(TAG, "cannot download " + url, e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
            // This runs on every exit. After a successful rename the part file no longer exists,
            // so only leftovers from failed attempts are removed.
            if (part.exists()) {
                part.delete();
            }
        }
    }

    private void open(File file) {
        try {
            // getUriForFile throws IllegalArgumentException when the Download folder is not among
            // the provider's paths; the RuntimeException catch below takes it.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // NEW_TASK is needed because the start uses the application context, and the read
            // grant lets the viewer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no PDF viewer
            ToastUtil.show(context, "文件已保存到：" + file.getAbsolutePath());
        } catch (RuntimeException e) {
            // no FileProvider, or none with a path for the Download folder
            ToastUtil.show(context, "文件已保存到：" + file.getAbsolutePath());
        }
    }

    private void dismiss() {
        // Dismissing after the dialog's window is gone can throw IllegalArgumentException, and
        // that case is ignored.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
            // the screen that showed the dialog is gone
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
