package com.dalvetor.weishangdaren.LiveAudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.LiveVideo.CameraPreviewFrameView;
import com.dalvetor.weishangdaren.LiveVideo.gles.FBO;
import com.dalvetor.weishangdaren.LiveVideo.ui.RotateLayout;
import com.dalvetor.weishangdaren.LiveVideoPlayer.utils.Utils;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.LiveBean;
import com.dalvetor.weishangdaren.community.ImagePagerActivity;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterLayout;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.ui.CropImageActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Besides click handling, the class receives keyboard show/hide events from
 * LoginAndRegisterLayout, IMediaPlayer callbacks, and streaming state changes from the
 * MediaStreamingManager it registers itself with in createAProfile.
 */
public class LiveAudioActivity extends Activity implements View.OnClickListener,
        LoginAndRegisterLayout.KeyBordStateListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, StreamingStateChangedListener {
    private static final String TAG = "LiveAudioActivity";

    private RelativeLayout rl_main, rl_loading;
    private ImageView iv_vip;
    private ImageView share_btn;

    /**
     * Holds the parsed stream description from streamJsonStrFromServer; it is built once, on the
     * first call to createAProfile.
     */
    private JSONObject mJSONObject;
    /**
     * Set to true by startTeaching once the server accepts the start request, in the same step
     * that sets pull_flow to false. onResume and onDestroy combine the two flags to decide whether
     * mMediaStreamingManager exists and must be resumed or destroyed.
     */
    private Boolean isClickStartTeach = false;


    private RelativeLayout rl_teacher_show;
    private TextView listen_num;
    private ImageView live_user_head;
    private TextView tv_user_name;
    private ImageView iv_pick;
    private ImageView user_image;
    private ImageView btn_send_red;
    private LoginAndRegisterLayout loginAndRegisterLayout;
    private EditText edit_text;
    private Button speak;

    /**
     * The share fields come straight from intent extras in getIntentData and are handed unchanged
     * to NewShareAction when the share button is tapped.
     */
    private String share_pic;
    private String share_url, share_doc;
    private String qrcode_size;
    private String qrcode_y;
    private String qrcode_x;

    private ListView listView;
    /**
     * adapter is created in init() over the shared list, so messages appended to list appear only
     * after notifyDataSetChanged runs.
     */
    private LiveAudioAdapter adapter, audioAdapter;
    private Context context;
    private Activity mActivity;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private StreamingProfile.AVProfile avProfile;

    private StreamingProfile mProfile;
    private StreamingProfile.Stream stream;
    /**
     * 直播间加载界面的显示与隐藏
     */
    private static final int LIVE_SHOW = 1101;
    /**
     * Paired with LIVE_SHOW; both are handled by mHandler on the main looper, so background upload
     * callbacks can toggle the loading overlay by sending these codes.
     */
    private static final int LIVE_HIDE = 1102;

    private String title;
    private TextView tvTitle;
    private RelativeLayout rlTitle;
    private RelativeLayout btn_back;
    private LinearLayout rl_stop, rl_start;
    private Boolean isHaveVoice = false;

    /**
     * These three request codes chain: a camera or gallery result starts the crop screen with
     * REQ_CODE_CROPPhOTO, and the crop result starts the upload.
     */
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    private Bitmap bitmap_crop;
    public Uri mCameraImageUri;
    private String tempPhotoPath;
    /**
     * Extra key under which readLocalImage passes the picked image's Uri to CropImageActivity; the
     * crop screen has to read the same key.
     */
    public static final String IMAGE_URI = "iamge_uri";

    /**
     * Room identifier sent with every request; onCreate reads it from preferences under
     * "room_mark" for a teacher and "on_stage_room_mark" otherwise.
     */
    private String room_mark;
    private String content;
    /**
     * Cached red-packet flag. It starts from preferences and is written back whenever a poll
     * returns a different value, so it survives into the next session.
     */
    private int send_red;
    private int is_online, has_privilege;
    // 禁言标记
    private int mute;
    private String picture_live;

    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;
    private Boolean isTeacher;
    /**
     * JSON text from the "audio_push" extra; createAProfile turns it into the
     * StreamingProfile.Stream used for pushing.
     */
    private String streamJsonStrFromServer;
    /**
     * true while the room stream is being played and false while this user pushes audio. Only
     * startTeaching sets it to false, and stopPushOPate sets it back to true.
     */
    private Boolean pull_flow = true;
    /**
     * Cursor for incremental polls: the stamp of the last message in list, sent as "stamp". It
     * stays empty until a response contains at least one message.
     */
    private String stamp_last = "";
    /**
     * true when no poll request is in flight; getMsgInfo clears it before posting and both
     * response callbacks set it again, so ticks that arrive meanwhile are dropped instead of
     * queued.
     */
    private boolean flg = true;
    /**
     * Every message received so far, in arrival order; the adapter reads this list directly.
     */
    private List<LiveBean> list = new ArrayList();

    private List<LiveBean> dataList = new ArrayList();

    /**
     * Messages added since the list was last refreshed while scrolled near the bottom; onScroll
     * refreshes the adapter and clears it only when it is non-empty.
     */
    private List<LiveBean> mList = new ArrayList();
    /**
     * Loop condition of the polling thread started by threadTime; onDestroy and the back key set
     * it to false so the thread ends within about one second.
     */
    private boolean isLoop = true;
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;
    private boolean mOrientationChanged = false;
    protected String mLogContent = "\n";
    protected static final int MSG_START_STREAMING = 0;
    protected static final int MSG_STOP_STREAMING = 1;
    protected boolean mShutterButtonPressed = false;
    protected boolean mIsReady = false;
    protected String mStatusMsgContent;
    private boolean mIsStopped = false;
    /**
     * true once the streaming manager has been built; later calls to createAProfile only resume it
     * instead of building a second one.
     */
    private Boolean already = false;
    private boolean isNeedReconnect = false;

    /**
     * Stores the last picture URL shown under the key true, so a poll only reloads the background
     * image when the server returns a different URL. isFirstPic marks that no URL has been stored
     * yet, which keeps the lookup from reading an empty map.
     */
    private HashMap<Boolean, String> pict_map = new HashMap<>();
    private Boolean isFirstPic = true;
    protected MediaStreamingManager mMediaStreamingManager;
    private Toast mToast = null;

    /**
     * 直播间加载的菊花
     */
    private RelativeLayout live_loading;

    /**
     * Its value equals MSG_STOP_STREAMING, but it is only ever sent to and read by mHandlers, so
     * the two codes never meet; this also keeps mHandler.removeCallbacksAndMessages from
     * cancelling a pending reconnect.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    /**
     * String flag for playback health: "false" means playback failed and a poll that finds the
     * room online and this client listening should call prepare() again. "true" means no retry is
     * needed, and null or empty skips the check entirely.
     */
    private String isHaveOnLine;

    private PLMediaPlayer mMediaPlayer;
    private AVOptions mAVOptions;
    /**
     * Playback address from the "audio_play" extra; prepare() sets it as the data source each
     * time.
     */
    private String mAudioPath;

    private final static int MSG_SET_ZOOM = 2;

    private GiftMoneyDialog giftMoneyDialog;

    private static final int LIVE_LOOP = 100;
    private RelativeLayout rl_aspect_layout;
    private RotateLayout mRotateLayout;

    private static final int ZOOM_MINIMUM_WAIT_MILLIS = 33;

    protected CameraStreamingSetting mCameraStreamingSetting;


    private static final int MSG_MUTE = 3;

    private static final int MSG_FB = 4;

    private boolean mIsTorchOn = false;

    private boolean mIsNeedMute = false;

    private boolean mIsNeedFB = false;
    private FBO mFBO = new FBO();
    private boolean mIsLiveStream = false;
    private boolean mIsCompleted = false;
    /**
     * Delay value that onPrepared resets to REQ_DELAY_MILLS (3000 ms) and one branch of the
     * IMediaPlayer onError callback raises by 200 ms.
     */
    private int mReqDelayMills = 3000;
    private long mLastPosition = 0L;
    private Runnable mVideoReconnect;
    private static final int REQ_DELAY_MILLS = 3000;

    /**
     * Main-thread dispatcher for streaming start/stop, zoom, mute and filter toggles, the
     * one-second poll tick and the loading overlay. startStreaming, stopStreaming and stopPushFlow
     * clear every pending message here, including any queued LIVE_LOOP tick or overlay change.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_STREAMING:
                    // The start call runs on a separate thread rather than on the main looper.
                    // mShutterButtonPressed is set to true first and set back to false if
                    // startStreaming reports failure.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            setShutterButtonEnabled(false);
                            boolean res = mMediaStreamingManager.startStreaming();
                            mShutterButtonPressed = true;
                            Log.i(TAG, "res:" + res);
                            if (!res) {
                                mShutterButtonPressed = false;
                                setShutterButtonEnabled(true);
                            }
                            setShutterButtonPressed(mShutterButtonPressed);
                        }
                    }).start();
                    break;
                case MSG_STOP_STREAMING:
                    // Stopping is only attempted when a stream is marked as started. If
                    // stopStreaming returns false, the pressed flag stays true so a later stop can
                    // try again.
                    if (mShutterButtonPressed) {
                        setShutterButtonEnabled(false);
                        boolean res = mMediaStreamingManager.stopStreaming();
                        if (!res) {
                            mShutterButtonPressed = true;
                            setShutterButtonEnabled(true);
                        }
                        setShutterButtonPressed(mShutterButtonPressed);
                    }
                    break;
                case MSG_SET_ZOOM:
                    mMediaStreamingManager.setZoomValue(mCurrentZoom);
                    break;
                case MSG_MUTE:
                    // Each MSG_MUTE flips the current mute state, so two messages restore the
                    // original state.
                    mIsNeedMute = !mIsNeedMute;
                    mMediaStreamingManager.mute(mIsNeedMute);
                    break;
                case LIVE_LOOP:
                    // Timer ticks always request an incremental fetch (true), which sends
                    // stamp_last.
                    getMsgInfo(true);
                    break;
                case MSG_FB:
                    // Toggles between beauty and no filter; createAProfile sets mIsNeedFB to true,
                    // so the first MSG_FB turns the filter off.
                    mIsNeedFB = !mIsNeedFB;
                    mMediaStreamingManager.setVideoFilterType(mIsNeedFB ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
                            : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    break;
                case LIVE_SHOW:
                    live_loading.setVisibility(View.VISIBLE);
                    break;
                case LIVE_HIDE:
                    live_loading.setVisibility(View.GONE);
                    break;
                default:
                    Log.e(TAG, "Invalid message");
                    break;
            }
        }
    };

    /**
     * Builds and starts the push pipeline on the first call, and only resumes it on later calls.
     * The stream comes from streamJsonStrFromServer, and the profile combines fixed audio/video
     * parameters, a custom DNS manager, status reporting and adaptive bitrate. Registering this
     * activity as the state listener before resume() means the READY state reaches onStateChanged,
     * which then schedules startStreaming; nothing here starts the stream directly.
     */
    private void createAProfile() {
        Log.i(TAG, "" + already);
        if (already) {
            mMediaStreamingManager.resume();
        } else {

            // Audio is set to 44100 Hz at 32 * 1024 = 32768 bits per second. Video is set to 24
            // fps, 512 * 1024 = 524288 bits per second, and a key-frame interval of 48 frames,
            // which at 24 fps is one key frame every 2 seconds.
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 32 * 1024);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(24, 512 * 1024, 48);
            avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            mProfile = new StreamingProfile();
            try {
                // A malformed JSON string skips the whole manager setup and only prints the stack
                // trace.
                mJSONObject = new JSONObject(streamJsonStrFromServer);
                stream = new StreamingProfile.Stream(mJSONObject);
                mProfile.setStream(stream);
                mProfile.setVideoQuality(22).setAudioQuality(11)
                        .setEncodingSizeLevel(1)
                        .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                        .setAVProfile(avProfile)
                        .setDnsManager(getMyDnsManager())
                        .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                        .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
                        .setAdaptiveBitrateEnable(true);
                mCameraStreamingSetting = new CameraStreamingSetting();
                mIsNeedFB = true;
                mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
                mMicrophoneStreamingSetting.setBluetoothSCOEnabled(false);
                AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
                afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
                CameraPreviewFrameView cameraPreviewFrameView =
                        (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
                // The manager renders into the preview views found just above and uses software
                // encoders for both video and audio.
                mMediaStreamingManager = new MediaStreamingManager(this, afl, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC); // soft codec
                mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, mProfile);
                mMediaStreamingManager.setStreamingStateListener(this);
                mMediaStreamingManager.resume();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            already = true;
        }
    }

    /**
     * Only logs buffering progress; playback isn't paused or resumed based on it.
     */
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent + "%");
        }
    };

    /**
     * Logs every info event and reports it as handled by returning true.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.i(TAG, "OnInfo, what = " + what + ", extra = " + extra);
            switch (what) {
            }
            return true;
        }
    };

    /**
     * listenInData sets KEY_START_ON_PREPARED to 0, so playback does not start by itself; this
     * callback starts it once preparation finishes.
     */
    private PLMediaPlayer.OnPreparedListener mOnPreparedListener = new PLMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(PLMediaPlayer mp) {
            Log.i(TAG, "On Prepared !");
            mMediaPlayer.start();
            mIsStopped = false;
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "Play Completed !");
        }
    };

    /**
     * A fixed set of error codes schedules a reconnect through mHandlers and marks playback as
     * failed in isHaveOnLine, so the poll can also retry once the room reports itself online; all
     * other codes are only logged. Returning true tells the player the error was handled.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // This local variable shadows the isNeedReconnect field; only the local is set and
            // read here.
            boolean isNeedReconnect = false;
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -2002:
                    isNeedReconnect = true;
                    break;
                case -2001:
                    isNeedReconnect = true;
                    break;
                case -110:
                    isNeedReconnect = true;
                    break;
                case -11:
                    isNeedReconnect = true;
                    break;
                case -5:
                    isNeedReconnect = true;
                    break;
                default:
                    break;
            }
            if (isNeedReconnect) {
                sendReconnectMessage();
                isHaveOnLine = "false";

            }
            return true;
        }
    };

    /**
     * Reconnect loop: while the network is unavailable it reschedules itself every 500 ms through
     * sendReconnectMessage; once the network is back it calls prepare(), which resets the existing
     * player and reopens mAudioPath.
     */
    protected Handler mHandlers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                if (!Utils.isNetworkAvailable(LiveAudioActivity.this)) {
                    sendReconnectMessage();
                } else {
                    prepare();
                }
                return;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (!pull_flow & isClickStartTeach) {
            mMediaStreamingManager.resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//统计时长

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLoop = false;
        mHandlers.removeCallbacksAndMessages(null);
        unregisterReceiver(myBroadcastReceiver);
        // 先判断是否是直播端
        if (pull_flow) {
            // 再判断直播端的状态：开始直播&&停止直播瞬间
            if (isClickStartTeach) {
                mMediaStreamingManager.destroy();
                release();
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(null);
            } else {
                release();
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(null);
            }
        } else {
            mMediaStreamingManager.destroy();
            release();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }

        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView install the
        // content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        context = this;
        mActivity = this;
        isEncOrientationPort = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        // Keeps the screen on for the whole time the room is open, whether playing or pushing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_show_train_audio);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // Both role branches start in listening mode and read the same stream extras; they differ
        // only in the preference key used for room_mark.
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        Log.i("isTeacher:", isTeacher.toString());

        if (isTeacher) {
            pull_flow = true;
            room_mark = preferences.getString("room_mark", "");
            streamJsonStrFromServer = getIntent().getStringExtra("audio_push");
            mAudioPath = getIntent().getStringExtra("audio_play");
        } else {
            pull_flow = true;
            streamJsonStrFromServer = getIntent().getStringExtra("audio_push");
            mAudioPath = getIntent().getStringExtra("audio_play");
            room_mark = preferences.getString("on_stage_room_mark", "");
            Log.i("streamJsonStrFromServer", mAudioPath);
        }

        Log.i("streamJsonStrFromServer", streamJsonStrFromServer);
        // Order matters: getIntentData fills title before initData shows it, listenInData sets
        // mAVOptions before prepare() needs them, and getMsgInfo(false) comes last because its
        // response relies on views bound in initData.
        getIntentData();
        listenInData();
        initData();
        getMsgInfo(false);

        // get 礼品返回信息
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.wx.pay");
        filter.addAction("android.live.success");
        context.registerReceiver(myBroadcastReceiver, filter);

    }

    /**
     * 接收广播，获取微信支付结果
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "android.wx.pay" carries a "status" extra: "success" closes the gift dialog and
            // confirms, "cancel" reports cancellation, and any other value shows a generic failure
            // toast. "android.live.success" only closes the dialog.
            switch (intent.getAction()) {

                case "android.wx.pay":
                    if (intent.getStringExtra("status").equals("success")) {
                        if (giftMoneyDialog != null) {
                            giftMoneyDialog.dismiss();
                        }
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (intent.getStringExtra("status").equals("cancel")) {
                        Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "出现不知名的原因", Toast.LENGTH_SHORT).show();

                    }
                    break;

                case "android.live.success":
                    if (giftMoneyDialog != null) {
                        giftMoneyDialog.dismiss();
                    }
                    break;
            }
        }

    };

    /**
     * Copies the title and share parameters from the intent; any missing extra leaves the field
     * null, and it is passed on to NewShareAction as it is.
     */
    private void getIntentData() {
        // share
        title = getIntent().getStringExtra("title");
        share_pic = getIntent().getStringExtra("share_pic");
        qrcode_y = getIntent().getStringExtra("qrcode_y");
        share_url = getIntent().getStringExtra("share_url");
        share_doc = getIntent().getStringExtra("share_doc");
        qrcode_size = getIntent().getStringExtra("qrcode_size");
        qrcode_x = getIntent().getStringExtra("qrcode_x");

    }

    /**
     * Binds views, wires click and keyboard listeners, and shows the teacher panel and picture
     * button only when the intent's "hase_privilege" extra is 1 (default 0).
     */
    private void initData() {
        rl_aspect_layout = (RelativeLayout) findViewById(R.id.rl_aspect_layout);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        share_btn = (ImageView) findViewById(R.id.share_btn);
        live_loading = (RelativeLayout) findViewById(R.id.live_loading);
        iv_pick = (ImageView) findViewById(R.id.iv_pick);
        user_image = (ImageView) findViewById(R.id.user_image);
        btn_send_red = (ImageView) findViewById(R.id.btn_send_red);
        loginAndRegisterLayout = (LoginAndRegisterLayout) findViewById(R.id.live_video_layout);
        rl_teacher_show = (RelativeLayout) findViewById(R.id.rl_teacher_show);
        live_user_head = (ImageView) findViewById(R.id.live_user_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        listen_num = (TextView) findViewById(R.id.listen_num);
        speak = (Button) findViewById(R.id.speak);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        rl_stop = (LinearLayout) findViewById(R.id.rl_stop);
        rl_start = (LinearLayout) findViewById(R.id.rl_start);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        edit_text = (EditText) findViewById(R.id.edit_text);

        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        tvTitle.setText(title);
        send_red = preferences.getInt("send_red", 0);
        has_privilege = getIntent().getIntExtra("hase_privilege", 0);

        // 点击事件的监听滴哟
        user_image.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        iv_pick.setOnClickListener(this);
        btn_send_red.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        rl_stop.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        speak.setOnClickListener(this);
        // Starting unfocusable makes a tap on the input box reach onClick first, where the login
        // and mute checks run before the keyboard is opened.
        edit_text.setFocusable(false);
        edit_text.setOnClickListener(this);

        loginAndRegisterLayout.setKeyBordStateListener(this);

        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Warns only when the length reaches exactly 200 characters; the text is not
                // truncated here.
                int length = editable.length();
                int result = 200 - length;
                if (result == 0) {

                    showToast("评论不超过200字!");
                }
            }
        });
        // When the soft keyboard is showing, a tap on the main layout hides it, makes the input
        // unfocusable again and consumes the touch. Otherwise the touch passes through.
        rl_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                boolean showSoftInput = CommonUtils.isShowSoftInput(context);
                Log.i("showSoftInput", showSoftInput + "");

                if (showSoftInput) {
                    edit_text.setFocusable(false);
                    edit_text.setFocusableInTouchMode(false);
                    updateEditTextBodyVisible(View.GONE);
                    return true;
                }
                return false;
            }
        });


        // has_privilege is read from the intent once; later polls do not change this visibility.
        if (has_privilege == 1) {
            rl_teacher_show.setVisibility(View.VISIBLE);
            iv_pick.setVisibility(View.VISIBLE);
        } else {
            rl_teacher_show.setVisibility(View.GONE);
            iv_pick.setVisibility(View.GONE);
        }


    }

    /**
     * Posts a message fetch for this room and user. false, passed only from onCreate, sends an
     * empty stamp to get the full history, and a successful status-200 response then builds the
     * list view and starts the one-second timer. true comes from each timer tick and sends
     * stamp_last so only newer messages come back. The flg gate allows at most one request in
     * flight.
     */
    public void getMsgInfo(final boolean isFirstInto) {

        String url = "https://api.service.example/api/new/live/current_msg/";
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

        params.put("room_mark", room_mark);
        params.put("uid", preferences.getString("userId", ""));

        if (!isFirstInto) {
            params.put("stamp", "");
        } else {
            params.put("stamp", stamp_last);
        }

        Log.i("ppar:", params.toString());


        // Ticks that arrive while the previous request is still running are ignored; flg is set
        // again in both onSuccess and onFailure.
        if (flg) {
            flg = false;

            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                    String data = new String(bytes);

                    try {
                        JSONObject object = new JSONObject(data);
                        Log.i("mas_info:", object.toString());
                        int status = object.getInt("status");
                        object.getString("msg");
                        if (status == 200) {
                            mute = object.getInt("mute");
                            is_online = object.getInt("is_online");
                            int send_red_two = object.getInt("send_red");

                            picture_live = object.getString("picture");
                            JSONObject jsonObject1 = object.getJSONObject("other_info");

                            int is_vip = jsonObject1.getInt("is_vip");
                            String name = jsonObject1.getString("name");
                            String portrait = jsonObject1.getString("portrait");

                            String online_num = jsonObject1.getString("online_num");
                            int is_anchor = object.getInt("is_anchor");

                            showImage.show(portrait, live_user_head, false, true, 0);
                            tv_user_name.setText(name);
                            listen_num.setText(online_num);

                            if (is_vip == 1) {
                                iv_vip.setVisibility(View.VISIBLE);
                            } else {
                                iv_vip.setVisibility(View.GONE);
                            }

                            // On the first load init() must run before the loop below, because
                            // adapter.notifyDataSetChanged further down needs the adapter it
                            // creates.
                            if (!isFirstInto) {

                                init();
                                threadTime();
                            }


                            // An empty or missing picture leaves the current image. Otherwise the
                            // image is reloaded only when the URL differs from the one stored in
                            // pict_map, so a 1-second poll doesn't reload the same picture.
                            if (!TextUtils.isEmpty(picture_live)) {

                                if (isFirstPic) {
                                    showImage.show(picture_live, user_image, false, true, 0);
                                    pict_map.put(true, picture_live);
                                    isFirstPic = false;
                                } else {

                                    if (!pict_map.get(true).equals(picture_live)) {
                                        showImage.show(picture_live, user_image, false, true, 0);
                                        pict_map.put(true, picture_live);
                                    }

                                }
                            }

                            Log.i("asfads", "pull_flow:" + pull_flow + "," + "is_anchor:" + is_anchor + "," + "isClickStartTeach:" + isClickStartTeach);

                            // If the server reports that this user is no longer the anchor while
                            // this client is pushing, pushing is stopped and playback resumes via
                            // stopPushOPate.
                            if ((is_anchor == 0 & (!pull_flow) & isClickStartTeach)) {
                                // 执行推流到播放的切换
                                stopPushOPate();

                            }

                            if (!TextUtils.isEmpty(isHaveOnLine)) {
                                Log.d("is_online_live:", is_online + "," + String.valueOf(pull_flow) + "," + isHaveOnLine);
                                // Retries playback that was marked failed, but only while
                                // listening and once the server reports the room online; marking
                                // it "true" keeps the next tick from calling prepare() again.
                                if (((is_online == 1) & pull_flow) & isHaveOnLine.equals("false")) {
                                    prepare();
                                    isHaveOnLine = "true";
                                }
                            }

                            if (send_red != send_red_two) {
                                send_red = send_red_two;
                                editor.putInt("send_red", send_red_two);
                                editor.commit();

                            }


                            // Each message is appended to both list and mList, so it is both
                            // stored for the adapter and counted as pending for the scroll
                            // handler.
                            JSONArray jsonArray = object.getJSONArray("data");

                            for (int j = 0; j < jsonArray.length(); j++) {
                                LiveBean liveBean = new LiveBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                liveBean.setType(jsonObject.getInt("type"));
                                liveBean.setUid(jsonObject.getInt("uid"));
                                liveBean.setLive_id(jsonObject.getString("live_id"));
                                liveBean.setContent(jsonObject.getString("content"));
                                liveBean.setRedpack_id(jsonObject.getString("redpack_id"));
                                liveBean.setName(jsonObject.getString("name"));
                                liveBean.setPortrait(jsonObject.getString("portrait"));
                                liveBean.setStamp(jsonObject.getLong("stamp"));
                                liveBean.setCount(jsonObject.getInt("count"));
                                liveBean.setIs_vip(jsonObject.getInt("is_vip"));

                                list.add(liveBean);
                                mList.add(liveBean);
                            }
                            adapter.notifyDataSetChanged();
                            System.out.println("allList:" + list.size());
                            // The new cursor is the stamp of the last element of list, so the next
                            // poll asks for messages after it; with an empty list stamp_last keeps
                            // its previous value.
                            if (list.size() != 0) {
                                long last_stamp = list.get(list.size() - 1).getStamp();
                                stamp_last = String.valueOf(last_stamp);
                            }


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Fallback for a first load that didn't reach init(), such as a JSON error or
                    // a non-200 status: the list and timer are still set up. For example, a first
                    // response with status 500 leaves adapter null, so this branch creates it and
                    // starts polling. A successful first load already created the adapter and
                    // skips it.
                    if (!isFirstInto && adapter == null) {
                        init();
                        threadTime();
                    }
                    flg = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    // A network failure on the first load still creates the list and starts the
                    // timer, so later polls keep retrying.
                    if (!isFirstInto && adapter == null) {
                        init();
                        threadTime();
                    }
                    flg = true;
                    Log.i("onFailure:", "onFailure-------");

                }
            });
        }

    }

    /**
     * Creates the adapter over the shared list and refreshes it when the user scrolls near the
     * bottom, so new messages don't shift rows while someone reads older ones.
     */
    private void init() {

        // 互动消息
        listView = (ListView) findViewById(R.id.listView);
        adapter = new LiveAudioAdapter(context, list, has_privilege);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                int lastVisiblePosition = listView.getLastVisiblePosition();

                // Nothing happens when more than 4 items lie below the last visible row and the
                // last visible index is inside the list. For example, with 20 items and the last
                // visible at index 10, 20 - 10 = 10 > 4, so nothing happens. At index 17, 20 - 17
                // = 3 ≤ 4, so pending messages are shown and mList is cleared.
                if ((totalItemCount - lastVisiblePosition <= 4 ? false : true) & (totalItemCount > lastVisiblePosition ? true : false)) {
                    // 知道listView两行时，上面消息不动
                } else {
                    // 知道listView到达底部时，上面消息不动
                    System.out.println("mListdd:" + mList.size());

                    if (mList.size() != 0) {

                        adapter.notifyDataSetChanged();
                        mList.clear();
                    }


                }

            }
        });


    }

    /**
     * Starts a background thread that posts LIVE_LOOP to mHandler about once a second while isLoop
     * is true. The fetch itself runs from the main looper, and ticks during an unfinished fetch
     * are dropped by flg.
     */
    private void threadTime() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                while (isLoop) {
                    Message message = Message.obtain();
                    try {
                        sleep(1000);
                        message.what = LIVE_LOOP;
                        mHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }.start();
    }

    private boolean isEncOrientationPort = true;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                // Only a user who is pushing tells the server the session is over before leaving;
                // the request is not awaited.
                if (!pull_flow) {
                    exitAudioRoom();
                }
                finish();
                break;

            case R.id.iv_pick:

                showPostMenus();
                break;

            case R.id.share_btn:

                // The share image is built on a background thread with the text share_doc +
                // share_url. The loading overlay is shown first, and hideLoading is public so it
                // can be hidden from outside this class.
                if (MainActivity.isLogin) {
                    showLoading();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            NewShareAction shareAction = new NewShareAction(context, LiveAudioActivity.this);
                            shareAction.getPicWithBackNotVideo(share_doc + share_url, share_pic, share_url, qrcode_size, qrcode_x, qrcode_y);


                        }
                    }).start();
                } else {

                    toLoginLoginAndRegisterActivity();
                }
                break;

            case R.id.edit_text:

                if (MainActivity.isLogin) {

                    if (mute == 1) {
                        showToast("您已被禁言。");
                    } else {
                        edit_text.setFocusable(true);
                        edit_text.setFocusableInTouchMode(true);
                        edit_text.requestFocus();
                        updateEditTextBodyVisible(View.VISIBLE);
                    }


                } else {

                    toLoginLoginAndRegisterActivity();
                }

                break;
            case R.id.user_image:

                // Opens the current room picture in the image pager, sized from the tapped view's
                // measured dimensions; nothing happens if no picture has been received yet.
                if (!TextUtils.isEmpty(picture_live)) {
                    // list photo
                    List<String> photos = new ArrayList<>();
                    photos.add(picture_live);

                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                    ImagePagerActivity.newStartImagePagerActivity(context, photos, 0, imageSize, "isLiveAudio");

                }

                break;

            // rl_stop is the control shown while not pushing, so tapping it asks the server to
            // start a session. rl_start is shown while pushing, so tapping it asks the server to
            // end the session.
            case R.id.rl_stop:
                startTeaching();

                break;
            case R.id.rl_start:

                stopTeaching();

                break;

            case R.id.speak:

                if (MainActivity.isLogin) {

                    if (mute == 1) {
                        showToast("您已被禁言。");
                    } else {
                        // Whitespace-only input counts as empty. The comment is sent with type
                        // "2", after which the field is cleared and the keyboard hidden; the
                        // message itself comes back through the next poll.
                        content = edit_text.getText().toString().trim();

                        if (TextUtils.isEmpty(content)) {
                            showToast("评论不能为空");
                        } else {
                            startComment("2");
                            missFocused();
                            updateEditTextBodyVisible(View.GONE);
                        }
                    }


                } else {

                    toLoginLoginAndRegisterActivity();
                }

                break;

            case R.id.btn_send_red:
                // 发送红包
                if (MainActivity.isLogin) {
                    // A new dialog is created on every tap and kept in giftMoneyDialog so the
                    // payment broadcast can dismiss it.
                    giftMoneyDialog = new GiftMoneyDialog(context, this);
                    giftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    giftMoneyDialog.setCanceledOnTouchOutside(false);
                    giftMoneyDialog.show();
                } else {
                    toLoginLoginAndRegisterActivity();
                }

                break;

        }
    }

    /**
     * Asks the server whether this room can go live. A non-zero "count" is reported as a session
     * already in progress. A zero count switches to pushing: the flags flip first so onResume and
     * onDestroy see the pushing state, the buttons swap, playback is paused (not released), and
     * createAProfile builds or resumes the streaming manager, which starts streaming once it
     * reports READY.
     */
    private void startTeaching() {

        String url = "https://api.service.example/api/new/wait/live/";
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("uid", Common.getUID(context));
        Log.i("start_par:", params.toString());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.d("on_ob:", object.toString());
                    int status = object.getInt("status");
                    String msg = object.getString("msg");

                    if (status == 200) {
                        int count = object.getInt("count");
                        if (count != 0) {
                            showToast("导师正在授课中");
                        } else {
                            showToast("开启成功，请直播授课");
                            isClickStartTeach = true;
                            pull_flow = false;
                            rl_start.setVisibility(View.VISIBLE);
                            rl_stop.setVisibility(View.GONE);
                            // 推流
                            stopPullFlow();
                            createAProfile();
                            // INVISIBLE keeps the preview container's layout space, while
                            // stopPushOPate later uses GONE.
                            rl_aspect_layout.setVisibility(View.INVISIBLE);

                        }
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络。");
            }
        });

    }

    /**
     * Can be called from any thread because it posts to the UI thread. Cancelling the previous
     * toast makes a new message replace it at once instead of queueing behind it.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(LiveAudioActivity.this, msg, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * Asks the server to end the session (type "2"). The local switch back to playback happens
     * only after a status-200 response, so a failed request leaves the client pushing.
     */
    private void stopTeaching() {

        String url = "https://api.service.example/api/new/over/live/";
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("type", "2");
        params.put("uid", Common.getUID(context));
        Log.i("parammm:", params.toString());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);

                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("de_obj:", object.toString());
                    String msg = object.getString("msg");
                    int status = object.getInt("status");

                    if (status == 200) {
                        stopPushOPate();

                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                throwable.printStackTrace();
                showToast("请检查网络");
            }
        });
    }

    /**
     * 退出语音直播间
     * 分为 是直播老师和听课学生
     */

    private void exitAudioRoom() {

        String url = "https://api.service.example/api/new/over/live/";
        RequestParams params = new RequestParams();
        params.put("room_mark", room_mark);
        params.put("type", "2");
        params.put("uid", Common.getUID(context));
        Log.i("parammm:", params.toString());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);

                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("de_obj:", object.toString());
                    String msg = object.getString("msg");
                    int status = object.getInt("status");

                    if (status != 200) {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                throwable.printStackTrace();
                showToast("请检查网络");
            }
        });
    }

    /**
     * Back stops the poll timer, ends the session first if this user is pushing, and finishes; the
     * event is still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isLoop = false;

            if (!pull_flow) {
                exitAudioRoom();
            }

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Configures playback options before the first prepare(): 10-second prepare and frame
     * timeouts, a 128 KiB probe size, live mode from the "liveStreaming" extra (default 1, which
     * also enables delay optimization) and hardware decoding from "mediaCodec" (default 0, off).
     * Audio focus is requested here and given up in onDestroy.
     */
    private void listenInData() {
        mAVOptions = new AVOptions();
        int isLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        mAVOptions.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        mAVOptions.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        mAVOptions.setInteger(AVOptions.KEY_PROBESIZE, 128 * 1024);
        mAVOptions.setInteger(AVOptions.KEY_LIVE_STREAMING, isLiveStreaming);
        if (isLiveStreaming == 1) {
            mAVOptions.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        }

        // 1 hw codec enable, 0 disable
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        mAVOptions.setInteger(AVOptions.KEY_MEDIACODEC, codec);
        // With auto-start off, mOnPreparedListener is what starts playback.
        mAVOptions.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        prepare();
    }


    /**
     * 评论
     */
    private void startComment(String type) {
        String url = "https://api.service.example/api/new/live/praise_comment_share/";
        com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();

        requestParams.put("room_mark", room_mark);
        requestParams.put("uid", Common.getUID(context));
        // type:1-->点赞 2-->评论 3-->分享
        requestParams.put("type", type);
        if (type.equals("2")) {
            requestParams.put("content", content);
        }

        Log.i("requestParams:", requestParams.toString());

        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String data = new String(bytes);
                Log.i("data_live", data);
                try {
                    JSONObject object = new JSONObject(data);

                    String msg = object.getString("msg");
                    if (object.getInt("status") == 200) {
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络。");
            }
        });
    }

    /**
     * open Register and login page
     */

    private void toLoginLoginAndRegisterActivity() {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 更改底部布局Visible。
     *
     * @param visibility
     */
    public void updateEditTextBodyVisible(int visibility) {
        if (View.VISIBLE == visibility) {
            CommonUtils.showSoftInput(edit_text.getContext(), edit_text);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(edit_text.getContext(), edit_text);
        }
    }

    /**
     * 相应键盘弹起和收起时输入框状态
     *
     * @param state
     */
    @Override
    public void stateChange(int state) {

        switch (state) {
            case LoginAndRegisterLayout.KEYBORAD_HIDE:

                edit_text.setFocusable(false);
                edit_text.setFocusableInTouchMode(false);

                break;
            default:
                break;
        }
    }

    /**
     * Clears the sent text and makes the input unfocusable, matching the state set up in initData.
     */
    private void missFocused() {
        edit_text.setText("");
        edit_text.setFocusable(false);
        edit_text.setFocusableInTouchMode(false);
    }


    /**
     * Item 0 starts the camera with an output file at a new name under FileUtils.DCIMCamera_PATH.
     * The path and Uri are kept in fields because the camera result may arrive without data; the
     * other item opens an image chooser.
     */
    public void showPostMenus() {
        AlertDialog dig = new AlertDialog.Builder(this).setItems(
                new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // 调用相机的action
                            Intent cameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 相机保存照片的地址
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = PhotoUtils.cameraUri(LiveAudioActivity.this, new File(tempPhotoPath));
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
                        } else {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                }).create();
        dig.show();
        dig.setCanceledOnTouchOutside(true);
    }

    /**
     * 更换直播间过度界面
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The crop branch depends only on the request code and non-null data, not on resultCode.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            String path = data.getStringExtra("bitmap");
            System.out.println("返回的地址：" + path);
            if (path != null) {
                bitmap_crop = BitmapFactory.decodeFile(path);
                if (bitmap_crop != null) {
                    System.out.println("tpian:" + bitmap_crop);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap_crop.compress(Bitmap.CompressFormat.JPEG, 100, baos); //把压缩后的数据存放到baos中
                    final byte[] bitmapByte = baos.toByteArray();

                    String url = "https://api.service.example/api/create/token/";
                    RequestParams params = new RequestParams();
                    params.put("policy", "KSY_AUDIO");
                    params.put("origin", "CUSTOMER");
                    HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            System.out.println("statusCode-------" + new String(bytes));

                            String data = new String(bytes);

                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                Log.i("status---", jsonObject.getInt("status") + jsonObject.toString());
                                if (jsonObject.getInt("status") == 200) {

                                    // 更换背景图显示一个过渡界面
                                    mHandler.sendEmptyMessage(LIVE_SHOW);

                                    String token = jsonObject.getString("info");
                                    String key = jsonObject.getString("key");

                                    final String url_live = jsonObject.getString("url");
                                    Log.d("img_url", url_live);

                                    UploadManager uploadManager = new UploadManager();
                                    // Uploads the in-memory JPEG bytes under the server-issued key
                                    // and token. A successful upload with a non-empty URL updates
                                    // the room picture and then deletes every file in the
                                    // KSY/Voice/Camera directory on external storage.
                                    uploadManager.put(bitmapByte, key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            Log.i("qiniu_key---", info + "," + response);

                                            // 推索引地址
                                            if (info.isOK() && !TextUtils.isEmpty(url_live)) {
                                                changePic(url_live);
                                                File destDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSY/Voice/Camera");
                                                if (destDir.exists() && destDir.isDirectory()) {
                                                    File[] files = destDir.listFiles();
                                                    for (File f : files) {
                                                        Log.d("fileName", f.getName());

                                                        f.delete();
                                                    }
                                                }
                                            } else {
                                                mHandler.sendEmptyMessage(LIVE_HIDE);
                                            }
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
                            System.out.println("上传图片失败");

                            showToast("请检查网络");

                        }
                    });

                }
            }
        }

        /** 选取相册或拍照图片展示到封面预览上 */
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    Uri uri = data.getData();
                    if (uri != null) {
                        readLocalImage(uri, "isGallery");
                    }
                    break;

                // The camera result is read from the stored mCameraImageUri and tempPhotoPath
                // rather than from data.
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
            }
        }
    }

    /**
     * 读取图片
     *
     * @param uri
     */
    public void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("path", path);
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    public String getRealFilePath(Context context, Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 更改背景图
     */
    private void changePic(final String url_live) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("url", url_live);
        params.put("room_mark", room_mark);
        Log.i("chage", params.toString());

        HttpUtil.post("https://api.service.example/api/new/live/change_pic/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("pic_json", jsonObject.toString());
                    if (jsonObject.getInt("status") == 200) {

                        mHandler.sendEmptyMessage(LIVE_HIDE);
                        showImage.show(url_live, user_image, false, true, 0);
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
     * Pauses pushing without destroying the manager, so a later createAProfile can resume it.
     * Clearing every mHandler message also drops a pending start/stop and any queued poll tick or
     * overlay change.
     */
    private void stopPushFlow() {
        mIsReady = false;
        mShutterButtonPressed = false;
        mHandler.removeCallbacksAndMessages(null);
        mMediaStreamingManager.pause();
    }

    /**
     * Pauses rather than releases the player; prepare() later resets and reuses it.
     */
    private void stopPullFlow() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.d(TAG, "onError what=" + what + ", extra=" + extra);
        if (what == -10000 && extra != -2 && extra != -541478725) {

            if (mIsCompleted && extra == -541478725) {
                Log.d(TAG, "mVideoView reconnect!!!");

                mVideoReconnect = new Runnable() {
                    @Override
                    public void run() {
                    }
                };

                mReqDelayMills += 200;


            } else if (extra != -875574520) {

                if (extra == -5 || extra == -2002) {
                    Log.i(TAG, extra + "" + is_online);
                    isHaveOnLine = "false";

                } else {
                    isHaveOnLine = "false";

                }
            }
        }

        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Log.d(TAG, "onCompletion");
        mIsCompleted = true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onInfo what=" + what + ", extra=" + extra);
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:

                Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                break;
        }
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.d(TAG, "onPrepared");

        mReqDelayMills = REQ_DELAY_MILLS;


    }

    protected void setShutterButtonEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        Log.i(TAG, "StreamingState streamingState:" + streamingState + ",extra:" + extra);
        switch (streamingState) {
            case PREPARING:
                mStatusMsgContent = getString(R.string.string_state_preparing);
                break;
            case READY:
                mIsReady = true;
                mMaxZoom = mMediaStreamingManager.getMaxZoom();
                mStatusMsgContent = getString(R.string.string_state_ready);
                // start streaming when READY
                startStreaming();
                break;
            case CONNECTING:
                mStatusMsgContent = getString(R.string.string_state_connecting);
                break;
            case STREAMING:
                mStatusMsgContent = getString(R.string.string_state_streaming);
                setShutterButtonEnabled(true);
                setShutterButtonPressed(true);
                break;
            case SHUTDOWN:
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                setShutterButtonPressed(false);
                if (mOrientationChanged) {
                    mOrientationChanged = false;
                    startStreaming();
                }
                break;
            case IOERROR:
                mLogContent += "IOERROR\n";
                mStatusMsgContent = getString(R.string.string_state_ready);
                setShutterButtonEnabled(true);
                break;
            case UNKNOWN:
                mStatusMsgContent = getString(R.string.string_state_ready);
                break;
            case OPEN_CAMERA_FAIL:
                Log.e(TAG, "Open Camera Fail. id:" + extra);
                break;
            case DISCONNECTED:
                mLogContent += "DISCONNECTED\n";
                break;
            case INVALID_STREAMING_URL:
                Log.e(TAG, "Invalid streaming url:" + extra);
                break;
            case UNAUTHORIZED_STREAMING_URL:
                Log.e(TAG, "Unauthorized streaming url:" + extra);
                mLogContent += "Unauthorized Url\n";
                break;
            case CAMERA_SWITCHED:
                if (extra != null) {
                    Log.i(TAG, "current camera id:" + (Integer) extra);
                }
                Log.i(TAG, "camera switched");
                final int currentCameraId = (Integer) extra;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
        }
    }

    /**
     * Creates the player on the first call, with every listener and a partial wake lock so audio
     * keeps playing with the screen off. Later calls reset the existing player instead. The source
     * is reopened from mAudioPath and prepared asynchronously, and setup exceptions are only
     * logged. It is called at startup, from reconnects, from polls and when pushing stops.
     */
    private void prepare() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new PLMediaPlayer(getApplicationContext(), mAVOptions);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnInfoListener(mOnInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        } else {
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setDataSource(mAudioPath);
            mMediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches this client from pushing back to listening: the buttons swap back, the preview is
     * hidden, pushing is paused and playback reopened. isHaveOnLine is set to "true" so the next
     * poll doesn't call prepare() a second time.
     */
    public void stopPushOPate() {
        rl_start.setVisibility(View.GONE);
        rl_stop.setVisibility(View.VISIBLE);
        rl_aspect_layout.setVisibility(View.GONE);

        pull_flow = true;
        stopPushFlow();
        prepare();
        isHaveOnLine = "true";
    }

    /**
     * 重连
     */
    private void sendReconnectMessage() {
        mHandlers.removeCallbacksAndMessages(null);
        mHandlers.sendMessageDelayed(mHandlers.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }


    /**
     * Setting the field to null makes the next prepare() build a fresh player instead of resetting
     * a released one.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Clearing the queue first guarantees only the latest start or stop request runs, 50 ms later;
     * it also discards any queued poll tick or overlay message.
     */
    protected void startStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    protected void stopStreaming() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_STOP_STREAMING), 50);
    }

    /**
     * The flag is written on the UI thread, so the value changes only when the posted runnable
     * runs.
     */
    protected void setShutterButtonPressed(final boolean pressed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShutterButtonPressed = pressed;
            }
        });
    }

    /**
     * Builds a DNS manager that consults three resolvers in order: DnspodFree, the system
     * resolver, and one at a fixed literal address. getByName on an IP literal does no lookup, and
     * if it throws, a null entry is left in the array.
     */
    private static DnsManager getMyDnsManager() {
        IResolver dnspodFree = new DnspodFree();
        IResolver system = AndroidDnsServer.defaultResolver();
        IResolver resolver = null;
        try {
            resolver = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new DnsManager(NetworkInfo.normal, new IResolver[]{dnspodFree, system, resolver});
    }

    /**
     * Hides the full-screen loading layer shown by showLoading when sharing begins.
     */
    public void hideLoading() {
        rl_loading.setVisibility(View.GONE);
    }

    public void showLoading() {
        rl_loading.setVisibility(View.VISIBLE);
    }

}
