/*
 * Plays a live stream in a texture video view while a background thread triggers, once per second,
 * a server poll for chat messages, counters and red-packet events, and lets a logged-in viewer
 * praise, comment, share or send a gift. onCreate loads the stream and profile data saved in
 * default preferences, starts playback and the poll loop, and registers a receiver for payment and
 * gift results. Each poll response adds chat entries to the list shown by the adapter, refreshes
 * the counters, opens a dialog for each red packet and moves a timestamp cursor forward so the
 * next poll only asks for newer entries. Player errors with certain codes schedule delayed
 * reconnects on a main-looper handler unless the server has already reported the stream offline.
 * Shared flags (isLoop, flg, isDismiss, mIsActivityPaused) tie the poll thread, the HTTP
 * callbacks, the player listeners and the lifecycle methods together.
 */
package com.dalvetor.weifenshenduokai.LiveVideoPlayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.LiveVideo.LiveAdapter;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.utils.Utils;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.LiveBean;
import com.dalvetor.weifenshenduokai.community.utils.CommonUtils;
import com.dalvetor.weifenshenduokai.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weifenshenduokai.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterLayout;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.LiveUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the keyboard-state callback so that closing the soft keyboard, which the layout
 * reports through stateChange, also empties and unfocuses the comment box.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener, LoginAndRegisterLayout.KeyBordStateListener {

    private static final String TAG = "VideoPlayerActivity";
    private AspectLayout mAspectLayout;
    private PLVideoTextureView mVideoView;
    private MediaController mMediaController;
    private Pair<Integer, Integer> mScreenSize;
    private View mLoadingView;
    private View mBufferingIndicator;
    private ViewGroup.LayoutParams mLayoutParams;
    private boolean mIsCompleted = false;
    private static final int REQ_DELAY_MILLS = 2000;
    private int mReqDelayMills = REQ_DELAY_MILLS;

    private long mLastPosition = 0;
    /**
     * Starts true and only onResume clears it; the reconnect handler finishes the activity while
     * it is true, so a reconnect that fires in the background closes the screen instead of
     * restarting playback.
     */
    private boolean mIsActivityPaused = true;
    private Toast mToast = null;
    private boolean mIsLiveStream = false;
    public Bitmap sourceBitmap = null;

    private static final int FFP_MSG_ERROR = -2002;

    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    private static final int LIVE_LOOP = 100;
    private static final int LIVE_SHOW = 1101;
    private static final int LIVE_HIDE = 1102;
    private LiveAdapter adapter;
    /**
     * Backing list of the chat adapter; it only grows, one entry per non-red-packet message across
     * all polls.
     */
    private List<LiveBean> list = new ArrayList<>();
    /**
     * Every message of every poll, red packets included, in response order; only its last entry is
     * read, to move stamp_last forward.
     */
    private List<LiveBean> allList = new ArrayList<>();
    /**
     * Red-packet entries (type 3) from the current response only; emptied once their dialogs are
     * shown.
     */
    private List<LiveBean> redList = new ArrayList<>();
    /**
     * Chat entries of the current response only; it works as a marker that the adapter must be
     * notified, and is cleared right after.
     */
    private List<LiveBean> mList = new ArrayList<>();
    /**
     * Keeps the poll thread running; cleared when the server reports the stream offline and in
     * onDestroy.
     */
    private boolean isLoop = true;
    /**
     * Set once the server reports the stream offline; onError then shows an end message instead of
     * reconnecting.
     */
    private boolean isDismiss = false;
    /**
     * Cursor sent on incremental polls; it stays empty until a response contains at least one
     * message.
     */
    private String stamp_last = "";
    /**
     * True while no message request is in flight; getMsgInfo does nothing while it is false, so
     * the one-second ticks cannot stack requests when the server answers slowly.
     */
    private boolean flg = true;
    private RelativeLayout live_layout, live_loading;
    private TextView tv_red, tv_share, tv_praise, anchor_name, anchor_content;
    private ImageView close_live, anchor_head, iv_live_praise, iv_vip;
    private EditText live_com_tent;
    private RelativeLayout rl_live_praise, rl_live_red, rl_share_live, rl_live_comment;
    private ListView listView;
    private String rtmp, content;
    private Context context;
    private SharedPreferences sp;
    private int live_id, is_online, send_red, is_vip;
    private String praise_count, red_pack, share_count, share_pic, qrcode_url, qrcode_size, qrcode_x,
            qrcode_y, user_desc, user_name, portrait;
    private GiftMoneyDialog giftMoneyDialog;
    private RobGiftMoneyDialog robGiftMoneyDialog;
    private LiveUtil liveUtil;
    private SharedPreferences.Editor editor;
    private LoginAndRegisterLayout video_player;
    private static final int CREATE_CODE = 1100;
    /**
     * Handles payment results and gift success broadcast by other screens; a successful payment or
     * a live gift success both dismiss the open gift dialog.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "android.wx.pay":
                    // The "status" extra selects the tip: "success" also dismisses the gift
                    // dialog, "cancel" only reports cancelling, and any other value reports an
                    // unknown cause.
                    if (intent.getStringExtra("status").equals("success")) {//支付成功
                        if (giftMoneyDialog != null) {
                            giftMoneyDialog.dismiss();
                        }
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (intent.getStringExtra("status").equals("cancel")) {//取消支付
                        Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
                    } else {//出现不知名的原因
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole playback, since watching a stream involves no touches
        // that would reset the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_player_activity);
        context = VideoPlayerActivity.this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        liveUtil = new LiveUtil(context, this);
        // The same address is reused by the reconnect handler, so both the first start and every
        // reconnect play this stream.
        rtmp = "rtmp://live-rtmp.example/live/STREAM_KEY";
        // getInfo must run first: getMsgInfo sends live_id and init shows the name, portrait and
        // counters it reads from preferences.
        getInfo();
        getMsgInfo(false);
        initLiveData();
        init();
        initView();
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws.
        IntentFilter filter = new IntentFilter();//自定义意图，用于支付状态和直播状态的传递
        filter.addAction("android.wx.pay");
        filter.addAction("android.live.success");
        context.registerReceiver(myBroadcastReceiver, filter);//注册广播
    }

    /**
     * Copies the stream and anchor details that were saved under preference keys before this
     * screen opened; missing keys give 0 or an empty string.
     */
    private void getInfo() {
        is_vip = sp.getInt("is_vip", 0);
        send_red = sp.getInt("m_send_red", 0);
        live_id = sp.getInt("m_live_id", 0);
        user_desc = sp.getString("m_user_desc", "");
        user_name = sp.getString("m_name", "");
        portrait = sp.getString("m_portrait", "");
        share_count = sp.getString("m_share_count", "");
        red_pack = sp.getString("m_red_pack", "");
        praise_count = sp.getString("m_praise_count", "");
        share_pic = sp.getString("m_share_pic", "");
        qrcode_y = sp.getString("m_qrcode_y", "");
        qrcode_url = sp.getString("m_qrcode_url", "");
        qrcode_size = sp.getString("m_qrcode_size", "");
        qrcode_x = sp.getString("m_qrcode_x", "");
    }

    /**
     * Posts one message request; false asks for the full current list with an empty stamp, true
     * asks only for entries after stamp_last. The response refreshes the counters, stores a
     * changed send_red, appends chat entries, shows red packets and moves the cursor.
     */
    public void getMsgInfo(final boolean flase_live) {
        String url = "https://api.example/api/live/current_msg/";
        RequestParams params = new RequestParams();
        params.put("live_id", live_id);
        params.put("uid", sp.getString("userId", ""));
        System.out.println("flase_live:" + flase_live);
        if (!flase_live) {
            params.put("stamp", "");
        } else {
            params.put("stamp", stamp_last);
            System.out.println("stamp_last:" + stamp_last);
        }
        // Skips the call when a request is still pending instead of queuing it, so a poll tick can
        // be lost but never doubled.
        if (flg) {
            flg = false;
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(data);
                        System.out.println("mas_info:" + object.toString());
                        int status = object.getInt("status");
                        String msg = object.getString("msg");
                        if (status == 200) {
                            is_online = object.getInt("is_online");
                            JSONObject jsonObject1 = object.getJSONObject("other_info");
                            String praise_count = jsonObject1.getString("praise_count");
                            String share_count = jsonObject1.getString("share_count");
                            String red_pack = jsonObject1.getString("red_pack");
                            int send_red_two = jsonObject1.getInt("send_red");
                            tv_praise.setText(praise_count);
                            tv_red.setText(red_pack);
                            tv_share.setText(share_count);
                            // Writes preferences only when the value changed, so an unchanged poll
                            // costs no disk write.
                            if (send_red != send_red_two) {
                                send_red = send_red_two;
                                editor.putInt("m_send_red", send_red_two);
                                editor.commit();
                            }
                            // Offline: stops polling and marks the stream ended, then returns
                            // before any message in this response is processed.
                            if (is_online == 0) {
                                isLoop = false;
                                isDismiss = true;
                                return;
                            } else {
                                JSONArray jsonArray = object.getJSONArray("data");
                                System.out.println("jsonArray:" + jsonArray.toString());
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    LiveBean liveBean = new LiveBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    // Type 3 entries are red packets and go only to redList; every
                                    // other type is a chat line added both to the adapter list and
                                    // to this round's mList.
                                    if (jsonObject.getInt("type") != 3) {
                                        liveBean.setContent(jsonObject.getString("content"));
                                        liveBean.setUid(jsonObject.getInt("uid"));
                                        liveBean.setStamp(jsonObject.getLong("stamp"));
                                        liveBean.setType(jsonObject.getInt("type"));
                                        liveBean.setPortrait(jsonObject.getString("portrait"));
                                        liveBean.setName(jsonObject.getString("name"));
                                        list.add(liveBean);
                                        mList.add(liveBean);
                                    } else {
                                        liveBean.setRedpack_id(jsonObject.getString("redpack_id"));
                                        liveBean.setContent(jsonObject.getString("content"));
                                        liveBean.setLive_id(jsonObject.getString("live_id"));
                                        redList.add(liveBean);
                                    }
                                    // Set for both branches so red-packet entries also carry a
                                    // stamp and can move the cursor when they come last.
                                    liveBean.setStamp(jsonObject.getLong("stamp"));
                                    allList.add(liveBean);
                                }
                            }
                            // Builds the list on demand if it does not exist yet; initView also
                            // starts the poll thread.
                            if (listView == null) {
                                initView();
                            }
                            System.out.println("allList:" + allList.size());
                            // The cursor takes the stamp of the last entry in response order, not
                            // the largest one: stamps 101, 102, 105 give stamp_last "105".
                            if (allList.size() != 0) {
                                long last_stamp = allList.get(allList.size() - 1).getStamp();
                                stamp_last = String.valueOf(last_stamp);
                            }
                            Log.i("mListdd", mList.size() + "");
                            // list already holds the new entries, so notifying is enough; skipping
                            // it when mList is empty avoids redrawing on empty polls.
                            if (mList.size() != 0) {
                                adapter.notifyDataSetChanged();
                                mList.clear();
                            }
                            System.out.println("redList:" + redList.size() + "," + redList.toString());
                            // Opens one non-dismissable dialog per red packet, all shown at once;
                            // the field keeps only the last dialog created.
                            if (redList.size() != 0) {
                                for (int m = 0; m < redList.size(); m++) {
                                    String redpack_id = redList.get(m)
                                            .getRedpack_id();
                                    String contnet = redList.get(m)
                                            .getContent();
                                    String live_id = redList.get(m).getLive_id();
                                    robGiftMoneyDialog = new RobGiftMoneyDialog(context, redpack_id, contnet, live_id);
                                    robGiftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    robGiftMoneyDialog.setCanceledOnTouchOutside(false);
                                    robGiftMoneyDialog.show();
                                }
                                redList.clear();
                            }

                        } else {
                            showToastTips(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Allows the next poll request once this response has been handled or failed
                    // to parse.
                    flg = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    flg = true;
                }
            });
        }
    }

    /**
     * Binds the player to the buffering view, sets its options from the launching intent and
     * starts the stream.
     */
    private void initLiveData() {
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mLoadingView = findViewById(R.id.LoadingView);
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);

        AVOptions options = new AVOptions();
        // Missing extra means live mode (1); only live mode also asks for delay optimization.
        int isLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        // Missing extra gives codec mode 0.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        // whether start play automatically after prepared
        options.setInteger("start-on-prepared", 0);
        mVideoView.setAVOptions(options);

        // Set some listeners
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);

        // Set Video Path
        mVideoView.setVideoPath(rtmp);
        // Needed because start-on-prepared is 0; without this call the player would stop after
        // preparing.
        mVideoView.start();
    }


    /**
     * Binds the overlay views, fills them with the saved profile and counters, and routes all
     * button taps to onClick.
     */
    private void init() {
        live_layout = (RelativeLayout) findViewById(R.id.live_layout);
        close_live = (ImageView) findViewById(R.id.close_live);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        tv_red = (TextView) findViewById(R.id.tv_red);
        tv_share = (TextView) findViewById(R.id.tv_share);
        // Counters show the saved values until the first poll response replaces them.
        tv_praise.setText(praise_count);
        tv_red.setText(red_pack);
        tv_share.setText(share_count);
        video_player = (LoginAndRegisterLayout) findViewById(R.id.video_player);
        video_player.setKeyBordStateListener(this);
        iv_vip = (ImageView) findViewById(R.id.iv_vip);
        anchor_head = (ImageView) findViewById(R.id.anchor_head);
        anchor_name = (TextView) findViewById(R.id.anchor_name);
        anchor_content = (TextView) findViewById(R.id.anchor_contnet);
        showImage.show(portrait, anchor_head, false, true, 0);
        anchor_name.setText(user_name);
        anchor_content.setText(user_desc);
        iv_live_praise = (ImageView) findViewById(R.id.iv_live_praise);
        live_loading = (RelativeLayout) findViewById(R.id.live_loading);
        live_com_tent = (EditText) findViewById(R.id.live_com_tent);
        rl_live_comment = (RelativeLayout) findViewById(R.id.rl_live_comment);
        rl_live_praise = (RelativeLayout) findViewById(R.id.rl_live_praise);
        rl_live_red = (RelativeLayout) findViewById(R.id.rl_live_red);
        rl_share_live = (RelativeLayout) findViewById(R.id.rl_share_live);
        // Warns when the comment reaches 200 characters.
        live_com_tent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Tips only at exactly 200: 199 characters give 1 and no tip, 200 give 0 and a
                // tip, 201 give -1 and no tip again.
                int length = editable.length();
                int result = 200 - length;
                if (result == 0) {
                    showToastTips("评论不超过200字!");
                }
            }
        });
        // While the soft keyboard is up, a touch on the video area clears the comment and closes
        // the keyboard, and consuming the touch keeps it from reaching views behind.
        live_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean showSoftInput = CommonUtils.isShowSoftInput(context);
                Log.i("showSoftInput", "" + showSoftInput);
                if (showSoftInput) {
                    missFocused();
                    updateEditTextBodyVisible(View.GONE);
                    return true;
                }
                return false;
            }
        });
        if (is_vip == 1) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }
        // Not focusable at first, so the first tap on the box arrives as a click and passes
        // through the login check in onClick before the keyboard opens.
        live_com_tent.setFocusable(false);

        live_com_tent.setOnClickListener(this);
        close_live.setOnClickListener(this);
        rl_live_praise.setOnClickListener(this);
        rl_live_red.setOnClickListener(this);
        rl_share_live.setOnClickListener(this);
        rl_live_comment.setOnClickListener(this);

    }

    /**
     * Attaches the adapter to the shared list and starts the one-second poll thread.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new LiveAdapter(context, list, 0);
        listView.setAdapter(adapter);
        threadTime();
    }

    /**
     * Created on the main thread, so the poll ticks and the loading-overlay changes run where
     * views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIVE_LOOP:
                    getMsgInfo(true);
                    break;
                case LIVE_SHOW:
                    live_loading.setVisibility(View.VISIBLE);
                    break;
                case LIVE_HIDE:
                    live_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Sends LIVE_LOOP once per second while isLoop is true; the poll itself runs on the handler,
     * never on this thread.
     */
    private void threadTime() {
        new Thread() {//开启，刷新评论的线程
            @Override
            public void run() {
                super.run();
                while (isLoop) {
                    Message message = Message.obtain();
                    try {
                        // Sleeps before sending, so the first incremental poll comes one second
                        // after start; after isLoop is cleared one more tick can still be sent
                        // before the loop ends.
                        Thread.sleep(1000);
                        message.what = LIVE_LOOP;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * This listener and the buffering, seek and size listeners below only log what the player
     * reports.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };
    /**
     * The end of the stream shows a tip and closes the screen.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "Play Completed !");
            showToastTips("Play Completed !");
            finish();
        }
    };
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int precent) {
            Log.d(TAG, "onBufferingUpdate: " + precent);
        }
    };
    private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "onSeekComplete !");
        }
    };
    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };
    private Runnable mVideoReconnect;

    /**
     * Shows a reconnect tip and the loading view, then schedules one attempt in 500 ms.
     */
    private void sendReconnectMessage() {
        showToastTips("正在重连...");
        mLoadingView.setVisibility(View.VISIBLE);
        // Dropping all pending messages first keeps at most one reconnect scheduled, even when
        // several errors arrive close together.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /**
     * Bound to the main looper explicitly, so reconnects restart the player on the main thread
     * wherever the message is sent from.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING: //重连
                    // A paused screen or an unavailable live stream ends the screen instead of
                    // retrying.
                    if (mIsActivityPaused || !Utils.isLiveStreamingAvailable()) {
                        finish();
                        return;
                    }
                    // Without a network it schedules another attempt, so it retries every 500 ms
                    // until the network returns or the screen pauses.
                    if (!Utils.isNetworkAvailable(VideoPlayerActivity.this)) {
                        sendReconnectMessage();
                        break;
                    }
                    // Sets the same stream again and starts it, which is the reconnect itself.
                    mVideoView.setVideoPath(rtmp);
                    mVideoView.start();
                default:
                    break;
            }
        }
    };
    /**
     * Decides, from the player's error code, whether to reconnect; codes not listed below are only
     * logged.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case FFP_MSG_ERROR:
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
            // 需要重连时，直播未结束则重连，否则提示直播结束
            if (isNeedReconnect) {
                if (!isDismiss) {
                    sendReconnectMessage();
                }else {
                    Toast.makeText(context,"直播结束！",Toast.LENGTH_LONG).show();
                }
            }
            // Returns true for every code, whether or not a reconnect was scheduled.
            return true;
        }
    };

    /**
     * Posts to the UI thread so HTTP callbacks and the share thread can call it; cancelling the
     * previous toast makes a new tip replace the old one instead of queuing behind it.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(VideoPlayerActivity.this, tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mIsActivityPaused = false;
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Forgets the last toast on pause, so the first tip after resuming does not cancel a toast
        // from before.
        mToast = null;
        mIsActivityPaused = true;
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(myBroadcastReceiver);
        mVideoView.stopPlayback();
        // Stops the poll thread at its next check.
        isLoop = false;
    }

    /**
     * Every action except closing needs MainActivity.isLogin and otherwise opens the login screen;
     * the type sent to the server is "1" for praise, "2" for comment and "5" for share.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_live:

                finish();
                break;
            case R.id.rl_live_red:
                if (MainActivity.isLogin) {
                    giftMoneyDialog = new GiftMoneyDialog(context, this);
                    giftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    giftMoneyDialog.setCanceledOnTouchOutside(false);
                    giftMoneyDialog.show();
                } else {
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.rl_share_live:
                if (MainActivity.isLogin) {
                    startLiveActivity("5");
                } else {
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.live_com_tent:
                if (MainActivity.isLogin) {
                    // Clears the box and makes it focusable now, since init left it unfocusable,
                    // then opens the keyboard.
                    live_com_tent.setText("");
                    live_com_tent.setFocusable(true);
                    live_com_tent.setFocusableInTouchMode(true);
                    live_com_tent.requestFocus();
                    updateEditTextBodyVisible(View.VISIBLE);
                } else {
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.rl_live_comment:
                if (MainActivity.isLogin) {
                    // The field content must be read before missFocused empties the box, because
                    // startLiveActivity sends this field for type "2".
                    content = live_com_tent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToastTips("评论内容不能为空!");
                        missFocused();
                    } else {
                        startLiveActivity("2");
                        missFocused();
                        updateEditTextBodyVisible(View.GONE);
                    }
                } else {
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.rl_live_praise:
                if (MainActivity.isLogin) {
                    iv_live_praise.setVisibility(View.VISIBLE);
                    // Shows the praise icon with the fade animation from resources, then reports
                    // the praise.
                    AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.alpha);
                    iv_live_praise.setAnimation(alphaAnimation);
                    startLiveActivity("1");
                } else {
                    toLoginLoginAndRegisterActivity();
                }
                break;
        }
    }

    /**
     * Shows or hides the soft keyboard for the comment box; values other than VISIBLE and GONE do
     * nothing.
     */
    public void updateEditTextBodyVisible(int visibility) {
        if (View.VISIBLE == visibility) {
            CommonUtils.showSoftInput(live_com_tent.getContext(), live_com_tent);

        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(live_com_tent.getContext(), live_com_tent);
        }
    }

    /**
     * Reports a praise, comment or share for the current stream; only a successful share starts
     * further work, while praise and comment show nothing on success and a tip on any failure.
     */
    public void startLiveActivity(final String type) {
        String url = "https://api.example/api/live/praise_comment_share/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("live_id", live_id);
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("type", type);
        // Only comments carry text; the content field is set by onClick just before this call.
        if (type.equals("2")) {
            requestParams.put("content", content);
        }
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("data_live", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.getString("msg");
                    int status = object.getInt("status");
                    if (status == 200) {
                        // A successful share shows the loading overlay and builds the share
                        // picture on a worker thread; an empty share_pic hides the overlay at
                        // once, otherwise it stays until hideProgress is called.
                        if (type.equals("5")) {
                            handler.sendEmptyMessage(LIVE_SHOW);
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    if (TextUtils.isEmpty(share_pic)) {
                                        showToastTips("分享配图为空！");
                                        handler.sendEmptyMessage(LIVE_HIDE);
                                    } else {
                                        NewShareAction shareActionNew = new NewShareAction(context, VideoPlayerActivity.this);
                                        shareActionNew.getPicWithBack(qrcode_url, share_pic, qrcode_url, qrcode_size, qrcode_x, qrcode_y);
                                    }
                                }
                            }.start();
                        }
                    } else {
                        showToastTips(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastTips("操作失败，请重试。");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                showToastTips("请检查网络。");
            }
        });
    }

    /**
     * Hides the share loading overlay through the main handler, so it can be called from any
     * thread.
     */
    public void hideProgress() {
        Message message = Message.obtain();
        message.what = LIVE_HIDE;
        handler.sendMessage(message);
    }

    /**
     * 跳转到登录界面
     */
    private void toLoginLoginAndRegisterActivity() {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 取消焦点
     */
    private void missFocused() {
        live_com_tent.setText("");
        live_com_tent.setFocusable(false);
        live_com_tent.setFocusableInTouchMode(false);
    }

    @Override
    public void stateChange(int state) {
        switch (state) {
            case LoginAndRegisterLayout.KEYBORAD_HIDE: //收起键盘
                missFocused();
                break;
        }
    }
}
