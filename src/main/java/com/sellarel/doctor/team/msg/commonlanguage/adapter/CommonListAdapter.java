/*
 * RecyclerView adapter that shows each CommonLanguage's content in a row and forwards taps and
 * long presses to listeners set by the owning screen. setItems replaces the list and redraws every
 * row, and a null list yields zero rows. Each ViewHolder installs its click handlers once in its
 * constructor, while onBindViewHolder refreshes the holder's item and listener references. That
 * way a recycled row always reports the item it currently shows.
 */
package com.sellarel.doctor.team.msg.commonlanguage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.commonlanguage.bean.CommonLanguage;

import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ViewHolder> {
    private Context context;
    private List<CommonLanguage> items;
    public ItemClickListener itemClickListener;
    public View.OnLongClickListener longClickListener;

    public CommonListAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy and asks for a full refresh; later changes to
     * that list appear only after another notify.
     */
    public void setItems(List<CommonLanguage> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Listeners are copied onto the holder at every bind, so a listener set after rows exist
        // reaches them as they are rebound.
        holder.clickListener = itemClickListener;
        holder.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(ItemClickListener listener){
        itemClickListener = listener;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener){
        longClickListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ItemClickListener clickListener;
        public View.OnLongClickListener longClickListener;

        /**
         * The row's current data; null until the first bind, and both handlers do nothing while it
         * is null.
         */
        CommonLanguage item;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && item != null){
                        clickListener.onItemSelected(item.content);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null && item != null){
                        // View.OnLongClickListener receives only the view, so the phrase id
                        // travels on the view's tag for the receiver to read back.
                        v.setTag(item.id);
                        longClickListener.onLongClick(v);
                        // consume the long press so that no click follows it
                        return true;
                    }
                    // Not consumed when there is no listener or item, so the press is left to the
                    // view's default handling.
                    return false;
                }
            });
        }

        public void bind(CommonLanguage item){
            this.item = item;
            textView.setText(item.content);
        }
    }

    /**
     * Receives the text of the tapped phrase, not its id.
     */
    public interface ItemClickListener{
        void onItemSelected(String content);
    }

}
