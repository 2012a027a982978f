/*
 * Plays one video, or a looping list of videos, fetched by id, with a scrolling comment ("danmu")
 * overlay, double-tap praise, comment sending and sharing by download. onResume calls
 * getVideoInfo, whose HTTP callback posts GET_SINGLE_VIDEO_SUCCESS to mHandler. setVideo then
 * starts CommandAsync to build the comment XML, and CREATE_XML_DONE runs play() while isFirst is
 * set. play() loads the comment parser, sets the video path and listeners, and in list mode
 * fetches the next id at once, so `video` already holds the next entry when the completion
 * listener calls play() again. Two Timers drive the auto-hiding progress menu, and every UI change
 * made from another thread goes through mHandler.
 */
package com.dalvetor.weishangyi.video.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.dalvetor.weishangyi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.Common;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.community.utils.CommonUtils;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PLVerticalPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.video_play_pl)
    PLVideoView mVideoPlayPl;
    @BindView(R.id.mn_iv_play_pause)
    ImageView mMnIvPlayPause;
    @BindView(R.id.mn_tv_time)
    TextView mMnTvTime;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.mn_seekBar)
    SeekBar mMnSeekBar;
    @BindView(R.id.bottom_menu)
    RelativeLayout mBottomMenu;
    /**
     * Toggled by the danmu_layout click and read by resolveDanmakuShow; defaults to showing
     * comments.
     */
    private boolean mDanmaKuShow = true;
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    /**
     * -1 means no pending seek; onStopTrackingTouch stores a position here when the comment view
     * is not yet prepared, and the prepared() callback applies it and resets it to -1.
     */
    private long mDanmakuStartSeekPosition = -1;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.video_layout)
    RelativeLayout mVideoLayout;
    @BindView(R.id.periscope)
    PeriscopeLayout mPeriscope;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    private PopupWindow mPopupWindow;
    private EditText mPopupDanmu;
    private TextView mPopupPraise;
    private SharedPreferences sp;
    @BindView(R.id.video_load)
    ImageView mVideoLoad;
    /**
     * Only filled and read when isSingle is false; currentPosition indexes into it.
     */
    private List<String> mVideoIds;
    private boolean isSingle;
    private String videoId;
    /**
     * Index in mVideoIds of the entry to fetch next; play() advances it and wraps to 0 after the
     * last index.
     */
    private int currentPosition =0;
    private String mUid;
    private ProgressDialog mm_progressDlg;
    /**
     * Latest value carried by a CREATE_XML_DOING message; createXml passes it back into the next
     * CommandAsync.
     */
    private int num = 0;
    private String wxNum;
    /**
     * Times in milliseconds of the last two taps on the periscope view; a gap under 300 ms counts
     * as a double tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    private TimerTask task_video_timer;
    private Timer timer_video_time;
    private CommandAsync mTask;
    /**
     * Praise count on screen; play() seeds it from the server and each double tap adds one
     * locally.
     */
    private int count;
    /**
     * Comment text waiting to be sent, shared by the bottom field and the popup field; cleared
     * after a send succeeds or is refused by a ban.
     */
    private String danmuTv;
    private TimerTask task_controller;
    private Timer timer_controller;
    /**
     * False while the user drags the seek bar, so the 2-second controller timer does not hide the
     * menu mid-drag.
     */
    private boolean isShowSeekBar = true;
    private Intent mIntent;
    private String mSdDir;

    /**
     * Message codes handled by mHandler; HTTP callbacks, the download thread and CommandAsync post
     * these so their results are applied on the main thread.
     */
    public static final int CREATE_XML_DONE = 0;
    public static final int CREATE_XML_DOING = 1;
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    public static final int LOAD_VIDEO_SUCCESS = 3;
    public static final int NO_VIDEO_DATA = 4;
    public static final int ADD_PRAISE = 5;
    public static final int SHOW_PROGRESS = 6;
    public static final int DOWNLOAD_SUCCESS = 7;
    public static final int CLICK_MANY_TIMES = 8;
    public static final int CLICK_SINGLE_TIME = 9;
    public static final int SEND_DANMU_SUCCESS = 10;
    public static final int QUILT_BAN = 11;
    /**
     * Most recently fetched entry, which in list mode may already be the next video; mPlayingVideo
     * is the entry play() last started, and sharing uses that one.
     */
    private SingleVideoBean video;
    private SingleVideoBean mPlayingVideo;
    /**
     * Lets only the first CREATE_XML_DONE after a fetch start playback; onPause sets it back to
     * true so the fetch in onResume starts playback again.
     */
    private boolean isFirst = true;
    /**
     * Built without an explicit Looper on the main thread, so every message and posted Runnable
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //完成弹幕数据的生成处理
                case CREATE_XML_DONE:
                    Log.i("lqq", "弹幕xml文件全部生成");
                    // Later XML completions, such as the prefetched next list entry, only leave
                    // `video` updated; the completion listener then plays it. The null check skips
                    // playback after onDestroy has cleared the view.
                    if (isFirst && mVideoPlayPl != null) {
                        play();
                        isFirst = false;
                    }

                    break;
                case CREATE_XML_DOING:
                    // The object is unboxed as an Integer; any other object type would throw
                    // ClassCastException here.
                    num = (int) msg.obj;
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:

                    SingleVideoBean videoBean = (SingleVideoBean) msg.obj;
                    setVideo(videoBean);

                    break;
                case ADD_PRAISE:
                    addPraise();
                    break;
                case SHOW_PROGRESS:
                    //显示进度
                    mm_progressDlg.show();
                    break;
                case DOWNLOAD_SUCCESS:
                    //外部分享
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "视频已保存到本地");
                    String videoPath = (String) msg.obj;
                    //分享
                    NewShareAction share = new NewShareAction(getApplicationContext(),PLVerticalPlayActivity.this);
                    // Hands the saved file to a fixed share component by class name; a false
                    // result means that component could not be launched, and the toast reports the
                    // app as missing.
                    boolean isSharesuccess = share.shareVideoWithAndroid(
                            "com.tencent.mm.ui.tools.ShareImgUI",
                            Uri.fromFile(new File(videoPath)));
                    if (!isSharesuccess) {
                        ToastUtil.showToast(PLVerticalPlayActivity.this, "未安装微信");
                    }

                    break;
                case CLICK_MANY_TIMES:
                    // A double tap plays the heart animation, sends the praise request and raises
                    // the local count; the server's reply does not change count.
                    mPeriscope.addHeart();

                    mHandler.sendEmptyMessage(ADD_PRAISE);
                    count++;
                    mVideoPlayPraise.setText(String.valueOf(count));
                    break;
                case CLICK_SINGLE_TIME:
                    break;
                case SEND_DANMU_SUCCESS:
                    // The sent text is added locally as a live comment at the view's current time,
                    // so the sender sees it without reloading the XML.
                    addDanmaku(true, danmuTv);
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "弹幕发送成功");
                    mDanmuEt.setText("");
                    danmuTv = "";
                    // The popup exists here because focusing the bottom field creates it; it is
                    // dismissed only if it is still open.
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                //被禁言
                case QUILT_BAN:
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "您已被禁言，无法发送弹幕");
                    mDanmuEt.setText("");
                    danmuTv = "";
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stands in a single entry with text "-1" and time -1 when the server returns no comments, so
     * CommandAsync always gets a non-empty list. video is assigned after createXml, but messages
     * posted to mHandler cannot be handled before this method returns, so play() sees the new
     * value.
     */
    private void setVideo(SingleVideoBean videoBean) {
        if (videoBean.getData().getContent()==null || videoBean.getData().getContent().size()==0) {
            List<SingleVideoBean.DataBean.ContentBean> beanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        createXml(videoBean.getData());

        video = videoBean;
    }

    /**
     * requestWindowFeature must run before setContentView, and ButterKnife.bind after it, or the
     * bound views are null. The danmaku context is configured here because later calls (prepare,
     * addDanmaku) read mDanmakuContext. isSingle defaults to true; the id list and start position
     * are read only in list mode. Focusing the bottom comment field opens the popup input and
     * hides the bottom bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pl_vertical_play);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(PLVerticalPlayActivity.this);
        mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        initDanmaku();
        Toast toast = Toast.makeText(this, "双击点赞哦", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        //设置Toast显示位置
        toast.show();
        mIntent = getIntent();

        mMnSeekBar.setOnSeekBarChangeListener(this);
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        if (!isSingle) {
            mVideoIds = mIntent.getStringArrayListExtra("videoIds");
            currentPosition = mIntent.getIntExtra("position", 0);
        }
        videoId = mIntent.getStringExtra("videoId");
        if (Util.isOnMainThread()) {
            Glide
                    .with(this)
                    .load(R.drawable.loading_gif)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mVideoLoad);
        }
        mVideoLoad.setVisibility(View.VISIBLE);
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    createBottom();
                    mBottomLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Fetches the current video's info on every resume; with isFirst reset in onPause, the
     * resulting CREATE_XML_DONE starts playback again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(PLVerticalPlayActivity.this);
        getVideoInfo(videoId);
    }

    /**
     * Releasing the comment view here means it must be prepared again, which onInfo does after the
     * next play().
     */
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(PLVerticalPlayActivity.this);
        isFirst = true;
        releaseDanmaku();
        mVideoPlayPl.pause();
    }

    @Override
    protected void onDestroy() {
        // Passing true hides the menu directly, because onDestroy runs on the main thread; the
        // timers are cancelled so they stop posting updates.
        destroyControllerTask(true);
        if (mVideoPlayPl != null) {
            mVideoPlayPl.pause();
            mVideoPlayPl.stopPlayback();
            // Nulling the view makes the null checks in the handler and the progress timer skip
            // work for this finished activity.
            mVideoPlayPl = null;
        }
        //清空下载的弹幕数据
        CommonUtils.deleteAllFiles(new File(mSdDir + "/danmu/"));
        super.onDestroy();
    }


    /**
     * One handler for all bound clicks, dispatched by view id.
     */
    @OnClick({R.id.periscope, R.id.mn_back, R.id.danmu_layout, R.id.video_play_share, R.id.send_danmu, R.id.head_pic, R.id.wx_view, R.id.mn_iv_play_pause})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mn_back:
                //播放页返回点击事件
                finish();
                break;
            case R.id.danmu_layout:
                //弹幕开关
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
                break;
            case R.id.video_play_share:
                //视频分享
                shareVideo();
                break;
            case R.id.send_danmu:
                String danmu = mDanmuEt.getText().toString();
                if (!TextUtils.isEmpty(danmu)) {
                    //当前视频时间（单位：秒）
                    int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                    String text = stringFilter(danmu);
                    // Any character the filter drops makes the two strings differ, so the comment
                    // is refused. For example "hi!" becomes "hi" and "你好 ok" becomes "你好ok", and
                    // both are rejected; "你好ok" passes.
                    if (!danmu.equals(text)) {
                        Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                    } else {
                        danmuTv = danmu;
                        // The stored user id, or an empty string when none is saved, is sent with
                        // the comment.
                        String uid = sp.getString("userId", "");
                        //发送弹幕
                        sendDanmu(danmu, time, uid);
                    }
                } else {
                    Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.head_pic:
                //点击发布人头像事件
                Intent intent = new Intent(PLVerticalPlayActivity.this, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", mUid);
                startActivity(intent);
                break;
            case R.id.wx_view:
                //复制微信号
                ClipBoradUtil.setInfo(PLVerticalPlayActivity.this, wxNum);
                Log.i("wxNum", "" + wxNum);
                ToastUtil.showToast(PLVerticalPlayActivity.this, "微信号已复制");
                break;
            case R.id.periscope:
                mLastTime = mCurTime;
                // Example: taps at 1000 and 1200 ms give a gap of 200 and count as a double tap.
                // Both times are then reset to 0, so a third tap at 1400 gives a gap of 1400 and
                // counts as a single tap. The first tap ever also counts as single, because
                // mLastTime starts at 0.
                mCurTime = System.currentTimeMillis();

                if (mCurTime - mLastTime < 300) {
                    //双击动作
                    mCurTime = 0;
                    mLastTime = 0;
                    // Cancels the pending single-tap message from the first tap, so a double tap
                    // is not also handled as a single one. CLICK_SINGLE_TIME currently does
                    // nothing in the handler.
                    mHandler.removeMessages(CLICK_SINGLE_TIME);
                    mHandler.sendEmptyMessage(CLICK_MANY_TIMES);

                } else {
                    // 310 ms is just over the 300 ms double-tap window, so a second tap still has
                    // time to cancel this message.
                    mHandler.sendEmptyMessageDelayed(CLICK_SINGLE_TIME, 310);
                }
                break;
            case R.id.mn_iv_play_pause:
                // The icon shows the action the next tap will take: play while paused, pause while
                // playing.
                if (mVideoPlayPl != null) {
                    if (mVideoPlayPl.isPlaying()) {
                        mVideoPlayPl.pause();
                        mMnIvPlayPause.setImageResource(R.drawable.mn_player_play);
                    } else {
                        mVideoPlayPl.start();
                        mMnIvPlayPause.setImageResource(R.drawable.mn_player_pause);
                    }
                }
                break;
        }

    }

    /*
     * 添加点赞
     */
    private void addPraise() {
        // Sends the praise for the playing videoId; the reply is only logged, and a failure is
        // ignored.
        String url = "https://api.videoapp.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("lxw", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        Log.i("lqq", "点赞成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void createXml(SingleVideoBean.DataBean video) {
        // A new task is created for each call, because an AsyncTask instance can run only once.
        // Its progress and completion come back through mHandler as CREATE_XML_DOING and
        // CREATE_XML_DONE.
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }


    private void play() {

        // videoId is switched to the entry now playing, so praise, comment sending and the next
        // onResume fetch all target it even after the next entry has been prefetched into `video`.
        videoId = video.getData().getVideo_id();
        mPlayingVideo = video;

        // The count is taken from the server on the first play and on every list advance. A
        // single-mode replay keeps the local count, so 10 praises plus 2 double taps still shows
        // 12 when the video loops.
        if (isFirst) {
            count = video.getData().getPraise();
        } else if (!isSingle) {
            count = video.getData().getPraise();
        }
        mUid = video.getPerson().getUid();
        mVideoPlayPraise.setText(String.valueOf(count));
        wxNum = video.getPerson().getWx_id();
        if (Util.isOnMainThread()) {
            Glide
                    .with(this)
                    .load(video.getPerson().getHead_portrait())
                    .into(mHeadPic);
        }

        // Reads the XML that CommandAsync built for this id and makes a new parser; the view is
        // prepared later, in onPrepareDanmaku.
        addDanmu(mSdDir + "/danmu/" + videoId + ".xml");
        mVideoPlayPl.setVideoPath(video.getData().getVideo_link());
        // Listeners are set again on each play(); each call replaces the previous ones.
        initPlayer();
        if (!isSingle) {
            // Example with 3 ids: position 0 becomes 1, and position 2 wraps to 0. The fetch for
            // the next id then replaces `video`, so the completion listener's play() starts that
            // entry. In single mode `video` is unchanged and the same video loops.
            if (currentPosition < mVideoIds.size() - 1) {
                currentPosition++;
            } else {
                currentPosition = 0;
            }
            getVideoInfo(mVideoIds.get(currentPosition));
        }


    }

    private void initPlayer() {
        // Every info event refreshes the seek bar range and both time labels, schedules the menu
        // toggle 1 s later and prepares the comment view if it is not prepared. Returning false
        // leaves the player's own handling unchanged.
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
                Log.i("时长", mVideoPlayPl.getDuration() + "");
                mMnSeekBar.setMax((int) mVideoPlayPl.getDuration());
                mMnIvPlayPause.setImageResource(R.drawable.mn_player_pause);
                mMnTvTime.setText(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition()) + "");
                mTotalTime.setText("/" + PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initBottomMenuState();
                    }
                }, 1000);
                onPrepareDanmaku();
                return false;
            }
        });
        // The comment view is released first so that play() can attach a fresh parser, which
        // onInfo then prepares.
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                releaseDanmaku();
                play();
            }
        });
        mVideoPlayPl.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
                // Turns a buffered percentage into a position in milliseconds. Example: duration
                // 120000 and i = 25 give 30000. The product is computed as a long before the cast,
                // so it does not overflow an int.
                if (i >= 0 && i <= 100) {
                    long totalDuration = mVideoPlayPl.getDuration();
                    int currentBufferProgress = (int) (totalDuration * i / 100);
                    mMnSeekBar.setSecondaryProgress(currentBufferProgress);
                }
            }
        });
        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                // Playback starts only when the source is ready, and the loading animation shown
                // since onCreate is hidden at the same moment.
                mVideoPlayPl.start();
                mVideoLoad.setVisibility(View.GONE);
            }
        });
    }

    /***
     * 过滤弹幕的特殊字符
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        // The class keeps only ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5;
        // everything else, including spaces, is removed, and the result is trimmed.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /*
     * 获取视频信息
     */
    private void getVideoInfo(String videoId) {
        // Only a status of 200 moves the flow on; any other status posts nothing, so the loading
        // animation stays. A network failure hides it and shows a toast.
        String url = "https://api.videoapp.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("lqq", result);
                Gson gson = new Gson();
                // Gson maps the whole reply onto SingleVideoBean; the bean is then handed to the
                // main thread inside a handler message.
                SingleVideoBean video = gson.fromJson(result, SingleVideoBean.class);

                if (video.getStatus() == 200) {
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = video;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mVideoLoad.setVisibility(View.GONE);
                ToastUtil.showToast(PLVerticalPlayActivity.this, "视频加载失败");
            }
        });
    }

    /*
     * 发送弹幕
     */
    private void sendDanmu(String danmu, int time, String uid) {

        // Sends the playing videoId with the time in seconds, the text and the user id.
        String url = "https://api.videoapp.example/api/train/video/send/message/";

        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("time", time);
        params.put("text", danmu);
        params.put("uid", uid);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("lxw", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 200 adds the comment locally and clears the input; 202 means the user
                    // is banned from commenting; any other status gives no feedback.
                    if (jsonObject.getInt("status") == 200) {
                        mHandler.sendEmptyMessage(SEND_DANMU_SUCCESS);
                    } else if (jsonObject.getInt("status") == 202) {
                        mHandler.sendEmptyMessage(QUILT_BAN);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showToast(PLVerticalPlayActivity.this, "弹幕发送失败");
            }
        });
    }

    /**
     * Scrolling comments are capped at 5 rows, and overlap is prevented for scrolling and
     * top-fixed types. Style is stroked text of width 3, duplicates are not merged, and speed and
     * text size are scaled by 1.2. DanamakuAdapter is paired with SpannedCacheStuffer for text and
     * image content. This context must exist before any prepare or addDanmaku call.
     */
    public void initDanmaku() {

        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
    }

    /*
     * 初始化弹幕
     */
    private void initDanmaku(String xmlFile) {
        // Builds the parser for one XML file and sets a callback; the view is not prepared here,
        // which happens later in onPrepareDanmaku.
        if (mDanmakuView != null) {             // 配置弹幕库
            Log.i("lqq", xmlFile);
            mParser = createParser(xmlFile);

            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    if (mDanmakuView != null) {
                        mDanmakuView.start();
                        Log.i("lqlq", "prepared: ");
                        if (getDanmakuStartSeekPosition() != -1) {     // 配置了从某位置开始播放弹幕
                            resolveDanmakuSeek(getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
                        resolveDanmakuShow();
                    }
                }
            });
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    private void resolveDanmakuShow() {
        // Posts to mHandler, so the view changes run on the main thread whichever thread calls
        // this method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDanmaKuShow) {
                    if (!mDanmakuView.isShown()) {
                        mDanmakuView.show();
                    }
                    // mCloseDanmu is the marker for comments being off: it is hidden while
                    // comments show and visible while they are hidden.
                    mCloseDanmu.setVisibility(View.GONE);
                } else {
                    if (mDanmakuView.isShown()) {
                        mDanmakuView.hide();
                    }
                    mCloseDanmu.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 添加弹幕
     *
     * @param path 弹幕xml的路径
     */
    public void addDanmu(final String path) {
        // Only forwards to initDanmaku(String); the path is expected to be
        // mSdDir/danmu/<videoId>.xml.
        initDanmaku(path);
    }

    /**
     * 发送滚动弹幕
     *
     * @param islive 是否是直播中的弹幕，false为离线弹幕，true为直播弹幕
     * @param text   弹幕文本
     */
    public void addDanmaku(boolean islive, String text) {
        // The factory may return null; in that case, or when the view has been removed, nothing is
        // added.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 8;
        danmaku.isLive = islive;
        // Stamped with the view's current time, so the comment appears at once instead of at a
        // past or future point of the timeline.
        danmaku.time = mDanmakuView.getCurrentTime();
        // Scales with screen density. Example: density 3.0 gives 14 × 2.4 = 33.6. mParser must
        // already be set, which requires a prior initDanmaku(String).
        danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.parseColor("#F9BF32");
        danmaku.textShadowColor = 0;
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    private void resolveDanmakuSeek(long position) {
        // Seeks the comment timeline only while the video is playing; a paused seek leaves the
        // comments where they are.
        if (mVideoPlayPl == null || mDanmakuView == null) return;
        if (mVideoPlayPl.isPlaying()) {
            mDanmakuView.seekTo(position);
        }
    }

    /**
     * 解析弹幕
     */
    private BaseDanmakuParser createParser(String uri) {
        // A null path gives an empty parser, so the view can still be prepared with no comments.
        if (uri == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            // If loading fails with IllegalDataException, the error is only logged, and the parser
            // is given whatever data source the loader holds.
            loader.load(uri);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    private void onPrepareDanmaku() {
        // Prepares only when the view is not yet prepared; this method runs on every onInfo event
        // and every seek, so repeated calls do nothing until the view is released.
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    public void releaseDanmaku() {

        // After release the view reports not prepared, which lets onPrepareDanmaku prepare it
        // again with the next parser.
        if (mVideoPlayPl != null && mDanmakuView != null) {
            Log.i("lxw", "release Danmaku!");
            mDanmakuView.release();

        }
    }

    public void setDanmakuStartSeekPosition(final long position) {
        this.mDanmakuStartSeekPosition = position;
    }

    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }

    /*
     * 视频分享
     */
    private void shareVideo() {
        // Not logged in: the login screen opens and this activity finishes.
        if (MainActivity.isLogin) {
            // mPlayingVideo stays null until play() first runs, so sharing waits until playback
            // has begun.
            if (mPlayingVideo == null) {
                ToastUtil.showToast(PLVerticalPlayActivity.this, "视频加载中，请稍后");
                return;
            }
            final String videoLink = mPlayingVideo.getData().getVideo_link();
            // A new horizontal dialog with a real maximum is created for each share; the download
            // thread shows it through SHOW_PROGRESS and sets its maximum and progress.
            mm_progressDlg = new ProgressDialog(PLVerticalPlayActivity.this);// 实例化对话框
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置对话框样式
            mm_progressDlg.setIndeterminate(false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The download blocks on network and file I/O, so it runs on its own thread;
                    // results return through mHandler.
                    loadVideo(videoLink);
                }
            });
            thread.start();
        } else {
            Intent intent = new Intent(PLVerticalPlayActivity.this, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /*
    * 分享时下载视频
    */
    private void loadVideo(String mString) {
        // Runs on the share thread. The cache folder is created up front and deleted after a
        // completed copy; the video itself is saved under the camera folder so the gallery can
        // list it.
        String fileName = Common.CACHER_PATN;
        String FileName2 = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        File file1 = new File(fileName);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(FileName2);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        //更新prosses
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        // 要下载的视频
        try {
            URL url = new URL(mString);
            int length = url.openConnection().getContentLength();
            Log.e("lengths", length + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            DataInputStream inputStream = new DataInputStream(url
                    .openStream());
            // Naming the file by the current millisecond keeps repeated shares from overwriting
            // each other.
            String saveFileName = FileName2 + System.currentTimeMillis() + ".mp4";
            File saveFile = new File(saveFileName);

            FileOutputStream outputStream = null;
            byte[] buffer = new byte[1024];
            int progress = 0;
            //new_length 为总字节数
            int new_length;
            try {
                outputStream = new FileOutputStream(saveFile);
                // This is the byte count the copy is checked against; it is -1 when the server
                // gives no length, and the dialog maximum is set to the same value.
                new_length = url.openConnection().getContentLength();
                mm_progressDlg.setMax(new_length);

                int i;
                // Copies in 1024-byte chunks until read returns -1. progress holds the running
                // byte total, for example 1024, then 2048, and so on.
                while ((i = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    outputStream.write(buffer, 0, i);
                    //计算进度条
                    //progerss 已下载的字节数
                    int progerss = progress += i;
                    mm_progressDlg.setProgress(progerss);
                }
            } finally {
                // The nested finally closes the output stream even when closing the input stream
                // throws.
                try {
                    inputStream.close();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
            // Success needs either an unknown length (-1) or an exact byte match. Example: a
            // length of 5000000 and 5000000 bytes read succeeds; a stream that ends at 4000000
            // sends no DOWNLOAD_SUCCESS.
            if (new_length < 0 || progress == new_length) {
                Message msg = new Message();
                msg.what = DOWNLOAD_SUCCESS;
                msg.obj = saveFileName;
                mHandler.sendMessage(msg);
            }
            //发送广播刷新系统相册得到下载的视频
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(saveFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            SDKFileUtils.deleteDir(new File(fileName));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyDownloadFailed();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyDownloadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            notifyDownloadFailed();
        }


    }

    /**
     * Posts to the main thread, because the download thread cannot touch the dialog or show a
     * toast directly.
     */
    private void notifyDownloadFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mm_progressDlg.cancel();
                ToastUtil.showToast(PLVerticalPlayActivity.this, "视频下载失败");
            }
        });
    }

    /*
     *控制底部进度条显示
     */
    private void initBottomMenuState() {
        // Runs 1 s after an info event. A hidden menu starts the hide timer and the progress
        // refresh; a visible menu is hidden and both timers are stopped.
        if (mBottomMenu.getVisibility() == View.GONE) {
            initControllerTask();
        } else {
            destroyControllerTask(true);
        }
    }

    private void dismissControllerMenu() {
        // The progress menu and the bottom input bar take turns: hiding one shows the other.
        mBottomMenu.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    private void initTimeTask() {
        // A new Timer each time, because a cancelled Timer cannot schedule more tasks. It fires at
        // once and then every 1000 ms.
        timer_video_time = new Timer();
        task_video_timer = new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer thread, so the view updates are posted to the main
                // thread. The seek bar works in milliseconds, matching the maximum set in onInfo.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlayPl != null) {
                            mMnTvTime.setText(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition()) + "");
                            mTotalTime.setText("/" + PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));
                            int progress = (int) mVideoPlayPl.getCurrentPosition();
                            mMnSeekBar.setProgress(progress);

                        }
                    }
                });
            }
        };
        timer_video_time.schedule(task_video_timer, 0, 1000);
    }

    /**
     * Both are nulled after cancel so the next initTimeTask starts from a clean state.
     */
    private void destroyTimeTask() {
        if (timer_video_time != null) {
            timer_video_time.cancel();
            timer_video_time = null;
        }
        if (task_video_timer != null) {
            task_video_timer.cancel();
            task_video_timer = null;
        }
    }

    /**
     * Restarts the controller: any earlier hide timer is cancelled, the progress refresh is
     * rebuilt, and after 2000 ms the menu is hidden unless the user is dragging.
     */
    private void initControllerTask() {
        if (timer_controller != null) {
            timer_controller.cancel();
        }
        destroyTimeTask();
        timer_controller = new Timer();
        task_controller = new TimerTask() {
            @Override
            public void run() {
                if (isShowSeekBar) {
                    // Runs on the Timer thread, so false is passed to make the view change go
                    // through mHandler.
                    destroyControllerTask(false);
                }
            }
        };
        timer_controller.schedule(task_controller, 2000);
        initTimeTask();
    }

    /**
     * The flag only chooses between a direct UI call and a posted one; in both cases the menu is
     * hidden and both timers are cancelled.
     */
    private void destroyControllerTask(boolean isMainThread) {
        if (isMainThread) {
            dismissControllerMenu();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissControllerMenu();
                }
            });
        }
        if (timer_controller != null) {
            timer_controller.cancel();
            timer_controller = null;
        }
        if (task_controller != null) {
            task_controller.cancel();
            task_controller = null;
        }
        destroyTimeTask();
    }

    /*
     * 拖动进度条
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks the pending auto-hide while the user drags.
        isShowSeekBar = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoPlayPl != null) {
            isShowSeekBar = true;
            destroyControllerTask(false);
            // Seeks stop 5 s before the end. Example: maximum 60000 and progress 58000 give a seek
            // to 55000.
            int maxCanSeekTo = seekBar.getMax() - 5 * 1000;
            int time = Math.min(seekBar.getProgress(), maxCanSeekTo);
            mVideoPlayPl.seekTo(time);
            // A prepared view seeks now (if the video is playing); an unprepared one stores the
            // time, and the prepared() callback applies it.
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                resolveDanmakuSeek(time);                  // 拖动到指定位置播放弹幕
            } else if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }
            // Prepares the comment view if it is not yet prepared, for example when a seek comes
            // before any info event.
            onPrepareDanmaku();
        }
    }

    /**
     * Called each time the bottom field gains focus, so a new popup and new listeners are built
     * each time. The praise text is a snapshot of count, and any pending text is restored into the
     * popup field.
     */
    private void createBottom() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.send_danmu_layout, null);
        TextView share = (TextView) layout.findViewById(R.id.popup_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo();
            }
        });
        mPopupPraise = (TextView) layout.findViewById(R.id.popup_praise);
        mPopupPraise.setText(String.valueOf(count));
        mPopupDanmu = (EditText) layout.findViewById(R.id.popup_danmu_et);
        if (!TextUtils.isEmpty(danmuTv)) {
            mPopupDanmu.setText(danmuTv);
        }

        mPopupDanmu.requestFocus();
        mPopupDanmu.setFocusable(true);
        mPopupDanmu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //获取输入框的值
                danmuTv = mPopupDanmu.getText().toString().trim();
                mDanmuEt.setText(danmuTv);
            }
        });
        Button send = (Button) layout.findViewById(R.id.popup_send_danmu);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the bottom send button, this one checks the login flag first; when it is
                // not set, the login screen opens and this activity finishes.
                if (MainActivity.isLogin) {
                    String danmu = mPopupDanmu.getText().toString().trim();
                    if (!TextUtils.isEmpty(danmu)) {
                        //当前视频时间（单位：秒）
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String text = stringFilter(danmu);
                        if (!danmu.equals(text)) {
                            Toast.makeText(PLVerticalPlayActivity.this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                        } else {
                            String uid = sp.getString("userId", "");
                            danmuTv = danmu;
                            //发送弹幕
                            sendDanmu(danmu, time, uid);
                        }

                    } else {
                        Toast.makeText(PLVerticalPlayActivity.this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent intent = new Intent(PLVerticalPlayActivity.this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Focusable, so the popup's field can receive keyboard input; outside touches can close
        // it.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brings back the bottom bar that was hidden when the field gained focus.
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This second call replaces the mode set on the line above, so resize is the mode in
        // effect.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //显示输入法
        showIm();


        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Shown along the bottom edge of the video layout, above the hidden bottom bar.
        mPopupWindow.showAtLocation(mVideoLayout, Gravity.BOTTOM, 0, 0);
    }

    //显示输入法
    private void showIm() {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state: it opens the keyboard when it is hidden,
            // and would close it if it were already open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
