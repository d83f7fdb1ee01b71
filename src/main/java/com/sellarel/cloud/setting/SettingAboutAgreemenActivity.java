/*
 * Shows the agreement in a CloudWebView. The address is built by UrlFormatter.format from a
 * relative path, so the page follows whatever base the formatter applies.
 */
package com.sellarel.cloud.setting;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.doctor.R;
import com.sellarel.framework.network.UrlFormatter;

/** The licence agreement, a page of the server. */
public class SettingAboutAgreemenActivity extends BaseActivity {

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_agreement);
        ((CloudWebView) findViewById(R.id.wv_agreement)).loadUrl(UrlFormatter.format("/app/agreement"));
    }
}
