/*
 * Unsubscribes a subscription only when it is non-null and still active, so repeated or early
 * calls do nothing.
 */
package com.sellarel.framework.util;

import rx.Subscription;

public class SubscriptionUtil {

    private SubscriptionUtil() {
    }

    /**
     * Ends a subscription that is still running; null is allowed.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
