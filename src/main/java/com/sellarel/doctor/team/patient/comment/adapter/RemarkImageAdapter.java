/*
 * Shows a remark's images from one comma-separated string of URLs. Each cell loads its URL through
 * ImageLoader. Tapping a cell opens ImageActivity with that cell's URL.
 */
package com.sellarel.doctor.team.patient.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.ImageActivity;
import com.sellarel.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class RemarkImageAdapter extends RecyclerView.Adapter {

    public List<String> imageUrls;

    /**
     * Splits on commas and drops empty pieces; for example, "a.jpg,,b.jpg" yields two images, and
     * a null or empty string yields none. The list is replaced, not mutated.
     */
    public void setImages(String image) {
        List<String> temp = new ArrayList<>();
        if (!TextUtils.isEmpty(image)) {
            String[] images = image.split(",");
            for (String s :
                    images) {
                if (!TextUtils.isEmpty(s))
                    temp.add(s);
            }
        }
        imageUrls = temp;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remark_img, parent, false);
        return new RemarkImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RemarkImageViewHolder) holder).bindImage(imageUrls.get(position));
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    private class RemarkImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        /**
         * Updated by bindImage, so the listener installed once in the constructor opens the image
         * currently shown in this recycled holder.
         */
        private String url;

        public RemarkImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_remark);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that was never bound has no url, so a tap does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        ImageActivity.start(view.getContext(), url);
                    }
                }
            });
        }

        public void bindImage(String url) {
            this.url = url;
            ImageLoader.displayImage(url, imageView);
        }
    }
}
