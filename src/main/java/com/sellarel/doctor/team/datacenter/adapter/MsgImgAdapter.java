/*
 * Shows a list of image strings, each bound into an ImageViewHolder inflated from one layout.
 * setImages keeps a reference to the caller's list rather than copying it, then calls c(). a()
 * treats a null list as zero items.
 */
package com.sellarel.doctor.team.datacenter.adapter;

import android.content.Context;
import android.support.v7.widget.bn;
import android.support.v7.widget.ci;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MsgImgAdapter extends bn {

	public MsgImgAdapter(Context context) {
		this.context = context;
	}

	public List<String> images=new ArrayList<String>();
	private Context context;

	@Override
	public final int a() {
		return (images!=null?images.size():0);
	}
	@Override
	public final ci a(int viewType) {
		return new ImageViewHolder(View.inflate(context, 2130968967, null));
	}

	@Override
	public final void a(ci holder, int position) {
		ImageViewHolder viewholder = (ImageViewHolder) holder;
		viewholder.bind(images.get(position));
	}
	public final void setImages(List<String> images){
		this.images=images;
		c();
	}
}
