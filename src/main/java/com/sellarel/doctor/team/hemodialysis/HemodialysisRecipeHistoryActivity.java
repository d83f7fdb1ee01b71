/*
 * Lists a patient's earlier hemodialysis prescriptions and opens one on tap. start() passes the
 * service and patient ids as extras. onCreate reads them back and asks RecipeQuery for the
 * prescriptions of the hemodialysis recipe type. The callback replaces the shared recipes list and
 * refreshes the adapter. HistoryAdapter reads that same list for its row count and each row. A
 * tapped row hands the recipe's raw "content" string to the detail screen.
 */
package com.sellarel.doctor.team.hemodialysis;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.HemodialysisRecipeHistoryFragmentBinding;
import com.sellarel.doctor.team.extraneal.task.RecipeQuery;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's earlier hemodialysis prescriptions, newest first; a row opens the prescription.
 */
public class HemodialysisRecipeHistoryActivity extends BaseActivity {

    /**
     * Extra keys written by start() and read back in onCreate; both sides must use the same keys.
     */
    private static final String EXTRA_SERVICE_ID = "service_id";
    private static final String EXTRA_PATIENT_ID = "patient_id";

    /**
     * Shared by the query callback, which refills it, and HistoryAdapter, which reads it; the
     * adapter never holds its own copy.
     */
    private final List<JSONObject> recipes = new ArrayList<>();
    private HemodialysisRecipeHistoryFragmentBinding binding;

    public static void start(Context context, int serviceId, int patientId) {
        Intent intent = new Intent(context, HemodialysisRecipeHistoryActivity.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_PATIENT_ID, patientId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data-bound list layout is inflated into the hd_history container of this content
        // view, so setContentView must run first.
        setContentView(R.layout.activity_hemodialysis_recipe_history);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.binding_hd_history);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_hemodialysis_recipe_history,
                (ViewGroup) findViewById(R.id.hd_history), true);
        binding.rcHistory.setLayoutManager(new LinearLayoutManager(this));
        binding.rcHistory.setAdapter(new HistoryAdapter());
        // Hidden until an answer arrives, so "empty" is not shown while the query is still
        // running.
        binding.llEmptyHint.setVisibility(View.GONE);

        // A missing extra reads as 0 for either id.
        RecipeQuery.load(AccountProxy.getInstance().getAccount().getAccessToken(),
                HemodialysisRecipeActivity.RECIPE_TYPE_HD, getIntent().getIntExtra(EXTRA_SERVICE_ID, 0),
                getIntent().getIntExtra(EXTRA_PATIENT_ID, 0), new RecipeQuery.Callback() {
                    @Override
                    public void onRecipes(List<JSONObject> list) {
                        // Clearing before adding makes a repeated callback replace the rows rather
                        // than append to them.
                        recipes.clear();
                        recipes.addAll(list);
                        binding.llEmptyHint.setVisibility(recipes.isEmpty() ? View.VISIBLE : View.GONE);
                        binding.rcHistory.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; rows are
            // looked up by id at bind time instead of being held in fields.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hd_history, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener below can capture the recipe of this position.
            final JSONObject recipe = recipes.get(position);
            JSONObject content = RecipeQuery.content(recipe);
            ((TextView) holder.itemView.findViewById(R.id.tv_hd_history_time)).setText(
                    DateFormat.format("yyyy-MM-dd HH:mm", recipe.optLong("time") * 1000));
            ((TextView) holder.itemView.findViewById(R.id.tv_hd_history_summary)).setText(
                    getString(R.string.records_hd_summary, content.optString("frequency"), content.optString("time")));
            // The listener is set again on every bind, so a recycled row opens the recipe it now
            // shows, not the one it first showed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HemodialysisRecipeHistoryDetailActivity.start(HemodialysisRecipeHistoryActivity.this,
                            recipe.optString("content"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return recipes.size();
        }
    }
}
