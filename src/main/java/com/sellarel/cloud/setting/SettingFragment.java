/*
 * Settings list. Inflates the layout and wires three rows, each of which starts its own activity
 * on tap.
 */
package com.sellarel.cloud.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.doctor.R;

/** The settings list: bound information, health condition, about. */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Each id must exist in fragment_setting. Otherwise findViewById returns null and open
        // throws when it sets the listener.
        open(view, R.id.setting_info_tied, SettingInfoTiedActivity.class);
        open(view, R.id.setting_body_state, SettingChangeBodyStateActivity.class);
        open(view, R.id.setting_about, SettingAboutActivity.class);
        return view;
    }

    private void open(View root, int rowId, final Class<?> screen) {
        // getActivity is read at click time, not when the listener is made. The screen starts with
        // no extras.
        root.findViewById(rowId).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }
}
