package com.sellarel.doctor.team.msg.viewholder.content;

import android.view.View;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;

public class TextViewHolder extends MessageViewHolder {
    private TextView dataText;

    public TextViewHolder(View itemView) {
        super(itemView);
        dataText = (TextView) itemView.findViewById(R.id.tv_data);
    }

    @Override
    public void bind(Object message, int position) {
        // The cast throws ClassCastException if any message other than a TextMessage is bound to
        // this holder.
        TeamMessageContainer.TextMessage fileMessage = (TeamMessageContainer.TextMessage) message;
        dataText.setText(fileMessage.content);
    }
}
