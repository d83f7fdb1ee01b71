/*
 * Routes the result of a phone look-up to one of four outcomes, and the order of the checks
 * decides which one applies.
 */
package com.sellarel.cloud.contact;

import android.app.Activity;

import com.sellarel.cloud.contact.viewholder.PhoneFriendViewHolder;
import com.sellarel.doctor.R;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.ToastUtil;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

/**
 * The answer to a phone search: a number that is already a contact is refused; a registered user
 * opens his card (to send a friend request); an unknown number opens "create friend" with it.
 */
class PhoneSearchCallback extends TaskCallback {

    /** errcode of the look-up: no user with that number. */
    static final int NOT_FOUND = 41200;

    private final Activity activity;
    private final String phone;

    PhoneSearchCallback(Activity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onComplete(int code, Object data) {
        // This check comes before the code, so a number already in the contacts is refused whether
        // the look-up succeeded or failed.
        if (PhoneFriendViewHolder.isContact(phone)) {
            ToastUtil.show(activity, String.format(activity.getString(R.string.add_friend_already_exists), phone));
        } else if (code == 0) {
            ActivityApplyFriendDetail.start(activity, (ContactPerson) data);
        } else if (code == NOT_FOUND) {
            ActivityCreateFriend.startWithPhone(activity, phone, null);
        } else {
            // Any other error code shows the returned data as text.
            ToastUtil.show(activity, String.valueOf(data));
        }
    }
}
