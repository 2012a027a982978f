/*
 * Shows twelve ad slots and places the one the user picks into an article shown in a WebView. The
 * article URL comes from the clipboard (clipAction), from ArticleListActivity results, or from the
 * top-ad reply as a fallback. Own-site links load directly or after a post-id lookup; other links
 * are downloaded, their charset detected, and posted to the server, which returns a post id and
 * image upload data. Picking a slot runs chooseItem's animation and then showArticle, which loads
 * the top and bottom ads; showAdLayout plays the reverse using positions chooseItem saved. Worker
 * threads hand view work back through handler messages or runOnUiThread, while webUrl, isFetch and
 * isloading are shared state that several of these paths read and overwrite.
 */
package com.dalvetor.weishangdaren.NewArticleAds;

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
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.BottomAD;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.CarAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.CardAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.CouponAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.MarqueeAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.QRcodeAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.SlideUnlockAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.SpiritLevelAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TalkDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TonglantuAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TopAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.TuwenAdDialog;
import com.dalvetor.weishangdaren.NewArticleAds.AdsDialog.VoiceAdDialog;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.activitys.KSYEditAriticleActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.bean.ArticleBean;
import com.dalvetor.weishangdaren.bean.PostBean;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.ServerProxy;
import com.dalvetor.weishangdaren.homepage.FetchArticleDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareJs.AdListWebJsOperation;
import com.dalvetor.weishangdaren.util.AsyncUtil;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tk.mediapicker.MediaPicker;
import com.tk.mediapicker.callback.Callback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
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
 * Implements View.OnClickListener itself, so the slot rows, edit icons and control buttons all go
 * through one onClick switch keyed by view id.
 */
public class AdsListActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private RelativeLayout front_layout, back_layout, loading_layout;
    private ImageView to_data_count, down, top_edit, one_edit, two_edit, three_edit, four_edit, five_edit,
            six_edit, seven_edit, eight_edit, nine_edit, ten_edit, eleven_edit, paste_id,
            share_ad, edit_article, show_images, img_code, new_ad_light;
    private LinearLayout nav_view, bot_ad_layout;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; TO_GET_ARTICLE_ID
     * returns a url extra and EDIT_ARTICLE may return a postadId extra.
     */
    private static final int TO_GET_ARTICLE_ID = 1;
    private static final int EDIT_ARTICLE = 2;
    /**
     * Handler message codes that let worker threads and pasteArticle move work onto the thread
     * that owns the views.
     */
    private static final int HANDLE_CODE_COPYURL = 241;
    private static final int HANDLE_CODE_GETPOSTID = 240;
    private static final int HANDLE_CODE_FETCH = 11111;
    /**
     * Request code for the photo picker; onActivityResult uploads the picked file and passes its
     * URL to the page.
     */
    public static final int KSYTAKEPHOTO = 4;//照相

    /**
     * Message codes for handler; they share one switch with the literal codes 123, 345 and 1234,
     * so any new code must differ from all of them.
     */
    private final int SHOW_LODING = 12;
    private final int HIDE_LODING = 13;
    private final int CLIP_SUCCESS = 14;
    private final int LIST_TO_UPDATE = 15;
    private String webUrl;
    private SharedPreferences sp;
    /**
     * Index in views of the slot last picked in chooseItem, except that picking the top slot
     * stores 1; public and static, so it can be read without an instance.
     */
    public static int selected_ad_type;
    private Context context;
    /**
     * bottom_ad_id, bottom_ad_type and top_ad_id are filled from server replies and the edit-done
     * broadcast, and shareAction passes them to the page.
     */
    private int height, width, bottom_ad_id, top_ad_id, bottom_ad_type;
    private RelativeLayout article_layout, eleven_rel_layout, ten_rel_layout, nine_rel_layout, eight_rel_layout,
            seven_rel_layout, six_rel_layout, five_rel_layout, four_rel_layout, three_rel_layout,
            two_rel_layout, one_rel_layout, top_rel_layout, real, btn_back;
    private TextView tv_title, tv_descption;
    private ImageView top_ad;
    private String backupUrl;
    private String canEdit;
    /**
     * Screen-sized rectangle passed to getLocalVisibleRect, which writes the visible area back
     * into it, so after the first call it holds scratch values only.
     */
    private Rect rect;
    /**
     * Y positions saved by chooseItem for the top row and the picked row, so showAdLayout can move
     * them back.
     */
    private float topCurrentY, currentY;
    private ScrollBottomScrollView ad_layout;
    private Button top_ad_edit_id;
    /**
     * views holds the twelve slot rows in a fixed order: index 0 is the top slot and index n is
     * bottom ad type n, a mapping setChooseItem, showArticle and editAd depend on.
     */
    private List<View> views = new ArrayList<>();
    private List<View> controlViews = new ArrayList<>();
    private Timer timeOut,timer;
    /**
     * Parallel lists filled by moveOtherViews with each row it moved away and that row's original
     * Y, read by index in moveBackViews and cleared by showAdLayout.
     */
    private List<View> upViews = new ArrayList<>();
    private List<View> downViews = new ArrayList<>();
    private List<Float> upCurrentY = new ArrayList<>();
    private List<Float> downCurrentY = new ArrayList<>();
    private List<View> editViews = new ArrayList<>();
    /**
     * True while webView is loading; initWebView sets it, WVClient.onPageFinished clears it, and
     * the share button is refused while it is set.
     */
    private Boolean isloading = true;
    private int count;
    private SharedPreferences.Editor editor;
    private boolean urlFlags;
    private List<Map<String, Object>> listItem = new ArrayList<>();
    /**
     * LoadNumber is the number of article images handled after a fetch: the article count capped
     * at 3.
     */
    private int uploadcount = 0, LoadNumber;
    private List<String> urls = new ArrayList<>();
    private List<String> uploadImages = new ArrayList<>();
    private Bitmap downloadBitmap = null;
    /**
     * Base address for the URL-fetch and image-fetch endpoints; other requests spell out their
     * host in full.
     */
    private String api = "https://api.adcloud.example";
    private String fetchUrl, fetchContent, token, filename, base64IMG, uploadedUrl,
            service_tel, picurl, src;
    /**
     * True while an article is shown after a slot was picked; back then returns to the slot list
     * instead of finishing.
     */
    private boolean isIntoNext = false;
    /**
     * Set false when a clipboard read or fetch starts and true when a path finishes; fetchContenst
     * reports a null reply only while it is still false.
     */
    private boolean isFetch;
    private WebView pweb;
    private int scrollY;
    private int post_id;
    private ProgressBar progressBar;
    private int page = 2; //默认第2页
    /**
     * isFirstToBottom turns the first scroll-to-bottom event into a no-op; isNotSkip blocks later
     * events from opening ArticleListActivity again until the list returns or the isSkip.finish
     * broadcast resets both.
     */
    private Boolean isFirstToBottom = true;
    private Boolean isNotSkip = true;
    private TextView textMore;
    private View footerLayout;
    private RefreshLayout mRefreshLayout;
    private ListView list;
    private ListViewAdapter listViewAdapter;
    private Map<String, String> map;
    private View selectedView;
    private Boolean backToAdList = false;

    /**
     * Created during construction on the main thread, so it runs there; worker threads post these
     * codes to change views, and each case is one step of the paste, fetch or upload flows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_LODING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LODING:
                    loading_layout.setVisibility(View.GONE);
                    // Hiding the overlay also cancels the 100-second share timeout, so its timeout
                    // toast is not shown after loading has already ended.
                    if (timeOut != null) {
                        timeOut.cancel();
                        timeOut = null;
                    }
                    break;
                case CLIP_SUCCESS:
                    front_layout.setVisibility(View.GONE);
                    back_layout.setVisibility(View.VISIBLE);
                    break;
                // Posted 500 ms after clipAction finds an own /index link; loads webUrl through
                // pasteSuccess.
                case 123:
                    pasteSuccess(webUrl);
                    break;
                // getPostId's worker stored post_id; the article URL is built here on the main
                // thread and then loaded.
                case HANDLE_CODE_GETPOSTID:
                    webUrl = "https://h5.m.adcloud.example/index/" + post_id + "?vl=1";
                    pasteSuccess(webUrl);
                    isFetch = true;
                    break;
                // Sent by pasteArticle; re-reads the clipboard now that pasting is allowed.
                case HANDLE_CODE_COPYURL:
                    isFetch = false;
                    clipAction();
                    break;
                // Sent 500 ms after a picked photo finishes uploading; hands the uploaded URL to
                // the page's acceptImg function.
                case 345:
                    webView.loadUrl("javascript:acceptImg('" + picurl + "')");
                    break;
                case 1234: //设置成上次发布的广告
                    // Sent by getLastAd; an empty lastAdType falls back to type 1, and the
                    // selection runs the full chooseItem animation.
                    if (!TextUtils.isEmpty(lastAdType)) {
                        setChooseItem(lastAdType);
                    } else {
                        setChooseItem("1");
                    }
                    break;
                case HANDLE_CODE_FETCH:
                    timer.cancel();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and tears down both WebViews through
        // KSYCoreWebViewActivity.
        super.onDestroy();
        unregisterReceiver(myBrocastReceiver);
        KSYCoreWebViewActivity.webviewDestroy(webView);
        KSYCoreWebViewActivity.webviewDestroy(pweb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_list);
        context = this;
        Intent intent = getIntent();
        // Order matters: the screen size must be read before init, which sizes top_ad from width,
        // and init must run before initListener, which walks the lists init fills.
        initNet();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        service_tel = sp.getString("service_tel", "");
        //获取屏幕宽高
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);
        width = p.x;
        height = p.y;
        //获取屏幕高度
        rect = new Rect(0, 0, width, height);
        init();
        initListener();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.newAd.edit.done");
        intentFilter.addAction("android.new.ad.updateTop");
        intentFilter.addAction("android.newAd.isSkip.finish");
        intentFilter.addAction("android.new.ad.paste");
        // Registers for four actions handled in myBrocastReceiver; the matching unregister is in
        // onDestroy.
        registerReceiver(myBrocastReceiver, intentFilter);
        // Reads the clipboard at once unless the stored user id is exactly "0"; a missing id reads
        // as empty and still triggers the read.
        if (!sp.getString("userId", "").equals("0")) {
            clipAction();
        }
        // A select extra arms the bottom-scroll shortcut: isFirstToBottom starts true, so it is
        // cleared here and the next scroll to the bottom opens ArticleListActivity.
        int putSelect = intent.getIntExtra("select", -1);
        if (putSelect != -1) {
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

    BroadcastReceiver myBrocastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Runs on the main thread, so each action can touch views directly.
            if (action.equals("android.newAd.edit.done")) {
                // Ids arrive as strings and are parsed to int; the slot is reselected only while
                // click_bot_edit_button is false, which onClick stores before opening an editor,
                // and the bottom ad is then reloaded for the saved type.
                bottom_ad_id = Integer.parseInt(intent.getStringExtra("ad_id"));
                bottom_ad_type = Integer.parseInt(intent.getStringExtra("ad_type"));
                toastUtil("保存成功，点击“发布广告”，即可看到你的广告植入成功了");
                if (!sp.getBoolean("click_bot_edit_button", false)) {
                    setChooseItem(intent.getStringExtra("ad_type"));
                }
                loadUserAds(bottom_ad_type + "");
            } else if (action.equals("android.new.ad.updateTop")) {
                // 更改顶部广告
                showImage.show(intent.getStringExtra("img"), top_ad, false, true, R.drawable.kongbai);
            } else if (action.equals("android.newAd.isSkip.finish")) {
                // Scrolls the list to the top and re-arms both flags, so two more bottom events
                // are needed before the article list opens again.
                ad_layout.smoothScrollTo(0, 0);
                isFirstToBottom = true;
                isNotSkip = true;
            } else if (intent.getAction().equals("android.new.ad.paste")) {
                pasteArticle();
            }
        }
    };

    private List<String> netList = new ArrayList<>();

    public void initNet() {
        // Fills netList with six host names when onCreate starts.
        netList.add("wx.site-one.example");
        netList.add("yfb.site-two.example");
        netList.add("mp.site-three.example");
        netList.add("mp.site-four.example");
        netList.add("m.site-five.example");
        netList.add("m.site-six.example");
    }

    //显示文章的webview
    public void initWebView(String url) {
        // Stores url as webUrl, installs the "client" JavaScript bridge and WVClient, and gives
        // CookieHelper the saved cookie before loadUrl; isloading stays true until
        // WVClient.onPageFinished.
        webUrl = url;
        //在js中调用本地java方法
        webView.addJavascriptInterface(new AdListWebJsOperation(this, context, webView, url), "client");
        webView.setWebViewClient(new WVClient());
        webView.setWebChromeClient(new WebChromeClient());
        String cookie = sp.getString("cookie", "");
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(context, url, cookie);
        webView.loadUrl(url);
        isloading = true;
    }

    public void init() {
        webView = (WebView) findViewById(R.id.webView);
        //设置支持js
        webView.getSettings().setJavaScriptEnabled(true);
        //申请对webview的焦点
        webView.requestFocus();
        // Mixed-content mode is set only when MyApplication.IS_ANDROID_21 is true, since the
        // setter exists from API 21.
        if (MyApplication.IS_ANDROID_21) {
            //由于Android 5.0系统中对Https与Http混合内容处理作了调整 只需要设置为WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //页面支持自适应
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        // 启用localStorage 和 essionStorage
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultFontSize(16);
        // pweb is a second WebView set up like webView without the font size; fetchContenst loads
        // the image-fetch endpoint into it while webView shows the article.
        pweb = (WebView) findViewById(R.id.preloadweb);
        pweb.getSettings().setJavaScriptEnabled(true);
        pweb.requestFocus();
        //页面支持自适应
        pweb.getSettings().setLoadWithOverviewMode(true);
        //设置支持缩放
        pweb.getSettings().setSupportZoom(true);
        //设置出现缩放工具
        pweb.getSettings().setBuiltInZoomControls(true);
        // 启用localStorage 和 essionStorage
        pweb.getSettings().setDomStorageEnabled(true);
        pweb.getSettings().setUseWideViewPort(true);
        front_layout = (RelativeLayout) findViewById(R.id.front_layout);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        to_data_count = (ImageView) findViewById(R.id.to_data_count);
        nav_view = (LinearLayout) findViewById(R.id.nav_view);
        nav_view.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        //loading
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
        // The top banner takes the screen width and one-seventh of it as height, e.g. a 1080 px
        // wide screen gives 1080 / 7 = 154 px with integer division.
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
        // Opening the article list takes two bottom events: the first only clears isFirstToBottom;
        // a later one opens it once, clears isNotSkip and stores isSkip true until
        // onActivityResult or the isSkip.finish broadcast re-arms it.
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
                        isNotSkip = false;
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
        // This order defines the index mapping used throughout: position 0 is the top slot and
        // positions 1 to 11 are bottom ad types 1 to 11.
        Collections.addAll(views,
                new RelativeLayout[]{top_rel_layout, one_rel_layout, two_rel_layout, three_rel_layout,
                        four_rel_layout, five_rel_layout, six_rel_layout, seven_rel_layout,
                        eight_rel_layout, nine_rel_layout, ten_rel_layout, eleven_rel_layout});
        // Control views share the onClick listener with the slot rows and edit icons.
        Collections.addAll(controlViews, new View[]{down,
                top_ad, btn_back, to_data_count, paste_id, share_ad, edit_article, top_ad_edit_id});
        Collections.addAll(editViews,
                new ImageView[]{top_edit, one_edit, two_edit, three_edit, four_edit, five_edit,
                        six_edit, seven_edit, eight_edit, nine_edit, ten_edit, eleven_edit});
    }

    //loading
    public void showLoading() {
        // Posts to handler instead of touching loading_layout, so it can be called from worker
        // threads.
        handler.sendEmptyMessage(SHOW_LODING);
    }

    public void hideLoading() {
        // Also posted through handler; its case cancels any running share timeout.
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

    String lastAdType = "";
    private Boolean isTouchPaste_id = false;

    /**
     * Maps a bottom ad type string to its row and selects it as a bottom ad (type 1); any string
     * outside "1" to "11" does nothing.
     */
    public void setChooseItem(String type) {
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

    public void pasteFail() {
        // Shows FetchArticleDialog only when the user pressed paste (isTouchPaste_id), and clears
        // webUrl so that getTopAd later falls back to its backupUrl.
        hideLoading();
        if (isTouchPaste_id) {
            FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
            dialog.show();
        }
        webUrl = "";
    }

    public void pasteSuccess(String url) {
        // Shared success path: loads url, swaps the front layout for the article layout through
        // CLIP_SUCCESS, and asks the server for the last ad, whose reply selects a slot through
        // message 1234.
        hideLoading();
        webUrl = url;
        initWebView(webUrl);
        handler.sendEmptyMessage(CLIP_SUCCESS);
        getLastAd();
    }

    //获取url链接(粘贴链接)
    public void clipAction() {
        // Sorts the first clipboard item into one of four paths: an own /post link is resolved
        // through getPostId, an own /index link is loaded directly, text under 3 characters fails,
        // and anything else goes to dofetch.
        isFetch = false;
        // API levels above 11 use the content ClipboardManager; older ones use the text
        // ClipboardManager with the same four paths.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            mClipboard.getPrimaryClip();
            if (!mClipboard.hasPrimaryClip()) {
                isFetch = false;
                pasteFail();
                toastUtil("请选择广告模板即可在任意文章内植入你的广告");
                isFetch = true;
            } else {
                ClipData clipData = mClipboard.getPrimaryClip();
                clipData.getItemCount();
                fetchUrl = clipData.getItemAt(0).coerceToText(context).toString();
                // getRightPasteUrl returns "" when the text has no http, which the length check
                // below turns into a failure.
                fetchUrl = getRightPasteUrl(fetchUrl);
                System.out.println("Dsds:" + fetchUrl);
                if (isOwnLink(fetchUrl, "/post")) {
                    showLoading();
                    toastUtil("正在抓取您的文章链接");
                    getPostId();
                } else if (isOwnLink(fetchUrl, "/index")) {
                    webUrl = fetchUrl;
                    // Message 123 calls pasteSuccess with webUrl after 500 ms; the pre-API-11
                    // branch calls it immediately.
                    handler.sendEmptyMessageDelayed(123, 500);
                    isFetch = true;
                } else if (fetchUrl == null || fetchUrl.length() < 3) { //进行判断是否符合口令
                    isFetch = true;
                    pasteFail();
                    toastUtil("请选择广告模板即可在任意文章内植入你的广告");
                } else {
                    dofetch();
                }
            }
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (c.getText() == null) {
                pasteFail();
                toastUtil("请选择广告模板即可在任意文章内植入你的广告");
                isFetch = true;
            } else {
                fetchUrl = getRightPasteUrl(c.getText().toString());
                if (isOwnLink(fetchUrl, "/post")) {
                    showLoading();
                    toastUtil("正在抓取您的文章链接");
                    getPostId();
                } else if (isOwnLink(fetchUrl, "/index")) {
                    webUrl = fetchUrl;
                    pasteSuccess(webUrl);
                    isFetch = true;
                } else if (fetchUrl == null || fetchUrl.length() < 3) { //进行判断是否符合口令
                    isFetch = true;
                    pasteFail();
                    toastUtil("请选择广告模板即可在任意文章内植入你的广告");
                } else {
                    dofetch();
                }
            }
        }
    }

    // 获取正确的复制的分享的链接
    public String getRightPasteUrl(String oldUrl) {
        String url;
        if (oldUrl.contains("http")) {
            // 取最后一个链接的开头，链接里面的http不算
            Matcher m = Pattern.compile("http[\\x21-\\x7e]*").matcher(oldUrl);
            int start = 0;
            while (m.find()) {
                start = m.start();
            }
            url = oldUrl.substring(start);
        } else {
            url = "";
        }
        return url;
    }

    // 判断链接是否属于本站的指定路径
    private boolean isOwnLink(String url, String path) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String p = uri.getPath();
        return host != null && p != null
                && (host.equals("m.adcloud.example") || host.endsWith(".m.adcloud.example"))
                && p.startsWith(path);
    }

    // 获取正确的post_id
    private void getPostId() {
        // Runs the lookup on a new thread: the copied URL is percent-encoded into the query, a 200
        // reply is parsed as PostBean and its msg becomes post_id, and handler then builds the
        // page URL; other statuses and exceptions report failure through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uriAPI = "https://api.adcloud.example/api/post/id/" + "?url=" + Uri.encode(fetchUrl);
                HttpGet httpRequest = new HttpGet(uriAPI);
                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        Gson gson = new Gson();
                        PostBean postBean = gson.fromJson(strResult, PostBean.class);
                        post_id = postBean.getMsg();
                        Message message = new Message();
                        message.what = HANDLE_CODE_GETPOSTID;
                        handler.sendMessage(message);
                    } else {
                        isFetch = true;
                        // 界面操作需在主线程执行
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pasteFail and toasts touch views, so they are posted to the UI
                                // thread from this worker.
                                pasteFail();
                                toastUtil("抓取失败");
                            }
                        });
                    }
                } catch (Exception e) {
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

    //在自己的api上抓取文章
    public void dofetch() {
        Log.i(TAG, "dofetch: ");
        showLoading();
        isFetch = false;
        // 初始化变量
        base64IMG = "";
        src = "";
        post_id = 0;
        uploadcount = 0;
        urls.clear();
        uploadImages.clear();
        downloadBitmap = null;
        // Network reads cannot run on the main thread, so getURLContent runs on a worker; any
        // IOException, including an unsupported charset name, ends in the failure path on the UI
        // thread.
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
        // Reads the page twice: getEncode reads it with the default charset, stores that text in
        // fetchContent and returns the declared charset; only when that is not UTF-8 is a second
        // connection read with it, replacing fetchContent. E.g. a page declaring charset="gbk"
        // gives "GBK" and is read again as GBK. Lines are joined without separators.
        URL url = new URL(url_string);
        URLConnection urlConn = url.openConnection();
        String str_code = getEncode(url_string).trim().toUpperCase();
        if (!str_code.equals("UTF-8")) {
            BufferedReader reader1 = new BufferedReader(
                    new InputStreamReader(urlConn.getInputStream(), str_code));
            StringBuilder sb = new StringBuilder();
            String s = "";
            try {
                while ((s = reader1.readLine()) != null) {
                    sb.append(s);
                }
            } finally {
                reader1.close();
            }
            fetchContent = sb.toString();
        }
        fetchContenst();
    }

    private void fetchContenst() {
        // Posts the copied URL, the downloaded HTML and the user id to the fetch endpoint through
        // doAsync; the callback parses the reply, starts image uploads on a separate thread, and
        // shows the article without waiting for them.
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                List<NameValuePair> params = new ArrayList<>();
                String userId = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("userId", "");
                params.add(new BasicNameValuePair("url", fetchUrl));
                params.add(new BasicNameValuePair("content", fetchContent));
                params.add(new BasicNameValuePair("user_id", userId));
                return ServerProxy.invokes(api + "/api/url/fetch/", params);
            }
        }, new AsyncUtil.Callback<String>() {
            @Override
            public void onCallback(String json) {
                // A null reply counts as failure only while isFetch is false, that is while this
                // fetch is still open.
                if (json == null) {
                    if (!isFetch) {
                        toastUtil("抓取失败");
                        pasteFail();
                        isFetch = true;
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        ArticleBean articleBean = gson.fromJson(new String(json), ArticleBean.class);
                        ArticleBean.Article article = articleBean.article;
                        // This local post_id shadows the int field; only the local string is used
                        // for the URLs below.
                        final String post_id = article.post_id;
                        count = article.count;
                        //通过回调获取所有图片的对应信息
                        List<ArticleBean.Article.UrlsBean> urls = article.urls;
                        //手动创建一个Map存储要上传的参数filename,token,o_url
                        final List<Map> list = new ArrayList<>();
                        // Each image entry becomes a map of token, filename and o_url; the map,
                        // filename and token fields are overwritten each pass and end with the
                        // last entry's values.
                        for (int k = 0; k < urls.size(); k++) {
                            map = new HashMap<>();
                            String d_url = urls.get(k).d_url;//图片完整链接
                            String o_url = urls.get(k).o_url;
                            String r_url = urls.get(k).r_url;
                            filename = urls.get(k).filename;
                            token = urls.get(k).token;

                            map.put("token", token);
                            map.put("filename", filename);
                            map.put("o_url", o_url);
                            list.add(k, map);
                        }
                        // At most three images are handled, e.g. count 5 gives 3 and count 2 gives
                        // 2.
                        if (count > 3) {
                            LoadNumber = 3;
                        } else {
                            LoadNumber = count;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // For each image: download o_url, save it locally under filename
                                // plus its index, e.g. "a.jpg" at index 1 becomes "a.jpg1", then
                                // request a token and upload the saved file.
                                for (int g = 0; g < LoadNumber; g++) {
                                    //把o_url,filename,token取出来
                                    final Map listmap = list.get(g);
                                    final String o_url = (String) listmap.get("o_url");
                                   final  String filename = (String) listmap.get("filename");
                                    final String token = (String) listmap.get("token");
                                    Bitmap bitmap = showImage.loadBitmap(o_url, false, false, 0);
                                    //这里为了区分不同url里面的名字一样的图片放进内存后会产生覆盖
                                    final String filenames = filename + g;
                                    //把bitmap保存进本地内存
                                    try {
                                        FileUtils.savaBitmap(filenames, bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // SyncHttpClient blocks this worker until the reply, so token
                                    // requests go one image at a time; the upload uses the
                                    // filename and token from the article reply, and the token
                                    // endpoint's response body is not read.
                                    AsyncHttpClient client = new SyncHttpClient();
                                    client.post("https://api.imagetoken.example/api/qiniu/token/", new RequestParams(), new AsyncHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                            UploadManager uploadManager = new UploadManager();
                                            uploadManager.put(FileUtils.getStorageDirectory() + File.separator + filenames, filename, token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                     // The local copy is deleted when the upload reports
                                                     // completion, whatever the outcome.
                                                     new File(FileUtils.getStorageDirectory() + File.separator + filenames).delete();
                                                }
                                            }, null);

                                        }
                                        @Override
                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                            // A token failure only hides loading and clears
                                            // webUrl; the loop goes on with the next image.
                                            throwable.printStackTrace();
                                            hideLoading();
                                            webUrl = "";
                                        }
                                    });

                                }
                            }
                        }).start();
                        //文章webView获取图片
                        pweb.loadUrl(api + "/api/post/image/fetch/?post_id=" + post_id);
                        // The visible article is the index page for the new post with hidead=1,
                        // e.g. post 77 gives .../index/77?vl=1&hidead=1, while pweb loads the
                        // server's image-fetch page for the same post.
                        webUrl = "https://h5.m.adcloud.example/index/" + post_id + "?vl=1&hidead=1";
                        pasteSuccess(webUrl);
                        isFetch = true;

                    } catch (Exception e) {
                        // Any parse error, such as a missing article or urls field, ends here in
                        // the failure path.
                        toastUtil("您复制的文章链接未能植入广告，请更改文章重新复制链接");
                        pasteFail();
                        isFetch = true;
                    }
                }
            }
        });
    }

    private String getEncode(String url_string) throws IOException {
        // Looks for a declared charset in order: the XML declaration's encoding, then a
        // Content-Type meta tag, then meta charset; the first match wins and "UTF-8" is the
        // default. Because lines were joined, the lazy patterns can match across original line
        // breaks. fetchContent is set to the text read here.
        String charsetName;
        String encode = "UTF-8";
        URL url;
        url = new URL(url_string);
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
        String inStr = sb.toString();
        fetchContent = inStr;
        Matcher m2 = Pattern.compile("xml.*?encoding=\"(.*?)\"").matcher(inStr);
        if (m2.find()) {
            charsetName = m2.group(1);
            encode = charsetName;
        } else {
            Matcher m = Pattern.compile("meta http-equiv=\"Content-Type\" content=\".*?charset=(.*?)\"").matcher(inStr);
            if (m.find()) {
                charsetName = m.group(1);
                encode = charsetName;
            } else {
                Matcher m1 = Pattern.compile("meta charset=\"(.*?)\"").matcher(inStr);
                if (m1.find()) {
                    charsetName = m1.group(1);
                    encode = charsetName;
                }
            }
        }
        return encode;
    }

    private void shareAction() {
        // Paid flag is 1 when the isPay preference is 1 and 0 otherwise; e.g. ids 5 and 3 for the
        // bottom ad, 9 for the top ad and a payer give javascript:postShare(5,3,9,1).
        // HttpUtil.sendClickCount is then called with 7.
        int isShare;
        //判断是否是付费用户
        if (sp.getInt("isPay", 0) == 1) {
            isShare = 1;
        } else {
            isShare = 0;
        }
        webView.loadUrl("javascript:postShare(" + bottom_ad_id + "," + bottom_ad_type + "," + top_ad_id + "," + isShare + ")");
        HttpUtil.sendClickCount(7);
    }

    public void setImageInfo(String title, String descption, String imageUrl, String url) {
    }

    public void startScrollview() {
        // A listener returning false lets touches reach ad_layout again; stopScrollview's listener
        // returns true and consumes every touch, so the list cannot scroll while an article is
        // shown.
        ad_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void stopScrollview() {
        ad_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("AAA", "onActivityResult: ads");

        // When the editor returns a postadId, the id between "index/" and "?vl" (or the end) is
        // swapped, e.g. .../index/123?vl=1 with postadId 456 becomes .../index/456?vl=1;
        // String.replace changes every occurrence of the old id text. Without it, the page is
        // reloaded.
        if (requestCode == EDIT_ARTICLE) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))) {
                Log.i("AAA", "onActivityResult: -----0");
                String postadId = data.getStringExtra("postadId");
                int indx = webUrl.indexOf("index/");
                int endindex = webUrl.indexOf("?vl");
                if (endindex == -1) {
                    endindex = webUrl.length();
                }
                // Skips the swap when there is no "index/" or nothing between it and the end
                // marker.
                if (indx != -1 && endindex > indx + 6) {
                    String sub = webUrl.substring(indx + 6, endindex);
                    webUrl = webUrl.replace(sub, postadId);
                }
                webView.loadUrl(webUrl);
            } else {
                Log.i("AAA", "onActivityResult: -----1");
                webView.reload();
            }
        }
        switch (requestCode) {
            // ArticleListActivity returns the chosen article url; both scroll flags are re-armed
            // so the bottom shortcut works again.
            case TO_GET_ARTICLE_ID:
                if (data != null) {
                    getLastAd();
                    isNotSkip = true;
                    isFirstToBottom = true;
                    webUrl = data.getStringExtra("url");
                    initWebView(webUrl);
                }
                break;
            case KSYTAKEPHOTO:
                Log.d("KSY", "最新的选取照片");

                //从回调里获取选择的图片
                MediaPicker.onMediaResult(resultCode, data, new Callback() {
                    @Override
                    public void onComplete(final File source) {

                        Thread newThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //您的AppServer地址
                                String url = "https://api.adcloud.example/api/create/token/";
                                // SyncHttpClient runs the request on the calling thread, which is
                                // why the call is wrapped in a new Thread.
                                SyncHttpClient client = new SyncHttpClient();
                                RequestParams params = new RequestParams();
                                params.put("policy", "KSY_AUDIO");
                                params.put("origin", "CUSTOMER");

                                client.post(url, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                                        System.out.println("statusCode-------" + new String(responseBody));
                                        String data = new String(responseBody);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                                            // Only status 200 goes on; info is the upload token,
                                            // key the stored object name, and url the address
                                            // later given to the page.
                                            if (jsonObject.getInt("status") == 200) {
                                                String token = jsonObject.getString("info");
                                                final String key = jsonObject.getString("key");
                                                uploadedUrl = jsonObject.getString("url");
                                                UploadManager uploadManager = new UploadManager();
                                                uploadManager.put(source, key, token, new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                        Log.i("qiniu_key---", responseInfo + "");
                                                        // uploadedUrl is copied to picurl before being
                                                        // cleared, and message 345 reads picurl 500 ms
                                                        // later.
                                                        picurl = uploadedUrl;
                                                        handler.sendEmptyMessageDelayed(345, 500);
                                                        uploadedUrl = "";
                                                    }
                                                }, null);

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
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
        }
    }

    //单击监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: //返回
                // isIntoNext means an article is shown after a pick; back animates the slot list
                // in again instead of leaving.
                if (isIntoNext) {
                    backToAdList = true;
                    showAdLayout();
                    isIntoNext = false;
                } else {
                    finish();
                }
                break;
            case R.id.to_data_count: //左侧箭头
                Intent intent = new Intent(this, ArticleListActivity.class);
                startActivityForResult(intent, TO_GET_ARTICLE_ID);
                // Opening the list from the arrow stores isSkip false, unlike the scroll shortcut,
                // which stores true.
                editor.putBoolean("isSkip", false);
                editor.commit();
                break;
            case R.id.paste_id:  //粘贴链接
                new PasteDialog(context).show();
                break;
            case R.id.edit_article:
                // Editing needs the article_edit preference at 1; the edit URL is the article URL
                // with "index" replaced by "post/edit", e.g. .../index/77?vl=1 becomes
                // .../post/edit/77?vl=1, and it opens only if LinkJudge accepts it.
                if (sp.getInt("article_edit", 0) == 1) {
                    Intent i = new Intent(this, KSYEditAriticleActivity.class);
                    String editUrl = webUrl.replace("index", "post/edit");
                    urlFlags = LinkJudge.judge(editUrl);
                    if (urlFlags) {
                        i.putExtra("posturl", editUrl);
                        startActivityForResult(i, EDIT_ARTICLE);
                    }
                } else {
                    PayDialog payDialog = new PayDialog(context);
                    payDialog.show();
                }
                break;
            case R.id.share_ad:
                // Sharing waits for the page to finish loading; the overlay gets a 100-second
                // (1000 × 100 ms) timer that hides it with a timeout toast, and a HIDE_LODING
                // message cancels that timer.
                if (!isloading) {
                    loading_layout.setVisibility(View.VISIBLE);
                    //打开定时任务(防止加载不出来)
                    timeOut = new Timer();
                    timeOut.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading_layout.setVisibility(View.GONE);
                                    Toast.makeText(AdsListActivity.this, "链接超时 请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }, 1000 * 100);
                    shareAction();
                } else {
                    Toast.makeText(this, "请等待页面加载完毕", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.top_ad_edit_id:
                // Logged-in users with top_ad_edit 1 open the top ad editor; otherwise is_member 1
                // shows a locked message and everyone else gets the pay dialog. Logged-out users
                // go to login and this screen finishes.
                if (MainActivity.isLogin) {
                    if (sp.getInt("top_ad_edit", 0) == 1) {
                        Intent in = new Intent(context, TopAdDialog.class);
                        startActivity(in);
                    } else {
                        if (sp.getInt("is_member", 0) == 1) {
                            Toast.makeText(this, "已被企业主锁定", Toast.LENGTH_SHORT).show();
                            // 企业锁定
                        } else {
                            PayDialog payDialog = new PayDialog(context);
                            payDialog.show();
                        }
                    }
                } else {
                    //没有登录跳转到登录
                    Intent login = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    login.putExtras(bundle);
                    startActivityForResult(login, 0);
                    finish();
                }
                break;
            case R.id.down:
                isIntoNext = false;
                backToAdList = true;
                showAdLayout(); //点击向下的箭头时显示广告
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
                // The icon's position in editViews is the editAd index, matching the slot order in
                // views.
                int index = editViews.indexOf(view);
                if (MainActivity.isLogin) {
                    editor.putBoolean("click_bot_edit_button", false);
                    editor.commit();
                    editAd(index);
                } else {
                    //没有登录跳转到登录
                    Intent login = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    login.putExtras(bundle);
                    startActivityForResult(login, 0);
                    finish();
                }
                break;
            case R.id.top_rel_layout:  // 顶部大广告
                // The top row is picked with type 2, which leaves it in place and loads bottom
                // type 1.
                chooseItem(view, 2);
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
                chooseItem(view, 1);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down behaves like the back button and returns true so the system does not
        // also handle it; other keys go to the superclass.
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

    public void showArticle(int type, View v) {
        // Runs when chooseItem's animation ends: hides the slot list, shows the article side, then
        // loads the top ad and the bottom ad for the picked slot.
        front_layout.setVisibility(View.GONE);
        back_layout.setVisibility(View.VISIBLE);
        ad_layout.setVisibility(View.GONE);
        if (webUrl != null) {
            // URLs containing /index/2384 skip the placement toast.
            if (webUrl.contains("/index/2384")) {    //是示例文章的时候
            } else {
                Toast.makeText(this, "广告成功植入文章中，请编辑广告模板或发布广告", Toast.LENGTH_SHORT).show();
            }
        }
        getTopAd();
        //根据广告type获取对应广告
        if (type == 1) {
            // For type 1 the row's index in views is the ad type, e.g. the third row below the top
            // slot loads type "3"; the top slot loads type "1".
            loadUserAds(views.indexOf(v) + "");
        } else {
            loadUserAds("1");
            // 请求一下图文广告
        }
    }

    public void pasteArticle() { //跳转到文章链接webView
        // Reached from the paste broadcast; with can_paste_link 1 it marks the paste as
        // user-triggered so failures show FetchArticleDialog, then re-reads the clipboard through
        // handler; otherwise the pay dialog opens.
        if (sp.getInt("can_paste_link", 0) == 1) { //粘贴链接
            isTouchPaste_id = true; //可以粘贴链接
            Message message = new Message();
            message.what = HANDLE_CODE_COPYURL;
            handler.sendMessage(message);
        } else {
            PayDialog payDialog = new PayDialog(context);
            payDialog.show();
        }
    }

    //发布广告的时候 获得广告的类型 默认显示上一次发布的广告
    private void getLastAd() {
        // Fetches the user's last published ad; on status 200 the data field is itself a JSON
        // string and is parsed a second time. A JSONException, e.g. from a missing field, stops
        // processing at that point, and network failures change nothing.
        String url = "https://api.adcloud.example/api/last/ads/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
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
                        // BottomAD.adData is not cleared here, unlike loadUserAds, which resets it
                        // to one item; the bottom view is then rebuilt and message 1234 selects
                        // that type's slot.
                        BottomAD.adData.add(userAd);
                        refreshBottomAD();
                        Message message = new Message();
                        message.what = 1234; //设置成上次发布的广告
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    //获取顶部广告
    public void getTopAd() {
        String url = "https://api.adcloud.example/api/new/ad/top/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        backupUrl = object.getString("url").contains("http") ? object.getString("url")
                                : "https://h5.m.adcloud.example" + object.getString("url");
                        String msg = object.getString("data");
                        JSONObject object2 = new JSONObject(msg);
                        canEdit = object2.getString("can_edit");
                        showImage.show(object2.getString("ad_img"), top_ad, false, true, R.drawable.kongbai);
                        top_ad_id = Integer.parseInt(object2.getString("ad_id"));
                    }
                    isFetch = false;
                    // With no article URL set, for example after pasteFail cleared it, backupUrl
                    // is loaded as the article.
                    if (TextUtils.isEmpty(webUrl)) {
                        initWebView(backupUrl);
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

    //显示左下角的某个类型的广告
    public void loadUserAds(String type) {
        // Fetches the user's ad of the given type; on status 200 BottomAD.adData is cleared and
        // refilled with that single ad, the bottom ids used by sharing are updated, and the bottom
        // view is rebuilt. Network failure shows a toast.
        String url = "https://api.adcloud.example/api/new/ad/models/";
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

    private void refreshBottomAD() {
        // Builds a new BottomAD view and makes it the only child of bot_ad_layout; both callers
        // invoke it right after changing adData.
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout = (LinearLayout) findViewById(R.id.bot_ad_layout);
        layout.removeAllViews();
        layout.addView(bottomAD);
    }

    //广告编辑弹框
    public void editAd(int index) {
        // The index follows editViews order: 0 is the top ad, which needs top_ad_edit 1 or shows
        // the pay dialog, and 1 to 11 each open that bottom type's editor activity; other values
        // do nothing.
        switch (index) {
            case 0: //公告
                if (sp.getInt("top_ad_edit", 0) == 1) {
                    Intent in = new Intent(context, TopAdDialog.class);
                    startActivity(in);
                } else {
                    PayDialog payDialog = new PayDialog(context);
                    payDialog.show();
                }
                break;
            case 1: //图文广告
                Intent in = new Intent(context, TuwenAdDialog.class);
                startActivity(in);
                break;

            case 2:
                Intent in2 = new Intent(context, TonglantuAdDialog.class);
                startActivity(in2);
                break;
            case 3: //名片广告
                Intent in3 = new Intent(context, CardAdDialog.class);
                startActivity(in3);
                break;
            case 4:
                Intent in4 = new Intent(context, QRcodeAdDialog.class);
                startActivity(in4);
                break;
            case 5: //优惠券广告
                Intent in5 = new Intent(context, CouponAdDialog.class);
                startActivity(in5);
                break;
            case 6: //跑马灯广告
                Intent in6 = new Intent(context, MarqueeAdDialog.class);
                startActivity(in6);
                break;
            case 7: //滑动解锁广告
                Intent in7 = new Intent(context, SlideUnlockAdDialog.class);
                startActivity(in7);
                break;
            case 8:
                Intent in8 = new Intent(context, CarAdDialog.class);
                startActivity(in8);
                break;
            case 9: //水平仪广告
                Intent in9 = new Intent(context, SpiritLevelAdDialog.class);
                startActivity(in9);
                break;
            case 10: //语音广告
                Intent in10 = new Intent(context, VoiceAdDialog.class);
                startActivity(in10);
                break;
            case 11: // 聊天广告
                Intent in11 = new Intent(context, TalkDialog.class);
                startActivity(in11);
                break;
        }
    }

    //显示文章
    public void chooseItem(View v, int type) {
        // Logged-out users are sent to login and this screen finishes. Otherwise it disables list
        // scrolling and saves what showAdLayout needs (top row Y, picked row Y, scroll offset, the
        // view itself), then plays in order: move the other rows away, for type 1 slide the picked
        // row to the bottom bar, and fade the list out over 300 ms.
        if (MainActivity.isLogin) {
            isIntoNext = true;
            stopScrollview();
            selected_ad_type = views.indexOf(v);
            new_ad_light.setVisibility(View.GONE);
            topCurrentY = top_rel_layout.getY();
            selectedView = v;
            scrollY = ad_layout.getScrollY();
            AnimatorSet allAnimatorSet = new AnimatorSet();
            currentY = v.getY();
            // 上下移动未选中的view
            Animator moveOtherViews = moveOtherViews(v, scrollY);
            // moveToY reads the picked row's Y when built here, which stays valid because
            // moveOtherViews never moves that row.
            if (type == 1) {
                // The target is the bottom bar's Y plus the scroll offset, e.g. 1600 + 400 = 2000.
                allAnimatorSet.playSequentially(moveOtherViews, moveToY(v, bot_ad_layout.getY() + scrollY), toAlpha(ad_layout, 0, 300));
            } else {
                // 顶部广告
                selected_ad_type = 1;
                // The top row stays in place: only the other rows move and the list fades.
                allAnimatorSet.playSequentially(moveOtherViews, toAlpha(ad_layout, 0, 300));
            }
            allAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // showArticle runs only after the whole set ends, so the article appears once
                    // the rows are out of the way.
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

    private void showAdLayout() {
        // Reverse of chooseItem: shows the list, fades it in, slides the picked row back to
        // currentY, then restores the other rows; at the end scrolling is re-enabled and the front
        // layout returns.
        ad_layout.setVisibility(View.VISIBLE);
        AnimatorSet allAnimator = new AnimatorSet();
        allAnimator.playSequentially(toAlpha(ad_layout, 1, 300), moveToY(selectedView, currentY), moveBackViews());
        allAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startScrollview();
                front_layout.setVisibility(View.VISIBLE);
                back_layout.setVisibility(View.GONE);
                new_ad_light.setVisibility(View.VISIBLE);
            }
        });
        allAnimator.start();
        // moveBackViews built its animators from these lists while the arguments above were
        // evaluated, so clearing them after start does not change this run.
        upViews.clear();
        downViews.clear();
        upCurrentY.clear();
        downCurrentY.clear();
    }

    /**
     * 移开其他可见的view
     *
     * @param v 选择点击 view
     */
    private Animator moveOtherViews(View v, int scrollY) {
        // Walks outward from the picked row, one row above and one below per pass, until both
        // directions run out; e.g. for index 3 of 12, pass 1 handles rows 4 and 2 and pass 9 finds
        // both ends passed and returns.
        int index = views.indexOf(v);
        boolean outOfCeil, outOfFloor;
        List<Animator> upAnimators = new ArrayList<>();
        List<Animator> downAnimators = new ArrayList<>();
        for (int i = 1; ; i++) {
            outOfCeil = (index + i) > (views.size() - 1);
            outOfFloor = (index - i) < 0;
            if (!outOfCeil) {
                View view = views.get(index + i);
                // 通过该方法判断是否从可见
                if (view.getLocalVisibleRect(rect)) {
                    // getLocalVisibleRect is true when any part of the row is on screen; only such
                    // rows are recorded with their original Y and sent to height plus scrollY,
                    // just past the bottom of the screen.
                    downViews.add(view);
                    downCurrentY.add(view.getY());
                    downAnimators.add(moveToY(view, height + scrollY));
                }
            }
            if (!outOfFloor) {
                View view = views.get(index - i);
                // Row 0, the top slot, always moves to top_ad's Y plus scrollY and is not
                // recorded, since topCurrentY restores it; other visible rows above go to scrollY
                // minus their own height, just above the top.
                if ((index - i) == 0) {
                    // 顶部广告
                    upAnimators.add(moveToY(view, top_ad.getY() + scrollY));
                } else if (view.getLocalVisibleRect(rect)) {
                    upViews.add(view);
                    upCurrentY.add(view.getY());
                    upAnimators.add(moveToY(view, scrollY - view.getHeight()));
                }
            }
            if (outOfCeil && outOfFloor) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(upAnimators);
                animatorSet.playSequentially(downAnimators);
                return animatorSet;
            }
        }
    }

    /**
     * 移动其他view到初始位置
     */
    private Animator moveBackViews() {
        // Builds animators from the positions moveOtherViews saved: the top row goes back to
        // topCurrentY and each recorded row to its saved Y, matched by index in the parallel
        // lists.
        List<Animator> upAnimators = new ArrayList<>();
        List<Animator> downAnimators = new ArrayList<>();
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

    /**
     * 移动View 沿 Y轴移动
     *
     * @param endY 最终移动值
     */
    public Animator moveToY(View view, float endY) {
        // The start value is read when the animator is built, not when it plays; each move takes
        // 150 ms.
        float curY = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y", curY, endY);
        animator.setDuration(150);
        return animator;
    }

    /**
     * 移动View 沿 X轴移动
     *
     * @param endX 最终移动值
     */
    public Animator moveToX(View view, float endX) {
        // Same as moveToY along X.
        float curX = view.getX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "X", curX, endX);
        animator.setDuration(150);
        return animator;

    }

    private Animator toAlpha(View view, float endAlpha, int time) {
        // Animates alpha from its current value to endAlpha over time milliseconds; callers pass 0
        // to fade ad_layout out and 1 to fade it back in.
        float curAlpha = view.getAlpha();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", curAlpha, endAlpha);
        animator.setDuration(time);
        return animator;
    }

    /**
     * 显示webview的客户端
     */

    final class WVClient extends WebViewClient { //webview的client客户端

        //解决链接跳转、多窗口打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true in every case, so the WebView never navigates by itself: URLs
            // containing mailto:, geo: or tel: go to the system through ACTION_VIEW, and others
            // load in place only when LinkJudge accepts them and they differ from webUrl.
            if (!url.contains("mailto:") && !url.contains("geo:") && !url.contains("tel:")) {
                urlFlags = LinkJudge.judge(url);
                if (urlFlags) {
                    if (!url.equals(webUrl)) {
                        view.loadUrl(url);
                    }
                }
            } else {
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent1);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Marks loading done, which lets the share button work.
            isloading = false;
            super.onPageFinished(view, url);
        }
    }
}
