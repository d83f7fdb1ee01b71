/*
 * Gives each test a fresh stub server and an app that talks to it with no stored session. It also
 * offers helpers that run the main looper until a condition holds, move on to the activity a
 * screen started, and list the texts a view tree shows. The @Before steps run in a fixed order:
 * the server starts first, since its URL is written into the app's settings, and the session is
 * dropped last.
 */
package com.sellarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: the stub server on a free loopback port, the app's base-URL setting
 * pointed at it, no stored session, and helpers to wait for the app's background work and to read
 * a screen.
 */
public abstract class AppTestSupport {

    public static final String DOCTOR_PHONE = "13800000000";
    public static final String DOCTOR_PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 leaves the port choice to the server.
        server = StubServer.start(0);
        pointAppAt(server.baseUrl());
        // Cleared on every test, before anything in the app resolves a file path.
        forgetFileProviderRoots();
        AccountProxy.getInstance().logout(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stopServer() {
        // Stopped after every test, so the next test's server can start afresh.
        server.stop();
    }

    /**
     * FileProvider keeps the folders it resolved in a static cache, which would point the next test
     * at the last test's (deleted) files folder.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // The cache is reached by reflection through its private static field; the lock is taken
        // on the map itself.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** Writes the app's base-URL setting. */
    public static void pointAppAt(String baseUrl) {
        // commit() writes synchronously, so the value is stored before the test goes on.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("base_url", baseUrl).commit();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 15 seconds, polling every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread tasks first, so callbacks posted from background threads are
            // delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T followStartedActivity(Activity from, Class<T> expected) {
        // Takes the started intent off the shadow's queue, so a second call sees the activity
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent);
        // setup() drives the new activity through create, start and resume, as a launch would.
        return controller.setup().get();
    }

    /** Every text shown in the view tree, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
