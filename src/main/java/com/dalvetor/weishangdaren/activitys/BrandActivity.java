/*
 * Shows a web page in a WebView with JavaScript and DOM storage turned on, and finishes the
 * activity when the back arrow is tapped.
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
 * 品牌店铺页：打开extra "chat_url"的网页；isShowShop为true时显示顶部的返回栏
 */
public class BrandActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        // The top bar is GONE, so it takes no space, unless the caller passes isShowShop true. The
        // default of false covers callers that leave the extra out.
        findViewById(R.id.rl_top).setVisibility(getIntent().getBooleanExtra("isShowShop", false) ? View.VISIBLE : View.GONE);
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
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("chat_url"));
    }
}
