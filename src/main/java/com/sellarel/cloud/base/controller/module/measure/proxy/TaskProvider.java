package com.sellarel.cloud.base.controller.module.measure.proxy;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * Makes the page of a task (an assignment) for TaskDetailActivity; travels in the intent, so it
 * is Serializable.
 */
public interface TaskProvider<T extends Fragment> extends Serializable {

    /** The page for the task in args ("key_assignment"); null when there is none. */
    T createFragment(Bundle args);
}
