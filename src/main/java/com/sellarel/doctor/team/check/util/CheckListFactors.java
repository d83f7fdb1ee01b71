/*
 * Turns one lab check's fields into a CheckListFactor, then turns a list of factors into the JSON
 * array that MeasureDataUploader sends as measure type "check". The two methods are used in that
 * order, with the caller setting the value type in between.
 */
package com.sellarel.doctor.team.check.util;

import com.sellarel.framework.util.DateUtil;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.util.UidGenerator;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds CheckListFactor records from what the doctor enters for a lab check.
 */
public final class CheckListFactors {

    private CheckListFactors() {
    }

    /**
     * The values go into the factor's JSON as hospital, item, result and ref; the date becomes the
     * value date (yyyyMMddHHmmss) and the measure id is generated from the current time. The
     * caller sets the check type.
     */
    public static CheckListFactor create(String hospital, String item, String result, String ref, Date time) {
        CheckListFactor factor = new CheckListFactor();
        // The id comes from the current time in milliseconds, so two factors created in the same
        // millisecond may get the same id.
        factor.setMeasureUID(UidGenerator.generate(Long.valueOf(System.currentTimeMillis())));
        // A null time falls back to now, so the factor always has a value date.
        Date date = time == null ? new Date() : time;
        factor.setValueDate(DateUtil.format(date.getTime(), "yyyyMMddHHmmss"));
        JSONObject values = new JSONObject();
        try {
            // With org.json, a null value removes the key rather than storing it; the form passes
            // trimmed strings, so all four keys are present, possibly empty.
            values.put("hospital", hospital);
            values.put("item", item);
            values.put("result", result);
            values.put("ref", ref);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        factor.setValueJson(values.toString());
        return factor;
    }

    /**
     * The JSON array uploaded with measure type "check", one object per factor, in the form the
     * check page's photo upload uses.
     */
    public static String toUploadJson(List<CheckListFactor> factors) {
        JSONArray array = new JSONArray();
        try {
            for (CheckListFactor factor : factors) {
                JSONObject o = new JSONObject();
                o.put("measureuid", factor.getMeasureUID());
                o.put("value_date", factor.getValueDate());
                o.put("value_type", factor.getValueType());
                o.put("upload_file", factor.getUploadFile());
                o.put("value_file", factor.getUploadFile());
                // values is the factor's JSON text stored as a string, so the server receives it
                // escaped inside the object rather than as a nested object.
                o.put("values", factor.getValueJson());
                array.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
