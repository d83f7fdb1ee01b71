/*
 * Checks the friend measurement screen, which gets its contact from TemporaryData rather than from
 * the intent. The test stores the contact under the ContactPerson class name, starts the screen
 * and reads its ViewPager tabs. Each tab's page holds a PullToRefreshListView whose rows are read
 * by values. A weight saved for the friend in CentreDetectionActivity appears on its tab only
 * after pullUp drives a synthetic pull gesture that reloads the list. Starting the screen again
 * with nothing handed over must finish it at once.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.detect.CentreDetectionActivity;
import com.sellarel.cloud.contact.ActivityViewFriendGeguaData;
import com.sellarel.cloud.contact.adapter.ContactPagerAdapter;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A friend's measurement data, started as the settings screen starts it: one tab per
 * measure module with the friend's records from the server; a reading typed in the measurement
 * centre shows once the page is pulled.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendMeasureDataTest extends AppTestSupport {

    @Test
    public void friendMeasureDataTabs() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        // 陈志强, a friend who lets me measure them
        ContactPerson friend = AddFriendTest.contactWithPhone("13900000003");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The contact is handed over through this store, keyed by the class name. The save must
        // come before start: the final check shows the screen closes when it finds nothing there.
        TemporaryData.save(ContactPerson.class.getName(), friend);
        ActivityViewFriendGeguaData.start(main);
        ActivityViewFriendGeguaData data = followStartedActivity(main, ActivityViewFriendGeguaData.class);
        TextView title = data.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("TA的测量数据", title.getText().toString());
        ViewPager pager = data.findViewById(R.id.cp_viewPager);
        final ContactPagerAdapter pages = (ContactPagerAdapter) pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            titles.add(pages.getPageTitle(i).toString());
        }
        // One tab per module, in this order. The titles come from the adapter, not from rendered
        // tab views.
        assertEquals(Arrays.asList("血压", "血糖", "体重"), titles);
        // Rows load from the server asynchronously, so the first tab is polled until both readings
        // are listed.
        waitFor(() -> values(pages, 0).equals(Arrays.asList("156/98 mmHg", "150/95 mmHg")));

        pager.setCurrentItem(2);
        // Running the main looper lets the pager create and attach the third page before its view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(pages.getItem(2).getView()).contains("暂无测量记录"));

        // a weight typed in the measurement centre for the friend
        CentreDetectionActivity.start(main, friend);
        CentreDetectionActivity detect = followStartedActivity(main, CentreDetectionActivity.class);
        detect.findViewById(R.id.rb_detect_weight).performClick();
        ((EditText) detect.findViewById(R.id.et_detect_weight)).setText("68.5");
        detect.findViewById(R.id.btn_detect_save).performClick();
        waitFor(() -> "已上传".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The third page's root holds the list as its first child. The pull gesture reloads that
        // list so the new reading can appear.
        pullUp((PullToRefreshListView) ((android.view.ViewGroup) pages.getItem(2).getView()).getChildAt(0));
        waitFor(() -> values(pages, 2).equals(Arrays.asList("68.5 kg")));

        // without a contact handed over, the screen closes at once
        ActivityViewFriendGeguaData.start(main);
        // The earlier save no longer reaches this second start, so the screen finds no contact and
        // is already finishing when followed.
        assertTrue(followStartedActivity(main, ActivityViewFriendGeguaData.class).isFinishing());
    }

    /** The value of each row of the page, top first. */
    private static List<String> values(ContactPagerAdapter pages, int page) {
        // Assumes the page view's first child is the pull-to-refresh list. The inner refreshable
        // ListView carries the adapter.
        ListView list = ((PullToRefreshListView) ((android.view.ViewGroup) pages.getItem(page).getView()).getChildAt(0))
                .getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no convert view, so every adapter item is read, not
            // only those on screen. The row layout must contain a TextView with id text1.
            out.add(((TextView) adapter.getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return out;
    }

    /** Pulls the list up from its end. */
    private static void pullUp(PullToRefreshListView view) {
        // All events share one timestamp; only their order and positions matter to the list.
        long t = SystemClock.uptimeMillis();
        boolean intercepted = false;
        // Each pair is an action and a y coordinate, all at x 10. The gesture is down at 900, a
        // small move to 840, then a long move to 0 and up: a 900-pixel upward drag that the list
        // reads as a pull from its end.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 840}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0);
            // Once the list intercepts an event, the short-circuit stops asking it again and the
            // flag stays true for the rest of the gesture.
            intercepted = intercepted || view.onInterceptTouchEvent(event);
            // The down event always reaches onTouchEvent so the list records where the drag
            // starts. Later events go there only after interception, as a parent view would route
            // them.
            if (intercepted || e[0] == MotionEvent.ACTION_DOWN) {
                view.onTouchEvent(event);
            }
        }
    }
}
