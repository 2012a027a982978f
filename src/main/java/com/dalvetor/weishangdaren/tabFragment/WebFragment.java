/*
 * Builds a new WebView in code each time the view is created, loads the url argument if one was
 * given, destroys the WebView with the view, and lets callers reload the current page.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 网页tab：显示参数url的网页，网络恢复时reloadUrl()重新加载
 */
public class WebFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field makes reloadUrl do nothing once the view is gone.
            webView = null;
        }
        super.onDestroyView();
    }

    public void reloadUrl() {
        if (webView != null) {
            webView.reload();
        }
    }
}
