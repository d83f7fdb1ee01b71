/*
 * Posts the target, the code and the new password to the reset path. The password arrives already
 * encoded and is sent unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.cloud.bridge.event.CloseEvent;
import com.sellarel.framework.task.TaskResult;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Sets a new password for the account of a phone number or e-mail address, proven by the code the
 * server sent there. On success the screens of the reset flow are closed with a {@link CloseEvent}.
 */
public class ResetPasswordTask extends AccountFormTask {

    public interface OnResetPasswordListener {
        void onResetPasswordFinished(boolean result);
    }

    private final String target;
    private final String code;
    private final String encodedPassword;
    private OnResetPasswordListener listener;

    public ResetPasswordTask(String target, String code, String encodedPassword) {
        super("/app/resetPassword");
        this.target = target;
        this.code = code;
        this.encodedPassword = encodedPassword;
    }

    public void setListener(OnResetPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    Map<String, Object> form() {
        Map<String, Object> form = new HashMap<>();
        form.put("target", target);
        form.put("code", code);
        form.put("password", encodedPassword);
        return form;
    }

    @Override
    void onFinished(TaskResult result, boolean success) {
        if (listener != null) {
            // The listener gets the result before CloseEvent is posted, while the flow's screens
            // are still open.
            listener.onResetPasswordFinished(success);
        }
        if (success) {
            // Posted on the de.greenrobot EventBus, so only subscribers registered on that bus
            // receive it.
            EventBus.getDefault().post(new CloseEvent());
        }
    }
}
