/*
 * Plays one live stream while polling the server every second for this session's chat messages,
 * red packets and praise, share and red-packet counts. onCreate reads the session details from
 * default SharedPreferences, starts playback and sends a first message request. It then starts a
 * background thread whose ticks the main handler turns into further requests. Taps on praise,
 * comment and share need a login and post an action of a given type to the server; payment
 * outcomes arrive by broadcast. Player errors with certain codes schedule a reconnect on a
 * main-looper handler, unless polling has found the host offline.
 */
package com.dalvetor.weishangyi.LiveVideoPlayer;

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

import com.dalvetor.weishangyi.LiveVideo.LiveAdapter;
import com.dalvetor.weishangyi.LiveVideoPlayer.utils.Utils;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.LiveBean;
import com.dalvetor.weishangyi.community.utils.CommonUtils;
import com.dalvetor.weishangyi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangyi.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterLayout;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.LiveUtil;
import com.dalvetor.weishangyi.util.showImage;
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
 * 直播播放
 *
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener, LoginAndRegisterLayout.KeyBordStateListener {

    private static final String TAG = "VideoPlayerActivity";
    private PLVideoTextureView mVideoView;
    private View mLoadingView;
    private boolean mIsCompleted = false;
    private int mReqDelayMills = 2000;
    private long mLastPosition = 0;
    private ListView listView;

    private static final int CREATE_CODE = 1100;

    private static final int LIVE_LOOP = 100;
    private static final int LIVE_SHOW = 1101;
    private static final int LIVE_HIDE = 1102;
    private static final int REQ_DELAY_MILLS = 2000;
    private static final int MESSAGE_ID_RECONNECTING = 1;
    private static final int FFP_MSG_ERROR = -2002;

    /**
     * Starts true and is false only between onResume and onPause; while it is true, the reconnect
     * handler finishes the activity instead of reconnecting.
     */
    private boolean mIsActivityPaused = true;

    private MediaController mMediaController;
    private Toast mToast = null;
    private boolean mIsLiveStreaming = false;
    public Bitmap sourceBitmap = null;
    private LiveAdapter adapter;
    /**
     * Chat beans shown by the adapter; this same list object is handed to LiveAdapter in initView,
     * so appending here and calling notifyDataSetChanged is how new messages appear.
     */
    private List<LiveBean> list = new ArrayList<>();
    /**
     * Every bean parsed across all polls, in arrival order; its last element supplies the stamp
     * sent with the next poll.
     */
    private List<LiveBean> allList = new ArrayList<>();
    /**
     * Red-packet beans (type 3) from the current reply, emptied once a dialog has been shown for
     * each.
     */
    private List<LiveBean> redList = new ArrayList<>();
    /**
     * Chat beans added by the current reply; only its size matters, deciding whether the adapter
     * is refreshed, and it is cleared right after.
     */
    private List<LiveBean> mList = new ArrayList<>();
    private SharedPreferences sp;
    /**
     * is_vip, send_red, live_id and the string fields read in getInfo come from default
     * SharedPreferences; live_id is 0 when nothing was stored.
     */
    private int is_vip;
    private int send_red;
    private int live_id;
    private SharedPreferences.Editor editor;
    private ViewGroup.LayoutParams mLayoutParams;
    /**
     * Keeps the one-second polling thread running; cleared in onDestroy or when a poll reports the
     * host offline.
     */
    private boolean isLoop = true;
    /**
     * Set when a poll reports is_online == 0; from then on, reconnect-worthy player errors show
     * the live-ended toast instead of reconnecting.
     */
    private boolean isDismiss = false;
    private ImageView iv_vip, iv_live_praise;
    private ImageView anchor_head;
    private TextView anchor_name, anchor_content;
    private String user_desc, user_name, portrait, praise_count, share_count, red_pack;
    private LoginAndRegisterLayout video_player;
    private TextView tv_praise, tv_red, tv_share;
    private RelativeLayout live_loading, live_layout;
    private EditText live_com_tent;
    private ImageView close_live;
    private RelativeLayout rl_live_praise, rl_live_red, rl_share_live, rl_live_comment;
    private String share_pic, qrcode_y, qrcode_url, qrcode_size, qrcode_x;
    private Context context;
    private GiftMoneyDialog giftMoneyDialog;
    private RobGiftMoneyDialog robGiftMoneyDialog;
    private String content;
    private LiveUtil liveUtil;
    /**
     * Stamp of the newest message received, as a string; empty until a poll returns data, and sent
     * with each later poll.
     */
    private String stamp_last = "";
    /**
     * True when no message poll is in flight.
     */
    private boolean flg = true;
    private Pair<Integer, Integer> mScreenSize;
    private AspectLayout mAspectLayout;
    private String rtmp;
    private int is_online;

    /**
     * Handles the two actions registered in onCreate; both may close the gift dialog if one has
     * been opened.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "android.wx.pay":
                    // The status extra is compared by calling equals on it, so these broadcasts
                    // must carry a status; success, cancel and any other value each get their own
                    // toast.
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
                // Closes the gift dialog without a toast.
                case "android.live.success":
                    if (giftMoneyDialog != null) {
                        giftMoneyDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Main-thread handler that turns the polling thread's ticks into requests and toggles the
     * share loading overlay; LIVE_SHOW and LIVE_HIDE let worker threads and hideProgress change
     * that view without touching it directly.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_player_activity);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        liveUtil = new LiveUtil(context, this);

        // Stream address used both for the first setVideoPath and for every reconnect.
        rtmp = "rtmp://live.example/app/STREAM_KEY";
        // Order matters: getInfo must run first because getMsgInfo sends live_id and init shows
        // the counts, name and portrait it reads. The first poll sends an empty stamp. Its reply
        // is handled on the main thread, so it runs only after onCreate has bound the views it
        // updates. initView starts the polling thread.
        getInfo();
        getMsgInfo(false);
        initLiveData();
        init();
        initView();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.wx.pay");
        intentFilter.addAction("android.live.success");
        context.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Copies the session details saved under the m_ keys into fields; missing ints become 0 and
     * missing strings become the empty string.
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
     * Posts live_id, uid and a stamp to the current-message endpoint and applies the reply. Counts
     * go into the three text views and send_red is written back when it changed. Chat beans are
     * appended to the adapter's list, and each red-packet bean opens a grab dialog. flase_live is
     * false only for the first call from onCreate, which sends an empty stamp; the polling path
     * passes true and sends stamp_last.
     */
    public void getMsgInfo(final boolean flase_live) {
        String str = "https://api.example/api/live/current_msg/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("live_id", live_id);
        requestParams.put("uid", sp.getString("userId", ""));
        System.out.println("flase_live:" + flase_live);
        if (!flase_live) {
            requestParams.put("stamp", "");
        } else {
            requestParams.put("stamp", stamp_last);
            System.out.println("stamp_last:" + stamp_last);
        }
        // Only one request runs at a time: the gate is closed before posting and reopened at the
        // end of onSuccess or in onFailure, and a call made while it is closed does nothing, so
        // ticks during a slow reply are dropped rather than queued.
        if (flg) {
            flg = false;
            HttpUtil.post(str, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        System.out.println("mas_info:" + jsonObject.toString());
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        // Any status other than 200 only shows the server's msg as a toast.
                        if (status == 200) {
                            is_online = jsonObject.getInt("is_online");
                            JSONObject other_info = jsonObject.getJSONObject("other_info");
                            String praise_count = other_info.getString("praise_count");
                            String share_count = other_info.getString("share_count");
                            String red_pack = other_info.getString("red_pack");
                            int send_red_two = other_info.getInt("send_red");
                            tv_praise.setText(praise_count);
                            tv_red.setText(red_pack);
                            tv_share.setText(share_count);
                            // Example: stored 0 and server reports 1, so send_red becomes 1 and is
                            // committed synchronously under m_send_red.
                            if (send_red != send_red_two) {
                                send_red = send_red_two;
                                editor.putInt("m_send_red", send_red);
                                editor.commit();
                            }
                            // Host offline: stop polling and mark the session ended, returning
                            // before any messages are parsed.
                            if (is_online == 0) {
                                isLoop = false;
                                isDismiss = true;
                                return;
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            System.out.println("jsonArray:" + jsonArray.toString());
                            for (int j = 0; j < jsonArray.length(); j++) {
                                LiveBean bean = new LiveBean();
                                JSONObject object = jsonArray.getJSONObject(j);
                                // Type 3 entries are red packets and carry redpack_id and live_id
                                // instead of uid, portrait and name; every other type is a chat
                                // line shown in the list.
                                if (object.getInt("type") != 3) {
                                    bean.setContent(object.getString("content"));
                                    bean.setUid(object.getInt("uid"));
                                    bean.setStamp(object.getLong("stamp"));
                                    bean.setType(object.getInt("type"));
                                    bean.setPortrait(object.getString("portrait"));
                                    bean.setName(object.getString("name"));
                                    list.add(bean);
                                    mList.add(bean);
                                } else {
                                    bean.setRedpack_id(object.getString("redpack_id"));
                                    bean.setContent(object.getString("content"));
                                    bean.setLive_id(object.getString("live_id"));
                                    redList.add(bean);
                                }
                                // Both kinds get their stamp and go into allList, so a reply
                                // ending with a red packet still advances stamp_last.
                                bean.setStamp(object.getLong("stamp"));
                                allList.add(bean);
                            }
                            if (listView == null) {
                                initView();
                            }
                            System.out.println("allList:" +allList.size() );
                            // Example: if this reply added beans stamped 100 and 105, stamp_last
                            // becomes "105"; a reply with no data leaves it unchanged.
                            if (allList.size() != 0) {
                                long stamp = allList.get(allList.size() - 1).getStamp();
                                stamp_last = String.valueOf(stamp);
                            }
                            Log.i("mListdd",""+mList.size());
                            // The adapter already sees the new beans through list; mList only
                            // tells whether this reply added any, so empty polls skip the refresh.
                            if (mList.size() != 0) {
                                adapter.notifyDataSetChanged();
                                mList.clear();
                            }
                            System.out.println("redList:" + redList.size() + "," + redList.toString());
                            // Opens one grab dialog per red packet, in order, each kept open on
                            // outside touches; robGiftMoneyDialog ends up referring to the last
                            // one.
                            if (redList.size() != 0) {
                                for (int m = 0; m < redList.size(); m++) {
                                    String redpack_id = redList.get(m).getRedpack_id();
                                    String contnet = redList.get(m).getContent();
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
                    // Reopens the gate after a parsed reply or a JSON error.
                    flg = true;
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    // A failed request reopens the gate, so the next tick retries.
                    flg = true;
                }
            });
        }

    }

    private void initLiveData() {
        // Configures and starts the player. Connection and frame timeouts are both 10 000 ms. The
        // live-streaming flag comes from the liveStreaming extra (default 1), and delay
        // optimisation is only enabled when it is 1. The mediacodec option comes from the
        // mediaCodec extra (default 0).
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mLoadingView = findViewById(R.id.LoadingView);
        // The loading view is shown now and afterwards driven by the player as its buffering
        // indicator.
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);

        AVOptions options = new AVOptions();
        int isLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        int timeout = 10 * 1000;
        options.setInteger("timeout", timeout);
        options.setInteger("get-av-frame-timeout", timeout);
        options.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }

        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        options.setInteger("start-on-prepared", 0);

        mVideoView.setAVOptions(options);
        // Only completion and error listeners are attached: errors decide on reconnects and
        // completion closes the screen.
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setVideoPath(rtmp);
        mVideoView.start();

    }

    //初始化控件
    private void init() {
        // Binds the views, fills them from the values getInfo read and wires the listeners; this
        // must run after getInfo and before any poll reply arrives.
        live_layout = (RelativeLayout) findViewById(R.id.live_layout);
        close_live = (ImageView) findViewById(R.id.close_live);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        tv_red = (TextView) findViewById(R.id.tv_red);
        tv_share = (TextView) findViewById(R.id.tv_share);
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

        live_com_tent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String tmp = editable.toString();
                // Warns when the text reaches exactly 200 characters: at 199 the difference is 1
                // and nothing happens, at 200 it is 0 and the toast shows, and longer text gives a
                // negative difference and no toast.
                int quTelNumber = 200;
                String newStr = tmp;
                int result = quTelNumber - newStr.length();
                if(result==0) {
                    showToastTips("评论不超过200字!");
                }
            }
        });
        // While the soft keyboard is up, a touch on the layout clears and unfocuses the comment
        // box, hides the keyboard and consumes the touch. Otherwise it returns false so the touch
        // goes on to other handlers.
        live_layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean showSoftInput = CommonUtils.isShowSoftInput(context);
                boolean flag = false;
                Log.i("showSoftInput", showSoftInput + "");
                if (showSoftInput) {
                    missFocused();
                    updateEditTextBodyVisible(View.GONE);
                    flag = true;
                }
                return flag;
            }
        });
        if (is_vip == 1) {
            iv_vip.setVisibility(View.VISIBLE);
        } else {
            iv_vip.setVisibility(View.GONE);
        }
        // Kept unfocusable so a tap fires onClick, where login is checked before the box takes
        // focus.
        live_com_tent.setFocusable(false);
        live_com_tent.setOnClickListener(this);
        close_live.setOnClickListener(this);
        rl_live_praise.setOnClickListener(this);
        rl_live_red.setOnClickListener(this);
        rl_share_live.setOnClickListener(this);
        rl_live_comment.setOnClickListener(this);
    }

    private void initView() {
        // Binds the chat list to an adapter over list and starts the polling thread.
        listView = (ListView) findViewById(R.id.listView);
        adapter = new LiveAdapter(context, list, 0);
        listView.setAdapter(adapter);
        threadTime();
    }

    /**
     * 开启线程，一秒钟请示一次后台消息
     */
    private void threadTime() {

        // Each loop sleeps one second and then posts LIVE_LOOP to the main handler, so getMsgInfo
        // always runs on the main thread. isLoop is read only at the top of the loop. An interrupt
        // skips that tick and the loop goes on.
        new Thread() {
            @Override
            public void run() {
                super.run();
                while (isLoop) {
                    Message message = Message.obtain();
                    try {
                        sleep(1000);
                        message.what = LIVE_LOOP;
                        handler.sendMessage(message);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    //显示Toast
    private void showToastTips(final String tips) {
        // Runs on the UI thread so worker threads and HTTP callbacks can call it; cancelling the
        // previous toast keeps only the newest tip on screen.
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
        // Analytics session resume, paired with the pause call in onPause.
        MobclickAgent.onResume(this);
        // Clearing the flag lets pending reconnects go ahead; playback resumes with it.
        mIsActivityPaused = false;
        mVideoView.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Drops the reference so the next tip builds a new toast instead of cancelling one from
        // before the pause.
        mToast = null;
        mIsActivityPaused = true;
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        mVideoView.stopPlayback();
        // Clearing isLoop ends the polling thread after its current sleep.
        isLoop = false;
    }

    @Override
    public void onClick(View v) {
        // Every action except closing needs MainActivity.isLogin; when it is false the login
        // screen opens instead. Praise, comment and share post types 1, 2 and 5 through
        // startLiveActivity. The red packet opens a gift dialog, which the payment broadcasts
        // later close.
        switch (v.getId()) {
            case R.id.close_live: //关闭直播间
                finish();
                break;
            case R.id.rl_live_red: //红包
                if(MainActivity.isLogin) {
                    giftMoneyDialog = new GiftMoneyDialog(context, this);
                    giftMoneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //设置点击屏幕Dialog不消失
                    giftMoneyDialog.setCanceledOnTouchOutside(false);
                    giftMoneyDialog.show();
                }else{
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.rl_share_live: //分享
                if(MainActivity.isLogin){
                    startLiveActivity("5");
                }else{
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.live_com_tent: //键入评论
                if(MainActivity.isLogin){
                    // Clears the box, makes it focusable and raises the keyboard; missFocused
                    // undoes this.
                    live_com_tent.setText("");
                    live_com_tent.setFocusable(true);
                    live_com_tent.setFocusableInTouchMode(true);
                    live_com_tent.requestFocus();
                    updateEditTextBodyVisible(View.VISIBLE);
                }else{
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.rl_live_comment: //提交评论
                if(MainActivity.isLogin){
                    // The trimmed text is kept in content because startLiveActivity reads it from
                    // that field for type 2; blank input only shows a toast and clears the box.
                    content = live_com_tent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToastTips("评论内容不能为空!");
                    missFocused();
                    return;
                }
                startLiveActivity("2");
                missFocused();
                updateEditTextBodyVisible(View.GONE);
                }else{
                    toLoginLoginAndRegisterActivity();
                }
                break;
            case R.id.rl_live_praise: //点赞
                if(MainActivity.isLogin) {
                    // The praise icon is shown and animated with R.anim.alpha before the request
                    // is sent, whatever its result.
                    iv_live_praise.setVisibility(View.VISIBLE);
                    AlphaAnimation alphaAnimation = (AlphaAnimation)AnimationUtils.loadAnimation(context,R.anim.alpha);
                    iv_live_praise.setAnimation(alphaAnimation);
                    startLiveActivity("1");
                }else{
                    toLoginLoginAndRegisterActivity();
                }
        }
    }


    public void updateEditTextBodyVisible(int visibility) {
        // Shows the keyboard for VISIBLE, hides it for GONE and ignores any other value.
        if (View.VISIBLE == visibility) {
            CommonUtils.showSoftInput(live_com_tent.getContext(),
                    live_com_tent);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(live_com_tent.getContext(),
                    live_com_tent);
        }
    }

    public void startLiveActivity(final String type) {
        // Posts one user action for this live session, adding content only for type 2. Only a
        // successful type 5 does more: it shows the loading overlay and, on a worker thread,
        // either builds the share picture from the QR values or reports an empty picture and hides
        // the overlay. Non-200 replies show the server's msg. Bad JSON shows a retry tip and
        // network failures show a network tip.
        String str = "https://api.example/api/live/praise_comment_share/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("live_id", live_id);
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("type", type);
        if (type.equals("2")) {
            requestParams.put("content", content);
        }
        HttpUtil.post(str, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data_live", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        if (type.equals("5")) {
                            handler.sendEmptyMessage(LIVE_SHOW);
                            // This runs off the main thread, so view changes go through handler
                            // messages and showToastTips.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    if (TextUtils.isEmpty(share_pic)) {
                                        showToastTips("分享配图为空！");
                                        handler.sendEmptyMessage(LIVE_HIDE);
                                    } else {
                                        NewShareAction newShareAction = new NewShareAction(context, VideoPlayerActivity.this);
                                        newShareAction.getPicWithBack(qrcode_url, share_pic, qrcode_url, qrcode_size, qrcode_x, qrcode_y);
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToastTips("请检查网络。");
            }
        });
    }

    public void hideProgress() {
        // Hides the share loading overlay through a handler message, so any thread may call it.
        Message message = Message.obtain();
        message.what = LIVE_HIDE;
        handler.sendMessage(message);
    }

    private void toLoginLoginAndRegisterActivity() {
        // Opens the login and register screen with login_register set to login.
        Intent intent = new Intent(VideoPlayerActivity.this, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 清空编辑框并取消其焦点
     */
    private void missFocused() {
        // Called from the keyboard-hide callback, outside touches and after a comment is sent, so
        // the next tap on the box goes through onClick again.
        live_com_tent.setText("");
        live_com_tent.setFocusable(false);
        live_com_tent.setFocusableInTouchMode(false);
    }

    @Override
    public void stateChange(int state) {
        // Only KEYBORAD_HIDE is handled, clearing the comment box; other keyboard states are
        // ignored.
        switch (state) {
            case LoginAndRegisterLayout.KEYBORAD_HIDE:
                missFocused();
                break;
        }
    }


    /**
     * Logs player info events; returning false reports them as not handled here.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };

    /**
     * A finished stream shows a tip and closes the screen.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            Log.d(TAG, "Play Completed !");
            showToastTips("Play Completed !");
            finish();
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer mp) {
            Log.d(TAG, "onSeekComplete !");
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Log.d(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Any code outside the listed cases is only logged and leaves the screen as it is.
            boolean isNeedReconnect = false;
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            // 超时、断流和IO错误时尝试重连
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
            if (isNeedReconnect) {
                // Once a poll has reported the host offline, these errors end with a live-ended
                // toast and no reconnect.
                if (!isDismiss) {
                    sendReconnectMessage();
                } else {
                    Toast.makeText(context, "直播结束！", Toast.LENGTH_LONG).show();
                }
            }
            // Return true means the error has been handled
            // If return false, then `onCompletion` will be called
            return true;
        }
    };

    /**
     * Reconnect handler on the main looper. A paused activity, or Utils.isLiveStreamingAvailable
     * returning false, finishes the screen. With no network, sendReconnectMessage reschedules the
     * same check, retrying every 500 ms until the network is back. Otherwise the stream path is
     * set again and playback restarts.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                if (mIsActivityPaused
                        || !Utils.isLiveStreamingAvailable()) {
                    finish();
                    return;
                }
                if (!Utils.isNetworkAvailable(VideoPlayerActivity.this)) {
                    sendReconnectMessage();
                    return;
                }
                mVideoView.setVideoPath(rtmp);
                mVideoView.start();
            }
        }
    };

    private void sendReconnectMessage() {
        showToastTips("正在重连...");
        mLoadingView.setVisibility(View.VISIBLE);
        // Removing every pending message first means repeated errors collapse into a single
        // reconnect 500 ms after the latest one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

}
