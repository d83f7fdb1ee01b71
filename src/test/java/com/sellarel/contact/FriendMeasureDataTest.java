package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.ActivityViewFriendGeguaData;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 4 (part): a friend's measurement data, started as the settings screen starts it (one tab per measure module). */
@RunWith(RobolectricTestRunner.class)
public class FriendMeasureDataTest extends AppTestSupport {

    @Test
    public void friendMeasureDataTabs() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        ContactPerson friend = AddFriendTest.contactWithPhone("13900000001");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        TemporaryData.save(ContactPerson.class.getName(), friend);
        ActivityViewFriendGeguaData.start(main);
        ActivityViewFriendGeguaData data = followStartedActivity(main, ActivityViewFriendGeguaData.class);
        TextView title = (TextView) data.getSupportActionBar().getCustomView().findViewById(R.id.title);
        assertEquals("TA的测量数据", title.getText().toString());
        ViewPager pager = data.findViewById(R.id.cp_viewPager);
        assertEquals(ModuleManager.getInstance().getModules().size(), pager.getAdapter().getCount());

        // without a contact handed over, the screen closes at once
        ActivityViewFriendGeguaData.start(main);
        assertTrue(followStartedActivity(main, ActivityViewFriendGeguaData.class).isFinishing());
    }
}
