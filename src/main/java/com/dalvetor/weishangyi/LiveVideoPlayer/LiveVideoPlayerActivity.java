/*
 * Hosts the live-show list page in a WebView and turns choices made in it into native screens. A
 * room is chosen either by an intercepted brand/show link or by page script calling the object
 * exposed as "client"; both lead to a POST asking the stream service for an RTMP address, and a
 * non-empty one starts BrandPlayerActivity. Page script can also open BrandActivity and ask for
 * the app version, which a main-thread Handler hands back by calling the page's setVersion.
 */
package com.dalvetor.weishangyi.LiveVideoPlayer;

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

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.BrandActivity;
import com.dalvetor.weishangyi.activitys.BrandPlayerActivity;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.forwardVideo.widget.MediaHelp;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoPlayerActivity extends Activity {
    private Context context;
    private static final String MSG_NOT_ALLOW_EMPTY_URL = "Error! URL is empty!";
    private WebView webView;
    private Handler handler;
    private String version;
    private ImageView iv_mystore;
    /**
     * Its onShowCustomView does nothing, so requests from the page to show a custom view, such as
     * fullscreen video, are not displayed.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("LiveVideoPlayerActivit", "oncreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);

        context=this;
        webView=(WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if (MyApplication.IS_ANDROID_21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultFontSize(16);
        // Page script reaches JsOperation as window.client; only its @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);
        // A WebView keeps only the last chrome client set, so this one replaces wvcc.
        webView.setWebChromeClient(m_chromeClient);

        webView.loadUrl("https://h5.m.liveshow.example/v11/show/list/");

        // Created on the main thread, so handleMessage runs there; JavaScript interface calls
        // arrive on another thread, and the WebView must be driven from the main thread.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x79:
                        // The version is placed inside a single-quoted JavaScript string literal.
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                }
            }

            ;
        };


    }
    /**
     * Analytics session tracking and media playback are resumed and paused in pairs with the
     * lifecycle.
     */
    protected void onResume() {
        MobclickAgent.onResume(this);
        MediaHelp.resume();
        super.onResume();
    }

    protected void onPause() {
        MobclickAgent.onPause(this);
        MediaHelp.pause();
        super.onPause();
    }
    /**
     * Posts mark and uid to the stream service, then opens the player with the returned RTMP
     * address, viewer count and chat_url, or shows a toast when there is no broadcast or the
     * request or parse fails.
     */
    private void startPlayerActivity(final String lb_mark, String uid, final String chat_url) {
        // This changes the hostname verifier on Apache's shared default factory, not only for this
        // request.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        String url = "https://api.streamhub.example/api/rtmp/stream/";
        RequestParams params = new RequestParams();
        params.put("mark", lb_mark);
        params.put("uid",uid );
        Log.i("mark---", lb_mark);
        Log.i("uid---", uid);
        Log.i("chat_url---",chat_url);

        HttpUtil.post(url, params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                System.out.println("statusCode-------------------" + statusCode);
                // Decodes the body with the platform default charset.
                String data = new String(response);
                Log.i("data---", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString and getInt throw JSONException when "rtmp" or "online" is missing,
                    // which lands in the catch and shows the network toast.
                    String url1=jsonObject.getString("rtmp");
                    Log.e("xie",url1);
                    Log.e("online",jsonObject.getInt("online")+"");
                    // An empty "rtmp" value means nothing is live now, so no player is started.
                    if (url1.equals("")){
                        Toast.makeText(LiveVideoPlayerActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
                    }else{
                        Intent intent=new Intent(LiveVideoPlayerActivity.this, BrandPlayerActivity.class);
                        intent.putExtra("lb_mark",lb_mark);
                        intent.putExtra("videoPath",url1);
                        intent.putExtra("chat_url",chat_url);
                        intent.putExtra("online",jsonObject.getInt("online"));
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LiveVideoPlayerActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                e.printStackTrace();

                Toast.makeText(LiveVideoPlayerActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }
    class WVClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("url111----", url);
            Uri uri = Uri.parse(url);
            if (url.contains("brand/show") && "h5.m.liveshow.example".equals(uri.getHost()) && uri.getQueryParameter("lb") != null) {
                Log.e("xie",url);
                // The stored user id, or an empty string when none is saved.
                String uid = PreferenceManager.getDefaultSharedPreferences(LiveVideoPlayerActivity.this).getString("userId", "");
                String lb_mark = uri.getQueryParameter("lb");
                Log.i("mark---", lb_mark);
                Log.i("uid---", uid);
                Log.i("chat_url---",url);
                startPlayerActivity(lb_mark,uid,url);

            }
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (!"h5.m.liveshow.example".equalsIgnoreCase(uri.getHost())) {
                LinkJudge.openOutside(LiveVideoPlayerActivity.this, url);
                return true;
            }
            return false;
        }
    }

    /**
     * Methods exposed to page script; they read the outer activity's context, handler and version
     * field.
     */
    class JsOperation {

        Activity mActivity;

        public JsOperation(Activity a) {
            mActivity = a;
        }


        @JavascriptInterface
        public void intoRoom(String url, final String lb_mark) {

            Log.e("vsdvvv",lb_mark);
            String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");

            String chat_url ="https://h5.m.liveshow.example"+url;
            startPlayerActivity(lb_mark,uid,chat_url);
        }

        @JavascriptInterface
        public void intoShop(String url,String mark) {
            String chat_url ="https://h5.m.liveshow.example"+url;
            // Opens the brand page for the given path with the shop hidden.
            Intent intent=new Intent(context,BrandActivity.class);
            intent.putExtra("chat_url",chat_url);
            intent.putExtra("isShowShop",false);
            startActivity(intent);

        }

        @JavascriptInterface
        public void getVersion() {
            // Set on the JavaScript thread before the message is sent, then read by the
            // main-thread handler when it builds the setVersion call.
            version = MyApplication.getInstance().getMark();
            Message msg = new Message();
            msg.what = 0x79;
            handler.sendMessage(msg);
         }

    }
}
