/*
 * Shows icon-and-label cells in a layout chosen by the caller and reports taps as view, holder and
 * position through OnItemClickListener. The listener may be set before or after the data, because
 * each tap reads the field at that moment.
 */
package com.sellarel.doctor.team.patient.data.fragment.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.widget.recycler.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon-and-label cells of the "more" sheet on a patient's page. Clicks report the cell's
 * position to the listener.
 */
public class PersonInfoMoreAdapter extends RecyclerView.Adapter<PersonInfoMoreAdapter.ItemHolder> {

    /**
     * One cell: an icon and its label.
     */
    public static class PersonInfoMoreItem {
        public final int drawableRes;
        public final String label;

        public PersonInfoMoreItem(int drawableRes, String label) {
            this.drawableRes = drawableRes;
            this.label = label;
        }
    }

    /**
     * Any layout passed must contain iv_more_icon and tv_more_label, since the holder looks both
     * up by id.
     */
    private final int layoutId;
    private List<PersonInfoMoreItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PersonInfoMoreAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setData(List<PersonInfoMoreItem> items) {
        // Null becomes an empty list; a non-null list is kept without copying.
        this.items = items == null ? new ArrayList<PersonInfoMoreItem>() : items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, because the adapter holds none.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        PersonInfoMoreItem item = items.get(position);
        holder.iconView.setImageResource(item.drawableRes);
        holder.labelView.setText(item.label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView labelView;

        ItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_more_icon);
            labelView = (TextView) itemView.findViewById(R.id.tv_more_label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Taps are dropped when no listener is set or the row has no position.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, ItemHolder.this, position);
                    }
                }
            });
        }
    }
}
