/*
 * Shows the about screen: a custom action-bar title with a back button, rows that open the
 * introduction, feedback, licence and dimension screens, a row that clears the app cache, and a
 * version line. The version line toggles between the short publish date and a detailed build
 * string. In debug or test builds the expanded line gets a tap counter that opens SettingDebugMode
 * after a quick burst of taps. preInitUI sets up the action bar and resets the counter, initUI
 * binds the rows, and postInitUI writes the short version text.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.base.cache.CacheCleaner;
import com.sellarel.framework.info.VersionInfo;
import com.sellarel.mcloud.AppConfig;
import com.sellarel.doctor.setting.sum.SettingIntroduceActivity;
import com.sellarel.mcloud.R;

import java.lang.ref.WeakReference;

public class SettingAboutActivity extends BaseActivity implements OnClickListener {

    private LinearLayout cacheClearLayout;

    /**
     * versionText gets no listener in initUI; only onDetailVersionShow attaches debugClickListener
     * to it.
     */
    private TextView feedbackView, introduceView, dimensionView, versionText;

    private TextView agreementView;

    @Override
    protected void initUI() {

        setContentView(R.layout.setting_about);

        cacheClearLayout = (LinearLayout) findViewById(R.id.layout_clear_cache);

        feedbackView = (TextView) findViewById(R.id.feedbackText);
        introduceView = (TextView) findViewById(R.id.introduce_product);
        versionText = (TextView) findViewById(R.id.version);
        agreementView = (TextView) findViewById(R.id.licence_agreement);
        dimensionView = (TextView) findViewById(R.id.textview_dimension);

        agreementView.setOnClickListener(this);
        cacheClearLayout.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
        dimensionView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // imageButton_left lives in the action-bar view built in preInitUI, which registers this
        // activity as its listener; the other ids are bound in initUI.
        switch (view.getId()) {

            case R.id.imageButton_left:
                finish();
                break;

            case R.id.layout_clear_cache:

                // Cache clearing receives a weak reference to the application context rather than
                // to this activity.
                CacheCleaner.clearCache(new WeakReference<Context>(getApplicationContext()), true);
                break;

            case R.id.introduce_product:
                startActivity(new Intent(this, SettingIntroduceActivity.class));
                break;

            case R.id.feedbackText:
                startActivity(new Intent(this, SettingFeedBackActivity.class));
                break;

            case R.id.licence_agreement:
                startActivity(new Intent(this, SettingAboutAgreemenActivity.class));
                break;

            case R.id.textview_dimension:

                startActivity(new Intent(this, SettingAboutDimensionActivity.class));

                break;

            default:
                break;

        }

    }

    /**
     * The view tag marks the expanded state: null means collapsed, so the first call expands the
     * text and sets the tag, and the next call collapses it and clears the tag.
     */
    public void onDetailVersionShow(View view) {

        if (versionText.getTag() == null) {
            versionText.setTag(true);
            StringBuilder builder = new StringBuilder();
            builder.append(Constants.PUBLISH_DATE_FOR_TESTOR);
            builder.append("\n");
            builder.append(VersionInfo.getDetail());
            builder.append("\n");

            // The trailing D marks debug and test builds in the detailed text.
            if (AppConfig.isDebug || AppConfig.isTest) {
                builder.append("D");
            }

            versionText.setText(builder.toString());

            if (AppConfig.isDebug || AppConfig.isTest) {
                // Only debug and test builds get the tap counter; collapsing removes it again with
                // a null listener.
                versionText.setOnClickListener(debugClickListener);
            }
        } else {
            versionText.setTag(null);
            versionText.setOnClickListener(null);
            versionText.setText(Constants.PUBLISH_DATE);
        }

    }

    @Override
    protected void postInitUI() {
        // Starts collapsed with the short publish date, matching a null tag in
        // onDetailVersionShow.
        versionText.setText(Constants.PUBLISH_DATE);
    }

    @Override
    protected void preInitUI() {

        ActionBar actionBar = getSupportActionBar();
        LayoutParams layoutParams = new LayoutParams(0);
        View view = LayoutInflater.from(this).inflate(R.layout.module_ablayout, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.textview_title);
        titleTextView.setText(R.string.action_about);
        titleTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        ImageButton previousButton = (ImageButton) view.findViewById(R.id.imageButton_left);
        previousButton.setImageResource(R.drawable.ic_preview_state);
        previousButton.setOnClickListener(SettingAboutActivity.this);

        actionBar.setCustomView(view, layoutParams);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // The custom view's parent is the support Toolbar; zeroing its content insets lets the
        // view run to both edges.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
            toolbar.setContentInsetsAbsolute(0, 0);

        }

        // With lastClickTime at 0 the first debug tap always falls outside the 3-second window and
        // starts a fresh count.
        lastClickTime = 0;
        clickCount = 0;

    }

    /**
     * lastClickTime is set only when a count restarts, so the 3-second window runs from the first
     * tap of a burst, not from the previous tap.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;

    private OnClickListener debugClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            StringBuilder builder;
            switch (v.getId()) {

                // Trace: the first tap resets clickCount to 0 and starts the window, taps two to
                // five inside 3000 ms raise it to 4, and the next tap inside the window opens
                // SettingDebugMode; any tap after the window restarts the count.
                case R.id.version:
                    // 连续5次按下就进入环境选择页面
                    if ((System.currentTimeMillis() - lastClickTime) < 1000 * 3 && clickCount == 4) {
                        Intent intent = new Intent(SettingAboutActivity.this, SettingDebugMode.class);
                        startActivity(intent);
                    } else if ((System.currentTimeMillis() - lastClickTime) < 1000 * 3) {
                        clickCount += 1;
                    } else {
                        clickCount = 0;
                        lastClickTime = System.currentTimeMillis();
                    }

                    // The detailed text is rebuilt on every tap, so the version line keeps showing
                    // it while the counter runs.
                    builder = new StringBuilder();
                    builder.append(Constants.PUBLISH_DATE_FOR_TESTOR);
                    builder.append("\n");
                    builder.append(VersionInfo.getDetail());
                    builder.append("\n");

                    if (AppConfig.isDebug || AppConfig.isTest) {
                        builder.append("D");
                    }

                    versionText.setText(builder.toString());

                    break;
                default:
                    break;
            }

        }
    };

}
