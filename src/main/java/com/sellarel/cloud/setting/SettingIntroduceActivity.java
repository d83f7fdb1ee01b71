/*
 * Shows an introduction screen with a custom action bar whose back button closes it, plus a
 * version label. Other code opens it through the static start helper. preInitUI builds the bar,
 * initUI sets the content and label, and postInitUI only defers to the base class.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;

public class SettingIntroduceActivity extends BasePermissionActivity implements View.OnClickListener {

    /**
     * Builds the explicit Intent for the caller, so callers need only a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingIntroduceActivity.class));
    }

    private TextView textVersion;

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_setting_introduction);
        this.textVersion = (TextView) findViewById(R.id.text_version);

        // The version label is built from fixed literals, not read from the installed package, so
        // it must be edited by hand.
        this.textVersion.setText("当前版本：v" + "2.0.0");
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so any other id falls through with no
        // action.
        switch (view.getId()) {
            case R.id.actionBar_custom_back:
                finish();
                break;
        }
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(this);
        // This screen uses the actionbar_introduce_title layout, not the customer title layout.
        View view = inflater.inflate(R.layout.actionbar_introduce_title, null);

        TextView title = (TextView) view.findViewById(R.id.actionBar_custom_title);
        title.setText(R.string.setting_tintle_introduction);
        ImageButton imageBack = (ImageButton) view.findViewById(R.id.actionBar_custom_back);
        imageBack.setImageResource(R.drawable.icon_back);
        imageBack.setOnClickListener(this);
        actionBar.setCustomView(view, layoutParams);
        // These calls take no arguments and run after the custom view is attached.
        actionBar.a();
        actionBar.c();

        // The custom view sits inside the toolbar; adjust that toolbar as well
        if (actionBar.getCustomView() != null) {
            if (actionBar.getCustomView().getParent() != null) {
                Toolbar p = (Toolbar) actionBar.getCustomView().getParent();
                // Runs only when the custom view has been attached to a parent, which this code
                // casts to Toolbar.
                p.n();
            }
        }

    }

}
