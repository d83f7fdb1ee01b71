/*
 * Binds food group names to item_food_category rows and reports taps to the listener given at
 * construction. Unlike FoodAdapter, the click handler is set once per holder and looks up the item
 * by adapter position when the tap happens.
 */
package com.sellarel.doctor.team.food.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.food.bean.FoodCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Food groups; tapping one reports it to the listener.
 */
public class FoodCategoryAdapter extends RecyclerView.Adapter<FoodCategoryAdapter.CategoryHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(FoodCategory category);
    }

    private final Context context;
    private final OnCategoryClickListener listener;
    /**
     * Never null: setData swaps a null list for an empty one and otherwise keeps the caller's list
     * as given.
     */
    private List<FoodCategory> categories = new ArrayList<>();

    public FoodCategoryAdapter(Context context, OnCategoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<FoodCategory> categories) {
        this.categories = categories == null ? new ArrayList<FoodCategory>() : categories;
        notifyDataSetChanged();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_food_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.nameView.setText(categories.get(position).name);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * An inner class rather than a static one, because its click handler reads the adapter's
     * listener and current list.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        CategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_food_category);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it follows
                    // later data changes. Taps that come while the position is NO_POSITION are
                    // dropped.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onCategoryClick(categories.get(position));
                    }
                }
            });
        }
    }
}
