/*
 * Hosts a full-screen WebView that loads the "url" extra from the launching intent and then steers
 * every navigation through AuthWebViewClient. Quit URLs assign p.a and end the activity.
 * Alipay-app URLs go to an external VIEW intent after a package signature check. All other URLs
 * are reloaded in the same WebView. Page start and finish show and hide a loading dialog and arm
 * and disarm a 30-second timeout on mainHandler. Every exit goes through finish(), which wakes a
 * thread waiting on AuthTask.a_4's monitor, so each exit path assigns p.a before it calls
 * finish().
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.regex.Pattern;

@SuppressLint({"DefaultLocale"})
public class H5AuthActivity extends Activity {
	// Bound to the main looper in onCreate, so the timeout posted from onPageStarted runs on the
	// UI thread. onDestroy checks it for null because onCreate can return before creating it.
	private Handler mainHandler;
	// SSL error prompt state
	boolean sslErrorAccepted;
	private WebView webView;
	com.alipay.sdk.widget.a loadingDialog;
	// Set by onReceivedError and never reset. Once any load fails, a back press with history ends
	// the activity with the NETWORK_ERROR status.
	private boolean loadError;
	private Runnable timeoutRunnable = new d(this);

	final class AuthWebViewClient extends WebViewClient {
		private AuthWebViewClient() {
		}

		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			loadError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		public final void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");
			// The default WebViewClient handling cancels the load, so a certificate error is
			// recorded and the page is not shown.
			super.onReceivedSslError(view, handler, error);
		}

		/**
		 * Returns true on every path, so the WebView never navigates by itself. Ordinary URLs
		 * reach the page only through the explicit loadUrl in the last branch, and an empty URL is
		 * dropped.
		 */
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				if ((!url.toLowerCase().startsWith(
						"alipays://platformapi/startApp?".toLowerCase()))
						&& (!url.toLowerCase().startsWith(
								"intent://platformapi/startapp?"
										.toLowerCase()))) {
					if ((TextUtils.equals(url, "sdklite://h5quit"))
							|| (TextUtils.equals(url,
									"http://m.alipay.com/?action=h5quit"))) {
						p.a = p.a();
						finish();
					} else if (url.startsWith("sdklite://h5quit?result=")) {
						try {
							int startIndex = url.indexOf("sdklite://h5quit?result=");
							String temp = url.substring(startIndex + 24);
							int endCodeIndex = temp.lastIndexOf("&end_code=");
							int endCode = Integer.parseInt(temp.substring(endCodeIndex + 10));
							if (endCode == q.SUCCEEDED.a()) {
								// The end code is read from the raw URL, but the text is cut from
								// the decoded one, so an encoded "&" inside the result becomes a
								// real one ("a%26b" becomes "a&b"). lastIndexOf still picks the
								// final marker.
								String decodedUrl = URLDecoder.decode(url);
								String result = decodedUrl.substring(
										decodedUrl.indexOf("sdklite://h5quit?result=") + 24,
										decodedUrl.lastIndexOf("&end_code="));
								q resultStatus = q.a(endCode);
								p.a = p.a(resultStatus.a(), resultStatus.b(), result);
							} else {
								// Any end code other than SUCCEEDED is replaced by FAILED, and the
								// text is dropped.
								q resultStatus = q.a(q.FAILED
										.a());
								p.a = p.a(resultStatus.a(), resultStatus.b(), "");
							}
						} catch (Exception e) {
							p.a = p.b();
						}
						h quitTask = new h(H5AuthActivity.this);
						runOnUiThread(quitTask);
					} else {
						view.loadUrl(url);
					}
				} else {
					// Any failure in this branch, including having no activity to handle the
					// intent, is swallowed.
					try {
						com.alipay.sdk.util.i.a packageInfo = com.alipay.sdk.util.i.a(
								H5AuthActivity.this,
								"com.eg.android.AlipayGphone");
						// When the package lookup returns null, the URL is ignored and nothing is
						// launched.
						if (packageInfo != null) {
							String sign = com.alipay.sdk.util.i.a(packageInfo.a);
							String alipaySign = "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649";
							// The intent is started only when the computed signature is null or
							// equals the constant. A different signature is reported and nothing
							// is launched.
							if (sign != null && !TextUtils.equals(sign, alipaySign)) {
								com.alipay.sdk.app.statistic.a.a(
										"biz", "ClientSignError", sign);
							} else {
								if (url
										.startsWith("intent://platformapi/startapp")) {
									url = url.replaceFirst(
											Pattern.quote("intent://platformapi/startapp?"),
											"alipays://platformapi/startApp?");
								}
								Intent intent = new Intent("android.intent.action.VIEW",
										Uri.parse(url));
								H5AuthActivity.this.startActivity(intent);
							}
						}
					} catch (Throwable ignore) {
					}
				}
			}
			return true;
		}

		public final void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			// Every page start arms another 30-second timeout. removeCallbacks in onPageFinished
			// clears all pending posts of this same runnable, so redirects leave no stale timeout.
			showLoading();
			mainHandler.postDelayed(timeoutRunnable, 30000L);
			super.onPageStarted(view, url, favicon);
		}

		public final void onPageFinished(WebView view, String url) {
			dismissLoading();
			mainHandler.removeCallbacks(timeoutRunnable);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url;
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				finish();
				return;
			}
			url = bundle.getString("url");
		} catch (Exception e) {
			finish();
			return;
		}
		// The activity ends before any view exists when the bundle is missing, reading it throws,
		// or i.b rejects the URL.
		if (!com.alipay.sdk.util.i.b(url)) {
			finish();
			return;
		}
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainHandler = new Handler(getMainLooper());

		LinearLayout rootLayout = new LinearLayout(getApplicationContext());
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout, rootParams);
		webView = new WebView(getApplicationContext());
		rootParams.weight = 1F;
		webView.setVisibility(View.VISIBLE);
		rootLayout.addView(webView, rootParams);

		WebSettings webSettings = webView.getSettings();
		String agent = webSettings.getUserAgentString();
		// The default user agent is kept, and i.c's string is appended to it.
		webSettings.setUserAgentString(agent + com.alipay.sdk.util.i.c(getApplicationContext()));
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 over the WebView default.
		webSettings.setMinimumFontSize(webSettings
				.getMinimumFontSize() + 8);
		webSettings.setAllowFileAccess(false);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.setDownloadListener(new b(this));
		webView.loadUrl(url);
		webView.setDownloadListener(new c(this));
		// setDomStorageEnabled is called through reflection with failures ignored, so DOM storage
		// is turned on only where the method exists.
		if (Build.VERSION.SDK_INT >= 7) {
			try {
				Method setDomStorage = webView.getSettings().getClass()
						.getMethod("setDomStorageEnabled",
								new Class[] { Boolean.TYPE });
				if (setDomStorage != null) {
					setDomStorage.invoke(webView.getSettings(),
							new Object[] { Boolean.valueOf(true) });
				}
			} catch (Exception ignored) {
			}
		}
		// Removes three named JavaScript interfaces. Where the direct call throws, because the
		// method is absent on old API levels, the reflective lookup is tried instead. If that
		// fails too, the interfaces stay.
		try {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		} catch (Throwable t) {
			try {
				Method removeInterface = webView.getClass().getMethod(
						"removeJavascriptInterface", new Class[] { String.class });
				if (removeInterface != null) {
					removeInterface.invoke(webView, new Object[] { "searchBoxJavaBridge_" });
					removeInterface.invoke(webView, new Object[] { "accessibility" });
					removeInterface.invoke(webView, new Object[] { "accessibilityTraversal" });
				}
			} catch (Throwable ignored) {
			}
		}
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and up, cached content is used whenever present, even if expired, before
			// going to the network.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	// With history and no load error, the press is consumed and nothing happens. Without history,
	// p.a() is assigned and the activity ends.
	public void onBackPressed() {
		if (webView.canGoBack()) {
			if (loadError) {
				q resultStatus = q.a(q.NETWORK_ERROR.a());
				p.a = p.a(resultStatus.a(), resultStatus.b(), "");
				finish();
			}
		} else {
			p.a = p.a();
			finish();
		}
	}

	// Every exit path, including those from the WebViewClient and onBackPressed, wakes the waiting
	// thread before the activity closes.
	public void finish() {
		notifyAuthTask();
		super.finish();
	}

	// notify() must run while holding AuthTask.a_4's monitor, hence the synchronized block. Only
	// one waiting thread is woken.
	private static void notifyAuthTask() {
		synchronized (AuthTask.a_4) {
			try {
				AuthTask.a_4.notify();
			} catch (Exception ignored) {
			}

		}
	}

	/**
	 * 显示加载提示
	 */
	private void showLoading() {
		// Created lazily and reused while the reference is kept.
		if (loadingDialog == null) {
			loadingDialog = new com.alipay.sdk.widget.a(this, "正在加载");
		}
		try {
			loadingDialog.a();
		} catch (Exception e) {
			// If showing throws, the reference is dropped, so the next page start builds a fresh
			// dialog.
			loadingDialog = null;
		}
	}

	/**
	 * 关闭加载提示
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.b();
		}
		// Cleared even when already null, so each show after a dismiss builds a new dialog.
		loadingDialog = null;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mainHandler != null) {
			// Cancels any pending timeout so it does not run after the activity is destroyed.
			mainHandler.removeCallbacks(timeoutRunnable);
		}
		if (webView != null) {
			// Child views are removed and destroy errors ignored before the reference is dropped.
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable ignored) {
			}
			webView = null;
			webView = null;
		}
	}
}
