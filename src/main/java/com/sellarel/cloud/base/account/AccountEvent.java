/*
 * Pairs an account with an optional listener; instances are made only through create, and respond
 * forwards the answer to the listener.
 */
package com.sellarel.cloud.base.account;

import com.sellarel.framework.data.bean.Account;

/**
 * Posted on the default EventBus with an account that was just made (sign-up). Whoever takes it
 * answers through {@link #respond(boolean)}.
 */
public class AccountEvent {

    public interface OnAccountEventListener {
        void onResponse(boolean isReceiveSuccess);
    }

    private final Account account;
    private final OnAccountEventListener listener;

    private AccountEvent(Account account, OnAccountEventListener listener) {
        this.account = account;
        this.listener = listener;
    }

    public static AccountEvent create(Account account, OnAccountEventListener listener) {
        return new AccountEvent(account, listener);
    }

    public Account getAccount() {
        return account;
    }

    public void respond(boolean received) {
        // Without a listener the answer is dropped.
        if (listener != null) {
            listener.onResponse(received);
        }
    }
}
