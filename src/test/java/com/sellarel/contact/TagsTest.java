/*
 * Drives the tag screens end to end: after sign-in it builds the tag list, waits for its two
 * seeded tags, then goes through the "+" button to the friend chooser and on to the tag editor,
 * following each started activity in turn. The new tag is checked twice, once as a row in the list
 * and once on the chosen contact's stored record, which is fetched through
 * AddFriendTest.contactWithPhone. A long press then deletes a tag through the confirmation dialog.
 * The test also checks that the contact that carried the deleted tag no longer lists it.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.ActivityChooseFriend;
import com.sellarel.cloud.contact.ActivityListTags;
import com.sellarel.cloud.contact.ActivityModifyTag;
import com.sellarel.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tags: list, create with chosen members, delete. */
@RunWith(RobolectricTestRunner.class)
public class TagsTest extends AppTestSupport {

    @Test
    public void createAndDeleteTags() throws Exception {
        StartTest.signInAndOpenTeams();
        // Empties the activity starts recorded during sign-in, so later checks of the next started
        // activity see only those launched from the tag screens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityListTags tags = Robolectric.buildActivity(ActivityListTags.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityListTags.class)).setup().get();
        final ListView list = tags.findViewById(R.id.list_tags);
        waitFor(() -> list.getChildCount() == 2);
        // Each row reads as the tag name followed by its member count in parentheses, and texts
        // returns them in row order.
        assertEquals("[家人 (2), 同事 (1)]", texts(list).toString());

        // "+": choose 李阿姨, name the new tag
        tags.findViewById(R.id.imgBtn_check).performClick();
        ActivityChooseFriend choose = followStartedActivity(tags, ActivityChooseFriend.class);
        ListView friends = choose.findViewById(R.id.list_choose_friend);
        // The row index is the label's position in texts(friends), which holds only while each row
        // yields exactly one text; the same index serves as position and id.
        int li = texts(friends).indexOf("李阿姨");
        friends.performItemClick(friends.getChildAt(li), li, li);
        choose.findViewById(R.id.choose_friend_done).performClick();
        final ActivityModifyTag modify = followStartedActivity(choose, ActivityModifyTag.class);
        waitFor(() -> texts(modify.findViewById(R.id.tp_listview)).contains("李阿姨"));
        modify.findViewById(R.id.imgBtn_check).performClick();
        // Saving with the name box still empty is refused with this toast, before any name is
        // typed.
        assertEquals("请输入标签名", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.tp_edittext)).setText("邻居");
        modify.findViewById(R.id.imgBtn_check).performClick();
        waitFor(modify::isFinishing);
        // The new tag's count is 1 because only one contact was chosen.
        waitFor(() -> texts(list).contains("邻居 (1)"));
        assertEquals("邻居", AddFriendTest.contactWithPhone("13700000009").getTag());

        // long-press "同事": deleted from every contact
        int colleagues = texts(list).indexOf("同事 (1)");
        // Calls the list's long-click listener directly, with the row index as both position and
        // id, so the confirmation dialog opens for that row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(colleagues), colleagues, colleagues);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(list).contains("同事 (1)"));
        assertTrue(texts(list).contains("家人 (2)"));
        assertFalse(AddFriendTest.contactWithPhone("13900000003").getTagsList().contains("同事"));
    }
}
