/*
 * Opens the list of contacts not yet synchronised after sign-in, expects one row marked as
 * unsynchronised, and taps the upload button. Once the row shows the added state, the contact's
 * stored state flag is checked. A second tap then finds nothing to upload and only raises a toast.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.ActivityListUnSynchroFriend;
import com.sellarel.cloud.contact.AppContext;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Upload the contacts not yet synchronised. */
@RunWith(RobolectricTestRunner.class)
public class UnSynchroFriendTest extends AppTestSupport {

    @Test
    public void uploadingSynchronisesEveryListedContact() throws Exception {
        StartTest.signInAndOpenTeams();
        ActivityListUnSynchroFriend screen = Robolectric.buildActivity(ActivityListUnSynchroFriend.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityListUnSynchroFriend.class)).setup().get();
        final ListView list = screen.findViewById(R.id.list_friends);
        waitFor(() -> list.getChildCount() == 1);
        // The row texts are the failure message, so a failing run shows what was actually listed.
        assertTrue(texts(list).toString(), texts(list).contains("李阿姨") && texts(list).contains("未同步"));

        screen.findViewById(R.id.imgBtn_check).performClick();
        waitFor(() -> texts(list).contains("已添加"));
        // The row text changing is not enough on its own: the stored contact must also carry state
        // flag 2 after the upload.
        assertEquals(Integer.valueOf(2), AddFriendTest.contactWithPhone("13700000009").getStateFlag());

        // nothing left to upload
        Thread.sleep(1100);
        // Every listed contact is now synchronised, so this tap uploads nothing and answers with a
        // toast only.
        screen.findViewById(R.id.imgBtn_check).performClick();
        assertEquals("所有好友都已同步", ShadowToast.getTextOfLatestToast());
    }
}
