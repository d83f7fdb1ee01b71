/*
 * Starts two network tasks and reports their results to the caller's TaskListener. submitRecipe
 * runs a SubmitRecipeTask without a progress display; uploadRecipe runs a ServiceQueryTask with a
 * progress dialog. In both, the listener is set before execute is called.
 */
package com.sellarel.doctor.team.extraneal.task;

import android.content.Context;

import com.sellarel.doctor.task.ServiceQueryTask;
import com.sellarel.doctor.task.SubmitRecipeTask;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.progress.SimpleDialogProgress;

public class RecipeTasks {

    public void submitRecipe(String token, Integer messageId, Integer syncId, Integer logid, TaskListener listener) {
        SubmitRecipeTask task = new SubmitRecipeTask(token, messageId, syncId, logid);
        task.setTaskListener(listener);
        task.execute();
    }

    public void uploadRecipe(Context context, String token, Integer type, Integer serviceId, Integer patientId, String content, TaskListener listener) {
        ServiceQueryTask uploadTask = new ServiceQueryTask(token, type, serviceId, patientId, content);
        // This dialog is why uploadRecipe needs a Context while submitRecipe takes none.
        uploadTask.setProgress(new SimpleDialogProgress(context, null, "正在上传，请稍候……"));
        uploadTask.setTaskListener(listener);
        uploadTask.execute();
    }

}
