/*
 * Hosts the app's in-app web page screen. onCreate reads the "posturl" extra and does one of two
 * things: it hands the URL to a native activity or the system browser and finishes, or it sets up
 * up to three WebViews and loads the page with the stored cookie. Pages reach back into the app
 * through the JavaScript objects named client. The class pushes results into the pages with
 * javascript: calls such as paySuccess, postShare, acceptImg and signCloudWork. The handler and
 * mHandler fields move work from timers, JavaScript and network threads onto the main thread.
 * isFetch, the fetch timer, fetchUrl and post_id tie the clipboard article-fetch flow together
 * across several methods.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.dalvetor.weishangdaren.NewArticleAds.AdsListActivity;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleFriendsActivity;
import com.dalvetor.weishangdaren.NewOneKeyVideo.OneKeyVideoActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.VideoMake.OneMinuteVideoActivity;
import com.dalvetor.weishangdaren.VideoMake.TenSecondTemplateActivity;
import com.dalvetor.weishangdaren.WecatAddFans.WecatSuperAddFansActivity;
import com.dalvetor.weishangdaren.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangdaren.activitys.accounting.AccountActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.bean.ArticleBean;
import com.dalvetor.weishangdaren.bean.PostBean;
import com.dalvetor.weishangdaren.beautyArticle.EditArticleActivity;
import com.dalvetor.weishangdaren.bottomAD.BottomAD;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.common.ServerProxy;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.customView.SelectPicPopupWindow;
import com.dalvetor.weishangdaren.forwardVideo.ForwardVideoActivity;
import com.dalvetor.weishangdaren.helpDialog.GamesHelpDialog;
import com.dalvetor.weishangdaren.helpDialog.HotArcitleHelpDialog;
import com.dalvetor.weishangdaren.helpDialog.VideoHelpDialog;
import com.dalvetor.weishangdaren.homepage.FetchArticleDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.CreateQRImage;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.shareJs.BaseJsOperation;
import com.dalvetor.weishangdaren.shareJs.mJsOperation;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangdaren.util.AsyncUtil;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.FileUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.LiveUtil;
import com.dalvetor.weishangdaren.util.LogUtil;
import com.dalvetor.weishangdaren.util.ScreenShotView;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.video.play.PLVerticalPlayActivity;
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;
import com.dalvetor.weishangdaren.yunJob.LinePathActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tk.mediapicker.MediaPicker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The integer constants here feed three separate dispatchers: request codes go to
 * onActivityResult, and message codes go to handler or to mHandler. A new code only has to be
 * unique within the dispatcher it is sent to. That is why 4 can be both KSYTAKEPHOTO and a handler
 * case, and why TOP_UPDATE 15 is declared again, with the same value, inside KSYcoreJsOperation.
 */
public class KSYCoreWebViewActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the MediaPicker result. onActivityResult uploads the single returned file
     * and then posts handler message 345, which hands the uploaded URL to the page's acceptImg.
     */
    public static final int KSYTAKEPHOTO=4;
    /**
     * Request code used only by handler case 24 when it opens EditTopAdActivity.
     */
    public static final int TOP_EDIT = 13;
    /**
     * Request codes started by KSYcoreJsOperation.vhomePickPhotoAction for camera and gallery.
     * Both results are routed through readLocalImage into the crop screen.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Request code for KSYCropPhotoActivity, started by readLocalImage. Its result carries the
     * cropped image as a byte array extra named bitmap, which onActivityResult uploads.
     */
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Holds the same key text that readLocalImage writes literally as an extra when starting the
     * crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Public DCIM/Camera directory path, computed once when the class is loaded.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * Message codes handled by mHandler and sent by showLoading and hideLoading. HIDE_LOGO also
     * cancels the share timeout timer.
     */
    private static final int SHOW_LOGO = 100;
    private static final int HIDE_LOGO = 101;
    /**
     * handler message that pushes picurl into the page's signCloudWork after the line-drawing
     * upload in onActivityResult has completed.
     */
    private static final int SINGPICTURE = 10086;
    /**
     * Request code for the vhomeEdit copy of this screen started by the btn_add_s click. The flag
     * extra in its result decides whether this page reloads.
     */
    private static final int WEB_SKIP = 11;
    /**
     * Request code for EditTopAdActivity, used by both top_can_edit methods. A result under it
     * makes onActivityResult re-fetch the top ad through getTopAd.
     */
    private static final int TOP_UPDATE = 15;
    /**
     * Four-second timer armed by each btn_share_ad click. A HIDE_LOGO message cancels it and sets
     * it to null before it can hide the loading layer with a retry toast.
     */
    private Timer timeOut;
    /**
     * Twenty-second article-fetch timeout armed by dofetch. handler case 11111 reports the failure
     * and then cancels it.
     */
    private Timer timer;
    /**
     * Main page view. Most javascript: calls in this class are sent to it, and its JavaScript
     * object is KSYcoreJsOperation.
     */
    private WebView webView;
    /**
     * Hidden helper view. It is assigned only in the full-setup branch of onCreate, so it stays
     * null on every redirect path, and webviewDestroy skips it in that case.
     */
    private WebView pweb;
    /**
     * Article view for /index/ URLs. It sits inside scrollView_index and is shown in place of
     * webView; postShare and share_to_friendsCircle are sent to it.
     */
    private WebView webView_index;
    private ProgressBar bar;
    /**
     * Checked by the /index/ branch of the btn_share_ad click. shareAction resets it to true.
     */
    private boolean touchFlag = true;
    /**
     * Result of the most recent LinkJudge.judge call. Many branches and WVClient overwrite it, so
     * it only holds meaning right after the call that set it.
     */
    private boolean urlFlags;
    /**
     * URL this screen was opened with. onCreate may append the hidead parameter, and
     * onActivityResult may replace the post id inside it. Most button and back decisions test this
     * field with contains.
     */
    private String webUrl;
    private Context context;
    private String api = "https://api.demo-service.example";
    private int is_member = 0;

    /**
     * 1 when the saved isPay preference is 1, otherwise 0. It is sent as the last argument of the
     * share JavaScript calls built by shareAction and directShare.
     */
    private int isShare;

    /**
     * Share data stored by setImageInfo and read back in its image-loading callback to build the
     * clipboard text and the shared picture.
     */
    private String share_title;
    private String share_descption;
    private String share_imageUrl;
    private String share_url;
    private ImageView show_images;

    private int top_ad_edit = 0;
    private int bottom_ad_edit = 0;
    /**
     * Top ad id as text. It stays empty until loadTopAd or getTopAd sees a status 200 response,
     * and while empty it is sent to the page as the literal ''.
     */
    private String top_ad_id = "";
    /**
     * Id and type of the bottom ad on screen, copied from BottomAD.getCurrentBottomAD() at the
     * moment of sharing rather than when the page loaded.
     */
    private String bottom_ad_id = "";
    private String bottom_ad_type = "";

    private RelativeLayout real;
    private RelativeLayout back;
    private RelativeLayout rlTitle;
    private RelativeLayout teach_course;
    private ImageView iv_back;
    private TextView titleTextView;
    private Button top_edit;
    private ImageView top;
    private SharedPreferences sp;
    private String service_tel;
    private String version;
    /**
     * Base site URL taken from MyApplication at creation. fetchContenst uses it to build the
     * /index/ link of a freshly fetched article.
     */
    private String original_url;
    private Boolean showShare;

    private LinearLayout top_ad_layout;
    private LinearLayout layout;
    private ScrollView scrollView_index;
    private SharedPreferences.Editor editor;
    /**
     * Post id from the int msg field returned by getPostId. handler case HANDLE_CODE_GETPOSTID
     * reads it later to build the article link; dofetch resets it to 0.
     */
    private int post_id;


    /**
     * Directory for the screenshot file that getBitmap writes, under external storage DCIM/Camera.
     */
    private String fileName = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    /**
     * Request code for KSYEditAriticleActivity. Its result may carry a postadId that
     * onActivityResult swaps into webUrl.
     */
    private static int editRequestCode = 0x1;
    SelectPicPopupWindow menuWindow;
    /**
     * Uri of the file the camera writes to. It is also stored in preferences as
     * web_card_camera_uri, and that stored copy is what the REQ_CODE_CAMERA result reads.
     */
    public Uri mCameraImageUri;
    /**
     * createButton and pasteButton swap visibility. pasteButton shows while no fetch runs, and
     * createButton shows from the paste tap until the fetch ends or fails.
     */
    private LinearLayout createButton;
    private LinearLayout pasteButton;
    /**
     * Link taken from the clipboard and the page text downloaded from it. fetchContenst sends both
     * to the server, and fetch_fail reports the link on failure.
     */
    private String fetchUrl;
    private String fetchContent;
    private String alipay_url;
    private RelativeLayout user_help;
    private Boolean isloading = true;
    /**
     * count is the image count reported by the server for a fetched article. LoadNumber is how
     * many of those images, at most 3, are downloaded and uploaded again.
     */
    private int count;
    private int LoadNumber;
    /**
     * Scratch fields overwritten for each image entry while fetchContenst builds its list. Only
     * the per-entry maps in that list are read afterwards.
     */
    private String filename;
    private String token;
    private Map<String, String> map;
    private RelativeLayout pasteLayout;

    String singUrl;

    private String TAG = "KSYCoreWebViewActivity";
    private String proportion;
    private RelativeLayout loading_layout;
    private RelativeLayout mainLayout;
    private String shareUrl;
    /**
     * URL of the latest upload. handler cases SINGPICTURE and 345 read it when they run, not when
     * they were posted, so a newer upload within the delay wins.
     */
    private String picurl;

    private int densityDpi;

    private String shareImageurl;
    private String ShareText;
    private String base64IMG;
    private String src;
    /**
     * Share settings from the share_conf request in onCreate. The btn_share click falls back to it
     * when none of the URL-specific share routes applies.
     */
    private BackBean backBean;

    /**
     * Disk cache that holds the bottom ad list and the top ad response for 24 hours each.
     */
    private ACache mCache;
    private String rtmp;
    /**
     * handler message codes. Copy-URL starts clipAction on the main thread, and get-post-id opens
     * the fetched article.
     */
    private final int HANDLE_CODE_COPYURL = 241;
    private final int HANDLE_CODE_GETPOSTID = 240;
    private int uploadcount = 0;
    private List<String> urls = new ArrayList<>();
    private List<String> uploadImages = new ArrayList<>();
    private Bitmap downloadBitmap = null;

    /**
     * Message sent by the dofetch timeout. handler matches the same value as the literal case
     * 11111.
     */
    private final int HANDLE_CODE_FETCH = 11111;

    private Boolean flag;
    /**
     * File URL taken from the token response before an upload. It is copied into picurl once the
     * upload completes and then cleared.
     */
    private String uploadedUrl;
    /**
     * Set to false when a fetch starts and to true once it has opened the article or shown a
     * failure. fetchFail shows its dialog only while it is false, so a timeout that arrives after
     * the fetch has ended stays silent.
     */
    private boolean isFetch;
    private TextView tv_title;
    private TextView tv_descption;
    private ImageView img_code;
    private BottomAD bottomAD;
    /**
     * Ad id to move to the front of the bottom ad list on the next load. Both loaders reset it to
     * empty afterwards, so it applies to a single load only.
     */
    private String locAdID = "";

    /**
     * Handles the broadcasts registered in onCreate. updata_bottom_ad reloads the ad list from the
     * network, the training-submit and course-refresh actions reload the main page, and
     * android.wx.pay carries a payment result.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("updata_bottom_ad")) {
                loadUserAds();
            }
            if (intent.getAction().equals("android.ws.train.submit")) {
                webView.reload();
            }
            if (intent.getAction().equals("Teach_course_Refresh")) {
                System.out.println("shuaixn course");
                webView.reload();
            }
            if (intent.getAction().equals("android.wx.pay")) {
                // The pay broadcast must carry a status extra. Without it, status is null and the
                // equals call below throws inside the receiver.
                String status = intent.getStringExtra("status");
                if (status.equals("success")) {
                    // wx_pay_type picks the reaction to a success. Types 1, 5 and 6 do nothing
                    // here, type 2 calls exit(), and any other value shows a toast and sends
                    // paySuccess(200). Cancel and unknown statuses both send 300, the same codes
                    // that webViewPaySuccess and webViewPayFail use.
                    String wxPayType = sp.getString("wx_pay_type", "");
                    if (!wxPayType.equals("1") && !wxPayType.equals("2")
                            && !wxPayType.equals("5") && !wxPayType.equals("6")) {
                        Toast.makeText(KSYCoreWebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        webView.loadUrl("javascript:paySuccess(200)");
                    } else if (wxPayType.equals("2")) {
                        exit();
                    }
                } else if (status.equals("cancel")) {
                    Toast.makeText(KSYCoreWebViewActivity.this, "已取消", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript:paySuccess(300)");
                } else {
                    Toast.makeText(KSYCoreWebViewActivity.this, "不知原因", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript:paySuccess(300)");
                }
            }
        }
    };

    @Override
    protected void onStart() {
        Log.d("KSYCoreWebViewActivity", "onStart");
        // Runs on every return to the foreground, so a fetch indicator left on screen goes back to
        // the idle paste state. Both layouts are looked up in onCreate before any branch that can
        // return early, so they are set by now.
        createButton.setVisibility(View.INVISIBLE);
        pasteButton.setVisibility(View.VISIBLE);

        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Destroys the main view before finishing. onDestroy then runs webviewDestroy on it as
        // well as on the other two views.
        webView.destroy();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver calls near the top of onCreate. Those run before any
        // redirect branch, so the receiver is registered by the time this runs.
        unregisterReceiver(myBroadcastReceiver);
        webviewDestroy(webView_index);
        webviewDestroy(webView);
        webviewDestroy(pweb);
    }
    /**
     * Detaches the view from its parent first, then hides it, removes its children and destroys
     * it. A null argument is skipped, which covers pweb on every redirect path.
     */
    public static void webviewDestroy(WebView web) {
        if (web != null) {
            ViewGroup parent = (ViewGroup) web.getParent();
            if (parent != null) {
                parent.removeView(web);
            }
            web.setVisibility(View.GONE);
            web.removeAllViews();
            web.destroy();
        }
    }


    /**
     * Delegates to the app's Common.exit helper with this activity. The pay receiver calls it for
     * wx_pay_type 2.
     */
    public void exit(){
        com.dalvetor.weishangdaren.util.Common.exit(context, this);
    }
    @Override
    protected void onRestart() {
        Log.d("KSYCoreWebViewActivity", "onRestart");
        super.onRestart();
    }
    /**
     * Routes the posturl extra. A missing or empty URL only shows a toast. A URL containing
     * systemBrowser opens outside the app. Many path fragments open a native screen and finish;
     * most do so only when LinkJudge.judge accepts the URL, several behind a login check.
     * Everything else falls through to WebView setup, button choice, cookie sync, the page load
     * and the share-config request. Because the checks are contains tests taken in order, a URL
     * matching several fragments takes the first branch that returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksycore_webview);
        Log.d("KSYCoreWebViewActivity","oncrreat");

        Log.i("KSYCoreWebViewActivity",TAG);

        // The receiver is registered under three filters before routing starts, so it is in place
        // even when a branch below finishes the activity at once.
        IntentFilter intentFilter1 = new IntentFilter("android.wx.pay");
        intentFilter1.addAction("android.ws.train.submit");
        registerReceiver(myBroadcastReceiver, intentFilter1);

        // context is this activity. It is set before any helper below that takes it as an
        // argument.
        context = this;
       mCache = ACache.get(this);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        IntentFilter intentFilter = new IntentFilter("updata_bottom_ad");
        registerReceiver(myBroadcastReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter("Teach_course_Refresh");
        registerReceiver(myBroadcastReceiver, intentFilter2);
        bottomAD=(BottomAD)findViewById(R.id.bottom_ad);
       teach_course=(RelativeLayout)findViewById(R.id.teach_course);

       layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        // Base URL that fetchContenst later uses to build article links. It is read once here.
        original_url = MyApplication.getInstance().getUrl();
        pasteButton = (LinearLayout) findViewById(R.id.pasteLayoutID);
        pasteLayout = (RelativeLayout) findViewById(R.id.paste_id);
        createButton = (LinearLayout) findViewById(R.id.progressBarLayoutID);//文章抓取按钮
        pasteLayout.setOnClickListener(this);
        real =(RelativeLayout)findViewById(R.id.real);
        real.setVisibility(View.GONE);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);

        show_images=(ImageView)findViewById(R.id.show_images);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_descption=(TextView)findViewById(R.id.tv_descption);
        img_code=(ImageView)findViewById(R.id.img_code);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        top_ad_layout = (LinearLayout) findViewById(R.id.top_ad_layout);
        scrollView_index = (ScrollView) findViewById(R.id.scrollView_id);
        webView = (WebView) findViewById(R.id.webview);
        webView_index = (WebView) findViewById(R.id.webview_index);
        titleTextView = (TextView) findViewById(R.id.tvTitle);
        webView.setVisibility(View.VISIBLE);
       scrollView_index.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        back = (RelativeLayout) findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        showShare = false;
        Intent intent7 = getIntent();
        teach_course.setVisibility(View.GONE);
        // Every entry point passes the page URL in the posturl extra; this class starts new copies
        // of itself the same way from WVClient and the handler.
        String posturl = intent7.getStringExtra("posturl");

        webUrl = posturl;

        // Sends a com.into.hide broadcast as this screen opens; no receiver for it appears in this
        // class.
        Intent intent31 = new Intent();
        intent31.setAction("com.into.hide");
        context.sendBroadcast(intent31);

        MyApplication.getInstance().addActivityToArray(this);

        // Null or empty URL: only a toast is shown. Nothing is loaded and handler is never
        // created, so later actions that post to handler find it null on this screen.
        if (webUrl==null || webUrl.length()==0){
            Toast.makeText(context,"网络不稳定，请升级网络", Toast.LENGTH_SHORT).show();
        }else {
            // These three fragments only restyle the title bar. The same style is applied again,
            // unconditionally, just before the page loads in the full-setup path.
            if (webUrl.contains("/zb.m.demo-site.example/")) {
                iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
                titleTextView.setTextColor(getResources().getColor(R.color.white));
            }

            if (webUrl.contains("/feedback/?vl=1")) {
                iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
                titleTextView.setTextColor(getResources().getColor(R.color.white));
            }

            if (webUrl.contains("/pay/zfb")) {
                iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
                titleTextView.setTextColor(getResources().getColor(R.color.white));
            }
            // Course pages accepted by LinkJudge get a visible teach_course button. It calls the
            // page's nativeShowAddCourse, and the Teach_course_Refresh broadcast reloads the page
            // afterwards.
            if (webUrl.contains("/teaching/home/")) {
                urlFlags = LinkJudge.judge(webUrl);

                if (urlFlags) {
                    Log.i("flag", "true");
                    teach_course.setVisibility(View.VISIBLE);
                    iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                    titleTextView.setTextColor(getResources().getColor(R.color.white));
                    rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
                    teach_course.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            webView.loadUrl("javascript:nativeShowAddCourse()");
                        }
                    });
                }
            }


            // A URL containing systemBrowser is handed to whatever app handles ACTION_VIEW and
            // this screen closes. The else below means none of the routing or setup runs.
            if (webUrl.contains("systemBrowser")) {


                Uri uri = Uri.parse(webUrl);
                Intent in = new Intent("android.intent.action.VIEW",uri);
                startActivity(in);
                finish();

            }
            else {

                // From here on, each branch that opens a native screen calls finish() and returns,
                // so the WebView setup further down is skipped for it.
                if (webUrl.contains("KSYImageAD")) {
                    urlFlags = LinkJudge.judge(webUrl);

                    if (urlFlags) {
                        Log.i("flag", "true");
                        Intent intent8 = new Intent(this, AddImageActivity.class);
                        startActivity(intent8);
                        finish();
                        return ;
                    }
                }

                // Shop links open BrandActivity with the original URL when the static
                // MainActivity.isLogin flag is set, and the login screen otherwise. The screen
                // finishes either way.
                if (webUrl.contains("/user/shop/")) {
                    urlFlags = LinkJudge.judge(webUrl);

                    if (urlFlags) {
                        Log.i("flag", "true");
                        if (MainActivity.isLogin) {
                            Intent intent = new Intent(this, BrandActivity.class);
                            intent.putExtra("chat_url", webUrl);
                            intent.putExtra("isShowShop", true);
                            startActivity(intent);
                        }else {
                            // Login redirects in this class set login_register to login. Only the
                            // paste button uses register.
                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                            Bundle bundle1 =new Bundle();
                            bundle1.putString("login_register", "login");
                            in.putExtras(bundle1);
                            startActivity(in);
                        }
                        finish();
                        return ;
                    } }

                if (webUrl.contains("/activity/topic")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    Log.i("urlFlags",""+ urlFlags);
                    if (urlFlags) {
                        Log.i("flag", "true");
                        // Takes the text after the first '&' as the topic id, so a URL ending in
                        // topic&42 gives 42. The URL must contain at least one '&', or split[1]
                        // throws.
                        String[] split = webUrl.split("&");
                        String topic_id = split[1];
                        System.out.println("topicid:"+topic_id);
                        Intent Intent_t = new Intent(this,TopicDetailActivity.class);
                        Intent_t.putExtra("topicId",topic_id);
                        startActivity(Intent_t);
                        finish();
                        return ;
                    }
                }

                if (webUrl.contains("/onlive/watch")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    Log.i("urlFlags",""+ urlFlags);
                    if (urlFlags) {
                        // The room mark is everything from 13 characters past the start of /watch.
                        // That drops /watch and the next 7 characters, so a tail of /watch
                        // followed by 1234567R9 yields R9. startIntoLiveActivity gets false here,
                        // while the listen branch passes true.
                        int begin_index = webUrl.indexOf("/watch");
                        int end_index = webUrl.length();
                        String room_mark = webUrl.substring(begin_index + 13, end_index);
                        LiveUtil liveUtil = new LiveUtil(context,this);
                        liveUtil.startIntoLiveActivity(room_mark, false);
                        finish();
                        return ;
                    } }

                if (webUrl.contains("/community/push")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    Log.i("urlFlags",""+ urlFlags);
                    if (urlFlags) {

                        // entry_id is passed through the shared entry_id preference, committed
                        // before HomePageActivity starts, rather than as an Intent extra.
                        String[] split = webUrl.split("&");
                        String entry_id = split[1];
                        Log.i("flag", "true");
                        System.out.println("sdfkjbnsdfk_she:" + entry_id);
                        editor.putString("entry_id", entry_id);
                        editor.commit();
                        Intent adIntent = new Intent(context,HomePageActivity.class);
                        startActivity(adIntent);
                        finish();
                        return ;
                    } }

                if (webUrl.contains("/community/task")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    Log.i("urlFlags",""+ urlFlags);
                    if (urlFlags) {
                        if (MainActivity.isLogin){
                            // Task links pass the id after the first '&' as Task_msg_id together
                            // with TYPE task; logged-out users get the login screen instead.
                            String[] split = webUrl.split("&");
                            String entry_id = split[1];

                            Log.i("flag", "true");
                            System.out.println("sdfkjbnsdfk_task:" + entry_id);
                            Intent Intent_t = new Intent(this, HomePageActivity.class);
                            Intent_t.putExtra("Task_msg_id", entry_id);
                            Intent_t.putExtra("TYPE", "task");
                            startActivity(Intent_t);
                        }else{

                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                            Bundle bundle1 =new Bundle();
                            bundle1.putString("login_register", "login");
                            in.putExtras(bundle1);
                            startActivity(in);
                        }

                        finish();

                        return ;
                    }
                }
                // The app's own base URL needs a logged-in user. When logged out, login opens and
                // finish() is called, but with no return here, so the code below keeps running for
                // this URL.
                if(webUrl.equals(MyApplication.getInstance().getUrl())){
                    urlFlags = LinkJudge.judge(webUrl);
                    Log.i("urlFlags",""+ urlFlags);
                    if (urlFlags) {
                        if (!MainActivity.isLogin){
                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                            Bundle bundle1 =new Bundle();
                            bundle1.putString("login_register", "login");
                            in.putExtras(bundle1);
                            startActivity(in);
                            finish();
                        }
                    }
                }

                if (webUrl.contains("/community/personal")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    Log.i("urlFlags",""+ urlFlags);
                    if (urlFlags) {
                        // Personal-page links pass the user id after the first '&' with TYPE
                        // Myself and ifHead isHead.
                        String[] split = webUrl.split("&");
                        String Myself_uid = split[1];
                        Log.i("flag", "true");
                        System.out.println("sdfkjbnsdfk_per:" + Myself_uid);
                        Intent adIntent = new Intent(context,HomePageActivity.class);
                        adIntent.putExtra("TYPE", "Myself");
                        adIntent.putExtra("ifHead", "isHead");
                        adIntent.putExtra("Myself_uid", Myself_uid);
                        startActivity(adIntent);

                        finish();
                        return ;
                    } }
                if (webUrl.contains("/train/push")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    Log.i("urlFlags",""+ urlFlags);
                    if (urlFlags) {
                        // Training links carry teachId in the second '&' part and courserId in the
                        // third. The courseToplay branch below reads them in the opposite order.
                        String[] split = webUrl.split("&");
                        String teachId = split[1];
                        String courserId = split[2];
                        Log.i("flag", "true");
                        Intent intentr = new Intent(context, ShowTrainActivity.class);
                        intentr.putExtra("teachId", teachId);
                        intentr.putExtra("courserId", courserId);
                        startActivity(intentr);
                        finish();
                        return ;
                    }
                }
                // Opens a live session through LiveUtil.startLiveActivity(false) when logged in.
                // The openAudio branch below passes true.
                if (webUrl.contains("/onlive/openLive")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    if (urlFlags) {
                        if (MainActivity.isLogin) {
                            LiveUtil liveUtil = new LiveUtil(context,this);
                            liveUtil.startLiveActivity(false);
                        }else {
                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                            Bundle bundle1 =new Bundle();
                            bundle1.putString("login_register", "login");
                            in.putExtras(bundle1);
                            startActivity(in);
                        }
                        finish();
                        return ;
                    }
                }

                if (webUrl.contains("/onlive/listen")) {
                    urlFlags = LinkJudge.judge(webUrl);
                    if (urlFlags) {
                        Log.i("flag", "true");
                        // Uses the same slicing as the watch branch with a marker one character
                        // longer: /listen plus 7 further characters are skipped. The room opens
                        // with startIntoLiveActivity's second argument set to true.
                        int begin_index = webUrl.indexOf("/listen");
                        int end_index = webUrl.length();
                        String room_mark = webUrl.substring(begin_index + 14, end_index);
                        LiveUtil liveUtil = new LiveUtil(context,this);
                        liveUtil.startIntoLiveActivity(room_mark, true);
                        finish();
                        return ;
                    }
                }
                // This branch has no LinkJudge check and ends its if-else pair: every URL without
                // /into/myself/community continues in the else below.
                if (webUrl.contains("/into/myself/community")) {

                    if (MainActivity.isLogin){
                        Intent intent = new Intent(context, MineActivity.class);
                        context.startActivity(intent);
                    }else {
                        Intent intent5 = new Intent(context, LoginAndRegisterActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("login_register", "login");
                        intent5.putExtras(bundle2);
                        startActivity(intent5);
                    }
                    finish();
                } else {

                    if (webUrl.contains("/onlive/openAudio/")) {

                        urlFlags = LinkJudge.judge(webUrl);
                        if (urlFlags) {
                            if (MainActivity.isLogin) {
                                LiveUtil liveUtil = new LiveUtil(context,this);
                                liveUtil.startLiveActivity(true);
                            }else {
                                Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                Bundle bundle1 =new Bundle();
                                bundle1.putString("login_register", "login");
                                in.putExtras(bundle1);
                                startActivity(in);
                            }
                            finish();
                            return ;
                        }
                    }

                    if (webUrl.contains("/circle/of/friends")) {
                        urlFlags = LinkJudge.judge(webUrl);
                        if (urlFlags) {
                            Log.i("flag", "true");

                            if (MainActivity.isLogin){
                                Intent intent = new Intent(this, CircleFriendsActivity.class);
                                startActivity(intent);
                            }else {
                                Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                Bundle bundle1 =new Bundle();
                                bundle1.putString("login_register", "login");
                                in.putExtras(bundle1);
                                startActivity(in);
                            }finish();

                            return ;
                        }
                    }

                    // Video links need two '&' parts: the id, then a number. A value of 1 picks
                    // the vertical player and anything else the normal player. A non-numeric third
                    // part makes parseInt throw.
                    if(webUrl.contains("videotoplay")){
                        String [] split = webUrl.split("&");
                        String videoId = split[1];
                        int type = Integer.parseInt(split[2]);
                        if (type==1){
                            Intent toPlay = new Intent(this, PLVerticalPlayActivity.class);
                            toPlay.putExtra("videoId", videoId);
                            startActivity(toPlay);
                        }else {
                            Intent toPlay = new Intent(this, PLVideoPlayActivity.class);
                            toPlay.putExtra("videoId", videoId);
                            startActivity(toPlay);
                        }
                        finish();

                    }

                    else if (webUrl.contains("courseToplay")){
                        // Course links carry courserId in the second '&' part and teachId in the
                        // third.
                        String [] split = webUrl.split("&");
                        String courserId=split[1];
                        String teachId=split[2];
                        Intent intentr = new Intent(this, ShowTrainActivity.class);
                        intentr.putExtra("teachId",teachId);
                        intentr.putExtra("courserId",courserId);
                        startActivity(intentr);
                        finish();
                    }

                    else if (webUrl.contains("goToVideos")){
                        Intent toAll = new Intent(this, AllVideoActivity.class);
                        startActivity(toAll);
                        finish();
                    }
                    else if (webUrl.contains("recording10s")){
                        Intent intent1 = new Intent(this, TenSecondTemplateActivity.class);
                        startActivity(intent1);
                        finish();
                    }

                    else if (webUrl.contains("recording60s")){
                        // Only the logged-in path finishes this screen. A logged-out user gets the
                        // login screen on top, and this screen stays with no page loaded, since
                        // the else-if chain ends here.
                        if (MainActivity.isLogin) {
                            Intent intent1 = new Intent(this, OneMinuteVideoActivity.class);
                            startActivity(intent1);
                            finish();
                        }else {
                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                            Bundle bundle1 =new Bundle();
                            bundle1.putString("login_register", "login");
                            in.putExtras(bundle1);
                            startActivity(in);
                        }
                    }

                    else {

                        // Brand-center pages only need the login check. A logged-in user falls
                        // through to the normal page setup below.
                        if (webUrl.contains("/v11/brand/center/")) {
                            urlFlags = LinkJudge.judge(webUrl);
                            Log.i("flag", "true");
                            if (urlFlags) {
                                if (!MainActivity.isLogin){
                                    Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle1 =new Bundle();
                                    bundle1.putString("login_register", "login");
                                    in.putExtras(bundle1);
                                    startActivity(in);
                                    finish();
                                    return ;
                                }
                            }
                        }

                        // A URL containing /account that LinkJudge accepts opens the native
                        // AccountActivity instead of the page, or login when logged out.
                        if (webUrl.contains("/account")) {
                            urlFlags = LinkJudge.judge(webUrl);

                            if (urlFlags) {
                                Intent intent2 = new Intent(getBaseContext(), AccountActivity.class);
                                if (MainActivity.isLogin) {
                                    startActivity(intent2);
                                } else {
                                    Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle1 =new Bundle();
                                    bundle1.putString("login_register", "login");
                                    in.putExtras(bundle1);
                                    startActivity(in);
                                }
                                finish();
                                return ;
                            }
                        }
                        if (webUrl.contains("WecatAddFans")) {
                            urlFlags = LinkJudge.judge(webUrl);
                            Log.i("flag", ""+urlFlags);
                            if (urlFlags) {
                                System.out.println("denglu:"+MainActivity.isLogin);
                                if (MainActivity.isLogin){
                                    Intent in = new Intent(KSYCoreWebViewActivity.this, WecatSuperAddFansActivity.class);
                                    startActivity(in);
                                }else{
                                    Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle1 =new Bundle();
                                    bundle1.putString("login_register", "login");
                                    in.putExtras(bundle1);
                                    startActivity(in);
                                }

                                finish();
                                return ;
                            } }
                        if (webUrl.contains("BeautyArticle")) {
                            urlFlags = LinkJudge.judge(webUrl);
                            Log.i("flag", ""+urlFlags);
                            if (urlFlags) {
                                if (MainActivity.isLogin){
                                    sp.edit().putBoolean("ISMEIPIANSHEQU", false).commit();
                                    Intent in = new Intent(KSYCoreWebViewActivity.this, EditArticleActivity.class);
                                    startActivity(in);
                                }else{
                                    Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle1 =new Bundle();
                                    bundle1.putString("login_register", "login");
                                    in.putExtras(bundle1);
                                    startActivity(in);
                                }


                                finish();
                                return ;
                            } }
                        // Card-edit links move to End_WebActivity with the same URL when logged
                        // in.
                        if (webUrl.contains("/card/cardedit/list/")) {
                            urlFlags = LinkJudge.judge(webUrl);
                            if (urlFlags) {
                                Intent intent = new Intent(this, End_WebActivity.class);
                                intent.putExtra("url", webUrl);
                                if (MainActivity.isLogin){
                                    startActivity(intent);
                                }else{
                                    Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                    Bundle bundle1 =new Bundle();
                                    bundle1.putString("login_register", "login");
                                    in.putExtras(bundle1);
                                    startActivity(in);
                                }

                                finish();
                                return ;
                            }
                        }


                        if (webUrl.contains("to_hot_article")) {
                            Intent ii=new Intent(context, AdsListActivity.class);
                            startActivity(ii);
                            finish();
                        }
                        else if (webUrl.contains("/forward_video")) {
                            Intent intent6 = new Intent(context, ForwardVideoActivity.class);
                            startActivity(intent6);

                            finish();
                        } else {
                            // One-key personal pages go to OneKeyVideoActivity with the URL when
                            // LinkJudge accepts them, with no login check.
                            if (webUrl.contains("/one/key/personal/")) {
                                urlFlags = LinkJudge.judge(webUrl);

                                if (urlFlags) {

                                    Intent intent = new Intent(this, OneKeyVideoActivity.class);
                                    intent.putExtra("url", webUrl);
                                    startActivity(intent);

                                    finish();
                                    return ;
                                }
                            }
                            if (webUrl.contains("little_article")) {
                                Log.i("llll----",webUrl);
                                Intent intent6 = new Intent(context, CircleFriendsActivity.class);
                                intent6.putExtra("select",1);
                                startActivity(intent6);
                                finish();
                            } else {
                                // A LinkJudge-accepted URL containing history opens a two-tab
                                // KSYSegmentWebActivity: this URL under one tab name and a fixed
                                // coupon-log page under the second.
                                if (webUrl.contains("history")) {
                                    urlFlags = LinkJudge.judge(webUrl);
                                    if (urlFlags) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("sideName", "数据统计");
                                        bundle.putString("url", webUrl);
                                        bundle.putString("url2", "https://h5.m.demo-site.example/ad/coupon/log/?vl=1");
                                        bundle.putString("name2", "优惠券领取");
                                        Intent _intent = new Intent(this, KSYSegmentWebActivity.class);
                                        _intent.putExtras(bundle);
                                        startActivity(_intent);

                                        finish();

                                        return;
                                    }
                                }
                                // Full WebView setup starts here. pweb gets JavaScript, DOM
                                // storage and zoom settings so it can run the image-fetch page
                                // that fetchContenst later loads into it.
                                pweb = (WebView) findViewById(R.id.preloadweb);
                                pweb.getSettings().setJavaScriptEnabled(true);
                                pweb.requestFocus();
                                pweb.getSettings().setLoadWithOverviewMode(true);
                                pweb.getSettings().setSupportZoom(true);
                                pweb.getSettings().setBuiltInZoomControls(true);
                                pweb.getSettings().setDomStorageEnabled(true);
                                pweb.getSettings().setUseWideViewPort(true);
                                bar = (ProgressBar) findViewById(R.id.ksy_core_progress);

                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.requestFocus();
                                // Mixed-content mode is set only when MyApplication.IS_ANDROID_21
                                // is true, since setMixedContentMode exists from API 21 onward.
                                if (MyApplication.IS_ANDROID_21) {
                                    webView.getSettings().setMixedContentMode(
                                            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                }
                                webView.getSettings().setLoadsImagesAutomatically(true);
                                webView.getSettings().setBlockNetworkImage(false);
                                webView.getSettings().setBlockNetworkLoads(false);
                                webView.getSettings().setLoadWithOverviewMode(true);
                                webView.getSettings().setSupportZoom(true);
                                webView.getSettings().setBuiltInZoomControls(true);
                                webView.getSettings().setDomStorageEnabled(true);
                                webView.getSettings().setUseWideViewPort(true);

                                // Both page views expose an object named client to JavaScript.
                                // webView gets KSYcoreJsOperation, defined at the end of this
                                // class, and webView_index gets mJsOperation. Page script calls
                                // the same name on either view but reaches different methods.
                                webView.addJavascriptInterface(new KSYcoreJsOperation(this, context, webView, webView_index, webUrl),
                                        "client");
                                // Both views get a WVClient, so they follow the same link and SSL
                                // rules.
                                webView.setWebViewClient(new WVClient());
                                WebChromeClient wvcc = new WebChromeClient() {

                                    @Override
                                    public void onReceivedTitle(WebView view, String title) {
                                        super.onReceivedTitle(view, title);
                                        Log.i("title", title);
                                        titleTextView.setText(title);
                                    }

                                    // Progress 0 shows the bar and 100 hides it. Every other
                                    // value, 0 included since it also reaches the else, makes the
                                    // bar visible if hidden and sets its value.
                                    @Override
                                    public void onProgressChanged(WebView view, int newProgress) {
                                        super.onProgressChanged(view, newProgress);
                                        if (newProgress == 0) {
                                            bar.setVisibility(View.VISIBLE);
                                        }
                                        if (newProgress == 100) {
                                            bar.setVisibility(View.GONE);
                                        } else {
                                            if (View.VISIBLE != bar.getVisibility()) {
                                                bar.setVisibility(View.VISIBLE);
                                            }
                                            bar.setProgress(newProgress);
                                        }
                                    }

                                };
                                webView.setWebChromeClient(wvcc);
                                webView_index.getSettings().setJavaScriptEnabled(true);
                                webView_index.requestFocus();
                                if (MyApplication.IS_ANDROID_21) {
                                    webView_index.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                }
                                webView_index.getSettings().setLoadsImagesAutomatically(true);
                                webView_index.getSettings().setBlockNetworkImage(false);
                                webView_index.getSettings().setBlockNetworkLoads(false);
                                webView_index.getSettings().setLoadWithOverviewMode(true);
                                webView_index.getSettings().setSupportZoom(true);
                                webView_index.getSettings().setBuiltInZoomControls(true);
                                webView_index.getSettings().setDomStorageEnabled(true);
                                webView_index.getSettings().setUseWideViewPort(true);
                                webView_index.addJavascriptInterface(new mJsOperation(this, context, webView, webView_index, webUrl),
                                        "client");
                                webView_index.setWebViewClient(new WVClient());
                                // The same chrome client instance serves both views, so whichever
                                // view reports last sets the title text and the bar.
                                webView_index.setWebChromeClient(wvcc);
                                // From here the URL decides which action buttons become visible.
                                // Their clicks all go to onClick, which tests webUrl again to pick
                                // the action.
                                if (webUrl.contains("/beautiful/home")) {
                                    Button btn = (Button) findViewById(R.id.btn_share);
                                    btn.setVisibility(View.VISIBLE);
                                    btn.setOnClickListener(this);
                                }


                                if (webUrl.contains("yunCard")) {
                                    Button btn_ad = (Button) findViewById(R.id.btn_share_ad);
                                    btn_ad.setVisibility(View.VISIBLE);
                                    btn_ad.setOnClickListener(this);
                                }
                                else if (webUrl.contains("/to_hot_article/")) {
                                    Log.i("to_hot_article", "to_hot_article");
                                    user_help = (RelativeLayout) findViewById(R.id.user_help_id);
                                    user_help.setVisibility(View.VISIBLE);
                                    pasteLayout.setVisibility(View.VISIBLE);
                                    user_help.setOnClickListener(this);
                                    initHotArticle();
                                } else if (webUrl.contains("/games/list/")) {
                                    user_help = (RelativeLayout) findViewById(R.id.user_help_id);
                                    user_help.setVisibility(View.VISIBLE);
                                    user_help.setOnClickListener(this);
                                    initGames();

                                } else if (webUrl.contains("/videos/list/")) {
                                    user_help = (RelativeLayout) findViewById(R.id.user_help_id);
                                    user_help.setVisibility(View.VISIBLE);
                                    user_help.setOnClickListener(this);
                                    initVideos();
                                } else if (webUrl.contains("/index/")) {

                                    // Index pages need login. webUrl gets &hidead=1 appended
                                    // before loading, so .../index/7?vl=1 becomes
                                    // .../index/7?vl=1&hidead=1. The page is shown in
                                    // webView_index inside the scroll view, while webView is
                                    // hidden.
                                    if (MainActivity.isLogin){
                                        webUrl = webUrl + "&hidead=1";
                                        Log.i("webUrl---", webUrl);
                                        Button btn_ad = (Button) findViewById(R.id.btn_share_ad);
                                        btn_ad.setVisibility(View.VISIBLE);
                                        btn_ad.setOnClickListener(this);
                                        top_ad_layout.setFocusable(true);
                                        webView_index.setFocusable(false);
                                        if (webUrl.contains("/index/")){
                                            Button btn_article_edit = (Button) findViewById(R.id.btn_article_edit);
                                            btn_article_edit.setVisibility(View.VISIBLE);
                                            btn_article_edit.setOnClickListener(this);

                                        }
                                        Button btnShare=(Button) findViewById(R.id.btn_directshare);
                                        btnShare.setVisibility(View.GONE);
                                        btnShare.setOnClickListener(this);
                                        layout.setVisibility(View.VISIBLE);
                                        scrollView_index.setVisibility(View.VISIBLE);
                                        webView.setVisibility(View.GONE);
                                        top = (ImageView) findViewById(R.id.top_ads);
                                        top_edit = (Button) findViewById(R.id.top_edit);
                                        // The top ad comes from the 24-hour cache or the network.
                                        // The edit button reads top_ad_edit and is_member from
                                        // preferences at click time, not now.
                                        loadTopAd();
                                        top_edit.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                top_can_edit(sp.getInt("top_ad_edit", 0), sp.getInt("is_member", 0));
                                            }
                                        });
                                        // The bottom ad list likewise comes from the cache, or
                                        // from loadUserAds when nothing is cached.
                                        loadBottomAd();
                                    }else{
                                        Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                        Bundle bundle1 =new Bundle();
                                        bundle1.putString("login_register", "login");
                                        in.putExtras(bundle1);
                                        startActivity(in);
                                        finish();
                                    }


                                }else if (webUrl.contains("/vhome/")){

                                    // Logged-in vhome pages get a share button and an add button.
                                    // The add button opens the vhomeEdit version of this URL under
                                    // WEB_SKIP.
                                    if (MainActivity.isLogin){
                                        Log.i("AAA","onCreate: vhome"+webUrl);
                                        iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                                        titleTextView.setTextColor(getResources().getColor(R.color.white));
                                        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
                                        Button btn = (Button) findViewById(R.id.btn_share);
                                        btn.setVisibility(View.VISIBLE);
                                        btn.setOnClickListener(this);
                                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_btn_add);
                                        layout.setVisibility(View.VISIBLE);
                                        Button btnAdd = (Button) findViewById(R.id.btn_add_s);
                                        btnAdd.setOnClickListener(this);
                                    }else{
                                        Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                        Bundle bundle1 =new Bundle();
                                        bundle1.putString("login_register", "login");
                                        in.putExtras(bundle1);
                                        startActivity(in);
                                        finish();
                                    }
                                }
                                else if (webUrl.contains("/spgs/mark/")) {
                                    Button btn = (Button) findViewById(R.id.btn_share);
                                    btn.setVisibility(View.VISIBLE);
                                    btn.setOnClickListener(this);
                                } else if (webUrl.contains("/edit_top_gg/")) {
                                    Button btn_ad = (Button) findViewById(R.id.btn_share_ad);
                                    btn_ad.setVisibility(View.GONE);
                                    Button btn = (Button) findViewById(R.id.btn_save_ad);
                                    btn.setVisibility(View.VISIBLE);
                                    btn.setOnClickListener(this);
                                } else if (!webUrl.contains("/help/")) {
                                    if (webUrl.contains("/plugin/")) {

                                        Button btn_ad = (Button) findViewById(R.id.btn_share_ad);
                                        btn_ad.setVisibility(View.VISIBLE);
                                        btn_ad.setOnClickListener(this);
                                    } else if (webUrl.contains("/invite/award/")) {

                                        if (MainActivity.isLogin){
                                            // invite/award keeps invite_btn hidden but wired,
                                            // while invite_friend and test/invite show it.
                                            RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                                            invite_btn.setVisibility(View.GONE);
                                            invite_btn.setOnClickListener(this);
                                        }else{
                                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                            Bundle bundle1 =new Bundle();
                                            bundle1.putString("login_register", "login");
                                            in.putExtras(bundle1);
                                            startActivity(in);
                                            finish();
                                        }
                                    } else if (webUrl.contains("/invite/award2/")) {

                                        if (MainActivity.isLogin){
                                            iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                                            rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
                                            titleTextView.setTextColor(getResources().getColor(R.color.white));
                                        }else{
                                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                            Bundle bundle1 =new Bundle();
                                            bundle1.putString("login_register", "login");
                                            in.putExtras(bundle1);
                                            startActivity(in);
                                            finish();
                                        }
                                    } else if (webUrl.contains("/invite_friend/")) {

                                        if (MainActivity.isLogin){
                                            RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                                            invite_btn.setVisibility(View.VISIBLE);
                                            invite_btn.setOnClickListener(this);
                                        }else{
                                            Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                                            Bundle bundle1 =new Bundle();
                                            bundle1.putString("login_register", "login");
                                            in.putExtras(bundle1);
                                            startActivity(in);
                                            finish();
                                        }

                                    }else if (webUrl.contains("/test/invite")){
                                        RelativeLayout invite_btn = (RelativeLayout) findViewById(R.id.invite_btn);
                                        invite_btn.setVisibility(View.VISIBLE);
                                        invite_btn.setOnClickListener(this);
                                    } else if (webUrl.contains("/vshang/story/detail/")) {
                                        Button btn = (Button) findViewById(R.id.btn_share);
                                        iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                                        titleTextView.setTextColor(getResources().getColor(R.color.white));
                                        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
                                        btn.setVisibility(View.VISIBLE);
                                        btn.setOnClickListener(this);
                                    } else {
                                        Button btn_ad = (Button) findViewById(R.id.btn_share_ad);
                                        btn_ad.setVisibility(View.GONE);
                                    }
                                }

                                // The stored cookie is written for webUrl before the page is
                                // loaded below, so the first request can carry it.
                                String cookie = sp.getString("cookie", ""); // 获取用户cookie字符串

                                CookieHelper cookieHelper = new CookieHelper(); // 创建cookie工具类对象
                                cookieHelper.synCookies(context, webUrl, cookie); // cookie写入webview

                                service_tel = sp.getString("service_tel", "");
                                Log.i("service----", "service_tel:" + service_tel);
                                Log.i("service----", "service_tel:" + webView.getWidth());

                                // Index pages load into webView_index and all others into webView.
                                // By now webUrl already holds any hidead suffix.
                                if (webUrl.contains("/index/")) {
                                    webView_index.loadUrl(webUrl);
                                } else {
                                    webView.loadUrl(webUrl);
                                }

                                // Applied to every page in this path, this overrides any title
                                // styling chosen by the URL checks above.
                                iv_back.setBackground(getResources().getDrawable(R.drawable.home_back));
                                titleTextView.setTextColor(getResources().getColor(R.color.white));
                                rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));

                                // Asks the server for share settings for this URL and user. Only a
                                // status 200 answer shows btn_share. backBean is stored whatever
                                // its status, and the btn_share click checks the status again
                                // before using it.
                                HttpUtil.get(api + "/api/get/share_conf/?uid=" + sp.getString("userId", ""), new RequestParams("url", webUrl), new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                        String str = new String(bytes);
                                        Gson gson = new Gson();
                                        backBean = gson.fromJson(str, BackBean.class);
                                        if (backBean != null && backBean.getStatus() == 200) {
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {

                                                    Button btn = (Button) findViewById(R.id.btn_share);
                                                    btn.setVisibility(View.VISIBLE);
                                                    btn.setOnClickListener(KSYCoreWebViewActivity.this);

                                                }
                                            });
                                        }

                                    }

                                    @Override
                                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                        Toast.makeText(KSYCoreWebViewActivity.this, "当前网络不稳定请升级网络", Toast.LENGTH_SHORT).show();
                                    }
                                });

                                // handler is created only here, at the end of the full-setup path.
                                // Paste clicks, dofetch, getPostId, screenShot and the upload
                                // callbacks in onActivityResult all post to it, so they depend on
                                // this path having run. It is created on the main thread, so its
                                // cases run there even when a timer or worker thread sends the
                                // message.
                                handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case SINGPICTURE:
                                                webView.loadUrl("javascript:signCloudWork('" + picurl + "')");
                                                break;
                                            // Case 345 hands the URL of a picked and uploaded
                                            // image to acceptImg, just as SINGPICTURE hands a
                                            // drawing to signCloudWork.
                                            case 345:
                                                System.out.println("iank:" + picurl);
                                                webView.loadUrl("javascript:acceptImg('" + picurl + "')");
                                                break;
                                            case 4:

                                                Intent intent6 = new Intent(getBaseContext(), AccountActivity.class);
                                                startActivity(intent6);
                                                break;
                                            // Case 12 pushes the version field into both page
                                            // views.
                                            case 12:
                                                Log.i("setVersion---", "setVersion" + version);
                                                webView.loadUrl("javascript:setVersion('" + version + "')");
                                                webView_index.loadUrl("javascript:setVersion('" + version + "')");
                                                break;
                                            case 24:
                                                Log.i("top_edit","top_edit");
                                                Intent intent = new Intent(KSYCoreWebViewActivity.this, EditTopAdActivity.class);
                                                startActivityForResult(intent, TOP_EDIT);
                                                break;
                                            case HANDLE_CODE_COPYURL:
                                                isFetch = false;
                                                clipAction();


                                                break;
                                            // Opens the article for the post_id set by getPostId
                                            // in a new copy of this screen and resets the buttons.
                                            // isFetch true then marks the fetch as finished.
                                            case HANDLE_CODE_GETPOSTID:
                                                createButton.setVisibility(View.INVISIBLE);
                                                pasteButton.setVisibility(View.VISIBLE);
                                                String url = "https://h5.m.demo-site.example/index/" + post_id + "?vl=1";
                                                Intent intent2 = new Intent(context, KSYCoreWebViewActivity.class);
                                                intent2.putExtra("posturl", url);
                                                startActivity(intent2);
                                                isFetch = true;
                                                break;
                                            // Fetch timeout from dofetch. fetchFail reports it
                                            // only if isFetch is still false, and the timer is
                                            // cancelled after that.
                                            case 11111:
                                                fetchFail();
                                                timer.cancel();
                                                break;
                                            // Case 333 only logs share_imageUrl and shows a fixed
                                            // image in show_images.
                                            case 333:
                                                Log.i("show_images2222", share_imageUrl);
                                                showImage.show("https://img.demo-assets.example/20160911/23544431c814d3921b9f2c17fe472458?imageView2/1/w/200/h/200", show_images, false, true, 0);

                                                break;

                                        }
                                        super.handleMessage(msg);
                                    }
                                };
                            }
                        }
                    }
                }
            }
        }

    }

    //回调结果到JSPay方法
    public void webViewPaySuccess() {
        // Sends the same success code 200 as the pay broadcast receiver; webViewPayFail sends 300.
        webView.loadUrl("javascript:paySuccess(200)");


    }

    //回调结果到JSPay方法
    public void webViewPayFail() {
        webView.loadUrl("javascript:paySuccess(300)");
    }

    /**
     * Stores the share data, then on the main thread fills the share panel real with title,
     * description, a QR code of the URL and the share image. The panel is rendered to a file and
     * shared only after the image has loaded, so the picture is part of it. The clipboard gets
     * title, description and URL joined with no separator.
     */
    public void setImageInfo(String title, String descption, String imageUrl, String url) {

        share_title = title;
        share_descption = descption;
        share_imageUrl = imageUrl;
        share_url = url;
        Log.i("title---", title);
        Log.i("descption---", descption);
        Log.i("imageUrl---", imageUrl);
        Log.i("url---", url);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                real.setVisibility(View.VISIBLE);
                tv_title.setText(share_title);
                tv_descption.setText(share_descption);
                Log.i("share_url", share_imageUrl);
                Log.i("imageView", "" + show_images);
                Log.i("share_title", "" + share_title);
                CreateQRImage qrImageCreator =  new CreateQRImage();
                try {
                    // A QR encoding failure is only logged. The code image stays empty and the
                    // share still goes ahead.
                    img_code.setImageBitmap(qrImageCreator.createQRImage(share_url));
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                DisplayImageOptions options = showImage.getDisplayImageOptions(false, true, 0);
                Log.i("haihaohihao", "haihaohiahao");
                ImageLoader.getInstance().displayImage(share_imageUrl, show_images, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        Log.i("onLoadingStarted", "onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        Log.i("onLoadingFailed", "onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        loading_layout.setVisibility(View.GONE);
                        // API levels above 11 use the content ClipboardManager and older ones the
                        // text-only one; both receive the same joined text.
                        if (Build.VERSION.SDK_INT > 11) {
                            ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(share_title + share_descption + share_url);
                        } else {
                            android.text.ClipboardManager c = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            c.setText(share_title + share_descption + share_url);
                        }
                        Toast.makeText(context, "文字标题及链接已复制请粘贴到朋友圈", Toast.LENGTH_SHORT).show();
                        Log.i("onLoadingComplete", "onLoadingComplete");

                        // Renders the real panel for a 1080 by 1920 target using the saved
                        // device_proportion, default 1. A null path ends the share without any
                        // message.
                        final String path = showImage.getPic(real, sp.getInt("device_proportion", 1),context,1080,1920,0);
                        if (path == null) return;

                        File f = new File(path);
                        Log.i("path1---", path);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        Uri uri = Uri.fromFile(f);
                        Log.i("uri1---", uri + "");

                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        sendIntent.putExtra("Kdescription", share_title + share_descption + share_url);
                        // The send intent is marked NEW_TASK. Kdescription repeats the clipboard
                        // text as an extra for receivers that read it.
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(sendIntent, "发送至"));
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        Log.i("onLoadingCancelled", "onLoadingCancelled");
                    }
                });
            }
        });


    }

    /**
     * Reads the clipboard, keeps the part from the last http match onward with getRightPasteUrl,
     * and routes it. A link matching the fixed post-page fragment goes to getPostId. Text shorter
     * than 3 characters, including the empty result, reports failure reason 3. Anything else
     * starts dofetch. An empty clipboard also reports reason 3.
     */
    private void clipAction() {
        isFetch = false;
        if (Build.VERSION.SDK_INT > 11) {
            System.out.println("新的");
            ClipboardManager mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(!mClipboard.hasPrimaryClip()){
                isFetch = false;
                createButton.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);
                FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
                dialog.show();
                isFetch = true;
                Log.e("xie","paste_error_4");
                fetch_fail("",3);
            }else{
                ClipData clipData = mClipboard.getPrimaryClip();
                int count = clipData.getItemCount();
                // Only item 0 of the clip is used. coerceToText turns a non-text item into text
                // where it can.
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence str = item.coerceToText(context);
                fetchUrl = str.toString();
                fetchUrl = getRightPasteUrl(fetchUrl);
                Log.i("fetchurl-----", fetchUrl);
                if (fetchUrl.contains("m.demo-site.example/post")){
                    Log.d("contain","DemoApp自己的fetchUrl:"+fetchUrl);
                    getPostId();
                }else {
                    Log.e("copy dsdsd fetchUrl", fetchUrl);
                    if (fetchUrl == null || fetchUrl.length() < 3) {
                        createButton.setVisibility(View.INVISIBLE);
                        pasteButton.setVisibility(View.VISIBLE);
                        FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
                        dialog.show();
                        isFetch = true;
                        Log.e("xie","paste_error_5");
                        fetch_fail(fetchUrl,3);
                    } else {
                        dofetch();
                    }
                }
            }

        } else {
            // Pre-API-12 clipboard path. It has neither the post-link check nor the length check,
            // so any non-null text goes straight to dofetch.
            System.out.println("旧的");
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(c.getText()==null){
                createButton.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);
                FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
                dialog.show();
                Log.e("xie","剪切板没有内容");
                fetch_fail("",3);
                isFetch = true;
            }else{
                fetchUrl = c.getText().toString();
                fetchUrl = getRightPasteUrl(fetchUrl);
                Log.i("fetchurl-----",fetchUrl);
                dofetch();

            }
        }

    }

    /**
     * Returns the text from the start of its last http match to the end of the string, trailing
     * words included, or an empty string when no http occurs. A match stops at a space because
     * \x21-\x7e excludes it, so 'read http-a now http-b ok' yields 'http-b ok'.
     */
    public String getRightPasteUrl(String oldUrl){
        String url = "";
        if (oldUrl.contains("http")){
            // 取最后一个链接的开头，链接里面的http不算
            Matcher m = Pattern.compile("http[\\x21-\\x7e]*").matcher(oldUrl);
            int start = 0;
            while (m.find()) {
                start = m.start();
            }
            url = oldUrl.substring(start);
        }
        return url;
    }

    /**
     * Arms the 20-second timeout and clears the per-fetch state: base64IMG, src, post id, upload
     * counters, the url and image lists, and the bitmap. It then downloads fetchUrl on a new
     * thread. An IOException there is only logged, so the timeout is then the only failure report.
     */
    public void dofetch() {
        isFetch = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = HANDLE_CODE_FETCH;
                handler.sendMessage(message);
            }
        }, 20 * 1000);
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
                }
            }
        }).start();

    }

    /**
     * Runs on the worker thread from dofetch. getEncode downloads the page once with the platform
     * default charset and stores the text in fetchContent. For any charset other than UTF-8, the
     * page is read a second time through the connection opened here and decoded with that charset.
     * Both reads join lines without line breaks.
     */
    private void getURLContent(String url_string) throws IOException {

        URL url = new URL(url_string);
        URLConnection urlConn = url.openConnection();
        // trim and toUpperCase let a declared ' utf-8' count as UTF-8 and skip the second
        // download.
        String str_code1 = getEncode(url_string).trim(); //获取编码方式
        String str_code = str_code1.toUpperCase();
        Log.e("xie","str_code = " + str_code);

        // 编码为 UTF-8 时沿用 getEncode 已读取的内容
        if (!str_code.equals("UTF-8")) {
            // An unknown charset name makes InputStreamReader throw UnsupportedEncodingException.
            // That is an IOException, so it ends up in the catch in dofetch.
            BufferedReader reader1 = new BufferedReader(new InputStreamReader(
                    urlConn.getInputStream(), str_code));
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

        Log.i("title--",fetchContent);
        runOnUiThread(new Runnable() { public void run() { fetchContenst(); } }); // its progress dialog needs the main thread
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks for a charset in three places, in order: an XML declaration's encoding, a meta
     * http-equiv Content-Type charset, then a meta charset attribute. The first hit wins and UTF-8
     * is the default. The patterns require double quotes, so <meta charset="gbk"> gives gbk but a
     * single-quoted attribute is not found.
     */
    private String getEncode(String url_string) throws IOException {
        String encode = "UTF-8";
        URLConnection urlConn = new URL(url_string).openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                urlConn.getInputStream()));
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
        // Stored here so that a UTF-8 page needs no second download in getURLContent.
        fetchContent = inStr;
        Log.e("xie","fetchContent" + fetchContent );

        Pattern p = Pattern.compile("xml.*?encoding=\"(.*?)\"");
        Matcher m = p.matcher(inStr);
        if (m.find()) {
            encode = m.group(1);
            Log.e("xie", "fetchContent" + encode);
        } else {
            p = Pattern.compile("meta http-equiv=\"Content-Type\" content=\".*?charset=(.*?)\"");
            m = p.matcher(inStr);
            if (m.find()) {
                encode = m.group(1);
            } else {
                p = Pattern.compile("meta charset=\"(.*?)\"");
                m = p.matcher(inStr);
                if (m.find()) {
                    encode = m.group(1);
                }
            }
        }
        return encode;
    }



    /**
     * Posts the url, the downloaded page text and the user id to the fetch endpoint through
     * doAsync. Its Callable runs off the main thread and its callback receives the JSON. On
     * success it uploads up to three of the article's images again on a background thread, loads
     * the image-fetch endpoint for the new post in pweb, and opens the article in a new copy of
     * this screen.
     */
    private void fetchContenst() {
        doAsync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Log.d("fetchContent", "fetchContent");
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String userId = sp.getString("userId", "");
                Log.d("userid", "userid:" + userId);

                params.add(new BasicNameValuePair("url", fetchUrl));
                params.add(new BasicNameValuePair("content", fetchContent));
                params.add(new BasicNameValuePair("user_id", userId));
                String json = ServerProxy.invokes(api + "/api/url/fetch/", params);

                Log.e("doAsync", "doAsync");
                Log.i("json----",json);
                return json;
            }
        }, new AsyncUtil.Callback<String>() {
            @Override
            public void onCallback(String json) {
                // A null response shows the failure dialog only when isFetch is already true.
                // While it is false, the 20-second timeout reports the failure instead, as reason
                // 4.
                if (json == null) {
                    Log.d("onCallback","json == null");
                    if (isFetch) {
                        createButton.setVisibility(View.INVISIBLE);
                        pasteButton.setVisibility(View.VISIBLE);
                        FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
                        dialog.show();
                        isFetch = true;
                        fetch_fail(fetchUrl, 2);
                        Log.e("xie","paste_error_1");

                        Log.e("doAsync", "null");
                    }
                } else {
                    try {
                        Gson gson = new Gson();
                        ArticleBean articleBean = gson.fromJson(new String(json), ArticleBean.class);
                        ArticleBean.Article article = articleBean.article;
                        // This local post_id is the server's string id. It shadows the int field
                        // of the same name that getPostId fills.
                        String post_id = article.post_id;
                        count = article.count;
                        System.out.println("count:" + count);
                        List<ArticleBean.Article.UrlsBean> urls = article.urls;
                        String o_url, d_url, r_url;
                        final List<Map> list = new ArrayList<>();
                        // Each url entry becomes a map of token, filename and o_url, kept in the
                        // same order as the server's list.
                        for (int k = 0; k < urls.size(); k++) {
                            map = new HashMap<String, String>();
                            d_url = urls.get(k).d_url;
                            o_url = urls.get(k).o_url;
                            r_url = urls.get(k).r_url;
                            filename = urls.get(k).filename;
                            token = urls.get(k).token;
                            System.out.println("tokden:" + token);
                            map.put("token", token);
                            map.put("filename", filename);
                            map.put("o_url", o_url);
                            list.add(k, map);
                            System.out.println("filename:" + filename);
                        }
                        // LoadNumber = min(count, 3): count 5 gives 3, count 2 gives 2, and count
                        // 0 gives 0, so no upload runs. The loop below indexes list up to
                        // LoadNumber, so count must not exceed the number of url entries.
                        if (count > 3) {
                            LoadNumber = 3;
                        } else {
                            LoadNumber = count;
                        }
                        Log.i("LoadNumber---", "" + LoadNumber);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int g = 0; g < LoadNumber; g++) {
                                    Map map_2 = list.get(g);
                                    final String o_url = (String) map_2.get("o_url");
                                    final String filename = (String) map_2.get("filename");
                                    final String token = (String) map_2.get("token");
                                    // Each image is downloaded and saved under filename plus its
                                    // loop index, so a.jpg at index 1 becomes a.jpg1. It is
                                    // uploaded with the plain filename as key and the entry's
                                    // token, and the saved copy is deleted when the upload
                                    // completes.
                                    final Bitmap bitmap = showImage.loadBitmap(o_url, false, false, 0);
                                    final String filenames = filename+g;
                                    System.out.println("cishu:" + g);
                                    try {
                                        FileUtils.savaBitmap(filenames, bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // SyncHttpClient blocks this worker thread, so the images are
                                    // handled one after another. The upload uses the per-image
                                    // token from the article response.
                                    AsyncHttpClient client = new SyncHttpClient();
                                    client.post("https://api.demo-goods.example/api/qiniu/token/", new RequestParams(), new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {

                                            UploadManager uploadManager = new UploadManager();
                                            uploadManager.put(FileUtils.getStorageDirectory() + File.separator + filenames, filename, token, new UpCompletionHandler() {
                                                @Override
                                                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                    System.out.println("返回信息:"+responseInfo.statusCode);
                                                    boolean delete = new File(FileUtils.getStorageDirectory() + File.separator + filenames).delete();
                                                    System.out.println("delete:"+delete);
                                                }
                                            }, null);

                                        }

                                        @Override
                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });

                                }

                            }

                        }).start();

                        // pweb, which stays hidden, requests the image-fetch endpoint for the new
                        // post id.
                        pweb.loadUrl(api +"/api/post/image/fetch/?post_id="+post_id);

                        // The article link is original_url + /index/ + post_id + ?vl=1, so post 88
                        // gives the base URL followed by /index/88?vl=1.
                        final String url1 = original_url+"/index/"+post_id+"?vl=1";

                        urlFlags = LinkJudge.judge(url1);

                        if (urlFlags) {
                            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                            intent.putExtra("posturl", url1);
                            startActivity(intent);
                            // isFetch true marks the fetch as finished, so when the
                            // still-scheduled 20-second timeout fires, fetchFail stays silent.
                            isFetch = true;

                        }
                    }catch (Exception e){
                        // Any parsing problem, such as a missing article or urls field, lands here
                        // and is reported as failure reason 2.
                        createButton.setVisibility(View.INVISIBLE);
                        pasteButton.setVisibility(View.VISIBLE);
                        FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
                        dialog.show();
                        fetch_fail(fetchUrl, 2);
                        Log.e("xie","paste_error_2");
                        isFetch = true;
                        Log.d("Exception","Exception?/"+e.toString());
                        LogUtil.e(e);
                    }
                }
            }
        });
    }

    /**
     * Maps a link to a post id on the server. A worker thread sends a GET with the URL-encoded
     * link, stores PostBean's msg in post_id and asks handler to open the article. A non-200
     * status or any exception goes to postIdFail instead.
     */
    private void getPostId() {
        Log.i("PostId-------",fetchUrl);
        new Thread() {

            @Override
            public void run() {
                // Uri.encode escapes the whole link, so its own ?, & and = characters stay inside
                // this single url parameter.
                String uriAPI = api +"/api/post/id/?url="+Uri.encode(fetchUrl);

                HttpGet httpRequest = new HttpGet(uriAPI);
                Log.e("uriAPI","uriAPI:" + uriAPI);
                try {
                    HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                    Log.d("request", "code:" + httpResponse.getStatusLine().getStatusCode());
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {

                        String strResult = EntityUtils.toString(httpResponse.getEntity());

                        Log.e("result", strResult);
                        Gson gson = new Gson();
                        post_id = gson.fromJson(strResult, PostBean.class).getMsg();
                        Log.i("psoettttttttt",post_id+"");
                        Message message = new Message();
                        message.what = HANDLE_CODE_GETPOSTID;
                        handler.sendMessage(message);
                    }else{
                        postIdFail();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    postIdFail();
                } catch (IOException e) {
                    e.printStackTrace();
                    postIdFail();
                }catch (Exception e){
                    e.printStackTrace();
                    postIdFail();
                }
            }

        }.start();


    }

    /**
     * Called from the worker thread, so the button and dialog work is moved to the main thread. It
     * reports failure reason 2.
     */
    private void postIdFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createButton.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);
                FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
                dialog.show();
                isFetch = true;
                fetch_fail(fetchUrl, 2);
            }
        });
    }

    /**
     * Timeout path from handler case 11111. It always resets the buttons, but shows the dialog and
     * reports reason 4 only while isFetch is false.
     */
    private void fetchFail() {
        createButton.setVisibility(View.INVISIBLE);
        pasteButton.setVisibility(View.VISIBLE);
        if (!isFetch) {
            createButton.setVisibility(View.INVISIBLE);
            pasteButton.setVisibility(View.VISIBLE);
            FetchArticleDialog dialog = new FetchArticleDialog(context, service_tel);
            dialog.show();
            isFetch = true;
            fetch_fail(fetchUrl, 4);
            Log.e("xie","paste_error_3");
        }

    }

    /**
     * Assigned only at the end of the full-setup path in onCreate, so it is null on every other
     * path.
     */
    private Handler handler;

    /**
     * First-visit help. The isFirstIn flag in the hotArticle preferences file is true until this
     * runs, so the help dialog is queued through mHandler once and the flag is then stored as
     * false. initVideos and initGames follow the same pattern with their own files and dialogs.
     */
    private void initHotArticle() {
        SharedPreferences perPreferences = getSharedPreferences("hotArticle", MODE_PRIVATE);
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            // Being a message, the dialog is shown after onCreate has returned and the main looper
            // reaches it.
            Message message = Message.obtain();
            message.what = GO_HOT_ARTICLE;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }

    private void initVideos() {
        SharedPreferences perPreferences = getSharedPreferences("Videos", MODE_PRIVATE);
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            Message message = Message.obtain();
            message.what = GO_VIDEOS;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }

    private void initGames() {
        SharedPreferences perPreferences = getSharedPreferences("games", MODE_PRIVATE);
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            Message message = Message.obtain();
            message.what = GO_GAMES;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }

    /**
     * Created while the activity object is built on the main thread, so its cases run there. It
     * shows the first-visit help dialogs and switches loading_layout for showLoading and
     * hideLoading. HIDE_LOGO also cancels and clears the share timeout.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case GO_HOT_ARTICLE:
                    HotArcitleHelpDialog hotArticleDialog = new HotArcitleHelpDialog(context, webView);
                    hotArticleDialog.show();
                    break;
                case GO_GAMES:
                    GamesHelpDialog gamesTipDialog = new GamesHelpDialog(context, webView);
                    gamesTipDialog.show();
                    break;
                case GO_VIDEOS:
                    VideoHelpDialog videoHelpDialog = new VideoHelpDialog(context, webView);
                    videoHelpDialog.show();
                    break;
                case SHOW_LOGO:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOGO:
                    loading_layout.setVisibility(View.GONE);
                    if (timeOut != null) {
                        timeOut.cancel();
                        timeOut = null;
                    }
                    break;
            }
        }
    };

    /**
     * Codes for mHandler, kept apart from SHOW_LOGO (100) and HIDE_LOGO (101), which are handled
     * in the same switch.
     */
    private static final int GO_HOT_ARTICLE = 1001;
    private static final int GO_GAMES = 1002;
    private static final int GO_VIDEOS = 1003;
    /**
     * Scratch copy of the first-visit flag, read and overwritten by each init method.
     */
    private boolean isFirstIn = false;
    private boolean isFirst=false;

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Single dispatcher for every view this screen wires to this listener. Which views exist
     * depends on the URL branch taken in onCreate, and most share actions end as javascript: calls
     * into the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                // Plugin pages step back through their own history first. Other pages return flag
                // false to the caller, which a WEB_SKIP caller reads as no reload needed.
                if (webUrl.contains("/plugin/")) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else {
                    Log.d("CoreWeb", "btnBackClick");
                    Intent intent2 = getIntent();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("flag", "false");
                    intent2.putExtras(bundle2);
                    setResult(RESULT_OK, intent2);
                    finish();
                }
                break;
            // Picks the share route by URL. vhome calls the page's postShare, story detail runs
            // shareStart, spgs/mark calls nativeShare, and beautiful/home calls meipianShare.
            // Otherwise a status 200 backBean drives NewShareAction on a new thread. With none of
            // these, the tap does nothing.
            case R.id.btn_share:
                if (MainActivity.isLogin){
                    if (webUrl.contains("/vhome/")) {
                        loading_layout.setVisibility(View.VISIBLE);
                        real.setVisibility(View.VISIBLE);
                        Log.i("AAA","onClick: 心情日记");
                        webView.loadUrl("javascript:postShare()");
                    }else if (webUrl.contains("/vshang/story/detail/")) {
                        loading_layout.setVisibility(View.VISIBLE);
                        real.setVisibility(View.VISIBLE);
                        Log.i("AAA","onClick: 微商故事");
                        shareStart();
                    }else if (webUrl.contains("/spgs/mark/")) {
                        loading_layout.setVisibility(View.VISIBLE);
                        Log.i("AAA","onClick: 看货详情---等待网页端完成。。。");
                        webView.loadUrl("javascript:nativeShare()");
                    }else if (webUrl.contains("/beautiful/home")) {
                        Log.i("AAA","onClick: 美文美篇");
                        webView.loadUrl("javascript:meipianShare()");
                    }
                    else if (backBean != null && backBean.getStatus() == 200) {
                        loading_layout.setVisibility(View.VISIBLE);
                        real.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final BackBean.DataBean data = backBean.getData();
                                NewShareAction newShareAction = new NewShareAction(context, KSYCoreWebViewActivity.this);
                                // The share text is share_doc with qrcode_url appended. The QR
                                // size and position are passed as the server's strings.
                                newShareAction.getPicWithBack(data.getShare_doc()+data.getQrcode_url(), data.getShare_pic(), data.getQrcode_url(), data.getQrcode_size(), data.getQrcode_x(), data.getQrcode_y());
                            }
                        }).start();
                    }

                }else{

                    Intent in =new Intent(KSYCoreWebViewActivity.this, LoginAndRegisterActivity.class);
                    Bundle bundle1=new Bundle();
                    bundle1.putString("login_register", "login");
                    in.putExtras(bundle1);
                    startActivity(in);
                    finish();
                }

                break;
            // Article fetch needs login and can_paste_link equal to 1; without that permission a
            // pay dialog opens. The isShown check on pasteButton stops a second tap from starting
            // another fetch while createButton is showing.
            case R.id.paste_id:// 文章抓取
                if (MainActivity.isLogin){
                	int can_paste_link = sp.getInt("can_paste_link",0);
                	if(can_paste_link==1){
                		Log.i("11111111",pasteButton.isShown()+"");
                		if(pasteButton.isShown()){
                			Log.i("111111","22222");
                		pasteButton.setVisibility(View.INVISIBLE);
                		createButton.setVisibility(View.VISIBLE);
                		Message message = new Message();
                		message.what = HANDLE_CODE_COPYURL;
                		handler.sendMessage(message);
                		}
                	}else{
                		PayDialog paydialog = new PayDialog(context);
                		paydialog.show();
                	}
                }else{
                    Intent in =new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle1=new Bundle();
                    bundle1.putString("login_register", "register");
                    in.putExtras(bundle1);
                    startActivity(in);
                    finish();
                }


                break;
            case R.id.invite_btn:// 邀请好友
                share_invite_friend();

                break;
            // Opens the edit variant of this page. Every vhome in webUrl becomes vhomeEdit, so
            // /vhome/3 becomes /vhomeEdit/3, and the child's flag result decides whether this page
            // reloads.
            case R.id.btn_add_s:
                Intent intent1 = new Intent(this, KSYCoreWebViewActivity.class);
                String url = webUrl.replace("vhome", "vhomeEdit");
                Log.i("vhomeedit",""+url);
                urlFlags = LinkJudge.judge(url);
                Log.i("add-----","add");
                Log.i("posturl-----",url);
                if (urlFlags) {
                    intent1.putExtra("posturl", url);
                    startActivityForResult(intent1, WEB_SKIP);
                }
                break;
            case R.id.btn_article_edit://编辑文章
                // Article editing requires article_edit equal to 1. The edit URL swaps index for
                // post/edit, so /index/7?vl=1 becomes /post/edit/7?vl=1, and the result under
                // editRequestCode may bring a new post id.
                int article_edit = sp.getInt("article_edit", 0);
                if (article_edit == 1) {
                    Intent intent3 = new Intent(this, KSYEditAriticleActivity.class);
                    String editUrl = webUrl.replace("index", "post/edit");
                    urlFlags = LinkJudge.judge(editUrl);
                    if (urlFlags) {
                        intent3.putExtra("posturl", editUrl);
                        startActivityForResult(intent3, editRequestCode);
                    }
                } else {
                    PayDialog paydialog = new PayDialog(context);
                    paydialog.show();
                }
                break;

            case R.id.btn_save_ad:
                if (webUrl.contains("/edit_top_gg/")) {
                    saveTopAds();
                }
                break;
            // Shows the loading layer and arms a 4-second timer that hides it with a retry toast
            // unless hideLoading cancels it first. The URL then picks which page script is asked
            // to share.
            case R.id.btn_share_ad://转发分享
                Log.i("AAA","onClick: 111");
                loading_layout.setVisibility(View.VISIBLE);
                timeOut = new Timer();
                timeOut.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("AAA","onClick: 222");
                                loading_layout.setVisibility(View.GONE);
                                Toast.makeText(KSYCoreWebViewActivity.this,"操作异常,请重试",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }, 4000);

                real.setVisibility(View.VISIBLE);
                if (webUrl.contains("yunCard")) {
                   shareYunCard();
                }
                else if (webUrl.contains("/to_hot_article/")) {
                    shareHistory();
                }
                else if (webUrl.contains("/index/")) {
                    real.setVisibility(View.VISIBLE);
                    // The current bottom ad's id and type are captured at click time and become
                    // the first two postShare arguments.
                    bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
                    bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
                    // shareAction sets touchFlag back to true, so with the code shown every tap
                    // ends in shareAction.
                    if (touchFlag) {
                        touchFlag = false;
                        shareAction();


                    } else {
                        touchFlag = true;
                    }
                }else if (webUrl.contains("/vhome/")){
                    shareWeiHome();
                } else if (webUrl.contains("/help/")) {

                    shareHelp();

                } else if (webUrl.contains("/plugin/")) {
                    sharehsangdian();
                }

                break;
            case R.id.user_help_id://疑点
                // Reopens, on demand, the same help dialog that the first visit showed
                // automatically.
                if (webUrl.contains("/to_hot_article/")) {
                    HotArcitleHelpDialog hotArticleDialog = new HotArcitleHelpDialog(context, webView);
                    hotArticleDialog.show();
                } else if (webUrl.contains("/games/list/")) {
                    GamesHelpDialog gamesTipDialog = new GamesHelpDialog(context, webView);
                    gamesTipDialog.show();
                } else if (webUrl.contains("/videos/list/")) {
                    VideoHelpDialog videoHelpDialog = new VideoHelpDialog(context, webView);
                    videoHelpDialog.show();
                }
                break;
        }
    }

    /**
     * Clears the main view's cache and then asks the page to run oneKeyShare.
     */
    private void sharehsangdian() {

        webView.clearCache(true);
        webView.loadUrl("javascript:oneKeyShare()");
    }


    /**
     * Handles results in four groups: the article-edit result (editRequestCode), the line-drawing
     * upload (267 with result 100), the cropped-image upload (REQ_CODE_CROPPhOTO), and the switch
     * at the end. Each upload path asks the create/token endpoint for a token, key and final URL,
     * uploads with the Qiniu UploadManager, and then hands the URL to the page.
     */
    protected void onActivityResult(final int requestCode , int resultCode, Intent data) {
    	Log.e("QRCodeFragment","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editRequestCode) {


            // The text between index/ and ?vl, or the end of the URL, is replaced by postadId. So
            // .../index/123?vl=1&hidead=1 with postadId 456 becomes .../index/456?vl=1&hidead=1,
            // and both views load it. Without a postadId, the main view just reloads.
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))) {// 文章底部
                String postadId = data.getStringExtra("postadId");
                Log.i("webUrl----",webUrl);
                Log.i("postadId",postadId);
                int indx = webUrl.indexOf("index/");
                Log.e("Index","indx:"+indx);
                int endindex = webUrl.indexOf("?vl");
                if (endindex == -1) {
                    endindex = webUrl.length();
                }
                Log.e("Index","endindex:"+endindex);
                // Skips the rewrite when index/ is missing or nothing lies between it and ?vl,
                // because then there is no id to replace.
                if (indx != -1 && endindex > indx + 6) {
                    String sub = webUrl.substring(indx+6, endindex);
                    Log.e("Index","sub:"+sub);
                    webUrl = webUrl.replace(sub, postadId);
                }
                webView.loadUrl(webUrl);
                webView_index. loadUrl(webUrl);

            } else {
                webView.reload();
            }
        }
        // Request 267 with result code 100 brings back a drawing whose file path is
        // LinePathActivity.path. The upload runs on a worker thread because SyncHttpClient blocks
        // its caller.
        if(requestCode==267 && resultCode==100){
            new Thread( new Runnable() {
                @Override
                public void run() {
                    String url = "https://api.demo-service.example/api/create/token/";
                    com.loopj.android.http.SyncHttpClient client = new SyncHttpClient();
                    com.loopj.android.http.RequestParams params = new RequestParams();
                    // policy and origin choose the kind of upload token the server issues. The
                    // crop path below asks for KSY_IMAGE instead.
                    params.put("policy", "KSY_AUDIO");
                    params.put("origin", "CUSTOMER");
                    client.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("statusCode-------"+new String(responseBody));
                            String data = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                //请求成功
                                Log.i("status---",jsonObject.getInt("status") + jsonObject.toString());
                                if (jsonObject.getInt("status")== 200) {
                                    final String token = jsonObject.getString("info");
                                    final String key = jsonObject.getString("key");
                                    uploadedUrl = jsonObject.getString("url");
                                    UploadManager uploadManager = new UploadManager();
                                    System.out.println("dsdsd："+new File(LinePathActivity.path));
                                    uploadManager.put(new File(LinePathActivity.path), key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                            Log.i("qiniu_key---",""+responseInfo);
                                            // picurl is set before the delayed SINGPICTURE
                                            // message, so the handler reads the new URL. Clearing
                                            // uploadedUrl afterwards leaves picurl untouched.
                                            picurl = uploadedUrl;
                                            handler.sendEmptyMessageDelayed(SINGPICTURE, 500);
                                            uploadedUrl = "";
                                        }
                                    },null);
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
            }).start();
        }

        // The crop screen returns the image as bytes. They are decoded and re-encoded as JPEG at
        // quality 100 before the upload, and the returned url is passed to acceptImg only if it is
        // not empty.
        if(requestCode==REQ_CODE_CROPPhOTO && data != null){
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[] b =data.getByteArrayExtra("bitmap");
            if(b!=null){
                Bitmap bitmap = BitmapFactory.decodeByteArray(b,0,b.length);
                if(bitmap !=null){
                    Log.i("size22:",""+showImage.getBitmapsize(bitmap));
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    final byte[] datas = baos.toByteArray();
                    String url = "https://api.demo-service.example/api/create/token/";
                    com.loopj.android.http.RequestParams params = new RequestParams();
                    params.put("policy", "KSY_IMAGE");
                    params.put("origin", "CUSTOMER");
                    HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("statusCode-------"+new String(responseBody));
                            String data = new String(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                //请求成功
                                Log.i("status---",jsonObject.getInt("status") + jsonObject.toString());
                                if (jsonObject.getInt("status")== 200) {
                                    final String token = jsonObject.getString("info");
                                    final String key = jsonObject.getString("key");
                                   final String new_url = jsonObject.getString("url");
                                    UploadManager uploadManager = new UploadManager();
                                    uploadManager.put(datas, key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                            Log.i("qiniu_key---",""+responseInfo);
                                            if(!TextUtils.isEmpty(new_url)){
                                                Log.d("new_url",new_url);
                                                webView.loadUrl("javascript:acceptImg('"+new_url+"')");
                                            }
                                        }
                                    },null);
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
            }
        }

        switch(requestCode){
        	 case KSYTAKEPHOTO://新的选取照片
                Log.d("KSY","最新的选取照片");
                   // Only a single-file result is uploaded; the list callback does nothing.
                   MediaPicker.onMediaResult(resultCode, data, new com.tk.mediapicker.callback.Callback() {
                    @Override
                    public void onComplete(final File source) {

                        Thread newThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = "https://api.demo-service.example/api/create/token/";
                                com.loopj.android.http.SyncHttpClient client = new SyncHttpClient();
                                com.loopj.android.http.RequestParams params = new RequestParams();
                                params.put("policy", "KSY_AUDIO");
                                params.put("origin", "CUSTOMER");
                                client.post(url, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        System.out.println("statusCode-------"+new String(responseBody));
                                        String data = new String(responseBody);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            //请求成功
                                            Log.i("status---",jsonObject.getInt("status") + jsonObject.toString());
                                            if (jsonObject.getInt("status")== 200) {
                                                final String token = jsonObject.getString("info");
                                                final String key = jsonObject.getString("key");
                                                uploadedUrl = jsonObject.getString("url");
                                                UploadManager uploadManager = new UploadManager();
                                                System.out.println("dsdsd："+source);
                                                uploadManager.put(source, key, token, new UpCompletionHandler() {
                                                    @Override
                                                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                        Log.i("qiniu_key---",""+responseInfo);
                                                        picurl = uploadedUrl;
                                                        handler.sendEmptyMessageDelayed(345, 500);
                                                        uploadedUrl = "";
                                                    }
                                                },null);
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
            // data must be an Intent with a flag extra. This class's own back handlers supply
            // false and saveTopAds supplies true; only true reloads the main view.
            case WEB_SKIP:
                Bundle bundle = data.getExtras();
                String flag = bundle.getString("flag");
                if (flag.equals("true")) {
                    webView.reload();
                }
                break;
            case TOP_UPDATE:
                getTopAd();
                break;
            // Gallery picks go to the crop screen with the path text isGallery. A missing Uri is
            // ignored.
            case REQ_CODE_GALLERY:
                // 从相册挑选回来处理
                if (data != null) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {// 图片路径
                        readLocalImage(imageUri, "isGallery");
                    }
                }
                break;
            // The camera Uri and file path are read from preferences, where vhomePickPhotoAction
            // stored them before launching the camera. Only RESULT_OK continues to the crop
            // screen.
            case REQ_CODE_CAMERA:
                // 调用相机回来处理
                Log.d("CardAd","mCameraImageUri:"+ sp.getString("tempPhotoPath",""));
                if (resultCode == RESULT_OK) {
                    readLocalImage(Uri.parse(sp.getString("web_card_camera_uri","")), sp.getString("tempPhotoPath",""));
                }
                break;

        }
    }


    /**
     * Opens KSYCropPhotoActivity with the image Uri, type 3, the source path and the saved
     * proportion as crop scale. The cropped bytes come back under REQ_CODE_CROPPhOTO for upload.
     */
    private void readLocalImage(Uri uri, String path) {
        Log.i("uri--", "" + uri);
        if(uri != null){
            Intent intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 3);
            intent.putExtra("path",path);
            intent.putExtra("scale", sp.getString("proportion", ""));
            Log.i("scale", sp.getString("proportion", ""));
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }
    /**
     * Works like shareAction but calls share_to_friendsCircle and reads the bottom ad itself. The
     * call is built by concatenation: the ids and isShare go in as bare numbers and an empty
     * top_ad_id as ''. So bottom ad 12, type 1, no top ad and isPay 1 give
     * share_to_friendsCircle(12,1,'',1).
     */
    private void directShare(){
        bottom_ad_id = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_id());
        bottom_ad_type = Integer.toString(BottomAD.getCurrentBottomAD().getAdvertising_type());
        int isPay = sp.getInt("isPay", 0);
        if(isPay ==1){
            isShare = 1;
        }else{
            isShare = 0;
        }
        webView_index.loadUrl("javascript:share_to_friendsCircle("+bottom_ad_id+","+bottom_ad_type+","+(top_ad_id.length() == 0 ? "''" : top_ad_id)+","+isShare+")");
    }

    /**
     * Asks the article page to share using the bottom ad captured at click time, the top ad and
     * isShare. For example, top ad 34 and isPay 0 give postShare(12,1,34,0).
     */
    private void shareAction(){
        touchFlag=true;

            int isPay = sp.getInt("isPay", 0);
            if (isPay == 1) {
                isShare = 1;
            } else {
                isShare = 0;
            }
            Log.e("xie","bottom_ad_id"+ bottom_ad_id +"bottom_ad_type"+ bottom_ad_type + "top_ad_id" +top_ad_id+"isShare"+isShare);
            webView_index.loadUrl("javascript:postShare(" + bottom_ad_id + "," + bottom_ad_type + "," + (top_ad_id.length() == 0 ? "''" : top_ad_id) + "," + isShare + ")");

    }

    public void shareYunCard(){
        webView.loadUrl("javascript:shareYuncard()");
    }

    public void shareWeiHome(){
        webView.loadUrl("javascript:shareWeiHome()");
    }

    /**
     * The user id goes in unquoted, so the page receives a number. An empty id yields
     * shareFriend() with no argument.
     */
    public void share_invite_friend(){
        String uid = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("userId",
                        "");
        webView.loadUrl("javascript:shareFriend(" + uid + ")");
    }

    /**
     * Unlike share_invite_friend, the domain is passed in quotes, as a string.
     */
    public void shareHistory(){
      String domain = MyApplication.getInstance().getDomain();
        webView.loadUrl("javascript:shareFriend('" + domain + "')");
    }

    public void shareHelp(){
        webView.loadUrl("javascript:dataShare()");
    }

    /**
     * Asks the page to save, then at once reports flag true to the caller and finishes. A WEB_SKIP
     * caller reloads on that flag.
     */
    public void saveTopAds() {
        webView.loadUrl("javascript:save_top()");
        Toast toast=Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
        toast.show();
        Intent intent1 = getIntent();
        Bundle bundle1 = new Bundle();
        bundle1.putString("flag", "true");
        intent1.putExtras(bundle1);
        setResult(RESULT_OK, intent1);
        finish();
    }

    /**
     * On plugin pages, Back walks the WebView history and otherwise falls to the default handling.
     * On other pages the first Back press, with repeat count 0, returns flag false and finishes.
     * If SplashActivity.isClick is set, MainActivity is started first and the flag is cleared.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webUrl.contains("/plugin/")) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } else {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                if(SplashActivity.isClick){
                    Intent intent1 = new Intent(this,MainActivity.class);
                    startActivity(intent1);
                    SplashActivity.isClick = false;
                    finish();
                }
                Intent intent2 = getIntent();
                Bundle bundle2 = new Bundle();
                bundle2.putString("flag", "false");
                intent2.putExtras(bundle2);
                setResult(RESULT_OK, intent2);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared navigation policy for both page views.
     */
    final class  WVClient extends WebViewClient
    {
        /**
         * Always returns true, so the WebView never follows a link on its own. mailto, geo and tel
         * links go to ACTION_VIEW. LinkJudge-accepted links to another URL open a new copy of this
         * screen, or KSYGamesAdActivity for game pages. An accepted link equal to webUrl loads in
         * place, and the rest leave through LinkJudge.openOutside.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            if ((url.contains("mailto:") || url.contains("geo:") || url.contains("tel:"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else {
                urlFlags = LinkJudge.judge(url);
                Log.i("url--------", url);
                if (urlFlags && !url.equals(webUrl)) {
                    if (url.contains("/games/show/")) {
                        Intent intent2 = new Intent(KSYCoreWebViewActivity.this, KSYGamesAdActivity.class);
                        intent2.putExtra("url", url);
                        startActivity(intent2);
                    } else {
                        Intent intent = new Intent(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl", url);
                        startActivity(intent);
                    }
                } else if (urlFlags) {
                    view.loadUrl(url);
                } else {
                    LinkJudge.openOutside(KSYCoreWebViewActivity.this, url);
                }
            }
            return true;
        }

        /**
         * Cancelling stops the load of any page with a certificate error, and nothing is shown to
         * the user.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
            handler.cancel();
        }

        /**
         * Marks the first page load as finished; isloading starts as true.
         */
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            isloading = false;
            super.onPageFinished(view, url);

        }


    }

    /**
     * Reports to the same fail-record endpoint as fetch_fail. It sends type 2 and an empty url,
     * and leaves out the mark. The response is only logged.
     */
    public void share_fail(int reason) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
        String version = NetWorkUtil.getVersionName(this);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(this));
        params.put("reason", reason);
        params.put("url", "");
        params.put("type", 2);
        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", "" + version);
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(this));
        Log.i("reason---", "" + reason);
        Log.i("url---", "");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        Log.i("success", "200");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Shows the pay SDK's version string in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }



    /**
     * Records a failed article fetch with user, app version, OS version, device model, network
     * type, the reason code, the article URL and the app mark. Callers in this class pass 3 for an
     * empty or unusable clipboard, 2 for a failed server call or parse, and 4 for the 20-second
     * timeout.
     */
    public void fetch_fail(final String article_url, final int reason) {
        final AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/record/fetch/fail/";
        String version = NetWorkUtil.getVersionName(context);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(context));
        params.put("reason", reason);
        params.put("url", article_url);
        params.put("mark", MyApplication.getInstance().getMark());
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        Log.i("success", "200");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Downloads the user's ad models and caches the raw array for 24 hours (60*60*24 = 86400
     * seconds). It then rebuilds the static BottomAD.adData and replaces the bottom ad view. The
     * ad whose id equals locAdID moves to the front: ids 5, 8 and 9 with locAdID 8 give 8, 5, 9
     * with page indexes 0, 0 and 2.
     */
    public void loadUserAds() {
        Log.i("loadUserAds","loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/ad/models/";
        RequestParams params = new RequestParams();
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String adslist = jsonObject.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);
                    // The static list is cleared before the array is parsed, so a malformed data
                    // field leaves it empty until the next successful load.
                    BottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);
                    mCache.remove("bottomAdList");
                    mCache.put("bottomAdList",jsonAr, 60*60*24);
                    for (int i = 0; i < jsonAr.length(); i++) {
                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd = new AdsBean.Ads();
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
                        Log.i("locadID","locadId:"+locAdID);
                        // locAdID is parsed as an integer for each ad, so a non-empty value must
                        // be numeric.
                        if(locAdID.length()>0){
                            Log.i("flag",(userAd.getAdvertising_id() == Integer.parseInt(locAdID))+"");
                            if(userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0,userAd);
                            }else {
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }

                        }else {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }
                    locAdID = "";
                    refreshBottomAD();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * Uses the cached list when present, with the same field mapping and front-move rule as
     * loadUserAds. Only a missing cache entry triggers the network load, so a cached list is
     * reused until it expires or the updata_bottom_ad broadcast calls loadUserAds.
     */
    public void loadBottomAd() {
        JSONArray cacheData = mCache.getAsJSONArray("bottomAdList");
        if(cacheData != null) {
            Log.e("cacheData", cacheData.toString());
            BottomAD.adData.clear();
            try {
                for (int i = 0; i < cacheData.length(); i++) {
                    JSONObject myjObject = cacheData.getJSONObject(i);
                    AdsBean.Ads userAd = new AdsBean.Ads();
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
                    if(locAdID.length()>0){
                        if(userAd.getAdvertising_id() == Integer.parseInt(locAdID)){
                            userAd.setPageIndex(0);
                            BottomAD.adData.add(0,userAd);
                        }else {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }

                    }else {
                        userAd.setPageIndex(i);
                        BottomAD.adData.add(userAd);
                    }

                }
                Log.e("BottomAD", "" + BottomAD.adData);
                locAdID = "";
                refreshBottomAD();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }else {
            loadUserAds();
        }
    }

    /**
     * Builds a fresh BottomAD view and puts it into the bottom layout in place of whatever was
     * there.
     */
    private void refreshBottomAD() {
        Log.i("refireshBottomAD","refreshBottomAD");
        BottomAD bottomAD = new BottomAD(context);
        LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_id_layout);
        layout.removeAllViews();
        layout.addView(bottomAD);
    }

    /**
     * Reads the cached top ad response, or fetches it when none is cached. For status 200, msg
     * holds a JSON string: its ad_id becomes top_ad_id, and its ad_img is used as is when it
     * contains http, otherwise it is appended to the app base URL.
     */
    public void loadTopAd() {

        JSONObject mObject = mCache.getAsJSONObject("TopAdList");
        if (mObject != null){

            try {
                if(mObject.getInt("status") == 200) {

                    String msg = new String(mObject.getString("msg"));
                    JSONObject object2 = new JSONObject(msg);
                    top_ad_id = Integer.toString(object2.getInt("ad_id"));
                    String top_url;
                    if(object2.getString("ad_img").contains("http")){
                        top_url = ""+ object2.get("ad_img");
                    }else{
                        top_url = MyApplication.getInstance().getUrl() + object2.getString("ad_img");
                    }
                    showImage.show(top_url, top, false, true, R.drawable.top_ad_default);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            getTopAd();

        }
    }

    public void getTopAd() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = api + "/api/user/top_ad/";
        RequestParams params = new RequestParams();
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object1 = new JSONObject(data);
                    // The whole response is cached before its status is checked, so loadTopAd
                    // keeps reading a non-200 response for the 24 hours it is kept.
                    mCache.remove("TopAdList");
                    mCache.put("TopAdList",object1, 60*60*24);
                    if(object1.getInt("status") == 200) {

                        String msg = new String(object1.getString("msg"));
                        JSONObject object2 = new JSONObject(msg);
                        top_ad_id = Integer.toString(object2.getInt("ad_id"));
                        String top_url;
                        if(object2.getString("ad_img").contains("http")){
                            top_url = ""+ object2.get("ad_img");
                        }else{
                            top_url = MyApplication.getInstance().getUrl() + object2.getString("ad_img");
                        }
                        showImage.show(top_url, top, false, true, R.drawable.top_ad_default);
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
     * Top ad editing opens EditTopAdActivity when top_ad_edit is 1. Otherwise members get a toast
     * and everyone else a pay dialog. KSYcoreJsOperation has its own copy with the same rules.
     */
    public void top_can_edit(int top_ad_edit,int is_member){
        if(top_ad_edit==1){
            System.out.println("文章植入广告编辑按钮");
            Intent intentAddImage1 = new Intent(context, EditTopAdActivity.class);
            startActivityForResult(intentAddImage1, TOP_UPDATE);
        }else{
            if(is_member==1){
                Toast toast=Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
                toast.show();
            }else{
                PayDialog paydialog = new PayDialog(context);
                paydialog.show();
            }
        }
    }

    /**
     * Every finish path clears SplashActivity.isClick, including the redirects in onCreate and
     * finishes started from JavaScript.
     */
    @Override
    public void finish() {
        SplashActivity.isClick = false;
        super.finish();
    }

    /**
     * Both post to mHandler, so callers off the main thread still change the view on the main
     * thread. hideLoading also cancels the share timeout.
     */
    public void showLoading() {
        mHandler.sendEmptyMessage(SHOW_LOGO);
    }

    public void hideLoading() {
        mHandler.sendEmptyMessage(HIDE_LOGO);
    }

    //微商故事分享
    private void shareStart() {
        // Fetches share data for the story id in the itemID extra and the app mark, then builds
        // the share picture with NewShareAction. SyncHttpClient runs its callbacks on this worker
        // thread, which is why the failure toast is moved to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String itemUrl = "https://api.demo-service.example/app/share/wcmstory/";
                final String id = KSYCoreWebViewActivity.this.getIntent().getStringExtra("itemID");
                String oemMark = MyApplication.getInstance().getMark();
                RequestParams params = new RequestParams();
                params.put("mark",oemMark);
                params.put("wcm",id);
                SyncHttpClient client = new SyncHttpClient();
                client.post(itemUrl, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String data = new String(bytes);
                        Log.i("AAA","onSuccess: "+ data);
                        // A response without info leaves info null, and the getters below then
                        // throw on this worker thread.
                        ItemBean itemBean = new Gson().fromJson(data, ItemBean.class);
                        ItemBean.InfoBean info = itemBean.getInfo();
                        NewShareAction newShareAction = new NewShareAction(KSYCoreWebViewActivity.this, KSYCoreWebViewActivity.this);
                        newShareAction.getPicWithBack(info.getShare_doc() + info.getLink(), info.getShare_pic(), info.getLink(), info.getQrcode_size(), info.getQrcode_x(), info.getQrcode_y());
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(KSYCoreWebViewActivity.this,"当前网络不稳定请升级网络",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Copies title, description and url to the clipboard, then on the main thread crops the given
     * page rectangle from the window, saves it and shares it. x, y, w and h arrive as strings and
     * must parse as integers. Message 1214 has no case in handler and only reaches its default
     * handling.
     */
    @JavascriptInterface
    public void screenShot(String url,String title,String description,String x,String y,String w,String h){

        Log.i("screenShot","KSYscreenShot");
        Log.i("url",url);
        Log.i("title",title);
        Log.i("description",description);
        Log.i("x",x);
        Log.i("y",y);
        Log.i("w",w);
        Log.i("h",h);

        ClipBoradUtil.setInfo(context,title,description,url);

        screenShotView = new ScreenShotView(context);
        final Message msg = new Message();
        msg.what=1214;
        handler.sendMessage(msg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                String fileName = getBitmap(KSYCoreWebViewActivity.this, Integer.parseInt(w), Integer.parseInt(h), Integer.parseInt(x), Integer.parseInt(y));
                shareStart(fileName);
            }
        });
    }

    public void shareStart(String fileName) {

        NewShareAction newShareAction = new NewShareAction(context, this);
        newShareAction.setImgPath(fileName);
        newShareAction.shareAndroid();
        scannerScanFile(fileName);
    }
    private ScreenShotView screenShotView;
    /**
     * Crops from the decor view's drawing cache, scaling page units by device_proportion (default
     * 3) and shifting down by the status bar height plus a fixed 50dp. For example, x 10, y 20, w
     * 100, h 50, p 3, a 72-pixel status bar and density 3 crop a 300 by 150 area at (30, 282). A
     * rectangle outside the bitmap makes createBitmap throw.
     */
    private String getBitmap(Activity activity,int width,int height,int x,int y) {
        String file = fileName +"mingpian.png";
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int toHeight = frame.top;

        int p = sp.getInt("device_proportion",3);
        Log.i("AAA", "getBitmap: y="+y+" p="+p+" toHeight= " + toHeight+ "dip2px = " + BitmapUtil.dip2px(context,50.0F)+ " calculateDpToPx(50)=" +  calculateDpToPx(50)+ "height * p = " + height * p);
        bitmap = Bitmap.createBitmap(bitmap,x*p,y*p+toHeight+calculateDpToPx(50),width*p,height*p);


        // Adds the wm_text watermark. The quality 80 has no effect for PNG, which is lossless. The
        // file name is the same every time, so each screenshot replaces the last one.
        bitmap = showImage.wordBitmap(context, bitmap, sp.getString("wm_text", ""));
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The drawing cache is turned off and the cropped bitmap recycled only after the file is
        // written. The method returns the path, not the bitmap.
        view.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle();
        }

        return file;
    }

    //广播通知媒体库扫描该文件

    public void scannerScanFile(String file) {
        // Asks the media scanner to index the saved file so gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Log.i("f---",""+f);
        Uri uri = Uri.fromFile(f);

        intent.setData(uri);

        context.sendBroadcast(intent);
    }
    /**
     * Rounds dp to pixels: 50dp at density 2.75 is 137.5 plus 0.5, truncated to 138.
     */
    private int calculateDpToPx(int padding_in_dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (padding_in_dp * scale + 0.5f);
    }

    public void goFinish() {
        finish();
    }

    /**
     * Gson model for the wcmstory share response. shareStart reads only info, and its qrcode
     * fields stay strings because NewShareAction.getPicWithBack takes them as strings.
     */
    class ItemBean {

        private int status;
        private String msg;
        private InfoBean info;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public class InfoBean {

            private String share_doc;
            private String share_pic;
            private String link;
            private String qrcode_size;
            private String qrcode_x;
            private String qrcode_y;

            public String getQrcode_size() {
                return qrcode_size;
            }

            public void setQrcode_size(String qrcode_size) {
                this.qrcode_size = qrcode_size;
            }

            public String getShare_doc() {
                return share_doc;
            }

            public void setShare_doc(String share_doc) {
                this.share_doc = share_doc;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getShare_pic() {
                return share_pic;
            }

            public void setShare_pic(String share_pic) {
                this.share_pic = share_pic;
            }

            public String getQrcode_y() {
                return qrcode_y;
            }

            public void setQrcode_y(String qrcode_y) {
                this.qrcode_y = qrcode_y;
            }

            public String getQrcode_x() {
                return qrcode_x;
            }

            public void setQrcode_x(String qrcode_x) {
                this.qrcode_x = qrcode_x;
            }
        }
    }



    /**
     * Gson model for the share_conf response read in onCreate. Status 200 shows btn_share, and
     * data supplies the text, picture and QR placement for the share picture.
     */
    class BackBean {

        private int status;
        private DataBean data;
        private String msg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {

            private String share_doc;
            private String share_pic;
            private String qrcode_url;
            private String qrcode_size;
            private String qrcode_x;
            private String qrcode_y;

            public String getQrcode_size() {
                return qrcode_size;
            }

            public void setQrcode_size(String qrcode_size) {
                this.qrcode_size = qrcode_size;
            }

            public String getShare_doc() {
                return share_doc;
            }

            public void setShare_doc(String share_doc) {
                this.share_doc = share_doc;
            }

            public String getQrcode_url() {
                return qrcode_url;
            }

            public void setQrcode_url(String qrcode_url) {
                this.qrcode_url = qrcode_url;
            }

            public String getShare_pic() {
                return share_pic;
            }

            public void setShare_pic(String share_pic) {
                this.share_pic = share_pic;
            }

            public String getQrcode_y() {
                return qrcode_y;
            }

            public void setQrcode_y(String qrcode_y) {
                this.qrcode_y = qrcode_y;
            }

            public String getQrcode_x() {
                return qrcode_x;
            }

            public void setQrcode_x(String qrcode_x) {
                this.qrcode_x = qrcode_x;
            }
        }
    }

    class KSYcoreJsOperation extends BaseJsOperation {

        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private SharedPreferences sp;
        private String alipay_url;
        private String tempPhotoPath;

        private IWXAPI iwxapi;
        private static final int TOP_UPDATE = 15;
        /**
         * Both constructors keep the activity, context and views, and create the WXAPI object with
         * the app mark as its id. onCreate uses the five-argument constructor, passing this
         * activity.
         */
        public KSYcoreJsOperation(Activity activity, Context context,
                                  WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        public KSYcoreJsOperation(Activity activity, Context context,
                                  WebView webView, WebView webView_index, String webUrl) {
            super(activity, context, webView, webView_index, webUrl);

            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        @JavascriptInterface
        public void clickAd(String adId){
            // Opens the user-ad editor for the ad id the page passes.
            Log.d("JsOperation","adId:"+adId);
            Intent adIntent = new Intent(context,KSYEditUserAdActivity.class);
            adIntent.putExtra("adID",adId);
            activity.startActivity(adIntent);
        }

        @JavascriptInterface
        public void mainTest(Object... test){
            for (int i=0;i<test.length;i++){
                System.out.println("test----"+test[i]);
            }
        }
        @JavascriptInterface
        public void editBeautiful(String bf_id){
            // Opens the article editor in edit mode for bf_id, then calls finish().
            Intent intent = new Intent(context, EditArticleActivity.class);
            intent.putExtra("edit",true);
            intent.putExtra("bf_id",bf_id);
            System.out.println("fdfdf:"+bf_id);
            startActivity(intent);
            finish();
        }

        @JavascriptInterface
        public void oneKeyShare_bf(final String share_str, final String share_pic, final String share_url, final String size, final String x, final String y){

            System.out.println("sfdsds:"+share_str);
            System.out.println("sfdsds:"+share_pic);
            System.out.println("sfdsds:"+share_url);
            System.out.println("sfdsds:"+size);
            System.out.println("sfdsds:"+x);
            System.out.println("sfdsds:"+y);

            // Runs NewShareAction.getPicWithBack on a new thread with the page's text, picture,
            // link and QR size and position, all as strings.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NewShareAction newShareAction = new NewShareAction(KSYCoreWebViewActivity.this,KSYCoreWebViewActivity.this);
                    newShareAction.getPicWithBack(share_str, share_pic, share_url, size, x, y);
                }
            }).start();

        }

        @Override
        @JavascriptInterface
        public void loginAndRegistAction() {
            System.out.println("Js调我");
            // Opens login in login mode on top of this screen without finishing it.
            Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        @JavascriptInterface
        public void pickupReload(){
            System.out.println("Js调我");
            // Closes this screen when the page calls it.
            finish();

        }


        @Override
        @JavascriptInterface
        public void tip_authentic() {
            // Reads the same top_ad_edit and is_member preferences as the outer top-edit button.
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            top_can_edit(sp.getInt("top_ad_edit", 0), sp.getInt("is_member", 0));
        }

        /**
         * Same rules as the outer top_can_edit, but started through the stored activity. The
         * result under TOP_UPDATE (also 15) therefore returns to the outer onActivityResult, which
         * refreshes the top ad.
         */
        public void top_can_edit(int top_ad_edit,int is_member){
            if(top_ad_edit==1){

                Intent intentAddImage1 = new Intent(context, EditTopAdActivity.class);
                activity.startActivityForResult(intentAddImage1, TOP_UPDATE);
            }else{
                if(is_member==1){
                    Toast toast=Toast.makeText(context, "您的广告已被企业主锁定", Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    PayDialog paydialog = new PayDialog(context);
                    paydialog.show();
                }
            }
        }

        @JavascriptInterface
        public void vhomePickPhotoAction() {
            // Offers camera or gallery. The camera writes to a new file under the ImageEdit DCIM
            // camera path. Its Uri and path are stored in preferences before the camera starts,
            // because the REQ_CODE_CAMERA result reads them from there rather than from the
            // Intent. Gallery picks return through REQ_CODE_GALLERY, and both routes then go to
            // the crop screen.
            new AlertDialog.Builder(context)
                    .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i("KSYCOREvhome", "KSYCOREvhomePickPhotoAction");
                            if (which == 0) {
                                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                tempPhotoPath = com.dalvetor.weishangdaren.ImageEdit.FileUtils.DCIMCamera_PATH + com.dalvetor.weishangdaren.ImageEdit.FileUtils.getNewFileName() + ".jpg";
                                Log.i("getPictureFormCamera---", tempPhotoPath);
                                mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                                // output is the extra key, the value of MediaStore.EXTRA_OUTPUT,
                                // that the camera reads for its target file.
                                cameraIntent.putExtra("output", mCameraImageUri);
                                Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                                editor.putString("web_card_camera_uri", "" + mCameraImageUri);
                                editor.putString("tempPhotoPath", tempPhotoPath);
                                editor.commit();
                                activity.startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                            } else {
                                Intent galleryIntent = new Intent();
                                galleryIntent.setType("image/*");
                                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                activity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                            }
                        }
                    })
                    .show();
        }


    }

}
