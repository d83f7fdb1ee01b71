/*
 * start() puts the title and the URL under the "title" and "url" keys that onCreate reads back.
 * The WebView gets JavaScript and a default WebViewClient, and an empty URL leaves it blank.
 * onKeyDown walks the page history before letting the key close the screen, and onDestroy destroys
 * the WebView.
 */
package com.sellarel.doctor.team.msg.fragment.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.doctor.R;

/**
 * Shows one web page (an attachment, a link or an explanation page) under a title. Links stay in
 * this screen; back goes back through the pages first.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    public static void start(Context context, String title, String url) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        ImageButton left = (ImageButton) findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        ((TextView) findViewById(R.id.actionbar_title)).setText(title);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient a tapped link would be handed to another app instead of loading
        // here.
        webView.setWebViewClient(new WebViewClient());
        // A missing or empty URL skips loadUrl and leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // The action bar button closes the screen at once, unlike the back key, which first walks
        // the page history.
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity does not also finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed with the screen so it does not outlive it.
            webView.destroy();
        }
        super.onDestroy();
    }
}
