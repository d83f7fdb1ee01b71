/*
 * Parses the health profile's questions from the server's JSON and keeps each one's answer, with
 * its choices or its numeric range, for the questionnaire screens. parseList builds one instance
 * per JSON object. Choice values and their labels arrive as comma-separated texts and are split
 * into two arrays matched by index; getValueDescription uses them to turn a stored value into its
 * label. Only the answer has a setter, so it is the one field that changes after parsing.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.text.TextUtils;

import com.sellarel.framework.result.JsonTaskResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of the health profile: its key ("sick_..."), the user's answer (value), how it is
 * asked (showType: 4097 number, 4098 number picker, 4099 date, 4100 / 4101 choice), and for
 * choices the values with their labels; for numbers unit and range.
 */
public class QAHealth implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Key of the birthday question. */
    public static final String KEY_enum_birthday = "birthday";

    private String profileidKey;
    private String profileidValue;
    private String profileidDescription;
    private String title;
    private int showType;
    /**
     * Empty rather than null, so getValueDescription can loop over an instance that was not built
     * by parseList.
     */
    private String[] choiceItem = new String[0];
    private String[] choiceItemDescription = new String[0];
    private String numUnit;
    private float numMin;
    private float numMax;

    /** The questions of the server's "profiles" array. */
    public static List<QAHealth> parseList(JSONArray array) {
        List<QAHealth> list = new ArrayList<>();
        // A null array gives an empty list rather than an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (o == null) {
                continue;
            }
            QAHealth q = new QAHealth();
            q.profileidKey = o.optString("profileid_key", null);
            // isNull is checked first so an unanswered question (a JSON null) stays Java null
            // instead of becoming the text optString would return for it.
            q.profileidValue = o.isNull("profileid_value") ? null : o.optString("profileid_value", null);
            q.profileidDescription = o.optString("profileid_description", null);
            q.title = o.optString("title", null);
            q.showType = o.optInt("show_type");
            // optString gives "" for a missing key, which split turns into an empty array. "1,2,3"
            // becomes {"1","2","3"}; trailing empty parts are dropped by String.split, so "1,2,"
            // gives {"1","2"}.
            q.choiceItem = split(o.optString("choice_item"));
            q.choiceItemDescription = split(o.optString("choice_item_description"));
            q.numUnit = o.optString("num_unit", null);
            // A missing bound becomes 0, so a question without a range reads as 0 to 0.
            q.numMin = (float) o.optDouble("num_min", 0);
            q.numMax = (float) o.optDouble("num_max", 0);
            list.add(q);
        }
        return list;
    }

    /** The questions of a questionnaire request's result. */
    public static List<QAHealth> createQAHealthList(JsonTaskResult result) {
        // When the result has no "profiles" array, optJSONArray returns null and the list comes
        // back empty.
        return parseList(result.getJsonObject().optJSONArray("profiles"));
    }

    private static String[] split(String text) {
        return TextUtils.isEmpty(text) ? new String[0] : text.split(",");
    }

    /** The label of the chosen value, or the value itself when it is no choice. */
    public String getValueDescription() {
        // The loop stops at the shorter array. With choices {"1","2"}, labels {"Yes","No"} and
        // value "2", it returns "No". A null value matches nothing and is returned as null.
        for (int i = 0; i < choiceItem.length && i < choiceItemDescription.length; i++) {
            if (choiceItem[i].equals(profileidValue)) {
                return choiceItemDescription[i];
            }
        }
        return profileidValue;
    }

    public String getProfileidKey() { return profileidKey; }
    public String getProfileidValue() { return profileidValue; }
    public void setProfileidValue(String profileidValue) { this.profileidValue = profileidValue; }
    public String getProfileidDescription() { return profileidDescription; }
    public String getTitle() { return title; }
    public int getShowType() { return showType; }
    public String[] getChoiceItem() { return choiceItem; }
    public String[] getChoiceItemDescription() { return choiceItemDescription; }
    public String getNumUnit() { return numUnit; }
    public float getNumMin() { return numMin; }
    public float getNumMax() { return numMax; }
}
