/*
 * Inflates a data-binding layout for each view type given by getLayoutId and wraps it in a raw
 * BindingViewHolder. It leaves filling each row to onBind and counting items to the subclass.
 * After onBind, the pending bindings are flushed so the row is measured with its values.
 * castBinding lets onBind get the row's own binding type back from the untyped holder.
 */
package com.sellarel.widget.recycler;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.widget.adapter.holder.BindingViewHolder;

/**
 * RecyclerView adapter base whose rows are data-binding layouts. Subclasses name the layout of a
 * view type in {@link #getLayoutId(int)}, fill a row in {@link #onBind(BindingViewHolder, int)}
 * and hold their own items (getItemCount).
 */
public abstract class MoreActionSheet extends RecyclerView.Adapter<BindingViewHolder> {

    /**
     * Layout of the rows of a view type.
     */
    public abstract int getLayoutId(int viewType);

    /**
     * Fills the row at position; the holder's binding is of the layout given for its view type.
     */
    public abstract void onBind(BindingViewHolder holder, int position);

    /**
     * The binding as the row's own binding class.
     */
    @SuppressWarnings("unchecked")
    public <B extends ViewDataBinding> B castBinding(ViewDataBinding binding) {
        // The cast is unchecked: a wrong type fails only where the caller first uses the result as
        // that type.
        return (B) binding;
    }

    @Override
    public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                getLayoutId(viewType), parent, false);
        // Inflated without attaching; RecyclerView adds the row itself.
        return new BindingViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder holder, int position) {
        onBind(holder, position);
        holder.getBinding().executePendingBindings();
    }
}
