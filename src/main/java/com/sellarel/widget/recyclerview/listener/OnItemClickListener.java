package com.sellarel.widget.recyclerview.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Click on a RecyclerView row, or on a view inside it.
 */
public interface OnItemClickListener {

    /**
     * @param view     the clicked view (the row or a view in it)
     * @param holder   the row's holder
     * @param position the row's adapter position
     */
    void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
}
