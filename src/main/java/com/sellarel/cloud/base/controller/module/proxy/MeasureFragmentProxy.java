package com.sellarel.cloud.base.controller.module.proxy;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.controller.module.measure.proxy.TaskProvider;

/**
 * Makes a measure module's page for a "record" task (TaskDetailActivity).
 */
public interface MeasureFragmentProxy<T extends Fragment> extends TaskProvider<T> {
}
