/*
 * Shows a web page whose address comes from the "chat_url" extra in a WebView and exposes a
 * "client" JavaScript bridge (JsOperation) through which the page asks for voice recording, photo
 * capture or picking, payment, sharing and other screens. Bridge methods run on the WebView's
 * JavaScript thread, so most of them only store their arguments in fields or SharedPreferences and
 * post a numbered Message to the Handler built in onCreate, which does the UI work. Results go
 * back to the page by loading "javascript:" URLs such as acceptImg, acceptAudio, acceptVideo and
 * paySuccess. Images go from camera or gallery, usually through KSYCropPhotoActivity, to a PNG
 * base64 data URI for uploadEditImg. Voice goes voiceStart, voiceEnd, Voice_token, Qiniu upload,
 * chatLog. A receiver registered in onCreate and unregistered in onDestroy relays payment status
 * and upload results.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weifenshenduokai.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.alipaySDK.AliPay;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.customView.SelectPicPopupWindow;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.LiveUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.wxPay.WxPay;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandPlayerActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    /**
     * Page address taken from the "chat_url" extra in init. It is loaded in onCreate, rewritten
     * after an editRequestCode result, reloaded by WVClient when a link opens elsewhere, and
     * parsed by getMark for the value after "/?lb=".
     */
    private String webUrl;
    private RelativeLayout rl_loading;
    private RelativeLayout btn_back;
    private Button btn_share_goods;
    private TextView index_title;
    private ProgressBar bar;
    private View mBufferingIndicator;
    private Boolean showShare;
    private String shareTitle;
    private String shareUrl;
    private String shareImageurl;
    private String ShareText;
    /**
     * Starts true and is cleared by the first onPageFinished. While it is true,
     * shouldOverrideUrlLoading lets in-site links load in this WebView instead of opening
     * KSYCoreWebViewActivity.
     */
    private Boolean isloading = true;
    /**
     * Holds LinkJudge.judge's verdict for the URL most recently seen by shouldOverrideUrlLoading.
     */
    private boolean urlFlags;
    private Context context;
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Default for mReqDelayMills; onResume resets the field to this value every time the screen
     * comes back.
     */
    private static final int REQ_DELAY_MILLS = 3000;
    SelectPicPopupWindow menuWindow;
    /**
     * Base address that uploadEditImg, alipay_sell and share_fail each extend with their own API
     * path.
     */
    private String api = "https://backend.example";
    /**
     * Extra key under which readLocalImage passes the picked image Uri to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    private boolean isCreateShop;
    private RelativeLayout rlTitle;
    /**
     * Room mark from the "lb_mark" extra. uploadEditImg sends it as lb_mark and intoAdmin forwards
     * it, whereas chatLog and share_count derive theirs from webUrl through getMark.
     */
    private String mlb_mark;
    /**
     * Scale string last passed to either takePhotoForVhome overload.
     */
    private String proportion;
    /**
     * body and subject below are sent by alipay_sell as the product details of the payment record.
     */
    private String body;
    private String subject;


    /**
     * Request code for startCapture; on RESULT_OK, onActivityResult decodes the shot from TMP_PATH
     * under the external storage root.
     */
    private final int CAMERA_WITH_DATA = 2;
    /**
     * Request code for startAlbum; on RESULT_OK the chosen Uri is decoded and uploaded by
     * decodeUri without cropping.
     */
    private final int START_ALBUM_REQUESTCODE = 4;
    /**
     * Gallery branch of vhomePickPhotoAction; the picked Uri is forwarded to the crop screen.
     */
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Camera branch of vhomePickPhotoAction; the full-size shot is written to mCameraImageUri and
     * then forwarded to the crop screen.
     */
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * Result code of the crop screen, which returns the image as a byte array extra named
     * "bitmap"; it is handled whenever data is present, whatever the result code.
     */
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * A RESULT_OK for this request code reloads the page.
     */
    public static final int TOP_EDIT = 13;


    /**
     * A result for this request code is handled whatever its resultCode: a "postadId" extra
     * rewrites webUrl, otherwise the page is reloaded.
     */
    private static int editRequestCode = 1;
    private final int CROP_RESULT_CODE = 3;
    /**
     * 0x10 equals 16, the case in the Handler that shows showTitle; judgeUserGoods posts it.
     */
    private final static int SHOWTITLE = 0x10;
    /**
     * Camera branch of pickPhoto. No output Uri is given, so the result holds only a small Bitmap
     * in the "data" extra.
     */
    public static final int CHOOSE_PICTURE_BY_CAMERA = 101;// 拍照
    /**
     * Gallery branch of pickPhoto; the picked Uri is forwarded to the crop screen.
     */
    public static final int CHOOSE_PICTURE_BY_GALLERY = 103;//相册
    public static final int REQ_CODE_PHOTO_CROP = 102;// 相册截图
    private File pictureFile;
    /**
     * Assigned only here, so the takePhotoType == 1 branches in onActivityResult and decodeUri
     * upload the image.
     */
    private int takePhotoType = 1;
    /**
     * Last PNG data URI built from a camera thumbnail or a crop result before it is handed to
     * uploadEditImg.
     */
    private String base64;
    /**
     * Filled by the bridge's getVersion from MyApplication.getMark() and pushed into the page by
     * Handler message 12.
     */
    private String version;
    private Bitmap bitmap;
    private Button btn_seed;
    /**
     * Default SharedPreferences and one editor shared with JsOperation, whose payment methods
     * commit ali_* or wx_* keys before the Handler reads them.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private RelativeLayout direct_seed;
    /**
     * True between a recording start and its end or failure.
     */
    private boolean isRecording = false;
    /**
     * Path of the AMR recording: external storage root plus "/pili.amr". Each new recording
     * deletes and rewrites the same file, and Voice_token uploads it.
     */
    private String FileName;
    private File Voice_file;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Seconds counter for a recording. voiceStart's timer posts message 20 once per second, the
     * Handler increments it, and chatLog sends it as content and then resets it to 0.
     */
    private int time = 0;
    /**
     * desc received through transferParam, shown in the title bar by Handler message 16.
     */
    private String showTitle;
    private String Voice_data;
    /**
     * Created by voiceStart and cancelled by voiceEnd or releaseRecorder.
     */
    private Timer timer;
    private final static int SDK_PAY_FLAG = 1;
    private final static int SDK_CHECK_FLAG = 2;
    /**
     * Message code 51 matched by the Handler case that starts AliPay; liveAlipayAction posts it.
     */
    public static final int ALIPAY = 51;
    private AspectLayout mAspectLayout;
    private MediaController mMediaController;
    private boolean isSDCardExit;
    private String mVideoPath;

    public static String PARTNER;
    // 收款支付宝账号
    public static String SELLER;
    public static String RSA_PRIVATE;

    private Runnable mVideoReconnect;
    private String mLiveUid;
    private String mUid;

    private long mLastPosition = 0;

    private boolean mIsLiveStream = false;
    private boolean mIsCompleted = false;
    /**
     * trade_no and price are sent by alipay_sell along with subject and body.
     */
    private String trade_no;
    private String price;
    private View alipay_view;
    /**
     * Voice_key and Voice_token are filled from the token response in Voice_token and passed to
     * the Qiniu upload of FileName.
     */
    private String Voice_key;
    private String Voice_token;
    private Pair<Integer, Integer> mScreenSize;
    private Button button;
    private ViewGroup.LayoutParams mLayoutParams;
    private int mReqDelayMills = REQ_DELAY_MILLS;
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }
    };

    /**
     * Click handler for the items of menuWindow. It dismisses the popup first, then starts the
     * camera (startCapture) or the album (startAlbum) by view id.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    startCapture();
                    break;
                case R.id.btn_pick_photo:
                    startAlbum();
                    break;
            }
        }
    };


    public BrandPlayerActivity() {
        super();
    }


    @Override
    protected void onStart() {
        Log.d("KSYCoreWebViewActivity", "onStart");
        super.onStart();
    }

    /**
     * WebView.onResume is called reflectively, so a missing or failing method is only logged. The
     * method also reports the resume to the Umeng analytics agent and restores the default request
     * delay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        try {
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        mReqDelayMills = REQ_DELAY_MILLS;
    }

    /**
     * Mirrors onResume: reports the pause, pauses the WebView reflectively and drops the
     * keep-screen-on flag that onCreate set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        try {
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Tells the page that payment succeeded by calling its paySuccess with 200. webViewPayFail
     * uses 300, and the receiver calls it for both "unknown" and "cancel" statuses.
     */
    public void webViewPaySuccess() {
        webView.loadUrl("javascript:paySuccess(200)");


    }

    public void webViewPayFail() {
        webView.loadUrl("javascript:paySuccess(300)");
    }

    /**
     * Undoes onCreate's receiver registration, stops any recording and its timer, and hands the
     * WebView to KSYCoreWebViewActivity.webviewDestroy for teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        releaseRecorder();

        KSYCoreWebViewActivity.webviewDestroy(webView);
    }

    /**
     * Cancels the timer before releasing the recorder so no further tick messages arrive. Because
     * each field is nulled after use, repeated calls do nothing more.
     */
    private void releaseRecorder() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    protected void onRestart() {
        Log.d("End_WebActivity", "onRestart");
        super.onRestart();
    }

    /**
     * Order matters: init must run first because everything after it reads webView and webUrl, and
     * sp and editor must exist before any bridge method or Handler message uses them. The "client"
     * interface and the receiver are set up before the first loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen shows; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_livevideo_player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        showShare = false;
        context = this;
        init();

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        initItem();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (MyApplication.IS_ANDROID_21)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultFontSize(16);
        // Exposes JsOperation to page scripts as window.client. Only its @JavascriptInterface
        // methods can be called from JavaScript.
        webView.addJavascriptInterface(new JsOperation(this), "client");
        webView.setWebViewClient(new WVClient());

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);
        // A WebView holds one WebChromeClient, so this second call replaces wvcc and
        // m_chromeClient is the one in effect.
        webView.setWebChromeClient(m_chromeClient);
        // Listens for chat-log updates and for WeChat pay results; the receiver handles both
        // actions.
        IntentFilter intentFilter = new IntentFilter("android.live.update.chatlog");
        intentFilter.addAction("android.wx.pay");
        registerReceiver(myBroadcastReceiver, intentFilter);
        webView.loadUrl(webUrl);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Session cookie saved under "cookie" in preferences is copied into the WebView cookie
        // store for webUrl by CookieHelper.
        String cookie = sp.getString("cookie", "");
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(context, (String) webUrl, cookie);

        // Main-thread dispatcher for requests from the JavaScript bridge and the recording timer:
        // 66 pickPhoto, 51 AliPay, 52 WxPay, 12 setVersion, 16 title, 23 vhome photo picker, 20
        // one recording second.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 66:

                        pickPhoto();

                        break;
                    case 51:
                        alipay_view = findViewById(R.id.view);
                        alipay_view.setVisibility(View.VISIBLE);
                        AliPay alipay = new AliPay(context, alipay_view, BrandPlayerActivity.this, webView);
                        // AliPay receives the ali_pay_type that liveAlipayAction committed just
                        // before posting message 51.
                        alipay.get_alipay_account(sp.getString("ali_pay_type", ""));
                        break;
                    case 52:
                        Log.i("WX_PAY", "WX_PAY");
                        WxPay wxpay = new WxPay(context);
                        wxpay.wxPay();
                        break;
                    case 12:
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                    case 16://显示标题
                        index_title.setText(showTitle);
                        // direct_seed is hidden in both branches; only when the page's liveuid
                        // equals the stored userId is it also enabled.
                        if (mUid.equals(mLiveUid)) {
                            direct_seed.setVisibility(View.GONE);
                            direct_seed.setEnabled(true);
                        } else {
                            direct_seed.setVisibility(View.GONE);

                        }
                        break;
                    case 23:
                        vhomePickPhotoAction();
                        break;
                    case 20:
                        // One increment per timer tick, so after a recording time holds about the
                        // number of whole seconds, counting the immediate first tick.
                        time++;
                        break;
                }
                super.handleMessage(msg);
            }
        };


    }

    private Handler handler;


    /**
     * Looks up the views and reads the launch extras: chat_url into webUrl, lb_mark into mlb_mark,
     * and isCreateShop. It must run before initItem, which attaches listeners to the views found
     * here.
     */
    public void init() {
        index_title = (TextView) findViewById(R.id.tv_goods_title);
        direct_seed = (RelativeLayout) findViewById(R.id.direct_seed);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        webView = (WebView) findViewById(R.id.communication_webView);
        bar = (ProgressBar) findViewById(R.id.progress);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));


        btn_share_goods = (Button) findViewById(R.id.btn_share_goods);
        button = (Button) findViewById(R.id.button);

        webUrl = getIntent().getStringExtra("chat_url");
        mlb_mark = getIntent().getStringExtra("lb_mark");
        isCreateShop = getIntent().getBooleanExtra("isCreateShop", false);
        btn_seed = (Button) findViewById(R.id.btn_seed);

        mBackBtn = (Button) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
    }


    /**
     * Routes the back, share and record buttons to this Activity's onClick.
     */
    public void initItem() {
        btn_back.setOnClickListener(this);
        btn_share_goods.setOnClickListener(this);
        button.setOnClickListener(this);

    }

    /**
     * The record button repeats voiceStart's recorder setup without starting the seconds timer.
     * Back finishes the screen, and share asks the page for its share data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                isRecording = true;
                FileName = "";
                FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                FileName += "/pili.amr";
                Voice_file = new File(FileName);
                // Removes the previous recording so the new one starts from an empty file at the
                // same path.
                if (Voice_file.exists()) {
                    Log.i("file.exists---", "true");
                    Voice_file.delete();
                }
                Log.i("file.exists---", "false");
                // Drops any recorder or timer left from an earlier start before creating a new
                // recorder.
                releaseRecorder();
                mRecorder = new MediaRecorder();
                // MediaRecorder needs this order: source, output format, output file, encoder,
                // then prepare and start. The encoder can only be set after the format.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e("zhibo_voice", "prepare() failed");
                    releaseRecorder();
                    isRecording = false;
                    // prepare failed and the recorder is already released, so the switch is left
                    // without starting.
                    break;
                }
                try {
                    // start throws a RuntimeException when recording cannot begin, for example
                    // without microphone permission; the user is then told to grant the
                    // permission.
                    mRecorder.start();
                } catch (Exception e) {
                    Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share_goods:
                shareAction();
                break;
        }
    }

    /**
     * Asks the page to run its share_card script.
     */
    public void  shareCard() {

        webView.loadUrl("javascript:share_card()");

    }

    /**
     * Shows the loading overlay and asks the page for its share data, which the page is expected
     * to send back through the bridge's postShare; hideProgress clears the overlay.
     */
    private void shareAction() {
        rl_loading.setVisibility(View.VISIBLE);
        webView.loadUrl("javascript:postShare()");
    }


    public void hideProgress() {
        rl_loading.setVisibility(View.GONE);
    }


    /**
     * Called from transferParam on the JavaScript thread. It saves the user name, head image,
     * liveuid and desc to preferences, where uploadEditImg reads _username and _userhead. The
     * title and uids are kept in fields, and SHOWTITLE is posted because views may only be changed
     * on the main thread.
     */
    public void judgeUserGoods(String username, String userhead, String liveuid, String desc) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BrandPlayerActivity.this);
        String uid = sp.getString("userId", "");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_username", username);
        editor.putString("_userhead", userhead);
        editor.putString("liveuid", liveuid);
        editor.putString("desc", desc);
        // commit writes synchronously, so later reads of these keys see the new values.
        editor.commit();
        Log.i("username" , username);
        Log.i("userhead" , userhead);
        Log.i("desc" , desc);
        Log.e("transferParam---", uid + "," + liveuid);
        showTitle = desc;
        mUid = uid;
        mLiveUid = liveuid;
        Message message = new Message();
        message.what = SHOWTITLE;
        handler.sendMessage(message);
    }


    /**
     * Two-choice dialog for the vhome photo flow. The camera choice creates a fresh file name
     * under FileUtils.DCIMCamera_PATH and passes its Uri as EXTRA_OUTPUT so the full-size photo
     * lands there. tempPhotoPath and mCameraImageUri are kept for the REQ_CODE_CAMERA result. The
     * gallery choice uses a GET_CONTENT chooser. Both results end in readLocalImage and the crop
     * screen.
     */
    private void vhomePickPhotoAction() {
        new AlertDialog.Builder(BrandPlayerActivity.this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");//拍照
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    mCameraImageUri = PhotoUtils.cameraUri(BrandPlayerActivity.this, new File(tempPhotoPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                } else {
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction("android.intent.action.GET_CONTENT");
                    startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);// 相册
                }
            }
        }).show();
    }

    /**
     * Two-choice dialog started by Handler message 66. Its camera intent has no EXTRA_OUTPUT, so
     * only a thumbnail Bitmap comes back. The gallery choice uses ACTION_PICK on external
     * MediaStore images.
     */
    public void pickPhoto() {
        new AlertDialog.Builder(BrandPlayerActivity.this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");//拍照
                    startActivityForResult(intent1, CHOOSE_PICTURE_BY_CAMERA);
                } else {
                    Intent intent2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent2, CHOOSE_PICTURE_BY_GALLERY);
                }

            }
        }).show();
    }


    /**
     * The camera writes to TMP_PATH under the external storage root, and the CAMERA_WITH_DATA
     * branch of onActivityResult reads that file back.
     */
    private void startCapture() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.cameraUri(this, new File(Environment.getExternalStorageDirectory(), TMP_PATH)));    //MediaStore.EXTRA_OUTPUT用于改变保存路径
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * GET_CONTENT is tried first. If no activity can handle it, ACTION_PICK on MediaStore images
     * is tried, and a second failure is only logged.
     */
    private void startAlbum() {
        try {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException notFound) {
            notFound.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception e) {
                notFound.printStackTrace();
            }
        }
    }

    public static final int WX_PAY = 52;


    /**
     * Each request code is handled by exactly one block: 101, 103, 1 and 204 by the if blocks, and
     * 13, 2, 4, 201 and 203 by the switch, which runs only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == CHOOSE_PICTURE_BY_CAMERA) && (resultCode == RESULT_OK) && (data != null)) {
            // Tells the page an upload is starting before the slow encode and post.
            webView.loadUrl("javascript:upLoading('图片上传中')");
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            if (bitmap != null) {
                base64 = bitmapToBase64(bitmap);
                // Prefixing the base64 text makes it a data URI, sent as the material field.
                base64 = "data:image/png;base64," + base64;
                Log.d("base64", "base64:" + base64);
                uploadEditImg(base64);
                // The encoded string has been handed to uploadEditImg, so the pixel memory can be
                // released at once.
                bitmap.recycle();    //释放Bitmap的像素内存
            }


        }

        if ((CHOOSE_PICTURE_BY_GALLERY == requestCode) && (resultCode == RESULT_OK) && (data != null)) {
            Uri originalUri = data.getData();
            // A gallery result without a Uri stops here; no later block handles code 103 anyway.
            if (originalUri == null) return;
            readLocalImage(originalUri, "isGallery");
        }

        if (requestCode == editRequestCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))) {
                String postadId = data.getStringExtra("postadId");

                // Example: webUrl ".../index/123?vl=5" gives indx at "index/", so indx + 6 skips
                // those six characters. endindex is at "?vl", sub is "123", and it becomes
                // postadId. Without "?vl" the id runs to the end of the URL. String.replace swaps
                // every occurrence of sub in the URL.
                int indx = webUrl.indexOf("index/");

                Log.e("Index", "indx:" + indx);
                int endindex = webUrl.indexOf("?vl");
                if (endindex == -1) {
                    endindex = webUrl.length();
                }
                Log.e("Index", "endindex:" + endindex);

                // A replacement happens only when "index/" exists and at least one character
                // follows it before the end index.
                if (indx != -1 && endindex > indx + 6) {
                    String sub = webUrl.substring(indx + 6, endindex);
                    Log.e("Index", "sub:" + sub);
                    webUrl = webUrl.replace(sub, postadId);
                }
                webView.loadUrl(webUrl);
            } else {
                webView.reload();
            }

        }


        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the image as a byte array, which is decoded here and
            // uploaded with the same data-URI steps as the camera thumbnail.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                webView.loadUrl("javascript:upLoading('图片上传中')");
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                Log.i("size_size", getBitmapsize(bitmap) + "");
                if (bitmap != null) {
                    base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadEditImg(base64);
                    bitmap.recycle();
                }
            }
        }


        if (resultCode == RESULT_OK) {
            switch (requestCode) {


                case TOP_EDIT:
                    webView.reload();
                    break;

                case CAMERA_WITH_DATA:
                    Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                    String paths = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // First pass reads only the dimensions. omapSize estimates 4 bytes per pixel,
                    // and the long cast keeps the product from overflowing int. Example:
                    // 4000×3000×4 = 48,000,000 exceeds 10,000,000, so inSampleSize 4 decodes
                    // 1000×750. A 1280×720 shot (3,686,400) decodes at full size.
                    ops.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths, ops);
                    long omapSize = (long) ops.outWidth * ops.outHeight * 4;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // This value is overwritten by the size check below.
                    options.inSampleSize = 4;

                    if (omapSize > 10 * 1000 * 1000) {
                        options.inSampleSize = 4;
                        Log.d("big", omapSize + "");
                    } else {
                        options.inSampleSize = 1;
                        Log.d("small", omapSize + "");
                    }

                    // 5 KB scratch buffer that BitmapFactory uses while decoding.
                    options.inTempStorage = new byte[1024 * 5];
                    Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                    String base64 = bitmapToBase64(bitMap);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    if (takePhotoType == 1) {
                        uploadEditImg(base64);
                    } else if (takePhotoType == 3) {
                    }
                    Log.e("CAMERA_WITH_DATA", "end");

                    break;

                case START_ALBUM_REQUESTCODE:
                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                    decodeUri(data.getData());
                    break;
                case REQ_CODE_GALLERY:
                    // Gallery Uri from vhomePickPhotoAction goes to the crop screen with
                    // "isGallery" as its path marker.
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        readLocalImage(imageUri, "isGallery");

                    }
                    break;

                /* 相机 */
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // Hands the camera Uri and its file path, both saved in vhomePickPhotoAction,
                    // to the crop screen.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;


            }
        }
    }


    //读取本地图片
    private void readLocalImage(Uri uri, String path) {
        // Opens KSYCropPhotoActivity with the image Uri, type 1 and a path that is either a file
        // path or "isGallery"; its result comes back as REQ_CODE_CROPPhOTO. A null Uri starts
        // nothing.
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 1);// 切割比例
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }


    /**
     * Bytes of pixel data: bytes per row times rows. Example: a 1000-pixel-wide ARGB_8888 bitmap
     * has 4000 row bytes, and with 750 rows that gives 3,000,000. The int product is widened to
     * long only after multiplying.
     */
    public long getBitmapsize(Bitmap bitmap) {

        return bitmap.getRowBytes() * bitmap.getHeight();

    }


    /**
     * Encodes the bitmap as lossless PNG, where the quality argument of 100 has no effect, and
     * then as base64. Base64.DEFAULT inserts line breaks into the text. Returns null for a null
     * bitmap or after an IOException.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Decodes an album image through a read-only file descriptor. A bounds-only pass sizes it, and
     * the same 10,000,000-byte rule as the camera branch picks inSampleSize 4 or 1. The PNG data
     * URI is then uploaded. The finally block closes the descriptor whether or not decoding
     * succeeded.
     */
    public void decodeUri(Uri selectedImage) {
        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = getContentResolver().openFileDescriptor(selectedImage, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            // the new size we want to scale to
            final int REQUIRED_SIZE = 1024;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();

            // Example: a 3264×2448 photo gives 3264×2448×4 = 31,961,088 bytes, above the limit, so
            // it is decoded at a quarter of each side, 816×612.
            long omapSize = (long) o.outWidth * o.outHeight * 4;


            if (omapSize > 10 * 1000 * 1000) {
                o2.inSampleSize = 4;
                Log.d("big", omapSize + "");
            } else {
                o2.inSampleSize = 1;
                Log.d("small", omapSize + "");
            }

            o2.inTempStorage = new byte[1024 * 5];
            Bitmap bitmap1 = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            Log.d("size:", getBitmapsize(bitmap1) + "");
            String base64 = bitmapToBase64(bitmap1);
            base64 = "data:image/png;base64," + base64;
            Log.d("base64", "base64:" + base64);
            if (takePhotoType == 1) {
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {
            }
            Log.e("START_ALBUM_REQUESTCODE", "end");

        } catch (IOException o) {
            o.printStackTrace();
        }finally {
            if (parcelFD != null) {
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }

    }


    /**
     * Posts the image as a type 2 chat-log entry. material is the data URI, lb_mark comes from the
     * launch extra, and name and headimg are the values judgeUserGoods stored. The "msg" field of
     * the JSON reply is handed to the page's acceptImg; a reply without it is only logged.
     */
    public void uploadEditImg(String base64img) {
        String url = api + "/api/write/chat/log/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("lb_mark", mlb_mark);
        params.put("type", 2);
        params.put("content", "");
        params.put("material", base64img);
        params.put("description", "");
        params.put("remark", "");
        params.put("name", sp.getString("_username", ""));
        params.put("headimg", sp.getString("_userhead", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(response);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    Log.i("msg" , msg);
                    // msg is placed inside single quotes in the script, so the page receives it as
                    // a string literal.
                    webView.loadUrl("javascript:acceptImg('"+msg+"')");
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
     * Records a payment on the backend with the stored price, subject, body and trade_no plus the
     * given code and message. A reply with status 200 is only logged.
     */
    private void alipay_sell(final String code, String message) {
        String url = api + "/api/record/payment/";
        RequestParams params = new RequestParams();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", preferences.getString("userId", ""));
        params.put("money", price);
        params.put("subject", subject); //商品名称
        params.put("body", body);       //商品详情
        params.put("sell_type", 2);
        params.put("time", 365);
        params.put("type", 1);
        params.put("trade_no", trade_no);
        params.put("code", code);
        params.put("message", message);
        Log.i("mark", MyApplication.getInstance().getMark());
        Log.i("uid", preferences.getString("userId", ""));
        Log.i("money", price);
        Log.i("subject", subject);
        Log.i("body", body);
        Log.i("trade_no", trade_no);
        Log.i("code", code);
        Log.i("message", message);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("status---", object.getInt("status") + "");

                    if (object.getInt("status") == 200) {
                        Log.i("success---", "success");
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
     * First step of the voice upload, called by voiceEnd once the recorder has been released and
     * the file is complete. It requests an upload token for the "audio" policy. With status 200 it
     * stores info as the token and key as the object key, and uploads FileName through Qiniu's
     * UploadManager. Its completion passes the stored key to chatLog.
     */
    public void Voice_token() {
        String url = "https://backend.example/api/qiniu/token/";
        RequestParams params = new RequestParams();
        params.put("policy", "audio");

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status-----------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        Voice_token = object.getString("info");
                        Voice_key = object.getString("key");
                        Log.i("key---", Voice_key);
                        Log.i("FIle---", FileName);
                        UploadManager uploadManager = new UploadManager();
                        // The final null uses the library's default upload options.
                        uploadManager.put(FileName, Voice_key, Voice_token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                Log.i("qiniu_key---", key);
                                Log.i("qiniu_info---", info + "");
                                Log.i("qinu_res---", res + "");
                                chatLog(key);
                            }
                        }, null);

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
     * Second step of the voice upload. It posts a type 3 chat-log entry whose content is the
     * counted seconds and whose material is the stored object key. Status 200 tells the page to
     * run acceptAudio.
     */
    public void chatLog(String key) {

        String url = "https://backend.example/api/write/chat/log/";
        RequestParams params = new RequestParams();
        String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        params.put("uid", userId);
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 3);
        params.put("content", "" + time);
        // The counter is reset before the request goes out so the next recording starts from 0;
        // the log line below therefore prints 0.
        time = 0;
        params.put("material", key);
        Log.i("uid", userId);
        Log.i("material", key);
        Log.i("content", "" + time);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status--------------" + i);
                for (int u = 0; u < headers.length; u++) {
                    System.out.println("head---------name" + headers[u].getName() + ",head------value" + headers[u].getValue());
                }
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        webView.loadUrl("javascript:acceptAudio()");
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
     * Returns everything after "/?lb=" to the end of the URL. Example: ".../room/?lb=abc" finds
     * the slash before "?lb=", adds 5 to skip "/?lb=", and returns "abc".
     */
    public String getMark(String webUrl) {
        int beginIndex = webUrl.indexOf("/?lb=");
        System.out.println("" + beginIndex);
        int endIndex = webUrl.length();
        return webUrl.substring(beginIndex + 5, endIndex);
    }


    //直播间的分享次数统计
    public void share_count() {
        // Sends a GET with the room mark from getMark and type 4; only the HTTP status of the
        // reply is printed.
        String url = "https://backend.example/api/count/after/lb/";
        RequestParams params = new RequestParams();
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 4);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status-----------------" + i);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Posts the toast to the main thread, so it can be called from the bridge or from network
     * callbacks.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 上传分享失败
     */


    public void share_fail(int reason) {
        // Reports a failed share with the user id, app and system version, device model, network
        // type and the given reason code as a GET request; a status 200 reply is only logged.
        String url = api + "/api/record/fetch/fail/";
        // This local version hides the version field used by the setVersion script.
        String version = NetWorkUtil.getVersionName(context);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", android.os.Build.VERSION.RELEASE);
        params.put("device", android.os.Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(context));
        params.put("reason", reason);
        params.put("url", "");
        params.put("type", 2);
        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", version + "");
        Log.i("system_version---", android.os.Build.VERSION.RELEASE);
        Log.i("device---", android.os.Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
        Log.i("reason---", reason + "");
        Log.i("url---", "");
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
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
     * Methods here are bound to window.client and run on the WebView's JavaScript thread, not the
     * main thread, which is why most of them post to handler instead of touching views.
     */
    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }


        @JavascriptInterface
        public void createLiveRoom() {
            LiveUtil liveutil = new LiveUtil(context, mActivity);
            liveutil.startLiveActivity(false);
        }


        /**
         * Commits the payment details under ali_* keys and posts ALIPAY; the Handler then builds
         * AliPay on the main thread and reads ali_pay_type back.
         */
        @JavascriptInterface
        public void liveAlipayAction(String subject, String body, String price, String type, String attach) {
            Log.i("subject---" , subject);
            Log.i("body---" , body);
            Log.i("price---" , price);
            Log.i("type---" , type);
            Log.i("attach---" , attach);

            editor.putString("ali_subject", subject);
            editor.putString("ali_body", body);
            editor.putString("ali_price", price);
            editor.putString("ali_pay_type", type);
            editor.putString("ali_attach", attach);
            // Values are committed before the message is posted, so the Handler reads the new pay
            // type.
            editor.commit();

            Message message = new Message();
            message.what = ALIPAY;
            handler.sendMessage(message);

        }


        /**
         * 微信支付
         */

        @JavascriptInterface
        public void liveWxpayAction(String subject, String body, String price, String type, String attach) {
            // Stores the payment details under wx_* keys for the WxPay flow.
            editor.putString("wx_subject", subject);
            editor.putString("wx_body", body);
            editor.putString("wx_price", price);
            editor.putString("wx_pay_type", type);
            editor.putString("wx_attach", attach);
            Log.i("wx_subject", subject);
            Log.i("wx_body", body);
            Log.i("wx_price", price);
            Log.i("wx_pay_type", type);
            Log.i("wx_attach", attach);
            editor.commit();
            Message message = new Message();
            message.what = WX_PAY;
            // handleMessage is called directly rather than through sendMessage, so WxPay.wxPay
            // runs at once on the bridge's calling thread.
            handler.handleMessage(message);
        }


        /**
         * 开始说话，启动录音
         */
        @JavascriptInterface
        public void voiceStart() {
            // Same recorder setup as the record button in onClick, plus a seconds timer. If
            // prepare fails, the recorder is released and nothing starts.
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName += "/pili.amr";
            Voice_file = new File(FileName);
            if (Voice_file.exists()) {
                Log.i("file.exists---", "true");
                Voice_file.delete();
            }
            Log.i("file.exists---", "false");
            releaseRecorder();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(FileName);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("zhibo_voice", "prepare() failed");
                releaseRecorder();
                isRecording = false;
                return;
            }
            try {
                Log.i("start---", "start---");
                mRecorder.start();
                timer = new Timer();
                // First tick fires immediately and then every 1000 ms. Example: a recording
                // stopped after 3.5 s gets ticks at 0, 1, 2 and 3 s, so time becomes 4.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 20;
                        handler.sendMessage(message);
                    }
                }, 0, 1000);
            } catch (Exception e) {
                Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void toastPayDialog() {

            // Shows PayDialog using this Activity as its context.
            new PayDialog(context).show();
        }


        /**
         * 结束说话，结束录音，上传七牛
         */
        @JavascriptInterface
        public void voiceEnd() {
            // Cancels the timer first so the seconds count stops. With no recorder, as after a
            // failed prepare, it just resets the flag. stop throws a RuntimeException when nothing
            // valid was recorded, for example right after start; then the recorder is released and
            // no upload happens. Otherwise the file is complete and the upload chain starts with
            // Voice_token.
            Log.i("voice_end---", "voice_end---");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (mRecorder == null) {
                isRecording = false;
                return;
            }
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                releaseRecorder();
                isRecording = false;
                return;
            }
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
            Voice_token();
        }


        @JavascriptInterface
        public void intoAdmin(String url, String lb_mark) {
            // Opens BrandAdminActivity with the page-given path joined to the mobile site's base
            // address as chat_url, plus this screen's mlb_mark under the key "mlb_mark".
            String chat_url = "https://mobile.example" + url;
            Log.e("intoAdmin---", chat_url);
            Intent intent = new Intent(BrandPlayerActivity.this, BrandAdminActivity.class);
            intent.putExtra("chat_url", chat_url);
            intent.putExtra("mlb_mark", mlb_mark);
            startActivity(intent);

        }

        @JavascriptInterface
        public void sendVideo() {
            // Opens the video recorder with the current page address and clears the stored
            // commitType first, so the recorder does not see a value left from an earlier run.
            Intent intent = new Intent(context, NewRecordVideoActivity.class);
            intent.putExtra("url", webUrl);
            editor.remove("commitType");
            editor.commit();
            Log.i("commit---","commit:"+sp.getString("commitType" ,""));
            Log.e("BrandPlayerActivity---",webUrl);
            startActivity(intent);

        }

        @JavascriptInterface
        public void transferParam(String _username, String _userhead, String liveuid, String desc) {
            // Forwards to judgeUserGoods, which saves the values and posts the title update.
            judgeUserGoods(_username, _userhead, liveuid,desc);
        }

        @JavascriptInterface
        public void getVersion() {
            // Stores the mark and posts message 12; loadUrl must run on the main thread, so the
            // Handler injects setVersion there.
            version = MyApplication.getInstance().getMark();
            Message message = new Message();
            message.what = 12;
            handler.sendMessage(message);

            Log.e("getversion", "getversion");
            Log.e("version", version);
        }

        @JavascriptInterface
        public void shareAritcle(String url, String title, String descption, String imageUrl) {
            Log.d("shareAritcle", "shareAritcle");
            shareUrl = url;
            Log.i("shareUrl", shareUrl);
            ShareText = descption;
            shareImageurl = imageUrl;
            shareTitle = title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            if (!showShare) {
                findViewById(R.id.share_view);

            }
        }


        @JavascriptInterface
        public void takePhotoForVhome(String scale) {

            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = scale;
            if (proportion.equals("1")) {
                width = 400;
                height = 400;
            } else if (proportion.equals("2")) {
                width = 400;
                height = 200;
            } else if (proportion.equals("0.5")) {
                width = 200;
                height = 400;
            } else {
                width = 200;
                height = 200;
            }
            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);


        }


        @JavascriptInterface
        public void takePhotoForVhome(String scale, String _width, String _height) {

            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = scale;

            width = Integer.parseInt(_width);
            height = Integer.parseInt(_height);

            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);


        }

        @JavascriptInterface
        public void takePicture() {

            // Message 66 makes the Handler open pickPhoto on the main thread.
            Log.i("takePicture", "takePicture");
            Message message = new Message();
            message.what = 66;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void postShare(String wx_title , String wx_description , String wx_imgUrl , String wx_link){
            Log.d("shareAritcle", "shareAritcle");
            shareUrl = wx_link;
            Log.i("shareUrl", shareUrl);
            ShareText = wx_description;
            // replace changes every "https" in the image URL to "http", not only the scheme.
            shareImageurl = wx_imgUrl.replace("https" , "http");
            shareTitle = wx_title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            ClipBoradUtil.setInfo(context , shareTitle , ShareText , shareUrl);


            NewShareAction shareAction = new NewShareAction(context , BrandPlayerActivity.this);
            Log.i("AAA","postShare: 2");
            shareAction.getPicWithBlurAndMinor(1001, shareImageurl, shareUrl, wx_title, wx_description);

        }
    }


    /**
     * Path of the full-size vhome camera photo; it is set by vhomePickPhotoAction and passed to
     * the crop screen with mCameraImageUri.
     */
    private String tempPhotoPath;
    public Uri mCameraImageUri;

    /**
     * Decides where each clicked URL goes. mailto, geo and tel links go to the system through
     * ACTION_VIEW. Links LinkJudge rejects go to LinkJudge.openOutside. After the first page has
     * finished, accepted links open in KSYCoreWebViewActivity and this view reloads webUrl. Before
     * that, they load here.
     */
    class WVClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);


            boolean tmp;
            // 点击邮件的事件
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                Intent actionViewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(actionViewIntent);
                tmp = true;
            } else {
                // 点击网页的链接
                urlFlags = LinkJudge.judge(url);
                if (urlFlags && !isloading) {
                    Intent intent = new Intent(BrandPlayerActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    BrandPlayerActivity.this.startActivity(intent);
                    url = webUrl;
                    view.loadUrl((String) webUrl);
                    tmp = true;
                } else if (!urlFlags) {
                    // 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中加载
                    LinkJudge.openOutside(BrandPlayerActivity.this, url);
                    tmp = true;
                } else {
                    // The default returns false, so the WebView loads the link itself.
                    tmp = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return tmp;


        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不加载页面
            handler.cancel();
        }

        /**
         * Clears isloading after a page finishes; nothing sets it back to true, so later in-site
         * links open in a new screen.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            isloading = false;
        }
    }

    public final static String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * File name under the external storage root shared by startCapture, which writes the photo,
     * and the CAMERA_WITH_DATA branch, which reads it.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * For "android.wx.pay" the status extra selects paySuccess(200) for "success" or
     * paySuccess(300) for "unknown" and "cancel"; other statuses change nothing. Then, for either
     * action, the "type" extra is read, and "4" tells the page to run acceptVideo and shows a
     * success toast.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("myBroadcastReceiver---", "myBroadcastReceiver");
            String status;
            if (intent.getAction().equals("android.wx.pay")) {
                status = intent.getStringExtra("status");
                switch (status) {
                    case "success":
                        webViewPaySuccess();
                        break;
                    case "unknown":
                        webViewPayFail();
                        break;
                    case "cancel":
                        webViewPayFail();
                        break;
                }
            }
            String type = intent.getExtras().get("type").toString();
            Log.i("type---", type);
            if (type.equals("4")) {
                webView.loadUrl("javascript:acceptVideo()");
                Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
            }
        }

    };
    /**
     * Target width and height set by takePhotoForVhome.
     */
    private int width;
    private int height;
    private int online;
    private Button mBackBtn;
}
