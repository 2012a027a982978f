/*
 * Shows the same WebView screen as the brand page, but leaves the top bar as the layout defines
 * it. Back finishes the activity.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.weishangdaren.R;

/**
 * 品牌直播间的老板后台管理页：打开extra "chat_url"的网页（链接里已带直播间）
 */
public class BrandAdminActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the brand page layout, so that layout must provide the iv_back and webview ids.
        setContentView(R.layout.activity_brand);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Without this client, a tapped link would open outside the app's WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("chat_url"));
    }
}
