/*
 * Robolectric tests that drive the add-friend screen by phone number, then check the outcome in
 * the contact cache after it is reloaded from the server. The first test follows a registered
 * number to the request card and confirms it. It checks the pending state flag and the contact's
 * place in the friend list, then searches again to get the already-a-friend toast. The second test
 * follows an unknown number to the create screen, checks the prefilled phone, saves a nickname,
 * and then tries a malformed number. Both clear the record of started activities first, so that
 * peekNextStartedActivity only sees what the search starts.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.ActivityAddFriend;
import com.sellarel.cloud.contact.ActivityApplyFriendDetail;
import com.sellarel.cloud.contact.ActivityCreateFriend;
import com.sellarel.cloud.contact.AppContext;
import com.sellarel.cloud.contact.adapter.AdapterListFriend;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add a friend by phone: a registered user gets a friend request, an unknown number is created. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest extends AppTestSupport {

    /** The contacts as the server has them now (reloaded through the app's controller). */
    static ContactPerson contactWithPhone(String phone) throws Exception {
        // refresh reports through its callback. The one-element array is a flag the anonymous
        // class can set, and waitFor polls it until the reload is done.
        final ContactCacheController controller = (ContactCacheController) AppContext.getInstance().getCacheController();
        final boolean[] done = {false};
        controller.refresh(null, new com.sellarel.framework.task.TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        // Searches a snapshot of the reloaded cache. It returns null when no contact has that
        // phone, and the callers' later getters would then throw.
        for (ContactPerson cp : ((ContactCache) controller.getCache()).snapshot()) {
            if (phone.equals(cp.getPhone())) {
                return cp;
            }
        }
        return null;
    }

    static ActivityAddFriend search(String phone) {
        // Builds and fully sets up a new add-friend activity on each call, types the phone and
        // clicks search. Callers see the outcome through started activities or toasts.
        ActivityAddFriend add = Robolectric.buildActivity(ActivityAddFriend.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAddFriend.class)).setup().get();
        ((EditText) add.findViewById(R.id.phone_input)).setText(phone);
        add.findViewById(R.id.phone_search).performClick();
        return add;
    }

    @Test
    public void searchingARegisteredPhoneSendsAFriendRequest() throws Exception {
        StartTest.signInAndOpenTeams();
        // After clearing, the only recorded activities are ones started later, so the wait below
        // is for the search's own result screen.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityAddFriend add = search("13900000002");
        // The search answers asynchronously; this waits until it has started its next screen.
        waitFor(() -> org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity() != null);
        final ActivityApplyFriendDetail card = followStartedActivity(add, ActivityApplyFriendDetail.class);
        // The card fills in asynchronously; waiting for the expected name means the lookup has
        // answered before confirm is pressed.
        waitFor(() -> texts(card.getWindow().getDecorView()).contains("刘秀英"));

        card.findViewById(R.id.confirm_button).performClick();
        waitFor(card::isFinishing);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        ContactPerson pending = contactWithPhone("13900000002");
        // A state flag of 1 is what this test expects just after a request is sent; the second
        // test expects the same value for a created contact.
        assertEquals(Integer.valueOf(1), pending.getStateFlag());
        // the friend list, told that the contacts changed, puts the pending one in its last group (not yet synchronised)
        AdapterListFriend friends = new AdapterListFriend(RuntimeEnvironment.getApplication());
        friends.update(null, null);
        // Reads the last group by index getGroupCount() - 1, so the friend list must have at least
        // one group at this point.
        assertTrue(((List<?>) friends.getGroup(friends.getGroupCount() - 1)).contains(pending));

        // searching it again: already a contact
        search("13900000002");
        // The returned activity is not kept; only the toast matters, and it is polled because the
        // check runs asynchronously.
        waitFor(() -> "13900000002 已经是你的好友".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownPhoneOpensCreateFriend() throws Exception {
        StartTest.signInAndOpenTeams();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityAddFriend add = search("13655556666");
        waitFor(() -> org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity() != null);
        final ActivityCreateFriend create = followStartedActivity(add, ActivityCreateFriend.class);
        // The create screen must be prefilled with the searched number.
        assertEquals("13655556666", ((EditText) create.findViewById(R.id.create_friend_phone)).getText().toString());
        ((EditText) create.findViewById(R.id.create_friend_nickname)).setText("小张");
        create.findViewById(R.id.create_friend_confirm).performClick();
        waitFor(create::isFinishing);
        ContactPerson created = contactWithPhone("13655556666");
        assertEquals("小张", created.getNickname());
        assertEquals(Integer.valueOf(1), created.getStateFlag());

        // a malformed number is refused before any search
        search("12345");
        // Checked right after the click without waiting, so the format check must run on the click
        // itself.
        assertTrue("手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
