/*
 * Tracks one file's upload for a patient of a service: where the file lives locally, what it is
 * named remotely, and how far the upload has got. The state constants mark the steps, and
 * remotePath holds a value once the state is done. invalidate is the only writer of updateTime and
 * leaves state untouched, so state is moved on separately through setState.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.sellarel.framework.data.bean.Account;

/**
 * One file to upload for a patient of a team: the local file, the name it gets on the server and
 * the upload's state. UploadManager takes it, sends the file and records the result here.
 */
public class UploadEntity {

    /** Created, not yet started. */
    public static final int STATE_WAITING = -1;
    /** Being sent. */
    public static final int STATE_UPLOADING = 1;
    /** Sent; remotePath holds the server's address of the file. */
    public static final int STATE_DONE = 2;
    /** Could not be sent. */
    public static final int STATE_FAILED = 3;

    private Account belongAccount;
    private String localFilePath;
    private long localRecordId;
    private int serviceId;
    private int patientId;
    private String fileName;
    /**
     * New entries start as waiting without any setter call.
     */
    private int state = STATE_WAITING;
    private String remotePath;
    /**
     * Set only by invalidate; it stays 0 until the first call, since there is no setter.
     */
    private long updateTime;

    public Account getBelongAccount() {
        return belongAccount;
    }

    public void setBelongAccount(Account belongAccount) {
        this.belongAccount = belongAccount;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /** The local record the file belongs to, or -1 for none. */
    public long getLocalRecordId() {
        return localRecordId;
    }

    public void setLocalRecordId(long localRecordId) {
        this.localRecordId = localRecordId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Marks the entry as changed: any earlier server address is dropped and the change time is
     * taken, so the file is sent anew.
     */
    public void invalidate() {
        // State is not reset here; an entry marked done keeps STATE_DONE, now without a
        // remotePath, until setState is called.
        remotePath = null;
        // Milliseconds, unlike the epoch seconds used by the message beans.
        updateTime = System.currentTimeMillis();
    }
}
