/*
 * Shows images from a list of URL strings. Each holder loads its URL through ImageLoader and, when
 * tapped, opens PictureActivity with that URL and the adapter's whole list. setImages swaps in a
 * new list and refreshes, and a null list counts as zero items.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.PictureActivity;
import com.sellarel.doctor.R;

import java.util.ArrayList;

public class MsgImgAdapter extends RecyclerView.Adapter<MsgImgAdapter.ImageHolder> {

	private Context context;

	/**
	 * Public and replaced as a whole by setImages; the same list is handed to PictureActivity on a
	 * tap.
	 */
	public ArrayList<String> imageUrls = new ArrayList<String>();

	public MsgImgAdapter(Context context) {
		this.context = context;
	}

	public void setImages(ArrayList<String> data) {
		// The reference is stored, not copied, so later changes by the caller show up here.
		imageUrls = data;
		notifyDataSetChanged();
	}

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ImageHolder(View.inflate(context, R.layout.img_item, null));
	}

	@Override
	public void onBindViewHolder(ImageHolder holder, int position) {
		holder.bindImage(imageUrls.get(position));
	}

	@Override
	public int getItemCount() {
		return imageUrls != null ? imageUrls.size() : 0;
	}

	/**
	 * An inner class, so a tap reads the adapter's current imageUrls.
	 */
	public class ImageHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;

		/**
		 * Set on every bind, so a tap on a recycled view opens the row it now shows.
		 */
		private String imageUrl;

		public ImageHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_img);
			// The listener is attached once, when the holder is created, and reads imageUrl only
			// when tapped.
			bindClickListener();
		}

		private void bindClickListener() {
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on a row with an empty URL does nothing.
					if (!TextUtils.isEmpty(imageUrl)) {
						PictureActivity.launch(itemView.getContext(), imageUrl, imageUrls);
					}
				}
			});
		}

		public void bindImage(String url) {
			this.imageUrl = url;
			if (TextUtils.isEmpty(url)) {
				// Resource 0 clears the image, so a recycled view does not keep showing its
				// previous picture.
				imageView.setImageResource(0);
			} else {
				ImageLoader.getInstance();
				ImageLoader.displayImage(url, imageView);
			}
		}
	}
}
