/*
 * Loads a push message page in a WebView with JavaScript on, using the shared brand layout. The
 * back arrow finishes the activity.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.weishangdaren.R;

/**
 * 推送消息详情：打开extra "url"的网页
 */
public class PushNewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        // Unlike the brand pages, DOM storage is left at the WebView default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
