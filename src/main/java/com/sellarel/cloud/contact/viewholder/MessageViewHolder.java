/*
 * Binds a NotifyMessage to a row, choosing the text by message type and the second line by
 * processed state.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A notification row: its text, and its time (or "processed").
 */
public class MessageViewHolder extends BaseViewHolder {

    private TextView content;
    private TextView time;

    public MessageViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {
        content = (TextView) view.findViewById(R.id.notify_content);
        time = (TextView) view.findViewById(R.id.notify_time);
    }

    @Override
    public void fillFromItem(Object item) {
        NotifyMessage message = (NotifyMessage) item;
        // Friend requests get a localized sentence built around the sender's nickname; other types
        // show their stored content.
        if (NotifyMessage.TYPE_FRIEND_REQUEST.equals(message.getType())) {
            content.setText(rootView.getContext().getString(R.string.notify_friend_request, message.getFromNickname()));
        } else {
            content.setText(message.getContent());
        }
        // Processed messages show a fixed accepted label in place of the time.
        if (message.isProcessed()) {
            time.setText(R.string.notify_accepted);
        } else {
            // getTime is taken as seconds and multiplied by 1000 to give the milliseconds Date
            // expects, then shown as year-month-day hours:minutes.
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getTime() * 1000)));
        }
    }

}
