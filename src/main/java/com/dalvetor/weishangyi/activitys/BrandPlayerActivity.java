/*
 * Hosts a page in a WebView and exposes native features to it through a JavaScript bridge named
 * client: photo capture and crop, voice recording, payments, sharing and opening other screens.
 * Bridge methods run off the UI thread, so most of them store values in fields or shared
 * preferences and then send a numbered message to the Handler built in onCreate, which does the UI
 * work. Results go back to the page by loading javascript: URLs such as acceptImg, acceptAudio,
 * acceptVideo and paySuccess. Images pass through onActivityResult, are encoded as PNG data URIs
 * and posted to the chat log endpoint. Recordings are uploaded to Qiniu with a token from the
 * server and then logged. init must run before the WebView is configured, because it looks up the
 * views and reads the page URL from the launching intent.
 */
package com.dalvetor.weishangyi.activitys;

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

import com.dalvetor.weishangyi.ImageEdit.FileUtils;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weishangyi.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.alipaySDK.AliPay;
import com.dalvetor.weishangyi.common.CookieHelper;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.customView.SelectPicPopupWindow;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.LiveUtil;
import com.dalvetor.weishangyi.util.PhotoUtils;
import com.dalvetor.weishangyi.wxPay.WxPay;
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

    private static final String TAG = "VideoPlayerActivity";
    /**
     * Base delay in milliseconds; onResume copies it back into mReqDelayMills every time the
     * activity comes to the foreground.
     */
    private static final int REQ_DELAY_MILLS = 3000;
    public static String PARTNER;
    public static String RSA_PRIVATE;
    public static String SELLER;
    /**
     * Request code whose RESULT_OK reply makes onActivityResult reload the page.
     */
    public static final int TOP_EDIT = 13;
    private AspectLayout mAspectLayout;
    private Pair<Integer, Integer> mScreenSize;
    private View mBufferingIndicator;
    private String mVideoPath;
    private boolean mIsLiveStream = false;
    private MediaController mMediaController;
    private Runnable mVideoReconnect;
    private long mLastPosition = 0;
    private int mReqDelayMills = REQ_DELAY_MILLS;
    private boolean mIsCompleted = false;
    private Button mBackBtn;
    private ViewGroup.LayoutParams mLayoutParams;
    private WebView webView;
    private ProgressBar bar;
    /**
     * True until the first onPageFinished. While it is true, links that LinkJudge accepts load in
     * this WebView instead of opening a new KSYCoreWebViewActivity.
     */
    private Boolean isloading = true;
    private boolean urlFlags;
    private String webUrl;
    private Handler handler;
    private Context context;
    private SharedPreferences sp;
    /**
     * Base address that uploadEditImg, alipay_sell and share_fail join with their endpoint paths;
     * the other requests spell out the full address themselves.
     */
    private String api = "https://api.brandhub.example";
    private TextView index_title;
    private RelativeLayout btn_back;
    private String showTitle;
    private Button btn_share_goods;
    private String version;
    private RelativeLayout rl_loading;
    private RelativeLayout rlTitle;
    private SharedPreferences.Editor editor;
    private Button btn_seed;
    private String shareUrl;
    private String ShareText;
    private String shareImageurl;
    private String shareTitle;
    private Boolean showShare;
    private RelativeLayout direct_seed;
    private View alipay_view;
    private String base64;
    private Bitmap bitmap;
    private String subject;
    private String body;
    private String price;
    private String trade_no;
    /**
     * Message codes sent by the payment bridge methods; the handler's case 52 and case 51 match
     * these values.
     */
    public static final int WX_PAY = 52;
    public static final int ALIPAY = 51;
    /**
     * Request code for the edit result, which either swaps the id in webUrl or reloads the page.
     * Its value 1 differs from every other request code checked in onActivityResult.
     */
    private static int editRequestCode = 1;
    private String proportion;
    private int width;
    private int height;
    private Button button;
    /**
     * Absolute path of the current recording. It is set when recording starts, and Voice_token
     * reads it as the file to upload.
     */
    private String FileName;
    /**
     * Live recorder between start and stop. releaseRecorder sets it to null, so a second release
     * finds nothing to free.
     */
    private MediaRecorder mRecorder;
    private boolean isRecording = false;
    private File Voice_file;
    private String Voice_data;
    private String Voice_token;
    private String Voice_key;
    private String mUid;
    private String mLiveUid;
    private String mlb_mark;
    /**
     * While a bridge recording runs, this ticks once a second and each tick sends message 20.
     */
    private Timer timer;
    /**
     * Seconds counted by message 20 during a recording. chatLog sends the count as the content and
     * then resets it to 0.
     */
    private int time;
    private boolean isCreateShop;

    @Override
    protected void onStart() {
        Log.d("KSYCoreWebViewActivity", "onStart");
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking: this onResume call pairs with the onPause call below.
        MobclickAgent.onResume(BrandPlayerActivity.this);
        try {
            // Calls WebView's public onResume through reflection. A missing method or a failing
            // call is only logged, so resuming the activity never fails because of it.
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

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(BrandPlayerActivity.this);
        try {
            // Pauses the WebView through reflection, the same way onResume resumes it; any of the
            // three reflection errors is only logged.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Drops the keep-screen-on flag that onCreate added, so the screen may turn off once the
        // activity is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 微信支付宝支付成功后webView回传
     */
    public void webViewPaySuccess() {
        // Calls the page's paySuccess function with 200. webViewPayFail sends 300 through the same
        // function, so the page tells the two apart only by this code.
        webView.loadUrl("javascript:paySuccess(200)");
    }

    /**
     * 微信支付宝支付失败后webView回传
     */
    public void webViewPayFail() {
        webView.loadUrl("javascript:paySuccess(300)");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it Android reports a leaked
        // receiver when the activity is destroyed.
        unregisterReceiver(myBroadcastReceiver);
        // Stops the tick timer and frees any recorder left open by a recording that never reached
        // voiceEnd.
        releaseRecorder();
        KSYCoreWebViewActivity.webviewDestroy(webView);
    }

    /**
     * Cancels the timer and releases the recorder, setting both to null so repeat calls do
     * nothing. It runs before each new recording and in onDestroy.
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
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_livevideo_player);
        // Portrait only, flipping between upright and upside down as the sensor reports.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        showShare = false;
        context = this;
        // init must come first: it finds webView and the other views, and it reads webUrl and the
        // lb_mark extra from the intent, which the lines below use.
        init();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        initItem();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        // Mixed-content mode needs API 21, so it is set only when the app flag reports that level.
        // Compatibility mode lets a secure page load some insecure resources.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultFontSize(16);//设置默认字体为16
        // Exposes JsOperation to page scripts as window.client. Every method marked
        // @JavascriptInterface becomes callable from the page.
        webView.addJavascriptInterface(new JsOperation(this), "client");//第二个参数是js脚本里的client
        webView.setWebViewClient(new WVClient());
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);
        webView.setWebChromeClient(m_chromeClient);
        // One receiver listens for both the chat log update action and the android.wx.pay result
        // action; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("android.live.update.chatlog");
        intentFilter.addAction("android.wx.pay");
        registerReceiver(myBroadcastReceiver, intentFilter);

        // The URL comes from the chat_url extra that init reads.
        webView.loadUrl(webUrl);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String cookie = sp.getString("cookie", "");
        CookieHelper cookieHelper = new CookieHelper();
        // Copies the saved login cookie into the WebView cookie store for webUrl.
        cookieHelper.synCookies(context, webUrl, cookie);

        // Created on the main thread, so its messages run on the UI thread. Bridge methods, which
        // WebView calls on its own thread, send numbered messages here when they need to touch
        // views or start dialogs and payments.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 12:
                        // Hands the value stored by getVersion to the page's setVersion function,
                        // quoted as a JavaScript string.
                        webView.loadUrl("javascript:setVersion('" + version + "')");
                        break;
                    case 16:
                        // Shows the description passed through transferParam as the title. mUid is
                        // the saved user id and mLiveUid is the id the page sent.
                        index_title.setText(showTitle);
                        if(mUid.equals(mLiveUid)){
                            direct_seed.setVisibility(View.GONE);
                            direct_seed.setEnabled(true);
                        }else{
                            direct_seed.setVisibility(View.GONE);
                        }
                        break;
                    case 23:
                        vhomePickPhotoAction();
                        break;
                    case 51:
                        // Shows the payment overlay view and starts AliPay with the pay type that
                        // liveAlipayAction saved under ali_pay_type.
                        alipay_view = findViewById(R.id.view);
                        alipay_view.setVisibility(View.VISIBLE);
                        AliPay pay = new AliPay(context, alipay_view, BrandPlayerActivity.this, webView);
                        pay.get_alipay_account(sp.getString("ali_pay_type", ""));
                        break;
                    case 52:
                        Log.i("WX_PAY", "WX_PAY");
                        WxPay wxPay = new WxPay(context);
                        wxPay.wxPay();
                        break;
                    case 66:
                        pickPhoto();
                        break;
                    case 20:
                        // One tick of the recording timer. Each tick adds a second to the length
                        // that chatLog later sends.
                        time++;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

    }


    /**
     * Extra key for the image Uri handed to the crop screen; the string is used exactly as it
     * stands.
     */
    public static final String IMAGE_URI = "iamge_uri";

    /**
     * Uri the camera writes to in vhomePickPhotoAction. It is read back on REQ_CODE_CAMERA to open
     * the crop screen.
     */
    public Uri mCameraImageUri;
    SelectPicPopupWindow menuWindow;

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
        Intent intent = getIntent();
        // Launch extras: chat_url is the page to load, lb_mark is sent with each image upload, and
        // isCreateShop is false when absent.
        webUrl = intent.getStringExtra("chat_url");
        mlb_mark = intent.getStringExtra("lb_mark");
        isCreateShop = intent.getBooleanExtra("isCreateShop",false);
        btn_seed = (Button) findViewById(R.id.btn_seed);
        mBackBtn = (Button) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
    }

    public void initItem() {
        // All three views route to onClick below, which switches on the view id.
        btn_back.setOnClickListener(BrandPlayerActivity.this);
        btn_share_goods.setOnClickListener(BrandPlayerActivity.this);
        button.setOnClickListener(BrandPlayerActivity.this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // Starts a recording like voiceStart does, but without the tick timer, so time is
                // not advanced for recordings begun from this button.
                isRecording = true;
                FileName = "";
                // The recording always goes to pili.amr at the root of external storage. An
                // existing file from an earlier recording is deleted first.
                FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
                FileName += "/pili.amr";
                Voice_file = new File(FileName);
                if (Voice_file.exists() == true) {
                    Log.i("file.exists---", "true");
                    Voice_file.delete();
                }
                Log.i("file.exists---", "false");
                releaseRecorder();
                mRecorder = new MediaRecorder();
                // MediaRecorder needs this order: audio source, then output format, then output
                // file and encoder, then prepare and start. Out of order, it throws
                // IllegalStateException.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mRecorder.setOutputFile(FileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // If prepare fails, the recorder is freed and the case ends. A start failure only
                // shows the toast about missing recording permission.
                try {
                    mRecorder.prepare();
                } catch (IOException e) {
                    Log.e("zhibo_voice", "prepare() failed");
                    releaseRecorder();
                    isRecording = false;
                    break;
                }
                try {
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

    public void shareCard() {
        webView.loadUrl("javascript:share_card()");
    }

    private void shareAction() {
        // Shows the loading overlay, which hideProgress hides again, and runs the page's postShare
        // function.
        rl_loading.setVisibility(View.VISIBLE);
        webView.loadUrl("javascript:postShare()");
    }

    public void hideProgress() {
        rl_loading.setVisibility(View.GONE);
    }

    /**
     * Saves the user's name, avatar, live user id and description so uploadEditImg can send the
     * name and avatar later. It then keeps both ids in fields and sends message 16 so the title is
     * set on the UI thread.
     */
    public void judgeUserGoods(String username, String userhead, String liveuid, String desc) {
        String uid;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        uid = sp.getString("userId", "");
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_username", username);
        editor.putString("_userhead", userhead);
        editor.putString("liveuid", liveuid);
        editor.putString("desc", desc);
        // commit writes synchronously, so the values are stored before the message is sent.
        editor.commit();
        Log.i("username", username);
        Log.i("userhead", userhead);
        Log.i("desc", desc);

        Log.e("transferParam---", uid + "," + liveuid);
        showTitle = desc;
        mUid = uid;
        mLiveUid = liveuid;
        Message message = new Message();
        message.what = 16;
        handler.sendMessage(message);

    }

    private void vhomePickPhotoAction() {
        // Item 0 photographs into a new DCIM file and returns with REQ_CODE_CAMERA. Item 1 opens a
        // chooser that returns REQ_CODE_GALLERY. Both results go to the crop screen through
        // readLocalImage.
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---",tempPhotoPath);
                    // The file Uri is kept in mCameraImageUri because a capture with EXTRA_OUTPUT
                    // need not return the image in its result intent; onActivityResult reads this
                    // field instead.
                    mCameraImageUri = PhotoUtils.cameraUri(BrandPlayerActivity.this, new File(tempPhotoPath));
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            mCameraImageUri);
                    Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                    startActivityForResult(getImageByCamera, REQ_CODE_CAMERA);
                } else {
                    Intent getImage = new Intent();
                    getImage.setType("image/*");
                    getImage.setAction(Intent.ACTION_GET_CONTENT);
                    /* 取得相片后返回本画面 */
                    startActivityForResult(Intent.createChooser(getImage, "选择照片"),
                            REQ_CODE_GALLERY);
                }
            }
        }).show();
    }

    /**
     * Unlike vhomePickPhotoAction, the camera gets no output Uri here. It returns only a small
     * bitmap in the data extra, which onActivityResult uploads without cropping. A gallery choice
     * goes through the crop screen.
     */
    public void pickPhoto() {
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(intent, CHOOSE_PICTURE_BY_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, CHOOSE_PICTURE_BY_GALLERY);
                }
            }
        }).show();
    }

    private void startCapture() { // 开始拍照，并把照片存储在sd卡
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The full-size photo is written to clip_temp.jpg at the root of external storage, and the
        // CAMERA_WITH_DATA branch decodes that same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoUtils.cameraUri(this, new File(Environment.getExternalStorageDirectory(),
                TMP_PATH)));
        startActivityForResult(intent, CAMERA_WITH_DATA); // 以请求码CAMERA_WITH_DATA来启动Activity
    }

    private void startAlbum() {// 通过相册选取图片
        // If no app handles GET_CONTENT for images, it falls back to ACTION_PICK on the media
        // store. A failure there is only logged.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, START_ALBUM_REQUESTCODE);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }

    public static final String TMP_PATH = "clip_temp.jpg";
    /**
     * Request codes: each value must stay distinct, because onActivityResult tells the flows apart
     * only by these numbers.
     */
    private final int CAMERA_WITH_DATA = 2; // 拍照并存到TMP_PATH后返回的请求码
    private final int START_ALBUM_REQUESTCODE = 4;
    private final int CROP_RESULT_CODE = 3; // 图片裁剪返回结果标识
    public static final int REQ_CODE_GALLERY = 201; // 打开图库请求码
    public static final int REQ_CODE_CAMERA = 203; // 打开照相馆请求码
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Mode for image results. A value of 1 makes the CAMERA_WITH_DATA and album branches upload at
     * once, and the mode is also passed to the crop screen as the type extra.
     */
    private int takePhotoType = 1;
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";

    public static final int CHOOSE_PICTURE_BY_GALLERY = 103;// 打开选择通过照相机或者手机里线面的图片的activity
    public static final int CHOOSE_PICTURE_BY_CAMERA = 101;// 打开选择通过照相机或者手机里线面的图片的activity
    public static final int REQ_CODE_PHOTO_CROP = 102;

    private String tempPhotoPath;
    private File pictureFile;
    /**
     * Handles the photo popup's two buttons; it dismisses the popup before starting the camera or
     * album flow.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    startCapture();
                    break;
                case R.id.btn_pick_photo://相册
                    startAlbum();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The checks below are separate if statements, not an else chain, so every block whose
        // code and conditions fit will run. The final switch runs only for RESULT_OK.
        Log.e("QRCodeFragment","requestCode:"+requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CHOOSE_PICTURE_BY_CAMERA &&
                resultCode == RESULT_OK && null != data){

            // Tells the page an upload is in progress before encoding. The data extra holds the
            // thumbnail bitmap the camera returns when it was given no output Uri.
            webView.loadUrl("javascript:upLoading('图片上传中')");
            Bundle bundle = data.getExtras();
            Bitmap bitmap = (Bitmap) bundle.get("data");
            if (bitmap != null) {
                base64 = bitmapToBase64(bitmap);
                // The upload sends a full data URI: the PNG header followed by the Base64 body.
                base64 = "data:image/png;base64," + base64;
                Log.d("base64", "base64:" + base64);
                uploadEditImg(base64);
                // By this point uploadEditImg already holds the encoded string, so the bitmap's
                // pixels can be freed.
                bitmap.recycle();
            }
        }
        if(requestCode == CHOOSE_PICTURE_BY_GALLERY &&
                resultCode == RESULT_OK && null != data){
            Uri selectedImage = data.getData();
            if(selectedImage == null){
                return;
            }
            // A gallery pick goes to the crop screen, with isGallery standing in for a file path.
            readLocalImage(selectedImage,"isGallery");
        }

        // With a postadId, the id segment in webUrl between index/ and ?vl (or the end of the URL)
        // is replaced and the page loads the new address; without one the page just reloads.
        // Example: a path ending index/55?vl=2 with postadId 77 gives segment 55, and the loaded
        // path ends index/77?vl=2.
        if(requestCode == editRequestCode){
            if(data != null && !TextUtils.isEmpty(data.getStringExtra("postadId"))){
                String postadId = data.getStringExtra("postadId");
                int indx = webUrl.indexOf("index/");
                Log.e("Index","indx:"+indx);
                int endindex = webUrl.indexOf("?vl");
                if (endindex == -1) {
                    endindex = webUrl.length();
                }
                Log.e("Index","endindex:"+endindex);
                // The segment must be non-empty. replace swaps every occurrence of that text in
                // webUrl, not only the one after index/.
                if (indx != -1 && endindex > indx + 6) {
                    String sub = webUrl.substring(indx+6,endindex);
                    Log.e("Index","sub:"+sub);
                    webUrl = webUrl.replace(sub, postadId);
                }
                webView.loadUrl(webUrl);
            }else{
                webView.reload();
            }
        }
        // The crop screen returns the image as a byte array in the bitmap extra. It is decoded,
        // encoded as a PNG data URI and uploaded. Only the presence of data is checked here, not
        // resultCode.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                webView.loadUrl("javascript:upLoading('图片上传中')");
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                Log.i("size_size",getBitmapsize(bitmap)+"");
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
                case CAMERA_WITH_DATA:
                    Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
                    // The same file that startCapture asked the camera to write.
                    String paths = Environment.getExternalStorageDirectory()
                            + "/clip_temp.jpg";
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    // This first pass reads only the dimensions and allocates no pixels.
                    ops.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths, ops);
                    // Size estimate at 4 bytes per pixel, computed as a long. Example: 4000x3000
                    // gives 48,000,000, above 10,000,000, so inSampleSize 4 decodes at 1000x750.
                    // 1500x1500 gives 9,000,000 and decodes at full size.
                    long omapSize = (long) ops.outWidth * ops.outHeight * 4;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;// 缩小为原来的1/4
                    if(omapSize>10000000){
                        options.inSampleSize = 4;
                        Log.d("big", omapSize + "");
                    }else{
                        options.inSampleSize = 1;
                        Log.d("small", omapSize + "");
                    }
                    // A 5 KB scratch buffer for the decoder.
                    options.inTempStorage = new byte[1024*5];
                    Bitmap bitMap = BitmapFactory.decodeFile(paths, options);
                    String base64 = bitmapToBase64(bitMap);
                    base64  = "data:image/png;base64," + base64;
                    Log.d("base64", "base64:" + base64);
                    if(takePhotoType == 1){
                        uploadEditImg(base64);
                    }else if(takePhotoType == 3){
                    }
                    Log.e("CAMERA_WITH_DATA", "end");
                    break;
                case START_ALBUM_REQUESTCODE:
                    Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
                    // The album result Uri is decoded, size-limited and uploaded by decodeUri.
                    decodeUri(data.getData());
                    break;
                case REQ_CODE_CAMERA:
                {
                    Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                    // The camera file from vhomePickPhotoAction goes to the crop screen together
                    // with its path.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                }
                break;
                case REQ_CODE_GALLERY:
                {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        readLocalImage(imageUri,"isGallery");
                    }
                }
                break;
                case TOP_EDIT:
                    webView.reload();
                    break;
            }
        }
    }

    /**
     * Starts the crop screen with the image Uri, the takePhotoType mode, and either a path or the
     * isGallery marker. Its reply arrives as REQ_CODE_CROPPhOTO. A null Uri starts nothing.
     */
    private void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", takePhotoType);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Pixel bytes held by the bitmap, computed as bytes per row times rows: 1000 rows of 4000
     * bytes give 4,000,000. Used only for logging.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return  bitmap.getRowBytes() * bitmap.getHeight();
    }
    /**
     * Encodes losslessly as PNG, so the quality argument has no effect, and returns Base64 with
     * DEFAULT flags, which wrap lines. Returns null for a null bitmap or if writing fails. Closing
     * a ByteArrayOutputStream has no effect, so its bytes can still be read after close.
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
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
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
     * Opens the content Uri read-only and reads its bounds. It picks inSampleSize 4 when the
     * 4-bytes-per-pixel estimate passes 10,000,000, or 1 otherwise, then decodes the image,
     * encodes it as a PNG data URI and uploads it when takePhotoType is 1. The descriptor is
     * closed in finally even when decoding fails.
     */
    public void decodeUri(Uri uri) { // 通过相册选取图片后调用此方法上传图片
        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = this.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // Decode image size only
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // Bounds only; no pixels are allocated in this pass.
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);
            final int REQUIRED_SIZE = 1024;

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;

            while (true) {
                if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            long omapSize = (long) o.outWidth * o.outHeight * 4;
            if(omapSize>10000000){
                o2.inSampleSize = 4;
                Log.d("big", omapSize + "");
            }else{
                o2.inSampleSize = 1;
                Log.d("small", omapSize + "");
            }
            o2.inTempStorage = new byte[1024*5];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            Log.d("size:", getBitmapsize(bitmap) + "");
            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/png;base64," + base64;
            Log.d("base64", "base64:" + base64);
            if(takePhotoType==1){
                uploadEditImg(base64);
            }else if(takePhotoType == 3){
            }
            Log.e("START_ALBUM_REQUESTCODE", "end");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (parcelFD != null) {
                    parcelFD.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Posts an image chat entry (type 2) for the room in mlb_mark, with the data URI as material
     * and the name and avatar saved by judgeUserGoods. On a JSON reply, the msg field goes to the
     * page's acceptImg. Failures are only logged, so the page gets no callback for them.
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
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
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
     * Posts a payment record with the order fields, sell type 2, a time of 365 and type 1, plus
     * the payment result code and message. A status of 200 is only logged.
     */
    private void alipay_sell(String code, String message) {
        String url = api + "/api/record/payment/";
        RequestParams params = new RequestParams();
        SharedPreferences sp;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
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
     * Decides where each link the page follows should open, refuses pages with certificate errors,
     * and records when a page has finished loading.
     */
    class WVClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);

            // Mail, map and phone links are handed to the system. contains matches these schemes
            // anywhere in the URL, not only at its start.
            if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            urlFlags = LinkJudge.judge(url);
            // After the first page finishes, allowed links open in a new KSYCoreWebViewActivity
            // and this view goes back to webUrl. Before that, they fall through to the default
            // handling, which returns false so the WebView loads them itself.
            if (urlFlags) {
                if (!isloading) {
                    Intent intent = new Intent(BrandPlayerActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", url);
                    startActivity(intent);
                    url = webUrl;
                    view.loadUrl(webUrl);
                    return true;
                }
            }
            // 不在本站与白名单内的链接交给系统打开，不在带原生接口的网页中加载
            if (!urlFlags) {
                LinkJudge.openOutside(BrandPlayerActivity.this, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载页面
            handler.cancel();
        }

        public void onPageFinished(WebView view, String url) {
            Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
            // Set on every finished page, including the first one; once false, it stays false.
            isloading = false;
        }
    }

    private MediaPlayer mPlayer = null;

    /**
     * Second step of a voice message after voiceEnd. It fetches an upload token and key for the
     * audio policy, uploads the file at FileName to Qiniu under that key, and passes the key to
     * chatLog when the upload completes. Nothing is uploaded unless the status is 200.
     */
    public void Voice_token() {
        String url = "https://api.brandhub.example/api/qiniu/token/";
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

                        // The final null argument means the upload uses Qiniu's default options.
                        uploadManager.put(FileName, Voice_key, Voice_token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                Log.i("qiniu_key---", key + "");
                                Log.i("qiniu_info---", info + "");
                                Log.i("qinu_res---", response + "");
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
     * Final step of a voice message: posts an audio chat entry (type 3) whose content is the
     * recorded length in seconds and whose material is the storage key. On status 200 it calls the
     * page's acceptAudio. The room mark comes from webUrl through getMark, not from the lb_mark
     * extra that image uploads use.
     */
    public void chatLog(String key) {
        String url = "https://api.brandhub.example/api/write/chat/log/";
        RequestParams params = new RequestParams();
        String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        params.put("uid", userId);
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 3);
        params.put("content", time + "");
        // Reset right after reading, so the next recording counts from zero.
        time = 0;
        params.put("material", key);

        Log.i("uid", userId);
        Log.i("material", key);
        Log.i("content", time + "");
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
                    if (object.getInt("status") == 200) {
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
     * Returns everything after /?lb= in the URL. For a URL ending in /?lb=abc123, beginIndex
     * points at the slash and the result is abc123, including any query parameters that follow.
     */
    public String getMark(String webUrl) {
        int beginIndex = (webUrl.indexOf("/?lb="));
        System.out.println("" + beginIndex);
        int endIndex = (webUrl.length());
        return webUrl.substring(beginIndex + 5, endIndex);
    }

    /**
     * Reports a share for this room with a GET of type 4; the reply is only logged.
     */
    public void share_count() {
        String url = "https://api.brandhub.example/api/count/after/lb/";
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
     * Posts to the UI thread, so bridge methods and network callbacks can show a toast.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a failure report by GET with the user id, app version, OS version, device model,
     * network type and the given reason code, plus type 2 and an empty url. A status of 200 is
     * only logged.
     */
    public void share_fail(int reason) {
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
        Log.i("app_version----", version + "");
        Log.i("system_version---", Build.VERSION.RELEASE);
        Log.i("device---", Build.MODEL);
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
                    if (object.getInt("status") == 200) {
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

    class JsOperation {
        Activity mActivity;

        public JsOperation(Activity activity) {
            mActivity = activity;
        }

        @JavascriptInterface
        public void createLiveRoom() {
            // mActivity is the activity passed in when the bridge was registered, handed to
            // LiveUtil together with the context.
            new LiveUtil(context,mActivity).startLiveActivity(false);
        }
        @JavascriptInterface
        public void liveAlipayAction(String subject, String body, String price, String type,String attach) {
            Log.i("subject---", subject);
            Log.i("body---", body);
            Log.i("price---", price);
            Log.i("type---", type);
            Log.i("attach---", attach);
            // The order details are saved under ali_* keys before the message is sent; the handler
            // reads ali_pay_type back when it starts AliPay.
            editor.putString("ali_subject", subject);
            editor.putString("ali_body", body);
            editor.putString("ali_price", price);
            editor.putString("ali_pay_type",type);
            editor.putString("ali_attach",attach);
            editor.commit();
            Message message = new Message();
            message.what = ALIPAY;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void liveWxpayAction(String subject, String body, String price,String type, String attach) {
            // Saved under wx_* keys before WxPay starts; WxPay is given only the context.
            editor.putString("wx_subject", subject);
            editor.putString("wx_body", body);
            editor.putString("wx_price", price);
            editor.putString("wx_pay_type",type);
            editor.putString("wx_attach",attach);
            Log.i("wx_subject", subject);
            Log.i("wx_body", body);
            Log.i("wx_price", price);
            Log.i("wx_pay_type",type);
            Log.i("wx_attach",attach);
            editor.commit();
            Message message = new Message();
            message.what = WX_PAY;
            handler.handleMessage(message);
        }

        @JavascriptInterface
        public void voiceStart() {
            // Records a voice message to pili.amr on external storage, replacing any earlier file,
            // and starts a timer that sends message 20 every 1000 ms from a first tick at 0 ms, so
            // time counts elapsed seconds. If prepare fails, the recorder is freed and nothing
            // else starts. If start fails, only a toast appears and no timer runs.
            isRecording = true;
            FileName = "";
            FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileName += "/pili.amr";
            Voice_file = new File(FileName);
            if (Voice_file.exists() == true) {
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
                // Delay 0 and period 1000 ms. The tick runs on the timer's own thread and reaches
                // the UI thread through handler.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 20;
                        handler.sendMessage(message);
                    }
                },0,1000);
            } catch (Exception e) {
                Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void toastPayDialog(){
            new PayDialog(context).show();
        }

        @JavascriptInterface
        public void voiceEnd() {
            Log.i("voice_end---", "voice_end---");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // No recorder means recording never started or has already ended, so there is nothing
            // to upload.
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
            // Builds the admin page address by prefixing the H5 host to the relative url from the
            // page, and passes along the room mark this activity was started with.
            String chat_url = "https://h5.brandhub.example" + url;
            Log.e("intoAdmin---", chat_url);
            Intent intent = new Intent(BrandPlayerActivity.this, BrandAdminActivity.class);
            intent.putExtra("chat_url", chat_url);
            intent.putExtra("mlb_mark", mlb_mark);
            startActivity(intent);
        }


        @JavascriptInterface
        public void sendVideo() {
            Intent intent = new Intent(context, NewRecordVideoActivity.class);
            intent.putExtra("url", webUrl);

            // Removes commitType from preferences before opening the recorder, which receives the
            // current page URL as url. The log then reads the key back with an empty default.
            editor.remove("commitType");
            editor.commit();

            Log.i("commit---","commit:"+sp.getString("commitType",""));
            Log.e("BrandPlayerActivity---", webUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void transferParam(String _username, String _userhead, String liveuid, String desc) {
            judgeUserGoods(_username, _userhead, liveuid, desc);
        }

        @JavascriptInterface
        public void getVersion() {
            // The value sent back is the app mark from MyApplication; message 12 passes it to the
            // page's setVersion on the UI thread.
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
            // Stores the share link, text, image and title in fields and logs them.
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
            // Maps the ratio string to a target size: 1 gives 400x400, 2 gives 400x200, 0.5 gives
            // 200x400, and anything else 200x200. Message 23 then opens the photo source dialog.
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
            // Integer.parseInt throws NumberFormatException for a non-numeric width or height,
            // before any message is sent.
            width = Integer.parseInt(_width);
            height = Integer.parseInt(_height);
            Message message = new Message();
            message.what = 23;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void takePicture() {
            Log.i("takePicture", "takePicture");
            Message message = new Message();
            // Message 66 opens pickPhoto's dialog, whose camera choice uploads the thumbnail
            // directly.
            message.what = 66;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void postShare(String wx_title, String wx_description, String wx_imgUrl, String wx_link) {

            Log.d("shareAritcle", "shareAritcle");
            //链接
            shareUrl = wx_link;
            Log.i("shareUrl", shareUrl);
            //描述
            ShareText = wx_description;
            //图片
            shareImageurl = wx_imgUrl.replace("https", "http");
            //标题
            shareTitle = wx_title;
            Log.i("descption", ShareText);
            Log.i("shareImageurl", shareImageurl);
            Log.i("shareTitle", shareTitle);
            Log.i("shareUrl", shareUrl);
            // The title, text and link also go to the clipboard helper before the share action
            // fetches the image.
            ClipBoradUtil.setInfo(context, shareTitle, ShareText, shareUrl);
            NewShareAction sa = new NewShareAction(context, BrandPlayerActivity.this);
            Log.i("AAA", "postShare: 2");
            sa.getPicWithBlurAndMinor(1001, shareImageurl, shareUrl, wx_title, wx_description);
        }
    }

    /**
     * For android.wx.pay, success maps to paySuccess(200) and unknown or cancel to
     * paySuccess(300); any other status does nothing. For every intent it then reads the type
     * extra, and type 4 tells the page that a video upload finished.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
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
                        break;
                    default:
                        break;
                }
            }
            // Runs for both actions, so a pay broadcast also needs a type extra.
            String type = intent.getExtras().get("type").toString();
            Log.i("type---", type);
            if(type.equals("4")){
                webView.loadUrl("javascript:acceptVideo()");
                Toast.makeText(context,"上传成功",Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Leaves onShowCustomView empty, so a custom view the page asks for, such as fullscreen video,
     * is never shown.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(android.view.View view, WebChromeClient.CustomViewCallback callback) {
        }
    };
}
