/*
 * ListView adapter over a list of QAHealth items. Each row shows the question text and the
 * description of the current answer, and reuses recycled row views.
 */
package com.sellarel.cloud.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

/** Rows of the body-state screen: each health question with the answer chosen. */
public class BodyStateAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<QAHealth> items;

    public BodyStateAdapter(Context context, List<QAHealth> items) {
        this.inflater = LayoutInflater.from(context);
        // The list is held by reference. Changes made to it elsewhere appear after
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public QAHealth getItem(int position) {
        // This is not guarded like getCount, but the list view only calls it for positions below
        // getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and both text views are set again below, so no old text
        // remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_body_state, parent, false);
        }
        // The question falls back to the profile description only when the title is null. An empty
        // title is shown as empty.
        QAHealth item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_body_state_question))
                .setText(item.getTitle() == null ? item.getProfileidDescription() : item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_body_state_answer)).setText(item.getValueDescription());
        return convertView;
    }
}
