/*
 * Base of the app's fragments; it ties RxJava subscriptions and event bus registration to the
 * fragment's lifecycle. Subscriptions are unsubscribed when the view is destroyed, and the bus
 * registration made on resume is undone in onDestroy. Every back path goes through onBackPressed,
 * so a subclass overrides only that one method.
 */
package com.sellarel.framework.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sellarel.framework.util.EventBusRegistrar;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the program's fragments. Subscriptions added with addSubscription end with the
 * fragment's view; the back key and the bar's buttons reach the page through onBackPressed and
 * goBack.
 */
public class BaseFragment extends Fragment {

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private int eventBuses = EventBusRegistrar.NONE;

    public void addSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        // A CompositeSubscription that has been unsubscribed unsubscribes anything added to it at
        // once, so after onDestroyView a new one is made for the recreated view.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /** Called by the host screen for the back key; closes the page unless a subclass handles it. */
    public void onBackPressed() {
        closePage();
    }

    public void goBack() {
        onBackPressed();
    }

    public void onKeyBack() {
        onBackPressed();
    }

    public void closePage() {
        if (getActivity() != null) {
            // Finishes the whole activity, not only this fragment.
            getActivity().finish();
        }
    }

    protected void setupActionBar() {
    }

    public void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        // The keyboard is hidden through the focused view's window; with no focused view, nothing
        // is done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments that did not register themselves on their event bus are registered here.
        if (eventBuses == EventBusRegistrar.NONE) {
            // The value that register returns is kept for onDestroy; while it equals NONE, each
            // resume tries again.
            eventBuses = EventBusRegistrar.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        subscriptions.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusRegistrar.unregister(this, eventBuses);
        // Reset so that the field matches a fragment with no bus registration.
        eventBuses = EventBusRegistrar.NONE;
        super.onDestroy();
    }
}
