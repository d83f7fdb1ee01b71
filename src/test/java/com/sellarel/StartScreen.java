/*
 * Drives one screen of the app under Robolectric and records it. The test shows either the login
 * screen or, when the start.signIn system property is true, the signed-in teams screen. It prints
 * every visible text of the window and draws the window into a PNG. The screen is set to 360x640
 * dp at xhdpi, which is 720x1280 px.
 */
package com.sellarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sellarel.cloud.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the stub server and the launcher in Robolectric as the host. Prints
 * what the screen shows and writes target/screenshots/start.png; with -Dstart.signIn=true it signs
 * in as the seed doctor first and shows the teams.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a system property; a missing property counts as false.
        Activity shown = Boolean.getBoolean("start.signIn")
                ? StartTest.signInAndOpenTeams()
                : Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets queued main-thread work such as layout finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        // Sized from the decor view, so the screen must have been laid out first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing gives real pixels because of the native graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // Creates the screenshot folder when it is missing.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect; try-with-resources closes the
            // file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
