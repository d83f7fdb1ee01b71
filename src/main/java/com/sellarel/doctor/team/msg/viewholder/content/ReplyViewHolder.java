/*
 * Shows one reply: author, optional text, time, a three-column image grid and an optional
 * attachment link. bind stores the attachment URL in the attachment view's tag. A click reads the
 * displayed name and that tag, builds a ReplyAttachment from them and passes it to the listener
 * inherited from MessageViewHolder, if one is set.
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
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;
import com.sellarel.widget.FullyGridLayoutManager;

/**
 * 回复消息
 */

public class ReplyViewHolder extends MessageViewHolder {
    private TextView replyNameText;
    private TextView replyMsgText;
    private TextView replyTimeText;
    private RecyclerView checkList;
    private TextView attachName;
    private MsgImgAdapter checkAdapter;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        replyNameText = (TextView) itemView.findViewById(R.id.tv_replay_name);
        replyMsgText = (TextView) itemView.findViewById(R.id.tv_replay_msg);
        replyTimeText = (TextView) itemView.findViewById(R.id.tv_replay_time);
        checkList = (RecyclerView) itemView.findViewById(R.id.rlv_check_list);
        attachName = (TextView) itemView.findViewById(R.id.tv_attach_name);
        checkList.setHasFixedSize(false);
        checkList.setLayoutManager(new FullyGridLayoutManager(itemView.getContext(), 3));
        // The underline style is applied once, here, instead of on every bind. setFlags replaces
        // all paint flags, so anti-aliasing is restored on the next line.
        attachName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        attachName.getPaint().setAntiAlias(true);
        attachName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing. The name comes from the shown text
                // and the URL from the tag written by bind, so the attachment always matches the
                // reply currently bound.
                if (listener != null) {
                    TextView tv = (TextView) v;
                    String fileName = tv.getText().toString();
                    String url = (String) tv.getTag();
                    TeamMessageContainer.ReplyItem.ReplyAttachment attachment = new TeamMessageContainer.ReplyItem.ReplyAttachment();
                    attachment.name = fileName;
                    attachment.url = url;
                    listener.onResult(attachment);
                }
            }
        });
    }

    @Override
    public void bind(Object message, int position) {
        // A null message returns early, and the row keeps showing whatever it held before.
        if (message == null) {
            return;
        }
        TeamMessageContainer.ReplyItem reply = (TeamMessageContainer.ReplyItem) message;
        replyNameText.setText(reply.username);
        // Empty content hides the text view. The text is still set below, so the view never keeps
        // an earlier reply's words.
        if (TextUtils.isEmpty(reply.content)) {
            replyMsgText.setVisibility(View.GONE);
        } else {
            replyMsgText.setVisibility(View.VISIBLE);
        }
        replyMsgText.setText(reply.content);
        replyTimeText.setText(reply.createTime);
        // A fresh image adapter is made on each bind and attached before its images are supplied.
        checkAdapter = new MsgImgAdapter(itemView.getContext());
        checkList.setAdapter(checkAdapter);
        checkAdapter.setImages(reply.imageList);
        if (!TextUtils.isEmpty(reply.attachName) && !TextUtils.isEmpty(reply.attachUrl)) {
            attachName.setVisibility(View.VISIBLE);
            attachName.setText(reply.attachName);
            attachName.setTag(reply.attachUrl);
        } else {
            // Besides hiding the view, the text and tag are cleared. A recycled row then cannot
            // hand an earlier reply's attachment to the listener.
            attachName.setVisibility(View.GONE);
            attachName.setText("");
            attachName.setTag(null);
        }
    }
}
