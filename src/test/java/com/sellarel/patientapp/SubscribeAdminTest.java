/*
 * One Robolectric scenario goes through a subscription's chat, its admin screen and its session
 * list. It sends one chat message so the subscription has one session. It then passes the
 * subscription to the admin screen through TemporaryData and checks the single letter group, its
 * single member and the session count label. Next it opens the session list from the tag title's
 * parent and saves that screen's state. Finally it clears the activity's static subscribe field by
 * reflection and rebuilds the screen from the saved bundle, to check it still lists the session
 * and its message.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.comp.chatroom.MessageSessionActivity;
import com.sellarel.cloud.subscribe.patch.SubscribeAdminActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Admin: a subscription's members grouped by letter, and its chat header with the session count. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAdminTest extends AppTestSupport {

    @Test
    public void adminShowsMembersAndSessionCount() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        Subscribe subscribe = new Subscribe();
        // Only the id and name are set; the chat, admin and session screens must work from these
        // two fields.
        subscribe.setId(301);
        subscribe.setSubscribeName("肾病健康课堂");
        // someone talks with the subscription: one session
        ChatRoomActivity.start(main, subscribe);
        ChatRoomActivity chat = followStartedActivity(main, ChatRoomActivity.class);
        final ListAdapter rows = ((PullToRefreshListView) chat.findViewById(R.id.refresh_listview)).getRefreshableView().getAdapter();
        // The count is taken before sending, so the wait below checks for exactly one new row.
        final int before = rows.getCount();
        ((EditText) chat.findViewById(R.id.tv_chatcontent)).setText("透析后能吃水果吗？");
        chat.findViewById(R.id.btn_chat_send).performClick();
        waitFor(() -> rows.getCount() == before + 1);
        // The chat is closed before the admin screen opens, so only the admin screen is in use
        // from here.
        chat.finish();

        // The admin screen reads its subscription from TemporaryData under this key; the intent
        // below carries nothing.
        TemporaryData.save("key_bundle_subscribe", subscribe);
        main.startActivity(new Intent(main, SubscribeAdminActivity.class));
        final SubscribeAdminActivity admin = followStartedActivity(main, SubscribeAdminActivity.class);
        final ExpandableListView list = admin.findViewById(R.id.elv_subscribe_members);
        // Members load asynchronously; exactly one letter group is expected.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter members = list.getExpandableListAdapter();
        // texts() collects the visible strings of the group and child views, compared here as one
        // list.
        assertEquals("[L]", texts(members.getGroupView(0, true, null, list)).toString());
        assertEquals("[李医生]", texts(members.getChildView(0, 0, true, null, list)).toString());
        // The session count label shows up once the session count has loaded.
        waitFor(() -> texts(list).contains("会话(1)"));

        ((android.view.View) admin.findViewById(R.id.tv_subscribe_tag_title).getParent()).performClick();
        // getNextStartedActivity returns the session-list intent and removes it from the record;
        // the same intent is used to build both session screens.
        Intent sessionsIntent = shadowOf(admin).getNextStartedActivity();
        assertEquals(MessageSessionActivity.class.getName(), sessionsIntent.getComponent().getClassName());
        ActivityController<MessageSessionActivity> sessions = Robolectric.buildActivity(MessageSessionActivity.class, sessionsIntent).setup();
        final ListView sessionList = sessions.get().findViewById(R.id.listview_message);
        waitFor(() -> sessionList.getAdapter().getCount() == 1);

        // the process is killed in the background (its static fields go), then the screen comes back from its saved state
        Bundle saved = new Bundle();
        // Saves the state as the system would before the process dies.
        sessions.saveInstanceState(saved);
        Field held = MessageSessionActivity.class.getDeclaredField("subscribe");
        held.setAccessible(true);
        // The static field is set to null with a null target, so the rebuilt screen can only get
        // its subscription from the saved bundle.
        held.set(null, null);
        // setup(saved) passes the bundle to the new activity's creation and restore callbacks.
        MessageSessionActivity restored = Robolectric.buildActivity(MessageSessionActivity.class, sessionsIntent).setup(saved).get();
        final ListView restoredList = restored.findViewById(R.id.listview_message);
        waitFor(() -> restoredList.getAdapter().getCount() == 1);
        // The restored list must still show the message sent earlier.
        assertTrue(texts(restoredList).contains("透析后能吃水果吗？"));
    }
}
