/*
 * Binds a picture message: the message content is taken as the picture's address, and ImageLoader
 * loads that picture into chat_image.
 */
package com.sellarel.cloud.comp.chatroom.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;

/**
 * A picture bubble (content = the picture's address).
 */
public class MediaMessageHolder extends BaseViewHolder {

    private TextView text;
    private ImageView image;

    public MediaMessageHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        text = (TextView) view.findViewById(R.id.chat_text);
        image = (ImageView) view.findViewById(R.id.chat_image);
    }

    @Override
    public void fillFromItem(Object item) {
        Message message = (Message) item;
        // MessageRecycleListener clears this same chat_image view when the row is recycled, so a
        // reused row drops the old picture.
        ImageLoader.displayImage(message.getContent(), image);
    }
}
