/*
 * Fetches a service's image. request calls NetworkClient.getServiceImage, and on a zero error code
 * decodes the base64 "image" field into a Bitmap held on the task. Callers read that bitmap
 * through getBitmap after the task has run, while the returned result still carries the raw
 * response.
 */
package com.sellarel.doctor.task;

import android.graphics.Bitmap;
import android.util.Base64;

import com.sellarel.base.network.NetworkClient;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.TaskResult;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceImageTask extends BaseTask {

    private Map<String, Object> params = new HashMap<>();
    private Bitmap bitmap;

    public ServiceImageTask(String accessToken, int serviceID) {
        super(0);
        params.put("access_token", accessToken);
        params.put("serviceid", serviceID);

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected TaskResult request(Void... arg0) {
        // The cast assumes getServiceImage returns a NetworkResult, which is needed to read the
        // error code and the JSON.
        NetworkResult result = (NetworkResult) NetworkClient.getInstance().getServiceImage(params);
        if (result.getErrorCode() == 0) {
            JSONObject json = result.getResponseResult();
            // A missing or JSON-null image leaves bitmap unchanged, which is null unless setBitmap
            // was called earlier.
            if (json.has("image") && !json.isNull("image")) {
                try {
                    byte[] bits = Base64.decode(json.getString("image"), Base64.DEFAULT);
                    InputStream is = new ByteArrayInputStream(bits);
                    setBitmap(BackwardSupportUtil.BitmapFactory.decodeStream(is));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
