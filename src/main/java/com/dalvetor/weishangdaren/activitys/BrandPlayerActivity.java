package com.dalvetor.weishangdaren.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View;
import android.view.View.OnClickListener;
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

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.alipaySDK.AliPay;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.customView.SelectPicPopupWindow;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.LiveUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.wxPay.WxPay;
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

/**
 * 品牌页直播界面
 */
public class BrandPlayerActivity extends Activity implements OnClickListener {

    private final static String TAG = "VideoPlayerActivity";
    /**
     * Request codes given to startActivityForResult. onActivityResult tells results apart by these
     * values, so each one that is in use must stay distinct from the others, from editRequestCode
     * (1) and from the private codes below (2, 3, 4).
     */
    public static final int CHOOSE_PICTURE_BY_CAMERA = 101;
    public static final int CHOOSE_PICTURE_BY_GALLERY = 103;
    /**
     * Extra key under which readLocalImage passes the image Uri to KSYCropPhotoActivity.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_PHOTO_CROP = 102;
    /**
     * Default delay in milliseconds; onResume copies it back into mReqDelayMills.
     */
    private static final int REQ_DELAY_MILLS = 3000;
    /**
     * File name, under the external storage root, that startCapture asks the camera to write and
     * that the CAMERA_WITH_DATA branch reads back.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    public static final int TOP_EDIT = 13;
    private WebView webView;
    private String webUrl;
    private Context context;
    private TextView index_title;
    private int online;
    private Button mBackBtn;
    private Button btn_seed;
    private ProgressBar bar;
    /**
     * Stays true until the first onPageFinished. WVClient reads it so that share-type links met
     * during the first load are not sent to a new activity.
     */
    private Boolean isloading = true;
    /**
     * Base address for the upload, payment and failure-report requests; some other requests write
     * their full address inline.
     */
    private String api = "https://api.sample-app.example";
    /**
     * Created on the main thread at the end of onCreate, so handleMessage runs on the UI thread
     * for every message posted with sendMessage.
     */
    private Handler handler;
    private String shareImageurl;
    private String ShareText;
    private String shareTitle;
    private String shareUrl;
    /**
     * Title from the page's transferParam call; message 16 copies it into index_title.
     */
    private String showTitle;
    private String mlb_mark;
    /**
     * mUid is the userId from preferences and mLiveUid is the id the page sends; message 16
     * compares them. mUid defaults to an empty string, so the equals call always has a non-null
     * receiver.
     */
    private String mUid, mLiveUid;
    private Button btn_share_goods;
    private boolean isCreateShop;
    private String version;
    private RelativeLayout rl_loading;
    /**
     * Default preferences and one shared editor. Bridge methods stage values with the editor and
     * commit them before posting a handler message, so the handler reads the new values.
     */
    private SharedPreferences sp;
    private Editor editor;
    /**
     * Set only by takePhotoForVhome: proportion is the raw scale string, and width and height are
     * the sizes it maps to.
     */
    private String proportion;
    private int width, height;
    SelectPicPopupWindow menuWindow;
    /**
     * Result of LinkJudge.judge for the URL WVClient is handling at the moment.
     */
    private boolean urlFlags;
    private RelativeLayout rlTitle;
    private Boolean showShare;
    private Button button;
    /**
     * Absolute path of the voice recording (pili.amr under the external storage root). Voice_token
     * later uploads the file found at this path.
     */
    private String FileName;
    private boolean isRecording;
    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    /**
     * Voice_token and Voice_key hold the upload token and object key returned by the token
     * request.
     */
    private File Voice_file;
    private String Voice_token;
    private String Voice_key;
    private View alipay_view;
    public static final int WX_PAY = 52;
    public static final int ALIPAY = 51;
    /**
     * Request codes for the popup-window path: CAMERA_WITH_DATA is used by startCapture and
     * START_ALBUM_REQUESTCODE by startAlbum.
     */
    private final int CAMERA_WITH_DATA = 2;
    private final int START_ALBUM_REQUESTCODE = 4;
    private final int CROP_RESULT_CODE = 3;
    private Bitmap bitmap;
    private String price;
    /**
     * Chooses what happens after the camera or album branches decode an image: 1 uploads it
     * through uploadEditImg, while 3 takes no action.
     */
    private int takePhotoType = 1;
    private String base64;
    private String trade_no;
    private String subject;
    private String body;
    private String tempPhotoPath;
    /**
     * Posts message 20 once a second while voiceStart's recording runs; it is cancelled by
     * voiceEnd and by releaseRecorder.
     */
    private Timer timer;
    private int mReqDelayMills = REQ_DELAY_MILLS;
    public static String PARTNER;
    public static String RSA_PRIVATE;
    public static String SELLER;

    // 全屏视频回调不做处理
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }
    };

    // 拍照/相册弹窗的点击事件
    private OnClickListener itemsOnClick = new OnClickListener() {
        // Dismisses the popup before starting the camera or album activity, so it is no longer
        // showing when the result comes back.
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
            default:
                break;
            }
        }
    };

    @Override
    protected void onStart() {
        Log.d("KSYCoreWebViewActivity", "onStart");
        super.onStart();
    }

    /**
     * Request code whose result, handled in onActivityResult, swaps the id segment of webUrl for
     * the returned "postadId".
     */
    private static int editRequestCode = 1;

    /**
     * Resumes the analytics session and the WebView that onPause paused, then restores the request
     * delay to its default.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // !!!Required method. Should be invoked in the Activity onResume()
        // method
        MobclickAgent.onResume(this);
        try {
            // 禁用之后再启用某些暂停的活动
            webView.getClass().getMethod("onResume").invoke(webView, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        mReqDelayMills = REQ_DELAY_MILLS;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // !!!Required method. Should be invoked in the Activity onPause() method
        // 友盟统计
        MobclickAgent.onPause(this);

        try {
            // Pauses the WebView through reflection, as onResume does, with each failure only
            // logged.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Drops the keep-screen-on flag that onCreate added, letting the screen turn off while the
        // activity is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reports a finished payment to the page by calling paySuccess with 200; webViewPayFail calls
     * the same function with 300.
     */
    public void webViewPaySuccess() {
        webView.loadUrl("javascript:paySuccess(200)");
    }

    public void webViewPayFail() {
        webView.loadUrl("javascript:paySuccess(300)");

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate; a second unregister of the same
        // receiver would throw, so it must stay paired with that single registration.
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        // Stops the duration timer and frees any recorder that is still open, so the microphone is
        // released when the activity ends.
        releaseRecorder();
        /** 销毁WebView **/
        KSYCoreWebViewActivity.webviewDestroy(webView);
    }

    /**
     * Can be called any number of times: each resource is nulled after it is freed, so a second
     * call finds nothing and does nothing. Both recording entry points call it first to drop a
     * previous recorder.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while the page is in front; onPause clears the flag.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_livevideo_player);
        //设置屏幕方向 竖屏（随传感器正反）
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        showShare = false;
        context = this;
        // init must run before initItem and the WebView settings, because it assigns the views
        // they use, and before loadUrl, because it reads webUrl from the intent.
        init();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor must exist before any bridge method can run, since liveAlipayAction,
        // liveWxpayAction and sendVideo write through it.
        editor = sp.edit();
        initItem();
        // 使得WebView响应JS事件
        webView.getSettings().setJavaScriptEnabled(true);
        // 获取焦点
        webView.requestFocus();
        // 判断系统版本
        if (MyApplication.IS_ANDROID_21) {
            WebSettings settings = webView.getSettings();
            // 注意一定要放在loadUrl方法之前才可以
            // 允许从https加载http图片等资源（http脚本、框架不加载）
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Fits the page to the screen width, allows pinch zoom, turns on DOM storage for page
        // scripts and sets a 16px default font.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultFontSize(16);
        // Exposes JsOperation to page scripts as window.client. It is added before loadUrl so the
        // first page already sees it.
        webView.addJavascriptInterface(new JsOperation(this), "client");

        webView.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient(){ // 这个对象是专门辅助加载的，对JS的解析。如，alert();document.writeln()等
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);

        webView.setWebChromeClient(m_chromeClient); // 客户端在加载网页过程中的对话框等等事件的监听器。如，alert();等

        // 注册接受句柄的广播接收器
        IntentFilter intentFilter = new IntentFilter("android.live.update.chatlog");
        // One receiver serves two actions: "android.live.update.chatlog" and "android.wx.pay".
        // onReceive tells them apart by the action and the "type" extra.
        intentFilter.addAction("android.wx.pay");
        registerReceiver(myBroadcastReceiver, intentFilter);

        // WebView加载web资源
        webView.loadUrl(webUrl);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String cookie = sp.getString("cookie", "");
        Log.i("cookie---", cookie);
        // Hands the cookie string saved under "cookie" to CookieHelper.synCookies for webUrl; an
        // empty string is passed when none is stored.
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(context, webUrl, cookie);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Message 12 comes from getVersion and hands the stored value to the page's
                // setVersion function.
                case 12:
                    webView.loadUrl("javascript:setVersion('" + version + "')");
                    break;
                case 20:
                    // Message 20 is the timer tick from voiceStart. Each tick adds one second to
                    // the clip length that chatLog sends and then resets.
                    time = time + 1;
                    break;
                // Message 23 comes from both takePhotoForVhome overloads and opens the
                // camera-or-gallery dialog that leads to cropping. Message 66 comes from
                // takePicture and opens the dialog that uploads directly.
                case 23:
                    vhomePickPhotoAction();
                    break;
                case 66:
                    pickPhoto();
                    break;
                case ALIPAY:
                    // Shows the overlay view, then starts AliPay with the pay type that
                    // liveAlipayAction committed to preferences just before posting this message.
                    alipay_view = findViewById(R.id.view);
                    alipay_view.setVisibility(View.VISIBLE);
                    AliPay pay = new AliPay(context, alipay_view, BrandPlayerActivity.this, webView);
                    pay.get_alipay_account(sp.getString("ali_pay_type", ""));
                    break;
                case WX_PAY:
                    Log.i("WX_PAY", "WX_PAY");
                    WxPay wxPay = new WxPay(context);
                    wxPay.wxPay();
                    break;
                case 16:
                    // 判断商品是否属于用户
                    index_title.setText(showTitle);
                    if (mUid.equals(mLiveUid)) {
                        direct_seed.setVisibility(View.GONE);
                        direct_seed.setEnabled(true);
                    } else {
                        direct_seed.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private RelativeLayout direct_seed;
    private RelativeLayout btn_back;

    /**
     * 初始化
     */
    public void init() {
        // Looks up the views, sets the title bar colour and reads the "chat_url", "lb_mark" and
        // "isCreateShop" extras. The back button calls onBackPressed and then finish.
        index_title = (TextView)findViewById(R.id.tv_goods_title);
        direct_seed = (RelativeLayout)findViewById(R.id.direct_seed);
        btn_back = (RelativeLayout)findViewById(R.id.btn_back);
        webView = (WebView)findViewById(R.id.communication_webView);
        bar = (ProgressBar)findViewById(R.id.progress);
        rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
        rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
        // 设置顶部标题背景色
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        btn_share_goods = (Button)findViewById(R.id.btn_share_goods);
        button = (Button)findViewById(R.id.button);
        webUrl = getIntent().getStringExtra("chat_url");
        mlb_mark = getIntent().getStringExtra("lb_mark");
        isCreateShop = getIntent().getBooleanExtra("isCreateShop", false);
        btn_seed = (Button)findViewById(R.id.btn_seed);
        mBackBtn = (Button)findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

                finish();
            }
        });

    }

    /**
     * Sends clicks on the back area, the share button and the record button to this activity's
     * onClick.
     */
    public void initItem() {
        btn_back.setOnClickListener(this);
        btn_share_goods.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The back area closes the page, the share button asks the page for share data, and the
        // record button starts an untimed voice recording.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_share_goods:
            shareAction();
            break;
        case R.id.button:
            // 录音
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName = FileName + "/pili.amr";
            Voice_file = new File(FileName);
            // Deletes any earlier pili.amr so the new recording starts from an empty file.
            if (Voice_file.exists()) {
                Log.i("file.exists---", "true");
                Voice_file.delete();
            }
            Log.i("file.exists---", "false");
            // Frees a recorder or timer left from a previous recording before a new recorder is
            // created.
            releaseRecorder();
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, all before prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置输出文件的路径
            mRecorder.setOutputFile(FileName);
            // 设置音频编码器
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // If prepare fails, the recorder is freed and the flag cleared, and break leaves the
            // switch without starting.
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("zhibo_voice", "prepare() failed");
                releaseRecorder();
                isRecording = false;
                break;
            }
            // 开始录音
            try {
                // A start failure is shown as a missing microphone permission; the recorder object
                // is kept until releaseRecorder frees it.
                mRecorder.start();
            } catch (Exception e) {
                Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }

    }

    /**
     * 调用web页面的js方法
     */
    public void shareCard() {
        // Asks the page to run its share_card function.
        webView.loadUrl("javascript:share_card()");
    }

    /**
     * 分享
     */
    private void shareAction() {
        // Shows the loading overlay and calls the page's postShare function. The page is expected
        // to answer through client.postShare, and hideProgress hides the overlay again.
        rl_loading.setVisibility(View.VISIBLE);
        webView.loadUrl("javascript:postShare()");
    }

    public void hideProgress() {
        rl_loading.setVisibility(View.GONE);

    }

    /**
     * 判断商品是否属于用户
     */
    public void judgeUserGoods(String username, String userhead, String liveuid, String desc) {
        // Commits the page-supplied name, head image, live uid and description to preferences;
        // uploadEditImg later reads "_username" and "_userhead" from there. The view changes are
        // posted as message 16 because this is reached from the bridge thread.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String uid = sp.getString("userId", "");
        Editor editor = sp.edit();
        editor.putString("_username", username);
        editor.putString("_userhead", userhead);
        editor.putString("liveuid", liveuid);
        editor.putString("desc", desc);
        editor.commit();
        Log.i("username", username);
        Log.i("userhead", userhead);
        Log.i("desc", desc);
        Log.e("transferParam---", uid + "," + liveuid);
        this.showTitle = desc;
        this.mUid = uid;
        this.mLiveUid = liveuid;
        Message message = new Message();
        message.what = 16;
        handler.sendMessage(message);

    }

    /**
     * Camera choice: the photo is written to a new file under FileUtils.DCIMCamera_PATH. Any other
     * choice: a gallery chooser opens. Both results go through readLocalImage to the crop screen.
     */
    private void vhomePickPhotoAction() {
        new AlertDialog.Builder(this).setItems(new String[] {
                "拍照", "相册"
        }, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    // With EXTRA_OUTPUT set, the camera returns no image data, so the Uri and the
                    // path are kept in fields for the REQ_CODE_CAMERA branch to pick up.
                    mCameraImageUri = PhotoUtils.cameraUri(BrandPlayerActivity.this, new File(tempPhotoPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                } else {
                    // 跳转到图片选择
                    Intent galleryIntent = new Intent();
                    galleryIntent.setType("image/*");
                    galleryIntent.setAction("android.intent.action.GET_CONTENT");
                    startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"), REQ_CODE_GALLERY);
                }
            }
        }).show();
    }

    /**
     * 相机，相册
     */
    public void pickPhoto() {
        // Unlike vhomePickPhotoAction, the camera intent carries no EXTRA_OUTPUT, so the result
        // holds only a small bitmap in the "data" extra. The CHOOSE_PICTURE_BY_CAMERA branch
        // uploads that bitmap without cropping, while the gallery choice goes through cropping.
        new AlertDialog.Builder(this).setItems(new String[] {
                "拍照", "相册"
        }, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent2, CHOOSE_PICTURE_BY_CAMERA);
                } else {
                    Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent1, CHOOSE_PICTURE_BY_GALLERY);
                }
            }
        }).show();

    }

    /**
     * 拍照上传照片
     */
    private void startCapture() {
        // 拍照时保存原始照片
        Intent i2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes the full-size photo to clip_temp.jpg under the external storage root; the
        // CAMERA_WITH_DATA branch reads it back from that same path.
        i2.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.cameraUri(this, new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
        startActivityForResult(i2, CAMERA_WITH_DATA);
    }

    /**
     * Tries GET_CONTENT for images first; if no activity handles it, falls back to ACTION_PICK on
     * the external image store, with the same request code.
     */
    private void startAlbum() {
        try {
            Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built once when the class loads, from the public DCIM directory plus "/Camera".
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

    /**
     * Each branch matches different request codes, so at most one branch handles a given result.
     * The editRequestCode and crop branches run whatever the resultCode is; the switch at the end
     * runs only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        Log.e("QRCodeFragment", "requestCode:" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_PICTURE_BY_CAMERA && resultCode == Activity.RESULT_OK && null != data) {
            // Tells the page an upload has started before the encode and the request begin.
            webView.loadUrl("javascript:upLoading('图片上传中')");
            Bundle extras = data.getExtras();
            Bitmap photo = (Bitmap)extras.get("data");
            if (photo != null) {
                base64 = bitmapToBase64(photo);
                // Prefixes the encoded bytes to form a data URL. The "image/png" type matches
                // because bitmapToBase64 always compresses to PNG.
                base64 = "data:image/png;base64," + base64;
                Log.d("base64", "base64:" + base64);
                uploadEditImg(base64);
                photo.recycle();
            }
        }
        if (requestCode == CHOOSE_PICTURE_BY_GALLERY && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();

            if (selectedImage == null) {
                return;
            }

            // Gallery picks are cropped first; "isGallery" goes in the crop intent's "path" extra
            // in place of a file path.
            readLocalImage(selectedImage, "isGallery");
        }
        if (requestCode == editRequestCode) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))) {
                String postadId = data.getStringExtra("postadId");
                // Example: webUrl "a/index/12?vl=1" with postadId "34" gives indx at "index/",
                // endindex at "?vl", sub "12", and the new URL "a/index/34?vl=1". String.replace
                // changes every "12" in the URL, not only the id. Without "?vl" the id runs to the
                // end; the check skips an empty id.
                int indx = webUrl.indexOf("index/");
                Log.e("Index", "indx:" + indx);
                int endindex = webUrl.indexOf("?vl");
                if (endindex == -1) {
                    endindex = webUrl.length();
                }
                Log.e("Index", "endindex:" + endindex);
                if (indx != -1 && endindex > indx + 6) {
                    String sub = webUrl.substring(indx + 6, endindex);
                    Log.e("Index", "sub:" + sub);
                    webUrl = webUrl.replace(sub, postadId);
                }
                webView.loadUrl(webUrl);
            } else {
                // Without a returned postadId the current page is simply reloaded.
                webView.reload();
            }

        }
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the encoded image bytes under "bitmap"; they are decoded,
            // turned into base64 and uploaded like the other branches.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                webView.loadUrl("javascript:upLoading('图片上传中')");
                Bitmap photo = BitmapFactory.decodeByteArray(b, 0, b.length);
                Log.i("size_size", getBitmapsize(photo) + "");
                if (photo != null) {
                    base64 = bitmapToBase64(photo);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    uploadEditImg(base64);

                }
                photo.recycle();
            }

        }
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
            case START_ALBUM_REQUESTCODE:
                Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                Uri uri = data.getData();
                decodeUri(uri);
                break;
            case TOP_EDIT:
                // 刷新界面
                webView.reload();
                break;

            // 相机图片返回
            case CAMERA_WITH_DATA: {
                // 拍照图片返回
                Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                // Reads only the bounds first, then estimates the decoded size at 4 bytes per
                // pixel. Example: 4000x3000 gives 48,000,000 bytes, above 10,000,000, so
                // inSampleSize 4 decodes a 1000x750 bitmap; 1600x1200 gives 7,680,000 bytes and
                // decodes at full size.
                String paths = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;

                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(paths, ops);
                long decodeFileSize = (long) ops.outWidth * ops.outHeight * 4;

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;

                if (decodeFileSize > 1000 * 10000) {
                    options.inSampleSize = 4;
                    Log.d("big", decodeFileSize + "");
                } else {
                    options.inSampleSize = 1;
                    Log.d("small", decodeFileSize + "");
                }
                // A 5 KB scratch buffer that BitmapFactory uses while decoding.
                options.inTempStorage = new byte[5 * 1024];
                Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                String base64 = bitmapToBase64(bitMap);
                base64 = "data:image/png;base64," + base64;
                Log.d("base64", "base64:" + base64);
                if (takePhotoType == 1) {
                    uploadEditImg(base64);
                } else if (takePhotoType == 3) {
                }

                Log.e("CAMERA_WITH_DATA", "end");
            }
                break;
            // The camera wrote to mCameraImageUri, saved when the intent was built, so that Uri
            // and tempPhotoPath go to the crop screen.
            case REQ_CODE_CAMERA: {
                Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                readLocalImage(mCameraImageUri, tempPhotoPath);
                break;
            }

            // 相册选择
            case REQ_CODE_GALLERY: {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    readLocalImage(imageUri, "isGallery");
                }

                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Opens KSYCropPhotoActivity with the image Uri, type 1 and the given path; its result returns
     * as REQ_CODE_CROPPhOTO. A null Uri is ignored.
     */
    private void readLocalImage(Uri uri, String path) {
        if (uri != null) {

            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * 获取Bitmap的大小,返回单位为字节
     * 
     * @param bitmap
     * @return
     */
    public long getBitmapsize(Bitmap bitmap) {
        // Bytes per row times row count. Example: a 1000x750 ARGB_8888 bitmap has 4000-byte rows,
        // giving 3,000,000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Returns null when the bitmap is null. PNG is lossless, so the quality value 100 has no
     * effect. Base64.DEFAULT inserts a line break every 76 output characters.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray after close still
                // returns the compressed bytes; the finally block's second close is harmless too.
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
     * Opens the picked content read-only, reads its bounds, chooses inSampleSize 4 or 1 by the
     * same 10,000,000-byte estimate as the camera branch, decodes, encodes and uploads. The
     * descriptor is closed in finally on every path.
     */
    public void decodeUri(Uri uri) {
        ParcelFileDescriptor parcelFD = null;
        try {

            parcelFD = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // A bounds-only pass fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;
            // 计算出实际宽高和目标宽高的比率
            while (true) {
                if (width_tmp < 1024 && height_tmp < 1024) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();

            long decodeFileSize = (long) o.outWidth * o.outHeight * 4;

            if (decodeFileSize > 1000 * 10000) {
                o2.inSampleSize = 4;
                Log.d("big", decodeFileSize + "");
            } else {
                o2.inSampleSize = 1;
                Log.d("small", decodeFileSize + "");
            }

            o2.inTempStorage = new byte[5 * 1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            Log.d("size:", getBitmapsize(bitmap) + "");
            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/png;base64," + base64;
            Log.d("base64", "base64:" + base64);

            if (takePhotoType == 1) {
                uploadEditImg(base64);
            } else if (takePhotoType == 3) {
            }

            Log.e("START_ALBUM_REQUESTCODE", "end");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                if (parcelFD != null) {
                    parcelFD.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Kept as a field because the camera result carries no Uri when EXTRA_OUTPUT was set.
     */
    public Uri mCameraImageUri;// 用来保存相机拍摄后照片的uri

    /**
     * Posts the data URL as "material" with type 2, together with lb_mark from the intent and the
     * name and head image committed by judgeUserGoods. On success the server's "msg" is passed to
     * the page's acceptImg; a JSON error or a failed request only prints a stack trace, and the
     * page gets no callback.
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);

                // 返回数据
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                String msg;
                try {
                    JSONObject object = new JSONObject(data);
                    msg = object.getString("msg");
                    Log.i("msg", msg);
                    webView.loadUrl("javascript:acceptImg('" + msg + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Posts a payment record with sell_type 2, time 365 and type 1, plus the result code and
     * message. A status of 200 in the response is only logged.
     */
    private void alipay_sell(String code, String message) {
        String url = api + "/api/record/payment/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("money", price);
        params.put("subject", subject);
        params.put("body", body);
        params.put("sell_type", 2);
        params.put("time", 365);
        params.put("type", 1);
        params.put("trade_no", trade_no);
        params.put("code", code);
        params.put("message", message);
        Log.i("mark", MyApplication.getInstance().getMark());
        Log.i("uid", sp.getString("userId", ""));
        Log.i("money", price);
        Log.i("subject", subject);
        Log.i("body", body);
        Log.i("trade_no", trade_no);
        Log.i("code", code);
        Log.i("message", message);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                System.out.println("statusCode------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("status---", "" + object.getInt("status"));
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
     * 请求token
     */
    public void Voice_token() {
        // First step of the voice upload, called from voiceEnd. A 200 response supplies the token
        // in "info" and the object key in "key". The recorded file is then sent with the Qiniu
        // UploadManager, and its completion passes the key to chatLog.
        String url = "https://api.sample-app.example/api/qiniu/token/";
        RequestParams params = new RequestParams();
        params.put("policy", "audio");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status-----------" + i);
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);

                    if (object.getInt("status") == 200) {
                        Voice_token = object.getString("info");
                        Voice_key = object.getString("key");
                        Log.i("token---", Voice_token);
                        Log.i("key---", Voice_key);
                        Log.i("FIle---", FileName);
                        // 上传到七牛云
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(FileName, Voice_key, Voice_token, new UpCompletionHandler(){
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                Log.i("qiniu_key---", key);
                                Log.i("qiniu_info---", "" + info);
                                Log.i("qinu_res---", "" + res);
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
     * Clip length in seconds, advanced by message 20 and reset by chatLog after it has been read.
     */
    private int time = 0;

    /**
     * 上传到记录中
     * 
     * @param key
     */
    public void chatLog(String key) {
        // Records the uploaded voice clip as type 3, with the key as material and the counted
        // seconds as content. Example: a 4.5-second clip gets ticks at 0, 1, 2, 3 and 4 seconds,
        // so content is "5". A status of 200 in the response calls the page's acceptAudio.
        String url = "https://api.sample-app.example/api/write/chat/log/";
        RequestParams params = new RequestParams();
        String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        params.put("uid", userId);
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 3);
        params.put("content", "" + time);
        // Reset right after the value is captured, so the next recording counts from zero.
        time = 0;
        params.put("material", key);
        Log.i("uid", userId);
        Log.i("material", key);
        Log.i("content", "" + time);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("status--------------" + i);
                for (int u = 0; u < headers.length; u++) {
                    System.out.println("head---------name" + headers[u].getName() + ",head------value" + headers[u].getValue());
                }
                String data = new String(bytes);
                int status;
                try {
                    status = new JSONObject(data).getInt("status");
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
     * 截取链接中lb参数之后的内容
     */
    public String getMark(String webUrl) {
        // Returns everything after "/?lb=" up to the end of the URL. Example: "h/p/?lb=ab12" gives
        // "ab12", and any later query text is kept as well. If the marker is missing, indexOf
        // returns -1 and the result is the URL from index 4 onward.
        int beginIndex = webUrl.indexOf("/?lb=");
        System.out.println("" + beginIndex);
        int endIndex = webUrl.length();
        return webUrl.substring(beginIndex + 5, endIndex);
    }

    public void share_count() {
        // Sends a GET with this page's lb mark and type 4; the response status is only printed.
        String url = "https://api.sample-app.example/api/count/after/lb/";
        RequestParams params = new RequestParams();
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 4);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler(){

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
     * Posts the toast to the UI thread, so background threads such as the bridge thread can call
     * it.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 上报分享失败
     */
    public void share_fail(int reason) {
        // Sends a GET report with uid, platform, app version, OS release, device model, network
        // type and the given reason code, with type 2 and an empty url. A status of 200 in the
        // response is only logged.
        String url = api + "/api/record/fetch/fail/";
        String version = NetWorkUtil.getVersionName(context);
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        params.put("uid", sp.getString("userId", ""));
        params.put("os", "android");
        params.put("app_version", version);
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("net_status", NetWorkUtil.GetNetworkType(context));
        params.put("reason", reason);
        params.put("url", "");
        params.put("type", 2);
        Log.i("uid---", sp.getString("userId", ""));
        Log.i("os---", "android");
        Log.i("app_version----", "" + version);
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
        Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
        Log.i("reason---", "" + reason);
        Log.i("url---", "");
        HttpUtil.get(url, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    if (new JSONObject(data).getInt("status") == 200) {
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
     * Javascript调用此类的方法
     */
    class JsOperation {

        /**
         * The activity passed in at registration; createLiveRoom hands it to LiveUtil.
         */
        Activity mActivity;

        public JsOperation(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * 创建直播间
         */
        @JavascriptInterface
        public void createLiveRoom() {
            // Starts the live activity through LiveUtil, passing false.
            LiveUtil liveUtil = new LiveUtil(BrandPlayerActivity.this, mActivity);
            liveUtil.startLiveActivity(false);

        }

        /**
         * 支付宝支付
         * 
         * @param subject
         * @param body
         * @param price
         * @param type
         * @param attach
         */
        @JavascriptInterface
        public void liveAlipayAction(String subject, String body, String price, String type, String attach) {
            // Commits subject, body, price, pay type and attach under "ali_" keys before posting
            // ALIPAY, so the handler can read "ali_pay_type" when it runs.
            Log.i("subject---", subject);
            Log.i("body---", body);
            Log.i("price---", price);
            Log.i("type---", type);
            Log.i("attach---", attach);
            editor.putString("ali_subject", subject);
            editor.putString("ali_body", body);
            editor.putString("ali_price", price);
            editor.putString("ali_pay_type", type);
            editor.putString("ali_attach", attach);
            editor.commit();
            Message message = new Message();
            message.what = ALIPAY;
            handler.sendMessage(message);

        }

        /**
         * 微信支付
         * 
         * @param subject
         * @param body
         * @param price
         * @param type
         * @param attach
         */
        @JavascriptInterface
        public void liveWxpayAction(String subject, String body, String price, String type, String attach) {
            // Commits the "wx_" values, then calls handleMessage directly instead of sendMessage,
            // so the WX_PAY branch runs right away on the calling bridge thread.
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
            handler.handleMessage(message);
        }

        /**
         * 语音录制
         */
        @JavascriptInterface
        public void voiceStart() {
            // Same recorder setup as the record button, plus a timer that posts message 20 at once
            // and then every 1000 ms until voiceEnd or releaseRecorder cancels it.
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName = FileName + "/pili.amr";
            Voice_file = new File(FileName);
            if (Voice_file.exists()) {
                Log.i("file.exists---", "true");
                Voice_file.delete();
            }
            Log.i("file.exists---", "false");
            releaseRecorder();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 设置输出文件的路径
            mRecorder.setOutputFile(FileName);
            // 设置音频编码器
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e("zhibo_voice", "prepare() failed");
                releaseRecorder();
                isRecording = false;
                // On a prepare failure the method returns before the timer is created, so no
                // seconds are counted.
                return;
            }
            // 开始录音
            try {
                Log.i("start---", "start---");
                mRecorder.start();
                timer = new Timer();
                timer.schedule(new TimerTask(){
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

        /**
         * 支付弹框
         */
        @JavascriptInterface
        public void toastPayDialog() {
            PayDialog dia = new PayDialog(context);
            dia.show();
        }

        /**
         * 录制结束
         */
        @JavascriptInterface
        public void voiceEnd() {
            // Cancels the timer first so the counted seconds stop. Returns early when no recorder
            // exists. If stop throws, the recorder is freed and nothing is uploaded; otherwise the
            // recorder is freed and Voice_token starts the upload chain.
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
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stop follows start too closely.
                mRecorder.stop();
            } catch (RuntimeException e) {
                releaseRecorder();
                isRecording = false;
                return;
            }
            mRecorder.release();
            mRecorder = null;
            isRecording = false;
            // 请求token
            Voice_token();
        }

        /**
         * 去管理页面(老板后台管理)
         */
        @JavascriptInterface
        public void intoAdmin(String url, String lb_mark) {
            // Appends the page-supplied path to a fixed H5 host and opens BrandAdminActivity with
            // that address and this activity's own mlb_mark.
            String chat_url;
            chat_url = "https://h5.sample-cloud.example" + url;
            Log.e("intoAdmin---", chat_url);
            Intent intent = new Intent(BrandPlayerActivity.this, BrandAdminActivity.class);
            intent.putExtra("chat_url", chat_url);
            intent.putExtra("mlb_mark", mlb_mark);
            startActivity(intent);
        }

        /**
         * web调用 采集视频
         */
        @JavascriptInterface
        public void sendVideo() {
            // Opens NewRecordVideoActivity with the current page address, after removing
            // "commitType" from preferences.
            Intent intent = new Intent(context, NewRecordVideoActivity.class);
            intent.putExtra("url", webUrl);
            editor.remove("commitType");
            editor.commit();
            Log.i("commit---", "commit:" + sp.getString("commitType", ""));
            Log.e("BrandPlayerActivity---", webUrl);
            startActivity(intent);
        }

        /**
         * web调用 判断是否属于用户
         */
        @JavascriptInterface
        public void transferParam(String _username, String _userhead, String liveuid, String desc) {
            // Forwards the page's user data to judgeUserGoods, which stores it and posts message
            // 16.
            judgeUserGoods(_username, _userhead, liveuid, desc);
        }

        /**
         * web调用 获取版本号
         */
        @JavascriptInterface
        public void getVersion() {
            // Stores the value from MyApplication.getMark, not a package version name, then posts
            // message 12 so the page's setVersion receives it on the UI thread.
            version = MyApplication.getInstance().getMark();
            Message msg = new Message();
            msg.what = 12;
            handler.sendMessage(msg);
            Log.e("getversion", "getversion");
            Log.e("version", version);
        }

        /**
         * web调用 分享文章
         */
        @JavascriptInterface
        public void shareAritcle(String url, String title, String descption, String imageUrl) {
            // Keeps the page's share address, title, description and image address in fields.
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

        /**
         * web调用 vhome截取图片
         */
        @JavascriptInterface
        public void takePhotoForVhome(String scale) {
            // Maps the scale string to a size: "1" gives 400x400, "2" gives 400x200, "0.5" gives
            // 200x400, and anything else gives 200x200. It then posts message 23 to open the
            // dialog.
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
            Message msg = new Message();
            msg.what = 23;
            handler.sendMessage(msg);
        }

        /**
         * 上面的重载
         * 
         * @param scale
         * @param _width
         * @param _height
         */
        @JavascriptInterface
        public void takePhotoForVhome(String scale, String _width, String _height) {
            // Takes the size directly from the page; a non-integer string makes parseInt throw
            // NumberFormatException before message 23 is sent.
            Log.e("takePhotoForVhome", "takePhtoForVhome");
            proportion = scale;
            width = Integer.parseInt(_width);
            height = Integer.parseInt(_height);
            Message msg = new Message();
            msg.what = 23;
            handler.sendMessage(msg);
         }

        /**
         * 图片
         */
         @JavascriptInterface
        public void takePicture() {
            // Posts message 66, which opens pickPhoto's camera-or-gallery dialog.
            Log.i("takePicture", "takePicture");
            Message msg = new Message();
            msg.what = 66;
            handler.sendMessage(msg);
        }

        /**
         * 品牌页分享
         * 
         * @param wx_title
         * @param wx_description
         * @param wx_imgUrl
         * @param wx_link
         */
         @JavascriptInterface
        public void postShare(String wx_title, String wx_description, String wx_imgUrl, String wx_link) {
            // The page's reply to shareAction. It stores the share fields and copies title,
            // description and link to the clipboard through ClipBoradUtil. Every "https" in the
            // image address becomes "http" before NewShareAction.getPicWithBlurAndMinor receives
            // it with code 1001.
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
            ClipBoradUtil.setInfo(context, shareTitle, ShareText, shareUrl);
            final NewShareAction shareAction = new NewShareAction(context, BrandPlayerActivity.this);
            Log.i("AAA", "postShare: 2");
             shareAction.getPicWithBlurAndMinor(1001, shareImageurl, shareUrl, wx_title, wx_description);
        }
     }

    /**
     * 微信支付自定义广播接受器
     */
private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){
        // For "android.wx.pay", a status of "success" calls paySuccess(200), while "unknown" and
        // "cancel" call paySuccess(300). Every intent's "type" extra is then read; "4" calls the
        // page's acceptVideo and shows a success toast.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("myBroadcastReceiver---", "myBroadcastReceiver");
            if (intent.getAction().equals("android.wx.pay")) {
                String status = intent.getStringExtra("status");
                switch (status) {
                case "success":
                    webViewPaySuccess();
                    break;
                case "unknown":
                    webViewPayFail();
                    break;
                case "cancel":
                    webViewPayFail();
                default:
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
     * 内嵌浏览器 重写WebViewClient方法 WebViewClient就是帮助WebView处理各种通知、请求事件的
     */
    class WVClient extends WebViewClient {
        /**
         * Addresses containing mailto:, geo: or tel: are handed to the system. Links LinkJudge
         * accepts open in KSYCoreWebViewActivity once the first page has finished, and this view
         * reloads webUrl. Links it rejects go to LinkJudge.openOutside. Accepted links met during
         * the first load fall through to the default, which loads them here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);
            boolean flag = false;
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                flag = true;
            } else {
                urlFlags = LinkJudge.judge(url);
                // 如果是带有分享属性的话就新开页面
                if (urlFlags && !isloading) {
                    Intent intent = new Intent(BrandPlayerActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    startActivity(intent);
                    url = webUrl;
                    view.loadUrl(webUrl);
                    flag = true;
                } else if (!urlFlags) {
                    // 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中加载
                    LinkJudge.openOutside(BrandPlayerActivity.this, url);
                    flag = true;
                } else {
                    // The default WebViewClient returns false, so the WebView loads the URL
                    // itself.
                    flag = super.shouldOverrideUrlLoading(view, url);
                }

            }

            return flag;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Nothing sets isloading back to true, so after the first finished page every accepted
            // link opens in a new activity.
            isloading = false;
        }

    }
}
