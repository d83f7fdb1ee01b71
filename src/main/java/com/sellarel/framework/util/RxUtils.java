/*
 * Thin RxJava helpers: unsubscribe hands over to SubscriptionUtil, and transformer builds the
 * pairing of background work with results on the main thread, for use with compose().
 */
package com.sellarel.framework.util;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {

    private RxUtils() {
    }

    /**
     * Ends a subscription that is still running; null is allowed.
     */
    public static void unsubscribe(Subscription subscription) {
        SubscriptionUtil.unsubscribe(subscription);
    }

    /**
     * Runs the work on the io scheduler and delivers on the main thread; use with compose().
     */
    public static <T> Observable.Transformer<T, T> transformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn moves the subscription and upstream work to the io scheduler;
                // observeOn then hops each item, error and completion onto the main thread.
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
