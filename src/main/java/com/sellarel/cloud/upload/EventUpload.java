/*
 * Carries the outcome of one upload from UploadManager's worker thread to EventBus subscribers as
 * plain public fields.
 */
package com.sellarel.cloud.upload;

import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

/**
 * Posted on the EventBus when an upload started with UploadManager ends. uploadState is
 * UploadEntity.STATE_DONE (2) when the file is on the server, remotePath then being its address
 * there; UploadEntity.STATE_FAILED otherwise. fileName is the name the upload was started with, so
 * that a screen can tell its own upload from others.
 */
public class EventUpload {

    public int uploadState;

    public String remotePath;

    public String fileName;

    /** The server's or the connection's message when the upload failed. */
    public String errorMessage;

    /**
     * Copies the entity's state, remote path and file name at the moment of the call, so it must
     * be called after the final state has been set; UploadManager passes a null message on
     * success.
     */
    public static EventUpload of(UploadEntity entity, String errorMessage) {
        EventUpload event = new EventUpload();
        event.uploadState = entity.getState();
        event.remotePath = entity.getRemotePath();
        event.fileName = entity.getFileName();
        event.errorMessage = errorMessage;
        return event;
    }
}
