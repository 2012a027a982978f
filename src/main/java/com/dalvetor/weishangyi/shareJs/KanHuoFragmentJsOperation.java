/*
 * Lets a page open a shop page in KSYCoreWebViewActivity. intoIndiana appends the path it receives
 * to a fixed https shop origin. It starts the activity only if the joined string still parses to
 * that scheme and host.
 */
package com.dalvetor.weishangyi.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;

public class KanHuoFragmentJsOperation extends BaseJsOperation {

	private WebView webView;
	private Context context;
	private Activity activity;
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
		Log.i("kanHuo_url", url);
		// Appending alone does not pin the host: a path beginning with "@other.host/x" makes the
		// parsed host "other.host", which is why isShopUrl checks the parsed URI before anything
		// is started.
		String posturl = "https://h5.m.shop.example"+url;
		if (!isShopUrl(posturl)) {
			return;
		}
		// The full checked URL is the only data passed on, under the extra "posturl".
		Intent intent = new Intent(activity, KSYCoreWebViewActivity.class);
		intent.putExtra("posturl", posturl);
		activity.startActivity(intent);
	}

	private static boolean isShopUrl(String posturl) {
		Uri uri = Uri.parse(posturl);
		// Exact, case-sensitive comparison of scheme and host; a null scheme or host from an
		// unparsable string also fails.
		return "https".equals(uri.getScheme()) && "h5.m.shop.example".equals(uri.getHost());
	}
}
