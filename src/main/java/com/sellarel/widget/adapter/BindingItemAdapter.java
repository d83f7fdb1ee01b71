/*
 * Adapts a held list of items to RecyclerView rows built from one data-binding layout. A holder is
 * made per view type by inflating the binding, and its click listener is attached once, at
 * creation. Rows are filled through the subclass's bind call, and the pending bindings are flushed
 * right away. The click listener reads the row's position only when a click happens, so a recycled
 * or moved holder still reports its current row.
 */
package com.sellarel.widget.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.widget.adapter.holder.BindingViewHolder;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, each row inflated from one data-binding layout.
 * Subclasses fill a row in {@link #bind}. Clicks go to the item click listener: on the views whose
 * ids {@link #getClickViewIds()} names, or on the whole row when it names none.
 *
 * @param <T> item type
 * @param <B> binding class of the row layout
 */
public abstract class BindingItemAdapter<T, B extends ViewDataBinding>
        extends RecyclerView.Adapter<BindingViewHolder<B>> {

    /**
     * Layout returned by getLayoutId for every view type unless a subclass overrides it.
     */
    private final int layoutId;
    /**
     * Owned by the adapter; setData copies into it and getItemCount reads its size.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BindingItemAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Row layout of a view type; one layout for all rows by default.
     */
    public int getLayoutId(int viewType) {
        return layoutId;
    }

    /**
     * Ids of the views in a row that report clicks; null means the whole row.
     */
    public int[] getClickViewIds() {
        return null;
    }

    /**
     * Fills one row.
     */
    public abstract void bind(BindingViewHolder<B> holder, B binding, T item);

    /**
     * Replaces the items (null clears them).
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // Every row is rebound, since nothing tells which items changed.
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // The live list, not a copy: changes made through it show only after the caller notifies
        // the adapter.
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public BindingViewHolder<B> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to its parent itself.
        B binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                getLayoutId(viewType), parent, false);
        final BindingViewHolder<B> holder = new BindingViewHolder<>(binding);
        // One listener per holder, shared by every clickable view in the row.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, since the holder can be rebound to another row after it was
                // created.
                int position = holder.getAdapterPosition();
                // NO_POSITION is skipped; a row that was just removed can still be clicked before
                // the next layout.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        };
        // Read once per new holder, so a subclass should return the same ids every time.
        int[] ids = getClickViewIds();
        if (ids == null || ids.length == 0) {
            holder.itemView.setOnClickListener(clickListener);
        } else {
            for (int id : ids) {
                // The row's root can be listed by its own id; findViewById would also return it,
                // and the explicit check makes the case plain.
                View view = holder.itemView.getId() == id ? holder.itemView
                        : holder.itemView.findViewById(id);
                // Ids missing from the row are ignored.
                if (view != null) {
                    view.setOnClickListener(clickListener);
                }
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<B> holder, int position) {
        // The position indexes data directly, so it must lie within getItemCount().
        bind(holder, holder.getBinding(), data.get(position));
        // Applies the bound values now rather than on the next frame, so the row is measured with
        // its content.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
