/*
 * Drives the team pages reached from the doctor's own screen on a phone-sized configuration.
 * openTeam walks from me to the team list and then to a member page, waiting at each step for rows
 * loaded from the server. openMenu opens the action bar's popup menu. followForResult and
 * returnResult replay a start-for-result round trip by hand, because every started activity is
 * built on its own and its result has to be delivered back explicitly. The tests cover the admin's
 * timetable edit and its persistence, the QR page, a plain member's reduced menu, inviting or
 * creating doctors, and the search's refusals.
 */
package com.sellarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.setting.MeActivity;
import com.sellarel.doctor.team.member.QRCodeActivity;
import com.sellarel.doctor.team.member.TeamListActivity;
import com.sellarel.doctor.team.member.TeamMemberActivity;
import com.sellarel.doctor.team.member.add.AddDoctorActivity;
import com.sellarel.doctor.team.member.add.CreateDoctorActivity;
import com.sellarel.doctor.team.msg.FaceTimeTableAcvitiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The teams reached from "me": the team list, a team's member page, its QR code, inviting doctors.
 * On a phone's screen, where the member list sits below the first screen of its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TeamMemberTest extends AppTestSupport {

    /** Me -> my teams -> the team in row {@code row}; the member page once the server's copy is shown. */
    static TeamMemberActivity openTeam(int row) throws Exception {
        // Starts from MeTest.openMe with the seeded doctor account; the row index then picks a
        // team, where 0 is administered by this doctor and 1 is not.
        MeActivity me = MeTest.openMe(DOCTOR_PHONE, DOCTOR_PASSWORD);
        me.findViewById(R.id.rl_my_team).performClick();
        TeamListActivity list = followStartedActivity(me, TeamListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rlv_team_list);
        // Both teams must be bound before a row is tapped, or getChildAt(row) could return null.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(row).performClick();
        TeamMemberActivity team = followStartedActivity(list, TeamMemberActivity.class);
        final RecyclerView members = team.findViewById(R.id.member_list);
        // The adapter's count is used rather than the child count because the member list sits
        // below the first screen and may have no laid-out children.
        waitFor(() -> members.getAdapter().getItemCount() > 0);
        return team;
    }

    /** Taps the action bar's "more" and returns the menu's rows. */
    static RecyclerView openMenu(Activity team) {
        team.findViewById(R.id.actionbar_right_text).performClick();
        // The popup is the latest one the application shadow recorded; the looper is idled so its
        // RecyclerView has bound its rows before they are returned.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getContentView().findViewById(R.id.rv_menu);
    }

    /** Starts the activity the given one started for a result. */
    static <T extends Activity> T followForResult(Activity from, Class<T> expected, ShadowActivity.IntentForResult[] request) {
        // Consumes the next start-for-result recorded on from and checks its target class. The
        // request is stored in request[0], a one-element out parameter the caller later hands to
        // returnResult. The target is then built from that same intent.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        request[0] = started;
        return Robolectric.buildActivity(expected, started.intent).setup().get();
    }

    /** Hands a finished activity's result back to the one that started it. */
    static void returnResult(Activity from, Activity to, ShadowActivity.IntentForResult request) {
        assertTrue(from.isFinishing());
        // Delivers the result code and intent that from set. from must already be finishing, which
        // shows it set its result and closed.
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Time-table cells with a shown (enabled) slot box. */
    static int shownSlots(RecyclerView table) {
        int count = 0;
        for (int i = 0; i < table.getChildCount(); i++) {
            // Only laid-out cells are counted, and cells without a cb_1 box are skipped by the
            // null check.
            CheckBox box = table.getChildAt(i).findViewById(R.id.cb_1);
            count += box != null && box.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void teamListFromMeOpensTheChosenTeam() throws Exception {
        TeamMemberActivity team = openTeam(1);
        List<String> shown = MeTest.shown(team);
        assertTrue(shown.toString(), shown.contains("慢病管理团队"));
        assertTrue(shown.contains("高血压、糖尿病患者的长期管理与健康教育。"));
    }

    @Test
    public void adminEditsTheTimetableAndSeesTheQrCode() throws Exception {
        TeamMemberActivity team = openTeam(0);
        List<String> shown = MeTest.shown(team);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("腹透随访团队", "团队成员（2）", "张明华", "李静")));
        RecyclerView table = team.findViewById(R.id.time_table);
        // Three slots are shown before the edit, so enabling one more must give 4 afterwards.
        assertEquals(3, shownSlots(table));

        team.findViewById(R.id.tv_face_time).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        final FaceTimeTableAcvitiy edit = followForResult(team, FaceTimeTableAcvitiy.class, request);
        RecyclerView editTable = edit.findViewById(R.id.rlv_face_time);
        // switch on the first free morning (cells 9..15: the next seven days)
        View cell = editTable.getChildAt(9);
        // Moves on from cell 9 while the current cell's box is already checked, so cell ends as
        // the first unchecked morning.
        for (int i = 10; ((CheckBox) cell.findViewById(R.id.cb_1)).isChecked(); i++) {
            cell = editTable.getChildAt(i);
        }
        // Tapping the cell's layout, not the box itself, toggles the slot; the check below
        // confirms it took.
        cell.findViewById(R.id.ll_1).performClick();
        assertTrue(((CheckBox) cell.findViewById(R.id.cb_1)).isChecked());
        ((EditText) edit.findViewById(R.id.et_face_doctor)).setText("张明华、李静");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> edit.isFinishing());
        // The page updates from the editor's result, so its face-doctor text and slot count are
        // checked right after delivery.
        returnResult(edit, team, request[0]);
        assertTrue(MeTest.shown(team).contains("张明华、李静"));
        assertEquals(4, shownSlots(table));

        // saved at the server: the page opened again shows it
        TeamMemberActivity again = Robolectric.buildActivity(TeamMemberActivity.class, team.getIntent()).setup().get();
        final TextView faceDoctor = again.findViewById(R.id.face_doctor);
        waitFor(() -> "张明华、李静".equals(faceDoctor.getText().toString()));
        assertEquals(4, shownSlots(again.findViewById(R.id.time_table)));

        // the QR code page: the doctor's card and the team's invitation picture
        RecyclerView menu = openMenu(team);
        // An admin's menu has two entries: index 0 opens the QR page and index 1 the invite
        // screen.
        assertEquals(2, menu.getAdapter().getItemCount());
        menu.getChildAt(0).performClick();
        QRCodeActivity qr = followStartedActivity(team, QRCodeActivity.class);
        final ImageView code = qr.findViewById(R.id.iv_qrcode);
        // The QR image is set asynchronously, so the test waits for the drawable before reading
        // the page.
        waitFor(() -> code.getDrawable() != null);
        shown = MeTest.shown(qr);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("张明华", "主任医师", "市第一人民医院/肾内科")));
        // The team name is matched within the joined text, since on this page it sits inside a
        // longer string.
        assertTrue(shown.toString(), shown.toString().contains("腹透随访团队"));
    }

    @Test
    public void aMemberWhoIsNotAdminCanOnlyShowTheQrCode() throws Exception {
        TeamMemberActivity team = openTeam(1);
        // A plain member's menu holds only the QR entry, and the timetable header is not
        // clickable.
        assertEquals(1, openMenu(team).getAdapter().getItemCount());
        assertFalse(team.findViewById(R.id.tv_face_time).isClickable());
    }

    @Test
    public void adminInvitesAFoundDoctorAndCreatesANewOne() throws Exception {
        TeamMemberActivity team = openTeam(0);
        openMenu(team).getChildAt(1).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        final AddDoctorActivity add = followForResult(team, AddDoctorActivity.class, request);

        ((EditText) add.findViewById(R.id.phone_input)).setText("13800000002");
        add.findViewById(R.id.iv_search).performClick();
        final View found = add.findViewById(R.id.doctor_layout);
        waitFor(() -> found.getVisibility() == View.VISIBLE);
        assertTrue(MeTest.shown(add).contains("王强"));
        add.findViewById(R.id.b_add).performClick();
        waitFor(() -> add.isFinishing());
        returnResult(add, team, request[0]);
        final RecyclerView members = team.findViewById(R.id.member_list);
        // The member count goes from 2 to 3 once the invite screen's result reaches the page.
        waitFor(() -> members.getAdapter().getItemCount() == 3);
        assertTrue(MeTest.shown(team).contains("王强"));

        // a phone nobody has: create the doctor
        openMenu(team).getChildAt(1).performClick();
        // The same request array is reused, so request[0] now holds this second invite.
        final AddDoctorActivity add2 = followForResult(team, AddDoctorActivity.class, request);
        ((EditText) add2.findViewById(R.id.phone_input)).setText("13900000009");
        add2.findViewById(R.id.iv_search).performClick();
        final View create = add2.findViewById(R.id.create_layout);
        // A phone with no matching doctor shows the create layout instead of the found-doctor
        // layout.
        waitFor(() -> create.getVisibility() == View.VISIBLE);
        add2.findViewById(R.id.b_create).performClick();
        ShadowActivity.IntentForResult[] createRequest = new ShadowActivity.IntentForResult[1];
        final CreateDoctorActivity form = followForResult(add2, CreateDoctorActivity.class, createRequest);
        // The form arrives with the searched phone already filled in.
        assertEquals("13900000009", ((EditText) form.findViewById(R.id.phone_input)).getText().toString());
        ((EditText) form.findViewById(R.id.name_input)).setText("赵新");
        form.findViewById(R.id.tv_gender).performClick();
        Dialog genders = ShadowDialog.getLatestDialog();
        // The gender dialog's list is found by searching its decor view; after idling, row 1 is
        // the choice that sets the female text.
        RecyclerView choices = findRecycler(genders.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        choices.getChildAt(1).performClick();
        assertEquals(form.getString(R.string.female), ((TextView) form.findViewById(R.id.tv_gender)).getText().toString());
        form.findViewById(R.id.b_complete).performClick();
        waitFor(() -> form.isFinishing());
        // Results are handed back innermost first: the form to the invite screen, then the now
        // finishing invite screen to the page, which then lists four members.
        returnResult(form, add2, createRequest[0]);
        returnResult(add2, team, request[0]);
        waitFor(() -> members.getAdapter().getItemCount() == 4);
        assertTrue(MeTest.shown(team).contains("赵新"));
    }

    @Test
    public void theSearchTurnsAwaySelfMembersAndBadNumbers() throws Exception {
        TeamMemberActivity team = openTeam(0);
        openMenu(team).getChildAt(1).performClick();
        final AddDoctorActivity add = followForResult(team, AddDoctorActivity.class, new ShadowActivity.IntentForResult[1]);
        final EditText phone = add.findViewById(R.id.phone_input);
        // Each case pairs an input with the name of the string resource its toast must show: a
        // number too short, the doctor's own phone, and one refused as patient_already_exist.
        String[][] cases = {{"1380000", "phone_error"}, {DOCTOR_PHONE, "is_self"}, {"13800000001", "patient_already_exist"}};
        for (final String[] c : cases) {
            phone.setText(c[0]);
            add.findViewById(R.id.iv_search).performClick();
            // The resource is looked up by name at run time, so one table drives every case.
            final String toast = add.getString(add.getResources().getIdentifier(c[1], "string", add.getPackageName()));
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, add.findViewById(R.id.search_layout).getVisibility());
            assertEquals(View.GONE, add.findViewById(R.id.doctor_layout).getVisibility());
            // Clearing the toast makes the next case wait for its own toast rather than match a
            // leftover one.
            ShadowToast.reset();
        }
    }

    /**
     * Searches depth first and returns the first RecyclerView found, or null if the tree has none.
     */
    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
