/*
 * Base for team-message rows. Subclasses find their views in initViews, and setMessage stores the
 * bound message. A click on the row opens MessageDisposeActivity with that message, or, for a type
 * beyond what TeamMessageContainer reports it supports, shows a toast asking whether an update is
 * needed. setTypeIcon picks the row's type icon from the stored message's msgType.
 */
package com.sellarel.doctor.team.msg.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;

public abstract class BaseTeamMessageViewHolder extends RecyclerView.ViewHolder {
    public TeamMessageContainer.TeamMessageBase message;
    private int serviceId;

    public BaseTeamMessageViewHolder(View itemView) {
        super(itemView);
        // initViews runs inside this constructor, before subclass field initializers, so views a
        // subclass assigns there must live in fields that have no initializers of their own.
        initViews();
        initClickListener();
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setMessage(Object item) {
        this.message = (TeamMessageContainer.TeamMessageBase) item;
    }

    public abstract void initViews();

    public void initClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null) {
                    // Types up to and including getMsgTypeCount() are handled; only larger values
                    // trigger the toast. A click before setMessage does nothing.
                    if (message.msgType > TeamMessageContainer.getMsgTypeCount()) {
                        Toast.makeText(v.getContext(),
                                "本地不支持的消息类型：" + message.typeName + "，请检查是否需要更新版本 ", Toast.LENGTH_SHORT).show();
                    } else {
                        // flags carries the service id to MessageDisposeActivity.
                        message.flags = serviceId;
                        MessageDisposeActivity.launch(itemView.getContext(), message);
                    }
                }
            }
        });
    }


    /**
     * Needs setMessage to have been called first, since it reads message.msgType; any type not
     * listed below leaves icon at 0.
     */
    public void setTypeIcon(ImageView iconView) {
        int icon = 0;
        switch (message.msgType) {
            case 2:
                icon = R.drawable.doc_message_ic_weekly;
                break;
            case 10:
                icon = R.drawable.doc_message_ic_monthly;
                break;
            case 3:
                icon = R.drawable.doc_message_ic_yujing;
                break;
            case 4:
                icon = R.drawable.doc_message_ic_tieshi;
                break;
            case 1:
                icon = R.drawable.doc_message_ic_question;
                break;
            case 7:
                icon = R.drawable.doc_message_ic_broadcast;
                break;
            case 8:
                icon = R.drawable.doc_message_ic_consult;
                break;
            case 6:
                icon = R.drawable.doc_message_ic_dialogue;
                break;
            case 9:
                icon = R.drawable.message_ic_facialservice;
                break;
            case 12:
                icon = R.drawable.message_ic_huifang;
                break;
            case 13:
                icon = R.drawable.doc_callservice;
                break;
        }
        iconView.setImageResource(icon);
    }

}
