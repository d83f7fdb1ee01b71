/*
 * Sends one message in a chat with a subscription so that it has a session, then opens the admin
 * screen for the same subscription and checks its member list, grouped by letter, and the session
 * count in its header. The chat step has to come first, because the admin screen's count of one
 * depends on that session. SubscribeAdminActivity is started with a bare intent. The subscription
 * is therefore placed in TemporaryData under a fixed key before startActivity is called. The test
 * ends by checking that the tag row opens the session list.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Admin: a subscription's members grouped by letter, and its chat header with the session count. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAdminTest extends AppTestSupport {

    @Test
    public void adminShowsMembersAndSessionCount() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        Subscribe subscribe = new Subscribe();
        subscribe.setId(301);
        subscribe.setSubscribeName("肾病健康课堂");
        // someone talks with the subscription: one session
        ChatRoomActivity.start(main, subscribe);
        ChatRoomActivity chat = followStartedActivity(main, ChatRoomActivity.class);
        final ListAdapter rows = ((PullToRefreshListView) chat.findViewById(R.id.refresh_listview)).getRefreshableView().getAdapter();
        // The row count is captured before sending, so the wait below can see exactly one new row
        // whatever history the chat already showed.
        final int before = rows.getCount();
        ((EditText) chat.findViewById(R.id.tv_chatcontent)).setText("透析后能吃水果吗？");
        chat.findViewById(R.id.btn_chat_send).performClick();
        waitFor(() -> rows.getCount() == before + 1);
        chat.finish();

        // The intent below carries no extras, so the subscription must already be stored under
        // this key when the admin activity starts.
        TemporaryData.save("key_bundle_subscribe", subscribe);
        main.startActivity(new Intent(main, SubscribeAdminActivity.class));
        final SubscribeAdminActivity admin = followStartedActivity(main, SubscribeAdminActivity.class);
        final ExpandableListView list = admin.findViewById(R.id.elv_subscribe_members);
        // Members load asynchronously; waiting for exactly one group keeps the adapter from being
        // read before its data arrives.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter members = list.getExpandableListAdapter();
        assertEquals("[L]", texts(members.getGroupView(0, true, null, list)).toString());
        assertEquals("[李医生]", texts(members.getChildView(0, 0, true, null, list)).toString());
        // The expected count of one is the session created by the message sent above.
        waitFor(() -> texts(list).contains("会话(1)"));

        ((android.view.View) admin.findViewById(R.id.tv_subscribe_tag_title).getParent()).performClick();
        // The click goes to the parent of the tag title, the whole row, and must start the session
        // list activity.
        followStartedActivity(admin, MessageSessionActivity.class);
    }
}
