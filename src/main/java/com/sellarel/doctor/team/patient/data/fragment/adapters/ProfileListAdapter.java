/*
 * Lists questionnaires by title and optional description, and opens a tapped one in WebActivity
 * with the doctor's token and the patient id added to its address as query parameters.
 * setAccessToken and setPatientId only store values, which are read when a row is tapped, so they
 * must be set before the user taps. Until then the token is sent empty and the id as 0.
 */
package com.sellarel.doctor.team.patient.data.fragment.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.fragment.message.WebActivity;
import com.sellarel.profile.base.ProfileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Questionnaires that can be filled in for one patient. Tapping one opens its page for that
 * patient (the page gets the doctor's access token and the patient id as syncid).
 */
public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileHolder> {

    private final Context context;
    private List<ProfileItem> items = new ArrayList<>();
    private String accessToken;
    private int patientId;

    public ProfileListAdapter(Context context) {
        this.context = context;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public void setData(List<ProfileItem> items) {
        this.items = items == null ? new ArrayList<ProfileItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public ProfileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_profile, parent, false);
        return new ProfileHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileHolder holder, int position) {
        ProfileItem item = items.get(position);
        // Kept on the holder so the click opens the item shown in that row.
        holder.item = item;
        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());
        // An empty description is hidden, so the row has no blank line.
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void open(ProfileItem item) {
        // Items with no address do nothing when tapped.
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        // buildUpon keeps the address's path and any existing query, then appends both parameters
        // with their values encoded, access_token first and syncid after.
        String url = Uri.parse(item.getUrl()).buildUpon()
                .appendQueryParameter("access_token", accessToken == null ? "" : accessToken)
                .appendQueryParameter("syncid", String.valueOf(patientId))
                .build().toString();
        WebActivity.start(context, item.getTitle(), url);
    }

    class ProfileHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descriptionView;
        ProfileItem item;

        ProfileHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_profile_title);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_profile_description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item);
                }
            });
        }
    }
}
