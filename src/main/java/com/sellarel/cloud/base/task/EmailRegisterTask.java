/*
 * Posts the shared person form plus the e-mail address to the e-mail sign-up path. On success the
 * server's JSON is read back into the same Account the task was built with. The listener then gets
 * the success flag.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.CalendarUtil;
import com.sellarel.framework.util.PasswordUtil;

import java.util.HashMap;
import java.util.Map;

/** Makes a new account whose sign-in name is its e-mail address. */
public class EmailRegisterTask extends AccountFormTask {

    public interface OnEmailRegisterListener {
        void onEmailRegisterFinished(boolean result);
    }

    private final Account account;
    /**
     * Optional, and read only in onFinished, so it must be set before the task finishes.
     */
    private OnEmailRegisterListener listener;

    public EmailRegisterTask(Account account) {
        super("/app/registerEmail");
        this.account = account;
    }

    public void setListener(OnEmailRegisterListener listener) {
        this.listener = listener;
    }

    /** Password (encoded), nickname, gender ("M"/"F") and birthday of the account to make. */
    static Map<String, Object> personForm(Account account) {
        Map<String, Object> form = new HashMap<>();
        String password = account.getPasswordUnEncoded();
        // The plain password is encoded before it is sent; a missing password is sent as null.
        form.put("password", password == null ? null : PasswordUtil.encode(password));
        form.put("nickname", account.getNickname());
        // Anything but true, including an unknown gender, is sent as "F".
        form.put("gender", Boolean.TRUE.equals(account.isMale()) ? "M" : "F");
        // CalendarUtil formats the birthday from its millisecond time; a missing birthday is sent
        // as null.
        form.put("birthday", account.getBirthday() == null ? null : CalendarUtil.format(account.getBirthday().getTime()));
        return form;
    }

    @Override
    Map<String, Object> form() {
        Map<String, Object> form = personForm(account);
        form.put("email", account.getEmail());
        return form;
    }

    @Override
    void onFinished(TaskResult result, boolean success) {
        if (success) {
            // success guarantees a non-null result with code 0. The caller's Account is filled in
            // place from the response.
            Account.parse(((NetworkResult) result).getJson(), account);
        }
        if (listener != null) {
            listener.onEmailRegisterFinished(success);
        }
    }
}
