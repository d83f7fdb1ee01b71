/*
 * Fills the ongoing page past one page by posting 21 notes straight to the server. The team screen
 * is then brought back through a pause-resume cycle so it reloads, and the list's parent is
 * dragged up from the last row. The first load must stop at 20 rows and the drag must bring in the
 * rest.
 */
package com.sellarel.msg;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sellarel.AppTestSupport;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A list longer than one page (20) loads the rest when pulled up at its end. */
@RunWith(RobolectricTestRunner.class)
public class MessagePagingTest extends AppTestSupport {

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        final TeamManageActivity team = MsgScreens.openMessagesTab(0);
        String token = AccountProxy.getInstance().getAccount().getAccessToken();
        for (int i = 1; i <= 21; i++) { // 21 more conversations the doctor started: 23 in progress
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/doctor/serviceMessagePost").openConnection();
            c.setDoOutput(true);
            // Form-encoded post with the signed-in doctor's access token, the same request the app
            // makes when a doctor sends a note.
            c.getOutputStream().write(("access_token=" + token + "&serviceid=1&syncid=2002&content=note" + i)
                    .getBytes(StandardCharsets.UTF_8));
            // Reading the body completes each request before the next one starts.
            MsgScreens.fetchBody(c);
        }
        // Running the lifecycle by hand takes the screen through onResume again, which is what
        // makes it reload its lists.
        android.app.Instrumentation host = new android.app.Instrumentation(); // the doctor comes back to the screen
        host.callActivityOnPause(team);
        host.callActivityOnStop(team);
        host.callActivityOnStart(team);
        host.callActivityOnResume(team);
        final RecyclerView fresh = MsgScreens.shownMessages(team);
        team.findViewById(R.id.ll_my_msg).performClick();
        waitFor(() -> MsgScreens.shownMessages(team) != fresh);
        final RecyclerView ongoing = MsgScreens.shownMessages(team);
        // The first load stops at one page of 20 out of the 23.
        waitFor(() -> ongoing.getAdapter().getItemCount() == 20);

        ongoing.scrollToPosition(19);
        waitFor(() -> true);
        // The touch events go to the list's parent, the view that handles the pull gesture.
        View pull = (View) ongoing.getParent();
        long t = SystemClock.uptimeMillis();
        // A drag from y 400 up to y 0 in steps of 20, each move 20 ms after the last: y 380 is at
        // t+20, y 0 at t+400, and the release at t+500.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 0, 0));
        // 23 is the full set: 20 from the first page and 3 from the second.
        waitFor(() -> ongoing.getAdapter().getItemCount() == 23);
        assertEquals(23, ongoing.getAdapter().getItemCount());
    }
}
