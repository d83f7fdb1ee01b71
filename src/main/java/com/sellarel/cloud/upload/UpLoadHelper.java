package com.sellarel.cloud.upload;

import android.os.Environment;

import com.sellarel.framework.network.ApiUrlProvider;
import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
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

    public static final String UPLOAD_PATH = "/upload";

    /** Error codes of uploads that got no answer, as NetworkClient uses them. */
    public static final int ERROR_NETWORK = 10001;
    public static final int ERROR_TIMEOUT = 10006;
    /** The local file is missing or unreadable. */
    public static final int ERROR_FILE = 10007;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;
    private static final String LINE_END = "\r\n";

    private UpLoadHelper() {
    }

    /**
     * Sends the entity's local file. Runs on the calling thread, so call it off the main thread.
     */
    public static NetworkClientResult upload(UploadEntity entity) {
        File file = entity.getLocalFilePath() == null ? null : new File(entity.getLocalFilePath());
        if (file == null || !file.isFile()) {
            return NetworkClientResult.fromError(ERROR_FILE, "file not found: " + entity.getLocalFilePath());
        }
        String fileName = entity.getFileName() == null ? file.getName() : entity.getFileName();
        String token = entity.getBelongAccount() == null ? null : entity.getBelongAccount().getAccessToken();
        String boundary = "----sellarel" + System.currentTimeMillis();

        HttpURLConnection connection = null;
        try {
            URL url = new URL(ApiUrlProvider.getBaseUrl() + UPLOAD_PATH);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            // the body is built first, so that its length can be sent (pictures are small)
            ByteArrayOutputStream form = new ByteArrayOutputStream();
            writeField(form, boundary, "access_token", token);
            writeField(form, boundary, "serviceid", String.valueOf(entity.getServiceId()));
            writeField(form, boundary, "syncid", String.valueOf(entity.getPatientId()));
            writeField(form, boundary, "name", fileName);
            writeFile(form, boundary, "file", fileName, file);
            form.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
            connection.setFixedLengthStreamingMode(form.size());

            OutputStream out = connection.getOutputStream();
            try {
                form.writeTo(out);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : readAll(in);
            return NetworkClientResult.fromResponse(status, body);
        } catch (SocketTimeoutException e) {
            return NetworkClientResult.fromError(ERROR_TIMEOUT, e.toString());
        } catch (IOException e) {
            return NetworkClientResult.fromError(ERROR_NETWORK, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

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

    private static String quote(String fileName) {
        return fileName.replace("\"", "_").replace("\r", "_").replace("\n", "_");
    }

    private static String contentType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
