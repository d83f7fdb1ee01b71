/*
 * Shows one measurement row of a record message. The holder gets the whole message and picks the
 * record at the adapter position, so every row of the message reads from the same object. Only the
 * first row shows the group header, and the row label falls back from the sub-name to the type
 * name.
 */
package com.sellarel.doctor.team.msg.viewholder.content;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;

/**
 * 测量数据
 */

public class CheckItemViewHolder extends MessageViewHolder {
    private TextView nameText;
    private TextView itemNameText;
    private TextView itemValueText;
    private TextView itemUnitText;
    private TextView suggestText;
    private TextView headText;

    public CheckItemViewHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        itemNameText = (TextView) itemView.findViewById(R.id.tv_item_name);
        itemValueText = (TextView) itemView.findViewById(R.id.tv_item_value);
        itemUnitText = (TextView) itemView.findViewById(R.id.tv_item_unit);
        suggestText = (TextView) itemView.findViewById(R.id.tv_suggest);
        headText = (TextView) itemView.findViewById(R.id.tv_head);
    }

    @Override
    public void bind(Object message, int position) {
        TeamMessageContainer.RecordMessage recordMessage = (TeamMessageContainer.RecordMessage) message;
        TeamMessageContainer.RecordMessage.RecordItem recordItem = recordMessage.records.get(position);
        // Only the first record shows the header, so the records read as one group under one
        // title. For example, position 0 shows it, and positions 1 and 2 hide it.
        if (position == 0) {
            headText.setVisibility(View.VISIBLE);
        } else {
            headText.setVisibility(View.GONE);
        }
        // The header text is set only when typeName is non-empty. Otherwise the view keeps the
        // text it held from an earlier bind.
        if (!TextUtils.isEmpty(recordItem.typeName)) {
            headText.setText(recordItem.typeName);
        }
        // Label fallback: with subName empty and typeName, say, "Blood pressure", the label shows
        // "Blood pressure". With subName set, the label shows subName instead.
        if (TextUtils.isEmpty(recordItem.subName)) {
            itemNameText.setText(recordItem.typeName);
        } else {
            itemNameText.setText(recordItem.subName);
        }
        itemValueText.setText(recordItem.value);
        itemUnitText.setText(recordItem.unit);
        suggestText.setText(recordItem.suggest);
    }
}
