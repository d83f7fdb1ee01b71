/*
 * Holds the shared steps of the patient tests. Sign-in goes through StartTest and then a team row
 * and the patients tab; the fragment and list lookups reach into the nested patients fragment.
 * Further steps lay out and tap the popup menu, replay a covered screen's lifecycle, tap past a
 * one-second click throttle, find rows by text, and POST forms to the test server. call reads the
 * signed-in account's token, so it works only after signIn.
 */
package com.sellarel.patients;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The way to the patients tab (sign in, tap a team, tap the patients tab) and direct server calls. */
final class PatientScreens {

    /**
     * Only static helpers; never instantiated.
     */
    private PatientScreens() {
    }

    /** Signs in, opens the team at the given row and its patients tab; waits for the list. */
    static TeamManageActivity openPatientsTab(int teamRow) throws Exception {
        // Each call signs in again and opens a new team screen.
        return openPatientsTab(signIn(), teamRow);
    }

    /** Signs in with storage already allowed, so no permission request stands among started screens. */
    static MyTeamActivity signIn() throws Exception {
        // Granting before the teams screen starts keeps a permission request out of the queue of
        // started activities that followStartedActivity reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return StartTest.signInAndOpenTeams();
    }

    static TeamManageActivity openPatientsTab(MyTeamActivity main, int teamRow) throws Exception {
        RecyclerView teams = main.findViewById(R.id.rlv_team_list);
        // teamRow indexes laid-out children only, so the team must be on screen.
        teams.getChildAt(teamRow).performClick();
        final TeamManageActivity team = AppTestSupport.followStartedActivity(main, TeamManageActivity.class);
        FragmentTabHost tabs = team.findViewById(android.R.id.tabhost);
        // Tab index 2 is the patients tab.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        // Both counts must be above zero: the adapter's items show the data arrived, and the
        // children show that rows exist for row and texts to read.
        AppTestSupport.waitFor(() -> patientRows(team).getAdapter().getItemCount() > 0
                && patientRows(team).getChildCount() > 0);
        return team;
    }

    static Fragment patientsFragment(TeamManageActivity team) {
        Fragment manage = team.getSupportFragmentManager().findFragmentById(R.id.container);
        // The patients fragment is a child of the fragment in R.id.container, under the tag
        // "patient"; it is null until the patients tab has been shown.
        return manage.getChildFragmentManager().findFragmentByTag("patient");
    }

    static RecyclerView patientRows(TeamManageActivity team) {
        View root = patientsFragment(team).getView();
        // The pull-to-refresh wrapper holds the RecyclerView that carries the rows.
        return ((PullToRefreshRecyclerView) root.findViewById(R.id.rlv_patient)).getRefreshableView();
    }

    /** Taps the tab's menu button, lays the menu out and taps the item at index. */
    static void tapMenuItem(TeamManageActivity team, int index) {
        team.findViewById(R.id.actionbar_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = menu.getContentView();
        // Popup contents get no layout pass under Robolectric, so they are measured and laid out
        // here before a child can be tapped.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        ((RecyclerView) content.findViewById(R.id.rv_menu)).getChildAt(index).performClick();
    }

    /** Returns to a screen that another one covered: it stops, then starts again. */
    static void comeBackTo(Activity activity) {
        // Calls the lifecycle in the platform's order, pause to resume, as when a covering screen
        // closes.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        // Runs work that onResume posted, such as a reload, before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view whose clicks count once a second (throttleFirst), after that second. */
    static void tapAgain(View view) throws InterruptedException {
        // Sleeps past the one-second throttle window so the next click is counted.
        Thread.sleep(1100);
        view.performClick();
    }

    /** The row whose texts contain the text, or null. */
    static View row(RecyclerView list, String text) {
        // Only attached children are searched, so rows scrolled off screen are never found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** POSTs form fields (name, value, ...) with the signed-in doctor's token; returns the answer. */
    static JsonObject call(String baseUrl, String path, Object... fields) throws Exception {
        // The token always comes first; fields are read as name and value pairs, so an odd count
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("access_token=")
                .append(AccountProxy.getInstance().getAccount().getAccessToken());
        // Only values are URL-encoded, so names must already be form-safe; each value passes
        // through String.valueOf, so numbers and null are sent as text.
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws on an error status here, so a failed server call fails the
        // test.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The answer must be a JSON object; the tests read its "result" member.
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
