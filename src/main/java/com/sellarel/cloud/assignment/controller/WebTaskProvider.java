/*
 * createFragment accepts only arguments that hold an Assignment under "key_assignment" and passes
 * them on to a new WebTaskFragment. That fragment builds a CloudWebView and loads the assignment's
 * URL.
 */
package com.sellarel.cloud.assignment.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.measure.proxy.TaskProvider;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

/** The page of a web task (check-up, vaccine, education ...): the task's URL in a web view. */
public class WebTaskProvider implements TaskProvider<Fragment> {

    private static final long serialVersionUID = 1L;

    @Override
    public Fragment createFragment(Bundle args) {
        // Missing arguments, or a value of another type under the key, give no fragment at all.
        if (args == null || !(args.getSerializable("key_assignment") instanceof Assignment)) {
            return null;
        }
        WebTaskFragment fragment = new WebTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the URL of the assignment in its arguments. */
    public static class WebTaskFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            CloudWebView webView = new CloudWebView(getActivity());
            // createFragment has already checked that this key holds an Assignment.
            Assignment assignment = (Assignment) getArguments().getSerializable("key_assignment");
            // A null url leaves the web view blank.
            if (assignment.getUrl() != null) {
                webView.loadUrl(assignment.getUrl());
            }
            return webView;
        }
    }
}
