/*
 * Opens a patient's record through the team list and waits until the server's report list has
 * filled the pager. It then checks the title bar and the full tab order: the local personal-info
 * tab first, then the six report tabs in the order the server gives them. It also checks two tabs:
 * the check tab is an inner web fragment, and the health-dynamics tab's web view loaded the server
 * page for service id 1 and sync id 2001.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.doctor.team.patient.data.fragment.AdvisoryWebInnerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The patient's data centre, a personal-info tab and the report tabs the server lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DataCentreTest extends AppTestSupport {

    @Test
    public void dataCentreShowsPersonalInfoAndTheServersReportTabs() throws Exception {
        PatientDataActivity record = RecordScreens.openPatient("腹透随访团队", "王建国");
        final ViewPager pager = record.findViewById(R.id.viewpager);
        // Before the reports arrive the pager may hold only the personal-info page, so the wait
        // needs both more than one page and the first report title at index 1; asserting earlier
        // would see a partial list.
        waitFor(() -> pager.getAdapter().getCount() > 1 && "健康动态".equals(pager.getAdapter().getPageTitle(1)));
        assertEquals("王建国", ((TextView) record.findViewById(R.id.actionbar_title)).getText().toString());
        PagerAdapter tabs = pager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        // Every title is read from the adapter. Index 0 is compared with the string resource
        // because that tab's title is localized, not a fixed text.
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(tabs.getPageTitle(i));
        }
        assertEquals(Arrays.asList(record.getString(R.string.personal_info), "健康动态", "测量记录", "用药", "检查", "周报", "预警"),
                titles);
        // a check page opens in the inner web page, whose bridge opens the check entry
        assertEquals(AdvisoryWebInnerFragment.class, RecordScreens.showTab(record, "检查").getClass());
        assertEquals(server.baseUrl() + "/doctorApp/peekDynamic?serviceid=1&syncid=2001",
                org.robolectric.Shadows.shadowOf(RecordScreens.webView(RecordScreens.showTab(record, "健康动态"))).getLastLoadedUrl());
    }
}
