/*
 * Uploads one local file as a multipart/form-data POST. The whole body is first assembled in
 * memory (text fields, then the file bytes, then the closing boundary) and handed to NetworkClient
 * in one call. A missing file or any IOException while building the body is returned as a
 * NetworkClientResult error with ERROR_FILE instead of being thrown.
 */
package com.sellarel.cloud.upload;

import android.os.Environment;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Sends one file to the server: a multipart POST to {@link ApiUrlProvider#getBaseUrl()} +
 * {@link #UPLOAD_PATH} with the form fields access_token, serviceid, syncid (the patient) and name,
 * and the file as the part "file". The server answers with its usual envelope, the result being
 * {"key": stored name, "url": address of the file}.
 */
public class UpLoadHelper {

    /** Folder where pictures taken for an upload are written before they are sent. */
    public static final String IMAGE_PATH_PREFIX = Environment.getExternalStorageDirectory().getPath()
            + "/sellarel/upload";

    /**
     * Relative path passed to NetworkClient.post, which resolves it.
     */
    public static final String UPLOAD_PATH = "/upload";

    /** The local file is missing or unreadable. */
    public static final int ERROR_FILE = 10007;

    /**
     * Multipart framing requires CRLF line ends between the boundary, the headers and the content.
     */
    private static final String LINE_END = "\r\n";

    private UpLoadHelper() {
    }

    /**
     * Sends the entity's local file. Runs on the calling thread, so call it off the main thread.
     */
    public static NetworkClientResult upload(UploadEntity entity) {
        // A null local path and a path that is not a regular file (missing, or a directory) both
        // end here with ERROR_FILE.
        File file = entity.getLocalFilePath() == null ? null : new File(entity.getLocalFilePath());
        if (file == null || !file.isFile()) {
            return NetworkClientResult.fromError(ERROR_FILE, "file not found: " + entity.getLocalFilePath());
        }
        // Falls back to the file's own name on disk when the entity has no name, e.g.
        // "/x/img_1.jpg" gives "img_1.jpg".
        String fileName = entity.getFileName() == null ? file.getName() : entity.getFileName();
        // With no account the token is null, and writeField then leaves access_token out of the
        // form entirely.
        String token = entity.getBelongAccount() == null ? null : entity.getBelongAccount().getAccessToken();
        // The boundary varies with the current time, e.g. "----sellarel" followed by the
        // milliseconds, and the same string must frame every part and the close.
        String boundary = "----sellarel" + System.currentTimeMillis();

        try {
            // the body is built first, so that its length can be sent (pictures are small)
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            // Fields are written in this order, with the file part last.
            writeField(form, boundary, "access_token", token);
            writeField(form, boundary, "serviceid", String.valueOf(entity.getServiceId()));
            writeField(form, boundary, "syncid", String.valueOf(entity.getPatientId()));
            writeField(form, boundary, "name", fileName);
            writeFile(form, boundary, "file", fileName, file);
            // The final boundary carries a trailing "--", which tells the server there are no more
            // parts.
            form.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            // The content type carries the boundary so the server can split the body into its
            // parts.
            return NetworkClient.getInstance().post(UPLOAD_PATH, "multipart/form-data; boundary=" + boundary,
                    form.toByteArray());
        } catch (IOException e) {
            // Read and encoding failures share ERROR_FILE with the missing-file case; only the
            // message, e.toString(), tells them apart.
            return NetworkClientResult.fromError(ERROR_FILE, e.toString());
        }
    }

    /**
     * Each text part is "--boundary", a Content-Disposition with the field name, a UTF-8
     * text/plain type, a blank line, the value and CRLF; a null value writes nothing at all.
     */
    private static void writeField(OutputStream out, String boundary, String name, String value)
            throws IOException {
        if (value == null) {
            return;
        }
        out.write(("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
        out.write(value.getBytes("UTF-8"));
        out.write(LINE_END.getBytes("UTF-8"));
    }

    /**
     * Copies the file in 8 KB chunks; the finally block closes the stream even if a write fails
     * partway.
     */
    private static void writeFile(OutputStream out, String boundary, String name, String fileName, File file)
            throws IOException {
        out.write(("--" + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + quote(fileName) + "\""
                + LINE_END + "Content-Type: " + contentType(fileName) + LINE_END + LINE_END).getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.write(LINE_END.getBytes("UTF-8"));
    }

    /**
     * Replaces quotes, CR and LF with underscores so the name cannot end the filename="..." header
     * early, e.g. a"b.jpg becomes a_b.jpg.
     */
    private static String quote(String fileName) {
        return fileName.replace("\"", "_").replace("\r", "_").replace("\n", "_");
    }

    /**
     * The type is guessed from the extension alone, e.g. photo.jpg gives image/jpeg, and an
     * unknown extension falls back to application/octet-stream.
     */
    private static String contentType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }
}
