/*
 * Bridge for a web fragment that overrides intoIndiana to open links in KSYCoreWebViewActivity.
 * pathOf normalises the url the page passes, a fixed host is prepended, and the result is sent as
 * the "posturl" extra. The constructor also fetches the default preferences and an editor for
 * them.
 */
package com.dalvetor.weishangdaren.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;

public class KanHuoFragmentJsOperation extends BaseJsOperation {

    private Context context;
    private Activity activity;
    private WebView webView;
    private String webUrl;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public KanHuoFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
        super(activity, context, webView, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrl;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }


    @Override
    @JavascriptInterface
    public void intoIndiana(String url, String id) {
        Log.i("kanHuo_url",url);
        Intent intent = new Intent(activity,KSYCoreWebViewActivity.class);
        intent.putExtra("posturl","https://h5.m.appservice.example"+pathOf(url));
        activity.startActivity(intent);
    }

    /**
     * Keeps a url that already starts with "/", "?" or "#", and prefixes "/" to anything else. For
     * example, "a/b" becomes "/a/b" while "?x=1" stays as it is. A null url becomes "/null"
     * through string concatenation.
     */
    private static String pathOf(String url) {
        if (url != null && (url.startsWith("/") || url.startsWith("?") || url.startsWith("#"))) {
            return url;
        }
        return "/" + url;
    }

}
