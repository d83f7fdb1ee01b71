/*
 * Exercises chat from the teams screen against the stub server, reading message rows straight from
 * the list adapter. One test sends text, an over-long message and two shared messages, then
 * reopens the chat to show they are kept on the phone. The other test fills a subscription's
 * conversation with 23 questions, checks its session list, and shows the chat pages its messages.
 */
package com.sellarel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.comp.chatroom.MessageSessionActivity;
import com.sellarel.cloud.comp.chatroom.cache.ChatMessageCache;
import com.sellarel.cloud.contact.AppContext;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Chat with a friend (text, pictures, links, kept on the phone) and a subscription's sessions, paged. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

    /**
     * Refreshes the contacts from the server and waits for the refresh callback, then returns the
     * contact with that phone, or null when none matches.
     */
    static ContactPerson friend(String phone) throws Exception {
        ContactCacheController controller = (ContactCacheController) AppContext.getInstance().getCacheController();
        // An array, so the anonymous callback can change the flag the lambda reads.
        final boolean[] done = {false};
        controller.refresh(null, new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        for (ContactPerson cp : ((ContactCache) controller.getCache()).snapshot()) {
            if (phone.equals(cp.getPhone())) {
                return cp;
            }
        }
        return null;
    }

    /** The texts of every message row of the chat. */
    static List<String> rows(ChatRoomActivity chat) {
        // Items whose adapter value is null are skipped; each remaining row is inflated fresh with
        // getView, so rows need not be on screen.
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.refresh_listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                out.addAll(texts(adapter.getView(i, null, list)));
            }
        }
        return out;
    }

    static void send(final ChatRoomActivity chat, String text) throws Exception {
        final int before = rows(chat).size();
        ((EditText) chat.findViewById(R.id.tv_chatcontent)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
        // Waits for exactly one new row, so a send that adds none times out.
        waitFor(() -> rows(chat).size() == before + 1);
    }

    /** Scrolls the chat to its top and pulls it down. */
    static void pullDown(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // The pull only starts with the list at its top, so it is selected and laid out at 480x800
        // first.
        list.setSelection(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        boolean intercepted = false;
        // Each pair is an action and a y coordinate: down at 0, moves to 60 and 900, up at 900.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            // Every event uses the same down and event time, at x 10.
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0);
            // The view takes over the gesture once it intercepts a move; from then on every event
            // goes to onTouchEvent, just as a parent view would route them.
            intercepted = intercepted || view.onInterceptTouchEvent(event);
            // The down always goes to onTouchEvent, so the view has seen where the pull began.
            if (intercepted || e[0] == MotionEvent.ACTION_DOWN) {
                view.onTouchEvent(event);
            }
        }
    }

    @Test
    public void chatWithAFriend() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        ContactPerson friend = friend("13900000001");
        ChatRoomActivity.start(main, friend);
        ChatRoomActivity chat = followStartedActivity(main, ChatRoomActivity.class);
        send(chat, "王叔，今天血压量了吗？");
        // a message over 500 characters is refused on the phone, with its reason
        ((EditText) chat.findViewById(R.id.tv_chatcontent)).setText(new String(new char[501]).replace('\0', '字'));
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals(chat.getString(R.string.widgets_error_12303),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // a shared picture and a shared page, sent as the share pages send them
        final int[] sent = {0};
        TaskCallback counted = new TaskCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // Counts only completions with code 0.
                sent[0] += code == 0 ? 1 : 0;
            }
        };
        // The recipient is the friend's contact id with the prefix u.
        String to = "u" + friend.getContactPersonID();
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), to, "/files/bp.png", 2, counted);
        ChatMessageCache.sendMessage(AccountProxy.getInstance().getCurrentAccount(), to,
                "{\"linktype\":1,\"title\":\"血压周报\",\"url\":\"/app/peekSummary\",\"image\":\"/files/bp.png\"}", 1, counted);
        waitFor(() -> sent[0] == 2);
        // Fired after both sends completed; the test then waits for the link's title in the rows.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_chatroom", null, null);
        waitFor(() -> rows(chat).contains("血压周报"));
        chat.finish();

        // opened again, the conversation comes from the phone's store
        ChatRoomActivity.start(main, friend);
        ChatRoomActivity again = followStartedActivity(main, ChatRoomActivity.class);
        // Three messages are kept: the text, the picture and the link; the over-long message was
        // never sent, and the header rows are subtracted.
        assertEquals(3, ((PullToRefreshListView) again.findViewById(R.id.refresh_listview)).getRefreshableView().getAdapter().getCount()
                - ((PullToRefreshListView) again.findViewById(R.id.refresh_listview)).getRefreshableView().getHeaderViewsCount());
        assertTrue(rows(again).toString(), rows(again).containsAll(java.util.Arrays.asList("王叔，今天血压量了吗？", "血压周报")));
    }

    @Test
    public void aSubscriptionsSessionsArePaged() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        // another subscription's conversation, kept on the phone once its sessions were listed
        Subscribe other = new Subscribe();
        other.setId(302);
        other.setSubscribeName("控糖小助手");
        ChatRoomActivity.start(main, other);
        send(followStartedActivity(main, ChatRoomActivity.class), "血糖怎么控制？");
        MessageSessionActivity.start(main, other);
        final ListView otherList = followStartedActivity(main, MessageSessionActivity.class).findViewById(R.id.listview_message);
        // The other subscription's session list holds exactly its one conversation.
        waitFor(() -> otherList.getAdapter().getCount() == 1);

        Subscribe subscribe = new Subscribe();
        subscribe.setId(301);
        subscribe.setSubscribeName("肾病健康课堂");
        ChatRoomActivity.start(main, subscribe);
        ChatRoomActivity chat = followStartedActivity(main, ChatRoomActivity.class);
        // 23 questions, three more than the chat first shows.
        for (int i = 1; i <= 23; i++) {
            send(chat, "问题" + i);
        }
        chat.finish();

        MessageSessionActivity.start(main, subscribe);
        final MessageSessionActivity sessions = followStartedActivity(main, MessageSessionActivity.class);
        final ListView list = sessions.findViewById(R.id.listview_message);
        // Waits until the first row shows the last question, since the list may first show an
        // older state.
        waitFor(() -> list.getAdapter().getCount() > 0 && texts(list.getAdapter().getView(0, null, list)).contains("问题23"));
        // All 23 questions form one session, shown as one row.
        assertEquals(1, list.getAdapter().getCount());
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        // The row holds the sender's name and the last question.
        assertEquals("[张医生, 问题23]", row.toString());

        // Opens the first session; no view is needed to start it.
        list.performItemClick(null, 0, 0);
        final ChatRoomActivity session = followStartedActivity(sessions, ChatRoomActivity.class);
        // The chat first shows the newest 20 of 23 messages, so its first row is question 23 - 20
        // + 1 = 4.
        waitFor(() -> rows(session).size() == 20);
        assertEquals("问题4", rows(session).get(0));
        pullDown((PullToRefreshListView) session.findViewById(R.id.refresh_listview));
        // The pull loads the 3 earlier ones, which puts question 1 first.
        waitFor(() -> rows(session).size() == 23);
        assertEquals("问题1", rows(session).get(0));
    }
}
