/*
 * Holds the input fields of one inputs layout and switches which of its three groups is visible.
 * save turns the typed values of one type into a single measure record: it checks the values,
 * builds the record JSON, then uploads through MeasureDataUploader. The saving flag, shared with
 * the upload callback, stops a second save from starting until the first one answers, and clear
 * empties the fields after a successful save.
 */
package com.sellarel.cloud.measure;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.util.UidGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The typed readings (layout view_detect_inputs), in place of the measuring devices this machine
 * lacks: blood pressure (type "bp"), blood sugar ("bs") or weight ("weight"). Shows the inputs of
 * one type and uploads what is typed as a measure record of a person (MeasureDataUploader).
 */
public class ReadingInputs {

    private final View bpLayout;
    private final View bsLayout;
    private final View weightLayout;
    private final EditText sbpInput;
    private final EditText dbpInput;
    private final EditText pulseInput;
    private final EditText sugarInput;
    private final EditText weightInput;
    /**
     * True while an upload is under way: set just before the upload starts and reset in its
     * callback.
     */
    private boolean saving;

    public ReadingInputs(View root) {
        bpLayout = root.findViewById(R.id.ll_detect_bp);
        bsLayout = root.findViewById(R.id.ll_detect_bs);
        weightLayout = root.findViewById(R.id.ll_detect_weight);
        sbpInput = (EditText) root.findViewById(R.id.et_detect_sbp);
        dbpInput = (EditText) root.findViewById(R.id.et_detect_dbp);
        pulseInput = (EditText) root.findViewById(R.id.et_detect_pulse);
        sugarInput = (EditText) root.findViewById(R.id.et_detect_sugar);
        weightInput = (EditText) root.findViewById(R.id.et_detect_weight);
    }

    /** Shows the inputs of the type, hides the others. */
    public void show(String type) {
        bpLayout.setVisibility("bp".equals(type) ? View.VISIBLE : View.GONE);
        bsLayout.setVisibility("bs".equals(type) ? View.VISIBLE : View.GONE);
        weightLayout.setVisibility("weight".equals(type) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads a field as a number. "72" gives 72.0, " 5.6 " gives 5.6 after trimming, and an empty
     * field or "abc" gives null, so callers test a single null for both missing and malformed
     * input.
     */
    private static Double number(EditText input) {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return null;
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Uploads the typed reading of the type as a record of the person (patientId; serviceId the
     * team, 0 for none). A wrong value is told in a toast and nothing is sent; once uploaded, the
     * toast says so and the inputs are cleared.
     */
    public void save(final Activity activity, String type, int patientId, int serviceId) {
        // A tap while an upload is running is ignored, with no message.
        if (saving) return;
        JSONObject values = new JSONObject();
        try {
            if ("bp".equals(type)) {
                Double sbp = number(sbpInput);
                Double dbp = number(dbpInput);
                Double pulse = number(pulseInput);
                // Both pressures are required, and systolic must be strictly higher than
                // diastolic: 120 over 80 passes, while 80 over 120 or 100 over 100 is refused.
                // Pulse is optional and is not range-checked.
                if (sbp == null || dbp == null || sbp <= dbp) {
                    ToastUtil.show(activity, activity.getString(R.string.detect_bp_invalid));
                    return;
                }
                values.put("sbp", sbp);
                values.put("dbp", dbp);
                if (pulse != null) values.put("pulse", pulse);
            } else if ("bs".equals(type)) {
                Double sugar = number(sugarInput);
                // Zero and negative values are refused; there is no upper limit.
                if (sugar == null || sugar <= 0) {
                    ToastUtil.show(activity, activity.getString(R.string.detect_value_invalid));
                    return;
                }
                values.put("value", sugar);
            } else {
                Double weight = number(weightInput);
                if (weight == null || weight <= 0) {
                    ToastUtil.show(activity, activity.getString(R.string.detect_value_invalid));
                    return;
                }
                values.put("weight", weight);
            }
        } catch (JSONException e) {
            return;
        }

        String json;
        try {
            JSONObject record = new JSONObject();
            // The uid is derived from the current time in milliseconds.
            record.put("measureuid", UidGenerator.generate(Long.valueOf(System.currentTimeMillis())));
            // Local time as 14 digits, from the year down to the second.
            record.put("value_date", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
            record.put("value_type", type);
            // values goes in as a string that holds the JSON object, not as a nested object.
            record.put("values", values.toString());
            // The single record is wrapped in an array, because the upload takes a JSON array.
            json = new JSONArray().put(record).toString();
        } catch (JSONException e) {
            return;
        }

        // The flag is set only after every check has passed, so a refused value never blocks later
        // saves. A signed-in account is required, since the token is read from the current account
        // without a null check.
        saving = true;
        MeasureDataUploader.upload(activity, AccountProxy.getInstance().getCurrentAccount().getAccessToken(),
                type, patientId, serviceId, json, new TaskCallback() {
                    @Override
                    public void onComplete(int code, Object data) {
                        // Reset before the finishing check, so the flag clears even when the
                        // screen is closing.
                        saving = false;
                        if (activity.isFinishing()) return;
                        // On failure the fields keep their values for another try; the uploader
                        // has already shown the error.
                        if (code == 0) {
                            ToastUtil.show(activity, activity.getString(R.string.detect_saved));
                            clear();
                        }
                    }
                });
    }

    private void clear() {
        sbpInput.setText("");
        dbpInput.setText("");
        pulseInput.setText("");
        sugarInput.setText("");
        weightInput.setText("");
    }
}
