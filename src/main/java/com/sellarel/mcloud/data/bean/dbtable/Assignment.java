package com.sellarel.mcloud.data.bean.dbtable;

import java.io.Serializable;

/**
 * One of the day's tasks: its kind (type "record", "precheck", "vaccine", "education", "ms",
 * "webview", "open", "ask", "pregend" and a subType such as the measurement module), its page,
 * and how far it is done.
 */
public class Assignment implements Serializable {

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
        return progressTotal > 0 && progress >= progressTotal;
    }
}
