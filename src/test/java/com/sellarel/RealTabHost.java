package com.sellarel;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run under Robolectric. Robolectric's own TabHost stand-in keeps tabs in a
 * list of its own and finds the TabWidget only once the host is in an activity's window, so
 * TeamManageFragment, which sets its FragmentTabHost up in onCreateView, gets no TabWidget.
 * Registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The real TabSpec, which the real TabHost reads. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
