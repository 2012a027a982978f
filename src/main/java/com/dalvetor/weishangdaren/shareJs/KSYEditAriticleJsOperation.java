/*
 * Connects an article-editing web page to the Activity that hosts it. JavaScript calls arrive on
 * the WebView's bridge thread, so takePhoto and takeEditPhoto only post a message to the Handler.
 * The Handler then runs doPickPhotoAction, which shows the inherited post menu and hides the soft
 * keyboard a few milliseconds later. savePostSucAction hands the saved post id back through the
 * Activity result and closes the screen.
 */
package com.dalvetor.weishangdaren.shareJs;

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

    private Context context;
    private Activity activity;
    private WebView webView;
    /**
     * Result code passed to setResult in savePostSucAction. It is static, so every instance shares
     * the same value.
     */
    private static int editRequestCode = 1;
    private String webUrl;
    private WebView webView_index;
    /**
     * Starts at 1 and becomes 2 once takeEditPhoto's message is handled. Nothing in this class
     * sets it back to 1.
     */
    private int takePhotoType = 1;
    private static final int TOP_UPDATE = 15;


    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that creates this object. This moves the picker work off the JavaScript bridge thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 22:
                    Log.i("AAA","handleMessage: editActivity");
                    System.out.println("doPickPhotoAction------------------");
                    doPickPhotoAction();
                    break;
                // Message 23 comes from takeEditPhoto. It marks the request as type 2 and then
                // shows the same picker that message 22 shows.
                case 23:
                    takePhotoType = 2;
                    String photo_url = (String) msg.obj;
                    doPickPhotoAction();
                default:
                    break;
            }

        }
    };

    public KSYEditAriticleJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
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

    private void doPickPhotoAction() {
        showPostMenu();
        // A one-shot Timer runs the task on its own thread about 3 ms later. The task cancels the
        // timer first, so the timer thread ends after this single run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
            timer.cancel();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
            }
        };
        timer.schedule(task, 3); // 3ms 后执行TimeTask的run方法
    }

    @JavascriptInterface
    public void savePostSucAction(String postadId) {
        Log.e("KSYEditAriticleActivity","postadId:" + postadId);
        Intent intent=new Intent();
        intent.putExtra("postadId",postadId);
        // The Activity that started this screen receives result code 1 and an Intent carrying the
        // id under "postadId".
        activity.setResult(editRequestCode, intent);
        activity.finish();

    }

    @JavascriptInterface
    public void takeEditPhoto() {
        Log.e("takeEditPhoto","takeEditPhoto");
        Message message=new Message();
        message.what=23;
        handler.sendMessage(message);
    }

    @Override
    @JavascriptInterface
    public void takePhoto() {
        Log.e("takePhoto","takePhoto");
        Message message=new Message();
        message.what=22;
        handler.sendMessage(message);
    }

}
