/*
 * Hosts a web page, whose address comes from the "posturl" intent extra, and links it to native
 * screens through a JsOperation bridge registered under the name "client". When the page calls
 * takePicture, the request goes through handler, which starts NewRecordVideoActivity. Upload
 * progress and results come back as broadcasts to mBroadcastReceiver, which passes them into the
 * page as javascript: calls to upLoading and acceptImg. init must run before initdata, because
 * initdata loads posturl, which init reads. The receiver registered in initdata is released in
 * onDestroy. The remaining methods send HTTP requests for share counts, share failures and
 * live-stream lookup.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import com.dalvetor.weifenshenduokai.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsActivity extends Activity {

    private Context context;

    private WebView webview_add;
    private RelativeLayout btn_back, top_add_goods;
    /**
     * Base address used only by share_fail; the other requests build full addresses inline.
     */
    private String shareImageurl, shareTitle, ShareText, shareUrl, api = "https://api.videoapp.example";
    private Boolean showShare;
    private Handler handler;
    private SharedPreferences preferences;
    /**
     * The page address loaded into the WebView, handed to the recorder, used by WVClient to decide
     * which links are off-site, and parsed by getMark.
     */
    private String posturl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);

        showShare = false;
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Order matters here: init reads posturl and binds webview_add, and initdata then
        // configures that view and loads that address.
        init();
        initdata();
        // Created on the main thread. JavascriptInterface methods run on a WebView background
        // thread, so takePicture posts message 0x42 here and the activity is started on the main
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0x42:
                        SharedPreferences.Editor editor = preferences.edit();
                        // Drops the "commitType" preference before the recorder opens, so the
                        // recorder does not see a value left from an earlier flow.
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
    //初始化控件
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
    //用于拍照视频上传
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.live.uploding":
                    Log.i("mBroadcastReceiver---", "mBroadcastReceiverloding");
                    String msg = "正在上传中";
                    // The message is a fixed string with no quote characters, so plain
                    // concatenation keeps the script valid.
                    webview_add.loadUrl("javascript:upLoading('" + msg + "')");
                    break;
                case "android.live.uploding.chatlog":
                    Log.i("Receiver---", "mBroadcastReceiverchatlog");
                    // Both "description" and "murl" must be present in the extras: if one is
                    // missing, get returns null and the toString call throws.
                    Object obj = intent.getExtras().get("description");
                    String base = obj.toString();
                    Object obj_murl = intent.getExtras().get("murl");
                    String url = obj_murl.toString();
                    Log.e("base---", base);
                    Log.e("url---", url);
                    // 参数转成JS字符串字面量，避免引号破坏脚本
                    webview_add.loadUrl("javascript:acceptImg(" + JSONObject.quote(base) + "," + JSONObject.quote(url) + ")");
                    Log.i("czxcz", "已经开始了");
                    Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };

    //初始化webview的相关配置，添加广播接收者监听进度条
    private void initdata() {
        // JavaScript must be on for the "client" bridge and for the javascript: URLs sent from the
        // receiver.
        webview_add.getSettings().setJavaScriptEnabled(true);
        webview_add.requestFocus();
        // Mixed-content mode is set only when MyApplication reports API 21 or later.
        if (MyApplication.IS_ANDROID_21) {
            webview_add.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //按照网页适应屏幕的大小
        webview_add.getSettings().setLoadWithOverviewMode(true);
        //支持缩放
        webview_add.getSettings().setSupportZoom(true);
        webview_add.getSettings().setBuiltInZoomControls(true);
        //DOM存储
        webview_add.getSettings().setDomStorageEnabled(true);
        //自适应屏幕
        webview_add.getSettings().setUseWideViewPort(true);
        //支持插件
        webview_add.getSettings().setPluginState(WebSettings.PluginState.ON);
        //字体大小
        webview_add.getSettings().setDefaultFontSize(16);
        //增加对js的支持。参数1为类对象，参数2为命名空间
        webview_add.addJavascriptInterface(new JsOperation(this), "client");
        webview_add.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.live.uploding");
        mIntentFilter.addAction("android.live.uploding.chatlog");
        // From Android 13 onward, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it. Older versions take no such flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mBroadcastReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mBroadcastReceiver, mIntentFilter);
        }
        // Loaded last, after the bridge, the client and the receiver are in place, so the page's
        // callbacks have somewhere to go.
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
        // Pairs with the registerReceiver call in initdata. context is this activity.
        context.unregisterReceiver(mBroadcastReceiver);
        KSYCoreWebViewActivity.webviewDestroy(webview_add);
    }
    //调用分享成功的接口
    public void share_count() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.liveapp.example/api/count/after/lb/";
        RequestParams params = new RequestParams();
        //截取url后面的一段字符串作为请求接口的参数传
        params.put("lb_mark", getMark(posturl));
        params.put("type", 4);

        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("status-----------------" + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }

        });
    }

    public String getMark(String url) {
        int beginindex = url.indexOf("/?lb=");
        System.out.println("" + beginindex);
        int endindex = url.length();
        return url.substring(beginindex + 5, endindex);
    }

    //根据lb_mark获取直播地址，进入直播间
    private void startPlayerActivity(final String lb_mark, final String uid, final String chat_url) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.liveapp.example/api/rtmp/stream/";
        RequestParams params = new RequestParams();
        params.put("mark", lb_mark);
        params.put("uid", uid);
        Log.i("mark---", lb_mark);
        Log.i("uid---", uid);
        Log.i("chat_url---", chat_url);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode----------share---------" + statusCode);
                String s = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String rtmpurl = jsonObject.getString("rtmp");
                    Log.e("xie_share", rtmpurl);
                    if (rtmpurl.equals("")) {
                        Toast.makeText(AddGoodsActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
                    } else {
                            Intent intent = new Intent(AddGoodsActivity.this, BrandPlayerActivity.class);
                            intent.putExtra("lb_mark", lb_mark);
                            intent.putExtra("videoPath", rtmpurl);
                            intent.putExtra("chat_url", chat_url);
                            intent.putExtra("online", jsonObject.getInt("online"));
                            intent.putExtra("isCreateShop", true);
                            startActivity(intent);
                            Log.e("go_into_brandplayer", chat_url);
                            // Finishing after startActivity removes this page from the back stack,
                            // so Back from the player skips it.
                            finish();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
                Toast.makeText(AddGoodsActivity.this, "请检查网络", Toast.LENGTH_LONG).show();

            }

        });
    }

    /**
     * Reports a share failure with type 2: the user id from default preferences (empty if unset),
     * device and network details, and reason.
     */
    public void share_fail(int reason) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
        String version = NetWorkUtil.getVersionName(context);
        RequestParams params = new RequestParams();
        SharedPreferences username = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", username.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", android.os.Build.VERSION.RELEASE);
        //手机型号
        params.put("device", android.os.Build.MODEL);
        //网络
        params.put("net_status", NetWorkUtil.GetNetworkType(context));
        params.put("reason", reason);
        params.put("url", "");
        //分享失败
        params.put("type", 2);
        Log.i("uid---", username.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", version + "");
        Log.i("system_version---", android.os.Build.VERSION.RELEASE);
        Log.i("device---", android.os.Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
        Log.i("reason---", reason + "");
        Log.i("url---", "");
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String res = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int status = jsonObject.getInt("status");
                    // Only status 200 is logged. Any other status is ignored without notice.
                    if (status == 200) {
                        Log.i("success", "200");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }

        });
    }
    //Javascript接口，与html交互
    class JsOperation {

        Activity mActivity;

        public JsOperation(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * 拍摄视频
         */
        @JavascriptInterface
        public void takePicture() {

            // Hands off to the main-thread handler instead of starting the activity on the bridge
            // thread.
            Message msg = new Message();
            msg.what = 0x42;
            handler.sendMessage(msg);

        }

        /**
         * 通知直播间创建成功并关闭页面
         */
        @JavascriptInterface
        public void shareIntoRoom(String url, String lb_mark) {

            // Announces room creation with the "android.create_room_success" broadcast and then
            // closes this page.
            Intent intent = new Intent("android.create_room_success");
            context.sendBroadcast(intent);
            finish();
        }

        /**
         * 网页传出的分享内容
         */
        @JavascriptInterface
        public void postShare(String wx_title, String wx_description,
                              String wx_imgUrl, String wx_link) {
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
            if (!showShare) {
                findViewById(R.id.view);

            }
        }
    }


    /**
     * Keeps same-site navigation inside this WebView and sends other links out through LinkJudge.
     */
    class WVClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
            if (LinkJudge.isOtherSite(posturl, url)) {
                LinkJudge.openOutside(AddGoodsActivity.this, url);
                return true;
            }
            // The default returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
