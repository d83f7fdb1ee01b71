/*
 * Lays out a weekly duty timetable as 32 cells read by position as four rows of eight: a header
 * row with weekday and date for each of the next seven days, then morning, afternoon and evening
 * rows, each led by a label cell. Column c shows the day c days after today, and each slot cell
 * maps its row and column to a ScheduleBean in slots. Tapping a slot in editable mode flips that
 * bean's enabled flag, and getSelectedSlots collects the enabled beans from the same map.
 */
package com.sellarel.doctor.team.msg.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.ScheduleBean;
import com.sellarel.doctor.team.controller.TeamScheduleController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 排班时间表的数据获取适配给RecyclerView
 *
 */
public class TimeTableAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by weekday * 10 + period, where period 1, 2 and 3 are morning, afternoon and evening
     * and weekday is Calendar's 1..7. bindSlot expects a bean for every reachable key, 11..13
     * through 71..73.
     */
    SparseArray<ScheduleBean> slots;

    /**
     * Calendar.DAY_OF_WEEK of today, 1 for Sunday through 7 for Saturday; captured again on every
     * setSlots, so the columns follow the day the data was last set.
     */
    private int firstWeekday = -1;
    private boolean editable = false;

    /**
     * @param editable 是否可编辑，true可编辑，false不可编辑只交互
     */
    public TimeTableAdapter(boolean editable) {
        setSlots(TeamScheduleController.buildWeekSchedule(null));
    	Calendar calendar = Calendar.getInstance();
    	firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        this.editable = editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setSlots(SparseArray<ScheduleBean> slots) {
        this.slots = slots;
        Calendar calendar = Calendar.getInstance();
    	firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                //星期和日期
                holder = new WeekDateHolder(inflater.inflate(R.layout.item_face_time_table_head_x, parent, false));
                break;
            case 2:
                holder = new TimeTitleHolder(inflater.inflate(R.layout.item_face_time_table_head_y, parent, false));
                break;
            default:
                holder = new SlotHolder(inflater.inflate(R.layout.item_face_time_table, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimeTitleHolder) {
            ((TimeTitleHolder) holder).bindTitle(position);
        } else if (holder instanceof WeekDateHolder) {
            ((WeekDateHolder) holder).bindDate(position);
        } else if (holder instanceof SlotHolder) {
            ((SlotHolder) holder).bindSlot(position);
        }
    }

    /**
     * Returns a new list holding the same ScheduleBean objects, so taps made before the call are
     * included. SparseArray iterates keys in ascending order, which gives weekday-then-period
     * order from Sunday rather than the on-screen column order.
     */
    public List<ScheduleBean> getSelectedSlots() {
        List<ScheduleBean> slots = new ArrayList<>();
        for (int i = 0; i < this.slots.size(); i++) {
            int index = this.slots.keyAt(i);
            ScheduleBean bean = this.slots.get(index);
            if (bean != null) {
            	if (bean.enabled) {
            		slots.add(bean);
            	}
            }
        }
        return slots;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0..7 are the header row (type 1), and 8, 16 and 24 open a period row as its
        // label (type 2); the rest are slots (type 3). For example, 16 gives 2 and 17 gives 3.
        return position <= 7 ? 1 : (position % 8 == 0 ? 2 : 3);
    }

    @Override
    public int getItemCount() {
        return 32;
    }

    /**
     * 时间刻度标签
     *
     */
    public class TimeTitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TimeTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_time_frame);
        }

        public void bindTitle(int position) {
            // Only positions 8, 16 and 24 reach here, giving rows 1, 2 and 3; the empty default
            // covers any other row.
            int row = position / 8;
            String text = "";
            switch (row) {
                case 1:
                    text = "上午";
                    break;
                case 2:
                    text = "下午";
                    break;
                case 3:
                    text = "晚上";
                    break;
            }
            titleView.setText(text);
        }
    }

    /**
     * 排班详情选择框
     *
     */
    public class SlotHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        RelativeLayout container;
        ScheduleBean slot;

        public SlotHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.ll_1);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_1);
            checkBox.setVisibility(View.VISIBLE);
            // The box ignores taps itself; the container's listener below toggles it.
            checkBox.setClickable(false);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editable) {
                        // Changes the bean held in slots, which getSelectedSlots reads; in
                        // view-only mode taps are ignored.
                        slot.enabled = !slot.enabled;
                        checkBox.setChecked(slot.enabled);
                    }
                }
            });
        }

        public void bindSlot(int position) {
            // Example: firstWeekday 5 (Thursday) and position 20 give column 4 and row 2; i is 9,
            // which wraps to weekday 2 (Monday), so the key is 22.
            int column = position % 8;
            int row = position / 8;
            int i = firstWeekday + column;
            // wrap into the 1..7 range of Calendar.DAY_OF_WEEK
            int weekday = i > 7 ? (i - 1) % 7 + 1 : i;
            // slots are keyed by weekday * 10 + time period
            int slotIndex = weekday * 10 + row;
            slot = slots.get(slotIndex);
            // View-only mode shows an enabled slot as a visible but disabled, unchecked box and
            // hides the others with INVISIBLE, which keeps the cell's space. Edit mode shows every
            // box, checked exactly when its slot is enabled.
            if (slot.enabled) {
                checkBox.setVisibility(View.VISIBLE);
                if (!editable) {
                    checkBox.setChecked(false);
                    checkBox.setEnabled(false);
                } else {
                    checkBox.setEnabled(true);
                    checkBox.setChecked(slot.enabled);
                }

            } else {
                if (!editable) {
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * 显示星期和日期
     *
     */
    public class WeekDateHolder extends RecyclerView.ViewHolder {

        public TextView weekView;
        public TextView dateView;
        String[] weekNames;


        public WeekDateHolder(View itemView) {
            super(itemView);
            this.weekView = (TextView) itemView.findViewById(R.id.tv_week);
            this.dateView = (TextView) itemView.findViewById(R.id.tv_date);
            // bindDate reads entry (firstWeekday + position - 1) % 7, so entry w - 1 serves
            // Calendar weekday w.
            weekNames = itemView.getContext().getResources().getStringArray(R.array.service_week);
        }

        public void bindDate(int position) {
            // Position 0 is the corner cell above the period labels and stays blank.
            if (position == 0) {
                weekView.setText("");
                dateView.setText("");
            } else {
            	int index = firstWeekday + position;
                weekView.setText(weekNames[(index - 1) % 7]);

                Calendar calendar = Calendar.getInstance();
                // Adds position days to today's day of month; the default lenient Calendar rolls
                // the overflow into the next month, so January 30 plus 3 becomes February 2.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + position);
                // Calendar.MONTH counts from 0, hence the + 1.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // The month is unpadded and the day has two digits, so February 2 prints as 2-02.
                String text = String.format("%d-%02d", month, day);
                dateView.setText(text);
            }

        }

    }
}
