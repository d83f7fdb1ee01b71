/*
 * Lists plain strings and reports the index of a tapped row to one listener. Each bind copies the
 * current listener and position into the PopItemHolder, whose click handler, set once at creation,
 * forwards the stored position. Rows bound before setOnItemClickListener see the new listener only
 * after they are bound again.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;

public class PopWindowAdapter extends RecyclerView.Adapter {

    public Context context;
    private String[] items;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PopWindowAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the whole array and refreshes; a null array shows no rows.
     */
    public void setItems(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public PopItemHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent view; the RecyclerView supplies default layout params when it
        // adds the row.
        return new PopItemHolder(View.inflate(context, R.layout.pop_window_item, null));
    }

    public void bindItem(PopItemHolder holder, int position) {
        holder.textView.setText(items[position]);
        holder.clickListener = listener;
        // The click handler reports this stored value, so it is the position at the last bind, not
        // a live adapter position.
        holder.position = position;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((PopItemHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class PopItemHolder extends RecyclerView.ViewHolder {

        public OnItemClickListener clickListener;
        public TextView textView;
        public int position;

        public PopItemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            // Registered once per holder; it reads clickListener and position at tap time and does
            // nothing while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }
    }

}
