/*
 * Lists every food of the category named in the intent; that name also titles the action bar. The
 * same load runs at creation and on each pull-down, sending the category with no keyword. Each
 * reply replaces the adapter data and decides whether the empty hint shows. Both a reply and an
 * error end the pull-to-refresh spinner, and tapping a food opens FoodDetailActivity.
 */
package com.sellarel.doctor.team.food;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityFoodListBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.food.adapter.FoodAdapter;
import com.sellarel.doctor.team.food.api.FoodApi;
import com.sellarel.doctor.team.food.bean.Food;
import com.sellarel.framework.network.NetworkManager;

import java.util.List;

/**
 * The foods of one food group; pulling down reads them again, a food opens its detail.
 */
public class FoodListActivity extends BaseActivity {

    private static final String EXTRA_CATEGORY = "category";

    private ActivityFoodListBinding binding;
    private FoodAdapter adapter;
    /**
     * The category name from the intent, reused unchanged by every load.
     */
    private String category;

    public static void start(Context context, String category) {
        context.startActivity(new Intent(context, FoodListActivity.class).putExtra(EXTRA_CATEGORY, category));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getStringExtra(EXTRA_CATEGORY);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_food_list);
        ((TextView) findViewById(R.id.actionbar_title)).setText(category);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new FoodAdapter(this);
        adapter.setOnFoodClickListener(new FoodAdapter.OnFoodClickListener() {
            @Override
            public void onFoodClick(Food food) {
                FoodDetailActivity.start(FoodListActivity.this, food);
            }
        });
        // The pull-to-refresh wrapper holds the real RecyclerView, so the layout manager and
        // adapter go on that inner view.
        RecyclerView list = binding.prrvFoodList.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        binding.prrvFoodList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                load();
            }
        });
        // The hint starts hidden so it does not flash before the first reply; only onNext can show
        // it.
        binding.rlFoodEmptyHint.setVisibility(View.GONE);
        load();
    }

    private void load() {
        addSubscription(NetworkManager.create(FoodApi.class)
                .searchFoods(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, category)
                .compose(NetworkManager.<List<Food>>transformer())
                .subscribe(new DispatchSubscribe<List<Food>>(this) {
                    @Override
                    public void onNext(List<Food> foods) {
                        super.onNext(foods);
                        binding.prrvFoodList.onRefreshComplete();
                        adapter.setData(foods);
                        // The count is read from the adapter after setData. A null reply, which
                        // the adapter turns into an empty list, therefore also shows the hint.
                        binding.rlFoodEmptyHint.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // This stops the spinner after a failed request. The list keeps whatever
                        // data it already had.
                        binding.prrvFoodList.onRefreshComplete();
                    }
                }));
    }
}
