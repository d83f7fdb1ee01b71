/*
 * Shows one Food passed in as a serialized intent extra and, below it, the rest of its category,
 * fetched through FoodApi.searchFoods with only the category set. Tapping another food starts a
 * new instance of this same screen, so detail screens stack and back walks through them. The
 * request is handed to addSubscription.
 */
package com.sellarel.doctor.team.food;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityFoodDetailBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.food.adapter.FoodAdapter;
import com.sellarel.doctor.team.food.api.FoodApi;
import com.sellarel.doctor.team.food.bean.Food;
import com.sellarel.framework.network.NetworkManager;
import com.sellarel.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One food: picture, name, energy, sugar and exchange amount; below, the other foods of its group
 * to exchange it with.
 */
public class FoodDetailActivity extends BaseActivity {

    private static final String EXTRA_FOOD = "food";

    public static void start(Context context, Food food) {
        context.startActivity(new Intent(context, FoodDetailActivity.class).putExtra(EXTRA_FOOD, food));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen needs the extra that start puts in the intent; without it, food is null.
        final Food food = (Food) getIntent().getSerializableExtra(EXTRA_FOOD);
        ActivityFoodDetailBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_food_detail);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.food_search_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageLoader.displayImage(food.icon, binding.ivIcon);
        binding.tvName.setText(food.name);
        binding.tvCalory.setText(getString(R.string.food_calory, orDash(food.calory)));
        binding.tvSuger.setText(getString(R.string.food_sugar, orDash(food.sugar)));
        binding.tvEquivalent.setText(getString(R.string.food_equivalent, orDash(food.equivalent)));

        final FoodAdapter adapter = new FoodAdapter(this);
        adapter.setOnFoodClickListener(new FoodAdapter.OnFoodClickListener() {
            @Override
            public void onFoodClick(Food other) {
                start(FoodDetailActivity.this, other);
            }
        });
        binding.rvList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvList.setAdapter(adapter);
        // The keyword is null, so the search returns the whole category of this food.
        addSubscription(NetworkManager.create(FoodApi.class)
                .searchFoods(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, food.category)
                .compose(NetworkManager.<List<Food>>transformer())
                .subscribe(new DispatchSubscribe<List<Food>>(this) {
                    @Override
                    public void onNext(List<Food> foods) {
                        super.onNext(foods);
                        List<Food> others = new ArrayList<>();
                        for (Food f : foods) {
                            // The shown food is dropped from its own exchange list by name, so
                            // every food with the same name is dropped too. For example, a group
                            // of rice, millet and oats opened on rice lists millet and oats.
                            if (!TextUtils.equals(f.name, food.name)) {
                                others.add(f);
                            }
                        }
                        adapter.setData(others);
                    }
                }));
    }

    /**
     * Empty or null values show as "-" in the formatted strings instead of leaving a blank.
     */
    private static String orDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }
}
