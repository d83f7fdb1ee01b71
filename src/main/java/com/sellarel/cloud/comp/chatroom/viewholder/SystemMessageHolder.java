/*
 * Binds a system notice row by putting the message's content straight into chat_text, with no
 * parsing.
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
 * A system notice in the middle of the chat.
 */
public class SystemMessageHolder extends BaseViewHolder {

    private TextView text;
    private ImageView image;

    public SystemMessageHolder(View view) {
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
        // The content is shown exactly as stored; only the text is set here.
        text.setText(message.getContent());
    }
}
