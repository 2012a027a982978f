/*
 * Plays a video full-screen, either a single video or a looping list of video ids, with scrolling
 * comments (danmaku) drawn over it from a per-video XML file. The user can also like, send
 * comments, copy a contact id, open the uploader's page, or download and share the file. onResume
 * calls getVideoInfo, which posts the parsed bean to mHandler. setVideo then starts CommandAsync
 * to write the XML, and the CREATE_XML_DONE message triggers play() while isFirst is set. play()
 * loads the danmaku file and player and, in list mode, prefetches the next id so that completion
 * plays it. Two timers hide the bottom controls after two seconds and refresh the clock, always
 * posting their UI work back through mHandler.
 */
package com.dalvetor.weishangdaren.video.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.dalvetor.weishangdaren.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.community.HomePageActivity;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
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

/**
 * Implements the seek bar listener so that a drag on the progress bar moves both the player and
 * the danmaku layer. Progress and max are in milliseconds.
 */
public class PLVerticalPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.video_load)
    ImageView mVideoLoad;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    @BindView(R.id.mn_iv_play_pause)
    ImageView mMnIvPlayPause;
    @BindView(R.id.mn_tv_time)
    TextView mMnTvTime;
    @BindView(R.id.mn_seekBar)
    SeekBar mMnSeekBar;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.video_play_pl)
    PLVideoView mVideoPlayPl;
    @BindView(R.id.periscope)
    PeriscopeLayout mPeriscope;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.bottom_menu)
    RelativeLayout mBottomMenu;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.video_layout)
    RelativeLayout mVideoLayout;


    /**
     * Index into mVideoIds of the video most recently requested. It advances on each play() in
     * list mode and wraps to 0 after the last entry.
     */
    private int currentPosition = 0;
    /**
     * Last value reported by a CREATE_XML_DOING message; it is handed to each new CommandAsync.
     */
    private int num = 0;
    /**
     * Message codes for mHandler. CLICK_SINGLE_TIME has no case in handleMessage, so it only acts
     * as a delayed marker that a double tap removes.
     */
    public static final int CREATE_XML_DONE = 0;
    public static final int CREATE_XML_DOING = 1;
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
     * Times of the last two taps on the periscope view, compared to detect a double tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    /**
     * Ids to cycle through; set only when isSingle is false.
     */
    private List<String> mVideoIds;
    private String videoId;
    /**
     * video is the latest bean fetched, which in list mode is already the next video.
     * mPlayingVideo is the one on screen and is what shareVideo downloads.
     */
    private SingleVideoBean video;
    private SingleVideoBean mPlayingVideo;
    /**
     * Defaults to true when the intent carries no "isSingle" extra.
     */
    private boolean isSingle;
    private Intent mIntent;
    private CommandAsync mTask;
    /**
     * Uploader's uid, taken from the playing video and passed to the profile page.
     */
    private String mUid;
    private String wxNum;
    private EditText mPopupDanmu;
    private TextView mPopupPraise;
    private String danmuTv;
    /**
     * Whether danmaku should be visible; toggled by the danmu layout and applied by
     * resolveDanmakuShow.
     */
    private boolean mDanmaKuShow = true;


    /**
     * Recreated by createBottom each time the bottom edit box gains focus.
     */
    private PopupWindow mPopupWindow;
    /**
     * Root of external storage; danmaku XML files live under its "danmu" folder, which onDestroy
     * clears.
     */
    private String mSdDir;

    /**
     * Built fresh by shareVideo before each download and driven from the download thread and from
     * mHandler.
     */
    private ProgressDialog mm_progressDlg;

    /**
     * Clock timer: refreshes time labels and seek bar once a second.
     */
    private Timer timer_video_time;

    private TimerTask task_video_timer;

    /**
     * Controller timer: one-shot, hides the bottom menu two seconds after it starts.
     */
    private Timer timer_controller;

    private TimerTask task_controller;

    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    /**
     * Praise count shown on screen. It is set from the server in play() and bumped locally on each
     * double tap.
     */
    private int count;
    /**
     * Shared danmaku configuration built once in initDanmaku(). It is reused by every prepare and
     * by addDanmaku's factory.
     */
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;

    public void setDanmakuStartSeekPosition(long mDanmakuStartSeekPosition) {
        this.mDanmakuStartSeekPosition = mDanmakuStartSeekPosition;
    }

    public long getDanmakuStartSeekPosition() {
        return this.mDanmakuStartSeekPosition;
    }
    /**
     * -1 means no pending seek. A seek made before the danmaku view is prepared is stored here and
     * applied in the prepared() callback.
     */
    private long mDanmakuStartSeekPosition = -1;
    private SharedPreferences sp;
    /**
     * False while the user drags the seek bar, so the controller timer leaves the menu alone
     * mid-drag.
     */
    private boolean isShowSeekBar = true;
    /**
     * Created during activity construction on the main thread, so every message and post below
     * runs there. This is how network callbacks and timer threads reach the views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CREATE_XML_DONE:
                    Log.i("lqq","弹幕xml文件全部生成");
                    // Only the first XML completion after onCreate or onPause starts playback.
                    // Later completions come from list-mode prefetches, which just replace video
                    // and wait for the current clip to finish.
                    if (isFirst && mVideoPlayPl != null){
                        play();
                        isFirst = false;
                    }
                    break;
                case CREATE_XML_DOING:
                    // Progress value from CommandAsync, kept in num for the next task.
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
                    mm_progressDlg.show();
                    break;
                // Reached from loadVideo once the file is fully written. The saved path is passed
                // to a share helper aimed at one fixed app component, and a false return shows a
                // not-installed toast.
                case DOWNLOAD_SUCCESS:
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "视频已保存到本地");
                    String videoPath = (String) msg.obj;
                    NewShareAction share=new NewShareAction(getApplicationContext(),PLVerticalPlayActivity.this);
                    boolean success=share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(videoPath)));
                    if (!success){
                        ToastUtil.showToast(PLVerticalPlayActivity.this,"未安装微信");
                    }
                    break;
                // Double tap: play the heart animation, send the praise request, and raise the
                // displayed count at once without waiting for the server.
                case CLICK_MANY_TIMES:
                    mPeriscope.addHeart();
                    mHandler.sendEmptyMessage(ADD_PRAISE);
                    count++;
                    mVideoPlayPraise.setText(String.valueOf(count));
                    break;
                // Server accepted the comment. It is echoed locally as a live danmaku so the
                // sender sees it immediately, and both input boxes are cleared.
                case SEND_DANMU_SUCCESS:
                    addDanmaku(true, danmuTv);
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "弹幕发送成功");
                    mDanmuEt.setText("");
                    danmuTv = "";
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                // Status 202 from the send request: the user is muted. The text is discarded and
                // the popup closed.
                case QUILT_BAN:
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "您已被禁言，无法发送弹幕");
                    mDanmuEt.setText("");
                    danmuTv = "";
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * When the server returns no comments, one placeholder with text "-1" and time -1 is inserted
     * so createXml always receives a non-empty list. The bean is stored as video after the XML
     * task has been started.
     */
    private void setVideo(SingleVideoBean videoBean) {
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() == 0){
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

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and ButterKnife.bind must
        // follow it so the annotated views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pl_vertical_play);
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Builds mDanmakuContext here, before any play() can need it.
        initDanmaku();
        Toast toast = Toast.makeText(this, "双击点赞哦", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        mIntent = getIntent();
        mMnSeekBar.setOnSeekBarChangeListener(this);
        // List mode reads the id list and starting index. videoId is read in both modes and is
        // what onResume fetches.
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        if (!isSingle) {
            mVideoIds = mIntent.getStringArrayListExtra("videoIds");
            currentPosition = mIntent.getIntExtra("position", 0);
        }

        videoId = mIntent.getStringExtra("videoId");

        // Glide's Activity-bound loader is only used from the main thread; the loading GIF stays
        // visible until onPrepared hides it.
        if (Util.isOnMainThread()) {

            Glide.with(this).load(R.drawable.loading_gif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mVideoLoad);
        }
        mVideoLoad.setVisibility(View.VISIBLE);

        // Focusing the inline comment box swaps it for the popup editor. The popup's dismiss
        // listener shows the bottom layout again.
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
     * 发送弹幕
     */
    private void sendDanmu(String danmu, int time, String uid) {
        // The time parameter is in whole seconds of playback. Status 200 and 202 are routed to
        // mHandler, while other statuses and JSON errors are only logged. A failed request shows a
        // toast directly.
        String add_url = "https://api.videoapp.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("time", time);
        params.put("text", danmu);
        params.put("uid", uid);
        HttpUtil.get(add_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("lxw", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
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

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume. onPause set isFirst back to true, so this refetch of the current
        // videoId ends in play() reloading that video.
        getVideoInfo(videoId);
    }

    /**
     * Strips everything except ASCII letters, digits and CJK unified ideographs in U+4E00–U+9FA5,
     * then trims. Callers reject the comment when the result differs from the input: "ab!" becomes
     * "ab", so it is refused, and so is any space or emoji.
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * 播放
     */
    private void play() {
        // Adopts the latest fetched bean as the playing video, and videoId follows it so praise
        // and comments target this clip.
        videoId = video.getData().getVideo_id();
        mPlayingVideo = video;
        // The server count is used on the first play and on every list-mode play. A single video
        // replaying after completion keeps the local count, including its double-tap increments.
        if (isFirst) {
            count = video.getData().getPraise();
        } else {
            if (!isSingle) {
                count = video.getData().getPraise();
            }
        }
        mUid = video.getPerson().getUid();
        mVideoPlayPraise.setText(String.valueOf(count));
        wxNum = video.getPerson().getWx_id();
        if (Util.isOnMainThread()) {
            Glide.with(this).load(video.getPerson().getHead_portrait()).into(mHeadPic);
        }

        // Loads the XML that CommandAsync wrote for this id under the danmu folder. Preparing the
        // danmaku view waits for the player's first info event.
        addDanmu(mSdDir + "/danmu/" + videoId + ".xml");
        mVideoPlayPl.setVideoPath(video.getData().getVideo_link());
        initPlayer();
        // Prefetch the next id with wraparound: with 3 ids and currentPosition 2 the next request
        // is index 0. The fetched bean replaces video, so the completion listener's play() picks
        // it up; in single mode completion replays the same bean.
        if (!isSingle) {
            if (currentPosition < mVideoIds.size() - 1) {
                currentPosition++;
            } else {
                currentPosition = 0;
            }

            getVideoInfo(mVideoIds.get(currentPosition));
        }
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Runs on every player info event. It resets seek bar max to the duration in ms, refreshes
        // the labels, schedules the bottom menu check one second later and prepares the danmaku
        // view if it is not yet prepared.
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {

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
                },1000);

                onPrepareDanmaku();
                return false;
            }
        });
        // Releases the danmaku layer before play() builds a new parser and reloads the player,
        // either the next list item or the same video again.
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                releaseDanmaku();
                play();
            }
        });
        mVideoPlayPl.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent) {
                // Converts buffered percent to milliseconds on the seek bar: duration 60000 and
                // percent 25 give 15000. Values outside 0–100 are ignored.
                if (percent >= 0 && percent <= 100) {
                    int secondProgress = (int) (mVideoPlayPl.getDuration() * percent / 100);
                    mMnSeekBar.setSecondaryProgress(secondProgress);
                }
            }


        });
        // Playback starts only once the source is prepared, which is also when the loading GIF
        // goes away.
        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                mVideoPlayPl.start();
                mVideoLoad.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取视频地址
     */
    private void getVideoInfo(String id) {
        // Only a body with status 200 is passed to mHandler. Any other status leaves the loading
        // GIF showing with no message, while a transport failure hides it and shows a toast.
        String add_url = "https://api.videoapp.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", id);
        HttpUtil.get(add_url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lqq", result);
                Gson gson = new Gson();

                SingleVideoBean videoBean = gson.fromJson(result, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mVideoLoad.setVisibility(View.GONE);
                ToastUtil.showToast(PLVerticalPlayActivity.this, "视频加载失败");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Setting isFirst here lets the refetch from onResume restart playback through
        // CREATE_XML_DONE.
        isFirst = true;
        releaseDanmaku();
        mVideoPlayPl.pause();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled and the menu hidden before the player is stopped and nulled, so no
        // posted timer task touches it afterwards. The generated XML folder is then deleted.
        destroyControllerTask(true);
        if (mVideoPlayPl != null) {
            mVideoPlayPl.pause();
            mVideoPlayPl.stopPlayback();
            mVideoPlayPl = null;
        }
        CommonUtils.deleteAllFiles(new File(mSdDir + "/danmu/"));
        super.onDestroy();
    }


    /**
     * 创建弹幕文件
     */
    private void createXml(SingleVideoBean.DataBean video) {

        // The task reports progress and completion through mHandler; the current num is passed in
        // with the video id.
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    @OnClick({R.id.mn_iv_play_pause, R.id.mn_back, R.id.danmu_layout, R.id.video_play_share, R.id.periscope,
            R.id.send_danmu, R.id.head_pic, R.id.wx_view})
    public void onClick(View view) {

        switch (view.getId()) {
            // Taps under 300 ms apart count as a double tap. For taps at 1000 and 1200 ms the gap
            // is 200, so CLICK_MANY_TIMES is sent and the pending single marker removed. Resetting
            // both times to 0 makes a third quick tap start a new pair instead of liking again.
            case R.id.periscope:
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if ((mCurTime - mLastTime) < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    mHandler.removeMessages(CLICK_SINGLE_TIME);
                    mHandler.sendEmptyMessage(CLICK_MANY_TIMES);

                } else {
                    mHandler.sendEmptyMessageDelayed(CLICK_SINGLE_TIME, 310);

                }
                break;
            // Toggles playback and swaps the icon to match the new state.
            case R.id.mn_iv_play_pause:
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
            case R.id.mn_back:
                finish();
                break;
            case R.id.danmu_layout:
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
                break;
            case R.id.video_play_share:
               shareVideo();
                break;
            // Inline send: time is playback position in whole seconds (65432 ms becomes 65). Text
            // the filter would change is refused, and the stored userId, or "" when absent, goes
            // with the request. Unlike the popup, this path neither checks login nor trims the
            // text.
            case R.id.send_danmu:
                String danmu = mDanmuEt.getText().toString();
                if (!TextUtils.isEmpty(danmu)) {
                    int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                    String str = stringFilter(danmu);
                    if (!danmu.equals(str)) {
                        Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    danmuTv = danmu;
                    String uid = sp.getString("userId", "");
                    sendDanmu(danmu, time, uid);
                } else {
                    Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            // Opens the profile page of the playing video's uploader.
            case R.id.head_pic:
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", mUid);
                startActivity(intent);
                break;
            // Copies the uploader's contact id from the playing video to the clipboard.
            case R.id.wx_view:
                ClipBoradUtil.setInfo(this, wxNum);
                Log.i("wxNum", "" + wxNum);
                ToastUtil.showToast(this, "微信号已复制");
                break;
        }
    }
    /**
     * 添加一个赞
     */
    private void addPraise() {
        // Fire-and-forget: the local count was already raised, and the server result is only
        // logged; failures are ignored.
        String add_url = "https://api.videoapp.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(add_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("lxw",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 200){
                        Log.i("lqq","点赞成功");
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

    /*
         初始化弹幕相关属性
     */
    public void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        // The adapter is wired into the cache stuffer, and the context built here is reused for
        // the life of the activity.
        final DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext
                .setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false) //去重复
                .setScrollSpeedFactor(1.2f)  //滚动速度         控制弹幕显示速度的，（这个值越大，显示速度越慢）
                .setScaleTextSize(1.2f)  //字体大小
                .setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter)
                .setMaximumLines(maxLinesPair) //最多行数
                .preventOverlapping(overlappingEnablePair); //阻止重叠
    }

    /**
     * Builds the parser for one XML file and installs the callback. Only prepared() does work, and
     * it runs after onPrepareDanmaku hands this parser to the view.
     */
    private void initDanmaku(String path) {
        if (mDanmakuView != null) {
            Log.i("lqq", path);

            mParser = createParser(path);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku baseDanmaku) {

                }

                @Override
                public void prepared() {
                    // Once prepared, drawing starts, a seek stored while unprepared is applied and
                    // cleared, and the current show/hide choice is reapplied.
                    if (mDanmakuView != null) {
                        mDanmakuView.start();
                        Log.i("lqlq", "prepared: ");
                        if (getDanmakuStartSeekPosition() != -1) {
                            resolveDanmakuSeek(getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
                        resolveDanmakuShow();
                    }
                }
            });
            // Turns on the danmaku view's drawing cache.
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }


    /**
     * 显示或者隐藏弹幕
     */
    private void resolveDanmakuShow() {
        // Posting through mHandler lets callers on any thread use this, since it touches views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDanmaKuShow) {
                    if (!mDanmakuView.isShown()) {
                        mDanmakuView.show();
                    }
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

    public void addDanmu(String path) {
        initDanmaku(path);
    }

    /**
     * 发送弹幕
     *
     * @param islive
     */
    public void addDanmaku(boolean islive,String danmu) {
        // The factory can return null, and nothing is added if the view is gone. The item is
        // stamped with the view's current time so it appears immediately. Text size scales with
        // density: at 3.0 it is 14 × 2.4 = 33.6.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }

        danmaku.text = danmu;
        danmaku.padding = 5;
        danmaku.priority = 8;  // 一定会显示, 一般用于本机发送的彈幕

        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime();
        danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.parseColor("#F9BF32");
        danmaku.textShadowColor = 0;
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * 弹幕快进的实现
     *
     * @param time
     */
    private void resolveDanmakuSeek(long time) {
        // Danmaku seeks are applied only while the video is playing; otherwise the call does
        // nothing.
        if (mVideoPlayPl != null && mDanmakuView != null && mVideoPlayPl.isPlaying()) {
            mDanmakuView.seekTo(Long.valueOf(time));
        }
    }

    private BaseDanmakuParser createParser(String uri) {
        BaseDanmakuParser parser;
        // A null path yields a parser with no comments. Otherwise a load error is only logged, and
        // the parser is still built from whatever data source the loader holds.
        if (uri == null) {
            parser = new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
            try {
                loader.load(uri);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new BiliDanmukuParser();
            IDataSource<?> dataSource = loader.getDataSource();
            parser.load(dataSource);

        }
        return parser;
    }

    private void onPrepareDanmaku() {
        // Prepare only once per view lifetime; the player's repeated info events and each seek
        // call this again.
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    public void releaseDanmaku() {
        // Frees the danmaku view's drawing resources; both the player and the view must still
        // exist.
        if (mVideoPlayPl != null && mDanmakuView != null) {
            Log.i("lxw", "release Danmaku!");
            mDanmakuView.release();
        }
    }
    /**
     * 分享视频
     */
    private void shareVideo() {
        // Download-and-share needs a logged-in user; otherwise the login screen opens and this
        // activity finishes. The download runs on a new thread because network I/O is not allowed
        // on the main thread.
        if (MainActivity.isLogin){
            if (mPlayingVideo == null) {
                ToastUtil.showToast(this, "视频加载中，请稍后");
                return;
            }
            final String videoLink = mPlayingVideo.getData().getVideo_link();
            mm_progressDlg = new ProgressDialog(this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadVideo(videoLink);
                }
            }).start();
        }else {
            Intent intent = new Intent(PLVerticalPlayActivity.this, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }
    private void loadVideo(String videoUrl) {
        // Runs on the worker thread from shareVideo. It ensures the cache and camera folders
        // exist, then shows the progress dialog through mHandler.
        String filePath = Common.CACHER_PATN;
        String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!new File(filePath).exists()) {
            new File(filePath).mkdirs();
        }
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        try {
            URL url = new URL(videoUrl);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            DataInputStream dataInputStream = new DataInputStream(url.openStream());
            // Files are named by the current time in milliseconds, so each download gets a new
            // name in the camera folder.
            String dstPath = path + System.currentTimeMillis() + ".mp4";
            File file = new File(dstPath);
            FileOutputStream fileOutputStream = null;
            byte[] buffer = new byte[1024];
            int length;
            int count = 0;
            int size;
            try {
                fileOutputStream = new FileOutputStream(file);
                // Content length is -1 when the server does not report it; the dialog max is set
                // to that value either way.
                size = url.openConnection().getContentLength();
                mm_progressDlg.setMax(size);
                while ((length = dataInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                    count += length;
                    mm_progressDlg.setProgress(count);
                }
            } finally {
                // Nested finally blocks close the output stream even if closing the input throws.
                try {
                    dataInputStream.close();
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            }
            // With no reported length any byte count is taken as complete. Otherwise the success
            // message, and so the share step, is sent only when the bytes read equal the length;
            // the scan and cache cleanup run in both cases.
            if (size < 0 || count == size) {
                Message msg = new Message();
                msg.what = DOWNLOAD_SUCCESS;
                msg.obj = dstPath;
                mHandler.sendMessage(msg);
            }
            // The media scanner broadcast makes the new file appear in the device gallery.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            sendBroadcast(intent);
            SDKFileUtils.deleteDir(new File(filePath));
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
     * Called from the download thread, so the dialog and toast are posted to the main thread.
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

    /**
     * 初始化底部菜单状态时候初始化计时任务
     */
    private void initBottomMenuState() {

        // Menu hidden: start the two-second hide timer and the clock. Menu shown: hide it and stop
        // both timers.
        if (mBottomMenu.getVisibility() == View.GONE) {//当前是隐藏状态，则启动计时器，2秒后隐藏，并更新状态

            initControllerTask();
        } else {//当前是显示状态，隐藏，并销毁计时器

            destroyControllerTask(true);
        }

    }

    /**
     * Swaps the playback controls for the comment bar.
     */
    private void dismissControllerMenu() {
        mBottomMenu.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化视频播放时间更新任务
     */
    private void initTimeTask() {
        // Fires at once and then every 1000 ms. Each tick posts a UI update that sets the labels
        // and the seek bar progress in ms, guarded against the player having been nulled in
        // onDestroy.
        timer_video_time = new Timer();
        task_video_timer = new TimerTask() {
            @Override
            public void run() {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlayPl != null) {
                            mMnTvTime.setText(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition()) + "");
                            mTotalTime.setText("/" + PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));
                            int currentPosition = (int) mVideoPlayPl.getCurrentPosition();
                            mMnSeekBar.setProgress(currentPosition);
                        }
                    }
                });
            }
        };
        timer_video_time.schedule(task_video_timer, 0, 1000);
    }

    /**
     * Cancels both the timer and its task and nulls them, so the next initTimeTask starts clean.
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
     * 当时间隐藏菜单时，初始化计时器
     */
    private void initControllerTask() {
        // Cancels any earlier controller timer and the clock before starting new ones. Because
        // destroyControllerTask also stops the clock, the time labels and seek bar refresh only
        // during the two-second window before the menu hides.
        if (timer_controller != null) {
            timer_controller.cancel();
        }
        destroyTimeTask();
        timer_controller = new Timer();
        task_controller = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, hence destroyControllerTask(false). During a drag
                // nothing happens and the timer is not rescheduled; onStopTrackingTouch does the
                // hiding instead.
                if (isShowSeekBar) {
                    destroyControllerTask(false);
                }
            }
        };
        //2秒后隐藏
        timer_controller.schedule(task_controller, 2000);
        initTimeTask();
    }

    /**
     * Pass true only when already on the main thread; false posts the view change through
     * mHandler. Both timers are cancelled either way.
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
        //同时销毁timer和task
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

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks the controller timer from hiding the menu while the thumb is held.
        isShowSeekBar = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVideoPlayPl != null) {
            isShowSeekBar = true;
            destroyControllerTask(false);
            // Seeks stop 5 s before the end: with max 60000, dropping the thumb at 58000 seeks to
            // 55000.
            int maxCanSeekTo = seekBar.getMax() - 5000;
            int time = Math.min(seekBar.getProgress(), maxCanSeekTo);
            mVideoPlayPl.seekTo(time);
            // the seek bar progress is already in milliseconds
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                // A prepared view seeks now; an unprepared one stores the target for its
                // prepared() callback, which the following onPrepareDanmaku call leads to.
                resolveDanmakuSeek(time);
            } else if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }
            onPrepareDanmaku();

        }

    }

    /**
     * Builds a fresh popup editor each time. It mirrors typed text back into mDanmuEt, shares
     * through shareVideo, and sends only for logged-in users; otherwise it opens login and
     * finishes.
     */
    private void createBottom() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popView = inflater.inflate(R.layout.send_danmu_layout, null);
        TextView popupShare = (TextView) popView.findViewById(R.id.popup_share);
        popupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();

            }
        });

        mPopupPraise = (TextView) popView.findViewById(R.id.popup_praise);
        // Shows the praise count as of opening; it is not updated while the popup is open.
        mPopupPraise.setText(String.valueOf(count));
        mPopupDanmu = (EditText) popView.findViewById(R.id.popup_danmu_et);
        // Restores a draft left in danmuTv from an earlier popup or a failed send.
        if (!TextUtils.isEmpty(danmuTv)) {
            mPopupDanmu.setText(danmuTv);
        }
        mPopupDanmu.requestFocus();
        mPopupDanmu.setFocusable(true);
        mPopupDanmu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps danmuTv and the inline box in step with the popup, trimmed, so a draft
                // survives closing the popup.
                danmuTv = mPopupDanmu.getText().toString().trim();
                mDanmuEt.setText(danmuTv);
            }
        });
        Button popupSend = (Button) popView.findViewById(R.id.popup_send_danmu);
        popupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.isLogin){
                    String danmu = mPopupDanmu.getText().toString().trim();
                    if (!TextUtils.isEmpty(danmu)) {
                        // Same seconds conversion and filter rule as the inline send, but on the
                        // trimmed text.
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String str = stringFilter(danmu);
                        if (!danmu.equals(str)) {
                            Toast.makeText(PLVerticalPlayActivity.this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                        }else {
                            String uid2 = sp.getString("userId","");
                            danmuTv = danmu;
                            sendDanmu(danmu, time,uid2);
                        }

                    } else {
                        Toast.makeText(PLVerticalPlayActivity.this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Intent intent = new Intent(PLVerticalPlayActivity.this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

            }
        });
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                mBottomLayout.setVisibility(View.VISIBLE);


            }
        });
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showIm();
        // A background drawable lets outside touches and the back key dismiss the popup on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.showAtLocation(mVideoLayout, Gravity.BOTTOM, 0, 0);
    }
    /**
     * toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is currently
     * hidden.
     */
    private void showIm() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //会弹出输入法  打开软键盘
        }

    }
}
