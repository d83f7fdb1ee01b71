package com.sellarel.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.home.adapter.HomeAdapter;
import com.sellarel.doctor.team.msg.TeamManageActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;
import com.sellarel.mcloud.data.bean.java.Patient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The home tab's statistics, their lists, and a row opening its patient. */
@RunWith(RobolectricTestRunner.class)
// a phone's height: the statistics leave room for the list
@Config(qualifiers = "w360dp-h760dp")
public class TeamHomeTest extends AppTestSupport {

    /** Taps a statistic and returns the texts of its list's shown rows once its rows are in. */
    static List<String> showList(TeamManageActivity team, int tileId, int rows) throws Exception {
        team.findViewById(tileId).performClick();
        final RecyclerView list = team.findViewById(R.id.rv_home_list);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        return texts(list);
    }

    static String value(TeamManageActivity team, int id) {
        return ((TextView) team.findViewById(id)).getText().toString();
    }

    /** A person's tap: down and up on the middle of the view. */
    static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeTabShowsTheTeamsStatisticsAndListsAndOpensAPatient() throws Exception {
        final TeamManageActivity team = TeamScreenTest.openTeam(0);
        // 腹透随访团队: 4 patients; measured this month 2001-2004, joined 2003 and 2004,
        // 2002 stopped a drug, 2004 measured 16 days ago, 9 readings (6 bp, 3 bs) this week
        waitFor(() -> !value(team, R.id.tv_home_day_measure).equals("-")
                && !value(team, R.id.tv_home_no_measure).equals("-"));
        assertEquals("4\n4", value(team, R.id.tv_home_measure));
        assertEquals("2\n4", value(team, R.id.tv_home_joined));
        assertEquals("1\n4", value(team, R.id.tv_home_off_drug));
        assertEquals("1\n4", value(team, R.id.tv_home_no_measure));
        assertEquals("9  (6, 3)", value(team, R.id.tv_home_day_measure));

        List<String> joined = showList(team, R.id.ll_home_joined, 2);
        assertTrue(joined.toString(), joined.contains("陈志强") && joined.contains("赵敏"));
        List<String> offDrug = showList(team, R.id.ll_home_off_drug, 1);
        assertTrue(offDrug.toString(), offDrug.contains("刘秀英"));
        List<String> noMeasure = showList(team, R.id.ll_home_no_measure, 1);
        assertTrue(noMeasure.toString(), noMeasure.contains("赵敏"));
        List<String> days = showList(team, R.id.ll_home_day_measure, 7);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), days.get(0));
        List<String> measured = showList(team, R.id.ll_home_measure, 4);
        assertTrue(measured.toString(), measured.contains("王建国") && measured.contains("138/86"));

        // the first row (the latest measurement: 王建国) opens that patient of this team
        RecyclerView list = team.findViewById(R.id.rv_home_list);
        tap(list, list.getChildAt(0));
        final PatientDataActivity opened = followStartedActivity(team, PatientDataActivity.class);
        Patient patient = (Patient) opened.getIntent().getSerializableExtra("key:patient");
        assertEquals(2001, patient.getId());
        assertEquals(1, patient.getServiceId());
        waitFor(() -> texts(opened.getWindow().getDecorView()).contains("13900000001"));
        assertTrue(texts(opened.getWindow().getDecorView()).contains("王建国"));

        // the list given to its adapter again (a refresh) replaces the rows, it does not add them
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        List<Object> again = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            again.add(adapter.getItem(i));
        }
        adapter.setData(1, again);
        assertEquals(4, adapter.getItemCount());
    }
}
