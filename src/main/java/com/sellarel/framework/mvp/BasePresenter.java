/*
 * Subclasses add each request with addSubscription and must check view for null, since detachView
 * clears it.
 */
package com.sellarel.framework.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter base: holds the view between {@link #attachView} and {@link #detachView}, and the
 * running requests, which end when the view detaches.
 *
 * @param <V> the view type
 */
public abstract class BasePresenter<V> {

    protected V view;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void attachView(V view) {
        this.view = view;
        // An unsubscribed composite would cancel every new subscription at once, so attaching
        // again after detachView starts a fresh one.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    /**
     * Ends the running requests and lets go of the view.
     */
    public void detachView() {
        subscriptions.unsubscribe();
        view = null;
    }

    protected void addSubscription(Subscription subscription) {
        // A subscription added between detachView and the next attachView is cancelled at once.
        subscriptions.add(subscription);
    }
}
