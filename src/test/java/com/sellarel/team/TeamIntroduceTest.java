/*
 * Robolectric tests of a team's team tab: the summary texts, this month's income, the service
 * grid, the bill and its explanation page, and one service item edited and read back. openTeamTab
 * and openService are shared steps. monthIncome works out the expected income from the seed's
 * order ages, so the check holds on any day of the month.
 */
package com.sellarel.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.member.ui.activity.BillActivity;
import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.msg.fragment.message.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The team tab's summary, income and services; the bill; a service item changed at the server. */
@RunWith(RobolectricTestRunner.class)
public class TeamIntroduceTest extends AppTestSupport {

    /** Opens the first team's team tab with its services loaded. */
    static View openTeamTab() throws Exception {
        TeamManageActivity team = TeamScreenTest.openTeam(0);
        Fragment intro = TeamScreenTest.showTab(team, "team_member");
        final View page = intro.getView();
        final RecyclerView services = page.findViewById(R.id.service_list);
        // The grid is ready once it has three service tiles.
        waitFor(() -> services.getChildCount() == 3);
        return page;
    }

    /** Taps the service named name in the grid and returns the item's screen once it is loaded. */
    static ServiceItemActivity openService(View page, String name) throws Exception {
        RecyclerView services = page.findViewById(R.id.service_list);
        View row = null;
        // The loop keeps the last row that shows the name. If no row shows it, row stays null and
        // the next line fails.
        for (int i = 0; i < services.getChildCount(); i++) {
            if (texts(services.getChildAt(i)).contains(name)) {
                row = services.getChildAt(i);
            }
        }
        // The tile must be enabled before it is tapped.
        assertTrue(row.isEnabled());
        row.performClick();
        // The page's context is the team activity, which started the item screen.
        final ServiceItemActivity item = followStartedActivity((Activity) page.getContext(),
                ServiceItemActivity.class);
        waitFor(() -> item.findViewById(R.id.et_price) != null);
        return item;
    }

    /** This month's orders of 腹透随访团队 in the seed: 20 (3 days ago), 50 (6), 20 (12), 50 (45). */
    static long monthIncome() {
        // Midnight on the first of the current month, in the default time zone.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        long sum = 0;
        int[][] orders = {{20, 3}, {50, 6}, {20, 12}, {50, 45}};
        for (int[] o : orders) {
            // An order counts if it was placed on or after the month start. On the 10th, the
            // orders 3 and 6 days old count, giving 70. On the 20th the order 12 days old counts
            // too, giving 90. The order 45 days old never falls in the current month.
            sum += System.currentTimeMillis() - o[1] * 86400000L >= start.getTimeInMillis() ? o[0] : 0;
        }
        return sum;
    }

    @Test
    public void teamTabShowsSummaryIncomeServicesBillAndChangesAServiceItem() throws Exception {
        View page = openTeamTab();
        List<String> shown = texts(page);
        // containsAll compares whole texts, so each label and value must match as shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("腹透随访团队", "成员数：2",
                "我的服务(2)", "本月入账金额" + monthIncome() + "元", "图文咨询", "20", "电话咨询", "面诊预约")));

        // the bill page, and from it the explanation
        page.findViewById(R.id.bill).performClick();
        BillActivity bill = followStartedActivity((Activity) page.getContext(), BillActivity.class);
        // The bill's web view loads the server's bill page for service id 1.
        assertEquals(server.baseUrl() + "/doctorApp/bill?serviceid=1",
                shadowOf((WebView) bill.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The action bar's right text opens the explanation page.
        bill.findViewById(R.id.actionbar_right_text).performClick();
        WebActivity explain = followStartedActivity(bill, WebActivity.class);
        assertEquals("说明", ((TextView) explain.findViewById(R.id.actionbar_title)).getText().toString());
        assertEquals(server.baseUrl() + "/doctorApp/billExplain?serviceid=1",
                shadowOf((WebView) explain.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the admin closes 图文咨询 and sets its price to 25
        final ServiceItemActivity item = openService(page, "图文咨询");
        assertEquals("图文咨询", ((TextView) item.findViewById(R.id.actionbar_title)).getText().toString());
        EditText price = item.findViewById(R.id.et_price);
        RadioButton open = item.findViewById(R.id.rb);
        assertEquals("20", price.getText().toString());
        assertTrue(open.isChecked());
        price.setText("25");
        // The switch is clicked while checked; reopening the item below shows it unchecked.
        open.performClick();
        item.findViewById(R.id.btn_save).performClick();
        // The test waits until saving has finished the item's screen.
        waitFor(item::isFinishing);

        // saved at the server: the item's screen reads it back
        ServiceItemActivity again = openService(page, "图文咨询");
        assertEquals("25", ((EditText) again.findViewById(R.id.et_price)).getText().toString());
        assertFalse(((RadioButton) again.findViewById(R.id.rb)).isChecked());
    }
}
