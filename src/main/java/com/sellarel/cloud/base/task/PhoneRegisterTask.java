/*
 * Posts the person form shared with EmailRegisterTask, plus the phone number, to the phone sign-up
 * path. On success the response fills the same Account, and then the listener gets the flag.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;

import java.util.Map;

/** Makes a new account whose sign-in name is its phone number. */
public class PhoneRegisterTask extends AccountFormTask {

    public interface OnPhoneRegisterListener {
        void onPhoneRegisterFinished(boolean result);
    }

    private final Account account;
    private OnPhoneRegisterListener listener;

    public PhoneRegisterTask(Account account) {
        super("/app/registerPhone");
        this.account = account;
    }

    public void setListener(OnPhoneRegisterListener listener) {
        this.listener = listener;
    }

    @Override
    Map<String, Object> form() {
        Map<String, Object> form = EmailRegisterTask.personForm(account);
        form.put("phone", account.getPhone());
        return form;
    }

    @Override
    void onFinished(TaskResult result, boolean success) {
        if (success) {
            // The result is known to be non-null only on success, so the cast and parse come after
            // that check.
            Account.parse(((NetworkResult) result).getJson(), account);
        }
        if (listener != null) {
            listener.onPhoneRegisterFinished(success);
        }
    }
}
