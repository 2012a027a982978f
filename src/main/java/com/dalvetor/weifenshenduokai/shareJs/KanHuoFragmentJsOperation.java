/*
 * JavaScript bridge in which intoIndiana turns a relative path from the script into a full HTTPS
 * URL. It checks that URL with isIndianaUrl and opens it in KSYCoreWebViewActivity only if the
 * check passes. The constructor also opens default SharedPreferences and an editor.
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

public class KanHuoFragmentJsOperation extends BaseJsOperation {

	private Activity activity;
	private Context context;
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
	@android.webkit.JavascriptInterface
	public void intoIndiana(String url,String id) {
		Log.i("kanHuo_url", url);
		String postUrl = "https://h5.m.app.example" + url;
		// The check parses the joined string, so only a plain path passes. "/list?id=3" keeps host
		// h5.m.app.example, while ".other.test/x" gives host h5.m.app.example.other.test and
		// "@other.test/x" gives host other.test; both of those return here and nothing is opened.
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

}
