/*
 * Subscriber that ignores every value, completion and error, for subscriptions whose results are
 * not needed.
 */
package com.sellarel.doctor.rx;

import rx.Subscriber;

public class NoOpSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(T t) {

    }
}
