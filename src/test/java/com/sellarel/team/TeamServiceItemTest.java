/*
 * Opens a team's "team_member" tab through TeamScreenTest's helpers, waits for its grid of
 * services, opens one service's editor and checks three branches: the face consultation's doctor
 * and timetable are saved, a member who is not the admin gets a read-only editor, and a price that
 * is not a number is refused. After each save or refusal the test opens the item again and reads
 * back what was kept. The fixed 360x760 dp screen matters because every count here uses
 * getChildCount, which sees only the rows that are laid out. The expected counts, names, prices
 * and doctor come from the data the app loads for teams 0 and 1.
 */
package com.sellarel.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.member.ui.activity.ServiceItemActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The service item screen's branches: the face consultation's own editor, non-admins, bad prices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TeamServiceItemTest extends AppTestSupport {

    /** Opens the team tab of the team at position with its count of services loaded. */
    static View openTeamTab(int position, final int services) throws Exception {
        TeamManageActivity team = TeamScreenTest.openTeam(position);
        final View page = TeamScreenTest.showTab(team, "team_member").getView();
        final RecyclerView grid = page.findViewById(R.id.service_list);
        // The count must match exactly: with 3 expected, a grid that settles at 2 or 4 never
        // passes the wait.
        waitFor(() -> grid.getChildCount() == services);
        return page;
    }

    static ServiceItemActivity openService(View page, String name) throws Exception {
        RecyclerView grid = page.findViewById(R.id.service_list);
        // Every cell whose texts contain name is clicked. If two cells match, two activities start
        // but only one is followed; if none match, nothing starts and the follow below has nothing
        // to return.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                grid.getChildAt(i).performClick();
            }
        }
        final ServiceItemActivity item = AppTestSupport.followStartedActivity((Activity) page.getContext(),
                ServiceItemActivity.class);
        // The editor is used only once its price field can be found, that is, once its layout is
        // in place.
        waitFor(() -> item.findViewById(R.id.et_price) != null);
        return item;
    }

    /**
     * Counts the checked boxes among the timetable rows that are laid out. Rows without cb_1 add
     * zero, so only real slots are counted.
     */
    static int checkedSlots(ServiceItemActivity item) {
        RecyclerView table = item.findViewById(R.id.rlv_face_time);
        int checked = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            CheckBox box = table.getChildAt(i).findViewById(R.id.cb_1);
            checked += box != null && box.isChecked() ? 1 : 0;
        }
        return checked;
    }

    @Test
    public void theFaceConsultationSavesItsDoctorAndTimetable() throws Exception {
        View page = openTeamTab(0, 3);
        final ServiceItemActivity face = openService(page, "面诊预约");
        RadioButton open = face.findViewById(R.id.rb);
        EditText doctor = face.findViewById(R.id.et_face_doctor);
        assertFalse(open.isChecked());
        assertEquals("张明华", doctor.getText().toString());
        assertEquals(2, checkedSlots(face));

        // open it, another doctor, and one more half day
        open.performClick();
        doctor.setText("李华");
        RecyclerView table = face.findViewById(R.id.rlv_face_time);
        // The loop starts from child 9 and clicks the ll_1 cell of the first unchecked slot, so
        // the change goes through the cell's own click handling. It then stops, adding exactly one
        // slot, so the 2 checked slots become 3.
        for (int i = 9; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i).findViewById(R.id.ll_1);
            if (cell != null && !((CheckBox) cell.findViewById(R.id.cb_1)).isChecked()) {
                cell.performClick();
                break;
            }
        }
        face.findViewById(R.id.btn_save).performClick();
        // A successful save finishes the editor, so the test waits for that before reopening.
        waitFor(face::isFinishing);

        // The reopened editor must show the saved state: open checked, doctor 李华, and 2 + 1 = 3
        // slots.
        ServiceItemActivity again = openService(page, "面诊预约");
        assertTrue(((RadioButton) again.findViewById(R.id.rb)).isChecked());
        assertEquals("李华", ((EditText) again.findViewById(R.id.et_face_doctor)).getText().toString());
        assertEquals(3, checkedSlots(again));
    }

    @Test
    public void aMemberWhoIsNotTheAdminOnlyViewsAnItem() throws Exception {
        // 慢病管理团队's admin is another doctor
        View page = openTeamTab(1, 2);
        ServiceItemActivity item = openService(page, "图文咨询");
        assertEquals("10", ((EditText) item.findViewById(R.id.et_price)).getText().toString());
        // A non-admin can neither edit the price nor switch the item open, and the save button is
        // gone, so nothing can be sent.
        assertFalse(item.findViewById(R.id.et_price).isEnabled());
        assertFalse(item.findViewById(R.id.rb).isEnabled());
        assertEquals(View.GONE, item.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void aBadPriceIsRefusedAndNothingIsSaved() throws Exception {
        View page = openTeamTab(0, 3);
        ServiceItemActivity item = openService(page, "电话咨询");
        ((EditText) item.findViewById(R.id.et_price)).setText("abc");
        // "abc" cannot be read as a price, so the save shows the service_price_error toast and the
        // editor stays open.
        item.findViewById(R.id.btn_save).performClick();
        assertEquals(item.getString(R.string.service_price_error), ShadowToast.getTextOfLatestToast());
        assertFalse(item.isFinishing());

        // The refused editor is still open. The follow takes the newly started editor, whose price
        // is still 50, so the bad value was never kept.
        ServiceItemActivity again = openService(page, "电话咨询");
        assertEquals("50", ((EditText) again.findViewById(R.id.et_price)).getText().toString());
    }
}
