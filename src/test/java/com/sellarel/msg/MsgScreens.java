/*
 * Helpers shared by the message tests for reaching screens and reading views and the server.
 * openMessagesTab and openTeamTab sign in through StartTest, tap a team row, follow the team
 * screen and select a tab. shownMessages, shownList, currentPage and find then locate the
 * RecyclerView of the page a ViewPager currently shows, and openRow taps a row by its text and
 * follows the message screen. fetch and fetchBody read a server answer as UTF-8 text, and picture
 * writes a real image file for upload tests.
 */
package com.sellarel.msg;

import static com.sellarel.AppTestSupport.followStartedActivity;
import static com.sellarel.AppTestSupport.texts;
import static com.sellarel.AppTestSupport.waitFor;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.StartTest;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.doctor.team.msg.MessageDisposeActivity;
import com.sellarel.doctor.team.msg.TeamManageActivity;

/** The way a doctor walks to the messages: sign in, tap the team, the messages tab, a row. */
final class MsgScreens {

    private MsgScreens() {
    }

    /** Signs in, opens the team at the given row of the team list and shows its messages tab. */
    static TeamManageActivity openMessagesTab(int teamRow) throws Exception {
        // Tab 1 is the messages tab of the team screen.
        TeamManageActivity team = openTeamTab(teamRow, 1);
        final RecyclerView list = shownMessages(team);
        // Waits until the list is bound and laid out, so callers can read rows right away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return team;
    }

    /** Signs in, opens the team at the given row of the team list and taps the tab. */
    static TeamManageActivity openTeamTab(int teamRow, int tab) throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        RecyclerView teams = main.findViewById(R.id.rlv_team_list);
        // Only attached rows can be tapped, so teamRow must be on screen in the team list.
        teams.getChildAt(teamRow).performClick();
        TeamManageActivity team = followStartedActivity(main, TeamManageActivity.class);
        FragmentTabHost tabs = team.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(tab).performClick();
        // An always-true condition, used for what waitFor does before it returns rather than to
        // wait on anything.
        waitFor(() -> true);
        return team;
    }

    /** The list of the page shown ("new" or "in progress"). */
    static RecyclerView shownMessages(TeamManageActivity team) throws Exception {
        // Polls the private shownList, which returns null until the page's list and its adapter
        // exist.
        waitFor(() -> shownList(team) != null);
        return shownList(team);
    }

    /** The list of the current page of the pager with the given id in the activity. */
    static RecyclerView shownList(android.app.Activity activity, int pagerId) {
        android.support.v4.view.ViewPager pager = activity.findViewById(pagerId);
        // Returns null rather than throwing while the pager or its adapter is not set, so callers
        // can poll.
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        // The fragment's view is null until the fragment is created; find then searches that view.
        View view = currentPage(pager).getView();
        RecyclerView list = view == null ? null : find(view);
        // A list without an adapter counts as not shown yet.
        return list != null && list.getAdapter() != null ? list : null;
    }

    /** The fragment of the pager's current page. */
    static android.support.v4.app.Fragment currentPage(android.support.v4.view.ViewPager pager) {
        Object adapter = pager.getAdapter();
        // Handles both fragment pager adapters by asking for the item at the current index; any
        // other adapter type fails the cast with a ClassCastException.
        return adapter instanceof android.support.v4.app.FragmentPagerAdapter
                ? ((android.support.v4.app.FragmentPagerAdapter) adapter).getItem(pager.getCurrentItem())
                : ((android.support.v4.app.FragmentStatePagerAdapter) adapter).getItem(pager.getCurrentItem());
    }

    private static RecyclerView shownList(TeamManageActivity team) {
        // The team screen's pager has the id viewpager_enable, unlike the viewpager id of the
        // other screens.
        return shownList(team, R.id.viewpager_enable);
    }

    /**
     * Depth-first search in child order that checks the view itself first and returns the first
     * RecyclerView found.
     */
    static RecyclerView find(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = find(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Taps the row of the list whose texts contain the given text and opens the message screen. */
    static MessageDisposeActivity openRow(TeamManageActivity team, RecyclerView list, String text) {
        // The first attached row whose texts contain the text is tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                list.getChildAt(i).performClick();
                return followStartedActivity(team, MessageDisposeActivity.class);
            }
        }
        // The failure lists the row texts so the cause shows.
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /** The body the stub server answers for a GET of the url. */
    static String fetch(String url) throws Exception {
        // A plain GET: the connection is opened with no further setup.
        return fetchBody((java.net.HttpURLConnection) new java.net.URL(url).openConnection());
    }

    /** The body of the connection's answer. */
    static String fetchBody(java.net.HttpURLConnection c) throws Exception {
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream; the loop also stops on a read of 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 only after all bytes are in, so multi-byte characters split across
            // reads come out whole.
            return out.toString("UTF-8");
        }
    }

    /** Writes a small real picture (png or jpg) to the file, as a camera or album would leave it. */
    static java.io.File picture(java.io.File file, String format) throws Exception {
        // An 8 by 8 RGB image is enough for the upload and decode path and keeps the file small.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // format names the ImageIO writer, for example "jpg" or "png".
        javax.imageio.ImageIO.write(image, format, file);
        return file;
    }
}
