/*
 * On a row tap it opens a single-choice dialog built from that question's choices, with the
 * current answer preselected. A pick stores the chosen value on the item and refreshes the list.
 * Nothing is sent to the server here.
 */
package com.sellarel.cloud.setting;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

/** Tapping a question offers its choices; the one picked becomes the answer. */
class HealthItemClickListener implements AdapterView.OnItemClickListener {

    private final SettingChangeBodyStateActivity activity;

    HealthItemClickListener(SettingChangeBodyStateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the activity's healthItems list directly, so that list must be the one
        // the adapter shows.
        final QAHealth item = activity.healthItems.get(position);
        final String[] values = item.getChoiceItem();
        // -1 tells the dialog to preselect nothing. That happens when the stored value matches no
        // choice, for example when it is null.
        int checked = -1;
        // There is no break, so if two choices equal the stored value, the last one is checked.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(item.getProfileidValue())) {
                checked = i;
            }
        }
        // The dialog title falls back to the profile description only when the title is null. An
        // empty title is kept.
        new AlertDialog.Builder(activity)
                .setTitle(item.getTitle() == null ? item.getProfileidDescription() : item.getTitle())
                .setSingleChoiceItems(item.getChoiceItemDescription(), checked, (dialog, which) -> {
                    // which is a position in the description list but is used to index values, so
                    // the two arrays must line up entry for entry.
                    item.setProfileidValue(values[which]);
                    // This redraws the rows so the changed answer shows. The change exists only in
                    // memory until something else submits it.
                    activity.adapter.notifyDataSetChanged();
                    dialog.dismiss();
                })
                .show();
    }
}
