/*
 * Gives the cloud tasks one common type over BaseTask and passes the identify value through
 * unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.BaseTask;

/**
 * Base of the tasks of the cloud modules; a BaseTask (progress, listeners, execute) whose
 * subclasses implement request().
 */
public abstract class BaseCloudTask extends BaseTask {

    public BaseCloudTask(int identify) {
        super(identify);
    }
}
