/*
 * Shows one message payload as a list whose rows all share one view type. setData stores the
 * payload and refreshes. getItemCount asks the payload for its row count, but only when it is a
 * TeamMessageContainer.TeamMessageBase. onCreateViewHolder passes the adapter-wide type to
 * createHolder to pick a MessageViewHolder, and onBindViewHolder hands the whole payload plus the
 * row position to that holder, which picks out its own row.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;
import com.sellarel.doctor.team.msg.viewholder.content.CheckItemViewHolder;
import com.sellarel.doctor.team.msg.viewholder.content.HtmlViewHolder;
import com.sellarel.doctor.team.msg.viewholder.content.ImageUrlViewHolder;
import com.sellarel.doctor.team.msg.viewholder.content.TextImageViewHolder;
import com.sellarel.doctor.team.msg.viewholder.content.TextViewHolder;

public class ConsultDataAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The view type reported for every position, so one adapter never mixes holder kinds.
     */
    private int type;
    /**
     * The whole payload, not a list; rows are derived from it by getDataCount and by each holder's
     * bind.
     */
    private Object data;

    public ConsultDataAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh, so holders already created keep their kind until the list is rebuilt, for
     * example by a following setData call.
     */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * Types 1 and 8 use the image URL holder, 2 and 10 the HTML holder, 3 the check item, 4 text,
     * and 6 text with image. Any other type falls back to image URL.
     */
    public MessageViewHolder createHolder(ViewGroup parent, int type) {
        switch (type) {
            case 1:
            case 8:
                return new ImageUrlViewHolder(LayoutInflater.from(context).inflate(R.layout.consult_data_item, parent, false));
            case 2:
            case 10:
                return new HtmlViewHolder(LayoutInflater.from(context).inflate(R.layout.week_news_data_item, parent, false));
            case 3:
                return new CheckItemViewHolder(LayoutInflater.from(context).inflate(R.layout.early_warning_data_item, parent, false));
            case 4:
                return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.consult_data_item, parent, false));
            case 6:
                return new TextImageViewHolder(LayoutInflater.from(context).inflate(R.layout.consult_data_item, parent, false));
            default:
                return new ImageUrlViewHolder(LayoutInflater.from(context).inflate(R.layout.consult_data_item, parent, false));
        }

    }


    /**
     * Skipped while no payload is set, though getItemCount is 0 in that case.
     */
    public void bindHolder(MessageViewHolder holder, int position) {
        if(data != null) {
            holder.bind(data,position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((MessageViewHolder) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    /**
     * A payload of any other class yields 0 rows, and an exception thrown while counting is
     * printed and also treated as 0.
     */
    private int getDataCount() {
        try {
            if (data == null) return 0;
            if (data instanceof TeamMessageContainer.TeamMessageBase) {
                return ((TeamMessageContainer.TeamMessageBase) data).getDataCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
