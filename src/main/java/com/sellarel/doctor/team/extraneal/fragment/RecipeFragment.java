/*
 * Edits and uploads one patient's PD prescription. The items list is the single store of rows:
 * RecipeAdapter receives the same instance, the count field resizes it in place through
 * onCountChanged, and loadRecipe replaces its contents with the last saved recipe. The total is
 * recomputed from items each time showTotal runs. submit checks the rows, uploads buildContent's
 * JSON through RecipeTasks, and onUploaded then either sends the recipe as the answer to msgId or
 * simply closes the screen.
 */
package com.sellarel.doctor.team.extraneal.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ExtranealRecipeFragmentBinding;
import com.sellarel.doctor.team.extraneal.adapter.RecipeAdapter;
import com.sellarel.doctor.team.extraneal.task.RecipeQuery;
import com.sellarel.doctor.team.extraneal.task.RecipeTasks;
import com.sellarel.doctor.team.extraneal.util.FluidUtil;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.util.ErrorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Peritoneal-dialysis (PD) prescription for one patient: the number of exchanges a day, one row
 * per bag (fluid, infused volume, dwell time), whether the last bag stays in overnight, and the
 * total infused volume. The action bar's right text uploads it; when the screen was opened from a
 * message, the uploaded recipe is then sent as the answer to that message.
 */
public class RecipeFragment extends BaseFragment implements View.OnClickListener,
        RecipeAdapter.OnDataChangedListener {

    /** Service type of a PD prescription in the upload. */
    public static final int RECIPE_TYPE_PD = 1;

    /** Upper bound of exchanges a day. */
    private static final int MAX_EXCHANGES = 10;

    private ExtranealRecipeFragmentBinding binding;
    private RecipeAdapter adapter;
    /**
     * Final and only mutated in place (clear, add, remove), so the adapter, the total and
     * buildContent always read the same rows.
     */
    private final List<RecipeAdapter.RecipeItem> items = new ArrayList<>();
    private final RecipeTasks tasks = new RecipeTasks();

    /**
     * Taken from the fragment arguments; each stays 0 when there are none.
     */
    private int msgId;
    private int serviceId;
    private int patientId;

    /**
     * These argument keys must match the ones onCreateView reads.
     */
    public static RecipeFragment newInstance(int msgId, int serviceId, int patientId) {
        RecipeFragment fragment = new RecipeFragment();
        Bundle args = new Bundle();
        args.putInt("msg_id", msgId);
        args.putInt("service_id", serviceId);
        args.putInt("patient_id", patientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ExtranealRecipeFragmentBinding.bind(
                inflater.inflate(R.layout.fragment_extraneal_recipe, container, false), null);
        Bundle args = getArguments();
        if (args != null) {
            msgId = args.getInt("msg_id");
            serviceId = args.getInt("service_id");
            patientId = args.getInt("patient_id");
        }
        // The action bar views belong to the host activity, which already has its layout by the
        // time onCreateView runs.
        setupActionBar();

        // Passing this as the listener lets a row edit reach onDataChanged, which refreshes the
        // total.
        adapter = new RecipeAdapter(items, this);
        binding.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvList.setAdapter(adapter);

        binding.etCountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke. Each non-empty value resizes the rows at once.
                onCountChanged(s.toString().trim());
            }
        });
        // A tap outside the fields commits the value being edited and closes the keyboard.
        binding.vTouch.setOnClickListener(this);
        // Shows 0 until rows exist, because items starts empty.
        showTotal();
        loadRecipe();
        return binding.getRoot();
    }

    /** Fills the form with the patient's last prescription, if there is one. */
    private void loadRecipe() {
        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        RecipeQuery.load(token, RECIPE_TYPE_PD, serviceId, patientId, new RecipeQuery.Callback() {
            @Override
            public void onRecipes(List<JSONObject> recipes) {
                // With no saved recipe the empty form stays as it is.
                if (recipes.isEmpty() || binding == null) {
                    return;
                }
                // Only the first recipe returned is used.
                JSONObject content = RecipeQuery.content(recipes.get(0));
                JSONArray rows = content.optJSONArray("items");
                items.clear();
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    // A missing "bag" falls back to its position plus one, a missing volume to 0
                    // and a missing dwell to "0.0".
                    items.add(new RecipeAdapter.RecipeItem(row.optInt("bag", i + 1), row.optString("fluid"),
                            row.optInt("volume"), row.optString("dwell", "0.0")));
                }
                // Setting the text fires the TextWatcher. onCountChanged then gets exactly
                // items.size(): for 3 loaded rows it gets "3" and neither adds nor removes any.
                binding.etCountValue.setText(String.valueOf(items.size()));
                // Only "Y" checks the box; any other value or a missing one unchecks it.
                binding.cbRetention.setChecked("Y".equals(content.optString("retention")));
                adapter.setItems(items);
                // Refreshed here because the rows were replaced directly, not through an adapter
                // edit.
                showTotal();
            }
        });
    }

    @Override
    protected void setupActionBar() {
        // This fragment becomes the click listener for both the back button and the submit text of
        // the host's action bar.
        TextView title = (TextView) getActivity().findViewById(R.id.actionbar_title);
        title.setText(R.string.pd_recipe_title);
        ImageButton left = (ImageButton) getActivity().findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        TextView right = (TextView) getActivity().findViewById(R.id.actionbar_right_text);
        right.setText(R.string.pd_submit);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    /**
     * Keeps one row per exchange: rows already edited stay, missing rows are added with the first
     * fluid and no volume or dwell time, extra rows are dropped.
     */
    private void onCountChanged(String text) {
        // An empty field is a number being retyped; the rows stay until a count is entered.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int count = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Non-numeric text or a number beyond int range gives 0, which removes every row.
                // For example, "1a" leaves no rows.
                count = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        // Values above 10 are capped after a toast, so "12" yields 10 rows.
        if (count > MAX_EXCHANGES) {
            ToastUtil.show(getContext(), getString(R.string.pd_count_range, MAX_EXCHANGES));
            count = MAX_EXCHANGES;
        }
        // A parsed negative such as "-3" counts as 0.
        if (count < 0) {
            count = 0;
        }
        // New rows take the first fluid FluidUtil offers, or "" when it offers none.
        String firstFluid = FluidUtil.getFluids().length > 0 ? FluidUtil.getFluids()[0] : "";
        // Rows go from the end, so rows already edited at the top survive. Shrinking 4 rows to 2
        // drops bags 3 and 4.
        while (items.size() > count) {
            items.remove(items.size() - 1);
        }
        while (items.size() < count) {
            // New rows are numbered by their position. Growing 2 rows to 4 adds bags 3 and 4 with
            // volume 0 and dwell "0.0".
            items.add(new RecipeAdapter.RecipeItem(items.size() + 1, firstFluid, 0, "0.0"));
        }
        adapter.setItems(items);
    }

    @Override
    public void onDataChanged() {
        // Called by the adapter after a row edit, so the total follows each change.
        showTotal();
    }

    /**
     * Sum of the row volumes in ml. For example, rows of 2000 and 1500 give 3500.
     */
    private int totalVolume() {
        int total = 0;
        for (RecipeAdapter.RecipeItem item : items) {
            total += item.volume;
        }
        return total;
    }

    private void showTotal() {
        binding.tvTotalInject.setText(String.valueOf(totalVolume()));
    }

    @Override
    public void onClick(View v) {
        // The action bar views are matched by id, while vTouch is compared by identity with the
        // binding's view.
        int id = v.getId();
        if (id == R.id.actionbar_left) {
            getActivity().finish();
        } else if (id == R.id.actionbar_right_text) {
            submit();
        } else if (v == binding.vTouch) {
            binding.rvList.requestFocus();
            hideKeyboard();
        }
    }

    /**
     * Every row needs a volume and a dwell time; the adapter has already stored 0 for values
     * outside their ranges.
     */
    private void submit() {
        // Takes the focus from the field being edited, so its value is stored first.
        binding.rvList.requestFocus();
        hideKeyboard();
        // With no rows a toast is shown and nothing is uploaded.
        if (items.isEmpty()) {
            ToastUtil.show(getContext(), R.string.pd_count_empty);
            return;
        }
        // Stops at the first row that fails and names its bag number. A dwell time that cannot be
        // parsed, including null, counts as 0, so the default "0.0" always fails.
        for (RecipeAdapter.RecipeItem item : items) {
            double dwell = 0;
            try {
                dwell = Double.parseDouble(item.dwellTime);
            } catch (Exception e) {
                dwell = 0;
            }
            if (item.volume <= 0 || dwell <= 0) {
                ToastUtil.show(getContext(), getString(R.string.pd_item_incomplete, item.bagCount));
                return;
            }
        }
        // Final so the listener can hand the same token to onUploaded for the follow-up request.
        final String token = AccountProxy.getInstance().getAccount().getAccessToken();
        // buildContent runs here, so the upload holds the rows as they stand at submit time.
        tasks.uploadRecipe(getContext(), token, RECIPE_TYPE_PD, serviceId, patientId, buildContent(),
                new TaskListener() {
                    @Override
                    public void onPostExecute(int identify, TaskResult result) {
                        super.onPostExecute(identify, result);
                        onUploaded(token, result);
                    }
                });
    }

    private void onUploaded(String token, TaskResult result) {
        // Does nothing once the fragment has left its activity or when there is no result.
        if (getActivity() == null || result == null) {
            return;
        }
        // A non-zero error code shows the error and keeps the screen open, so the user can submit
        // again.
        if (result.getErrorCode() != 0) {
            ErrorHelper.showError(getContext(), result.getErrorCode());
            return;
        }
        // Opened from a patient's message: the new recipe answers that message.
        if (msgId > 0) {
            // The upload's "logid" links the stored recipe to the answer. It stays 0 when the
            // result is not a NetworkResult or the field is missing.
            int logId = 0;
            if (result instanceof NetworkResult) {
                logId = ((NetworkResult) result).getJson().optInt("logid");
            }
            tasks.submitRecipe(token, msgId, patientId, logId, new TaskListener() {
                @Override
                public void onPostExecute(int identify, TaskResult submitResult) {
                    super.onPostExecute(identify, submitResult);
                    // The same guards as for the upload apply to the answer request.
                    if (getActivity() == null || submitResult == null) {
                        return;
                    }
                    if (submitResult.getErrorCode() != 0) {
                        ErrorHelper.showError(getContext(), submitResult.getErrorCode());
                        return;
                    }
                    ToastUtil.show(getContext(), R.string.pd_recipe_sent);
                    getActivity().finish();
                }
            });
        } else {
            // Without a message to answer, a successful upload closes the screen at once.
            ToastUtil.show(getContext(), R.string.pd_recipe_saved);
            getActivity().finish();
        }
    }

    /**
     * The recipe as JSON: {"type", "count", "retention" (Y/N), "total" (ml), "items": [{"bag",
     * "fluid", "volume" (ml), "dwell" (h)}]}.
     */
    private String buildContent() {
        JSONObject content = new JSONObject();
        try {
            // JSONObject.put declares JSONException, hence the catch. If it is ever thrown, the
            // object built so far is still returned.
            content.put("type", "pd");
            content.put("count", items.size());
            content.put("retention", binding.cbRetention.isChecked() ? "Y" : "N");
            // The total is recomputed from the rows, so it always equals the sum of the "volume"
            // values sent with it.
            content.put("total", totalVolume());
            JSONArray array = new JSONArray();
            for (RecipeAdapter.RecipeItem item : items) {
                JSONObject row = new JSONObject();
                row.put("bag", item.bagCount);
                row.put("fluid", item.fluidType);
                row.put("volume", item.volume);
                // The dwell time is sent as the stored text, such as "4.5", not as a number.
                row.put("dwell", item.dwellTime);
                array.put(row);
            }
            content.put("items", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
