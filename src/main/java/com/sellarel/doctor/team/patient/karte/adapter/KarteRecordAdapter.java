/*
 * Binds a list of KarteRecord objects to rows of item_karte_record. Each row shows the formatted
 * creation time, the doctor, the text and a five-column grid of pictures. setData swaps in the
 * whole list and redraws it. onBindViewHolder reads the row's record, gets its picture list from
 * getAttachments and hides the grid when that list is empty. Each row holder owns a read-only
 * AttachmentAdapter (built with false) that holds that row's pictures, and the adapter itself
 * never fetches data.
 */
package com.sellarel.doctor.team.patient.karte.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.karte.bean.KarteRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Consultation records: date, doctor, text and attached pictures.
 */
public class KarteRecordAdapter extends RecyclerView.Adapter<KarteRecordAdapter.RecordHolder> {

    private final Context context;
    /**
     * One formatter is shared by all rows, and it is only used from onBindViewHolder.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private List<KarteRecord> records = new ArrayList<>();

    public KarteRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<KarteRecord> records) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never dereference
        // null.
        this.records = records == null ? new ArrayList<KarteRecord>() : records;
        notifyDataSetChanged();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_karte_record, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        KarteRecord record = records.get(position);
        // createTime is in seconds and Date takes milliseconds, so 1500000000 becomes
        // 1500000000000. Zero or negative times show blank text instead of a formatted epoch.
        holder.timeView.setText(record.createTime > 0 ? dateFormat.format(new Date(record.createTime * 1000)) : "");
        holder.doctorView.setText(TextUtils.isEmpty(record.doctor) ? "" : record.doctor);
        holder.contentView.setText(record.content);
        List<String> attachments = record.getAttachments();
        // Rows are recycled, so visibility is set on every bind. Without this, a row with no
        // pictures could keep the previous record's grid visible.
        holder.attachmentList.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        holder.attachmentAdapter.setData(attachments);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final TextView doctorView;
        final TextView contentView;
        final RecyclerView attachmentList;
        /**
         * Each holder owns its own attachment adapter, so rebinding only replaces that adapter's
         * data.
         */
        final AttachmentAdapter attachmentAdapter = new AttachmentAdapter(false);

        RecordHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_karte_time);
            doctorView = (TextView) itemView.findViewById(R.id.tv_karte_doctor);
            contentView = (TextView) itemView.findViewById(R.id.tv_karte_content);
            attachmentList = (RecyclerView) itemView.findViewById(R.id.rv_karte_attachment);
            attachmentList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 5));
            attachmentList.setAdapter(attachmentAdapter);
        }
    }
}
