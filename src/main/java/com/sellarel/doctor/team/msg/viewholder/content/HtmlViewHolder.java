/*
 * Shows one result item of a report message, picked by the adapter position. When the message
 * carries a URL, the name and result text views are hidden. Otherwise both are shown and the
 * result markup is rendered as styled text.
 */
package com.sellarel.doctor.team.msg.viewholder.content;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.TeamMessageContainer;
import com.sellarel.doctor.team.msg.viewholder.MessageViewHolder;

/**
 * 报告
 */

public class HtmlViewHolder extends MessageViewHolder {
    private TextView nameText;
    private TextView resultText;
    private CloudWebView webView;

    public HtmlViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        resultText = (TextView) itemView.findViewById(R.id.tv_result);
        webView = (CloudWebView) itemView.findViewById(R.id.cloud_web);
    }

    @Override
    public void bind(Object message, int position) {
        TeamMessageContainer.ResultMessage resultMessage = (TeamMessageContainer.ResultMessage) message;
        // position must be a valid index into resultMessage.results.
        TeamMessageContainer.ResultMessage.ResultItem item = resultMessage.results.get(position);
        nameText.setText(item.typeName);
        // Both branches set the visibility of both text views on every bind. A recycled row
        // therefore never keeps the visibility of an earlier message.
        if (!TextUtils.isEmpty(resultMessage.url)) {
            resultText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        } else {
            resultText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the markup into styled text. The result field is read only in
            // this branch, when there is no URL.
            resultText.setText(Html.fromHtml(item.result));
        }
    }
}
