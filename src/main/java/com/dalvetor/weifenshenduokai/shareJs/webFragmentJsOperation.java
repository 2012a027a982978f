/*
 * JavaScript bridge with three entry points. enterCommunity stores the id in default
 * SharedPreferences and opens HomePageActivity, and enterPersionalCommunity opens the same
 * activity with the id as an Intent extra instead. intoIndiana builds an HTTPS URL from a relative
 * path and, after a host check, opens it in KSYCoreWebViewActivity. Each constructor creates the
 * preferences editor once, and it is reused on every call.
 */
package com.dalvetor.weifenshenduokai.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;

public class webFragmentJsOperation extends BaseJsOperation {

	private Activity activity;
	private Context context;
	private WebView webView_index;
	private WebView webView;
	private String webUrl;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public webFragmentJsOperation(Activity activity, Context context, WebView webView, WebView webView_index,
			String webUrl) {
		super(activity, context, webView, webView_index, webUrl);
		this.activity = activity;
		this.context = context;
		this.webView = webView;
		this.webUrl = webUrl;

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
	}

	public webFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
		super(activity, context, webView, webUrl);
		this.activity = activity;
		this.context = context;
		this.webView = webView;
		this.webView_index = webView_index;
		this.webUrl = webUrl;

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
	}

	@Override
	@android.webkit.JavascriptInterface
	public void enterCommunity(String id) {

		Log.d("JsOperation", "adId:" + id);
		System.out.println("sdfkjbnsdfk:" + id);
		// commit writes synchronously, so "entry_id" is stored before HomePageActivity is started;
		// each call overwrites the previous id.
		editor.putString("entry_id", id);
		editor.commit();

		Intent adIntent = new Intent(context, HomePageActivity.class);
		activity.startActivity(adIntent);
	}

	@Override
	@android.webkit.JavascriptInterface
	public void intoIndiana(String url,String id) {
		Log.i("into_url--", url);
		String postUrl = "https://h5.m.app.example" + url;
		// Same check as isIndianaUrl: "/a" passes, while ".other.test/a" or "@other.test/a"
		// changes the parsed host, so the method returns without opening anything.
		if (!isIndianaUrl(postUrl)) {
			return;
		}
		Intent intent = new Intent(activity, KSYCoreWebViewActivity.class);
		intent.putExtra("posturl", postUrl);
		activity.startActivity(intent);
	}

	private static boolean isIndianaUrl(String postUrl) {
		Uri uri = Uri.parse(postUrl);
		return "https".equals(uri.getScheme()) && "h5.m.app.example".equalsIgnoreCase(uri.getHost());
	}

	@JavascriptInterface
	public void enterPersionalCommunity(String id) {
		Log.d("JsOperation", "personId:" + id);
		// Unlike enterCommunity, the id travels only as the "person_id" extra, and nothing is
		// written to preferences.
		Intent intent1 = new Intent(context, HomePageActivity.class);
		intent1.putExtra("person_id", id);
		activity.startActivity(intent1);
	}
}
