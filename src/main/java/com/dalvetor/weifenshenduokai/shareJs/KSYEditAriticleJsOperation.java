/*
 * JavaScript bridge in which takePhoto and takeEditPhoto, called from page script, each post a
 * message to a Handler. The handler then opens the post menu and hides the soft keyboard a moment
 * later from a Timer. savePostSucAction hands the postadId it receives back to the calling
 * activity and closes the current one. The handler and takePhotoType are the state these steps
 * share.
 */
package com.dalvetor.weifenshenduokai.shareJs;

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

	private static final int TOP_UPDATE=15;
	private int takePhotoType = 1;
	private static int editRequestCode=1;
	

	private Activity activity;
	private Context context;
	private WebView webView;
	private WebView webView_index;
	private String webUrl;

	
	public KSYEditAriticleJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
		super(activity, context, webView, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webUrl=webUrl;
	}
	
	public KSYEditAriticleJsOperation(Activity activity, Context context, WebView webView, WebView webView_index,
			String webUrl) {
		super(activity, context, webView, webView_index, webUrl);
		this.activity=activity;
		this.context=context;
		this.webView=webView;
		this.webView_index=webView_index;
		this.webUrl=webUrl;
	}

	/**
	 * Overrides the base-class bridge method; bridge calls arrive off the UI thread, so the work
	 * is posted to handler as message 22 rather than done here.
	 */
	@Override
	@android.webkit.JavascriptInterface
	public void takePhoto() {
		Log.e("takePhoto", "takePhoto");

		Message message = new Message();
		message.what = 22;

		handler.sendMessage(message);
	}

	/**
	 * Takes the same route as takePhoto but with message 23, which first switches takePhotoType to
	 * 2.
	 */
	@JavascriptInterface
	public void takeEditPhoto() {
		Log.e("takeEditPhoto", "takeEditPhoto");

		Message message = new Message();
		message.what = 23;

		handler.sendMessage(message);
	}
	
	/**
	 * Stores postadId under "postadId" and finishes the activity; editRequestCode (1) is passed as
	 * the result code, the same value as Activity.RESULT_FIRST_USER.
	 */
	@android.webkit.JavascriptInterface
	public void savePostSucAction(String postadId) {
		Log.e("KSYEditAriticleActivity", "postadId:"+postadId);
		Intent mIntent = new Intent();
		mIntent.putExtra("postadId", postadId);
		// 设置结果，并进行传送
		activity.setResult(editRequestCode, mIntent);
		activity.finish();
	}

	/**
	 * Built with the no-argument constructor while the object is being constructed, so it handles
	 * messages on the Looper of whichever thread creates this bridge; codes other than 22 and 23
	 * fall through to default and do nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 22:
				Log.i("AAA", "handleMessage: editActivity");
				System.out.println("doPickPhotoAction------------------");
				doPickPhotoAction();
				break;

			case 23:
				// takePhotoType starts at 1 and nothing in this class sets it back, so it stays 2
				// after the first edit-photo request.
				takePhotoType = 2;
				String path = (String) msg.obj;
				doPickPhotoAction();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 
	 * Description:弹出发帖菜单并隐藏软键盘
	 * 
	 */
	private void doPickPhotoAction() {
		showPostMenu();
		final Timer timer = new Timer();
		// The task cancels its own Timer first, so the timer thread ends after this single run;
		// with the 3 ms delay it runs just after showPostMenu has returned.
		TimerTask task = new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
			}
		};
		timer.schedule(task, 3);
	}
}
