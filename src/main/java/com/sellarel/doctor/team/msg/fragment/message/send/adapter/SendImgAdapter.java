/*
 * Backs a RecyclerView of up to three chosen image paths plus a trailing add tile. addItem and
 * removeItem edit the path list and refresh the whole list. getItemCount adds one slot while fewer
 * than three paths are held, and onBindViewHolder binds that slot with an empty path so the holder
 * shows the add icon. Every tile click goes to one shared listener, with the bound path (empty for
 * the add tile) set as the clicked view's tag.
 */
package com.sellarel.doctor.team.msg.fragment.message.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;

import java.util.ArrayList;

public class SendImgAdapter extends RecyclerView.Adapter<SendImgAdapter.ImageViewHolder> {

    private ArrayList<String> items;
    private Context context;
    private View.OnClickListener clickListener;

    public SendImgAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Ignores a path already present, so each image appears at most once.
     */
    public void addItem(String value, String name) {
        if (!items.contains(value)) {
            items.add(value);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.send_img_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(v);
        // Each holder copies the listener when it is created, so setOnItemClickListener must be
        // called before the list first creates its views for the listener to reach every tile.
        holder.clickListener = clickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // The slot one past the last path exists only when getItemCount added it; for example, two
        // paths give a count of 3 and position 2 becomes the add tile.
        if (position == items.size()) {
            holder.bindImage("");
        } else {
            holder.bindImage(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 : items.size();
        // one extra slot for the "add" button while fewer than 3 images are chosen
        if (count < 3) {
            count++;
        }
        return count;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void removeItem(String item) {
        if (TextUtils.isEmpty(item) || items == null || items.isEmpty()) {
            return;
        }

        // Removes only the first matching path, then stops and refreshes the list once.
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i), item)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private String path;
        public View.OnClickListener clickListener;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The tag lets the shared listener tell tiles apart: it holds the path for
                        // an image and an empty string for the add tile.
                        v.setTag(path);
                        clickListener.onClick(v);
                    }
                }
            });
        }

        public void bindImage(String imgPath) {
            path = imgPath;
            if (TextUtils.isEmpty(imgPath)) {
                imageView.setImageResource(R.drawable.dialogue_ic_add);
            } else {
                ImageLoader.displayImage(imgPath, imageView);
            }
        }
    }

}
