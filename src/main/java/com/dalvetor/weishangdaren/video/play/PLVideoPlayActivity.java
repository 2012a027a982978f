/*
 * Plays one training video with a scrolling comment (danmaku) overlay, and lists further videos
 * below it with paging and pull-to-refresh. It also handles likes, comment sending and downloading
 * the video for sharing. onResume requests the video's details, and the reply reaches mHandler,
 * which hands the comment entries to a CommandAsync task. play() runs only when CREATE_XML_DONE
 * arrives: it reads <external storage>/danmu/<videoId>.xml into a parser, sets the stream path and
 * registers player listeners, and the player's info callback then prepares the danmaku view.
 * Network callbacks, the download thread and Timer threads reach the UI by posting Message codes
 * or Runnables to mHandler. Two timers drive the bottom control bar: one hides it two seconds
 * after it starts, the other refreshes time and seek bar every second while it runs.
 */
package com.dalvetor.weishangdaren.video.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangdaren.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.view.MyScrollView;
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
 * The activity is its own seek bar listener, so a drag on mMnSeekBar can hold off the auto-hide
 * and, on release, seek both the player and the danmaku view.
 */
public class PLVideoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**进度条未在拖动时为true，此时底部菜单可自动隐藏*/
    private boolean isShowSeekBar = true;

    /*复制微信号*/
    @BindView(R.id.wx_view)
    View mWxView;
    /**直播间视频播放器布局*/
    @BindView(R.id.play_layout)
    RelativeLayout mPlayLayout;
    /**视频标题*/
    @BindView(R.id.video_name)
    MarqueeTextView mVideoName;
    /**作者头像*/
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    /**点赞数*/
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    /**
     * Second praise counter; every place that changes the count writes both views with the same
     * value.
     */
    @BindView(R.id.video_play_praise_p)
    TextView mVideoPlayPraiseP;
    /**视频类型*/
    @BindView(R.id.video_classify)
    TextView mVideoClassify;
    /**其他的视频*/
    @BindView(R.id.video_play_sv)
    MyScrollView mVideoPlaySv;
    /**
     * Filled by mTrainVideoAdapter from LOAD_VIDEO_SUCCESS messages; tapping an item switches the
     * player to that video.
     */
    @BindView(R.id.video_play_sc)
    MyGridViewForScrollview mVideoPlaySc;
    //刷新
    @BindView(R.id.video_refresh)
    SwipeRefreshLayout mVideoRefresh;
    /*视频播放器*/
    @BindView(R.id.video_play_pl)
    PLVideoView mVideoPlayPl;
    /**
     * Shows the play or pause resource to match the player, switched by the click handler and set
     * to pause whenever onInfo fires.
     */
    @BindView(R.id.mn_iv_play_pause)
    ImageView mMnIvPlayPause;
    /**
     * Current position text, refreshed every second by initTimeTask while the control menu's
     * timers run.
     */
    @BindView(R.id.mn_tv_time)
    TextView mMnTvTime;
    /**
     * Max is set to the duration in milliseconds in onInfo, so progress, secondary (buffer)
     * progress and seekTo all use milliseconds.
     */
    @BindView(R.id.mn_seekBar)
    SeekBar mMnSeekBar;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    /**
     * Its background switches between the open and close fullscreen drawables in setLandscape and
     * setProtrait.
     */
    @BindView(R.id.mn_iv_fullScreen)
    ImageView mMnIvFullScreen;
    /**底部控制菜单*/
    @BindView(R.id.bottom_menu)
    RelativeLayout mBottomMenu;
    /**
     * In fullscreen this is shown when the control menu is dismissed and hidden again when a tap
     * brings the menu back; setProtrait always hides it.
     */
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    /**标题*/
    @BindView(R.id.rlTitle)
    RelativeLayout mRlTitle;
    /*弹幕*/
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    /**
     * Input of the fullscreen comment panel; it is emptied and focused when mDanmuEt gains focus
     * in fullscreen, and sent by iv_send.
     */
    @BindView(R.id.et_danmaku)
    EditText mEtDanmaku;
    /**
     * Fullscreen comment panel; closed by a single tap on the video, iv_cancel, Back in
     * fullscreen, or after a send succeeds or is refused as muted.
     */
    @BindView(R.id.ll_edit_danmaku)
    LinearLayout mLlEditDanmaku;
    /*弹幕开关*/
    @BindView(R.id.toogle_danmaku)
    ImageView mToogleDanmaku;
    /**
     * Clicking it flips mDanmaKuShow and applies the result through resolveDanmakuShow.
     */
    @BindView(R.id.danmu_layout)
    RelativeLayout mDanmuLayout;
    /*弹幕内容*/
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    /**
     * Input sent by send_danmu_p; cleared together with mDanmuEt after a send is answered with
     * success or mute.
     */
    @BindView(R.id.danmu_et_p)
    EditText mDanmuEtP;
    /*关闭弹幕*/
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    /**视频点赞*/
    /*如果你想在屏幕上的任意位置出现爱心的话，可以为这个类设置一个点击事件，然后调用方法
    即mPeriscope.addHeart();就ok了*/
    @BindView(R.id.periscope)
    PeriscopeLayout mPeriscope;
    /*视频加载布局*/
    @BindView(R.id.video_load)
    ImageView mVideoLoad;

    /**
     * First page (empty time) replaces its data through setVideoBeen, later pages are appended
     * through addVideoBeen.
     */
    private TrainVideoAdapter mTrainVideoAdapter;
    /**
     * Paging cursor for getVideoList: empty asks for the first page, and after each non-empty page
     * it holds the check_time of the last item so the next request continues from there.
     * Pull-to-refresh resets it to empty.
     */
    private String time = "";
    /**
     * Counts ACTION_MOVE events during the current touch on the scroll view; a positive count at
     * ACTION_UP marks a drag, which is when the bottom-reached check runs, and the count is reset
     * to 0.
     */
    private int index = 0;
    /**
     * Last value delivered by a CREATE_XML_DOING message; it is passed into the next CommandAsync
     * task created in createXml.
     */
    private int num = 0;
    /**
     * Text of the comment being sent, kept until the server replies so SEND_DANMU_SUCCESS can show
     * it locally; emptied on success or mute.
     */
    private String danmuTv;
    private CommandAsync mTask;
    /**
     * Set in setVideo from the author data and copied to the clipboard by the wx_view click; null
     * until the first video details arrive.
     */
    private String wxNum;
    /**
     * Author uid from setVideo, passed as Myself_uid when the avatar opens HomePageActivity.
     */
    private String mUid;
    /**
     * Details of the current video; null until the first GET_SINGLE_VIDEO_SUCCESS, which
     * shareVideo checks before downloading. play() takes the stream link from it.
     */
    private SingleVideoBean.DataBean video;

    /**点赞数*/
    private int count;
    /**双击点赞代码*/
    long mLastTime = 0;
    long mCurTime = 0;

    /**
     * Created anew by each shareVideo call before the download thread starts; shown through
     * SHOW_PROGRESS and closed on success or failure.
     */
    private ProgressDialog mm_progressDlg;
    /**
     * Timer for task_controller, the one-shot 2-second hide of the control menu.
     */
    private Timer timer_controller;
    private TimerTask task_controller;
    /**
     * Timer for task_video_timer, the once-a-second refresh of time labels and seek bar.
     */
    private Timer timer_video_time;
    private TimerTask task_video_timer;
    /**
     * Default preferences; isPay equal to 1 unlocks VIP items in the grid, and userId is sent as
     * uid with each comment (empty when absent).
     */
    private SharedPreferences sp;


    /**弹幕相关*/
    private DanmakuContext mDanmakuContext;
    /**
     * Whether comments are shown; flipped by the danmu_layout click and reapplied by
     * resolveDanmakuShow, also when a newly prepared view starts.
     */
    private boolean mDanmaKuShow = true;
    /**
     * Root of external storage; comment XML files live under mSdDir/danmu/ and that whole folder
     * is emptied in onDestroy.
     */
    private String mSdDir;
    /**
     * Parser built by initDanmaku(path) from the XML file; prepare() consumes it, and addDanmaku
     * reads the display density from it, so play() must have set it first.
     */
    private BaseDanmakuParser mParser;
    /**
     * Pending danmaku seek in ms, -1 meaning none; stored when the user seeks before the view is
     * prepared and applied once in the prepared() callback.
     */
    private long mDanmakuStartSeekPosition = -1;
    /**是否全屏*/
    private boolean isFullscreen = false;
    private boolean isDone = false;
    /**
     * True only until the first onResume, which takes videoId from the intent; later resumes
     * reload whatever videoId currently holds, including one chosen from the grid.
     */
    private boolean isFirst = true;
    /**
     * Values of Message.what handled by mHandler's switch; each must stay distinct.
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
     * Intent captured in onCreate and read in the first onResume for the videoId extra.
     */
    private Intent mIntent;
    /**
     * Id of the video on screen; sent with the praise and comment requests and used to build the
     * danmu XML path in play().
     */
    private String videoId;
    /**主线程消息处理*/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message first ends the pull-to-refresh spinner, so either reply from
            // getVideoList (LOAD_VIDEO_SUCCESS or NO_VIDEO_DATA) stops it.
            if (mVideoRefresh.isRefreshing()) {
                mVideoRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case CREATE_XML_DONE:
                    // Playback waits for this message because play() reads the comment XML; the
                    // null check skips play() once onDestroy has cleared the player.
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    if (mVideoPlayPl != null) {
                        play();
                    }
                    //弹幕文件生成后开始播放
                    break;
                case CREATE_XML_DOING:
                    isDone = false;
                    // msg.obj must be an Integer for this case or the cast throws.
                    num = (Integer) msg.obj;
                    break;
                case GET_SINGLE_VIDEO_SUCCESS:
                    // setVideo runs here on the main thread, which its Glide call requires.
                    SingleVideoBean videoBean = (SingleVideoBean) msg.obj;
                    setVideo(videoBean);
                    break;
                case LOAD_VIDEO_SUCCESS:
                    VideoBean videoBean1 = (VideoBean) msg.obj;
                    mVideoClassify.setText(videoBean1.getList_title());
                    // Empty time means this reply is the first page (initial load or refresh), so
                    // it replaces the grid contents; otherwise it is appended.
                    if (TextUtils.isEmpty(time)) {
                        mTrainVideoAdapter.setVideoBeen(videoBean1.getData());
                    } else {
                        mTrainVideoAdapter.addVideoBeen(videoBean1.getData());
                    }
                    // Moves the cursor to the last item's check_time; an empty page leaves it
                    // unchanged, so the next scroll to the bottom requests the same page again.
                    int length = videoBean1.getData().size();
                    if (length > 0) {
                        time = videoBean1.getData().get(length - 1).getCheck_time();
                    }
                    break;
                case NO_VIDEO_DATA:
                    break;
                case ADD_PRAISE:
                    addPraise();
                    break;
                case SHOW_PROGRESS:
                    // mm_progressDlg exists here because shareVideo creates it before starting the
                    // thread that posts this code.
                    mm_progressDlg.show();
                    break;
                case DOWNLOAD_SUCCESS:
                    // The dialog is reset and closed, then the saved file is handed to a fixed
                    // external share activity by NewShareAction; a false result is reported to the
                    // user as the target app being absent.
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(PLVideoPlayActivity.this, "视频已保存到本地");
                    String videoPath = (String) msg.obj;
                    NewShareAction share = new NewShareAction(getApplicationContext(), PLVideoPlayActivity.this);
                    boolean success = share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(videoPath)));
                    if (!success) {
                        ToastUtil.showToast(PLVideoPlayActivity.this, "未安装微信");
                    }
                    break;
                case CLICK_MANY_TIMES:
                    //处理双击时间
                    mPeriscope.addHeart();
                    mHandler.sendEmptyMessage(ADD_PRAISE);
                    count++;
                    mVideoPlayPraise.setText(String.valueOf(count));
                    mVideoPlayPraiseP.setText(String.valueOf(count));
                    break;
                case CLICK_SINGLE_TIME:
                    //处理单击时间，隐藏弹幕输入框
                    if (mLlEditDanmaku.getVisibility() == View.VISIBLE) {
                        CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                        mLlEditDanmaku.clearFocus();
                        mLlEditDanmaku.setVisibility(View.GONE);
                    } else {
                        //隐藏全屏监听
                        if (mBottomMenu.getVisibility() == View.GONE) {
                            // Called while mBottomMenu is still GONE, so initBottomMenuState takes
                            // its start-timers branch; making the menu visible first would send it
                            // down the hide branch instead.
                            initBottomMenuState();  //底部的播放进度条设置
                            mBottomMenu.setVisibility(View.VISIBLE);
                            // Cancels the mBottomLayout visibility that initControllerTask set in
                            // fullscreen, so only the control menu shows.
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case SEND_DANMU_SUCCESS:
                    // Shows the sent text at once as a live comment at the danmaku view's current
                    // time, then clears both inputs and closes the fullscreen panel.
                    addDanmaku(true, danmuTv);
                    ToastUtil.showToast(PLVideoPlayActivity.this, "弹幕发送成功");
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    break;
                case QUILT_BAN:
                    // Status 202 from sendDanmu; the typed text is discarded and the panel closed
                    // just as after a successful send.
                    ToastUtil.showToast(PLVideoPlayActivity.this, "您已被禁言，无法发送弹幕");
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 显示视频信息
     * @param videoBean
     */
    private void setVideo(SingleVideoBean videoBean) {
        // A missing or empty content list is replaced by one placeholder entry with text "-1" and
        // time -1, so the task started in createXml receives a non-empty list.
        List<SingleVideoBean.DataBean.ContentBean> beanList;
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() == 0) {
            beanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        // Starting the task before the other fields are set is fine: CREATE_XML_DONE is a separate
        // message and cannot be handled until this one returns, so video is already assigned when
        // play() runs.
        createXml(videoBean.getData()); //开始创建弹幕文件流程
        video = videoBean.getData();    //获取data数据
        wxNum = videoBean.getPerson().getWx_id();
        count = videoBean.getData().getPraise();
        mUid = videoBean.getPerson().getUid();
        String title = videoBean.getData().getTitle();
        mVideoName.setText(title);
        mVideoPlayPraise.setText(String.valueOf(videoBean.getData().getPraise()));
        mVideoPlayPraiseP.setText(String.valueOf(videoBean.getData().getPraise()));
        // Glide.with(Activity) is called only on the main thread; otherwise the avatar is left as
        // it was.
        if (Util.isOnMainThread()){
            Glide.with(PLVideoPlayActivity.this)
                    .load(videoBean.getPerson().getHead_portrait())
                    .into(mHeadPic);    //设置视频头像
        }
    }

    /*************************************************生命周期*************************************************/
    /**
     * 生命周期
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_play);
        // Must follow setContentView so the bound views exist, and precede every use of the
        // @BindView fields below.
        ButterKnife.bind(this);
        //SharePreference
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // Builds only the shared DanmakuContext here; the comment file is attached later by
        // play().
        initDanmaku();
        Toast toast = Toast.makeText(this, "双击点赞哦", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        mIntent = getIntent();
        mMnSeekBar.setOnSeekBarChangeListener(this);
        // Focusing the inline comment field in fullscreen opens the separate panel and moves focus
        // and keyboard to mEtDanmaku; in portrait nothing extra happens.
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isFullscreen) {
                    mLlEditDanmaku.setVisibility(View.VISIBLE);
                    mEtDanmaku.setText("");
                    CommonUtils.setEditFocusable(PLVideoPlayActivity.this, mEtDanmaku);
                }
            }
        });
        /**播放器布局宽高*/
        ViewGroup.LayoutParams layoutParams = mPlayLayout.getLayoutParams();
        // 16:9 height from the screen width with division first, e.g. width 1080 gives 1080 / 16 =
        // 67, times 9 = 603, while onConfigurationChanged computes 1080 * 9 / 16 = 607.
        int screenWidth = CommUtils.getphonewidth(this);
        int videoHeight = screenWidth / 16 * 9;
        layoutParams.width = screenWidth;
        layoutParams.height = videoHeight;
        mPlayLayout.setLayoutParams(layoutParams);
        //其他的视频
        mTrainVideoAdapter = new TrainVideoAdapter(this);
        mVideoPlaySc.setAdapter(mTrainVideoAdapter);
        //其他视频条目点击事件
        mVideoPlaySc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.DataBean videoBean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                /**判断vip类型*/
                if (videoBean.getVip() == 1) {
                    if (sp.getInt("isPay", 0) == 1) {
                        releaseDanmaku();
                        videoId = videoBean.getVideo_id();
                        mVideoLoad.setVisibility(View.VISIBLE);
                        getVideoInfo(videoId);
                    } else {
                        PayDialog payDialog = new PayDialog(PLVideoPlayActivity.this);
                        payDialog.show();
                    }
                } else {
                    releaseDanmaku();
                    videoId = videoBean.getVideo_id();
                    mVideoLoad.setVisibility(View.VISIBLE);
                    getVideoInfo(videoId);
                }
            }
        });
        /**滑到底部时加载更多*/
        mVideoPlaySv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            MyScrollView scrollView = (MyScrollView) v;
                            View view = scrollView.getChildAt(0);
                            if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                                getVideoList();
                            }
                        }
                        break;
                }
                return false;
            }
        });
        /**不在顶部时禁用下拉刷新*/
        mVideoPlaySv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (mVideoPlaySv.getScrollY() > 0) {
                    mVideoRefresh.setEnabled(false);
                } else {
                    mVideoRefresh.setEnabled(true);
                }
            }
        });
        /*刷新事件*/
        mVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes the reply replace the grid rather than append to it.
                time = "";
                getVideoList();
            }
        });
    }

    /**
     * 数据加载
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Shows the animated loading image until the player's onPrepared hides it or a details
        // request fails.
        Glide.with(PLVideoPlayActivity.this)
                .load(R.drawable.loading_gif)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mVideoLoad);
        mVideoLoad.setVisibility(View.VISIBLE);

        // Each resume reloads the video details, restarting the XML-then-play sequence, and asks
        // for a list page with the current cursor.
        if (isFirst) {
            isFirst = !isFirst;
            videoId = mIntent.getStringExtra("videoId");
            getVideoInfo(videoId);
        } else {
            getVideoInfo(videoId);
        }
        getVideoList();

    }

    @Override
    protected void onPause() {
        // Releases the danmaku view and pauses the player; the details request in the next
        // onResume rebuilds both.
        super.onPause();
        MobclickAgent.onPause(this);
        releaseDanmaku();
        mVideoPlayPl.pause();
    }

    /**
     * 退出完全销毁判断
     */
    @Override
    protected void onDestroy() {
        // The player is nulled after stopping, so the handler and timer callbacks that check
        // mVideoPlayPl for null skip their work afterwards.
        if (mVideoPlayPl != null) {
            mVideoPlayPl.pause();
            mVideoPlayPl.stopPlayback();
            mVideoPlayPl = null;
        }
        if (timer_controller != null) {
            timer_controller.cancel();
            timer_controller = null;
        }
        // Stops the refresh timer; the controller timer was cancelled just above.
        destroyTimeTask();
        //直接删除文件夹下面的所有文件
        CommonUtils.deleteAllFiles(new File(mSdDir + "/danmu/"));
        super.onDestroy();
    }

    /*************************************************生命周期*************************************************/

    /**
     * 全屏时返回竖屏
     */
    @Override
    public void onBackPressed() {
        // In fullscreen, Back closes the input panel and keyboard and returns to portrait instead
        // of leaving the activity.
        if (isFullscreen) {
            mLlEditDanmaku.clearFocus();
            mLlEditDanmaku.setVisibility(View.GONE);
            CommonUtils.closeSoftInput(this);
            setProtrait();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 按键点击事件
     * @param view
     */
    @OnClick({R.id.btn_back, R.id.danmu_layout, R.id.video_play_share, R.id.head_pic,
            R.id.wx_view, R.id.send_danmu, R.id.mn_iv_play_pause, R.id.mn_iv_fullScreen,
            R.id.send_danmu_p, R.id.periscope, R.id.iv_cancel, R.id.iv_send, R.id.video_play_share_p})
    public void onClick(View view) {
        // One ButterKnife-bound handler for all listed ids; the three send buttons run the same
        // checks on different inputs.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.periscope:
                // Tap detection. Example: taps at 1000 and 1200 ms differ by 200 < 300, so the
                // queued single-tap message is removed and a double tap sent. The first tap ever
                // compares against 0 and always counts as single.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    mHandler.removeMessages(CLICK_SINGLE_TIME);
                    mHandler.sendEmptyMessage(CLICK_MANY_TIMES);
                    return;
                }
                // 310 ms sits just past the 300 ms window, so a second tap inside the window can
                // still remove this message before it runs.
                mHandler.sendEmptyMessageDelayed(CLICK_SINGLE_TIME, 310);
                break;
            case R.id.danmu_layout:  //弹幕关闭
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
                break;
            case R.id.video_play_share:
            case R.id.video_play_share_p:
                shareVideo();  //视频分享
                break;
            case R.id.send_danmu:
                // Without login the login screen opens and this activity finishes. Otherwise the
                // time sent is the position in whole seconds, e.g. 65400 ms becomes 65.
                if (MainActivity.isLogin) {
                    String danmu = mDanmuEt.getText().toString();
                    if (!TextUtils.isEmpty(danmu)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        // Text that stringFilter changes is refused, e.g. "hi there" becomes
                        // "hithere", so any space, punctuation or emoji blocks sending.
                        String macth = stringFilter(danmu);
                        if (!danmu.equals(macth)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        danmuTv = danmu;
                        String uid = sp.getString("userId", "");
                        sendDanmu(danmu, time, uid);
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.head_pic:
                // Opens the author's page using mUid from the last loaded details.
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", mUid);
                startActivity(intent);
                break;
            case R.id.wx_view:
                // Copies the author id from the last loaded details; before any details arrive
                // wxNum is still null.
                ClipBoradUtil.setInfo(PLVideoPlayActivity.this, wxNum);
                Log.i("wxNum", String.valueOf(wxNum));
                ToastUtil.showToast(PLVideoPlayActivity.this, "微信号已复制");
                break;

            case R.id.mn_iv_play_pause:
                // The null check covers clicks after onDestroy has cleared the player.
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
            case R.id.mn_iv_fullScreen:
                // Going fullscreen also closes the keyboard first; the view resizing follows in
                // onConfigurationChanged.
                if (isFullscreen) {
                    setProtrait();
                } else {
                    CommonUtils.closeSoftInput(this);
                    setLandscape();
                }
                break;
            case R.id.send_danmu_p:
                if (MainActivity.isLogin) {
                    String danmu = mDanmuEtP.getText().toString();
                    if (!TextUtils.isEmpty(danmu)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String macth = stringFilter(danmu);
                        if (!danmu.equals(macth)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        danmuTv = danmu;
                        String uid = sp.getString("userId", "");
                        sendDanmu(danmu, time, uid);
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent2 = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("login_register", "login");
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    finish();
                }
                break;
            // Closes the fullscreen panel and keyboard without sending.
            case R.id.iv_cancel:
                mLlEditDanmaku.clearFocus();
                mLlEditDanmaku.setVisibility(View.GONE);
                CommonUtils.closeSoftInput(this);
                break;
            // Same send path as send_danmu, reading the fullscreen panel's input.
            case R.id.iv_send:
                if (MainActivity.isLogin) {
                    String danmu = mEtDanmaku.getText().toString();
                    if (!TextUtils.isEmpty(danmu)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String macth = stringFilter(danmu);
                        if (!danmu.equals(macth)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        danmuTv = danmu;
                        String uid = sp.getString("userId", "");
                        sendDanmu(danmu, time, uid);
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent3 = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("login_register", "login");
                    intent3.putExtras(bundle3);
                    startActivity(intent3);
                    finish();
                }
                break;
        }
    }

    /**横竖转换*/
    private void setLandscape() {
        // Only records the mode, requests landscape and swaps the button image; view sizes change
        // in onConfigurationChanged.
        isFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mMnIvFullScreen.setBackground(getResources().getDrawable(R.drawable.close_fullscreen));
    }
    private void setProtrait() {
        // Hides the fullscreen-only bar before requesting portrait so it does not linger over the
        // smaller player.
        isFullscreen = false;
        mBottomLayout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMnIvFullScreen.setBackground(getResources().getDrawable(R.drawable.open_fullscreen));
    }

    /**
     * 横竖屏变化
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Portrait: title shown, window fullscreen flag cleared, player 16:9 of the width (1080
        // gives 607), avatar 18 dp with 5 dp margins. Landscape: title hidden, fullscreen flag
        // set, player fills the screen, avatar 30 dp with 10 dp margins.
        super.onConfigurationChanged(newConfig);
        int screenWidth = PlayerUtils.getScreenWidth(this);
        int screenHeight = PlayerUtils.getScreenHeight(this);
        ViewGroup.LayoutParams layoutParams = mPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mHeadPic.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRlTitle.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 9 / 16;
            imgParams.width = CommUtils.dip2px(this, 18);
            imgParams.height = CommUtils.dip2px(this, 18);
            imgParams.setMargins(CommUtils.dip2px(this, 5), CommUtils.dip2px(this, 5), 0, 0);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRlTitle.setVisibility(View.GONE);
            ToastUtil.showToast(PLVideoPlayActivity.this, "双击点赞哦");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            imgParams.width = CommUtils.dip2px(this, 30);
            imgParams.height = CommUtils.dip2px(this, 30);
            imgParams.setMargins(CommUtils.dip2px(this, 10), CommUtils.dip2px(this, 10), 0, 0);
        }
        mPlayLayout.setLayoutParams(layoutParams);
        mHeadPic.setLayoutParams(imgParams);
    }

    /**
     * 统计点赞数，是否加1
     */
    private void addPraise() {
        // Sends video_id for the current video; the reply is only logged and a failure ignored,
        // while the shown count was already raised by CLICK_MANY_TIMES.
        String url = "https://api.videoapp.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 生成弹幕xml文件
     * @param video
     */
    private void createXml(SingleVideoBean.DataBean video) {
        // mHandler, the last num and the video id go to a new CommandAsync, which runs on the
        // content list; play() is started only from the CREATE_XML_DONE case of that handler.
        mTask = new CommandAsync((mHandler), true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    /**
     * 播放函数
     */
    private void play() {
        // The parser is built from the XML before the path is set, so it exists when onInfo calls
        // onPrepareDanmaku. Each call registers the listeners again, replacing the earlier ones.
        addDanmu(mSdDir + "/danmu/" + videoId + ".xml");
        mVideoPlayPl.setVideoPath(video.getVideo_link());
        initPlayer();
    }

    /**
     * 直播间播放器监听
     */
    private void initPlayer() {
        // Runs for every info event, not just the first. Each time it sets the seek bar max and
        // time labels, schedules initBottomMenuState one second later, and prepares the danmaku
        // view if it is not yet prepared.
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer mediaPlayer, int what, int extra) {
                Log.i("时长", "" + mVideoPlayPl.getDuration());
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
                onPrepareDanmaku(); //直播间准备
                return false;
            }
        });

        // Loops the video: the danmaku view is released, then play() rebuilds the parser from the
        // same XML and sets the path again.
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mediaPlayer) {
                releaseDanmaku();   //释放弹幕text内存
                play();
            }
        });

        // Converts the buffered percentage into milliseconds for the secondary progress, e.g.
        // duration 200000 ms at 35 gives 70000; values outside 0 to 100 are ignored.
        mVideoPlayPl.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer mediaPlayer, int percent) {
                // 缓冲百分比 0 - 100
                if (percent >= 0 && percent <= 100) {
                    int secondProgress = (int) (mVideoPlayPl.getDuration() * percent / 100);
                    mMnSeekBar.setSecondaryProgress(secondProgress);
                }
            }
        });

        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mediaPlayer) {
                // Starts playback as soon as the stream is prepared and removes the loading image.
                mVideoPlayPl.start();
                mVideoLoad.setVisibility(View.GONE);
            }
        });
    }

    /***************************************************************************************************************/
    /**
     * 过滤掉所有非中英文、数字的字符
     * @param text
     * @return
     */
    private String stringFilter(String text) throws PatternSyntaxException {
        // Deletes every character other than ASCII letters, digits and CJK U+4E00 to U+9FA5, then
        // trims; callers treat a result equal to the input as acceptable text.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(text).replaceAll("").trim();
    }
    /***************************************************************************************************************/

    /**
     * 请求视频信息
     */
    private void getVideoInfo(String videoId) {
        // Only status 200 forwards the details to mHandler; another status does nothing, leaving
        // the loading image up, while a request failure hides it and shows a toast.
        String url = "https://api.videoapp.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mVideoLoad.setVisibility(View.GONE);
                ToastUtil.showToast(PLVideoPlayActivity.this, "视频加载失败");
            }
        });
    }

    /**
     * 请求目录视频
     */
    private void getVideoList() {
        // Sends type 1 and the time cursor; a non-200 status and a failure both post
        // NO_VIDEO_DATA, which only stops the refresh spinner.
        String url = "https://api.videoapp.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                Gson gson = new Gson();
                VideoBean videoBean = gson.fromJson(data, VideoBean.class);
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
            }
        });
    }

    /**
     * 发送弹幕
     * @param danmu
     * @param time
     * @param uid
     */
    private void sendDanmu(String danmu, int time, String uid) {
        // Sends video id, position in seconds, text and uid. Status 200 posts SEND_DANMU_SUCCESS
        // and 202 posts QUILT_BAN; other statuses and unparsable replies give no feedback, while a
        // request failure shows a toast.
        String url = "https://api.videoapp.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);    //视频的Id
        params.put("time", time);           //视频播放的Time
        params.put("text", danmu);          //内容
        params.put("uid", uid);             //用户的id
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        /*发送成功显示弹幕*/
                        mHandler.sendEmptyMessage(SEND_DANMU_SUCCESS);
                    } else if (object.getInt("status") == 202){
                        /*禁言*/
                        mHandler.sendEmptyMessage(QUILT_BAN);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtil.showToast(PLVideoPlayActivity.this, "弹幕发送失败");
            }
        });
    }

    /***************************************************************************************************************/
    /**
     * 初始化弹幕
     */
    public void initDanmaku() {
        // 设置弹幕最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Scrolling right-to-left comments are limited to 5 lines; the overlap map holds true for
        // both the scrolling and top-fixed types.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        //设置弹幕适配器
        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);

        // Created once in onCreate and reused by every prepare() and by addDanmaku's factory, so
        // settings here apply to file and live comments alike.
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)      //是否允许重复弹幕
                .setScrollSpeedFactor(1.2f)             //滚动速度因子
                .setScaleTextSize(1.2f)                 //弹幕缩放
                .setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter)  //设置缓存风格+绘制与弹幕同步
                .setMaximumLines(maxLinesPair)          //设置弹幕行数
                .preventOverlapping(overlappingEnablePair); //设置禁止重叠
    }

    /**
     * 加载弹幕文件并设置弹幕回调
     * @param path
     */
    private void initDanmaku(String path) {
        // Builds mParser from the file and installs the callback; the view itself is prepared
        // later by onPrepareDanmaku. In prepared() the view starts, applies and clears a seek
        // stored while it was not ready, and reapplies the show or hide choice.
        if (mDanmakuView != null) {
            Log.i("lqq", path);
            mParser = createParser(path);
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    if (mDanmakuView != null) {
                        mDanmakuView.start();
                        Log.i("lqlq", "prepared: ");
                        if (getDanmakuStartSeekPosition() != -1) {
                            resolveDanmakuSeek(getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
                        resolveDanmakuShow();//是否显示弹幕
                    }
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void drawingFinished() {
                }
            });
            //启用DrawingCache 绘制
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }
    /**
     * Posted to mHandler so the view change runs on the main thread whichever thread calls it; the
     * close icon is visible exactly when comments are hidden.
     */
    private void resolveDanmakuShow() {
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
     * 加载弹幕xml文件
     * @param path
     */
    public void addDanmu(String path) {
        // Only builds the parser and callback for the path; preparing the view waits for onInfo.
        initDanmaku(path);  //解析
    }
    /**
     * 向playerView中添加实时弹幕
     * @param islive
     * @param danmu
     */
    public void addDanmaku(boolean islive, String danmu) {
        // Returns quietly when the factory gives no item or the view is gone. Text size follows
        // density, e.g. at density 3.0 it is 14 × 2.4 = 33.6; the text is yellow with no shadow or
        // border, priority 8, and stamped with the view's current time.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmu;
        danmaku.padding = 5;
        danmaku.priority = 8;
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime();
        danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.parseColor("#F9BF32");
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;
        mDanmakuView.addDanmaku(danmaku);
    }
    /**
     * 播放中时让弹幕跳转到指定时间
     * @param time
     */
    private void resolveDanmakuSeek(long time) {
        // Seeks the comments only while the video is playing; a paused player leaves the danmaku
        // position unchanged.
        if (mVideoPlayPl != null && mDanmakuView != null && mVideoPlayPl.isPlaying()) {
            mDanmakuView.seekTo(time);
        }
    }
    /**
     * 创建解析器，从指定路径读取弹幕xml
     * @param uri
     * @return
     */
    private BaseDanmakuParser createParser(String uri) {
        // A null uri yields a parser with an empty comment set. Otherwise the file goes through
        // the library's TAG_BILI loader; a load error is only printed, and parsing continues with
        // whatever data source the loader then returns.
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
     * 直播间的弹幕准备
     */
    private void onPrepareDanmaku() {
        // The isPrepared guard stops repeated onInfo events and seeks from preparing the same view
        // twice.
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    /**
     * 释放弹幕内存数据
     */
    public void releaseDanmaku() {
        // Skipped when the player is null, as after onDestroy; also called before switching videos
        // and on completion, before play() rebuilds the parser.
        if (mVideoPlayPl != null && mDanmakuView != null) {
            Log.i("lxw", "release Danmaku!");
            mDanmakuView.release();
        }
    }

    /*弹幕准备好后要跳转到的位置，-1表示不跳转*/
    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.mDanmakuStartSeekPosition = danmakuStartSeekPosition;
    }
    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }
    /***************************************************************************************************************/

    /**视频分享*/
    private void shareVideo() {
        // Needs a login (otherwise the login screen opens and this activity finishes) and loaded
        // details. The dialog is created here on the main thread, and the download runs on a new
        // thread because Android forbids network access on the main thread.
        if (MainActivity.isLogin) {
            if (video == null) {
                ToastUtil.showToast(this, "视频加载中，请稍后");
                return;
            }
            mm_progressDlg = new ProgressDialog(this);
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mm_progressDlg.setIndeterminate(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadVideo(video.getVideo_link());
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
     * 下载视频文件到相册
     * @param videoUrl
     */
    private void loadVideo(String videoUrl) {
        //缓存目录
        String fileName = Common.CACHER_PATN;
        //相册路径
        String file = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        //如果没有就创建
        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(file).exists()) {
            new File(file).mkdirs();
        }
        //显示下载框
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        try {
            URL url = new URL(videoUrl);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", url.getContent().toString());
            Log.i("content---", url.openConnection().getContentType().toString());
            DataInputStream dis = new DataInputStream(url.openStream());
            String dstPath = file + System.currentTimeMillis() + ".mp4";
            File f = new File(dstPath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                byte[] buf = new byte[1024];
                int length = 0;
                int length_new = 0;
                int max = url.openConnection().getContentLength();
                mm_progressDlg.setMax(max);
                //循环往中写入数据
                while ((length = dis.read(buf)) > 0) {
                    fos.write(buf, 0, length);
                    length_new += length;
                    mm_progressDlg.setProgress(length_new);
                }
            } catch (IOException e) {
                // On a write or read error the partial file is deleted and the exception rethrown
                // to the outer catch, which reports the failure.
                f.delete();
                throw e;
            } finally {
                dis.close();
                if (fos != null) {
                    fos.close();
                }
            }
            // The saved path goes to the main thread, which closes the dialog and opens sharing
            // for that file.
            Message msg = new Message();
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = dstPath;
            mHandler.sendMessage(msg);
            //最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            sendBroadcast(intent);

            //删除缓存文件夹
            SDKFileUtils.deleteDir(new File(fileName));

        } catch (MalformedURLException e) {
            e.printStackTrace();
            onLoadVideoFailed();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onLoadVideoFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onLoadVideoFailed();
        }
    }

    /**
     * Posted to mHandler because it is called from the download thread while it touches the dialog
     * and shows a toast.
     */
    private void onLoadVideoFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mm_progressDlg.cancel();
                ToastUtil.showToast(PLVideoPlayActivity.this, "视频下载失败");
            }
        });
    }

    /***************************************************************************************************************/

    /**
     * 切换底部控制菜单的显示
     */
    private void initBottomMenuState() {
        // Decides by current menu visibility: GONE starts the hide and refresh timers, leaving it
        // to the caller to show the menu, while a visible menu is hidden at once. Its callers run
        // on the main thread, hence true.
        if (mBottomMenu.getVisibility() == View.GONE) {
            initControllerTask();
        } else {
            destroyControllerTask(true); //true表示在主线程调用
        }
    }

    /**
     * 隐藏底层布局
     */
    private void dismissControllerMenu() {
        // In fullscreen the bottom layout takes over when the control menu goes away.
        mBottomMenu.setVisibility(View.GONE);
        if (isFullscreen) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每秒刷新播放时间和进度
     */
    private void initTimeTask() {
        // Ticks at once and then every 1000 ms on the Timer thread, posting to mHandler so views
        // change on the main thread; the seek bar gets the position in ms, matching its max.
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
                            int position = (int) (mVideoPlayPl.getCurrentPosition());
                            mMnSeekBar.setProgress(position);
                        }
                    }
                });
            }
        };
        timer_video_time.schedule(task_video_timer, 0, 1000);
    }
    /**
     * Cancels and nulls both timer and task, so calling it again, or before anything was started,
     * is harmless.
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
     * 设置底部布局计时
     */
    private void initControllerTask() {
        // Cancels any earlier hide timer and refresh timer first so repeated calls don't stack
        // tasks.
        if (timer_controller != null) {
            timer_controller.cancel();
        }
        destroyTimeTask();
        timer_controller = new Timer();
        task_controller = new TimerTask() {
            @Override
            public void run() {
                // 判断是否拖动
                if (isShowSeekBar) {
                    destroyControllerTask(false);
                }
            }
        };
        // Runs once 2000 ms later on the timer thread; if a drag is in progress at that moment the
        // menu stays up until onStopTrackingTouch hides it.
        timer_controller.schedule(task_controller, 2000);    //2秒后自动隐藏
        if (isFullscreen) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        // Starts the one-second refresh only after the old one was cancelled above.
        initTimeTask();
    }

    /**
     * 移除底部控制任务
     * @param isMainThread
     */
    private void destroyControllerTask(boolean isMainThread) {
        // False is for callers off the main thread, such as the hide timer, so the view change is
        // posted to mHandler; the timers are cancelled either way, which also stops the one-second
        // refresh.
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

    /**
     * 底部播放进度条监听
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Suspends the auto-hide while the user drags the seek bar.
        isShowSeekBar = false;
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Hides the menu, then seeks no later than 5000 ms before the end, e.g. max 180000 and a
        // drag to 179000 gives 175000. A prepared danmaku view follows at once if playing;
        // otherwise the position is stored for prepared().
        if (mVideoPlayPl != null) {
            isShowSeekBar = true;
            //移除底部控制任务
            destroyControllerTask(false);
            //最多跳到结尾前5秒
            int maxCanSeekTo = seekBar.getMax() - 5 * 1000;
            int time = Math.min(seekBar.getProgress(), maxCanSeekTo);
            mVideoPlayPl.seekTo(time);
            //同步弹幕位置（进度单位为毫秒）
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                resolveDanmakuSeek(time);
            } else if (mDanmakuView != null && !mDanmakuView.isPrepared()){
                setDanmakuStartSeekPosition(time);
            }
            // Prepares the view if it is not prepared yet; a stored seek is then applied from
            // prepared().
            onPrepareDanmaku();
        }
    }
}
