/*
 * Team-message row that fills avatar, name, time, HTML content, type icon, unread dot, last reply
 * and reply state from a TeamMessageContainer.EmptyMessage; the click behaviour comes from
 * BaseTeamMessageViewHolder.
 */
package com.sellarel.doctor.team.msg.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;

public class TeamMessageViewHolder extends BaseTeamMessageViewHolder {
    private ImageView patientIcon;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private ImageView typeIconView;
    private TextView replyNameView;
    private TextView replyTimeView;
    private ImageView unreadView;
    private TextView stateView;

    public TeamMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        patientIcon = (ImageView) itemView.findViewById(R.id.iv_patient_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_patient_name);
        timeView = (TextView) itemView.findViewById(R.id.tv_create_time);
        contentView = (TextView) itemView.findViewById(R.id.tv_content);
        typeIconView = (ImageView) itemView.findViewById(R.id.iv_type_icon);
        replyNameView = (TextView) itemView.findViewById(R.id.tv_reply_name);
        replyTimeView = (TextView) itemView.findViewById(R.id.tv_reply_time);
        unreadView = (ImageView) itemView.findViewById(R.id.iv_unread);
        stateView = (TextView) itemView.findViewById(R.id.tv_reply_state);
    }

    @Override
    public void setMessage(Object item) {
        // Stores the message first, because both the row click and setTypeIcon below read it; the
        // item must also be an EmptyMessage for the cast that follows.
        super.setMessage(item);
        TeamMessageContainer.EmptyMessage data = (TeamMessageContainer.EmptyMessage) item;

        ImageLoader.getInstance();
        ImageLoader.displayAvatar(data.avatar, patientIcon);
        nameView.setText(data.nickname);
        timeView.setText(data.createTime);
        // Content is rendered as HTML. Empty or null content is set to an empty string so a
        // recycled row doesn't keep the previous message's text.
        if (!TextUtils.isEmpty(data.content)) {
            contentView.setText(Html.fromHtml(data.content));
        } else {
            contentView.setText("");
        }

        setTypeIcon(typeIconView);

        if (data.unread) {
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }

        // Without a replying doctor, both reply fields are cleared, again so a recycled row shows
        // nothing stale.
        if (data.doctor == null) {
            replyTimeView.setText("");
            replyNameView.setText("");
        } else {
            replyNameView.setText(data.doctor.username);
            replyTimeView.setText(data.doctor.time);
        }

        // Text and background both come from the message's own state.
        stateView.setText(data.getStateText());
        stateView.setBackgroundResource(data.getStateIcon());
    }
}
