/*
 * Carries a label and a "Y"/"N" flag as plain JSON fields. The boolean constructor, setChecked and
 * isChecked convert between the letter and a boolean, so callers need not handle the letters.
 */
package com.sellarel.doctor.team.patient.cluster.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One group of a team as seen for one patient (/doctor/memberGroup): the group's label and
 * whether the patient is in it ("Y" or "N"). A list of these, written back as JSON, sets the
 * patient's groups.
 */
public class ClusterItem implements Serializable {

    @SerializedName("label")
    private String label;

    /**
     * Kept as a string because that is its JSON form; it is null for an item read without the
     * field.
     */
    @SerializedName("checked")
    private String checked;

    public ClusterItem() {
    }

    public ClusterItem(String label, boolean checked) {
        this.label = label;
        setChecked(checked);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getChecked() {
        return checked;
    }

    public boolean isChecked() {
        // True only for exactly "Y"; null, "N" or anything else counts as unticked.
        return TextUtils.equals("Y", checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked ? "Y" : "N";
    }
}
