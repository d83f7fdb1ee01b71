/*
 * Binds a chat row for a shared link: fillFromItem has the message parse its link data with
 * parseChatLink, shows the link's title in chat_text and has ImageLoader load the link's picture
 * into chat_image.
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
 * A shared page: its picture and title.
 */
public class ChatLinkHolder extends BaseViewHolder {

    private TextView text;
    private ImageView image;

    public ChatLinkHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        text = (TextView) view.findViewById(R.id.chat_text);
        image = (ImageView) view.findViewById(R.id.chat_image);
    }

    @Override
    public void fillFromItem(Object item) {
        // The item must be a Message; any other type throws ClassCastException here.
        Message message = (Message) item;
        Message.ChatLink link = message.parseChatLink();
        text.setText(link.title);
        ImageLoader.displayImage(link.image, image);
    }
}
