/*
 * Shows a chosen article inside a WebView next to a scrollable stack of twelve ad-template rows.
 * Picking a row animates the other rows away, hides the stack and loads the user's top and bottom
 * ads for that template. onCreate fills the view lists in init, then wires listeners and a
 * broadcast receiver, and unless userId is "0" reads the clipboard. A copied link is resolved
 * through the ad server, either by post id or by fetching the page content, into an index URL for
 * the WebView. Background threads return to the UI through the handler's message codes, and share
 * fields such as webUrl, fetchUrl, isFetch and the bottom/top ad ids.
 */
package com.dalvetor.weishangyi.NewArticleAds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.BottomAD;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.CarAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.CardAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.CouponAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.MarqueeAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.QRcodeAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.SlideUnlockAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.SpiritLevelAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.TalkDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.TonglantuAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.TopAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.TuwenAdDialog;
import com.dalvetor.weishangyi.NewArticleAds.AdsDialog.VoiceAdDialog;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.KSYEditAriticleActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.bean.ArticleBean;
import com.dalvetor.weishangyi.bean.PostBean;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.CookieHelper;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.ServerProxy;
import com.dalvetor.weishangyi.homepage.FetchArticleDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareJs.AdListWebJsOperation;
import com.dalvetor.weishangyi.util.AsyncUtil;
import com.dalvetor.weishangyi.util.FileUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tk.mediapicker.MediaPicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable row, edit button and control view is registered to this activity in
 * initListener, so onClick dispatches on the view id.
 */
public class AdsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the media picker result. onActivityResult uploads the picked file and hands
     * the resulting link to the page script.
     */
    public static final int KSYTAKEPHOTO = 4;

    /**
     * TO_GET_ARTICLE_ID and EDIT_ARTICLE are request codes for onActivityResult. The following
     * constants are Message.what codes for the handler, which also uses the literal codes 123, 345
     * and 1234.
     */
    private final int TO_GET_ARTICLE_ID = 1;
    private final int EDIT_ARTICLE = 2;
    private final int HANDLE_CODE_COPYURL = 241;
    private final int HANDLE_CODE_GETPOSTID = 240;
    private final int HANDLE_CODE_FETCH = 11111;
    private final int SHOW_LODING = 12;
    private final int HIDE_LODING = 13;
    private final int CLIP_SUCCESS = 14;
    private final int LIST_TO_UPDATE = 15;

    /**
     * Index in views of the row last chosen in chooseItem. It is forced to 1 when the top row is
     * chosen.
     */
    public static int selected_ad_type;
    /**
     * Y of the selected row before it is animated. showAdLayout moves the row back to this value.
     */
    private float currentY;
    /**
     * Template rows in fixed order: the top row, then rows one to eleven. A row's position here is
     * the ad type sent to loadUserAds.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Back, share, paste and other control views that only need the shared click listener.
     */
    private List<View> controlViews = new ArrayList<>();
    /**
     * upViews/upCurrentY and downViews/downCurrentY are parallel lists filled by moveOtherViews
     * with each moved row and its original Y. moveBackViews reads them and showAdLayout clears
     * them.
     */
    private List<View> upViews = new ArrayList<>();
    private List<View> downViews = new ArrayList<>();
    private List<Float> upCurrentY = new ArrayList<>();
    private List<Float> downCurrentY = new ArrayList<>();
    /**
     * Edit buttons in the same order as views, so indexOf on an edit button gives the index that
     * editAd expects.
     */
    private List<View> editViews = new ArrayList<>();
    /**
     * Full-screen rectangle passed to getLocalVisibleRect. That call writes the view's visible
     * part into it, so it only works as an output buffer.
     */
    private Rect rect;
    /**
     * Y of the top row before chooseItem moves it. moveBackViews restores it from this value.
     */
    private float topCurrentY;
    /**
     * top_ad_id comes from getTopAd and is sent in shareAction. post_id is set by getPostId. width
     * is the screen width in pixels.
     */
    private int top_ad_id, post_id, width;
    private View selectedView;
    private ImageView to_data_count, paste_id, share_ad, edit_article;
    private String webUrl, service_tel, filename, token;
    private ListView list;
    private Button top_ad_edit_id;

    private List<Map<String, Object>> listItem = new ArrayList<>();
    private ListViewAdapter listViewAdapter;
    /**
     * True from each loadUrl in initWebView until WVClient.onPageFinished. While it is true, the
     * share button only shows a toast.
     */
    private Boolean isloading = true;
    private Context context;
    private SharedPreferences sp;

    private ImageView show_images;
    private RelativeLayout real;
    private TextView tv_title, tv_descption;
    private ImageView img_code;

    private WebView webView;
    private ImageView top_ad, down, top_edit;
    private RelativeLayout eleven_rel_layout, one_rel_layout, two_rel_layout, three_rel_layout, four_rel_layout,
            five_rel_layout, six_rel_layout, seven_rel_layout;
    private RelativeLayout eight_rel_layout, nine_rel_layout, ten_rel_layout, top_rel_layout;
    private RelativeLayout front_layout, back_layout, article_layout, btn_back;

    private ImageView eleven_edit, one_edit, two_edit, three_edit, four_edit, five_edit, six_edit, seven_edit,
            eight_edit, nine_edit, ten_edit;
    private ScrollBottomScrollView ad_layout;
    private LinearLayout nav_view;
    /**
     * timeOut backs the share loading overlay. The HIDE_LODING handler case cancels it and sets it
     * to null.
     */
    private Timer timer, timeOut;
    /**
     * Per-fetch working state. dofetch clears all of these before each clipboard fetch.
     */
    private int uploadcount = 0;
    private List<String> urls = new ArrayList<>();
    private List<String> uploadImages = new ArrayList<>();
    private Bitmap downloadBitmap = null;
    /**
     * fetchContent holds the raw page text read by getEncode or getURLContent and is posted to the
     * fetch API. api is the base address for the server calls that use it.
     */
    private String base64IMG, fetchContent, src, api = "https://api.adsplatform-api.example", backupUrl;
    /**
     * isFetch is false while a clipboard fetch is running and true once it has finished or failed.
     * The fetch callback only reports a null response while it is false. isIntoNext is true while
     * the article view is shown after chooseItem.
     */
    private boolean isFetch, isIntoNext = false;
    /**
     * count is the number of images reported by the fetch API. LoadNumber caps it at 3.
     */
    private int page = 2, count, LoadNumber;
    private List<String> netList = new ArrayList<>();
    /**
     * The two flags gate the jump on reaching the bottom of ad_layout. The first bottom reach only
     * clears isFirstToBottom. A later one opens ArticleListActivity and clears isNotSkip, so later
     * reaches do nothing until the article-list result or the isSkip.finish broadcast resets both.
     */
    private Boolean isFirstToBottom = true;
    private Boolean isNotSkip = true;
    private Map<String, String> map;
    private SharedPreferences.Editor editor;
    /**
     * Result of the last LinkJudge.judge call. A URL is only loaded or edited when it returned
     * true.
     */
    private boolean urlFlags;
    private LinearLayout bot_ad_layout;
    private View footerLayout;
    private RefreshLayout mRefreshLayout;
    private ProgressBar progressBar;
    private TextView textMore;


    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here. Both the visible and the preload
        // WebView are released through the shared helper.
        super.onDestroy();
        unregisterReceiver(myBrocastReceiver);
        KSYCoreWebViewActivity.webviewDestroy(webView);
        KSYCoreWebViewActivity.webviewDestroy(pweb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init fills the view lists that initListener iterates, and the receiver
        // needs sp and editor, which are created first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_list);
        context = this;
        Intent intent = getIntent();
        initNet();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        service_tel = sp.getString("service_tel", "");

//        获取设备宽高
        Point p = new Point();
        // width and height set the top banner size, the rect used for visibility checks, and the
        // off-screen target Y in moveOtherViews.
        getWindowManager().getDefaultDisplay().getSize(p);
        width = p.x;
        height = p.y;
        rect = new Rect(0, 0, width, height);

        init();

        initListener();
        // Actions this activity reacts to in myBrocastReceiver: ad edit saved, top ad image
        // updated, skip finished, and paste requested.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.newAd.edit.done");
        intentFilter.addAction("android.new.ad.updateTop");
        intentFilter.addAction("android.newAd.isSkip.finish");
        intentFilter.addAction("android.new.ad.paste");
        registerReceiver(myBrocastReceiver, intentFilter);

        // The clipboard is read on start for any stored userId other than "0", including a missing
        // one, whose default "" also passes.
        if (!sp.getString("userId", "").equals("0")) {
            clipAction();
        }
        // -1 means the launching intent carried no "select" extra.
        int putSelect = intent.getIntExtra("select", -1);

        //isFirstToBottom处理滑动到底部跳转
        if (putSelect != -1) {
            // isFirstToBottom is still true at this point, so a "select" extra only clears it. The
            // first scroll to the bottom then opens the article list straight away.
            if (isFirstToBottom) {
                isFirstToBottom = false;
            } else {
                if (isNotSkip) {
                    Intent jump = new Intent(context, ArticleListActivity.class);
                    jump.putExtra("select", jump);
                    startActivityForResult(jump, TO_GET_ARTICLE_ID);
                    overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
                    isNotSkip = false;
                    editor.putBoolean("isSkip", true);
                    editor.commit();
                }
            }
        }
    }

    public void initNet() {
        netList.add("wx.partner-a.example");
        netList.add("yfb.partner-b.example");
        netList.add("mp.partner-c.example");
        netList.add("mp.partner-d.example");
        netList.add("m.partner-e.example");
        netList.add("m.partner-f.example");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("AAA", "onActivityResult: ads");
        // An edit result without a postadId just reloads the page. With one, the id segment after
        // "index/" is replaced by it, for example "…/index/123?vl=1" with postadId 456 becomes
        // "…/index/456?vl=1".
        if (requestCode == EDIT_ARTICLE) {
            if (data == null || TextUtils.isEmpty(data.getStringExtra("postadId"))) {
                Log.i("AAA", "onActivityResult: -----1");
                webView.reload();
            } else {
                Log.i("AAA", "onActivityResult: -----0");
                String postadId = data.getStringExtra("postadId");
                // The id ends at "?vl" or, if that is missing, at the end of the URL. The check
                // endindex > indx + 6 skips the replacement when the segment is empty.
                int indx = webUrl.indexOf("index/");
                int endindex = webUrl.indexOf("?vl");
                if (endindex == -1) {
                    endindex = webUrl.length();
                }
                if (indx != -1 && endindex > indx + 6) {
                    String sub = webUrl.substring(indx + 6, endindex);
                    // String.replace swaps every occurrence of the old id text in the URL, not
                    // only the one after "index/".
                    webUrl = webUrl.replace(sub, postadId);
                }
                webView.loadUrl(webUrl);
            }
        }
        switch (requestCode) {
            // The article list returned a URL. Resetting both gate flags lets the next bottom
            // scroll open the list again, and getLastAd restores the user's last bottom ad.
            case TO_GET_ARTICLE_ID:
                if (data != null) {
                    getLastAd();
                    isNotSkip = true;
                    isFirstToBottom = true;
                    webUrl = data.getStringExtra("url");
                    initWebView(webUrl);
                }
                break;
            // The picked file is uploaded off the UI thread because SyncHttpClient blocks until
            // the token request completes.
            case KSYTAKEPHOTO:
                Log.d("KSY", "最新的选取照片");
                MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
                    @Override
                    public void onComplete(final File source) {
                        Thread newThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = "https://api.adsplatform-api.example/api/create/token/";
                                final SyncHttpClient client = new SyncHttpClient();
                                RequestParams params = new RequestParams();
                                params.put("policy", "KSY_AUDIO");
                                params.put("origin", "CUSTOMER");
                                client.post(url, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        System.out.println("statusCode-------" + new String(responseBody));
                                        String data = new String(responseBody);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            Log.i("status---", String.valueOf(jsonObject.getInt("status")) + jsonObject.toString());
                                            // A status-200 token response supplies the upload
                                            // token ("info"), the storage key and the final public
                                            // URL ("url") for the uploaded file.
                                            if (jsonObject.getInt("status") == 200) {
                                                String token = jsonObject.getString("info");
                                                String key = jsonObject.getString("key");
                                                uploadedUrl = jsonObject.getString("url");
                                                UploadManager uploadManager = new UploadManager();
                                                uploadManager.put(source, key, token, new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                        Log.i("qiniu_key---", responseInfo + "");
                                                        // picurl is copied before uploadedUrl is cleared.
                                                        // Message 345 is sent 500 ms later, and the handler
                                                        // passes picurl to the page's acceptImg script. This
                                                        // happens whatever responseInfo reports.
                                                        picurl = uploadedUrl;
                                                        AdsListActivity.this.handler.sendEmptyMessageDelayed(345, 500);
                                                        uploadedUrl = "";
                                                    }
                                                }, null);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        error.printStackTrace();
                                        System.out.println("上传图片失败");
                                    }
                                });
                            }
                        });
                        newThread.start();
                    }

                    @Override
                    public void onComplete(List<File> sourceList) {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches: it returns from the article view to the template list
        // when one is open, and otherwise closes the activity. Other keys go to the default
        // handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isIntoNext) {
                backToAdList = true;
                showAdLayout();
                isIntoNext = false;
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void initWebView(String url) {
        webUrl = url;
        // A new "client" JavaScript bridge is attached on each call and built with the current
        // webUrl.
        webView.addJavascriptInterface(new AdListWebJsOperation(this, context, webView, webUrl), "client");
        webView.setWebViewClient(new WVClient());
        webView.setWebChromeClient(new WebChromeClient());
        String cookie = sp.getString("cookie", "");
        // The stored cookie is synced for this URL before loadUrl so the page request carries the
        // session.
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(context, url, cookie);
        webView.loadUrl(url);
        isloading = true;
    }

    public void init() {
        // webView shows the chosen article. pweb below is a second WebView that fetchContenst uses
        // to call the image-fetch endpoint for a new post.
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // On API 21 and later, mixed content is allowed so http resources load inside https pages.
        if (MyApplication.IS_ANDROID_21) {
            //允许http混合请求
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setSupportZoom(true);// 设置支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultFontSize(16);


        pweb = (WebView) findViewById(R.id.preloadweb);
        pweb.getSettings().setJavaScriptEnabled(true);
        pweb.requestFocus();
        pweb.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        pweb.getSettings().setSupportZoom(true);// 设置支持缩放
        pweb.getSettings().setBuiltInZoomControls(true);
        pweb.getSettings().setDomStorageEnabled(true);
        pweb.getSettings().setUseWideViewPort(true);

        front_layout = (RelativeLayout) findViewById(R.id.front_layout);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        to_data_count = (ImageView) findViewById(R.id.to_data_count);
        nav_view = (LinearLayout) findViewById(R.id.nav_view);
        nav_view.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        loading_layout.setOnClickListener(this);
        bot_ad_layout = (LinearLayout) findViewById(R.id.bot_ad_layout);
        top_ad_edit_id = (Button) findViewById(R.id.top_ad_edit_id);

        real = (RelativeLayout) findViewById(R.id.real);
        show_images = (ImageView) findViewById(R.id.show_images);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);


        top_ad = (ImageView) findViewById(R.id.top_ad);
        // The top banner is scaled to the full screen width at a 7:1 ratio, for example 1080 px
        // wide gives a height of 154 px.
        ViewGroup.LayoutParams params = top_ad.getLayoutParams();
        params.width = width;
        params.height = width / 7;
        top_ad.setLayoutParams(params);
        down = (ImageView) findViewById(R.id.down);
        top_edit = (ImageView) findViewById(R.id.top_edit);
        one_edit = (ImageView) findViewById(R.id.one_edit);
        two_edit = (ImageView) findViewById(R.id.two_edit);
        three_edit = (ImageView) findViewById(R.id.three_edit);
        four_edit = (ImageView) findViewById(R.id.four_edit);
        five_edit = (ImageView) findViewById(R.id.five_edit);
        six_edit = (ImageView) findViewById(R.id.six_edit);
        seven_edit = (ImageView) findViewById(R.id.seven_edit);
        eight_edit = (ImageView) findViewById(R.id.eight_edit);
        nine_edit = (ImageView) findViewById(R.id.nine_edit);
        ten_edit = (ImageView) findViewById(R.id.ten_edit);
        eleven_edit = (ImageView) findViewById(R.id.eleven_edit);
        top_rel_layout = (RelativeLayout) findViewById(R.id.top_rel_layout);
        one_rel_layout = (RelativeLayout) findViewById(R.id.one_rel_layout);
        two_rel_layout = (RelativeLayout) findViewById(R.id.two_rel_layout);
        three_rel_layout = (RelativeLayout) findViewById(R.id.three_rel_layout);
        four_rel_layout = (RelativeLayout) findViewById(R.id.four_rel_layout);
        five_rel_layout = (RelativeLayout) findViewById(R.id.five_rel_layout);
        six_rel_layout = (RelativeLayout) findViewById(R.id.six_rel_layout);
        seven_rel_layout = (RelativeLayout) findViewById(R.id.seven_rel_layout);
        eight_rel_layout = (RelativeLayout) findViewById(R.id.eight_rel_layout);
        nine_rel_layout = (RelativeLayout) findViewById(R.id.nine_rel_layout);
        ten_rel_layout = (RelativeLayout) findViewById(R.id.ten_rel_layout);
        eleven_rel_layout = (RelativeLayout) findViewById(R.id.eleven_rel_layout);
        article_layout = (RelativeLayout) findViewById(R.id.article_layout);
        ad_layout = (ScrollBottomScrollView) findViewById(R.id.ad_layout);
        ad_layout.setScrollBottomListener(new ScrollBottomScrollView.ScrollBottomListener() {
            @Override
            public void scrollBottom() {
                if (isFirstToBottom) {
                    isFirstToBottom = false;
                } else {
                    if (isNotSkip) {
                        Intent intent = new Intent(context, ArticleListActivity.class);
                        startActivityForResult(intent, TO_GET_ARTICLE_ID);
                        overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
                        isNotSkip = false; // 每切换一次webview这里要做一次重置
                        // "isSkip" true records that the article list was opened by scrolling. The
                        // to_data_count button stores false for the same screen.
                        editor.putBoolean("isSkip", true);
                        editor.commit();
                    }
                }
            }
        });
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        paste_id = (ImageView) findViewById(R.id.paste_id);
        share_ad = (ImageView) findViewById(R.id.share_ad);
        edit_article = (ImageView) findViewById(R.id.edit_article);
        new_ad_light = (ImageView) findViewById(R.id.new_ad_light);
        // The order of these rows is the ad-type index used by chooseItem, showArticle and
        // moveOtherViews. editViews below must keep the same order.
        Collections.addAll(views, top_rel_layout, one_rel_layout, two_rel_layout, three_rel_layout, four_rel_layout,
                five_rel_layout, six_rel_layout, seven_rel_layout, eight_rel_layout, nine_rel_layout, ten_rel_layout,
                eleven_rel_layout);
        Collections.addAll(controlViews, down, top_ad, btn_back, to_data_count, paste_id, share_ad, edit_article, top_ad_edit_id);
        Collections.addAll(editViews, top_edit, one_edit, two_edit, three_edit, four_edit, five_edit, six_edit,
                seven_edit, eight_edit, nine_edit, ten_edit, eleven_edit);
    }

    public void showLoading() {
        // Going through the handler lets background threads call showLoading and hideLoading,
        // because the view change runs in handleMessage.
        handler.sendEmptyMessage(SHOW_LODING);
    }

    public void hideLoading() {
        handler.sendEmptyMessage(HIDE_LODING);
    }

    public void toastUtil(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void initListener() {
        for (View view : views) {
            view.setOnClickListener(this);
        }
        for (View view : controlViews) {
            view.setOnClickListener(this);
        }
        for (View view : editViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Same behaviour as the back key: return to the template list if an article view
                // is open, otherwise finish.
                if (isIntoNext) {
                    backToAdList = true;
                    showAdLayout();
                    isIntoNext = false;
                } else
                    finish();
                break;
            case R.id.to_data_count:
                Intent intent = new Intent(AdsListActivity.this, ArticleListActivity.class);
                startActivityForResult(intent, TO_GET_ARTICLE_ID);
                editor.putBoolean("isSkip", false);
                editor.commit();
                break;
            case R.id.paste_id:
                new PasteDialog(context).show();
                break;
            case R.id.edit_article:
                // Editing needs the "article_edit" permission flag; without it a PayDialog is
                // shown. The edit URL replaces every "index" in webUrl with "post/edit" and is
                // only opened if LinkJudge accepts it.
                if (sp.getInt("article_edit", 0) == 1) {
                    Intent i = new Intent(AdsListActivity.this, KSYEditAriticleActivity.class);
                    String editUrl = webUrl.replace("index", "post/edit");
                    urlFlags = LinkJudge.judge(editUrl);
                    if (urlFlags) {
                        i.putExtra("posturl", editUrl);
                        startActivityForResult(i, EDIT_ARTICLE);
                    }
                } else {
                    new PayDialog(context).show();
                }
                break;
            case R.id.share_ad:
                // Sharing waits for the page to finish loading. It shows the loading overlay, and
                // a 100000 ms (100 s) timer hides it again with a toast unless HIDE_LODING cancels
                // the timer first.
                if (!isloading) {
                    loading_layout.setVisibility(RelativeLayout.VISIBLE);
                    timeOut = new Timer();
                    timeOut.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading_layout.setVisibility(RelativeLayout.GONE);
                                    Toast.makeText(AdsListActivity.this, "链接超时 请重试", Toast.LENGTH_SHORT).show();
                                }
                            });


                        }
                    }, 100000);
                    shareAction();
                } else {
                    Toast.makeText(this, "请等待页面加载完毕", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.top_ad_edit_id:
                // Logged-in users with "top_ad_edit" open the top-ad editor. Members without it
                // get a locked toast and others get the pay dialog. Logged-out users are sent to
                // login and this activity finishes.
                if (MainActivity.isLogin) {
                    if (sp.getInt("top_ad_edit", 0) == 1) {
                        startActivity(new Intent(context, TopAdDialog.class));
                    } else if (sp.getInt("is_member", 0) == 1) {
                        Toast.makeText(this, "已被企业主锁定", Toast.LENGTH_SHORT).show();
                    } else {
                        new PayDialog(context).show();
                    }
                } else {
                    Intent login = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    login.putExtras(bundle);
                    startActivityForResult(login, 0);
                    finish();
                }
                break;
            case R.id.down:
                // Returns from the article view to the template list with the reverse animation.
                isIntoNext = false;
                backToAdList = true;
                showAdLayout();
                break;
            case R.id.top_edit:
            case R.id.one_edit:
            case R.id.two_edit:
            case R.id.three_edit:
            case R.id.four_edit:
            case R.id.five_edit:
            case R.id.six_edit:
            case R.id.seven_edit:
            case R.id.eight_edit:
            case R.id.nine_edit:
            case R.id.ten_edit:
            case R.id.eleven_edit:
                // Edit buttons map to ad types through their position in editViews, which matches
                // views, so index 0 is the top row and 11 the last row.
                int index = editViews.indexOf(v);
                if (MainActivity.isLogin) {
                    // Clearing this flag makes the edit.done broadcast re-select the row that
                    // matches the saved ad type.
                    editor.putBoolean("click_bot_edit_button", false);
                    editor.commit();
                    editAd(index);
                } else {
                    Intent login = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    login.putExtras(bundle);
                    startActivityForResult(login, 0);
                    finish();
                }
                break;
            case R.id.top_rel_layout:
                // Type 2 leaves the top row in place, while type 1 also slides the chosen row down
                // to the bottom ad area. See chooseItem.
                chooseItem(v, 2);
                break;
            case R.id.one_rel_layout:
            case R.id.two_rel_layout:
            case R.id.three_rel_layout:
            case R.id.four_rel_layout:
            case R.id.five_rel_layout:
            case R.id.six_rel_layout:
            case R.id.seven_rel_layout:
            case R.id.eight_rel_layout:
            case R.id.nine_rel_layout:
            case R.id.ten_rel_layout:
            case R.id.eleven_rel_layout:
                chooseItem(v, 1);
                break;
            default:
                break;
        }
    }

    public void showArticle(int type, View v) {
        // Swaps to the article layer and hides the template stack. The top ad is then fetched, and
        // the bottom ad for the chosen row's index is loaded, or index 1 when the top row was
        // chosen.
        front_layout.setVisibility(View.GONE);
        back_layout.setVisibility(View.VISIBLE);
        ad_layout.setVisibility(View.GONE);
        // The toast is skipped when webUrl is null or contains the one fixed index path checked
        // here.
        if (webUrl != null && !webUrl.contains("/index/2384")) {
            Toast.makeText(this, "广告成功植入文章中，请编辑广告模板或发布广告", Toast.LENGTH_SHORT).show();
        }
        getTopAd();
        if (type == 1) {
            loadUserAds(views.indexOf(v) + "");
        } else {
            loadUserAds("" + 1);
        }
    }

    public void setChooseItem(String type) {
        // Maps an ad-type string "1" to "11" to its row and selects it as a normal (type 1)
        // choice. Any other value, including "0", does nothing.
        switch (type) {
            case "1":
                chooseItem(one_rel_layout, 1);
                break;
            case "2":
                chooseItem(two_rel_layout, 1);
                break;
            case "3":
                chooseItem(three_rel_layout, 1);
                break;
            case "4":
                chooseItem(four_rel_layout, 1);
                break;
            case "5":
                chooseItem(five_rel_layout, 1);
                break;
            case "6":
                chooseItem(six_rel_layout, 1);
                break;
            case "7":
                chooseItem(seven_rel_layout, 1);
                break;
            case "8":
                chooseItem(eight_rel_layout, 1);
                break;
            case "9":
                chooseItem(nine_rel_layout, 1);
                break;
            case "10":
                chooseItem(ten_rel_layout, 1);
                break;
            case "11":
                chooseItem(eleven_rel_layout, 1);
                break;
        }
    }

    public void chooseItem(final View v, final int type) {
        // Touches on the stack are blocked while the animation runs, and startScrollview in
        // showAdLayout restores them. The chosen row's index, starting Y and the top row's Y are
        // recorded first because the animators built below capture current positions.
        if (MainActivity.isLogin) {
            isIntoNext = true;
            stopScrollview();
            selected_ad_type = views.indexOf(v);
            new_ad_light.setVisibility(View.GONE);
            topCurrentY = top_rel_layout.getY();
            selectedView = v;
            // Row Y values are measured inside the scroll content, so screen targets add the
            // scroll offset. For example, scrolled 300 px with bot_ad_layout at 1500 gives a
            // target Y of 1800.
            scrollY = ad_layout.getScrollY();
            AnimatorSet allAnimatorSet = new AnimatorSet();
            currentY = v.getY();
            Animator moveOtherViews = moveOtherViews(v, scrollY);
            // The steps run in order: other rows leave, the chosen row slides to the bottom-ad
            // position, then the whole stack fades out over 300 ms. The top row skips the slide.
            if (type == 1)
                allAnimatorSet.playSequentially(moveOtherViews, moveToY(v,
                        bot_ad_layout.getY() + scrollY),
                        toAlpha(ad_layout, 0, 300));
            else {
                selected_ad_type = 1;
                allAnimatorSet.playSequentially(moveOtherViews, toAlpha(ad_layout, 0, 300));
            }
            allAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // showArticle runs only after the whole sequence has ended, so the layer swap
                    // does not cut the animation short.
                    showArticle(type, v);
                }
            });
            allAnimatorSet.start();
        } else {
            Intent login = new Intent(context, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            login.putExtras(bundle);
            startActivityForResult(login, 0);
            finish();
        }
    }

    public void pasteArticle() {
        // Requires the "can_paste_link" flag. isTouchPaste_id marks the paste as user-started, so
        // a later failure shows FetchArticleDialog. The clipboard is read through the
        // HANDLE_CODE_COPYURL message.
        if (sp.getInt("can_paste_link", 0) == 1) { // 判断是否VIP成员 不是则引导开通
            isTouchPaste_id = true;
            Message message = new Message();
            message.what = HANDLE_CODE_COPYURL;
            handler.sendMessage(message);
        } else {
            new PayDialog(context).show();
        }
    }

    public void pasteFail() {
        hideLoading();
        // The fetch-help dialog is only shown for pastes the user started, not for the automatic
        // clipboard read in onCreate. webUrl is cleared so getTopAd falls back to backupUrl.
        if (isTouchPaste_id) {
            FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
            dialog.show();
        }
        webUrl = "";
    }

    public void pasteSuccess(String url) {
        // Loads the resolved article, switches to the article layer through CLIP_SUCCESS, and asks
        // for the user's last ad, whose reply selects the matching template row.
        hideLoading();
        webUrl = url;
        initWebView(webUrl);
        handler.sendEmptyMessage(CLIP_SUCCESS);
        getLastAd();
    }

    public void clipAction() {
        // The clipboard text is reduced to its last http link, then tried in this order: a post
        // link is resolved to an id by getPostId, an index link is shown directly, any other text
        // of 3 or more characters is fetched by dofetch, and anything else fails.
        isFetch = false;
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            mClipboard.getPrimaryClip();
            if (mClipboard.hasPrimaryClip()) {
                ClipData clipData = mClipboard.getPrimaryClip();
                clipData.getItemCount();
                // Only the first clip item is used, coerced to text.
                fetchUrl = clipData.getItemAt(0).coerceToText(context).toString();
                fetchUrl = getRightPasteUrl(fetchUrl);
                System.out.println("Dsds:" + fetchUrl);
                if (fetchUrl.contains("m.adsplatform.example/post")) {
                    showLoading();
                    toastUtil("正在抓取您的文章链接");
                    getPostId();
                } else if (isAdsIndexUrl(fetchUrl)) {
                    webUrl = fetchUrl;
                    // The index-URL case loads through handler message 123 500 ms later instead of
                    // calling pasteSuccess directly.
                    handler.sendEmptyMessageDelayed(123, 500);
                    isFetch = true;
                } else if (fetchUrl != null && fetchUrl.length() >= 3) {
                    dofetch();
                } else {
                    isFetch = true;
                    pasteFail();
                    toastUtil("请选择广告模板即可在任意文章内植入你的广告");
                }
            } else {
                isFetch = false; // 判断不存在复制链接 不进行抓取链接操作
                pasteFail();
                toastUtil("请选择广告模板即可在任意文章内植入你的广告");
                isFetch = true;
            }
        } else {
            // Before API 12 the legacy text clipboard is used. Its index-link case calls
            // pasteSuccess at once rather than through message 123.
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(
                    Context.CLIPBOARD_SERVICE);
            fetchUrl = c.getText() == null ? null : getRightPasteUrl(c.getText().toString());
            if (c.getText() == null) {
                pasteFail();
                toastUtil("请选择广告模板即可在任意文章内植入你的广告");
                isFetch = true;
            } else if (c.getText().toString().contains("m.adsplatform.example/post")) {
                showLoading();
                toastUtil("正在抓取您的文章链接");
                getPostId();
            } else if (c.getText().toString().contains("m.adsplatform.example/index") && isAdsIndexUrl(fetchUrl)) {
                webUrl = fetchUrl;
                pasteSuccess(webUrl);
                isFetch = true;
            } else if (fetchUrl != null && fetchUrl.length() >= 3) {
                dofetch();
            } else {
                isFetch = true;
                pasteFail();
                toastUtil("请选择广告模板即可在任意文章内植入你的广告");
            }
        }
    }

    private boolean isAdsIndexUrl(String url) {
        // The substring test is only a cheap pre-check. The real decision is that the parsed
        // scheme is http or https and the host is exactly the ad domain or a subdomain of it,
        // compared case-insensitively. A URL that only mentions the domain in its path or query
        // fails.
        if (url == null || !url.contains("m.adsplatform.example/index")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        host = host.toLowerCase();
        return (scheme.equals("http") || scheme.equals("https"))
                && (host.equals("m.adsplatform.example") || host.endsWith(".m.adsplatform.example"));
    }

    // 取复制内容中最后一个以http开头的链接
    public String getRightPasteUrl(String oldUrl) {
        String url = "";
        if (oldUrl.contains("http")) {
            // 链接里面的http不算
            Matcher m = Pattern.compile("http[\\x21-\\x7e]*").matcher(oldUrl);
            int start = 0;
            // The loop keeps the start of the last match. For "text http-A more http-B" the result
            // begins at the second "http", and any text after that link is kept as well.
            while (m.find()) {
                start = m.start();
            }
            url = oldUrl.substring(start);
        }
        return url;
    }

    private void getPostId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread because the HTTP call blocks. fetchUrl is
                    // URL-encoded as UTF-8 so its own query characters survive as one parameter.
                    String uriAPI = api + "/api/post/id/?url=" + URLEncoder.encode(fetchUrl, "UTF-8");
                    HttpGet httpRequest = new HttpGet(uriAPI);
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        Gson gson = new Gson();
                        PostBean postBean = gson.fromJson(strResult, PostBean.class);
                        // The post id comes from the Gson-parsed "msg" field. The
                        // HANDLE_CODE_GETPOSTID handler turns it into the index URL on the UI
                        // thread.
                        post_id = postBean.getMsg();
                        Message message = new Message();
                        message.what = HANDLE_CODE_GETPOSTID;
                        handler.sendMessage(message);
                    } else {
                        // Any non-200 status ends the paste as a failure on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isFetch = true;
                                pasteFail();
                                toastUtil("抓取失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, including a parse failure, clears webUrl and reports failure
                    // on the UI thread.
                    webUrl = "";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pasteFail();
                            toastUtil("抓取失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void dofetch() {
        // Resets all per-fetch state, then reads the page on a worker thread. Only an IOException
        // from that read is reported here. Server-side failures are reported in fetchContenst.
        Log.i(TAG, "dofetch: ");
        showLoading();
        isFetch = false;
        base64IMG = "";
        src = "";
        post_id = 0;
        uploadcount = 0;
        urls.clear();
        uploadImages.clear();
        downloadBitmap = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getURLContent(fetchUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil("抓取失败");
                            pasteFail();
                            isFetch = true;
                        }
                    });
                }
            }
        }).start();
    }

    private void getURLContent(String url_string) throws IOException {
        // getEncode reads the page once and stores it in fetchContent. Only when the detected
        // charset is not UTF-8 is the page read again with that charset, replacing fetchContent.
        URL url = new URL(url_string);
        URLConnection urlConn = url.openConnection();

        // Trim and upper-case make declared values such as " utf-8" compare equal. A charset name
        // the platform does not support throws UnsupportedEncodingException, an IOException, which
        // dofetch reports as a failed fetch.
        String str_code = getEncode(url_string).trim().toUpperCase();
        if (!str_code.equals("UTF-8")) {
            BufferedReader reader1 = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), str_code));
            StringBuilder sb = new StringBuilder();
            String s = "";
            try {
                while ((s = reader1.readLine()) != null) {
                    sb.append(s);
                }
            } finally {
                reader1.close();
            }
            // Lines are appended without separators, so the content sent to the server has no line
            // breaks.
            fetchContent = sb.toString();
        }
        fetchContenst();
    }

    private void fetchContenst() {
        // Posts the source URL, the fetched page text and the stored userId to the fetch API, then
        // handles the JSON reply in the callback.
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                List<NameValuePair> params = new ArrayList<>();
                String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
                params.add(new BasicNameValuePair("url", fetchUrl));
                params.add(new BasicNameValuePair("content", fetchContent));
                params.add(new BasicNameValuePair("user_id", userId));
                return ServerProxy.invokes(api + "/api/url/fetch/", params);
            }
        }, new AsyncUtil.Callback<String>() {
            @Override
            public void onCallback(String json) {
                // A null reply counts as a failure only while this fetch is still marked running,
                // which avoids reporting twice.
                if (json == null) {
                    if (!isFetch) {
                        toastUtil("抓取失败");
                        pasteFail();
                        isFetch = true;
                    }
                } else {
                    try {
                        final Gson gson = new Gson();
                        ArticleBean articleBean = gson.fromJson(new String(json), ArticleBean.class);
                        ArticleBean.Article article = articleBean.article;
                        // This local String shadows the int field post_id, which keeps the 0 set
                        // in dofetch. The URLs below use the string from the reply.
                        String post_id = article.post_id;
                        count = article.count;
                        List<ArticleBean.Article.UrlsBean> urls = article.urls;
                        final List<Map> list = new ArrayList<>();
                        // Each reply entry contributes its token, filename and original image URL
                        // to a map in list, in reply order.
                        for (int k = 0; k < urls.size(); k++) {
                            map = new HashMap<>();
                            String d_url = urls.get(k).d_url;
                            String o_url = urls.get(k).o_url;
                            String r_url = urls.get(k).r_url;
                            filename = urls.get(k).filename;
                            token = urls.get(k).token;
                            map.put("token", token);
                            map.put("filename", filename);
                            map.put("o_url", o_url);
                            list.add(k, map);
                        }
                        // LoadNumber is count capped at 3, for example 5 images give 3 and 2
                        // images give 2.
                        if (count > 3) {
                            LoadNumber = 3;
                        } else {
                            LoadNumber = count;
                        }
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int g = 0; g < LoadNumber; g++) {
                                    Map map = list.get(g);
                                    String o_url = (String) map.get("o_url");
                                    final String filename = (String) map.get("filename");
                                    final String token = (String) map.get("token");
                                    final Bitmap bitmap = showImage.loadBitmap(o_url, false, false, 0);
                                    final String filenames = filename + g;
                                    try {
                                        FileUtils.savaBitmap(filenames, bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    AsyncHttpClient client = new AsyncHttpClient();
                                    client.post("https://api.imagetoken.example/api/qiniu/token/", new RequestParams(),
                                            new AsyncHttpResponseHandler() {

                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    UploadManager uploadManager = new UploadManager();
                                                    uploadManager.put(filenames, filename, token, new UpCompletionHandler() {
                                                        @Override
                                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                            File file = new File(FileUtils.getStorageDirectory() +
                                                                    File.separator
                                                                    + filenames);
                                                            file.delete();
                                                        }
                                                    }, null);
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                    throwable.printStackTrace();
                                                    hideLoading();
                                                    webUrl = "";
                                                }
                                            });
                                }
                            }
                        });
                        // The hidden pweb calls the image-fetch endpoint for the new post. The
                        // shown article uses hidead=1, unlike the post-id path, which only adds
                        // vl=1.
                        pweb.loadUrl(api + "/api/post/image/fetch/?post_id=" + post_id);
                        webUrl = "https://h5.m.adsplatform.example/index/" + post_id + "?vl=1&hidead=1";
                        pasteSuccess(webUrl);
                        isFetch = true;
                    } catch (Exception e) {
                        toastUtil("您复制的文章链接未能植入广告，请更改文章重新复制链接");
                        pasteFail();
                        isFetch = true;
                    }
                }
            }
        });
    }

    private String getEncode(String url_string) throws IOException {
        // Returns the charset the page declares, or "UTF-8" if none is found. The page is read
        // with the platform default charset, which is enough to find ASCII declarations.
        String encode = "UTF-8";
        URL url = new URL(url_string);
        URLConnection urlConn = url.openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String s = "";
        try {
            while ((s = reader.readLine()) != null) {
                sb.append(s);
            }
        } finally {
            reader.close();
        }
        // Because lines are joined without separators, a declaration split across lines still
        // matches the patterns below.
        String inStr = sb.toString();
        fetchContent = inStr;
        // Checks an XML declaration's encoding, then a meta http-equiv Content-Type charset, then
        // an HTML5 meta charset. The first one found wins, for example <meta charset="gbk"> gives
        // "gbk".
        Pattern p2 = Pattern.compile("xml.*?encoding=\"(.*?)\"");
        Matcher m2 = p2.matcher(inStr);
        if (m2.find()) {
            encode = m2.group(1);
        } else {
            Pattern p = Pattern.compile("meta http-equiv=\"Content-Type\" content=\".*?charset=(.*?)\"");
            Matcher m = p.matcher(inStr);
            if (m.find()) {
                encode = m.group(1);
            } else {
                Pattern p1 = Pattern.compile("meta charset=\"(.*?)\"");
                Matcher m1 = p1.matcher(inStr);
                if (m1.find()) {
                    encode = m1.group(1);
                }
            }
        }
        return encode;
    }

    private BroadcastReceiver myBrocastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A saved bottom-ad edit sends its id and type as strings, which are parsed into the
            // fields shareAction uses. The bottom ad is then reloaded for that type.
            if (action.equals("android.newAd.edit.done")) {
                bottom_ad_id = Integer.parseInt(intent.getStringExtra("ad_id"));
                bottom_ad_type = Integer.parseInt(intent.getStringExtra("ad_type"));
                toastUtil("保存成功，点击“发布广告”，即可看到你的广告植入成功了");
//点击底部广告编辑按钮进入编辑页面保存时，不再切换选中的广告模板
                if (!sp.getBoolean("click_bot_edit_button", false))
                    setChooseItem(intent.getStringExtra("ad_type"));
                loadUserAds(bottom_ad_type + "");
            } else if (action.equals("android.new.ad.updateTop")) {
                showImage.show(intent.getStringExtra("img"), top_ad, false, true, R.drawable.kongbai);
            } else if (action.equals("android.newAd.isSkip.finish")) {
                ad_layout.smoothScrollTo(0, 0);
                isFirstToBottom = true;
                isNotSkip = true;
            } else if (intent.getAction().equals("android.new.ad.paste")) {
                pasteArticle();
            }
        }
    };

    private void showAdLayout() {
        // The stack is made visible before the fade-in so the alpha animation can be seen. The
        // steps run in order: fade in over 300 ms, return the chosen row to currentY, then return
        // the other rows.
        ad_layout.setVisibility(View.VISIBLE);
        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.playSequentially(toAlpha(ad_layout, 1, 300), moveToY(selectedView, currentY),
                moveBackViews());
        allAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Scrolling and the template layer are only restored after the animation has
                // finished.
                startScrollview();
                front_layout.setVisibility(View.VISIBLE);
                back_layout.setVisibility(View.GONE);
                new_ad_light.setVisibility(View.VISIBLE);
            }
        });
        allAnimator.start();
        // Clearing right after start is fine because moveBackViews has already copied the recorded
        // Y values into its animators when the sequence was built.
        upViews.clear();
        downViews.clear();
        upCurrentY.clear();
        downCurrentY.clear();
    }

    private Animator moveOtherViews(View v, int scrollY) {
        // Walks outward from the chosen row one step at a time in both directions until both ends
        // are passed. For index 5 of 12 rows, i runs from 1 to 7 and the loop stops at i = 7, when
        // 12 > 11 and -2 < 0.
        int index = views.indexOf(v);
        List<Animator> upAnimators = new ArrayList<>();
        List<Animator> downAnimators = new ArrayList<>();
        boolean outOfCeil = false;
        boolean outOfFloor = false;
        for (int i = 1; ; i++) {
            outOfCeil = (index + i > views.size() - 1);
            outOfFloor = (index - i < 0);
            if (!outOfCeil) {
                View view = views.get(index + i);
                // Only rows below that are at least partly visible are moved, to height + scrollY,
                // just under the visible screen. Their original Y is recorded for moveBackViews.
                if (view.getLocalVisibleRect(rect)) {
                    downViews.add(view);
                    downCurrentY.add(view.getY());
                    downAnimators.add(moveToY(view, height + scrollY));
                }
            }
            if (!outOfFloor) {
                View view = views.get(index - i);
                // The top row (index 0) always moves to the top banner's Y, visible or not, and is
                // not recorded. moveBackViews restores it from topCurrentY.
                if (index - i == 0) {
                    upAnimators.add(moveToY(view, top_ad.getY() + scrollY));
                } else {
                    if (view.getLocalVisibleRect(rect)) {
                        upViews.add(view);
                        upCurrentY.add(view.getY());
                        // Visible rows above move to scrollY minus their own height, which puts
                        // their bottom edge at the top of the visible screen.
                        upAnimators.add(moveToY(view, scrollY - view.getHeight()));
                    }
                }
            }
            if (outOfCeil && outOfFloor) {
                break;
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(upAnimators);
        animatorSet.playSequentially(downAnimators);
        return animatorSet;
    }

    private Animator moveBackViews() {
        List<Animator> upAnimators = new ArrayList<>();
        List<Animator> downAnimators = new ArrayList<>();
        // Returns the top row and every recorded row to its saved Y. The result is only meaningful
        // after a moveOtherViews call has filled the recorded lists.
        upAnimators.add(moveToY(top_rel_layout, topCurrentY));
        for (int i = 0; i < upViews.size(); i++) {
            downAnimators.add(moveToY(upViews.get(i), upCurrentY.get(i)));
        }
        for (int i = 0; i < downViews.size(); i++) {
            upAnimators.add(moveToY(downViews.get(i), downCurrentY.get(i)));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(upAnimators);
        animatorSet.playSequentially(downAnimators);
        return animatorSet;
    }

    public Animator moveToY(View view, float endY) {
        // The start value is read when the animator is built, not when it plays, so an animator
        // built before earlier steps run still starts from the old position. Each move lasts 150
        // ms.
        float curY = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y", curY, endY);
        animator.setDuration(150);
        return animator;
    }

    public Animator moveToX(View view, float endX) {
        float curX = view.getX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "X", curX, endX);
        animator.setDuration(150);
        return animator;
    }

    private Animator toAlpha(View view, float endAlpha, int time) {
        // Animates the alpha property from its current value to endAlpha over time milliseconds.
        float curAlpha = view.getAlpha();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", curAlpha, endAlpha);
        animator.setDuration(time);
        return animator;
    }

    public void setImageInfo(String title, String descption, String imageUrl, String url) {
    }

    public void loadUserAds(String type) {
        // Fetches the user's bottom ad for a template type. A status-200 reply replaces
        // BottomAD.adData with one entry, stores the ad id and type used by shareAction, and
        // rebuilds the bottom ad view.
        String url = "https://api.adsplatform-api.example/api/new/ad/models/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("type", type);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        // Existing entries are cleared before the new one is added.
                        BottomAD.adData.clear();
                        JSONObject myjObject = new JSONObject(object.getString("data"));
                        AdsBean.Ads userAd = new AdsBean.Ads();
                        bottom_ad_id = myjObject.getInt("advertising_id");
                        bottom_ad_type = myjObject.getInt("advertising_type");
                        userAd.setTitle(myjObject.getString("title"));
                        userAd.setLink_to(myjObject.getString("link_to"));
                        userAd.setShow_image(myjObject.getString("show_image"));
                        userAd.setMobile(myjObject.getString("mobile"));
                        userAd.setName(myjObject.getString("name"));
                        userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject.getString("description"));
                        userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));
                        BottomAD.adData.add(userAd);
                        refreshBottomAD();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(AdsListActivity.this, "网络出了点问题", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ad type string from the last getLastAd reply. Handler case 1234 selects the matching row, or
     * row "1" when it is empty.
     */
    String lastAdType = "";

    private void getLastAd() {
        // Fetches the user's most recent ad, stores it as the bottom ad, and sends message 1234.
        // The handler then selects the matching row, which runs chooseItem and, after its
        // animation, showArticle and loadUserAds.
        String url = "https://api.adsplatform-api.example/api/last/ads/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String data = new String(responseBody);
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.getInt("status") == 200) {
                                // The "data" field holds the ad as a nested JSON string, so it is
                                // parsed a second time.
                                String msg = new String(object.getString("data"));
                                JSONObject myjObject = new JSONObject(msg);
                                AdsBean.Ads userAd = new AdsBean.Ads();
                                lastAdType = myjObject.getString("advertising_type");
                                bottom_ad_id = myjObject.getInt("advertising_id");
                                bottom_ad_type = myjObject.getInt("advertising_type");
                                userAd.setTitle(myjObject.getString("title"));
                                userAd.setLink_to(myjObject.getString("link_to"));
                                userAd.setShow_image(myjObject.getString("show_image"));
                                userAd.setMobile(myjObject.getString("mobile"));
                                userAd.setName(myjObject.getString("name"));
                                userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                                userAd.setAddress(myjObject.getString("address"));
                                userAd.setDescription(myjObject.getString("description"));
                                userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                                userAd.setAmount(myjObject.getString("amount"));
                                BottomAD.adData.add(userAd);
                                refreshBottomAD();
                                Message message = new Message();
                                message.what = 1234;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                    }
                });
    }

    public void getTopAd() {
        // Fetches the top banner. A status-200 reply sets backupUrl, using the returned "url" as
        // is when it contains "http" and otherwise prefixing the base page host, and also sets the
        // banner image, canEdit and top_ad_id.
        String url = "https://api.adsplatform-api.example/api/new/ad/top/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        backupUrl = object.getString("url").contains("http") ? object.getString("url") :
                                "https://h5.m.adsplatform.example" + object.getString("url");
                        String msg = object.getString("data");
                        JSONObject object2 = new JSONObject(msg);
                        canEdit = object2.getString("can_edit");
                        showImage.show(object2.getString("ad_img"), top_ad, false, true, R.drawable.kongbai);
                        top_ad_id = Integer.parseInt(object2.getString("ad_id"));
                    }
                    // Runs whatever the status is. When no article URL is set, for example after
                    // pasteFail cleared it, backupUrl is loaded instead.
                    isFetch = false;
                    if (TextUtils.isEmpty(webUrl))
                        initWebView(backupUrl);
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

    private void refreshBottomAD() {
        // A fresh BottomAD view replaces everything in the bottom ad container each time ad data
        // changes.
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout = (LinearLayout) findViewById(R.id.bot_ad_layout);
        layout.removeAllViews();
        layout.addView(bottomAD);
    }

    public void editAd(int index) {
        // Index 0 (top row) needs the "top_ad_edit" flag, otherwise a PayDialog is shown. Indexes
        // 1 to 11 each open their own template editor, and any other index does nothing.
        switch (index) {
            case 0:
                if (sp.getInt("top_ad_edit", 0) == 1) {
                    startActivity(new Intent(context, TopAdDialog.class));
                } else {
                    new PayDialog(context).show();
                }
                break;
            case 1:
                startActivity(new Intent(context, TuwenAdDialog.class));
                break;
            case 2:
                startActivity(new Intent(context, TonglantuAdDialog.class));
                break;
            case 3:
                startActivity(new Intent(context, CardAdDialog.class));
                break;
            case 4:
                startActivity(new Intent(context, QRcodeAdDialog.class));
                break;
            case 5:
                startActivity(new Intent(context, CouponAdDialog.class));
                break;
            case 6:
                startActivity(new Intent(context, MarqueeAdDialog.class));
                break;
            case 7:
                startActivity(new Intent(context, SlideUnlockAdDialog.class));
                break;
            case 8:
                startActivity(new Intent(context, CarAdDialog.class));
                break;
            case 9:
                startActivity(new Intent(context, SpiritLevelAdDialog.class));
                break;
            case 10:
                startActivity(new Intent(context, VoiceAdDialog.class));
                break;
            case 11:
                startActivity(new Intent(context, TalkDialog.class));
                break;
            default:
                break;
        }
    }

    final class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mailto, geo and tel links are passed to the system with ACTION_VIEW.
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                // Other links load in the same view only if LinkJudge accepts them and they differ
                // from webUrl. Returning true means the WebView never follows a link on its own.
                urlFlags = LinkJudge.judge(url);
                if (urlFlags) {
                    if (!url.equals(webUrl)) {
                        view.loadUrl(url);
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Marks the page as loaded, which enables the share button.
            isloading = false;
            super.onPageFinished(view, url);
        }
    }

    public void startScrollview() {
        // A touch listener that returns false lets ad_layout scroll normally again.
        ad_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void stopScrollview() {
        // Returning true consumes every touch, so the scroll view cannot move while rows are
        // animated.
        ad_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void shareAction() {
        // isShare is 1 only when the stored "isPay" flag is 1. The page's postShare script
        // receives the bottom ad id and type, the top ad id and this flag. Ids that were never
        // loaded are sent as 0.
        int isShare = 0;
        if (sp.getInt("isPay", 0) == 1) {
            isShare = 1;
        }
        webView.loadUrl("javascript:postShare(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + "," + isShare + ")");
        HttpUtil.sendClickCount(7);
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so every message
     * below runs on the UI thread. Worker threads and network callbacks use it to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_CODE_GETPOSTID:
                    // Index URL built from the resolved post id with vl=1.
                    webUrl = "https://h5.m.adsplatform.example/index/" + post_id + "?vl=1";
                    pasteSuccess(webUrl);
                    isFetch = true;
                    break;
                case HANDLE_CODE_FETCH:
                    timer.cancel();
                    break;
                case HANDLE_CODE_COPYURL:
                    isFetch = false;
                    // Reading the clipboard again on a user paste, with isFetch cleared so a null
                    // fetch reply is reported.
                    clipAction();
                    break;
                case SHOW_LODING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LODING:
                    loading_layout.setVisibility(View.GONE);
                    // Hiding the overlay also cancels the pending 100 s share timeout, so its
                    // toast does not appear later.
                    if (timeOut != null) {
                        timeOut.cancel();
                        timeOut = null;
                    }
                    break;
                case CLIP_SUCCESS:
                    front_layout.setVisibility(View.GONE);
                    back_layout.setVisibility(View.VISIBLE);
                    break;
                case 123:
                    pasteSuccess(webUrl);
                    break;
                // Hands the uploaded media URL to the page through its acceptImg script.
                case 345:
                    webView.loadUrl("javascript:acceptImg('" + picurl + "')");
                    break;
                case 1234:
                    // Selects the row for the last ad's type, or row "1" when none was returned.
                    if (!TextUtils.isEmpty(lastAdType))
                        setChooseItem(lastAdType);
                    else
                        setChooseItem("1");
                    break;
            }
        }
    };
    /**
     * uploadedUrl is the public URL from the upload-token reply. picurl keeps it for message 345
     * after uploadedUrl is cleared.
     */
    private String uploadedUrl;
    private String picurl;
    /**
     * Last clipboard link after getRightPasteUrl. It is read by getPostId, dofetch and
     * fetchContenst.
     */
    private String fetchUrl;
    /**
     * Indicator hidden while a template is chosen and shown again when the stack returns.
     */
    private ImageView new_ad_light;
    /**
     * Preload WebView configured in init. fetchContenst uses it to call the image-fetch endpoint.
     */
    private WebView pweb;
    /**
     * Overlay shown during paste fetching and sharing, through SHOW_LODING and HIDE_LODING or
     * directly in the share click.
     */
    private RelativeLayout loading_layout;
    private Boolean backToAdList = false;
    private String canEdit;
    /**
     * Ad id and type of the current bottom ad, set by loadUserAds, getLastAd and the edit.done
     * broadcast, and sent by shareAction.
     */
    private int bottom_ad_id, bottom_ad_type;
    /**
     * height is the screen height in pixels. scrollY is ad_layout's scroll offset saved when a row
     * is chosen.
     */
    private int height, scrollY;
    /**
     * True once the user has started a paste from the menu, so pasteFail shows the fetch-help
     * dialog.
     */
    private Boolean isTouchPaste_id = false;


}
