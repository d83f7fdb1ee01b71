package com.sellarel.patients;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow looks the tab widget up in the activity, which fails while a
 * fragment builds its tab host; these empty shadows take its place so the real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets the real TabSpec keep its indicator. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
