/*
 * Queues uploads on one background thread. startUpload marks the entity as uploading and queues
 * it. The worker calls UpLoadHelper, reads the server address from the JSON reply, records done or
 * failed on the entity, and posts the resulting EventUpload on the default EventBus.
 */
package com.sellarel.cloud.upload;

import android.util.Log;

import com.sellarel.framework.network.NetworkClientResult;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs uploads one after another on a background thread. Each one ends with an EventUpload on the
 * EventBus: state done with the file's server address, or failed.
 */
public class UploadManager {

    private static final String TAG = "UploadManager";

    /**
     * A single thread runs the uploads one at a time, in the order startUpload was called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private UploadManager() {
    }

    public static void startUpload(final UploadEntity entity) {
        if (entity == null) {
            return;
        }
        // The state is set on the caller's thread before queueing, so the entity already reads as
        // uploading while it waits its turn.
        entity.setState(UploadEntity.STATE_UPLOADING);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The event is posted from the worker thread; subscribers that update views need a
                // main-thread delivery mode.
                EventBus.getDefault().post(upload(entity));
            }
        });
    }

    /**
     * Sends the file and records the result in the entity. The server address is the file's "url",
     * or its "key" when the server gives no address.
     */
    static EventUpload upload(UploadEntity entity) {
        NetworkClientResult result = UpLoadHelper.upload(entity);
        String remotePath = null;
        // The JSON is read only when the error code is 0.
        if (result.getErrorCode() == 0) {
            JSONObject json = result.getJson();
            if (json != null) {
                remotePath = json.optString("url", null);
                // An empty "url" counts as missing, so "key" is tried next.
                if (remotePath == null || remotePath.length() == 0) {
                    remotePath = json.optString("key", null);
                }
            }
        }
        // Success requires a non-empty address; a reply with code 0 but neither url nor key is
        // treated as failed, with the result's message.
        if (remotePath != null && remotePath.length() > 0) {
            entity.setRemotePath(remotePath);
            entity.setState(UploadEntity.STATE_DONE);
            return EventUpload.of(entity, null);
        }
        Log.w(TAG, "upload of " + entity.getFileName() + " failed: " + result.getErrorCode() + " "
                + result.getErrorMessage());
        entity.setState(UploadEntity.STATE_FAILED);
        return EventUpload.of(entity, result.getErrorMessage());
    }
}
