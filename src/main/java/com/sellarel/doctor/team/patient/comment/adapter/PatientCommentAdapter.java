/*
 * Shows the remark list, one row per remark, with the doctor's name, optional text, time of day, a
 * day label and a grid of attached images. setItems replaces the rows and rebuilds a matching list
 * of ids. appendItems adds only remarks whose id isn't shown yet, so pages that overlap don't
 * repeat rows. Each bound row gets a fresh RemarkImageAdapter built from the remark's attachment
 * string.
 */
package com.sellarel.doctor.team.patient.comment.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.RemarkBean;
import com.sellarel.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 评论列表适配器
 *
 */
public class PatientCommentAdapter extends RecyclerView.Adapter<PatientCommentAdapter.CommentViewHolder> {

    private Context context;
    /**
     * Holds the id of every row in items. It is checked on append so a remark already shown is
     * skipped.
     */
    private List<Integer> itemIds = new ArrayList<>();
    /**
     * May be null until the first set or append; getItemCount treats null as zero rows.
     */
    private List<RemarkBean> items;

    public PatientCommentAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RemarkBean> items) {
        // Keeps the caller's list object itself, so later appends add to that same list.
        this.items = items;
        // Cleared before rebuilding, so ids from an earlier load don't block remarks in the new
        // one.
        itemIds.clear();
        if (items != null && !items.isEmpty()) {
            for (RemarkBean item : items) {
                itemIds.add(item.getId());
            }
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<RemarkBean> appendItems) {
        // Lets appends work even when setItems was never called or was given null.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (appendItems != null && !appendItems.isEmpty()) {
            // skip remarks whose id is already shown
            for (RemarkBean item : appendItems) {
                // A linear search of the ids. A remark whose id is present is dropped, even if its
                // other fields changed.
                if (!itemIds.contains(item.getId())) {
                    itemIds.add(item.getId());
                    items.add(item);
                }
            }
            // Only notified when there was something to append.
            notifyDataSetChanged();
        }

    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.recycler_item_patient_comment, parent, false));
    }


    public void bindHolder(CommentViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    protected class CommentViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        /**
         * 医生名字
         */
        private TextView nameView;
        /**
         * 内容
         */
        private TextView contentView;
        /**
         * 创建时间
         */
        private TextView timeView;
        private TextView dateView;
        private RecyclerView imageList;
        private RemarkImageAdapter imageAdapter;

        public CommentViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        @Override
        public void onClick(View v) {
        }

        public void bind(RemarkBean item) {
            // Prefixes the doctor's name with the word for "from"; text is hidden entirely when
            // empty.
            nameView.setText("来自" + item.getDoctorName());
            if (TextUtils.isEmpty(item.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(item.getContent());
            }
            // createTime is in seconds, a long, so the product is computed in long; for example,
            // 1,500,000,000 s becomes 1,500,000,000,000 ms.
            long timeMillis = item.getCreateTime() * 1000;
            // Both calendars use the device's default time zone, so "today" follows the local
            // date.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(new Date(timeMillis));
            Calendar now = Calendar.getInstance(Locale.getDefault());
            timeView.setText(DateUtil.format(timeMillis, DateUtil.PATTERN_TIME));//时间
            // Same year and same day of the year means the remark is labelled today.
            if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                dateView.setText("今天");
            } else if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) + 1) {
                // Yesterday is only recognised within the same year. For example, on day 100 a
                // remark from day 99 shows 昨天, but on January 1 a remark from December 31 falls
                // through to the full date.
                dateView.setText("昨天");
            } else {
                dateView.setText(DateUtil.format(item.getCreateTime() * 1000, DateUtil.PATTERN_DATE));//天
            }
            // A new adapter on each bind stops a recycled row from keeping the previous remark's
            // images.
            imageAdapter = new RemarkImageAdapter();
            imageAdapter.setImages(item.getAttachment());
            imageList.setAdapter(imageAdapter);
            // The grid is hidden when there is no attachment string; the adapter is empty then
            // anyway.
            if (TextUtils.isEmpty(item.getAttachment())) {
                imageList.setVisibility(View.GONE);
            } else {
                imageList.setVisibility(View.VISIBLE);
            }
        }

        private void initViews(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.ripc_tv_name);
            timeView = (TextView) itemView.findViewById(R.id.ripc_tv_time);
            dateView = (TextView) itemView.findViewById(R.id.ripc_tv_date);
            contentView = (TextView) itemView
                    .findViewById(R.id.ripc_tv_content);
            imageList = (RecyclerView) itemView.findViewById(R.id.rlv_img);
            // Attached images are laid out four per row.
            imageList.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        }
    }
}
