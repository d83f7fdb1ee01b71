/*
 * Feeds a ListView from the adapter's own list, which setRecommendations replaces wholesale before
 * telling the view to redraw. getView reuses a recycled row when it is given one, writes the title
 * and a yyyy-MM-dd date, and sets a click listener that opens the item's url in
 * DeprecatedActivityReadRecomm.
 */
package com.sellarel.cloud.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.home.DeprecatedActivityReadRecomm;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Recommendation rows (title, date); a tap opens the article in the recommended-article reader. */
public class AdapterRecommendation extends BaseAdapter {

    private final Context context;
    private final List<Recommendation> recommendations = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public AdapterRecommendation(Context context) {
        this.context = context;
    }

    /** Replaces the rows. */
    public void setRecommendations(List<Recommendation> data) {
        // The caller's list is copied, so later changes to it do not reach the adapter; a null
        // list fails at addAll.
        recommendations.clear();
        recommendations.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommendations.size();
    }

    @Override
    public Recommendation getItem(int position) {
        return recommendations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setRecommendations.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_recommendation, parent, false);
        }
        // getTime is in seconds and is multiplied by 1000 because Date counts milliseconds.
        final Recommendation item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_recommendation_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_recommendation_time)).setText(
                dateFormat.format(new Date(item.getTime() * 1000)));
        // The listener is set on every bind, not only when the row is inflated, so a recycled row
        // opens its new item instead of the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeprecatedActivityReadRecomm.start(context, item.getUrl());
            }
        });
        return convertView;
    }
}
