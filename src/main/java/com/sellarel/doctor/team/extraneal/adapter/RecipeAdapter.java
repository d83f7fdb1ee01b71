/*
 * Shows recipe rows (bag count, fluid type, volume, dwell time) in a RecyclerView and lets the
 * user edit them. Volume and dwell time are checked when their field loses focus, then written
 * into the RecipeItem at that row and the listener is told. Fluid type is picked from a wheel
 * dialog and only redraws its row. The RecipeItem objects are changed in place, so whoever holds
 * the list sees the edits.
 */
package com.sellarel.doctor.team.extraneal.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.CloudApplication;
import com.sellarel.doctor.R;
import com.sellarel.doctor.binding.RecipeItemBinding;
import com.sellarel.doctor.team.extraneal.util.FluidUtil;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.widget.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class RecipeAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero rows.
     */
    List<RecipeItem> items;
    OnDataChangedListener listener;
    /**
     * Keeps one decimal, for example 2 becomes "2.0".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RecipeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Fired by setItems and after each volume or dwell time commit; the fluid dialog does not fire
     * it.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public static class RecipeItem {

        public int bagCount;
        public String fluidType;
        public int volume;
        /**
         * Stored as text; the focus listener writes it in "0.0" format, with "0.0" meaning
         * rejected or empty.
         */
        public String dwellTime;

        public RecipeItem(int bagCount, String fluidType, int volume, String dwellTime) {
            this.bagCount = bagCount;
            this.fluidType = fluidType;
            this.volume = volume;
            this.dwellTime = dwellTime;
        }
    }

    public RecipeAdapter(List<RecipeItem> items, OnDataChangedListener onDataChangedListener) {
        this.items = items;
        this.listener = onDataChangedListener;
    }

    public void setItems(List<RecipeItem> items) {
        this.items = items;
        notifyDataSetChanged();
        // Callers get onDataChanged for the new list as well as a redraw.
        notifyListener();

    }

    public RecipeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_extraneal_recipe, parent, false);
        return new RecipeViewHolder(v);
    }

    public void bindItem(final RecipeViewHolder holder, final int position) {
        RecipeItem item = items.get(position);
        holder.binding.bagCountView.setText(String.valueOf(item.bagCount));
        holder.binding.fluidTypeView.setText(item.fluidType);
        // The listener keeps the position from bind time and uses it as the index into items.
        holder.binding.fluidTypeLayout.setOnClickListener(new FluidClickListener(position));
        holder.binding.volumeEdit.setText(String.valueOf(item.volume));
        // A null or unparsable dwellTime throws inside the try and is shown as "0.0".
        double dwellTime = 0;
        try {
            dwellTime = Double.parseDouble(item.dwellTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.binding.dwellTimeEdit.setText(decimalFormat.format(dwellTime));
    }

    @Override
    public int getItemCount() {
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    /**
     * 通知数据变更
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    class RecipeViewHolder extends RecyclerView.ViewHolder {
        RecipeItemBinding binding;

        public RecipeViewHolder(View itemView) {
            super(itemView);
            // The same holder's binding is used by both focus listeners below.
            binding = DataBindingUtil.bind(itemView);

            binding.volumeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs only on focus loss and while getAdapterPosition() is non-negative, since
                    // it is the index used into items below.
                    if (!hasFocus && getAdapterPosition() >= 0) {
                        String volumeStr = binding.volumeEdit.getText().toString();
                        int volume = 0;
                        // Empty text counts as 0, which the range check then rejects.
                        if (TextUtils.isEmpty(volumeStr)) {
                            volume = 0;
                        } else {
                            try {
                                volume = Integer.valueOf(volumeStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                volume = 0;
                            }
                        }
                        // Accepts 1 to 99999: "150" is kept, while "0", "100000" or a number too
                        // large for an int (which makes valueOf throw) becomes 0, shows a toast
                        // and clears the field.
                        if (volume <= 0 || volume > 99999) {
                            volume = 0;
                            ToastUtil.show(binding.getRoot().getContext(), "灌入量的范围为1-99999ml");
                            binding.volumeEdit.setText("");
                        } else {
                            // Rewrites the text in normalized form, for example "007" becomes "7".
                            binding.volumeEdit.setText(String.valueOf(volume));
                        }

                        // A stored volume of 0 marks the row as empty or invalid.
                        RecipeItem item = items.get(getAdapterPosition());
                        item.volume = volume;
                        notifyListener();
                    }
                }
            });

            binding.dwellTimeEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
            binding.dwellTimeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && getAdapterPosition() >= 0) {
                        String dwellTimeStr = binding.dwellTimeEdit.getText().toString();
                        double dwellTime = 0;
                        if (TextUtils.isEmpty(dwellTimeStr)) {
                            dwellTime = 0;
                        } else {
                            try {
                                dwellTime = Double.valueOf(dwellTimeStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                dwellTime = 0;
                            }
                        }
                        // Accepts 0.5 to 24 hours: "12.5" is kept, "0.4" or "25" becomes 0, shows
                        // a toast and clears the field.
                        if (dwellTime < 0.5 || dwellTime > 24) {
                            dwellTime = 0;
                            ToastUtil.show(binding.getRoot().getContext(), "存留时间的范围为0.5-24h");
                            binding.dwellTimeEdit.setText("");
                        } else {
                            binding.dwellTimeEdit.setText(decimalFormat.format(dwellTime));
                        }
                        RecipeItem item = items.get(getAdapterPosition());
                        // Stored in the same one-decimal format, for example 3 becomes "3.0" and a
                        // rejected value "0.0".
                        item.dwellTime = decimalFormat.format(dwellTime);
                        notifyListener();
                    }

                }
            });
        }

    }

    /**
     * 限制输入只保留一位小数
     */
    class DecimalInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int
                dstart, int dend) {
            // Rejects an insertion after the point once at least one character already follows it:
            // with "2." typing 5 gives "2.5", but with "2.5" typing at the end returns "" and the
            // text stays "2.5"; inserting before the point is still allowed.
            String text = dest.toString();
            int point = text.lastIndexOf('.');
            if (point >= 0) {
                String decimal = text.substring(point);
                if (decimal.length() > 1 && dstart > point) {
                    return "";
                }
            }
            return source;
        }
    }

    class FluidClickListener implements View.OnClickListener {

        /**
         * Fixed when the row is bound, not looked up again on click.
         */
        int position;

        public FluidClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            View view = LayoutInflater.from(v.getContext()).inflate(R.layout.wheel_select_dialog,
                    null);
            final WheelView wheelView = (WheelView) view.findViewById(R.id.wv_musd_medicine_unit);
            wheelView.setOffset(2);
            String[] fluidArray = CloudApplication.getInstance().getResources().getStringArray(R.array
                    .pd_fluid);
            List<String> fluids = Arrays.asList(fluidArray);
            wheelView.setItems(fluids);
            wheelView.setSelection(0);
            // Preselects the wheel at the index FluidUtil gives for the row's current fluid type,
            // from the R.array.pd_fluid list.
            wheelView.setSelection(FluidUtil.getFluidIndex(items.get(position).fluidType));
            builder.setPositiveButton(v.getContext().getString(R.string.public_submit), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the chosen string and redraws only this row; the data
                            // listener is not told.
                            items.get(position).fluidType = wheelView.getSelectedItem();
                            notifyItemChanged(position);
                        }
                    });
            builder.setView(view).setTitle("腹透液选择");
            // Cancel has no handler, so the item is left unchanged.
            builder.setNegativeButton(v.getContext().getString(R.string.cancel), null);
            builder.create().show();
        }
    }
}
