/*
 * Builds a multi-select patient picker that is fed page by page. setData merges each page into
 * loaded and rebuilds the letter-sorted display list, and rows bind from display. selected holds
 * ticks by patient id, apart from which patients are loaded. Ticks given to the constructor are
 * recorded before the first page is merged, so those patients show ticked as soon as their rows
 * appear, and getSelectedPatients returns them even if they are never loaded. getOffset and
 * getPositionForSection let the caller request the next page and jump to a letter.
 */
package com.sellarel.doctor.team.patient.cluster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.doctor.R;
import com.sellarel.doctor.util.LetterUtil;
import com.sellarel.mcloud.data.bean.java.Patient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A team's patients, loaded page by page and shown in letter order, each with a tick for
 * multi-selection. Patients chosen before (passed in) start ticked.
 */
public class PatientSelectAdapter extends RecyclerView.Adapter<PatientSelectAdapter.PatientHolder> {

    private final Context context;
    /** Patients loaded so far, in the order the pages came. */
    private final List<Patient> loaded = new ArrayList<>();
    /** What the rows show: the loaded patients sorted by letter. */
    private List<Patient> display = new ArrayList<>();
    /** Ticked patients by id, in the order they were ticked. */
    private final Map<Integer, Patient> selected = new LinkedHashMap<>();

    public PatientSelectAdapter(Context context, List<Patient> patients, List<Patient> chosen) {
        this.context = context;
        if (chosen != null) {
            for (Patient p : chosen) {
                // A later entry with the same id replaces the earlier one's value but keeps the
                // earlier insertion position.
                selected.put(p.getId(), p);
            }
        }
        setData(patients, true);
    }

    /**
     * @param first true to replace what is loaded (first page), false to add a further page
     */
    public void setData(List<Patient> patients, boolean first) {
        if (first) {
            loaded.clear();
        }
        if (patients != null) {
            for (Patient p : patients) {
                // A patient already loaded is taken out and added again at the end, so a repeat
                // across pages never makes a second row. For example, 20 loaded plus a page of 20
                // with 2 repeats leaves 38.
                removeById(loaded, p.getId());
                loaded.add(p);
            }
        }
        // Sorting a copy keeps loaded in page order. display is rebuilt in full on every page.
        display = LetterUtil.sortByLetter(new ArrayList<>(loaded));
        notifyDataSetChanged();
    }

    private static void removeById(List<Patient> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                // Only the first match is removed; the merge step keeps ids unique, so there is at
                // most one.
                list.remove(i);
                return;
            }
        }
    }

    /**
     * The offset of the next page: the number of patients loaded so far.
     */
    public int getOffset() {
        // Counts distinct patients, so patients repeated across pages make it smaller than the
        // number of rows received.
        return loaded.size();
    }

    /**
     * The first row whose name starts with the letter, or -1.
     */
    public int getPositionForSection(char letter) {
        for (int i = 0; i < display.size(); i++) {
            // Scans display in sorted order, so the result is the first row whose name's first
            // letter matches exactly. -1 lets the caller skip scrolling.
            if (LetterUtil.firstLetter(display.get(i).getDisplayName()) == letter) {
                return i;
            }
        }
        return -1;
    }

    public List<Patient> getSelectedPatients() {
        // A copy in tick order, so the caller cannot change the selection through it.
        return new ArrayList<>(selected.values());
    }

    @Override
    public PatientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patient_select, parent, false);
        return new PatientHolder(view);
    }

    @Override
    public void onBindViewHolder(PatientHolder holder, int position) {
        Patient patient = display.get(position);
        ImageLoader.displayImage(patient.getAvatar(), holder.avatarView);
        holder.nameView.setText(patient.getDisplayName());
        // The tick is read from selected by id on every bind, so a recycled row never carries the
        // previous patient's tick.
        holder.checkBox.setChecked(selected.containsKey(patient.getId()));
    }

    @Override
    public int getItemCount() {
        return display.size();
    }

    class PatientHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final CheckBox checkBox;

        PatientHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_select_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_select_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            // The box takes no taps itself; the row click below is the only way to toggle, so its
            // state always follows selected.
            checkBox.setClickable(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Patient patient = display.get(position);
                    if (selected.containsKey(patient.getId())) {
                        selected.remove(patient.getId());
                    } else {
                        selected.put(patient.getId(), patient);
                    }
                    // Only this row's box is updated, with no notify, because no other row's state
                    // changes.
                    checkBox.setChecked(selected.containsKey(patient.getId()));
                }
            });
        }
    }
}
