/*
 * Feeds a list view with assignment rows showing an icon, name, progress count and tip.
 * updateAssignments replaces the held list and refreshes the view. getView binds each row through
 * a ViewHolder kept in the row's tag, so recycled rows skip the view lookups.
 */
package com.sellarel.cloud.assignment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日任务显示的适配器
 */
public class AdapterTaskToday extends BaseAdapter {

    /**
     * 任务
     */
    private List<Assignment> assignments;

    private Context context;


    public AdapterTaskToday(Context context) {
        super();
        this.assignments = new ArrayList<Assignment>();
        this.context = context;
    }

    /**
     * Returns the adapter's own live list rather than a copy. Callers therefore see later updates,
     * and changes made through the returned list reach the adapter.
     */
    public final List<Assignment> getAssignments() {
        return assignments;
    }





    /**
     * 更新
     */
    public final void updateAssignments(List<Assignment> list) {
        // The list is cleared before the check, so a null or empty input empties the view.
        // Otherwise the input's items are copied into the adapter's own list.
        assignments.clear();
        if (list == null || list.size() == 0) {
            Log.e(getClass().getSimpleName(), "传入的内容为空，请及时校验");
        } else {
            for (Assignment assignment : list) {
                Log.i("robert", "adapter update:" + assignment.getName() + ">" + assignment.getId());
            }
            this.assignments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return assignments.size();
    }

    @Override
    public Object getItem(int position) {
        return assignments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay attached to an assignment across
        // updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent drops the layout root's parameters. The holder is
            // created only for a new view and is reused whenever that row is recycled.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shifwork_task, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Hides the divider on the last row. For example, with four rows position 3 gets GONE and
        // positions 0 to 2 get VISIBLE.
        convertView.findViewById(R.id.view_list_last).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Object object = getItem(position);
        if (object != null && object instanceof Assignment) {
            Assignment assignment = (Assignment) object;
            // The progress text is hidden only when the sub-type is pregend.
            if (TextUtils.equals(assignment.getSubType(), "pregend")) {
                holder.progress.setVisibility(View.GONE);
            } else {
                holder.progress.setVisibility(View.VISIBLE);
            }
            holder.name.setText(assignment.getName());
            // Progress shows as done over total; for example, 2 done out of 5 gives "2/5".
            holder.progress.setText(assignment.getProgress() + "/" + assignment.getProgressTotal());
            holder.tip.setText(assignment.getTip());
            holder.icon.setImageResource(assignment.getIconResourceId(context));
            // The colour is reset to the layout's original first because a recycled row may still
            // be red from an earlier assignment. Only an unfinished assignment with prior above
            // zero turns red.
            holder.progress.setTextColor(holder.progressColor);
            if (!assignment.isFinished()) {
                if (assignment.getPrior() > 0) {
                    holder.progress.setTextColor(Color.RED);
                }
            }


        }
        return convertView;
    }

    private class ViewHolder{
    	
    	ImageView icon;
    	TextView name;
    	TextView progress;
    	TextView tip;
    	int progressColor;
        private  ViewHolder(View view) {
            collect(view);
        }

        private void collect(View view) {
            assert (null!=view);
            icon = (ImageView)view.findViewById(R.id.iv_assignment_task_icon);
            name = (TextView)view.findViewById(R.id.tv_assignment_task_name);
            progress = (TextView)view.findViewById(R.id.tv_assignment_unfinished);
            // Records the layout's default progress colour once per inflated row, so getView can
            // undo the red.
            progressColor = progress.getCurrentTextColor();
            tip = (TextView)view.findViewById(R.id.tv_assignment_task_hint);


        }
    }
}
