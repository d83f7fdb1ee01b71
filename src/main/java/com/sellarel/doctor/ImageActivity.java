/*
 * Shows one picture full screen on a black background, loading it by address through ImageLoader;
 * a tap anywhere closes it.
 */
package com.sellarel.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.base.BaseActivity;

/**
 * Shows one picture full screen, from a web address or a file path; a tap closes it.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing or empty address closes the screen before any view is built.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        // FIT_CENTER shows the whole picture, scaled to fit, with black bars where the proportions
        // differ.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Both the frame and the picture take the tap, so touching the bars or the picture closes
        // the screen.
        root.setOnClickListener(this);
        imageView.setOnClickListener(this);
        setContentView(root);
        ImageLoader.displayImage(url, imageView);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
