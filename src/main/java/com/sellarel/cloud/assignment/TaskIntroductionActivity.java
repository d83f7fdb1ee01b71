/*
 * Shows a task introduction in a web view. It loads the URL passed to start once the UI is set up,
 * and it closes when the title's left button is clicked.
 */
package com.sellarel.cloud.assignment;

import com.sellarel.doctor.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.base.annotation.InjectLayout;
import com.sellarel.base.annotation.InjectView;
import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.widget.CloudWebView;

/**
 *         任务介绍页面
 */
@InjectLayout(R.layout.activity_assignment_introduction)
public class TaskIntroductionActivity extends BasePermissionActivity implements View.OnClickListener {

    private static String urlKey = "url";
    private static String idKey = "id";
    @InjectView(R.id.webView)
    private CloudWebView webView;

    private String categories[] = new String[]{"血糖", "尿检", "胎心", "胎动", "血压",
            "体重", "产检"};

    /**
     * Passes the URL and the instructor id as extras under the url and id keys; initUI reads only
     * the URL.
     */
    public static void start(Context context, String url, int instructorId) {
        Intent intent = new Intent(context, TaskIntroductionActivity.class);
        intent.putExtra(urlKey, url);
        intent.putExtra(idKey, instructorId);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        super.initUI();
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(urlKey);
            // A null or empty URL leaves the web view blank instead of loading it.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the title's left button is handled, and it closes the page.
        switch (v.getId()) {
            case R.id.lv_title_left_1:
                finish();
                break;
        }
    }

}
