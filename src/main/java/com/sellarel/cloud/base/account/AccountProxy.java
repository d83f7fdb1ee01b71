/*
 * A lazily created singleton that reads the stored account JSON from its preferences when built
 * and subscribes to the default EventBus for LoginExpiredEvent. login, requestUserInfo and
 * saveBoundData each run a BaseTask that calls the server, then use setAccount. setAccount
 * replaces the account, saves it and tells every registered listener. logout clears both the field
 * and the stored copy.
 */
package com.sellarel.cloud.base.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sellarel.CloudApplication;
import com.sellarel.base.network.NetworkClient;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.login.LoginActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.task.BaseTask;
import com.sellarel.framework.task.ResultCallback;
import com.sellarel.framework.task.TaskListener;
import com.sellarel.framework.task.TaskResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * Holds the signed-in account and its session. The account is kept in the app's preferences, so a
 * stored session survives a restart; logout clears it and leads back to the sign-in screen.
 */
public class AccountProxy {

    public static final String TAG = AccountProxy.class.getSimpleName();

    private static final String PREFS = "account";
    private static final String KEY_ACCOUNT = "account_json";

    private static AccountProxy instance;
    /**
     * Static and shared, so it survives logout: login clears both flags, onLoginExpired sets
     * invalid, and nothing in this class sets disabled to true.
     */
    private static final Status status = new Status();

    private Account account;
    /**
     * Told by setAccount about every new or refreshed account; listeners are never removed in this
     * class.
     */
    private final List<TaskListener> listeners = new ArrayList<>();

    /** Posted when the server or a push says the session is no longer valid. */
    public static class LoginExpiredEvent {
        public static LoginExpiredEvent create() {
            return new LoginExpiredEvent();
        }
    }

    /** Why the last session ended: the account was disabled (40001) or the token became invalid (40002). */
    public static class Status {
        private boolean disabled;
        private boolean invalid;

        public boolean isDisabled() { return disabled; }
        public void setDisabled(boolean disabled) { this.disabled = disabled; }
        public boolean isInvalid() { return invalid; }
        public void setInvalid(boolean invalid) { this.invalid = invalid; }
    }

    private AccountProxy() {
        load();
        // Registering keeps the singleton subscribed for the app's lifetime; onLoginExpired is
        // delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so concurrent first calls build only one instance and one EventBus
     * registration.
     */
    public static synchronized AccountProxy getInstance() {
        if (instance == null) {
            instance = new AccountProxy();
        }
        return instance;
    }

    /**
     * Alias of getInstance, just as getLoggedInAccount and getAccount return the same field as
     * getCurrentAccount.
     */
    public static AccountProxy getProxy() {
        return getInstance();
    }

    public static Status getStatus() {
        return status;
    }

    public Account getCurrentAccount() {
        return account;
    }

    public Account getLoggedInAccount() {
        return account;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isLoggedIn() {
        // A stored account counts as signed in only while its isLoginSuccess is true.
        return account != null && account.isLoginSuccess();
    }

    public void addListener(TaskListener listener) {
        // Null and already-registered listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Signs in at the server. The callback gets the server's error code (0 = signed in) and the
     * account, or the error message.
     */
    public void login(final String phone, final String password, final ResultCallback callback) {
        BaseTask task = new BaseTask(0) {
            @Override
            protected TaskResult request(Void... params) {
                return NetworkClient.getInstance().login(phone, password);
            }
        };
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                // NetworkClient's post returns NetworkClientResult, which is also a NetworkResult,
                // so this cast holds for every answer.
                NetworkResult r = (NetworkResult) result;
                if (r.getErrorCode() == 0) {
                    Account signedIn = new Account();
                    Account.parse(r.getJson(), signedIn);
                    // Clearing the flags keeps the last session's end reason from applying to the
                    // new one.
                    status.setDisabled(false);
                    status.setInvalid(false);
                    setAccount(signedIn);
                    callback.onResult(0, signedIn);
                } else {
                    // On failure the second argument is the message string, not an Account, so
                    // callbacks must check the code first.
                    callback.onResult(r.getErrorCode(), r.getErrorMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Fetches the account's details again. The callback gets 0 and the account when they were read.
     */
    public void requestUserInfo(final ResultCallback callback) {
        // Without a signed-in account it returns without calling the callback.
        if (!isLoggedIn()) {
            return;
        }
        // The token is captured on the calling thread before the request runs in the background.
        final String token = account.getAccessToken();
        BaseTask task = new BaseTask(0) {
            @Override
            protected TaskResult request(Void... params) {
                return NetworkClient.getInstance().getUserInfo(token);
            }
        };
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                NetworkResult r = (NetworkResult) result;
                // account is checked again because a logout may have cleared it while the request
                // was running.
                if (r.getErrorCode() == 0 && account != null) {
                    // Parsing into the existing object lets holders of that reference see the new
                    // values.
                    Account.parse(r.getJson(), account);
                    setAccount(account);
                    if (callback != null) {
                        callback.onResult(0, account);
                    }
                } else if (callback != null) {
                    callback.onResult(r.getErrorCode(), null);
                }
            }
        });
        task.execute();
    }

    /** Told whether an account change was saved, with the server's error code. */
    public interface OnAccountUpdateListener {
        void onAccountUpdated(boolean success, int errorCode);
    }

    /**
     * Saves the changed copy of the signed-in account's bound data (real name, phone, ID card,
     * e-mail, address); on success it becomes the account and "property_refresh_account" is fired.
     */
    public void updateAccount(final Account changed, final OnAccountUpdateListener listener) {
        // otherId 0 stands for the signed-in account itself.
        saveBoundData(0, changed, listener);
    }

    /** Saves the changed bound data of another account (a contact's) by its id. */
    public void updateOtherAccount(Context context, int accountId, Account changed, OnAccountUpdateListener listener) {
        saveBoundData(accountId, changed, listener);
    }

    private void saveBoundData(final int otherId, final Account changed, final OnAccountUpdateListener listener) {
        if (account == null) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("access_token", account.getAccessToken());
        // For the own account the value is null, which encodeForm leaves out, so no otherid is
        // sent.
        params.put("otherid", otherId > 0 ? otherId : null);
        // Any null field is left out of the form as well.
        params.put("realname", changed.getRealName());
        params.put("phone2", changed.getPhone2());
        params.put("idcard", changed.getIDCard());
        params.put("email2", changed.getEmail2());
        params.put("location", changed.getLocation());
        BaseTask task = new BaseTask(0) {
            @Override
            protected TaskResult request(Void... p) {
                return NetworkClient.getInstance().post("/app/updateAccount", params);
            }
        };
        task.setTaskListener(new TaskListener() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                boolean success = result.getErrorCode() == 0;
                // Only an update of the own account replaces the local account; another account's
                // update is only reported to the listener.
                if (success && otherId <= 0 && account != null) {
                    Account.parse(((NetworkResult) result).getJson(), account);
                    setAccount(account);
                    // Fired after setAccount so that listeners read the updated account.
                    PropertyCenter.getInstance().firePropertyChange("property_refresh_account");
                }
                if (listener != null) {
                    listener.onAccountUpdated(success, result.getErrorCode());
                }
            }
        });
        task.execute();
    }

    /**
     * Ends the session. With showLogin the sign-in screen is opened on a new task, closing every
     * screen of the old session.
     */
    public void logout(Context context, boolean showLogin) {
        // Status flags are left as they are, and listeners are not told about the logout.
        account = null;
        // apply writes in the background; the field is cleared first, so getCurrentAccount returns
        // null at once.
        prefs().edit().remove(KEY_ACCOUNT).apply();
        if (showLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is required when the context is not an activity, such as the application
            // used by onLoginExpired; CLEAR_TASK works only together with it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginExpired(LoginExpiredEvent event) {
        // Set before logout, so the sign-in screen can tell an expired session from a normal
        // sign-out.
        status.setInvalid(true);
        logout(CloudApplication.getInstance(), true);
    }

    private void setAccount(Account newAccount) {
        account = newAccount;
        // Saved under the key that load reads at the next start.
        prefs().edit().putString(KEY_ACCOUNT, newAccount.toJson().toString()).apply();
        // Iterates over a copy so that a listener which adds listeners during its callback does
        // not break the loop.
        for (TaskListener listener : new ArrayList<>(listeners)) {
            listener.onResult(0, newAccount);
        }
    }

    private void load() {
        String json = prefs().getString(KEY_ACCOUNT, null);
        // A missing or empty entry leaves the account null, which means signed out.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            Account stored = new Account();
            Account.parse(new JSONObject(json), stored);
            account = stored;
        } catch (JSONException ignored) {
        }
    }

    private SharedPreferences prefs() {
        return CloudApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
