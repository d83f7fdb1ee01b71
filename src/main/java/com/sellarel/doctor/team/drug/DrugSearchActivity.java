/*
 * Lets the user find a medicine and hand it back to the caller as an activity result. onCreate
 * reads the ids and token from the launch intent, wires the list, the search field and the
 * buttons, and then passes the whole intent to the presenter. The presenter calls back showDrugs,
 * showSearchResults or showSearchHistory. All three share the one RecyclerView rlvSearch and each
 * swaps in its own adapter before setting data, so the callback that ran last decides what the
 * list shows. Every path that ends with a choice goes through pick, which sets RESULT_OK with a
 * DrugBean and finishes.
 */
package com.sellarel.doctor.team.drug;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.DrugBean;
import com.sellarel.doctor.binding.ActivityDrugSearchBinding;
import com.sellarel.doctor.team.drug.adapter.SearchDrugAdapter;
import com.sellarel.doctor.team.drug.adapter.SearchHistoryAdapter;
import com.sellarel.doctor.team.drug.bean.BarCodeState;
import com.sellarel.doctor.team.drug.persenter.DrugSearchPresenter;
import com.sellarel.doctor.team.drug.persenter.contract.DrugContract;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.List;

/**
 * Drug search (ActivityDrugSearchBinding, DrugSearchPresenter): the search history, the medicines
 * matching a name, or those of a scanned barcode (extra "BarCodeState"). Picking one returns it as
 * EXTRA_DRUG; "add" returns a medicine named by the typed text when the table has none.
 */
public class DrugSearchActivity extends BaseActivity implements DrugContract.View {

    /**
     * Public because the caller reads the chosen DrugBean from the result intent under this key;
     * the other keys are written only by intent() and read only in onCreate.
     */
    public static final String EXTRA_DRUG = "drug";
    private static final String EXTRA_SYNC_ID = "syncid";
    private static final String EXTRA_SERVICE_ID = "serviceid";
    private static final String EXTRA_TOKEN = "token";

    private ActivityDrugSearchBinding binding;
    private DrugSearchPresenter presenter;
    /**
     * Both adapters live as long as the activity and are swapped on rlvSearch rather than
     * recreated, so each keeps its click listener from onCreate.
     */
    private SearchDrugAdapter drugAdapter = new SearchDrugAdapter();
    private SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter();
    /**
     * Read once in onCreate; each is 0 when the caller left the extra out, and token is then null.
     */
    private int syncId;
    private int serviceId;
    private String token;

    /**
     * The barcode state goes in under the literal key "BarCodeState" and may be null; the activity
     * never reads it itself, and it reaches the presenter only through handleIntent(getIntent()).
     */
    public static Intent intent(Context context, int syncId, int serviceId, String token, BarCodeState state) {
        Intent intent = new Intent(context, DrugSearchActivity.class);
        intent.putExtra(EXTRA_SYNC_ID, syncId);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra("BarCodeState", state);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncId = getIntent().getIntExtra(EXTRA_SYNC_ID, 0);
        serviceId = getIntent().getIntExtra(EXTRA_SERVICE_ID, 0);
        token = getIntent().getStringExtra(EXTRA_TOKEN);
        // The binding must exist before any listener below is set, since every listener reaches
        // its views through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_drug_search);
        binding.rlvSearch.setLayoutManager(new LinearLayoutManager(this));
        drugAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes whatever list drugAdapter holds at the moment of the tap,
                // which is the last list given to showSearchResults.
                pick(drugAdapter.getData().get(position));
            }
        });
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A history keyword is put into the field and then searched, so it goes through
                // the same trimming and empty check as typed text.
                binding.etSearch.setText(historyAdapter.getData().get(position));
                search();
            }
        });
        binding.etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves its default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // One listener serves four views and tells them apart by identity against the binding's
        // fields.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == binding.tvAction) {
                    search();
                } else if (v == binding.ivDel) {
                    binding.etSearch.setText("");
                } else if (v == binding.tvDismiss) {
                    finish();
                } else if (v == binding.tvAdd) {
                    addUnlisted();
                }
            }
        };
        binding.tvAction.setOnClickListener(clicks);
        binding.ivDel.setOnClickListener(clicks);
        binding.tvDismiss.setOnClickListener(clicks);
        binding.tvAdd.setOnClickListener(clicks);
        // The "add" row stays hidden until a search comes back empty; only showSearchResults
        // reveals it.
        binding.llAddDrug.setVisibility(View.GONE);

        // attachView runs before handleIntent, and both run after every listener is set, so any
        // view callback the presenter makes finds the screen fully wired.
        presenter = new DrugSearchPresenter(syncId);
        presenter.attachView(this);
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    private void search() {
        // Trimming makes whitespace-only text count as empty; such a search shows a toast and
        // sends no request.
        String key = binding.etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(this, getString(R.string.drug_search_empty_key));
            return;
        }
        hideKeyboard();
        // The presenter hands serviceId and syncId on unchanged; they reach
        // MedicineApi.searchMedicine as serviceid and syncid.
        presenter.searchDrugs(this, token, serviceId, syncId, key);
    }

    private void pick(DrugBean drug) {
        // The result intent carries only the chosen drug.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DRUG, drug));
        finish();
    }

    /** A medicine the table does not have, named by the search text. */
    private void addUnlisted() {
        String name = binding.etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.drug_search_empty_key));
            return;
        }
        // Only medicineName is set; every other field keeps its Java default.
        DrugBean drug = new DrugBean();
        drug.medicineName = name;
        pick(drug);
    }

    @Override
    public void showDrugs(List<DrugBean> drugList) {
        // A plain drug list is shown exactly like a search result, including the empty state.
        showSearchResults(drugList);
    }

    @Override
    public void showSearchResults(List<DrugBean> drugList) {
        // none covers both null and empty. An empty list, for example, hides the list and shows
        // the "no result" and "add" rows.
        boolean none = drugList == null || drugList.isEmpty();
        // The adapter is set on every call because the history adapter may be the one attached.
        binding.rlvSearch.setAdapter(drugAdapter);
        drugAdapter.setData(drugList);
        binding.rlvSearch.setVisibility(none ? View.GONE : View.VISIBLE);
        binding.llNoSearch.setVisibility(none ? View.VISIBLE : View.GONE);
        binding.llAddDrug.setVisibility(none ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSearchHistory(List<String> keywordList) {
        // llAddDrug is left as it was, so an "add" row from an earlier empty search stays visible
        // under the history.
        binding.rlvSearch.setAdapter(historyAdapter);
        historyAdapter.setData(keywordList);
        binding.rlvSearch.setVisibility(View.VISIBLE);
        binding.llNoSearch.setVisibility(View.GONE);
    }
}
