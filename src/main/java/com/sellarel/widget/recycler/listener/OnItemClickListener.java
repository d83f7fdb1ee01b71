package com.sellarel.widget.recycler.listener;

/**
 * The row click listener under the name the patient screens import; it is
 * {@link com.sellarel.widget.recyclerview.listener.OnItemClickListener}, so either name can be
 * given to {@link com.sellarel.widget.adapter.BindingItemAdapter}.
 */
public interface OnItemClickListener extends com.sellarel.widget.recyclerview.listener.OnItemClickListener {
}
