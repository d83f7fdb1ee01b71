/*
 * Checks that ServiceSubscribeAdapter, placed in a bare ListView, fills itself from SubscribeDao
 * notifications as chats with subscriptions are opened. The adapter is registered as an observer
 * of the DAO singleton before any chat starts. It is removed in the finally block, so a failed
 * assertion does not leave it attached for later tests.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.subscribe.adapter.ServiceSubscribeAdapter;
import com.sellarel.cloud.subscribe.dao.SubscribeDao;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** List adapter: the subscriptions the account chats with, refreshed when one is added. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeListTest extends AppTestSupport {

    @Test
    public void listShowsEachSubscriptionChattedWith() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        // A plain activity hosts the list, so the adapter is tested apart from the screens that
        // normally show it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        ServiceSubscribeAdapter adapter = new ServiceSubscribeAdapter(host);
        list.setAdapter(adapter);
        host.setContentView(list);
        SubscribeDao.getInstance().addObserver(adapter);
        try {
            // Starting at zero shows that only the chats opened below fill the adapter.
            assertEquals(0, adapter.getCount());
            for (int id = 301; id <= 302; id++) {
                Subscribe subscribe = new Subscribe();
                subscribe.setId(id);
                subscribe.setSubscribeName(id == 301 ? "肾病健康课堂" : "控糖小助手");
                ChatRoomActivity.start(main, subscribe);
                // Opening the chat room is enough to record the subscription, so the activity is
                // finished at once.
                followStartedActivity(main, ChatRoomActivity.class).finish();
            }
            assertEquals(2, adapter.getCount());
            // Subscription 302, opened last, is row 0, so rows run newest first.
            assertEquals("控糖小助手", texts(adapter.getView(0, null, list)).get(0));
            assertEquals("肾病健康课堂", texts(adapter.getView(1, null, list)).get(0));
        } finally {
            SubscribeDao.getInstance().deleteObserver(adapter);
        }
    }
}
