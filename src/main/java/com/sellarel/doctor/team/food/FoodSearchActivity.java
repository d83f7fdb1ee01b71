/*
 * One screen with two states: the category grid, and the result list for a name search. The grid
 * shows at start and whenever the box is cleared or searched empty. Categories load once at
 * creation, and tapping one leaves for FoodListActivity instead of searching here. Name searches
 * start from the keyboard action or the search icon, and only one search subscription is kept,
 * each replacing the previous. Back steps from results to the grid before it leaves the screen.
 */
package com.sellarel.doctor.team.food;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.ActivityFoodSearchBinding;
import com.sellarel.doctor.rx.DispatchSubscribe;
import com.sellarel.doctor.team.food.adapter.FoodAdapter;
import com.sellarel.doctor.team.food.adapter.FoodCategoryAdapter;
import com.sellarel.doctor.team.food.api.FoodApi;
import com.sellarel.doctor.team.food.bean.Food;
import com.sellarel.doctor.team.food.bean.FoodCategory;
import com.sellarel.framework.network.NetworkManager;

import java.util.List;

import rx.Subscription;

/**
 * "找食物": look foods up in the food table, by name or by food group, to see their energy, sugar
 * and exchange amount. With an empty search box the food groups are shown; a group opens its
 * list, a food its detail.
 */
public class FoodSearchActivity extends BaseActivity implements View.OnClickListener,
        FoodCategoryAdapter.OnCategoryClickListener {

    private ActivityFoodSearchBinding binding;
    private FoodAdapter foodAdapter;
    private FoodCategoryAdapter categoryAdapter;
    /**
     * The running name search, kept so a newer search can cancel it. It is also handed to
     * addSubscription.
     */
    private Subscription searchSubscription;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FoodSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_food_search);
        initActionBar();

        foodAdapter = new FoodAdapter(this);
        foodAdapter.setOnFoodClickListener(new FoodAdapter.OnFoodClickListener() {
            @Override
            public void onFoodClick(Food food) {
                FoodDetailActivity.start(FoodSearchActivity.this, food);
            }
        });
        binding.rvFoodList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFoodList.setAdapter(foodAdapter);
        // This activity is the category listener, so taps arrive in onCategoryClick.
        categoryAdapter = new FoodCategoryAdapter(this, this);
        // Shows three categories per row.
        binding.rvFoodCategoryList.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvFoodCategoryList.setAdapter(categoryAdapter);

        binding.ivIconSearch.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        binding.ceSearchFood.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME search action and an Enter key. Only the key-down half of
                // Enter triggers, so one press searches once. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    searchByName();
                    return true;
                }
                return false;
            }
        });

        // The grid is shown before the categories arrive; it stays empty until loadCategories
        // fills it.
        showCategories();
        loadCategories();
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.food_search_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
        View right = findViewById(R.id.actionbar_right);
        // The layout may have no right action. When it has one, that view is hidden but still
        // takes its space.
        if (right != null) {
            right.setVisibility(View.INVISIBLE);
        }
    }

    private FoodApi api() {
        return NetworkManager.create(FoodApi.class);
    }

    /**
     * The token is read on each request, so every request sends the current account's token.
     */
    private String token() {
        return AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    }

    private void loadCategories() {
        addSubscription(api().getCategories(token())
                .compose(NetworkManager.<List<FoodCategory>>transformer())
                .subscribe(new DispatchSubscribe<List<FoodCategory>>(this) {
                    @Override
                    public void onNext(List<FoodCategory> categories) {
                        super.onNext(categories);
                        categoryAdapter.setData(categories);
                    }
                }));
    }

    private void searchByName() {
        // Spaces are trimmed first. A box holding only spaces counts as empty and returns to the
        // grid without sending a request.
        String keyword = binding.ceSearchFood.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showCategories();
            return;
        }
        hideKeyboard();
        // The category is null, so the server matches by name only.
        search(keyword, null);
    }

    @Override
    public void onCategoryClick(FoodCategory category) {
        FoodListActivity.start(this, category.name);
    }

    private void search(String keyword, String category) {
        // Only the latest search may fill the list.
        if (searchSubscription != null) {
            // Unsubscribing drops the older reply. For example, typing "rice" and then "apple"
            // before the first reply arrives leaves only the apple results on screen.
            searchSubscription.unsubscribe();
        }
        searchSubscription = api().searchFoods(token(), keyword, category)
                .compose(NetworkManager.<List<Food>>transformer())
                .subscribe(new DispatchSubscribe<List<Food>>(this) {
                    @Override
                    public void onNext(List<Food> foods) {
                        super.onNext(foods);
                        showFoods(foods);
                    }
                });
        addSubscription(searchSubscription);
    }

    private void showCategories() {
        binding.rvFoodCategoryList.setVisibility(View.VISIBLE);
        binding.llFoodList.setVisibility(View.GONE);
        binding.llFoodEmptyHint.setVisibility(View.GONE);
    }

    private void showFoods(List<Food> foods) {
        // A null or empty reply hides the list and shows the empty hint. The grid is hidden either
        // way, so a finished search always leaves the category view.
        boolean empty = foods == null || foods.isEmpty();
        binding.rvFoodCategoryList.setVisibility(View.GONE);
        binding.llFoodList.setVisibility(empty ? View.GONE : View.VISIBLE);
        binding.llFoodEmptyHint.setVisibility(empty ? View.VISIBLE : View.GONE);
        foodAdapter.setData(foods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.iv_icon_search:
                searchByName();
                break;
            case R.id.iv_delete:
                // Clearing the text alone would not switch views; showCategories brings the grid
                // back.
                binding.ceSearchFood.setText("");
                showCategories();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a result list returns to the food groups first.
        if (binding.rvFoodCategoryList.getVisibility() != View.VISIBLE) {
            binding.ceSearchFood.setText("");
            showCategories();
            return;
        }
        super.onBackPressed();
    }
}
