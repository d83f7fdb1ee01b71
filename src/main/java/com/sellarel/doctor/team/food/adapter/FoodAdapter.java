/*
 * Binds a list of Food to item_food rows, formatting energy, sugar and exchange amount through
 * string resources with "-" for missing values. setData replaces the list whole and redraws every
 * row. Clicks go to an optional listener set after construction.
 */
package com.sellarel.doctor.team.food.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.food.bean.Food;

import java.util.ArrayList;
import java.util.List;

/**
 * Foods with their picture, energy, sugar and exchange amount.
 */
public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodHolder> {

    private final Context context;
    /**
     * Never null: it starts empty and setData swaps a null list for an empty one. getItemCount and
     * binding therefore need no null checks.
     */
    private List<Food> foods = new ArrayList<>();
    private OnFoodClickListener listener;

    public interface OnFoodClickListener {
        void onFoodClick(Food food);
    }

    public void setOnFoodClickListener(OnFoodClickListener listener) {
        this.listener = listener;
    }

    public FoodAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Food> foods) {
        // The caller's list is kept as given, not copied.
        this.foods = foods == null ? new ArrayList<Food>() : foods;
        notifyDataSetChanged();
    }

    @Override
    public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FoodHolder(LayoutInflater.from(context).inflate(R.layout.item_food, parent, false));
    }

    @Override
    public void onBindViewHolder(FoodHolder holder, int position) {
        final Food food = foods.get(position);
        // A fresh listener on each bind captures this row's food, so a recycled view reports the
        // item it now shows. The listener field is read at click time, so a listener set after
        // binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFoodClick(food);
                }
            }
        });
        // Rows are recycled, so every field is set on each bind to overwrite whatever the previous
        // food left.
        ImageLoader.displayImage(food.icon, holder.iconView);
        holder.nameView.setText(food.name);
        holder.caloryView.setText(context.getString(R.string.food_calory, orDash(food.calory)));
        holder.sugarView.setText(context.getString(R.string.food_sugar, orDash(food.sugar)));
        holder.equivalentView.setText(context.getString(R.string.food_equivalent, orDash(food.equivalent)));
    }

    private static String orDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    static class FoodHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final TextView caloryView;
        final TextView sugarView;
        final TextView equivalentView;

        FoodHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_food_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_food_name);
            caloryView = (TextView) itemView.findViewById(R.id.tv_food_calory);
            sugarView = (TextView) itemView.findViewById(R.id.tv_food_sugar);
            equivalentView = (TextView) itemView.findViewById(R.id.tv_food_equivalent);
        }
    }
}
