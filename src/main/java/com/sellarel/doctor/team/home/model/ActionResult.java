package com.sellarel.doctor.team.home.model;

import com.sellarel.framework.task.TaskResult;

/**
 * Answer to an action sent from the home page (DoctorServiceApi.getHomePage / HomeApi.submitRemind):
 * only whether it succeeded, carried by the error code.
 */
public class ActionResult extends TaskResult {
}
