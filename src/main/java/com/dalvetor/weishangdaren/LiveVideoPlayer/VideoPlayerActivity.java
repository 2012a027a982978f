/*
 * Plays a live RTMP stream in a texture video view and overlays a scrolling message list, praise,
 * share and red-packet counters, and the anchor's profile. Anchor details and counters are first
 * read from SharedPreferences. A background thread then ticks once a second so the main-thread
 * handler polls the server for messages newer than the last seen timestamp. New chat items are
 * appended to the adapter's list, and each red-packet item opens a grab dialog. Player errors with
 * the listed codes schedule reconnects while the activity is resumed. Praise, comment, share and
 * red-packet taps require login, and a broadcast receiver closes the gift dialog on payment or
 * success results.
 */
package com.dalvetor.weishangdaren.LiveVideoPlayer;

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

import com.dalvetor.weishangdaren.LiveVideo.LiveAdapter;
import com.dalvetor.weishangdaren.LiveVideoPlayer.utils.Utils;
import com.dalvetor.weishangdaren.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weishangdaren.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.LiveBean;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterLayout;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.LiveUtil;
import com.dalvetor.weishangdaren.util.showImage;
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
 * 直播页面
 */

public class VideoPlayerActivity extends Activity implements View.OnClickListener, LoginAndRegisterLayout.KeyBordStateListener {
    private static final String TAG = "VideoPlayerActivity";
    private ImageView close_live,iv_vip;
    private TextView tv_praise, tv_share, tv_red;
    private Context context;
    private RelativeLayout live_layout, rl_live_comment, rl_live_red,
            rl_share_live, rl_live_praise, live_loading;
    private EditText live_com_tent;
    private String rtmp;
    private ImageView anchor_head, iv_live_praise;
    private TextView anchor_name, anchor_content;
    /**
     * Anchor profile, counters and share-image settings cached in SharedPreferences by getInfo();
     * the qrcode values are passed as strings to the share action.
     */
    private String portrait, user_name, user_desc, praise_count, share_count, red_pack, share_pic, qrcode_url, qrcode_y , qrcode_size,qrcode_x;
    /**
     * Last known send_red flag; the poll only writes it back to preferences when the server value
     * differs.
     */
    private int send_red;
    private int live_id;
    private PLVideoTextureView mVideoView;
    private View mLoadingView;
    private View mBufferingIndicator;
    private AspectLayout mAspectLayout;
    private Pair<Integer, Integer> mScreenSize;
    private static final int CREATE_CODE = 1100;
    private static final int LIVE_SHOW = 1101;
    private static final int LIVE_HIDE = 1102;
    private static final int LIVE_LOOP = 100;
    private boolean mIsCompleted = false;
    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    private Runnable mVideoReconnect;
    private int mReqDelayMills = 2000;
    private static final int REQ_DELAY_MILLS = 2000;
    private long mLastPosition = 0;
    private static final int FFP_MSG_ERROR = -2002;
    /**
     * Starts true so a reconnect scheduled before onResume finishes the activity instead of
     * restarting playback.
     */
    private boolean mIsActivityPaused = true;
    private Toast mToast = null;
    private MediaController mMediaController;
    private boolean mIsLiveStream = false;
    public Bitmap sourceBitmap = null;
    private ViewGroup.LayoutParams mLayoutParams;
    private LoginAndRegisterLayout video_player;
    private ListView listView;
    /**
     * list backs the adapter; allList keeps every polled item so its last stamp can be read;
     * redList and mList hold only the current response's red packets and new chat items, and both
     * are cleared after use.
     */
    private List<LiveBean> list = new ArrayList<>();
    private List<LiveBean> allList = new ArrayList<>();
    private List<LiveBean> redList = new ArrayList<>();
    private  List<LiveBean>mList = new ArrayList<>();
    private LiveAdapter adapter;
    /**
     * isLoop keeps the one-second poll thread running; isDismiss marks the live as ended so player
     * errors no longer trigger reconnects.
     */
    private boolean isLoop = true;
    private boolean isDismiss = false;
    private String content;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private int is_vip, is_online;
    private LiveUtil liveUtil;
    private RobGiftMoneyDialog robGiftMoneyDialog;
    private GiftMoneyDialog giftMoneyDialog;
    /**
     * Stamp of the newest polled item, sent as "stamp" on each timed poll so only later messages
     * come back; empty until the first non-empty response.
     */
    private String stamp_last = "";
    /**
     * Guard against overlapping message requests: cleared when a request is sent and set again
     * when its response has been handled.
     */
    private boolean flg = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置当前屏幕常亮状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_player_activity);
        context = this;
        //初始化SharedPreferences
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        //获得访问sp通道
        editor = sp.edit();
        this.liveUtil = new LiveUtil(this.context, this);

        // Stream address used both for the first start and for every reconnect in mHandler.
        rtmp="rtmp://stream.live-host.example/live/58217057101385530e6a07b3";
        // Order matters: getInfo fills the fields that init() writes into the views, and initView
        // needs the list view layout, so cached data shows before the first poll answers.
        getInfo();
        // The first poll sends an empty stamp to fetch the current backlog; its response is
        // handled later, after onCreate has bound the views it updates.
        getMsgInfo(false);
        initLiveData();
        init();
        initView();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.wx.pay");
        mFilter.addAction("android.live.success");
        // Registered on this activity's context and unregistered in onDestroy.
        context.registerReceiver(myBroadcastReceiver, mFilter);
    }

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
     * 初始化获取弹幕数据
     */
    public void getMsgInfo(final boolean flase_live) {
        // Fetches chat messages, red packets and counters. flase_live is true for timed polls,
        // which ask only for items after stamp_last, and false for the initial full load.
        String url = "https://api.live-host.example/api/live/current_msg/";
        RequestParams params = new RequestParams();
        // Both values come from preferences: live_id is 0 when none is stored, and uid is empty
        // when no user id is stored.
        params.put("live_id", live_id);
        params.put("uid",sp.getString("userId",""));
        System.out.println("flase_live:"+flase_live);
        if (flase_live){
            //获得最后一条的时间戳之后的弹幕
            params.put("stamp",stamp_last);
            System.out.println("stamp_last:"+stamp_last);
        }else {
            params.put("stamp","");
        }
        // Only one request is in flight at a time; a timer tick that arrives while one is pending
        // sends nothing.
        if (flg) {
            flg = false;
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    JSONObject object;

                    try {
                        object = new JSONObject(data);
                        System.out.println("mas_info:" + object.toString());
                        int status = object.getInt("status");
                        String msg = object.getString("msg");
                        if (status == 200) {
                            // Counters are refreshed on every status-200 response, even when the
                            // live turns out to be offline.
                            is_online = object.getInt("is_online");
                            JSONObject jsonObject1 = object.getJSONObject("other_info");
                            String praise_count = jsonObject1.getString("praise_count");
                            String share_count = jsonObject1.getString("share_count");
                            String red_pack = jsonObject1.getString("red_pack");
                            int send_red_two = jsonObject1.getInt("send_red");
                            tv_praise.setText(praise_count);
                            tv_red.setText(red_pack);
                            tv_share.setText(share_count);
                            if (send_red != send_red_two) {
                                send_red = send_red_two;
                                editor.putInt("m_send_red", send_red);
                                editor.commit();
                            }
                            // An offline live stops the poll thread and disables reconnects.
                            // Returning here leaves flg false, so no further poll sends a request.
                            if (is_online == 0) {
                                isLoop = false;
                                isDismiss = true;
                                return;
                            } else {
                                JSONArray jsonArray = object.getJSONArray("data");
                                System.out.println("jsonArray:"+jsonArray.toString());
                                for (int j=0;j<jsonArray.length();j++){
                                    //实例化实体对象
                                    LiveBean liveBean = new LiveBean();
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    // Type 3 items are red packets and carry only redpack_id,
                                    // content and live_id; every other type is a chat line shown
                                    // in the list.
                                    if (jsonObject.getInt("type") != 3){
                                        liveBean.setContent(jsonObject.getString("content"));
                                        liveBean.setUid(jsonObject.getInt("uid"));
                                        liveBean.setStamp(jsonObject.getLong("stamp"));
                                        liveBean.setType(jsonObject.getInt("type"));
                                        liveBean.setPortrait(jsonObject.getString("portrait"));
                                        liveBean.setName(jsonObject.getString("name"));
                                        list.add(liveBean);
                                        mList.add(liveBean);
                                    }else {
                                        liveBean.setRedpack_id(jsonObject.getString("redpack_id"));
                                        liveBean.setContent(jsonObject.getString("content"));
                                        liveBean.setLive_id(jsonObject.getString("live_id"));
                                        redList.add(liveBean);
                                    }
                                    // Every item gets its stamp and goes into allList, so
                                    // stamp_last tracks the newest item of either kind. For
                                    // example, items stamped 100 and 105 make the next poll send
                                    // stamp "105".
                                    liveBean.setStamp(jsonObject.getLong("stamp"));
                                    allList.add(liveBean);
                                }
                                // The adapter is normally created by initView in onCreate.
                                // initView also starts a poll thread, so this branch adds one if
                                // it runs.
                                if (adapter == null){
                                    initView();
                                }
                                System.out.println("allList:"+allList.size());
                                if (allList.size()!=0){
                                    long last_stamp = allList.get(allList.size()-1).getStamp();
                                    stamp_last=String.valueOf(last_stamp);
                                }
                                Log.i("mListdd", mList.size()+"");
                                // mList holds only this response's chat items. The adapter's list
                                // already contains them, so a non-empty mList just triggers a
                                // refresh and is then emptied for the next poll.
                                if (mList.size()!=0){
                                    adapter.notifyDataSetChanged();
                                    mList.clear();
                                }
                                System.out.println("redList:"+redList.size()+","+redList.toString());
                                if (redList.size()!=0){
                                    // One grab dialog opens per red packet in the response, and it
                                    // cannot be dismissed by an outside touch. The field keeps
                                    // only the last one opened.
                                    for (int m=0;m<redList.size();m++){
                                        String redpack_id = redList.get(m).getRedpack_id();
                                        String contnet = redList.get(m).getContent();
                                        String live_id = redList.get(m).getLive_id();
                                        robGiftMoneyDialog = new RobGiftMoneyDialog(context,redpack_id,contnet,live_id);
                                        robGiftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        robGiftMoneyDialog.setCanceledOnTouchOutside(false);
                                        robGiftMoneyDialog.show();
                                    }
                                    redList.clear();
                                }
                            }
                        } else {
                            // A non-200 status shows the server message; the list, counters and
                            // stamp stay unchanged.
                            showToastTips(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached after normal handling and after a JSON parse failure, so a malformed
                    // response does not stop later polls.
                    flg = true;
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {throwable.printStackTrace();
                    // A network failure also re-enables polling, so the next one-second tick
                    // retries with the same stamp_last.
                    flg = true;
                }
            });
        }
    }

    
    private void initLiveData() {
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mLoadingView = findViewById(R.id.LoadingView);
        // The player shows and hides the loading view by itself while buffering; it is made
        // visible at first so it covers the time until the first frame.
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);

        AVOptions options = new AVOptions();
        // The intent extra selects live mode and defaults to 1. In live mode the
        // delay-optimization option is also enabled.
        int  isLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }

        // 1 -> hw codec enable, 0 -> disable
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        options.setInteger("start-on-prepared", 0);
        mVideoView.setAVOptions(options);
        // Only the completion and error listeners are attached. Completion closes the activity;
        // errors may reconnect.
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setVideoPath(rtmp);
        mVideoView.start();
    }

    private void init() {
        live_layout = (RelativeLayout) findViewById(R.id.live_layout);
        close_live = (ImageView) findViewById(R.id.close_live);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        tv_red = (TextView) findViewById(R.id.tv_red);
        tv_share = (TextView) findViewById(R.id.tv_share);
        // Counters shown here come from the preference cache and are replaced by the first poll
        // response.
        tv_praise.setText(praise_count);
        tv_red.setText(red_pack);
        tv_share.setText(share_count);
        video_player = (LoginAndRegisterLayout) findViewById(R.id.video_player);
        // This activity receives keyboard show and hide changes from the root layout, see
        // stateChange.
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
        live_com_tent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                // Warns only when the length is exactly 200. For example, 199 characters leave 1
                // available and show nothing, while typing the 200th shows the toast.
                int available = 200 - len;
                if (available == 0) {
                    showToastTips("评论不超过200字!");
                }
            }
        });
        // While the soft keyboard is open, any touch on the video area clears the comment, hides
        // the keyboard and consumes the touch. Otherwise the touch passes through.
        live_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean showSoftInput = CommonUtils.isShowSoftInput(context);
                Log.i("showSoftInput", showSoftInput + "");
                if (showSoftInput) {
                    missFocused();
                    //隐藏软键盘
                    updateEditTextBodyVisible(View.GONE);
                    return true;
                }
                return false;
            }
        });
        if (is_vip==1){
            iv_vip.setVisibility(View.VISIBLE);
        }else {
            iv_vip.setVisibility(View.GONE);
        }
        // The comment box starts unfocusable so a tap is delivered to onClick, which checks login
        // before focusing it and opening the keyboard.
        live_com_tent.setFocusable(false);
        live_com_tent.setOnClickListener(this);
        close_live.setOnClickListener(this);
        rl_live_praise.setOnClickListener(this);
        rl_live_red.setOnClickListener(this);
        rl_share_live.setOnClickListener(this);
        rl_live_comment.setOnClickListener(this);
    }

    /**
     * 初始化ListView
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // The adapter shares the list field, so items appended by getMsgInfo appear after
        // notifyDataSetChanged.
        adapter = new LiveAdapter(context, list, 0);
        listView.setAdapter(adapter);
        // Each call starts a new poll thread.
        threadTime();
    }

    private void threadTime() {
        // Sends LIVE_LOOP to the main-thread handler every 1000 ms until isLoop is false. The
        // request itself is made from the handler, not from this thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isLoop) {
                    Message message = Message.obtain();
                    try {
                        Thread.sleep(1000);
                        message.what = LIVE_LOOP;
                        // An interrupted sleep skips this send, and the loop continues.
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Can be called from any thread: the toast is built on the UI thread, and the previous one is
     * cancelled so rapid messages replace each other instead of queueing.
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

    /**
     * Created during construction on the main thread, so it dispatches on the main looper. Poll
     * ticks and loading-overlay changes from background threads are all handled here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIVE_LOOP:
                    // Timed polls are incremental, so they request only messages after stamp_last.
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


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Resuming lets mHandler restart playback on reconnect; the stream also resumes here.
        mIsActivityPaused = false;
        mVideoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Dropping the reference means the next toast after resuming does not cancel one still
        // showing.
        mToast = null;
        mIsActivityPaused = true;
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, stops the stream and ends the poll thread loop after its
        // current sleep.
        unregisterReceiver(myBroadcastReceiver);
        mVideoView.stopPlayback();
        isLoop = false;
    }

    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };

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
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            boolean isNeedReconnect = false;
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            // Only these five codes lead to a reconnect. Any other code is logged and ignored, yet
            // still reported as handled.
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
            }
            if (isNeedReconnect) {
                // Once the poll has reported the live offline, a network error shows the
                // end-of-live notice instead of reconnecting.
                if (!isDismiss){
                    sendReconnectMessage();
                }else {
                    Toast.makeText(context, "直播结束！", Toast.LENGTH_LONG).show();
                }
            }
            // Return true means the error has been handled
            // If return false, then `onCompletion` will be called
            return true;
        }
    };

    private void sendReconnectMessage() {
        showToastTips("正在重连...");
        mLoadingView.setVisibility(View.VISIBLE);
        // Clearing pending messages keeps at most one reconnect queued, so repeated errors do not
        // stack attempts. Each attempt runs 500 ms later.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    // Reconnects only while resumed and when the Utils streaming check passes;
                    // otherwise the activity closes.
                    if (!mIsActivityPaused && Utils.isLiveStreamingAvailable()) {
                        if (!Utils.isNetworkAvailable(VideoPlayerActivity.this)) {
                            // Without network the attempt is requeued, so it retries every 500 ms
                            // until the network returns or the activity pauses.
                            sendReconnectMessage();
                            break;
                        }
                        // Resetting the path reopens the same stream before playing again.
                        mVideoView.setVideoPath(rtmp);
                        mVideoView.start();
                    } else {
                        finish();
                    }
                    break;
                    default:
                 break;
            }
        }

    };





    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_live:
                finish();
                break;
            case R.id.rl_live_red:
                // Every action below checks MainActivity.isLogin first; a logged-out user is sent
                // to the login screen and nothing else happens.
                if (MainActivity.isLogin) {
                    giftMoneyDialog = new GiftMoneyDialog(context, this);
                    giftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    giftMoneyDialog.setCanceledOnTouchOutside(false);
                    giftMoneyDialog.show();
                } else {
                    toLoginLoginAndRegisterActivity();
                    return;
                }
                break;
            case R.id.rl_share_live:
                if (MainActivity.isLogin) {
                    // Type "5" is a share. When the server accepts it, startLiveActivity builds
                    // the share image.
                    startLiveActivity("5");
                } else {
                    toLoginLoginAndRegisterActivity();
                    return;
                }
                break;
            case R.id.live_com_tent: {
                if (MainActivity.isLogin) {
                    // Unlocks the box that init() made unfocusable, focuses it and opens the
                    // keyboard.
                    live_com_tent.setText("");
                    live_com_tent.setFocusable(true);
                    live_com_tent.setFocusableInTouchMode(true);
                    live_com_tent.requestFocus();
                    updateEditTextBodyVisible(View.VISIBLE);
                } else {
                    toLoginLoginAndRegisterActivity();
                    return;
                }
                break;
            }
            case R.id.rl_live_comment:
                if (MainActivity.isLogin) {
                    // Trimmed text is stored in the content field because startLiveActivity sends
                    // it as the comment body for type "2".
                    content = live_com_tent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        showToastTips("评论内容不能为空!");
                        missFocused();
                        return;
                    } else {
                        startLiveActivity("2");
                        missFocused();
                        //隐藏软键盘
                        updateEditTextBodyVisible(View.GONE);
                    }
                } else {
                    toLoginLoginAndRegisterActivity();
                    return;
                }
                break;
            case R.id.rl_live_praise:
                if (MainActivity.isLogin) {
                    iv_live_praise.setVisibility(View.VISIBLE);
                    AlphaAnimation animation = (AlphaAnimation) AnimationUtils.loadAnimation(context, R.anim.alpha);
                    iv_live_praise.setAnimation(animation);
                    // Type "1" is a praise; the icon fades in whether or not the request succeeds.
                    startLiveActivity("1");
                } else {
                    toLoginLoginAndRegisterActivity();
                    return;
                }

                break;
        }
    }

    /**
     * 显示或隐藏软键盘
     */
    public void updateEditTextBodyVisible(int visibility) {
        // Only VISIBLE and GONE act; any other value leaves the keyboard as it is.
        if (View.VISIBLE == visibility) {
            CommonUtils.showSoftInput(live_com_tent.getContext(), live_com_tent);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(live_com_tent.getContext(), live_com_tent);
        }
    }

    /**
     * 提交点赞、评论或分享
     */
    public void startLiveActivity(final String type) {
        // Posts a praise ("1"), comment ("2") or share ("5") for the current live. Only type "2"
        // carries the content field, so it must be set before the call.
        String url = "https://api.live-host.example/api/live/praise_comment_share/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("live_id", live_id);
        requestParams.put("uid",sp.getString("userId", ""));
        requestParams.put("type", type);
        if (type.equals("2")) {
            requestParams.put("content", content);
        }
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data_live", data);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    String msg = object.getString("msg");
                    int status = object.getInt("status");
                    if (status == 200) {
                        // For a share, the loading overlay is shown and the image is built off the
                        // main thread. A missing share_pic hides the overlay at once; in the other
                        // branch this method does not hide it.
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
                                        NewShareAction shareAction = new NewShareAction(context, VideoPlayerActivity.this);
                                        // qrcode_url is passed twice: once as the first argument
                                        // and once as the third.
                                        shareAction.getPicWithBack(qrcode_url, share_pic, qrcode_url, qrcode_size, qrcode_x, qrcode_y);
                                    }
                                }
                            }.start();
                        }
                    } else {
                        // A non-200 status shows the server message; praise and comment successes
                        // show nothing.
                        showToastTips(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastTips("操作失败，请重试。");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToastTips("请检查网络。");
            }
        });
    }

    /**
     * 隐藏加载布局
     */
    public void hideProgress() {
        // Goes through the main-thread handler, so it may be called from a background thread.
        Message message = Message.obtain();
        message.what = LIVE_HIDE;
        handler.sendMessage(message);
    }

    /**
     * 跳转登录界面
     */
    private void toLoginLoginAndRegisterActivity() {
        Intent intent_login = new Intent(this, LoginAndRegisterActivity.class);
        Bundle bundle_login = new Bundle();
        // The login screen receives the "login_register" extra set to "login".
        bundle_login.putString("login_register", "login");
        intent_login.putExtras(bundle_login);
        startActivity(intent_login);
    }

    /**
     * 清空输入框并取消焦点
     */
    private void missFocused() {
        // Clears the text and makes the box unfocusable again, so the next tap goes through the
        // login check in onClick.
        live_com_tent.setText("");
        live_com_tent.setFocusable(false);
        live_com_tent.setFocusableInTouchMode(false);
    }

    @Override
    public void stateChange(int state) {
        switch (state) {
            // When the keyboard closes, any unsent comment text is discarded.
            case LoginAndRegisterLayout.KEYBORAD_HIDE:
                missFocused();
                break;
        }
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取Action设置
            switch (intent.getAction()) {
                // A success broadcast closes the gift dialog if one was opened from the red-packet
                // button.
                case "android.live.success":
                    if (giftMoneyDialog != null) {
                        giftMoneyDialog.dismiss();
                    }
                    break;
                case "android.wx.pay":
                    // The payment result is read from the "status" extra: "success" also closes
                    // the gift dialog, "cancel" only shows a notice, and any other value shows a
                    // generic notice.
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
            }
        }
    };


}
