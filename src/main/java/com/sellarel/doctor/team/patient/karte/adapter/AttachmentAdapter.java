/*
 * Lists attachment addresses as thumbnails, resolving relative ones against the server base
 * through toUrl before loading or opening them. In editable mode each thumbnail shows a remove
 * mark that deletes the entry from the adapter's own list and animates it out. getData returns
 * that same list, so a caller reading it afterwards sees the removals. setData copies its input,
 * so the caller's list is left alone.
 */
package com.sellarel.doctor.team.patient.karte.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.ImageActivity;
import com.sellarel.doctor.R;
import com.sellarel.framework.network.ApiUrlProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of the pictures attached to a consultation record. An attachment is a picture
 * address: absolute, or a path on the server (as uploads store it). Tapping a thumbnail shows the
 * picture; an editable list shows a remove mark on each thumbnail instead.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {

    private final boolean editable;
    private List<String> attachments = new ArrayList<>();

    public AttachmentAdapter(boolean editable) {
        this.editable = editable;
    }

    public void setData(List<String> attachments) {
        this.attachments = attachments == null ? new ArrayList<String>() : new ArrayList<>(attachments);
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return attachments;
    }

    /**
     * The address to load an attachment from.
     */
    public static String toUrl(String attachment) {
        // Empty or null input and absolute http or https addresses are returned unchanged.
        if (TextUtils.isEmpty(attachment) || attachment.startsWith("http://") || attachment.startsWith("https://")) {
            return attachment;
        }
        String base = ApiUrlProvider.getBaseUrl();
        // One trailing slash is dropped from the base, and exactly one is put back before the
        // path. Base "B/" with "up/a.jpg" and base "B" with "/up/a.jpg" both give "B/up/a.jpg".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (attachment.startsWith("/") ? "" : "/") + attachment;
    }

    @Override
    public AttachmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_karte_attachment, parent, false);
        return new AttachmentHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentHolder holder, int position) {
        // Uses the same resolution as a tap, so the thumbnail and the full picture come from one
        // address.
        ImageLoader.displayImage(toUrl(attachments.get(position)), holder.imageView);
        // Set on each bind from the adapter-wide flag, so every row has the same visibility.
        holder.removeView.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    class AttachmentHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View removeView;

        AttachmentHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_attachment);
            removeView = itemView.findViewById(R.id.iv_attachment_remove);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    ImageActivity.start(v.getContext(), toUrl(attachments.get(position)));
                }
            });
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // notifyItemRemoved is used rather than a full refresh, so later rows shift up
                    // by one and their next getAdapterPosition is already one lower.
                    attachments.remove(position);
                    notifyItemRemoved(position);
                }
            });
        }
    }
}
