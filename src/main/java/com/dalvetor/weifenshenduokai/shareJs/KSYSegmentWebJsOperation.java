/*
 * JavaScript bridge whose one added method, clickAd, opens the user-ad editor for the id the page
 * passes; everything else comes from BaseJsOperation.
 */
package com.dalvetor.weifenshenduokai.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvetor.weifenshenduokai.activitys.KSYEditUserAdActivity;

public class KSYSegmentWebJsOperation extends BaseJsOperation {

	private static final int TOP_UPDATE=15;
	private Activity activity;
	private Context context;
	private WebView webView;
	private WebView webView_index;
	private String webUrl;

	/**
	 * Both constructors hand their arguments to BaseJsOperation and keep copies for clickAd; only
	 * the second one stores webView_index.
	 */
	public KSYSegmentWebJsOperation(Activity activity, Context context,
			WebView webView, String webUrl) {
		super(activity, context, webView, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webUrl=webUrl;
	}
	public KSYSegmentWebJsOperation(Activity activity, Context context,
			WebView webView, WebView webView_index, String webUrl) {
		super(activity, context, webView, webView_index, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webView_index=webView_index;
		this.webUrl=webUrl;
		
	}
	
	/**
	 * adId goes to KSYEditUserAdActivity unchanged as the "adID" extra, and the activity is
	 * started from the stored Activity.
	 */
	@android.webkit.JavascriptInterface
	public void clickAd(String adId) {
		Log.d("JsOperation", "adId:"+adId);
		Intent adIntent= new Intent(context,KSYEditUserAdActivity.class);
		adIntent.putExtra("adID", adId);
		activity.startActivity(adIntent);
	}
}
