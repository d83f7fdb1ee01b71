/*
 * A class rather than an interface, so subclasses override only the hooks they use; BaseTask never
 * calls onResult.
 */
package com.sellarel.framework.task;

/**
 * Listener of a task with empty default hooks. BaseTask.setTaskListener calls onPostExecute,
 * BaseTask.setListener calls onTaskFinished.
 */
public class TaskListener {

    public void onPostExecute(int identify, TaskResult result) {
    }

    public void onTaskFinished(int identify, TaskResult result) {
    }

    public void onResult(int code, Object data) {
    }
}
