/*
 * Shows the page named by the "posturl" intent extra in a JavaScript-enabled WebView and links it
 * to native code in both directions. The page calls the "client" bridge: takePicture goes through
 * the main-thread handler to open the video recorder on the same URL, shareIntoRoom broadcasts and
 * closes the page, and postShare stores share fields. A receiver registered in initdata and
 * removed in onDestroy pushes upload progress and results back into the page through its upLoading
 * and acceptImg functions. Links to other sites leave the WebView via LinkJudge, and three helpers
 * call remote endpoints for share counts, live-stream lookup and failure reports.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.weishangdaren.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsActivity extends Activity {
    private RelativeLayout top_add_goods;
    private RelativeLayout btn_back;
    private WebView webview_add;
    /**
     * Page address from the launching intent; it is loaded in the WebView, passed to the recorder,
     * used as the home site for link checks and parsed by getMark.
     */
    private String posturl;
    private Context context;
    private SharedPreferences preferences;
    private Handler handler;
    /**
     * Set to false in onCreate and read only in postShare.
     */
    private Boolean showShare;
    /**
     * Base address for share_fail's request; the other endpoints are written out in full.
     */
    private String api = "https://api.video-cloud.example";
    /**
     * This field and the three below are filled by postShare from the page's share call.
     */
    private String shareUrl;
    private String ShareText;
    private String shareImageurl;
    private String shareTitle;

    /**
     * Each action runs JavaScript in the current page, calling its upLoading or acceptImg
     * function; only these two actions arrive, because of the filter built in initdata.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { //监听上传状态的广播
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.live.uploding":
                    Log.i("mBroadcastReceiver---", "mBroadcastReceiverloding");
                    String msg = "正在上传中";
                    webview_add.loadUrl("javascript:upLoading('" + msg + "')");
                    break;
                case "android.live.uploding.chatlog":
                    Log.i("Receiver---", "mBroadcastReceiverchatlog");
                    // Each chatlog broadcast is expected to carry both a "description" and a
                    // "murl" extra.
                    String base = intent.getExtras().get("description").toString();
                    String url = intent.getExtras().get("murl").toString();
                    Log.e("base---", base);
                    Log.e("url---", url);
                    // JSONObject.quote wraps each value in double quotes and escapes quotes,
                    // backslashes and control characters, so both arrive as JavaScript string
                    // literals; for example a description a"b becomes "a\"b".
                    webview_add.loadUrl("javascript:acceptImg(" + JSONObject.quote(base) + "," + JSONObject.quote(url) + ")");
                    Log.i("czxcz", "已经开始了");
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        showShare = false;
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // init must run before initdata, because it finds webview_add and reads posturl, and
        // initdata uses both.
        init();
        initdata();
        // Created on the main thread, so handleMessage runs there; bridge methods are called on a
        // WebView thread and pass their work over through this handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Clears the stored commitType key, then starts the recorder with the page URL
                    // as "url" and a "defaultCamera" extra whose value equals its key.
                    case 66://拍摄
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("commitType");
                        editor.commit();
                        Intent intent = new Intent(context, NewRecordVideoActivity.class);
                        intent.putExtra("url", posturl);
                        intent.putExtra("defaultCamera", "defaultCamera");
                        Log.i("AddGoodsActivity---", posturl);
                        startActivity(intent);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void init() {
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        top_add_goods = (RelativeLayout) findViewById(R.id.top_add_goods);
        webview_add = (WebView) findViewById(R.id.webView_addgoods);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        top_add_goods.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        posturl = getIntent().getStringExtra("posturl");
    }

    private void initdata() {
        webview_add.getSettings().setJavaScriptEnabled(true);//支持js
        webview_add.requestFocus();  //得到焦点
        // Mixed-content mode exists only from API 21; compatibility mode lets some HTTP resources
        // load inside an HTTPS page.
        if (MyApplication.IS_ANDROID_21) {
            webview_add.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview_add.getSettings().setLoadWithOverviewMode(true);//将图片调整到适合webview的大小
        webview_add.getSettings().setSupportZoom(true);   // 设置可以支持缩放
        webview_add.getSettings().setBuiltInZoomControls(true);   // 设置出现缩放工具

        webview_add.getSettings().setDomStorageEnabled(true);//设置可以使用localStorage
        webview_add.getSettings().setUseWideViewPort(true);
        webview_add.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview_add.getSettings().setDefaultFontSize(16);//default=16
        // Exposes JsOperation to page scripts as window.client; only its @JavascriptInterface
        // methods can be reached from the page.
        webview_add.addJavascriptInterface(new JsOperation(this), "client");
        webview_add.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        IntentFilter intentFilter = new IntentFilter(); // 监听上传状态的广播
        intentFilter.addAction("android.live.uploding");
        intentFilter.addAction("android.live.uploding.chatlog");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out; older
        // versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
        // Loaded after the bridge and the WebView client are set, so the first page load already
        // uses them.
        webview_add.loadUrl(posturl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initdata; unregistering a receiver that is
        // already removed throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
        KSYCoreWebViewActivity.webviewDestroy(webview_add);
    }

    /**
     * 分享完成后直播量+1
     */
    public void share_count() {
        // Sends a GET with the lb_mark parsed from posturl and type 4; the response status is only
        // printed.
        AsyncHttpClient client = new AsyncHttpClient(); //创建异步请求的客户端对象
        String url = "https://api.live-stream.example/api/count/after/lb/";
        RequestParams params = new RequestParams();
        params.put("lb_mark", getMark(posturl));
        params.put("type", 4);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                System.out.println("status-----------------" + status);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    //获取品牌的lb_mark值
    public String getMark(String posturl) {
        // Returns everything after the first "/?lb=" marker: for ".../shop/?lb=ab12", begin_index
        // points at the "/", adding 5 skips the five marker characters, and the result is "ab12".
        int begin_index = posturl.indexOf("/?lb=");
        System.out.println("" + begin_index);
        int end_index = posturl.length();
        return posturl.substring(begin_index + 5, end_index);
    }

    /**
     * Asks the stream endpoint for the RTMP address of the given mark and uid; an empty "rtmp"
     * value only shows a toast, otherwise BrandPlayerActivity opens with the mark, address, chat
     * URL and online count, and this page closes.
     */
    private void startPlayerActivity(final String lb_mark, String uid, final String chat_url) {
        AsyncHttpClient client = new AsyncHttpClient(); //创建异步请求的客户端对象
        String url = "https://api.live-stream.example/api/rtmp/stream/";
        RequestParams params = new RequestParams();
        params.put("mark", lb_mark);
        params.put("uid", uid);
        Log.i("mark---", lb_mark);
        Log.i("uid---", uid);
        Log.i("chat_url---", chat_url);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode----------share---------" + statusCode);
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    String videoPath = object.getString("rtmp");
                    Log.e("xie_share", videoPath);
                    if (videoPath.equals("")) {
                        Toast.makeText(AddGoodsActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(AddGoodsActivity.this, BrandPlayerActivity.class);
                        intent.putExtra("lb_mark", lb_mark);
                        intent.putExtra("videoPath", videoPath);
                        intent.putExtra("chat_url", chat_url);
                        // getInt throws JSONException if "online" is missing, which skips both
                        // startActivity and finish.
                        intent.putExtra("online", object.getInt("online"));
                        intent.putExtra("isCreateShop", true);
                        startActivity(intent);
                        Log.e("go_into_brandplayer", chat_url);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(AddGoodsActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 发布失败反馈
     */
    public void share_fail(int reason) {
        // Reports a failed publish with the stored userId (empty if absent), platform, app and OS
        // versions, device model, network type, the reason code, an empty url and type 2.
        final AsyncHttpClient client = new AsyncHttpClient(); //创建异步请求的客户端对象
        String url = api + "/api/record/fetch/fail/";
        String systemVersion = Build.VERSION.RELEASE;
        String system = "android";
        String version = NetWorkUtil.getVersionName(context);
        String deviceName = Build.MODEL;
        String net_status = NetWorkUtil.GetNetworkType(context);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", system);
        params.put("app_version", version);
        params.put("systemVersion", systemVersion);
        params.put("device", deviceName);
        params.put("net_status", net_status);
        params.put("reason", reason);
        params.put("url", "");
        params.put("type", 2);

        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", system);
        Log.i("app_version----", version + "");
        Log.i("system_version---", systemVersion);
        Log.i("device---", deviceName);
        Log.i("net_status---", net_status);
        Log.i("reason---", reason + "");
        Log.i("url---", "");

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String result = new String(bytes);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    // Only a body status of 200 is logged; other values pass silently, and parse
                    // errors only print a stack trace.
                    if (status == 200) {
                        Log.i("success", "200");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Object the page calls through window.client; calls arrive off the main thread, and
     * takePicture hands its work to handler on the main thread.
     */
    class JsOperation {
        Activity mActivity;
        public JsOperation(Activity a) {
            this.mActivity = a;
        }

        @JavascriptInterface
        public void takePicture() {
            Message message = new Message();
            message.what = 66;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void shareIntoRoom(String url, String lb_mark) {
            // Broadcasts "android.create_room_success", then finishes this activity.
            Intent intent = new Intent("android.create_room_success");
            context.sendBroadcast(intent);
            finish();
        }

        @JavascriptInterface
        public void postShare(String wx_title, String wx_description, String wx_imgUrl, String wx_link) {
            Log.d("shareAritcle", "shareAritcle");
            shareUrl = wx_link;
            Log.i("shareUrl", shareUrl);
            ShareText = wx_description;
            shareImageurl = wx_imgUrl.replace("https", "http");
            shareTitle = wx_title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            if (showShare) {
            } else {
                findViewById(R.id.view);
            }
        }
    }
    class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (LinkJudge.isOtherSite(posturl, url)) {
                LinkJudge.openOutside(AddGoodsActivity.this, url);
                // Returning true tells the WebView not to load the URL itself.
                return true;
            }
            // The base implementation returns false, so same-site links load in this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
