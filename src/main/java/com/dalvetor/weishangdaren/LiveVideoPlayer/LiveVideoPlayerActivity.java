/*
 * Shows a web page listing live shows and links it to native screens. Page script calls the
 * methods exposed as client to enter a room, open a shop page or ask for the app's version. Clicks
 * on links to the page's own host that carry an lb parameter also start a room. Entering a room
 * posts the mark and the stored user id to a stream service, and the player screen opens only when
 * the reply holds a non-empty rtmp address. The version goes back to the page through a Handler,
 * so the script call runs on the main thread.
 */
package com.dalvetor.weishangdaren.LiveVideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.BrandActivity;
import com.dalvetor.weishangdaren.activitys.BrandPlayerActivity;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：类似直播间
 */
public class LiveVideoPlayerActivity extends Activity {
    private WebView webView;
    private Context context;
    /**
     * Written by getVersion on the bridge thread and read when message 121 is handled.
     */
    private String version;
    private ImageView iv_mystore;
    private static final String MSG_NOT_ALLOW_EMPTY_URL = "Error! URL is empty!";

    /**
     * Sets up the WebView, exposes the bridge and loads the listing page; the Handler that
     * getVersion posts to is created at the end of this method.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("LiveVideoPlayerActivit", "oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode needs API level 21, so the call is guarded by the application flag.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultFontSize(16);
        // Page script reaches the JsOperation methods marked @JavascriptInterface through the name
        // client.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        };
        webView.setWebChromeClient(wvcc);
        // This second call replaces the client set just above, so only m_chromeClient is active.
        webView.setWebChromeClient(m_chromeClient);
        webView.loadUrl("https://h5.app.example/v11/show/list/");

        // Message 121 carries no data; the handler reads the version field that getVersion set
        // just before and passes it to the page's setVersion function inside single quotes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 121:
                        webView.loadUrl("javascript:setVersion('" + version+ "')");
                        break;
                }
            }
        };
    }

    /**
     * The empty body means a page's request to show a custom view is ignored and its callback is
     * never called.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    };

    /**
     * Resume and pause both notify the analytics SDK and the shared media helper before calling
     * super.
     */
    @Override
    protected void onResume() {       MobclickAgent.onResume(this);
        PLMediaHelp.resume();

        super.onResume();
    }

    @Override
    protected void onPause() {       MobclickAgent.onPause(this);
        PLMediaHelp.pause();
        super.onPause();

    }

    /**
     * These methods run on the WebView's bridge thread rather than the main thread, which is why
     * getVersion hands off to handler.
     */
    class JsOperation {

        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void intoRoom(String url, String lb_mark) {
            Log.e("vsdvvv", lb_mark);
            String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
            String chat_url = "https://h5.app.example" + url;
            startPlayerActivity(lb_mark, uid, chat_url);
        }

        @JavascriptInterface
        public void intoShop(String url, String lb_mark) {
            String chat_url = "https://h5.app.example" + url;
            Intent intent = new Intent(context, BrandActivity.class);
            intent.putExtra("chat_url", chat_url);
            intent.putExtra("isShowShop", false);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getVersion() {
            version = MyApplication.getInstance().getMark();
            Message message = new Message();
            message.what = 121;
            handler.sendMessage(message);
        }

    }

    private Handler handler;

    class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("url111----", url);

            Uri uri = Uri.parse(url);
            // A room link must contain brand/show, have exactly the host h5.app.example, and carry
            // an lb parameter. A match starts the room request without returning, so the link
            // still reaches the host check below and is then loaded in the WebView.
            if (url.contains("brand/show") && "h5.app.example".equals(uri.getHost()) && uri.getQueryParameter("lb") != null) {
                Log.e("xie", url);
                String uid = PreferenceManager.getDefaultSharedPreferences(LiveVideoPlayerActivity.this).getString("userId", "");
                String lb_mark = uri.getQueryParameter("lb");
                Log.i("mark---", lb_mark);
                Log.i("uid---", uid);
                Log.i("chat_url---", url);
                startPlayerActivity(lb_mark, uid, url);
            }

            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (!"h5.app.example".equalsIgnoreCase(uri.getHost())) {
                LinkJudge.openOutside(LiveVideoPlayerActivity.this, url);
                return true;
            }
            // Returning false lets the WebView load same-host links itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }


    /**
     * Works asynchronously: the player screen, if any, opens later in onSuccess, so callers return
     * before anything changes on screen.
     */
    private void startPlayerActivity(final String lb_mark, String uid, final String chat_url) {
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        String url = "https://api.stream.example/api/rtmp/stream/";
        RequestParams params = new RequestParams();
        params.put("mark", lb_mark);
        params.put("uid", uid);
        Log.i("mark---", lb_mark);
        Log.i("uid---", uid);
        Log.i("chat_url---", chat_url);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.i("data---", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when rtmp is missing, which lands in the
                    // catch and shows the same network message as a failed request.
                    String url = jsonObject.getString("rtmp");
                    Log.e("xie", url);
                    // online is read here before the empty check, so a reply without it fails even
                    // when no show is live.
                    Log.e("online", jsonObject.getInt("online") + "");
                    // An empty rtmp means no show is live; a toast says so and no screen opens.
                    if (url.equals("")) {
                        Toast.makeText(LiveVideoPlayerActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
                    } else {
                        // The player gets the mark, the stream address, the chat page and the
                        // online count from the reply.
                        Intent intent = new Intent(LiveVideoPlayerActivity.this, BrandPlayerActivity.class);
                        intent.putExtra("lb_mark", lb_mark);
                        intent.putExtra("videoPath", url);
                        intent.putExtra("chat_url", chat_url);
                        intent.putExtra("online", jsonObject.getInt("online"));
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LiveVideoPlayerActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failed request, whatever the status code, shows the same network message.
                error.printStackTrace();
                Toast.makeText(LiveVideoPlayerActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }
}
