/*
 * A focusable popup holding a WebView that fills the width and wraps its height. LoadUrl starts
 * loading a page and shows the popup centred on the parent view's window.
 */
package com.dalvetor.weishangdaren.community.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

/**
 * 居中弹出的网页说明
 */
public class HelpPopWindow extends PopupWindow {
    private View parent;
    private WebView webView;

    public HelpPopWindow(Activity context, View parent) {
        super(context);
        this.parent = parent;
        webView = new WebView(context);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void LoadUrl(String url) {
        webView.loadUrl(url);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
