/*
 * Shows an image message: body text, a three-column image grid and an attachment name. The grid
 * adapter is created once and refilled on each bind. On each bind the attachment gets a click
 * listener that opens the attachment URL in WebActivity, with the shown name as the title.
 */
package com.sellarel.doctor.team.msg.viewholder.content;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.msg.adapter.MsgImgAdapter;
import com.sellarel.doctor.team.msg.fragment.message.WebActivity;
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;
import com.sellarel.widget.FullyGridLayoutManager;

public class TextImageViewHolder extends MessageViewHolder {
    private TextView dataText;
    private RecyclerView imageList;
    private TextView attachName;
    private MsgImgAdapter imageAdapter;

    public TextImageViewHolder(View itemView) {
        super(itemView);
        dataText = (TextView) itemView.findViewById(R.id.tv_data);
        imageList = (RecyclerView) itemView.findViewById(R.id.rlv_imgs);
        attachName = (TextView) itemView.findViewById(R.id.tv_attach_name);
        imageList.setHasFixedSize(false);
        imageList.setLayoutManager(new FullyGridLayoutManager(itemView.getContext(), 3));
        // The adapter is made and attached once. bind only passes it the new images.
        imageAdapter = new MsgImgAdapter(itemView.getContext());
        imageList.setAdapter(imageAdapter);
    }

    @Override
    public void bind(Object message, int position) {
        // The message is final so the click listener below can capture this message's attachUrl.
        final TeamMessageContainer.ImageMessage imageMessage = (TeamMessageContainer.ImageMessage) message;
        dataText.setText(imageMessage.content);
        imageAdapter.setImages(imageMessage.images);
        if (!TextUtils.isEmpty(imageMessage.attachName) && !TextUtils.isEmpty(imageMessage.attachUrl)) {
            this.attachName.setVisibility(View.VISIBLE);
            this.attachName.setText(imageMessage.attachName);
            this.attachName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.attachName.getPaint().setAntiAlias(true);//抗锯齿
            // A new listener replaces the old one on every bind that shows an attachment. A tap
            // therefore opens the URL of the message bound last, titled with the text currently
            // shown.
            this.attachName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(attachName.getContext(), attachName.getText().toString(), imageMessage.attachUrl);
                }
            });
        } else {
            // A view that is gone cannot be tapped, so the listener left over from an earlier bind
            // is never reached.
            this.attachName.setVisibility(View.GONE);
        }
    }
}
