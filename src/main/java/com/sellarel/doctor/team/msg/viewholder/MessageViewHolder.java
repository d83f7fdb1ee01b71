/*
 * Plain row holder with an optional ResultCallback for subclasses to call; bind does nothing here,
 * so a row shows data only if its subclass overrides it.
 */
package com.sellarel.doctor.team.msg.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.doctor.team.msg.listener.ResultCallback;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    protected ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public MessageViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Object item, int position) {

    }

}
