/*
 * Bridge for a web fragment that opens native community screens and core web pages. enterCommunity
 * saves the id the page supplies under "entry_id" in the default SharedPreferences, then opens
 * HomePageActivity. enterPersionalCommunity opens the same screen but passes its id as the
 * "person_id" extra instead. intoIndiana normalises a url with pathOf and opens it in
 * KSYCoreWebViewActivity. Each constructor creates the preferences editor once, and enterCommunity
 * reuses it.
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
import com.dalvetor.weishangdaren.community.HomePageActivity;

public class webFragmentJsOperation extends BaseJsOperation {

    private Context context;
    private Activity activity;
    private WebView webView;
    private String webUrl;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private WebView webView_index;

    public webFragmentJsOperation(Activity activity, Context context, WebView webView,WebView webView_index, String webUrl) {
        super(activity, context, webView, webView_index, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webUrl = webUrl;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }


    public webFragmentJsOperation(Activity activity, Context context, WebView webView,String webUrl) {
        super(activity, context, webView, webUrl);
        this.activity = activity;
        this.context = context;
        this.webView = webView;
        this.webView_index=webView_index;
        this.webUrl = webUrl;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }


    /**
     * 进入商家圈
     */
    @Override
    @JavascriptInterface
    public void enterCommunity(String id) {
        Log.d("JsOperation", "adId:" + id);
        System.out.println("sdfkjbnsdfk:"+id);
        // commit writes synchronously and returns before startActivity runs, so the stored id is
        // in place by the time the new screen starts.
        editor.putString("entry_id",id);
        editor.commit();
        Intent adIntent = new Intent(context, HomePageActivity.class);
        activity.startActivity(adIntent);
    }

    /**
     * 进入个人的商家圈
     * @param id
     */
    @JavascriptInterface
    public void enterPersionalCommunity(String id) {
        Log.d("JsOperation", "personId:" + id);
        // No preference is written here; the id reaches HomePageActivity only through the Intent
        // extra.
        Intent intent1 = new Intent(context, HomePageActivity.class);
        intent1.putExtra("person_id", id);
        activity.startActivity(intent1);
    }


    @Override
    @JavascriptInterface
    public void intoIndiana(String url,String id){
        Log.i("into_url--",url);
        Intent intent = new Intent(activity,KSYCoreWebViewActivity.class);
        // Follows the same host-plus-path scheme as KanHuoFragmentJsOperation. For example,
        // "/shop" becomes the fixed host followed by "/shop".
        intent.putExtra("posturl","https://h5.m.appservice.example"+pathOf(url));
        activity.startActivity(intent);
    }

    /**
     * Leaves a url that starts with "/", "?" or "#" untouched and prefixes "/" to anything else.
     * For example, "page" becomes "/page".
     */
    private static String pathOf(String url) {
        if (url != null && (url.startsWith("/") || url.startsWith("?") || url.startsWith("#"))) {
            return url;
        }
        return "/" + url;
    }


}
