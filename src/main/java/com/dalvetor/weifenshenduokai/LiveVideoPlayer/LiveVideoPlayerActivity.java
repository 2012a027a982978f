/*
 * Shows the live-show list page in a WebView and turns page actions into native screens. Page
 * script calls the bridge named client to enter a room, open a shop or ask for the version. Brand
 * links that carry an lb parameter are caught in the WebView client. Entering a room posts the
 * mark and the saved user id to the stream service. If the reply holds a non-empty stream URL, the
 * player screen opens with that URL, the chat page and the online count. Links to other hosts go
 * to LinkJudge to open outside.
 */
package com.dalvetor.weifenshenduokai.LiveVideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.BrandActivity;
import com.dalvetor.weifenshenduokai.activitys.BrandPlayerActivity;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.MediaHelp;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoPlayerActivity extends Activity {
    private WebView webView;
    private Context context;
    private ImageView iv_mystore;
    private static final String MSG_NOT_ALLOW_EMPTY_URL = "Error! URL is empty!";
    /**
     * Created in onCreate on the main thread, so messages sent from bridge calls are handled on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Written by getVersion on the bridge thread and read by the handler when it passes the value
     * to the page.
     */
    private String version;

    /**
     * onShowCustomView is empty, so a page's request for a full-screen custom view is neither
     * shown nor answered through the callback.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("LiveVideoPlayerActivit", "oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // Mixed-content mode exists only from API 21, hence the guard.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultFontSize(16);//默认字体的大小设置为16
        // Page scripts reach JsOperation as window.client, and only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new JsOperation(this), "client"); //添加JS监听 这样html就能调用客户端
        webView.setWebViewClient(new WVClient());//覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        // The next setWebChromeClient call replaces wvcc, so m_chromeClient is the client in
        // effect.
        webView.setWebChromeClient(wvcc);
//		这个对象主要辅助WebView处理JavaScript的对话框、网站图标、网站title、加载进度等
        webView.setWebChromeClient(m_chromeClient);
        webView.loadUrl("https://h5.m.liveshop.example/v11/show/list/");

        // Message 121 is the only case handled. It calls the page's setVersion function with the
        // value getVersion stored just before sending.
        handler = new Handler() {
            // 子类必须重写此方法，接受数据
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 121:
                        // 在这里可以进行UI操作
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        // The analytics session and MediaHelp resume here and pause in onPause.
        MobclickAgent.onResume(this);
        MediaHelp.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MediaHelp.pause();
        super.onPause();
    }


    //Native外放接口，用于Javascript调用
    class JsOperation {

        Activity mActivity;

        public JsOperation(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * Called from page script, not on the UI thread. The user id comes from default
         * preferences and is empty when none is saved. A null or off-site path ends the call
         * before any request is made.
         */
        @JavascriptInterface //进入直播间
        public void intoRoom(String url, String lb_mark) {
            Log.e("vsdvvv", lb_mark);
            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
            String uid = sharedPreference.getString("userId", "");
            String chat_url = siteUrl(url);
            if (chat_url == null) {
                return;
            }
            startPlayerActivity(lb_mark, uid, chat_url);
        }

        /**
         * Puts the site origin before the page-supplied path and keeps the result only if the
         * parsed host is still exactly the site host. For example, "/room/7" keeps the host and is
         * returned, but ".other/x" makes the host end in ".other" and yields null.
         */
        private String siteUrl(String path) {
            if (path == null) {
                return null;
            }
            String full = "https://h5.m.liveshop.example" + path;
            return "h5.m.liveshop.example".equals(Uri.parse(full).getHost()) ? full : null;
        }

        /**
         * 进入商店
         *
         * @param url
         */
        @JavascriptInterface
        public void intoShop(String url, String lb_mark) {
            String chat_url = siteUrl(url);
            if (chat_url == null) {
                return;
            }
            Intent intent = new Intent(context, BrandActivity.class);
            intent.putExtra("chat_url", chat_url);
            intent.putExtra("isShowShop", false);
            startActivity(intent);
        }

        /**
         * 获取版本号
         *
         */
        @JavascriptInterface
        public void getVersion() {
            version = MyApplication.getInstance().getMark();
            Message message = new Message();
            message.what = 121;
            handler.sendMessage(message);
        }
    }

    class WVClient extends WebViewClient {
        //        重写shouldOverrideUrlLoading实现点击网页里面本站的链接还是在当前的webview里跳转
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("url111----", url);
            Uri uri = Uri.parse(url);
            if (url.contains("brand/show") && "h5.m.liveshop.example".equals(uri.getHost()) && uri.getQueryParameter("lb") != null) {
                Log.e("xie", url);
                SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(LiveVideoPlayerActivity.this);
                String uid = sharedPreference.getString("userId", "");
                String lb_mark = uri.getQueryParameter("lb");
                Log.i("mark---", lb_mark);
                Log.i("uid---", uid);
                Log.i("chat_url---", url);
                startPlayerActivity(lb_mark, uid, url);
            }
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (!"h5.m.liveshop.example".equalsIgnoreCase(uri.getHost())) {
                LinkJudge.openOutside(LiveVideoPlayerActivity.this, url);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Asks the stream service for the live stream of this mark and user, and opens the player only
     * when a stream URL comes back.
     */
    private void startPlayerActivity(final String lb_mark, final String uid, final String chat_url) {
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        String url = "https://api.streamhub.example/api/rtmp/stream/";
        RequestParams params = new RequestParams();
        params.put("mark", lb_mark);
        params.put("uid", uid);
        Log.i("mark---", lb_mark);
        Log.i("uid---", uid);
        Log.i("chat_url---", chat_url);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                Log.i("data---", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("rtmp");
                    Log.e("xie", url);
                    Log.e("online", jsonObject.getInt("online") + "");
                    // An empty rtmp value means nothing is live, so a toast is shown instead of
                    // the player. A missing rtmp or online key throws JSONException and shows the
                    // network toast in the catch below.
                    if (url.equals("")) {
                        Toast.makeText(LiveVideoPlayerActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
                    } else {
                        // The player gets the mark, the stream URL, the chat page URL passed in
                        // and the online count read again from the same JSON.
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

            // A failed request shows the same network toast as a reply that cannot be parsed.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(LiveVideoPlayerActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }

}
