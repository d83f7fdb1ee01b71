/*
 * Serializable carrier of one check record's five text fields with plain accessors; nothing here
 * checks the date pattern or the JSON, so the code that fills a record must keep those formats.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import java.io.Serializable;

/**
 * One lab check record as it is uploaded with measure type "check": its unique measure id, the
 * check date (yyyyMMddHHmmss), the check type, an optional photo of the sheet (remote path) and
 * the entered values as JSON text.
 */
public class CheckListFactor implements Serializable {

    /**
     * Set by the caller; this class neither creates nor checks it.
     */
    private String measureUID;
    private String valueDate;
    private String valueType;
    private String uploadFile;
    /**
     * Kept as text and not parsed here, so a malformed value shows up only where it is read.
     */
    private String valueJson;

    public String getMeasureUID() {
        return measureUID;
    }

    public void setMeasureUID(String measureUID) {
        this.measureUID = measureUID;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public String getValueJson() {
        return valueJson;
    }

    public void setValueJson(String valueJson) {
        this.valueJson = valueJson;
    }
}
