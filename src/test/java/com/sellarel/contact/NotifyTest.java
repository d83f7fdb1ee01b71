/*
 * Opens the notification list after sign-in and accepts the only friend request through the
 * long-click dialog. It then checks that the row is marked processed and that the server now holds
 * the sender with state flag 2.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.NotifyActivity;
import com.sellarel.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notifications; accepting a friend request makes the sender a friend. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest extends AppTestSupport {

    @Test
    public void acceptingAFriendRequestAddsTheFriend() throws Exception {
        StartTest.signInAndOpenTeams();
        NotifyActivity screen = Robolectric.buildActivity(NotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class)).setup().get();
        final ListView list = screen.findViewById(R.id.messageList);
        // Notifications load asynchronously; exactly one row is expected.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).toString(), texts(list).contains("刘秀英 请求加你为好友"));

        // The long-click listener is called directly for the first row, with position 0 and id 0,
        // instead of simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(list).contains("已处理"));
        // The reload confirms the acceptance reached the server.
        assertEquals(Integer.valueOf(2), AddFriendTest.contactWithPhone("13900000002").getStateFlag());

        // a processed notification offers nothing more
        assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
    }
}
