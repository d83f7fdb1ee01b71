/*
 * Screen for picking the blood pressure unit, mmHg or kPa. The pick is saved at once in a private
 * preferences file, and isKpa reads it back from any context. start passes two extras: the unit to
 * show as checked, and whether a pick should also close the screen. When the screen closes on a
 * pick, the unit string goes back as the result under the same "selected" key that start uses.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * Chooses how blood pressure is shown: in mmHg or in kPa. The choice is saved on the device and
 * read back with {@link #isKpa(Context)}.
 */
public class BloodPressureTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These strings are the values start accepts in the "selected" extra and the values select
     * returns in the result intent.
     */
    public static final String TYPE_MMHG = "mmHg";
    public static final String TYPE_KPA = "kPa";

    /**
     * The file name and key are shared by isKpa and select, so both always read and write the same
     * stored flag.
     */
    private static final String PREFS = "blood_pressure_settings";
    private static final String KEY_KPA = "bp_unit_kpa";

    private ImageView mmhgCheck;
    private ImageView kpaCheck;
    /**
     * Read once in onCreate from the "close_on_select" extra. It is false when the extra is
     * missing.
     */
    private boolean closeOnSelect;

    /**
     * @param selected      type to show as chosen (TYPE_MMHG or TYPE_KPA); null shows the saved one
     * @param closeOnSelect whether a choice also closes the screen
     */
    public static void start(Context context, String selected, boolean closeOnSelect) {
        Intent starter = new Intent(context, BloodPressureTypeSelectActivity.class);
        // The extra keys "selected" and "close_on_select" must match the keys onCreate reads, or
        // the screen falls back to the saved unit and stays open after a pick.
        starter.putExtra("selected", selected);
        starter.putExtra("close_on_select", closeOnSelect);
        context.startActivity(starter);
    }

    /**
     * @return true when blood pressure is to be shown in kPa; mmHg is the default.
     */
    public static boolean isKpa(Context context) {
        // A flag that was never written reads as false, so mmHg is what a fresh install shows.
        return prefs(context).getBoolean(KEY_KPA, false);
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means every caller, activity or not, opens the
        // same named file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bp_type_select);
        closeOnSelect = getIntent().getBooleanExtra("close_on_select", false);

        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.bp_type_title);
        findViewById(R.id.actionbar_right).setVisibility(View.GONE);

        mmhgCheck = (ImageView) findViewById(R.id.iv_bp_type_mmhg);
        kpaCheck = (ImageView) findViewById(R.id.iv_bp_type_kpa);
        findViewById(R.id.rl_bp_type_mmhg).setOnClickListener(this);
        findViewById(R.id.rl_bp_type_kpa).setOnClickListener(this);

        String selected = getIntent().getStringExtra("selected");
        // Null or empty "selected" shows the saved unit. Any other string is compared exactly with
        // "kPa", so "kPa" checks kPa, while "mmHg", "KPA" or "x" all check mmHg.
        showChecked(TextUtils.isEmpty(selected) ? isKpa(this) : TYPE_KPA.equals(selected));
    }

    private void showChecked(boolean kpa) {
        // The two icons are always set as opposites, so exactly one row looks chosen.
        mmhgCheck.setImageResource(kpa ? R.drawable.selectedview_ic_select_default
                : R.drawable.selectedview_ic_select_highlight);
        kpaCheck.setImageResource(kpa ? R.drawable.selectedview_ic_select_highlight
                : R.drawable.selectedview_ic_select_default);
    }

    private void select(boolean kpa) {
        // apply updates the in-memory preferences before it returns, so isKpa called right after
        // this sees the new unit even though the disk write finishes later.
        prefs(this).edit().putBoolean(KEY_KPA, kpa).apply();
        showChecked(kpa);
        // With closeOnSelect false, the screen stays open and only the check marks move.
        if (closeOnSelect) {
            setResult(RESULT_OK, new Intent().putExtra("selected", kpa ? TYPE_KPA : TYPE_MMHG));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_left) {
            finish();
        } else if (id == R.id.rl_bp_type_mmhg) {
            select(false);
        } else if (id == R.id.rl_bp_type_kpa) {
            select(true);
        }
    }
}
