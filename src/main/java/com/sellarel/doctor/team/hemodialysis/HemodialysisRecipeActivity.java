/*
 * Hosts the HD prescription form, inflated into a container, and drives it in three steps.
 * RecipeQuery.load prefills the form from the newest stored entry, chooser rows pick values from
 * string arrays, and commit builds the content JSON and uploads it through RecipeTasks. fill and
 * content mirror each other key for key, so a saved prescription reloads into the same fields.
 * When msgId is positive, the logid returned by the upload goes to submitRecipe before the screen
 * closes; otherwise the upload alone finishes it.
 */
package com.sellarel.doctor.team.hemodialysis;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.HemodialysisRecipeFragmentBinding;
import com.sellarel.doctor.radiolist.RadioListDialog;
import com.sellarel.doctor.team.extraneal.task.RecipeQuery;
import com.sellarel.doctor.team.extraneal.task.RecipeTasks;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.util.ErrorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * "血透处方": the hemodialysis (HD) prescription of one patient of a team, opened from a message
 * (msgId set), from the send-message screen or from the patient's page (msgId 0). The form starts
 * with the patient's last prescription; the history row lists the earlier ones. Committing
 * uploads it (type 2) and, from a message, sends it as the answer.
 */
public class HemodialysisRecipeActivity extends BaseActivity implements View.OnClickListener {

    /** Service type of an HD prescription in the upload. */
    public static final int RECIPE_TYPE_HD = 2;

    /**
     * Intent keys read back in onCreate; each defaults to 0 when absent.
     */
    private static final String EXTRA_MSG_ID = "msg_id";
    private static final String EXTRA_PATIENT_ID = "patient_id";
    private static final String EXTRA_SERVICE_ID = "service_id";

    /**
     * One RecipeTasks instance serves both the upload and the follow-up submit.
     */
    private final RecipeTasks tasks = new RecipeTasks();
    private int msgId;
    private int patientId;
    private int serviceId;

    /**
     * Set in onCreate before any listener can fire; every form view below is reached through it.
     */
    private HemodialysisRecipeFragmentBinding binding;

    /**
     * msgId is 0 when no message is answered.
     */
    public static void start(Context context, int msgId, int patientId, int serviceId) {
        Intent intent = new Intent(context, HemodialysisRecipeActivity.class);
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_PATIENT_ID, patientId);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hemodialysis_recipe);

        // A missing extra reads as 0, which the code treats as "no message" for msgId.
        msgId = getIntent().getIntExtra(EXTRA_MSG_ID, 0);
        patientId = getIntent().getIntExtra(EXTRA_PATIENT_ID, 0);
        serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, 0);

        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.hd_title);

        TextView info = (TextView) findViewById(R.id.tv_hd_info);
        // The info line always shows the patient and service ids, and adds the message id only
        // when a message is being answered.
        info.setText(msgId > 0
                ? getString(R.string.hd_info_message, patientId, serviceId, msgId)
                : getString(R.string.hd_info, patientId, serviceId));

        // The form layout is inflated into the hd_form container with attach set to true. It joins
        // the view tree there, and binding refers to its views.
        ViewGroup container = (ViewGroup) findViewById(R.id.hd_form);
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_hemodialysis_recipe,
                container, true);
        binding.rlHistory.setOnClickListener(this);
        binding.tvCommit.setOnClickListener(this);
        // Normal and HDF rows share the frequency and model arrays but keep separate values.
        chooser(binding.tvFrequencyNormal, R.array.records_hd_frequency);
        chooser(binding.tvModelNormal, R.array.records_hd_model);
        chooser(binding.tvAntiFreezingType, R.array.records_hd_anti_type);
        chooser(binding.tvAntiFreezingName, R.array.records_hd_anti_name);
        chooser(binding.tvVascularLocation, R.array.records_hd_vascular_location);
        chooser(binding.tvVascularType, R.array.records_hd_vascular_type);
        chooser(binding.tvFrequencyHdf, R.array.records_hd_frequency);
        chooser(binding.tvModelHdf, R.array.records_hd_model);
        binding.cbHdf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showHdf(isChecked);
            }
        });
        // The HDF rows start hidden. fill later shows them through the checkbox listener when the
        // stored prescription has hdf set to "Y".
        showHdf(false);

        RecipeQuery.load(token(), RECIPE_TYPE_HD, serviceId, patientId, new RecipeQuery.Callback() {
            @Override
            public void onRecipes(List<JSONObject> recipes) {
                // isFinishing keeps a late reply from filling a closing screen. An empty reply
                // leaves the form blank.
                if (!recipes.isEmpty() && !isFinishing()) {
                    fill(RecipeQuery.content(recipes.get(0)));
                }
            }
        });
    }

    private String token() {
        return AccountProxy.getInstance().getAccount().getAccessToken();
    }

    /** A choice row: tapping its text offers the array's entries. */
    private void chooser(final TextView view, final int arrayId) {
        ((View) view.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener sits on the row, the text view's parent, so the whole row is
                // the tap target. The current text is passed to the dialog with the array, and the
                // picked entry simply replaces the text.
                new RadioListDialog(HemodialysisRecipeActivity.this, getResources().getStringArray(arrayId),
                        view.getText().toString(), new RadioListDialog.RadioSelectListener() {
                    @Override
                    public void onSelected(String selected, int position) {
                        view.setText(selected);
                    }
                }).show();
            }
        });
    }

    private void showHdf(boolean on) {
        // GONE rather than INVISIBLE, so hidden rows take no space.
        int visibility = on ? View.VISIBLE : View.GONE;
        binding.rlFrequencyHdf.setVisibility(visibility);
        binding.rlTimeHdf.setVisibility(visibility);
        binding.rlModelHdf.setVisibility(visibility);
    }

    /**
     * Missing keys read as "", so a partial entry clears those fields instead of failing. Any hdf
     * value other than "Y" unchecks HDF.
     */
    private void fill(JSONObject c) {
        binding.tvFrequencyNormal.setText(c.optString("frequency"));
        binding.etTimeNormal.setText(c.optString("time"));
        binding.tvModelNormal.setText(c.optString("model"));
        binding.etWeightNormal.setText(c.optString("weight"));
        binding.tvAntiFreezingType.setText(c.optString("anticoagulation"));
        binding.tvAntiFreezingName.setText(c.optString("anticoagulant"));
        binding.etAntiFreezingValue.setText(c.optString("anticoagulant_dose"));
        binding.tvVascularLocation.setText(c.optString("access_site"));
        binding.tvVascularType.setText(c.optString("access_type"));
        binding.etVascularBlood.setText(c.optString("blood_flow"));
        // setChecked runs the listener set in onCreate when the state changes, so the HDF rows
        // show or hide to match.
        binding.cbHdf.setChecked("Y".equals(c.optString("hdf")));
        binding.tvFrequencyHdf.setText(c.optString("hdf_frequency"));
        binding.etTimeHdf.setText(c.optString("hdf_time"));
        binding.tvModelHdf.setText(c.optString("hdf_model"));
        binding.etRemark.setText(c.optString("remark"));
    }

    /** The prescription as JSON, with the keys fill reads. */
    private JSONObject content() throws JSONException {
        JSONObject c = new JSONObject();
        c.put("type", "hd");
        // Typed fields are trimmed. Chooser values come from fixed arrays and are stored exactly
        // as shown.
        c.put("frequency", binding.tvFrequencyNormal.getText().toString());
        c.put("time", binding.etTimeNormal.getText().toString().trim());
        c.put("model", binding.tvModelNormal.getText().toString());
        c.put("weight", binding.etWeightNormal.getText().toString().trim());
        c.put("anticoagulation", binding.tvAntiFreezingType.getText().toString());
        c.put("anticoagulant", binding.tvAntiFreezingName.getText().toString());
        c.put("anticoagulant_dose", binding.etAntiFreezingValue.getText().toString().trim());
        c.put("access_site", binding.tvVascularLocation.getText().toString());
        c.put("access_type", binding.tvVascularType.getText().toString());
        c.put("blood_flow", binding.etVascularBlood.getText().toString().trim());
        boolean hdf = binding.cbHdf.isChecked();
        // With HDF off, its three fields are stored empty even when the rows still hold values.
        // For example, choosing an HDF model and then unchecking saves hdf "N" and hdf_model "".
        c.put("hdf", hdf ? "Y" : "N");
        c.put("hdf_frequency", hdf ? binding.tvFrequencyHdf.getText().toString() : "");
        c.put("hdf_time", hdf ? binding.etTimeHdf.getText().toString().trim() : "");
        c.put("hdf_model", hdf ? binding.tvModelHdf.getText().toString() : "");
        c.put("remark", binding.etRemark.getText().toString().trim());
        return c;
    }

    @Override
    public void onClick(View v) {
        // The back button is matched by id and the form views by identity, since they belong to
        // the inflated binding.
        if (v.getId() == R.id.actionbar_left) {
            finish();
        } else if (v == binding.rlHistory) {
            HemodialysisRecipeHistoryActivity.start(this, serviceId, patientId);
        } else if (v == binding.tvCommit) {
            commit();
        }
    }

    /** Frequency and session time are needed; the rest may stay empty. */
    private void commit() {
        // Frequency is chooser text and is not trimmed. Time is typed and trimmed, so a time of
        // only spaces counts as missing.
        if (TextUtils.isEmpty(binding.tvFrequencyNormal.getText())
                || TextUtils.isEmpty(binding.etTimeNormal.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.records_hd_incomplete));
            return;
        }
        // The token is read once and reused for both requests.
        final String token = token();
        String content;
        try {
            content = content().toString();
        } catch (JSONException e) {
            return;
        }
        // The upload comes first, because the server's logid for the new entry is needed before
        // the message answer can be sent.
        tasks.uploadRecipe(this, token, RECIPE_TYPE_HD, serviceId, patientId, content, new TaskListener() {
            @Override
            public void onPostExecute(int identify, TaskResult result) {
                super.onPostExecute(identify, result);
                // Replies for a closing screen or a null result are ignored. On any error the
                // screen stays open, so the form can be committed again.
                if (isFinishing() || result == null) {
                    return;
                }
                if (result.getErrorCode() != 0) {
                    ErrorHelper.showError(HemodialysisRecipeActivity.this, result.getErrorCode());
                    return;
                }
                // With no message to answer, the flow ends here with the saved toast.
                if (msgId <= 0) {
                    ToastUtil.show(HemodialysisRecipeActivity.this, getString(R.string.records_hd_saved));
                    finish();
                    return;
                }
                // Opened from a patient's message: the new prescription answers it.
                int logId = ((NetworkResult) result).getJson().optInt("logid");
                // The logid comes from the upload reply; a missing key reads as 0. The answer
                // links the message, the patient and that entry.
                tasks.submitRecipe(token, msgId, patientId, logId, new TaskListener() {
                    @Override
                    public void onPostExecute(int identify, TaskResult sent) {
                        super.onPostExecute(identify, sent);
                        if (isFinishing() || sent == null) {
                            return;
                        }
                        // If this second step fails, the uploaded prescription stays stored. A new
                        // commit uploads another entry before trying the answer again.
                        if (sent.getErrorCode() != 0) {
                            ErrorHelper.showError(HemodialysisRecipeActivity.this, sent.getErrorCode());
                            return;
                        }
                        // The screen closes with the sent toast only after both steps succeed.
                        ToastUtil.show(HemodialysisRecipeActivity.this, getString(R.string.records_hd_sent));
                        finish();
                    }
                });
            }
        });
    }
}
