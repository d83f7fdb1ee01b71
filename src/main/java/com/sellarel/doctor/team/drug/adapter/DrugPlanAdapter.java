/*
 * Builds the editable rows of a medication schedule in a RecyclerView: each DrugSetting becomes a
 * row showing its HHmm dose time, an editable dose amount and the shared unit, and weekly rows
 * also show a weekday. getItemViewType picks one of three holder layouts, and each holder's bind
 * wires a TimeClickListener, a DoseTextWatcher and picker dialogs that write straight back into
 * the DrugSetting objects passed to setItems. The unit is held once on the adapter, so picking it
 * in any row redraws every row and is reported through OnUnitSelectedListener. setItems must run
 * before rows are shown, since the holders and listeners read the adapter's items list.
 */
package com.sellarel.doctor.team.drug.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.cloud.widget.TimeSelectDialog;
import com.sellarel.doctor.R;
import com.sellarel.doctor.bean.DrugBean.DrugSetting;
import com.sellarel.doctor.team.drug.DrugUtils;
import com.sellarel.widget.WheelView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @title 药品添加之编写用药计划Adapter
 */

public class DrugPlanAdapter extends RecyclerView.Adapter<DrugPlanAdapter.DoseViewHolder> {

    /**
     * Kept by reference, not copied, so edits made by the holders, watchers and dialogs land in
     * the caller's DrugSetting objects.
     */
    private List<DrugSetting> items;

    /**
     * Differences between neighbouring time values, earlier minus later, in raw HHmm units,
     * appended by setItems.
     */
    private List<Integer> intervals = new ArrayList<>();

    private Context context;

    OnUnitSelectedListener listener;

    /**
     * One unit string shared by every row; empty until setItems or the unit dialog sets it.
     */
    String unit = "";

    public DrugPlanAdapter(Context context, OnUnitSelectedListener onUnitSelectedListener) {
        this.context = context;
        this.listener = onUnitSelectedListener;
    }

    public void setItems(List<DrugSetting> items, String unit) {
        this.unit = unit;
        this.items = items;
        // Differences exist only between neighbours, so n items append n - 1 values and zero or
        // one item appends none.
        if (items != null && items.size() > 1) {
            int count = items.size();
            for (int i = 0; i < count - 1; i++) {
                // Example: times 800 then 1230 give 800 - 1230 = -430, a difference of HHmm
                // numbers rather than of minutes.
                int interval = items.get(i).time - items.get(i + 1).time;
                intervals.add(interval);
            }
        }
        // A full redraw is needed because both the list and the unit label of every row may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * -1: a single dose without week day, 1: daily doses, 2: weekly doses.
     */
    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // A negative week marks a daily dose: one such item gives -1, several give 1. Week 0 or
        // above gives 2, and the weekly holder later raises 0 to 1.
        int type = items.get(position).week;
        return count == 1 && type < 0 ? -1 : type < 0 ? 1 : 2;
    }

    @Override
        public DoseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DoseViewHolder holder = null;
            // The cases match the three values getItemViewType can return.
            switch (viewType) {
                case -1:
                    holder = new TimeDoseViewHolder(LayoutInflater.from(context).inflate(R.layout.drug_plan_item_time_dose, parent, false));
                    break;
                case 1:
                    holder = new DayDoseViewHolder(LayoutInflater.from(context).inflate(R.layout.drug_plan_item_day_time_dose, parent, false));
                    break;
                case 2:
                    holder = new WeekDoseViewHolder(LayoutInflater.from(context).inflate(R.layout.drug_plan_item_week_time_dose, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(DoseViewHolder holder, int position) {
            // The adapter is passed in so the TimeClickListener can reach the whole list when the
            // first time moves.
            holder.bind(this, items.get(position), position);
        }

    @Override
    public int getItemCount() {
        // Before setItems, or with null, the list shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Base holder whose bind does nothing; each subclass overrides it and casts the item to
     * DrugSetting.
     */
    public static class DoseViewHolder extends RecyclerView.ViewHolder {

        public DoseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(DrugPlanAdapter adapter, Object item, int position) {

        }
    }


    /**
     * Times are stored as HHmm, e.g. 830 for 08:30.
     */
    private static String formatTime(int time) {
        // Example: 1405 splits into hour 14 and minute 5, formatted as "14:05".
        int hour = time / 100;
        int minute = time % 100;
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Row for a lone dose without a weekday: time, dose and unit only.
     */
    public class TimeDoseViewHolder extends DoseViewHolder {

        private TextView timeView;

        private EditText doseView;

        private TextView unitView;

        public TimeDoseViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_eat_time);
            doseView = (EditText) itemView.findViewById(R.id.et_dose);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
        }

        @Override
        public void bind(DrugPlanAdapter adapter, Object item, int position) {
            final DrugSetting setting = (DrugSetting) item;
            timeView.setText(formatTime(setting.time));
            timeView.setOnClickListener(new TimeClickListener(timeView, adapter, position));
            // Holders are reused, so the watcher left by the previous bind, kept in the EditText's
            // tag, is detached before setText; otherwise setText would fire it and write this
            // row's text into the previously bound DrugSetting.
            doseView.removeTextChangedListener((DoseTextWatcher) doseView.getTag());
            // A dose of zero or less shows an empty field instead of a number.
            doseView.setText(setting.num <= 0 ? "" : setting.numText() + "" );
            // The new watcher is tied to this row's DrugSetting, and the tag keeps it so the next
            // bind can detach it.
            DoseTextWatcher watcher = new DoseTextWatcher(doseView, setting);
            doseView.setTag(watcher);
            doseView.addTextChangedListener(watcher);
            unitView.setText(unit);
            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen unit applies to every row, not just this one.
                    showUnitDialog((TextView) v);
                }
            });
        }
    }

    /**
     * Daily row: like the lone-dose row plus an ordinal label.
     */
    public class DayDoseViewHolder extends DoseViewHolder {

        private TextView timeView;

        private TextView timesView;

        private EditText doseView;

        private TextView unitView;

        public DayDoseViewHolder(View itemView) {
            super(itemView);
            timesView = (TextView) itemView.findViewById(R.id.tv_times);
            timeView = (TextView) itemView.findViewById(R.id.tv_eat_time);
            doseView = (EditText) itemView.findViewById(R.id.et_dose);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
        }

        @Override
        public void bind(DrugPlanAdapter adapter, Object item, int position) {
            final DrugSetting setting = (DrugSetting) item;
            timeView.setText(formatTime(setting.time));
            // The ordinal is position + 1, so the first row passes "1" into the how_many_times_1
            // string.
            timesView.setText(itemView.getContext().getString(R.string.how_many_times_1, (position + 1) + ""));
            timeView.setOnClickListener(new TimeClickListener(timeView, adapter, position));
            doseView.removeTextChangedListener((DoseTextWatcher) doseView.getTag());
            doseView.setText(setting.num <= 0 ? "" : setting.numText() + "");
            DoseTextWatcher watcher = new DoseTextWatcher(doseView, setting);
            doseView.setTag(watcher);
            doseView.addTextChangedListener(watcher);
            unitView.setText(unit);
            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnitDialog((TextView) v);
                }
            });
        }
    }


    /**
     * Weekly row: adds a weekday label taken from the R.array.week names.
     */
    public class WeekDoseViewHolder extends DoseViewHolder {

        private TextView dayView;

        private TextView timeView;

        private EditText doseView;

        private TextView unitView;

        private String[] weekDays;

        public WeekDoseViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.tv_week_day);
            timeView = (TextView) itemView.findViewById(R.id.tv_eat_time);
            doseView = (EditText) itemView.findViewById(R.id.et_dose);
            weekDays = itemView.getContext().getResources().getStringArray(R.array.week);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
        }

        @Override
        public void bind(DrugPlanAdapter adapter, Object item, int position) {
            final DrugSetting setting = (DrugSetting) item;
            timeView.setText(formatTime(setting.time));
            // Week 0 or less is raised to 1 and written back into the setting, so weekDays[week -
            // 1] never takes a negative index; week 1 shows weekDays[0].
            if (setting.week <= 0) {
                setting.week = 1;
            }
            dayView.setText(weekDays[setting.week - 1]);
            timeView.setOnClickListener(new TimeClickListener(timeView, adapter, position));
            doseView.removeTextChangedListener((DoseTextWatcher) doseView.getTag());
            doseView.setText(setting.num <= 0 ? "" : setting.numText() + "");
            DoseTextWatcher watcher = new DoseTextWatcher(doseView, setting);
            doseView.setTag(watcher);
            doseView.addTextChangedListener(watcher);
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The weekday dialog changes only this row's setting and label.
                    showWeekDialog(dayView, weekDays, setting);
                }
            });
            unitView.setText(unit);
            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnitDialog((TextView) v);
                }
            });
        }
    }

    /**
     * The wheel always starts at the first weekday, not the current one. Submitting writes the
     * chosen name to the label and stores index + 1 as week, so the first name becomes week 1,
     * matching weekDays[week - 1] in bind. No redraw follows; the label is set directly.
     */
    private void showWeekDialog(final TextView textView, String[] items, final DrugSetting item) {
        Context context = textView.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wheel_select_dialog, null);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wv_musd_medicine_unit);
        wheelView.setOffset(2);
        wheelView.setItems(Arrays.asList(items));
        wheelView.setSelection(0);
        builder.setPositiveButton(context.getString(R.string.public_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String weekDay = wheelView.getSelectedItem();
                textView.setText(weekDay);
                item.week = wheelView.getSelectedIndex() + 1;
            }
        });
        builder.setView(view).setTitle(R.string.drug_unit);
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Preselects the current unit by looking up the label's text in the unit array. Submitting
     * stores the choice in the shared unit field, so it replaces the unit for every row.
     */
    private void showUnitDialog(final TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wheel_select_dialog, null);
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wv_musd_medicine_unit);
        wheelView.setOffset(2);
        String[] drugUnits = context.getResources().getStringArray(R.array.sa_medication_add_dose_unit);
        wheelView.setItems(Arrays.asList(drugUnits));
        int index = DrugUtils.indexOf(drugUnits, textView.getText().toString());
        wheelView.setSelection(index);
        builder.setPositiveButton(context.getString(R.string.public_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unit = wheelView.getSelectedItem();
                // Redraws all rows so every unit label shows the new choice, then tells the
                // listener if one was given.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onUnitSelected(unit);
                }
            }
        });
        builder.setView(view).setTitle(R.string.drug_unit);
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Keeps a dose EditText and its DrugSetting.num in step while typing, cutting input to at most
     * two decimal places.
     */
    public class DoseTextWatcher implements TextWatcher {

        private EditText doseView;

        private DrugSetting item;

        private float previousDose;

        public DoseTextWatcher(EditText doseView, DrugSetting item) {
            this.doseView = doseView;
            this.item = item;
            this.previousDose = item.num;
            formatter = new DecimalFormat();
            formatter.setMaximumFractionDigits(2);
            formatter.setRoundingMode(RoundingMode.FLOOR);
        }

        DecimalFormat formatter;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including the setText inside limitDecimals, which re-enters
            // this method with the shortened text.
            limitDecimals(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        private void limitDecimals(String text) {
            // Example: "1.2345" splits into "1" and "2345"; the fraction is cut to "23" and the
            // field becomes "1.23" with the cursor at the end. Text without a dot yields one part
            // and is left alone.
            String[] data = text.split("\\.");
            if (data != null && data.length >= 2) {
                String decimals = data[1];
                if (decimals != null && decimals.length() > 2) {
                    decimals = decimals.substring(0, 2);
                    text = data[0] + "." + decimals;
                    // The watcher is still attached, so this call re-enters with "1.23", which
                    // passes the length check and ends the recursion.
                    doseView.setText(text);
                    doseView.setSelection(text.length());
                }
            }
            // An emptied field sets the dose to 0, which bind shows again as an empty field.
            if (TextUtils.isEmpty(text)) {
                item.num = 0;
            } else if (!TextUtils.equals(text, item.num + "")) {
                try {
                    item.num = Float.valueOf(text);
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Opens a time picker for one row. The DrugSetting is read from the adapter's list when the
     * listener is made, at bind time.
     */
    public class TimeClickListener implements View.OnClickListener {

        private TextView timeView;

        private DrugSetting item;

        private int position;

        private DrugPlanAdapter adapter;

        public TimeClickListener(TextView timeView, DrugPlanAdapter adapter, int position) {
            this.timeView = timeView;
            this.item = adapter.items.get(position);
            this.position = position;
            this.adapter = adapter;
        }

        /**
         * Converts HHmm to minutes since midnight, e.g. 830 gives 8 * 60 + 30 = 510.
         */
        private int toMinutes(int time) {
            return time / 100 * 60 + time % 100;
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(final View v) {
            // Splits the stored HHmm value into hour and minute for the picker's starting value.
            int hour = item.time / 100;
            int minute = item.time % 100;
            int[] time = {hour, minute};
            TimeSelectDialog.show(v.getContext(), time, new com.sellarel.framework.task.TaskCallback() {
                @Override
                public void onComplete(int time, Object params) {
                    // Picking the same time changes nothing.
                    if (item.time != time) {
                        timeView.setText(formatTime(time));
                        // Measured in minutes before item.time is overwritten; e.g. moving 800 to
                        // 930 gives 570 - 480 = 90.
                        int interval = toMinutes(time) - toMinutes(item.time);
                        item.time = time;
                        // moving the first dose shifts all later doses by the same amount, wrapping within a day
                        if (position == 0) {
                            int count = adapter.items.size();
                            if (count > 1) {
                                for (int i = 1; i < count; i++) {
                                    int nextTime = toMinutes(adapter.items.get(i).time) + interval;
                                    // Example with interval 90: 2330 is 1410 minutes, plus 90 is
                                    // 1500, modulo 1440 is 60, stored as 100 (01:00). With
                                    // interval -90: 30 minus 90 is -60, plus 1440 is 1380, stored
                                    // as 2300.
                                    if (nextTime < 0) {
                                        nextTime = nextTime + 1440;
                                    }
                                    nextTime = nextTime % 1440;
                                    int hour = nextTime / 60;
                                    int minute = nextTime % 60;
                                    // Minutes are turned back into HHmm, e.g. 60 gives 1 * 100 + 0
                                    // = 100.
                                    nextTime = hour * 100 + minute;
                                    adapter.items.get(i).time = nextTime;
                                }
                                // Only a change to the first row redraws the list; other rows
                                // update just their own label.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Told of each unit picked in the dialog, after the rows have been redrawn.
     */
    public interface OnUnitSelectedListener {
        void onUnitSelected(String unit);
    }
}
