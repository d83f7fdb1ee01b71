/*
 * Each named method builds or passes a form map and ends in post(path, params). That method
 * encodes the map as a UTF-8 form body and hands it to post(path, contentType, bytes). The
 * byte-level post opens an HttpURLConnection to the base URL plus path, writes the body, reads the
 * status and text, and wraps them in a NetworkClientResult. All I/O exceptions are turned into
 * ERROR_NETWORK or ERROR_TIMEOUT results. The only shared state is the lazily created singleton,
 * so one instance serves every thread.
 */
package com.sellarel.base.network;

import com.sellarel.framework.network.ApiUrlProvider;
import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.framework.task.TaskResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Synchronous client for the server calls made from tasks and loaders (doctor/task). Every call
 * is a form-encoded POST to {@link ApiUrlProvider#getBaseUrl()} + path; the server answers
 * HTTP 200 with {"errcode": int, "errmsg": String, "result": payload}. Each method returns a
 * {@link NetworkClientResult} (also a NetworkResult); network failures come back as an error
 * code, never as an exception. Call these off the main thread.
 */
public class NetworkClient {

    // Paths of the calls below (form fields in brackets; every answer is the envelope above).
    /** savePatient: adds a patient to a service [access_token, serviceid, username, phone, idcode, address, gender, avatar, otherid]; result = the patient. */
    public static final String PATH_SAVE_PATIENT = "/doctor/memberAdd";
    /** getProfile: looks a person up by ID-card number or phone [access_token, target, serviceid]; result = the patient, errcode 41200 = not found. */
    public static final String PATH_GET_PROFILE = "/doctor/memberProfile";
    /** updatePatient: edits a patient of a service [access_token, serviceid, otherid (patient id), phone, gender, birthday, nickname, idcode, tall, weight, athletetype, service_iscare Y/N, service_summary, labor]; result = the patient. */
    public static final String PATH_UPDATE_PATIENT = "/doctor/memberUpdate";
    /** requestServiceDoctor: one doctor of a service [access_token, serviceid, doctorid]; result = the doctor's account JSON. */
    public static final String PATH_SERVICE_DOCTOR = "/doctor/serviceDoctor";
    /** changePassword: [target (phone), password_old, password_new]; errcode 0 = changed. */
    public static final String PATH_CHANGE_PASSWORD = "/app/changePassword";
    /** updateProfile: the signed-in doctor's own text fields [access_token, description, specialty]. */
    public static final String PATH_UPDATE_PROFILE = "/doctor/profileUpdate";
    /** getMessageList: a team's messages [access_token, serviceid, msgtype, offset, msgstate, filter, limit]; result = {menu: [...], list: [...], count_menu: {...}} (TeamMessageContainer). */
    public static final String PATH_MESSAGE_LIST = "/doctor/serviceMessageList";
    /**
     * deleteMessage: [access_token, messageid]. Its only caller (TeamMessageController.getTeamMessage
     * through MessageDeleteTask) reads the answer as the message's detail: result = the message
     * (msgtype, ...).
     */
    public static final String PATH_MESSAGE_DETAIL = "/doctor/serviceMessageDetail";
    /** postServiceMessage: a message or broadcast to a service [access_token, content, serviceid, syncid]. Same path as DoctorServiceApi.postServiceMessage. */
    public static final String PATH_POST_MESSAGE = "/doctor/serviceMessagePost";
    /**
     * getServiceList: no fields, no token. Its caller (TeamTaskController.loadInitialData for
     * ProFileListActivity) reads the answer with ProfileItem.parseList: result = an array of the
     * questionnaires (id, title, description, url), which getJson() gives as {"root": [...]}.
     */
    public static final String PATH_SERVICE_LIST = "/app/serviceList";
    /** getServiceImage: a service's QR / picture [access_token, serviceid]; result = {"image": base64}. */
    public static final String PATH_SERVICE_IMAGE = "/doctor/serviceImage";
    /** uploadServiceData: [access_token, type, up_syncid, serviceid, up_data]. */
    public static final String PATH_UPLOAD_SERVICE_DATA = "/doctor/serviceDataUpload";
    /** queryService: [access_token, serviceid, offset, limit, content]. */
    public static final String PATH_QUERY_SERVICE = "/doctor/serviceQuery";
    /**
     * submitRecipe: sends an uploaded recipe as the answer to a patient's message [access_token,
     * messageid, syncid (patient), logid (the record the upload answered with)].
     */
    public static final String PATH_SUBMIT_RECIPE = "/doctor/sendRecipe";
    /** login: [target (phone), password]; result = the account JSON with access_token. */
    public static final String PATH_LOGIN = "/app/login";
    /** getUserInfo: [access_token]; result = the account JSON. */
    public static final String PATH_USER_INFO = "/app/userInfo";

    /**
     * Error codes for calls that got no answer (the codes DispatchSubscribe uses): the server
     * could not be reached (unknown host, connection refused, broken connection ...), or it did
     * not answer in time.
     */
    public static final int ERROR_NETWORK = 10001;
    /**
     * Used for SocketTimeoutException, which is thrown both when connecting takes longer than
     * CONNECT_TIMEOUT and when a read waits longer than READ_TIMEOUT.
     */
    public static final int ERROR_TIMEOUT = 10006;

    /**
     * Milliseconds allowed for opening the connection.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Milliseconds a single blocking read may wait for data; it limits each read, not the whole
     * answer.
     */
    private static final int READ_TIMEOUT = 30000;

    /**
     * Created on first use by getInstance and then reused for every call.
     */
    private static NetworkClient instance;

    /**
     * Synchronized so that two threads calling this at the same time still share one instance.
     */
    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /**
     * Adds a patient to a service. Keys: access_token, serviceid, username, phone, idcode,
     * address, gender, and optionally avatar, otherid.
     */
    public TaskResult savePatient(Map<String, Object> params) {
        // The map is sent as given; entries with null values are dropped by encodeForm, which is
        // how the optional avatar and otherid are left out.
        return post(PATH_SAVE_PATIENT, params);
    }

    /**
     * Looks a person up by target (ID-card number or phone) for a service.
     */
    public TaskResult getProfile(String accessToken, String target, int serviceId) {
        // serviceId is boxed and sent as its decimal text through String.valueOf in encodeForm.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("target", target);
        params.put("serviceid", serviceId);
        return post(PATH_GET_PROFILE, params);
    }

    public TaskResult updatePatient(Map<String, Object> params) {
        return post(PATH_UPDATE_PATIENT, params);
    }

    public TaskResult requestServiceDoctor(Map<String, Object> params) {
        return post(PATH_SERVICE_DOCTOR, params);
    }

    /**
     * A map of strings fits here because post accepts Map<String, ?>.
     */
    public TaskResult changePassword(Map<String, String> params) {
        return post(PATH_CHANGE_PASSWORD, params);
    }

    public TaskResult updateProfile(Map<String, Object> params) {
        return post(PATH_UPDATE_PROFILE, params);
    }

    /**
     * A team's message list. The token travels beside the filter map (MessageListTask keeps it in
     * its "path" field) and is sent as access_token.
     */
    public TaskResult getMessageList(String accessToken, Map<String, Object> params) {
        // Copies the filters so that adding the token does not change the caller's map.
        Map<String, Object> form = new HashMap<>(params);
        form.put("access_token", accessToken);
        return post(PATH_MESSAGE_LIST, form);
    }

    /**
     * Keys access_token, messageid; answers with the message (see PATH_MESSAGE_DETAIL).
     */
    public TaskResult deleteMessage(Map<String, Object> params) {
        // Posts to the detail path, so the answer is the message itself rather than a deletion
        // status.
        return post(PATH_MESSAGE_DETAIL, params);
    }

    public TaskResult postServiceMessage(Map<String, Object> params) {
        return post(PATH_POST_MESSAGE, params);
    }

    public TaskResult getServiceList(Map<String, Object> params) {
        return post(PATH_SERVICE_LIST, params);
    }

    public TaskResult getServiceImage(Map<String, Object> params) {
        return post(PATH_SERVICE_IMAGE, params);
    }

    public TaskResult uploadServiceData(Map<String, Object> params) {
        return post(PATH_UPLOAD_SERVICE_DATA, params);
    }

    /**
     * Any null argument is left out of the form: offset null means no offset field is sent.
     */
    public TaskResult queryService(String accessToken, Integer serviceId, Integer offset, Integer limit, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("serviceid", serviceId);
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("content", content);
        return post(PATH_QUERY_SERVICE, params);
    }

    public TaskResult submitRecipe(Map<String, Object> params) {
        return post(PATH_SUBMIT_RECIPE, params);
    }

    /**
     * Signs in with a phone number (sent as "target") and password; the result is the account.
     */
    public TaskResult login(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("target", phone);
        params.put("password", password);
        return post(PATH_LOGIN, params);
    }

    /**
     * The signed-in account's data.
     */
    public TaskResult getUserInfo(String accessToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken);
        return post(PATH_USER_INFO, params);
    }

    /**
     * Posts the form to the server and reads its answer. Entries with a null value are left out.
     * Failures to reach the server come back as a result with an ERROR_* code.
     */
    public NetworkClientResult post(String path, Map<String, ?> params) {
        // UTF-8 is a charset every Java runtime must support, so this catch exists only because
        // getBytes declares the checked exception.
        try {
            return post(path, "application/x-www-form-urlencoded; charset=UTF-8", encodeForm(params).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return NetworkClientResult.fromError(ERROR_NETWORK, e.toString());
        }
    }

    /** Posts a body of the given content type (a form, or a multipart upload) and reads the answer. */
    public NetworkClientResult post(String path, String contentType, byte[] form) {
        HttpURLConnection connection = null;
        try {
            // The path is appended as-is, so it must start with "/"; a malformed result throws
            // MalformedURLException, an IOException, which becomes ERROR_NETWORK.
            URL url = new URL(ApiUrlProvider.getBaseUrl() + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Keeps answers out of any response cache, so each call reaches the server.
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", contentType);
            // Sends a Content-Length and streams the body without buffering it; the bytes written
            // below must be exactly form.length.
            connection.setFixedLengthStreamingMode(form.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form);
            } finally {
                // Closed in finally so the stream is released even when the write fails.
                out.close();
            }
            // Blocks until the status line arrives; a timeout here lands in the
            // SocketTimeoutException branch.
            int status = connection.getResponseCode();
            // For 4xx and 5xx statuses getInputStream throws, so the error stream is read instead;
            // getErrorStream returns null when there is no body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // A missing body becomes "", so fromResponse always gets a string.
            String body = in == null ? "" : readAll(in);
            return NetworkClientResult.fromResponse(status, body);
        } catch (SocketTimeoutException e) {
            return NetworkClientResult.fromError(ERROR_TIMEOUT, e.toString());
        } catch (IOException e) {
            return NetworkClientResult.fromError(ERROR_NETWORK, e.toString());
        } finally {
            // connection is still null when building the URL failed; otherwise disconnect releases
            // it on every path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds key=value pairs joined by '&' in the map's iteration order: {"a":"x
     * y","b":null,"c":1} gives "a=x+y&c=1", because URLEncoder writes a space as '+'.
     */
    private static String encodeForm(Map<String, ?> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                // The separator is added only before the second and later pairs, so the body never
                // starts with '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        // A null or empty map yields "", which post sends as a zero-length body.
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // The bytes are collected first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte chunks still decodes correctly.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            // Closed in finally, even when a read throws.
            in.close();
        }
    }
}
