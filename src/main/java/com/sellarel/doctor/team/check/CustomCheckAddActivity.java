/*
 * Reuses CheckListInputActivity's whole save flow and changes only its hooks. The name row is
 * shown and prefilled, the title is fixed, and the type is always CUSTOM. The stored item name
 * joins the typed check name and item.
 */
package com.sellarel.doctor.team.check;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.doctor.R;

/**
 * Enters a check that is not in the check list ("CUSTOM"/"OTHER" on the check page): the doctor
 * names the check, then enters hospital, date, item, result and reference range as for a listed
 * check. It is stored with check type "CUSTOM".
 */
public class CustomCheckAddActivity extends CheckListInputActivity {

    private static final String TYPE_CUSTOM = "CUSTOM";

    public static void startForResult(Fragment fragment, int patientId, int serviceId, String chineseName,
                                      int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CustomCheckAddActivity.class);
        // The extra type is CUSTOM as well, though getValueType below returns the constant and
        // never reads it.
        intent.putExtra(EXTRA_TYPE, TYPE_CUSTOM);
        intent.putExtra(EXTRA_PATIENT_ID, patientId);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_NAME, chineseName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.check_custom_title);
    }

    @Override
    protected void initForm() {
        findViewById(R.id.ll_check_name).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(checkName)) {
            // The caller's name is only a starting value; the doctor can overwrite it before
            // saving.
            nameInput.setText(checkName);
        }
    }

    @Override
    protected String getValueType() {
        // Stored as CUSTOM whatever type extra arrived.
        return TYPE_CUSTOM;
    }

    /**
     * The typed check name, followed by the item when one was entered ("name-item").
     */
    @Override
    protected String getItemName() {
        String name = nameInput.getText().toString().trim();
        String item = itemInput.getText().toString().trim();
        if (TextUtils.isEmpty(item)) {
            return name;
        }
        // For example, name "Lipids" and item "LDL" give "Lipids-LDL", an empty name with item
        // "LDL" gives "LDL", and an empty item gives just the name, which may be empty and then
        // fails the save check.
        return TextUtils.isEmpty(name) ? item : name + "-" + item;
    }
}
