/*
 * Checks the subscription profile screen. Opened from a chat room's toolbar button, it shows the
 * subscription's name and description and a visible verify badge, and its subscribe button closes
 * it once the subscription succeeds. When the profile is opened again through the open helper,
 * subscribing a second time must raise an error dialog and keep the activity open. Both clicks
 * therefore run in this order within one test.
 */
package com.sellarel.patientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.subscribe.ViewSubscribeActivity;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.MyTeamActivity;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A subscription's profile and its subscribe button; subscribing twice is refused. */
@RunWith(RobolectricTestRunner.class)
public class ViewSubscribeTest extends AppTestSupport {

    /**
     * Starts the profile directly from the team screen, without the chat room, and returns the
     * activity Robolectric launched.
     */
    private static ViewSubscribeActivity open(MyTeamActivity main, Subscribe subscribe) {
        ViewSubscribeActivity.start(main, subscribe);
        return followStartedActivity(main, ViewSubscribeActivity.class);
    }

    @Test
    public void subscribingAddsTheAccountOnce() throws Exception {
        MyTeamActivity main = StartTest.signInAndOpenTeams();
        // the chat of a subscription holds it as its chat object
        Subscribe subscribe = new Subscribe();
        subscribe.setId(301);
        subscribe.setSubscribeName("肾病健康课堂");
        subscribe.setSubscribeDescription("每周推送腹膜透析护理知识与饮食建议。");
        subscribe.setVerify("市人民医院肾内科");

        // the profile opened from the chat room's right bar button
        ChatRoomActivity.start(main, subscribe);
        ChatRoomActivity chat = followStartedActivity(main, ChatRoomActivity.class);
        // The button lives in the action bar's custom view, so it is looked up there rather than
        // in the content view.
        chat.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_right_iv).performClick();
        final ViewSubscribeActivity profile = followStartedActivity(chat, ViewSubscribeActivity.class);
        List<String> shown = texts(profile.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("肾病健康课堂") && shown.contains("每周推送腹膜透析护理知识与饮食建议。"));
        // The subscription was given a verify value above, and the badge is expected to be
        // visible.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_subscribe_verify).getVisibility());
        profile.findViewById(R.id.btn_subscribe).performClick();
        // The request runs asynchronously; the activity finishing is the sign that the
        // subscription succeeded.
        waitFor(() -> profile.isFinishing());

        final ViewSubscribeActivity again = open(main, subscribe);
        again.findViewById(R.id.btn_subscribe).performClick();
        // Only a support AlertDialog that is showing satisfies the wait, so an earlier dialog of
        // another kind does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The message is compared with the string resource, so the check holds in any locale.
        assertEquals(again.getString(R.string.widgets_error_40009), ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // A refused subscribe leaves the profile open, unlike the successful first one.
        assertFalse(again.isFinishing());
    }
}
