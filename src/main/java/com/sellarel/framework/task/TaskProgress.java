package com.sellarel.framework.task;

/**
 * Progress handed to tasks (see BaseTask.setProgress).
 */
public interface TaskProgress extends Progress {
}
