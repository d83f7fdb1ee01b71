/*
 * Click handler that calls the activity's subscribe with the activity itself and its subscribe
 * field. The field is read at click time, so the current subscription is used.
 */
package com.sellarel.cloud.subscribe;

import android.view.View;

/** The subscribe button subscribes to the subscription shown. */
class OnSubscribeListener implements View.OnClickListener {

    private final ViewSubscribeActivity activity;

    OnSubscribeListener(ViewSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.subscribe(activity, activity.subscribe);
    }
}
