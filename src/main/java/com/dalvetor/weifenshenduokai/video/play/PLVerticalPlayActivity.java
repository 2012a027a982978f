/*
 * Plays videos fetched from the server full-screen, with a scrolling comment overlay (danmaku),
 * double-tap likes, comment sending and a download-then-share action. onResume requests the
 * current id's info; the reply reaches mHandler, and setVideo starts CommandAsync to write that
 * video's comments as an XML file under mSdDir/danmu. When CREATE_XML_DONE arrives for the first
 * time since resume, play() loads that file into the DanmakuView, hands the link to PLVideoView
 * and, in list mode, fetches the next id at once. Timer tasks and the download thread do their UI
 * work by posting to mHandler. The fields video, isFirst, count and currentPosition carry state
 * between these asynchronous steps.
 */
package com.dalvetor.weifenshenduokai.video.play;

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
import com.dalvetor.weifenshenduokai.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.Common;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.utils.CommonUtils;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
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

/**
 * Registers itself as the seek bar listener; only the start and end of a drag are acted on, and
 * plain progress changes are ignored.
 */
public class PLVerticalPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    /**
     * Message codes dispatched in mHandler; CREATE_XML_DONE and CREATE_XML_DOING below use 0 and
     * 1, so all codes share one space without clashing.
     */
    private static final int GET_SINGLE_VIDEO_SUCCESS = 0x2;
    public static final int LOAD_VIDEO_SUCCESS = 0x3;
    public static final int NO_VIDEO_DATA = 0x4;
    public static final int ADD_PRAISE = 0x5;
    public static final int SHOW_PROGRESS = 0x6;
    public static final int DOWNLOAD_SUCCESS = 0x7;
    public static final int CLICK_MANY_TIMES = 0x8;
    public static final int CLICK_SINGLE_TIME = 0x9;
    public static final int SEND_DANMU_SUCCESS = 0xa;
    public static final int QUILT_BAN = 0xb;
    public static final int CREATE_XML_DONE = 0;//弹幕xml文件生成完毕
    public static final int CREATE_XML_DOING = 1;//弹幕xml文件生成中
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.bottom_menu)
    RelativeLayout mBottomMenu;
    @BindView(R.id.video_layout)
    RelativeLayout mVideoLayout;
    @BindView(R.id.video_load)
    ImageView mVideoLoad;
    @BindView(R.id.mn_tv_time)
    TextView mMnTvTime;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.periscope)
    PeriscopeLayout mPeriscope;
    /**
     * Most recently fetched bean; in list mode this is already the prefetched next video while the
     * current one plays, so shareVideo reads mPlayingVideo instead.
     */
    private SingleVideoBean video;
    private SingleVideoBean mPlayingVideo;
    @BindView(R.id.mn_seekBar)
    SeekBar mMnSeekBar;
    @BindView(R.id.mn_iv_play_pause)
    ImageView mMnIvPlayPause;
    /**
     * timer_video_time refreshes the time labels and seek bar each second; timer_controller fires
     * once, 2 s after the controller is shown, to hide it.
     */
    private Timer timer_video_time, timer_controller;
    private TimerTask task_video_timer, task_controller;
    private String videoId;
    /**
     * Loaded from the server in play() and then raised locally by one on each double tap, without
     * waiting for the like request.
     */
    private int count; //点赞数
    private ProgressDialog mm_progressDlg;
    private Intent mIntent;
    /**
     * Last value reported by CREATE_XML_DOING, passed into the next CommandAsync that createXml
     * builds.
     */
    private int num = 0;
    @BindView(R.id.video_play_pl)
    PLVideoView mVideoPlayPl;
    private String mUid;
    private String wxNum;
    /**
     * Index into mVideoIds; play() moves it forward and wraps it to 0 after the last id.
     */
    private int currentPosition = 0;

    private List<String> mVideoIds;
    private String danmuTv;
    private PopupWindow mPopupWindow;
    private TextView mPopupPraise;
    private EditText mPopupDanmu;
    /**
     * Defaults to true when the intent lacks the extra; only false switches on list mode and
     * mVideoIds.
     */
    private boolean isSingle;
    private String mSdDir;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    private SharedPreferences sp;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;



    private CommandAsync mTask;
    /**
     * Created during field initialisation on the main thread, so every case below runs on the main
     * thread, including messages sent from worker threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CREATE_XML_DOING:
                    // obj is expected to hold a boxed Integer progress value; it is unboxed by the
                    // cast.
                    num = (int) msg.obj;
                    break;
                case CREATE_XML_DONE:
                    //弹幕生成完成
                    Log.i("lqq", "弹幕xml文件全部生成");
                    // Only the first completed XML since onCreate or onPause starts playback.
                    // Example in list mode with ids [A, B] starting at 0: XML for A finishes,
                    // play() shows A, moves to 1 and fetches B; XML for B then finishes with
                    // isFirst false, so nothing happens until A ends and onCompletion calls
                    // play(), which now finds video = B.
                    if(isFirst && mVideoPlayPl != null){
                        play();
                        isFirst = false;
                    }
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
                case DOWNLOAD_SUCCESS:
                    // Resets and closes the download dialog, then passes the saved file to
                    // NewShareAction for one fixed share component; false from the share call is
                    // reported as the app not being installed.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "视频已保存到本地");
                    String videoPath = (String) msg.obj;
                    NewShareAction share = new NewShareAction(getApplicationContext(), PLVerticalPlayActivity.this);
                    //指定分享的类型
                    boolean success = share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(videoPath)));
                    if (!success) {
                        ToastUtil.showToast(PLVerticalPlayActivity.this, "未安装微信");
                    }
                    break;
                case CLICK_MANY_TIMES:
                    // Double tap: shows a heart, fires the like request and bumps the shown count
                    // at once rather than after the server answers.
                    mPeriscope.addHeart();
                    mHandler.sendEmptyMessage(ADD_PRAISE);
                    count++;
                    mVideoPlayPraise.setText(String.valueOf(count));
                    break;
                case SEND_DANMU_SUCCESS:
                    // Shows the just-sent text as a live item at the current danmaku time, then
                    // clears both the inline field and danmuTv so the next popup opens empty.
                    addDanmaku(true, danmuTv);
                    ToastUtil.showToast(PLVerticalPlayActivity.this, "弹幕发送成功");
                    mDanmuEt.setText("");
                    danmuTv = "";
                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case QUILT_BAN:
                    // Reached when the send endpoint answers with status 202; the input is
                    // discarded just as after a successful send.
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
     * Set back to true in onPause so the next completed XML after returning restarts playback;
     * also tells play() to take the like count from the server.
     */
    private boolean isFirst = true;
    /**
     * 为ui赋值
     *
     * @param videoBean
     */
    private void setVideo(SingleVideoBean videoBean) {
        //若服务器无弹幕 text为-1 time为-1  显示为空则创建新弹幕
        if(videoBean.getData().getContent() == null || videoBean.getData().getContent().size() == 0){
            // Placeholder item with text "-1" and time -1, so the list handed to createXml is
            // never empty.
            List<SingleVideoBean.DataBean.ContentBean> beanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        // Setting video after starting the task is enough, because the task reports through
        // mHandler, whose next message cannot run before this method returns on the main thread.
        createXml(videoBean.getData());
        //开启线程 生成当前视频对应的弹幕xml文件
        video = videoBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);//无标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_pl_vertical_play);
        // Must follow setContentView so the annotated view fields can be found and the @OnClick
        // ids wired.
        ButterKnife.bind(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Base directory for the per-video danmaku XML files that play() reads and onDestroy
        // deletes.
        mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Builds only the shared DanmakuContext; the parser for each video is made later in
        // initDanmaku(path).
        initDanmaku();

        Toast toast = Toast.makeText(PLVerticalPlayActivity.this, "双击点赞哦", Toast.LENGTH_LONG);
        //可以控制toast显示的位置
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        mIntent = getIntent();
        mMnSeekBar.setOnSeekBarChangeListener(this);
        // In list mode the ids and the start index come from the intent; videoId is expected to be
        // the id at that index.
        isSingle = mIntent.getBooleanExtra("isSingle", true);
        if (!isSingle) {
            mVideoIds = mIntent.getStringArrayListExtra("videoIds");
            currentPosition = mIntent.getIntExtra("position", 0);
        }
        videoId = mIntent.getStringExtra("videoId");

        if(Util.isOnMainThread()){
            Glide.with(this)
                    .load(R.drawable.loading_gif)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mVideoLoad);
        }
        // The loading animation stays until onPrepared hides it, or until the info request fails.
        mVideoLoad.setVisibility(View.VISIBLE);

        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the inline field swaps it for the popup input bar; the popup's dismiss
                // listener shows mBottomLayout again.
                if (hasFocus) {
                    createBottom();
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //获取视频信息
           getVideoInfo(videoId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Together with onResume, makes the next CREATE_XML_DONE start playback from scratch; the
        // danmaku view is released because play() prepares it anew.
        isFirst= true;
        releaseDanmaku();
        mVideoPlayPl.pause();
    }

    @Override
    protected void onDestroy() {
        // Hides the controller and cancels both timers before the player is nulled; the timer's
        // posted runnables check for a null player.
        destroyControllerTask(true);
        if (mVideoPlayPl != null) {
            mVideoPlayPl.pause();
            mVideoPlayPl.stopPlayback();
            mVideoPlayPl = null;
        }
        // Removes every generated XML file so each visit rebuilds them from the server.
        CommonUtils.deleteAllFiles(new File(mSdDir + "/danmu/"));
        super.onDestroy();
    }

    @OnClick({R.id.periscope, R.id.mn_back, R.id.danmu_layout, R.id.video_play_share, R.id.send_danmu, R.id.head_pic,
            R.id.wx_view, R.id.mn_iv_play_pause})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.periscope:
                // Double-tap detection. Taps at 1000 and 1200 ms: the second sees a gap of 200 <
                // 300, cancels the pending single-tap message and sends CLICK_MANY_TIMES.
                // Resetting both times to 0 makes a third tap at 1350 a fresh first tap, because
                // 1350 - 0 >= 300.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    mHandler.removeMessages(CLICK_SINGLE_TIME);
                    mHandler.sendEmptyMessage(CLICK_MANY_TIMES);
                } else {
                    mHandler.sendEmptyMessageDelayed(CLICK_SINGLE_TIME, 310);
                }
                break;
            case R.id.mn_back:
                finish();
                break;
            case R.id.danmu_layout:
                // Flips the wanted state; resolveDanmakuShow applies it to the view and the
                // closed-comments icon.
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
                break;
            case R.id.video_play_share:
                shareVideo();
                break;
            case R.id.send_danmu:
                String danmu = mDanmuEt.getText().toString();
                if (!TextUtils.isEmpty(danmu)) {
                    // Position in whole seconds, truncated: 12345 ms is sent as 12.
                    int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                    String str = stringFilter(danmu);
                    // Text is refused when filtering changes it, that is when it holds anything
                    // besides ASCII letters, digits or CJK ideographs; "hi!" and "a b" both become
                    // different strings and are rejected.
                    if (!danmu.equals(str)) {
                        Toast.makeText(PLVerticalPlayActivity.this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Kept so SEND_DANMU_SUCCESS can show the same text once the server confirms.
                    danmuTv = danmu;
                    // An empty string is sent as uid when no user id is stored.
                    String uid = sp.getString("userId", "");
                    sendDanmu(danmu, time, uid);
                } else {
                    Toast.makeText(PLVerticalPlayActivity.this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            //头像
            case R.id.head_pic:
                // Opens the profile page of the author stored in mUid by play(); before the first
                // play() that is still null.
                Intent intent = new Intent(PLVerticalPlayActivity.this, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", mUid);
                startActivity(intent);
                break;
            //微信点击事件
            case R.id.wx_view:
                ClipBoradUtil.setInfo(PLVerticalPlayActivity.this, wxNum);
                Log.i("wxNum", "" + wxNum);
                ToastUtil.showToast(PLVerticalPlayActivity.this, "微信号已复制");
                break;
            //暂停播放
            case R.id.mn_iv_play_pause:
                // Toggles playback and shows the icon for the action a next tap would take.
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

    /**
     * 点赞接口
     */
    private void addPraise() {
        // Fire-and-forget like request for videoId, which play() has set to the video on screen;
        // the reply is only logged and a failure is ignored, so the count already shown is never
        // rolled back.
        String url = "https://api.demo-host.example/api/train/video/add/praise/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("lxw", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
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

    /**
     * @param video 根据video 生成其对应的xml弹幕文件
     */
    private void createXml(final SingleVideoBean.DataBean video) {
        // A new task is made on each call; the comment list is the task's input, and it reports
        // progress and completion through mHandler.
        mTask = new CommandAsync(mHandler,true,num,video.getVideo_id());
        mTask.execute(video.getContent());
    }


    private void play() {
        // videoId and mPlayingVideo now name this video, so likes, sent comments and sharing
        // target what is on screen, not the prefetched next one.
        videoId = video.getData().getVideo_id();
        mPlayingVideo = video;
        // On the first play, or in list mode, the server count is shown; when a single video
        // loops, the local count is kept. Example: server 10, two double taps show 12, and on
        // replay 12 stays.
        if(isFirst){
            count = video.getData().getPraise();
        }else if(!isSingle) {
            count = video.getData().getPraise();
        }
        mUid = video.getPerson().getUid();
        mVideoPlayPraise.setText(String.valueOf(count));
        wxNum = video.getPerson().getWx_id();
        if(Util.isOnMainThread()){
            Glide.with(this)
                    .load(video.getPerson().getHead_portrait())
                    .into(mHeadPic);
        }
        // Expects this video's XML under mSdDir/danmu named by id; it must come before initPlayer
        // so mParser exists when onInfo prepares the view.
        addDanmu(mSdDir + "/danmu/" + videoId + ".xml");
        // Listeners are attached right after the path; onPrepared then starts playback.
        mVideoPlayPl.setVideoPath(video.getData().getVideo_link());
        initPlayer();

        // Prefetches the next id, wrapping around: with 3 ids and currentPosition 2 it goes to 0,
        // so the list loops without end.
        if (!isSingle) {
            if (currentPosition < mVideoIds.size() - 1) {
                currentPosition++;
            } else {
                currentPosition = 0;
            }
            getVideoInfo(mVideoIds.get(currentPosition));
        }
    }

    private void initPlayer() {
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
                // Runs for every info event, each time resetting the seek max to the duration in
                // ms and scheduling another controller toggle 1 s later.
                Log.i("时长",""+mVideoPlayPl.getDuration());
                mMnSeekBar.setMax((int)mVideoPlayPl.getDuration());
                mMnIvPlayPause.setImageResource(R.drawable.mn_player_pause);
                mMnTvTime.setText(String.valueOf(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition()))); //当前时长
                mTotalTime.setText("/"+PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));  //当前视频时间
                //初始化 controller 布局 1s
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initBottomMenuState();
                    }
                }, 1000);
                // Prepares the overlay only once the player reports info; the call does nothing if
                // the view is already prepared.
                onPrepareDanmaku();
                return false;
            }
        });

        //视频播放完成之后的回掉
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                // Releases the overlay before play() builds a parser for the next (or same) video
                // and prepares again.
                releaseDanmaku();
                play();//重复播放
            }
        });

        //视频缓冲的监听, 此方法在缓冲发生改变时被调用，这里直接将其设置 seekbar第二进度
        mVideoPlayPl.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
                if (i >= 0 && i <= 100) {
                    //将百分比转换成占整个视频的比
                    int secondaryProgress = (int) (mVideoPlayPl.getDuration() * i / 100);
                    mMnSeekBar.setSecondaryProgress(secondaryProgress);
                }
            }
        });
        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                // Playback starts only after preparation, and only then is the loading image
                // hidden.
                mVideoPlayPl.start();
                mVideoLoad.setVisibility(View.GONE);
            }
        });
    }

    //正则表达式
    private String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字和汉字，清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        // The class covers ASCII letters, digits and the CJK range U+4E00 to U+9FA5; every other
        // character is removed, and the result is trimmed.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 通过视频id获取当前视频信息
     *
     * @param targetVideoId
     */
    private void getVideoInfo(String targetVideoId) {
        String url = "https://api.demo-host.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", targetVideoId);
        // The reply is parsed with Gson and only status 200 goes on to setVideo via mHandler;
        // other statuses are dropped without notice, so the loading image stays.
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("lqq", data);
                Gson gson = new Gson();
                SingleVideoBean videoBean = gson.fromJson(data, SingleVideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network failure hides the loader and tells the user; no retry follows.
                mVideoLoad.setVisibility(View.GONE);
                ToastUtil.showToast(PLVerticalPlayActivity.this, "视频加载失败");
            }
        });
    }

    /**
     * 发送弹幕
     */
    private void sendDanmu(String danmu, int time, String uid) {
        String url = "https://api.demo-host.example/api/train/video/send/message/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        // time is in whole seconds, as computed by the callers; status 200 means sent, 202 means
        // the user is banned, and any other status is ignored.
        requestParams.put("time", time);
        requestParams.put("text", danmu);
        requestParams.put("uid", uid);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("lxw", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        mHandler.sendEmptyMessage(SEND_DANMU_SUCCESS);
                    } else if (object.getInt("status") == 202) {
                        //被禁言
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
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //开始拖动时禁止自动隐藏
        isShowSeekBar = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //拖动 seekBar时 seekTo video
        if (mVideoPlayPl != null) {
            isShowSeekBar = true;
            destroyControllerTask(false);
            // Keeps seeks 5 s away from the end: max 60000 gives a limit of 55000, so a drag to
            // 58000 seeks to 55000.
            int maxCanSeekTo = seekBar.getMax() - 5000;   //最多只能拖动到结束前5s
            int time = Math.min(seekBar.getProgress(), maxCanSeekTo);
            mVideoPlayPl.seekTo(time);
            // A prepared overlay is moved now; otherwise the position is stored and applied in the
            // prepared callback.
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                resolveDanmakuSeek(time);
            } else if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }
            onPrepareDanmaku();
        }
    }

    /**
     * 弹幕
     */
    public void initDanmaku() {
        // Scrolling comments use at most 5 lines, and overlapping is prevented for scrolling and
        // top-fixed ones.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        // Stroked text width 3, no merging of duplicates, scroll speed and text scale 1.2; this
        // context is reused for every video the screen plays.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize
                (1.2f).setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
    }

    /**
     * Builds the parser for one video's file and registers the callback; the view is prepared
     * later, in onPrepareDanmaku.
     */
    private void initDanmaku(String path) {
        if (mDanmakuView != null) {
            Log.i("lqq",path);
            mParser = createParser(path);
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
                        // When preparation finishes, drawing starts, any seek stored during a drag
                        // is applied and cleared back to -1, and the shown or hidden state is
                        // reapplied.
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
            // Turns on the view's drawing cache for comments.
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * The state the user wants, toggled by danmu_layout; it persists across videos because each
     * prepared callback reapplies it.
     */
    private boolean mDanmaKuShow = true;

    private void resolveDanmakuShow() {
        // Posting through mHandler makes the view changes run on the main thread whichever thread
        // calls this.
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

    /**
     * 添加弹幕源
     *
     * @param path
     */
    public void addDanmu(String path) {
        initDanmaku(path);
    }


    /**
     * 添加一条弹幕
     *
     * @param islive 是否是直播，false，从xml解析来的，true：自己发的，要在弹幕界面显示
     * @param str
     */
    public void addDanmaku(boolean islive, String str) {
        // Comments added here always scroll right to left; nothing is added if the factory returns
        // null or the view is gone.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = str;
        danmaku.padding = 5;
        // Priority 8 makes the item shown regardless of density limits, as used for the user's own
        // comment.
        danmaku.priority = 8;  // 一定会显示, 一般用于本机推送的弹幕
        danmaku.isLive = islive;
        // Stamped with the overlay's current time, so it appears immediately rather than at a
        // stored time.
        danmaku.time = mDanmakuView.getCurrentTime();
        // Size scales with screen density: density 3.0 gives 14 * 2.4 = 33.6. This reads mParser,
        // so play() must have run first.
        danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.parseColor("#F9BF32");
        danmaku.textShadowColor = Color.TRANSPARENT;
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 调整弹幕位置为视频截取的位置
     */
    private void resolveDanmakuSeek(long time) {
        // Only seeks while the video is playing; a paused player leaves the overlay where it is.
        if (mVideoPlayPl != null && mDanmakuView != null && mVideoPlayPl.isPlaying()) {
            mDanmakuView.seekTo(time);
        }
    }

    /**
     * 解析弹幕数据
     *
     * @param uri 本地弹幕的路径
     * @return
     */
    private BaseDanmakuParser createParser(String uri) {

        if (uri == null) {
            // A null path yields a parser with an empty set of comments.
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        try {
            // A load error is only printed; the parser is then built from whatever data source the
            // loader holds.
            loader.load(uri);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 准备弹幕
     */
    private void onPrepareDanmaku() {
        // Skips when the view is already prepared, so repeated info events and seeks do not
        // prepare it twice.
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    /**
     * 退出或切换视频时释放弹幕
     */
    public void releaseDanmaku() {
        // Needs a live player as well, so after onDestroy has nulled mVideoPlayPl this does
        // nothing.
        if (mVideoPlayPl != null && mDanmakuView != null) {
            Log.i("lxw", "release Danmaku!");
            mDanmakuView.release();
        }
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        // -1 means no seek is waiting; set during a drag before the overlay is prepared and read
        // in its prepared callback.
        mDanmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }

    /**
     * 分享此视频
     */
    private void shareVideo() {
        // Guests are sent to the login screen, and this player is closed.
        if (MainActivity.isLogin) {
            if (mPlayingVideo == null) {
                ToastUtil.showToast(PLVerticalPlayActivity.this, "视频加载中，请稍后");
                return;
            }
            final String videoLink = mPlayingVideo.getData().getVideo_link();
            // The dialog is built on the main thread; the download itself runs on a new thread
            // because it blocks on network and file I/O.
            mm_progressDlg = new ProgressDialog(PLVerticalPlayActivity.this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadVideo(videoLink);
                }
            }).start();
        } else {
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("login_register", "login");
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 下载视频
     *
     * @param videoUrl
     */
    private void loadVideo(String videoUrl) {
        // Runs on a worker thread; UI changes go through mHandler, except the dialog's max and
        // progress, which are set here directly.
        String cacherPath = Common.CACHER_PATN;
        String patn = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!new File(cacherPath).exists()) {
            new File(cacherPath).mkdirs();
        }
        if (!new File(patn).exists()) {
            new File(patn).mkdirs();
        }
        // The dialog is shown on the main thread while the download continues here.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        try {
            URL url = new URL(videoUrl);
            // This length is only logged; the dialog's max comes from a second connection opened
            // below.
            int length = url.openConnection().getContentLength(); //得到要下载文件的长度
            Log.e("lengths", length + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            DataInputStream dis = new DataInputStream(url.openStream());
            //在指定位置新建文件
            String dstPath = patn + System.currentTimeMillis() + ".mp4";
            File videoFile = new File(dstPath);
            FileOutputStream fos = null;
            byte[] buffer = new byte[1024];
            int count = 0;
            int fileLengths;
            try {
                fos = new FileOutputStream(videoFile);
                fileLengths = url.openConnection().getContentLength();
                mm_progressDlg.setMax(fileLengths);
                int numRead;
                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
                // bytes also moves the dialog forward.
                while ((numRead = dis.read(buffer)) > 0) {//循环写入数据
                    fos.write(buffer, 0, numRead);
                    count += numRead;
                    mm_progressDlg.setProgress(count);
                }
            } finally {
                // Nested finally blocks close the output file even when closing the input throws.
                try {
                    dis.close();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
            // Success is reported when the server gave no length (-1) or the byte count matches:
            // 2048 announced and 2048 read sends DOWNLOAD_SUCCESS; any other total sends nothing.
            if (fileLengths < 0 || count == fileLengths) {
                Message msg = new Message();
                msg.what = DOWNLOAD_SUCCESS;
                msg.obj = dstPath;
                mHandler.sendMessage(msg);
            }
            // Asks the media scanner to index the new file so it shows up in the gallery.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(videoFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
            // The cache directory is cleared after every download that reaches this point.
            SDKFileUtils.deleteDir(new File(cacherPath));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Each failure type leads to the same report on the main thread.
            notifyDownloadFailed();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            notifyDownloadFailed();
        } catch (IOException e) {
            e.printStackTrace();
            notifyDownloadFailed();
        }
    }

    private void notifyDownloadFailed() {
        // Posted because the caller is the download thread and the dialog and toast need the main
        // thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mm_progressDlg.cancel();
                ToastUtil.showToast(PLVerticalPlayActivity.this, "视频下载失败");
            }
        });
    }

    /************************** 当前视频的seek进度(暂停 开始)布局处理  ****************************/
    private boolean isShowSeekBar = true;

    private void initBottomMenuState() {
        // If the menu is hidden, the 2 s hide timer and the clock updater start; otherwise the
        // menu is hidden and both timers stop.
        if (mBottomMenu.getVisibility() == View.GONE) {
            //显示后 开启 定时器 2s后隐藏controller 布局
            initControllerTask();
        } else
            //已经显示则 删除掉定时器 隐藏controller
            destroyControllerTask(true);
    }

    /**
     * 隐藏播放控制器
     */
    private void dismissControllerMenu() {
        // The controller menu and the bottom input layout swap places.
        mBottomMenu.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 更新seekBar Data  videoTime data
     */
    private void initTimeTask() {
        // Ticks at once and then every 1000 ms on the timer thread, posting label and seek bar
        // updates to the main thread; both are in ms.
        timer_video_time = new Timer();
        task_video_timer = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlayPl != null) {
                            mMnTvTime.setText(String.valueOf(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition()))); //当前时长
                            mTotalTime.setText("/"+PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));  //当前视频时间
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
     * 释放控制器布局定时器
     */
    private void destroyTimeTask() {
        // Nulling lets repeated calls skip, and lets initTimeTask start a fresh timer next time,
        // since a cancelled Timer cannot be rescheduled.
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
     * 创建定时器
     */
    private void initControllerTask() {
        // Cancels any earlier hide timer and clock updater so only one of each runs.
        if (timer_controller != null) {
            timer_controller.cancel();
        }
        destroyTimeTask();
        timer_controller = new Timer();
        task_controller = new TimerTask() {
            @Override
            public void run() {
                //当拖动seekBar时显示controller
                if (isShowSeekBar) {
                    destroyControllerTask(false);
                }
            }
        };
        //定时2s后隐藏controller布局
        timer_controller.schedule(task_controller, 2000);
        initTimeTask();
    }

    /**
     * 在子线程中destroy  mainThread destroy controllerTask
     */
    private void destroyControllerTask(boolean isMainThread) {
        // Called with false from the timer thread and the drag handler, which then post the view
        // change; true is for callers already on the main thread.
        if (isMainThread) {
            dismissControllerMenu();
        } else {
            //更新子线程中的view
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissControllerMenu();
                }
            });
        }
        // Cancelling from inside its own timer task is allowed for java.util.Timer, so the hide
        // task can stop its own timer.
        if (timer_controller != null) {//没有被点击前 timer若为空  不用cancel
            timer_controller.cancel();
            timer_controller = null;
        }
        if (task_controller != null) {
            task_controller.cancel();
            task_controller = null;
        }
        //释放TimeTask
        destroyTimeTask();
    }

    /**
     * Times in ms of the two latest taps on the periscope view; both are reset to 0 after a double
     * tap.
     */
    long mLastTime = 0; //记录上次判断触发时间
    long mCurTime = 0;  //当前时间

    /**
     * -1 means no stored seek; any other value is a ms position waiting for the overlay to be
     * prepared.
     */
    private long mDanmakuStartSeekPosition = -1;

    private void createBottom() {
        // A new popup is inflated each time the inline field gains focus.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupWindow = inflater.inflate(R.layout.send_danmu_layout, null);
        TextView popupShare = (TextView) popupWindow.findViewById(R.id.popup_share);
        popupShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        mPopupPraise = (TextView) popupWindow.findViewById(R.id.popup_praise);
        // Starts from the current like count and from any text typed but not yet sent.
        mPopupPraise.setText(String.valueOf(count));
        mPopupDanmu = (EditText) popupWindow.findViewById(R.id.popup_danmu_et);
        if(!TextUtils.isEmpty(danmuTv)){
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
                // Mirrors the trimmed popup text into danmuTv and the inline field, so both hold
                // the same draft.
                danmuTv = mPopupDanmu.getText().toString().trim();
                mDanmuEt.setText(danmuTv);
            }
        });
        Button popupSend = (Button) popupWindow.findViewById(R.id.popup_send_danmu);
        popupSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the inline button, this path checks login first and trims the text before
                // filtering.
                if (MainActivity.isLogin) {
                    String danmu = mPopupDanmu.getText().toString().trim();
                    if (!TextUtils.isEmpty(danmu)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String str = stringFilter(danmu);
                        if (!danmu.equals(str)) {
                            Toast.makeText(PLVerticalPlayActivity.this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String uid = sp.getString("userId", "");
                        danmuTv = danmu;
                        sendDanmu(danmu, time, uid);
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
        // Full width at the bottom of the video layout; focusable so the EditText inside can take
        // input.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置可以获得焦点
        mPopupWindow.setFocusable(true);
        // 设置弹窗内可点击
        mPopupWindow.setTouchable(true);
        // 设置弹窗外可点击
        mPopupWindow.setOutsideTouchable(true);
        // Restores the inline bar that the focus listener hid.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showIm();
        // 设置背景和外部可点击必须配合使用
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.showAtLocation(mVideoLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹出软键盘
     */
    private void showIm() {
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
