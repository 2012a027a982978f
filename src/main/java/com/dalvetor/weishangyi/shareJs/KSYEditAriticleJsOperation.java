/*
 * Bridges two photo requests and one save notification from the page to the hosting activity.
 * JavaScript interface methods run on a WebView binder thread, so takePhoto and takeEditPhoto only
 * post a message to the handler. The handler then runs doPickPhotoAction on the looper of the
 * thread that built this object. That call shows the base class's post menu and hides the soft
 * keyboard a few milliseconds later. savePostSucAction finishes the activity and hands the post id
 * back in the result intent.
 */
package com.dalvetor.weishangyi.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

public class KSYEditAriticleJsOperation extends BaseJsOperation {

	private static final int TOP_UPDATE = 15;
	private Activity activity;
	private Context context;
	private WebView webView;
	private WebView webView_index;
	private String webUrl;
	/**
	 * Starts at 1; only the message 23 case changes it, to 2, and nothing here sets it back, so it
	 * stays 2 for later takePhoto calls on the same instance.
	 */
	private int takePhotoType = 1;
	/**
	 * Passed to setResult as the result code, so the caller sees 1 as resultCode, not as its
	 * request code.
	 */
	private static int editRequestCode = 1;

	public KSYEditAriticleJsOperation(Activity activity, Context context, WebView webView, WebView webView_index,
			String webUrl) {
		super(activity, context, webView, webView_index, webUrl);
		this.activity = activity;
		this.context = context;
		this.webView = webView;
		this.webView_index = webView_index;
		this.webUrl = webUrl;

	}

	public KSYEditAriticleJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
		super(activity, context, webView, webUrl);
		this.activity = activity;
		this.context = context;
		this.webView = webView;
		this.webUrl = webUrl;
	}

	// 22: takePhoto, 23: takeEditPhoto
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both cases end in the same doPickPhotoAction call; they differ only in whether
			// takePhotoType is switched first.
			switch (msg.what) {
			case 22:
				Log.i("AAA", "handleMessage: editActivity");
				System.out.println("doPickPhotoAction------------------");
				doPickPhotoAction();
				break;
			case 23:
				takePhotoType = 2;
				String startPos = (String) msg.obj;
				doPickPhotoAction();
				break;

			default:
				break;
			}
		}
	};

	private void doPickPhotoAction() {
		showPostMenu();
		
		// One-shot timer: the task cancels its own timer before doing anything, so the timer
		// thread ends after this single run.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the WebView's window token, so the keyboard opened for the page's input is
				// the one hidden.
				m.hideSoftInputFromWindow(webView.getWindowToken(), 0);

			}
		};
		// Delay is 3 ms, just enough to let showPostMenu run before the keyboard is hidden.
		timer.schedule(task, 3);
	}

	@JavascriptInterface
	public void savePostSucAction(String postadId) {
		Log.e("KSYEditAriticleActivity", "postadId:" + postadId);
		Intent mIntent = new Intent();
		// The caller reads the id back from this intent under the key "postadId".
		mIntent.putExtra("postadId", postadId);
		// 设置结果，并进行传送
		activity.setResult(editRequestCode, mIntent);
		activity.finish();
	}

	@JavascriptInterface
	public void takeEditPhoto() {// 上传图片
		Log.e("takeEditPhoto", "takeEditPhoto");
		Message message = new Message();
		message.what = 23;
		handler.sendMessage(message);
	}

	@Override
	@JavascriptInterface
	public void takePhoto() {
		Log.e("takePhoto", "takePhoto");
		Message message = new Message();
		message.what = 22;
		handler.sendMessage(message);
	}

}
