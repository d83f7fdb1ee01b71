/*
 * Serializable description of one task with plain accessors and two derived reads: isFinished
 * compares progress with progressTotal, and getIconResourceId looks up a drawable named after the
 * subType at run time, falling back to the common icon.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.content.Context;

import com.sellarel.doctor.R;

import java.io.Serializable;

/**
 * One of the day's tasks: its kind (type "record", "precheck", "vaccine", "education", "ms",
 * "webview", "open", "ask", "pregend" and a subType such as the measurement module), its page,
 * and how far it is done.
 */
public class Assignment implements Serializable {

    /**
     * Kept fixed so that serialized copies stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String type;
    private String subType;
    private String url;
    private String tip;
    private int progress;
    private int progressTotal;
    private int prior;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getSubType() { return subType; }
    public void setSubType(String subType) { this.subType = subType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getProgressTotal() { return progressTotal; }
    public void setProgressTotal(int progressTotal) { this.progressTotal = progressTotal; }
    public int getPrior() { return prior; }
    public void setPrior(int prior) { this.prior = prior; }

    /** Done when every part of it is done. */
    public boolean isFinished() {
        // A total of 0 never counts as done; 3 of 3 and 4 of 3 both do.
        return progressTotal > 0 && progress >= progressTotal;
    }

    /** The row icon: drawable "task_icon_" + subType when the app has one, else the common task icon. */
    public int getIconResourceId(Context context) {
        // A null subType skips the lookup; otherwise it is lower-cased first, so "Weight" looks
        // for task_icon_weight, and getIdentifier returns 0 when no such drawable exists.
        int id = subType == null ? 0 : context.getResources().getIdentifier("task_icon_" + subType.toLowerCase(),
                "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.task_icon;
    }
}
