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
        // Type 4 is parsed as a FileMessage; only the base field content is read, so any message
        // type can be bound here.
        TeamMessageContainer.TeamMessageBase fileMessage = (TeamMessageContainer.TeamMessageBase) message;
        dataText.setText(fileMessage.content);
    }
}
