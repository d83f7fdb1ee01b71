/*
 * Shows a general message: body text, an image grid, a list of named links and an underlined
 * attachment name. The constructor sets up both lists and the link click handler once. bind then
 * only fills them: it builds a fresh image adapter each time and swaps the data of the long-lived
 * link adapter. Tapping a link row opens its URL in WebActivity, with the link name as the title.
 */
package com.sellarel.doctor.team.msg.viewholder.content;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.NamedLink;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.msg.adapter.CustomUrlAdapter;
import com.sellarel.doctor.team.msg.adapter.MsgImgAdapter;
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;
import com.sellarel.doctor.team.msg.fragment.message.WebActivity;
import com.sellarel.widget.FullyGridLayoutManager;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

/**
 * Binds a message of types 1, 8 and the others without their own holder: body text, a
 * three-column image grid, a list of named links (share_data) and an optional attachment name.
 */
public class ImageUrlViewHolder extends MessageViewHolder {
    /**
     * One link adapter lives as long as the holder. bind replaces only its data, so the click
     * listener attached in the constructor keeps working when the row is recycled.
     */
    CustomUrlAdapter linkAdapter;
    private TextView dataText;
    private RecyclerView imageList;
    private MsgImgAdapter imageAdapter;
    private TextView attachName;
    private RecyclerView urlList;

    public ImageUrlViewHolder(View itemView) {
        super(itemView);
        dataText = (TextView) itemView.findViewById(R.id.tv_data);
        imageList = (RecyclerView) itemView.findViewById(R.id.rlv_imgs);
        attachName = (TextView) itemView.findViewById(R.id.tv_attach_name);
        urlList = (RecyclerView) itemView.findViewById(R.id.rlv_url);
        imageList.setHasFixedSize(false);
        // Images are laid out three to a row.
        imageList.setLayoutManager(new FullyGridLayoutManager(itemView.getContext(), 3));
        urlList.setLayoutManager(new FullyLinearLayoutManager(itemView.getContext()));
        linkAdapter = new CustomUrlAdapter();
        urlList.setAdapter(linkAdapter);
        linkAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Taps are routed by view id. Only the ll_url row view opens a page, and taps on
                // any other view are ignored.
                switch (v.getId()) {
                    case R.id.ll_url:
                        // position indexes the adapter's current data, so every item passed to
                        // setData must be a NamedLink or this line throws.
                        NamedLink link = linkAdapter.getData().get(position);
                        WebActivity.start(v.getContext(), link.name, link.url);
                        break;
                }
            }
        });
    }

    @Override
    public void bind(Object message, int position) {
        TeamMessageContainer.TeamMessageBase imageMessage = (TeamMessageContainer.TeamMessageBase) message;
        dataText.setText(imageMessage.content);
        // A new image adapter is made on each bind, unlike the link adapter. No image state
        // carries over from the message this row showed before.
        imageAdapter = new MsgImgAdapter(itemView.getContext());
        imageAdapter.setImages(imageMessage.images);
        imageList.setAdapter(imageAdapter);
        linkAdapter.setData(imageMessage.shareData);
        // Both the name and the URL must be non-empty. If either is missing, the attachment line
        // is hidden.
        if (!TextUtils.isEmpty(imageMessage.attachName) && !TextUtils.isEmpty(imageMessage.attachUrl)) {
            this.attachName.setVisibility(View.VISIBLE);
            this.attachName.setText(imageMessage.attachName);
            // Paint.setFlags replaces the whole flag set rather than adding to it. That is why
            // anti-aliasing is switched back on right after setting the underline.
            this.attachName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.attachName.getPaint().setAntiAlias(true);//抗锯齿
        } else {
            this.attachName.setVisibility(View.GONE);
        }
    }
}
