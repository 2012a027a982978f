/*
 * Plays one training video with a scrolling-comment (danmaku) layer over it and a pageable list of
 * further videos beneath it. onResume fetches the video record over HTTP, and mHandler passes it
 * to setVideo, which hands the comment list to CommandAsync. That task's CREATE_XML_DONE message
 * triggers play(), which loads the comment file, sets the video path and installs the player
 * listeners. Player info and seek events then prepare and align the DanmakuView, while two Timers
 * drive the auto-hiding control bar and the once-per-second clock. The HTTP callbacks, the
 * download thread and the timer threads report back by sending mHandler messages or posting
 * Runnables to it.
 */
package com.dalvetor.weishangyi.video.play;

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
import com.dalvetor.weishangyi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.Common;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.community.utils.CommonUtils;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangyi.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.CommUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.view.MyScrollView;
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
 * Listens to its own seek bar so that dragging can hold the control bar open and seek both the
 * player and the comment layer.
 */
public class PLVideoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.video_play_pl)
    PLVideoView mVideoPlayPl;
    @BindView(R.id.mn_iv_play_pause)
    ImageView mMnIvPlayPause;
    @BindView(R.id.mn_tv_time)
    TextView mMnTvTime;
    @BindView(R.id.mn_seekBar)
    SeekBar mMnSeekBar;
    @BindView(R.id.mn_iv_fullScreen)
    ImageView mMnIvFullScreen;
    @BindView(R.id.bottom_menu)
    RelativeLayout mBottomMenu;
    /**
     * Kept from onCreate so that onResume can read the "videoId" extra on the first resume.
     */
    private Intent mIntent;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.periscope)
    PeriscopeLayout mPeriscope;
    @BindView(R.id.play_layout)
    RelativeLayout mPlayLayout;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.toogle_danmaku)
    ImageView mToogleDanmaku;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    @BindView(R.id.rlTitle)
    RelativeLayout mRlTitle;
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    @BindView(R.id.video_play_sc)
    MyGridViewForScrollview mVideoPlaySc;
    @BindView(R.id.video_play_sv)
    MyScrollView mVideoPlaySv;
    @BindView(R.id.wx_view)
    View mWxView;
    @BindView(R.id.video_name)
    MarqueeTextView mVideoName;
    @BindView(R.id.danmu_et_p)
    EditText mDanmuEtP;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.danmu_layout)
    RelativeLayout mDanmuLayout;
    @BindView(R.id.video_play_praise_p)
    TextView mVideoPlayPraiseP;
    @BindView(R.id.video_refresh)
    SwipeRefreshLayout mVideoRefresh;
    @BindView(R.id.video_classify)
    TextView mVideoClassify;
    @BindView(R.id.ll_edit_danmaku)
    LinearLayout mLlEditDanmaku;
    @BindView(R.id.et_danmaku)
    EditText mEtDanmaku;
    @BindView(R.id.video_load)
    ImageView mVideoLoad;


    /**
     * The controller pair is a one-shot 2-second auto-hide; the video-timer pair is a repeating
     * 1-second clock. The init and destroy methods replace and cancel both pairs, and nulling them
     * makes repeated cancellation harmless.
     */
    private TimerTask task_controller, task_video_timer;
    private Timer timer_controller, timer_video_time;
    /**
     * Id of the video on screen. It starts from the intent extra and is replaced by list taps, and
     * the praise request, the comment send and the comment file name in play() all use it.
     */
    private String videoId;
    /**
     * Counts ACTION_MOVE events within one touch, so a plain tap with zero moves never triggers
     * the bottom-reached page load.
     */
    private int index = 0;
    private TrainVideoAdapter mTrainVideoAdapter;
    /**
     * Paging cursor sent to the list endpoint. Empty means the first page and makes the response
     * replace the list; LOAD_VIDEO_SUCCESS sets it to the last item's check time.
     */
    private String time = "";
    private SharedPreferences sp;
    /**
     * Text of a comment awaiting server confirmation. SEND_DANMU_SUCCESS draws it, then clears it
     * and both input fields.
     */
    private String danmuTv;
    private String wxNum ;
    /**
     * Praise total, seeded from the server in setVideo and raised locally on each double tap
     * whether or not the praise request succeeds.
     */
    private int count ;
    /**
     * Null until the first video record arrives. shareVideo refuses to run while it is null, and
     * play() reads the stream link from it.
     */
    private SingleVideoBean.DataBean video;


    /**
     * These two progress codes share mHandler with the codes below, so every what-value must stay
     * distinct: 0 and 1 here, 2 to 11 below.
     */
    public static final int CREATE_XML_DOING = 1;
    public static final int CREATE_XML_DONE = 0;
    /**
     * Last progress value reported by CREATE_XML_DOING, passed back into each new CommandAsync.
     */
    private int num = 0;
    private CommandAsync mTask;
    private String mSdDir;

    private BaseDanmakuParser mParser;
    /**
     * Timestamps of the last two taps on the periscope layer, used to tell a double tap within 300
     * ms from a single tap.
     */
    long mLastTime = 0, mCurTime = 0;
    private DanmakuContext mDanmakuContext;
    /**
     * Desired visibility of the comment layer. danmu_layout toggles it, and resolveDanmakuShow
     * reapplies it each time the comment view becomes prepared.
     */
    private boolean mDanmaKuShow = true;
    /**
     * -1 means no pending seek. It is set when the user drops the seek thumb before the comment
     * view is prepared, and it is consumed and reset in the prepared callback.
     */
    private long mDanmakuStartSeekPosition = -1;
    private boolean isFullscreen = false;
    /**
     * False while the thumb is being dragged, which stops the 2-second timer from hiding the bar
     * mid-drag.
     */
    private boolean isShowSeekBar = true;
    private static final int GET_SINGLE_VIDEO_SUCCESS = 2;
    public static final int LOAD_VIDEO_SUCCESS = 3;
    /**
     * NO_VIDEO_DATA has no case of its own and falls to default, so its only effect is the
     * refresh-indicator reset at the top of handleMessage.
     */
    public static final int NO_VIDEO_DATA = 4;
    public static final int ADD_PRAISE = 5;
    public static final int SHOW_PROGRESS = 6;
    public static final int DOWNLOAD_SUCCESS = 7;
    public static final int CLICK_MANY_TIMES = 8;
    public static final int CLICK_SINGLE_TIME = 9;
    public static final int SEND_DANMU_SUCCESS = 10;
    public static final int QUILT_BAN = 11;
    /**
     * Uploader uid from the video record, passed to the profile page when the avatar is tapped.
     */
    private String mUid;

    /**
     * Created fresh in each shareVideo call. SHOW_PROGRESS, the download loop and the success or
     * failure paths all act on that instance.
     */
    private ProgressDialog mm_progressDlg;
    private boolean isDone = false;


    /**
     * Main-thread dispatcher for asynchronous results and tap events. Whatever the message, an
     * active pull-to-refresh spinner is stopped first, so any reply, failures included, ends a
     * refresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoRefresh.isRefreshing()) {
                mVideoRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case CREATE_XML_DOING:
                    isDone = false;
                    // msg.obj is an Integer progress count from CommandAsync; isDone false marks
                    // the comment file as still being written.
                    num = (Integer) msg.obj;
                    break;
                case CREATE_XML_DONE:
                    isDone = true;
                    Log.i("lqq","弹幕xml文件全部生成");
                    // Playback waits until the comment file is complete, and it starts only while
                    // the player view exists, since onDestroy nulls it.
                    if (mVideoPlayPl != null) {
                        play();
                    }
                    break;

                case GET_SINGLE_VIDEO_SUCCESS:
                    SingleVideoBean singleVideoBean = (SingleVideoBean) msg.obj;
                    setVideo(singleVideoBean);
                    break;

                case LOAD_VIDEO_SUCCESS:
                    VideoBean videoBean = (VideoBean) msg.obj;
                    mVideoClassify.setText(videoBean.getList_title());
                    // Pull-to-refresh also empties the cursor, so a refresh replaces the list just
                    // as the first entry does.
                    if (TextUtils.isEmpty(time)) {
                        // 表示刚进入播放器
                        mTrainVideoAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        // 加载更多
                        mTrainVideoAdapter.addVideoBeen(videoBean.getData());
                    }

                    // An empty page leaves the cursor unchanged, so the next scroll to the bottom
                    // asks for the same page again. For example, if the last item's check time is
                    // X, the next request sends time=X.
                    int size = videoBean.getData().size();
                    if (size > 0) {
                        time = videoBean.getData().get(size - 1).getCheck_time();
                    }
                    break;

                case ADD_PRAISE:
                    // This only starts the HTTP call; CLICK_MANY_TIMES has already raised the
                    // visible count.
                    addPraise();
                    break;
                case SHOW_PROGRESS:
                    // The download thread sends this so that the dialog is shown on the main
                    // thread.
                    mm_progressDlg.show();
                    break;
                case DOWNLOAD_SUCCESS:
                    //下载完成后，清除进度条，并关闭
                    mm_progressDlg.setProgress(0);
                    mm_progressDlg.cancel();
                    ToastUtil.showToast(PLVideoPlayActivity.this,"视频已保存到本地");
                    String path = (String) msg.obj;
                    // 直接判断是否安装微信
                    NewShareAction share =new NewShareAction(PLVideoPlayActivity.this.getApplicationContext(),PLVideoPlayActivity.this);
                    // The saved mp4 is offered to a share target named by activity class. A false
                    // result is reported with the not-installed toast.
                    boolean isInstallWeChat = share.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", Uri.fromFile(new File(path)));
                    if (!isInstallWeChat) {
                        ToastUtil.showToast(PLVideoPlayActivity.this,"未安装微信");
                    }
                    break;

                case CLICK_MANY_TIMES:
                    // A double tap floats a heart, starts the praise request and writes the local
                    // count into both praise labels.
                    mPeriscope.addHeart();
                    mHandler.sendEmptyMessage(ADD_PRAISE);
                    count ++;
                    mVideoPlayPraise.setText(String.valueOf(count));
                    mVideoPlayPraiseP.setText(String.valueOf(count));
                    break;
                case CLICK_SINGLE_TIME:
                    // This is a single tap that no second tap cancelled within 310 ms. Closing an
                    // open comment editor takes priority; only when the editor is hidden does the
                    // tap affect the control bar.
                    if (mLlEditDanmaku.getVisibility() == View.VISIBLE) {
                        //隐藏键盘 ，取消焦点，隐藏弹幕输入框
                        CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                        mLlEditDanmaku.clearFocus();
                        mLlEditDanmaku.setVisibility(View.GONE);
                    } else {
                        //底部菜单显示、隐藏的逻辑
                        if (mBottomMenu.getVisibility() == View.GONE) {
                            // initBottomMenuState must run while the menu is still GONE so that it
                            // takes the start-timer branch; setting VISIBLE first would make it
                            // take the dismiss branch. A tap while the menu is visible does
                            // nothing here, and the 2-second timer hides the menu.
                            initBottomMenuState();
                            mBottomMenu.setVisibility(View.VISIBLE);
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case SEND_DANMU_SUCCESS:
                    // 弹幕发送成功，显示出来
                    addDanmaku(true, danmuTv);
                    ToastUtil.showToast(PLVideoPlayActivity.this,"弹幕发送成功");
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    // 收回键盘
                    CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    break;
                // Server status 202 from sendDanmu gets the same input clean-up as success, but
                // nothing is drawn.
                case QUILT_BAN:
                    ToastUtil.showToast(PLVideoPlayActivity.this,"您已被禁言，无法发送弹幕");
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Applies a fetched video record: it makes sure there is at least one comment entry, starts
     * comment-file creation, and fills the title, praise and avatar views. The placeholder entry
     * has text "-1" and time -1, so createXml always receives a non-empty list.
     */
    private void setVideo(SingleVideoBean singleVideoBean) {
        if (singleVideoBean.getData().getContent() == null||singleVideoBean.getData().getContent().size() == 0){
            List<SingleVideoBean.DataBean.ContentBean> list = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = singleVideoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            list.add(contentBean);
            singleVideoBean.getData().setContent(list);
        }
        // Playback does not start here; it waits for the writer task's CREATE_XML_DONE message.
        createXml(singleVideoBean.getData());
        video = singleVideoBean.getData();
        wxNum = singleVideoBean.getPerson().getWx_id();
        count = singleVideoBean.getData().getPraise();
        mUid = singleVideoBean.getPerson().getUid();
        String title = singleVideoBean.getData().getTitle();
        mVideoName.setText(title);
        mVideoPlayPraise.setText(String.valueOf(singleVideoBean.getData().getPraise()));
        mVideoPlayPraiseP.setText(String.valueOf(singleVideoBean.getData().getPraise()));
        // Glide is called only when this runs on the main thread; on any other thread the avatar
        // load is skipped.
        if (Util.isOnMainThread()) {
            Glide.with(this).load(singleVideoBean.getPerson().getHead_portrait()).into(mHeadPic);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_play);
        ButterKnife.bind(this);
        // The preferences supply "isPay", checked for VIP videos, and "userId", sent with each
        // comment.
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // 准备弹幕相关的数据
        mSdDir =  Environment.getExternalStorageDirectory().getAbsolutePath();
        // The comment context must exist before onPrepareDanmaku or addDanmaku reads
        // mDanmakuContext.
        initDanmaku();

        Toast tm = Toast.makeText(PLVideoPlayActivity.this,"双击点赞哦",Toast.LENGTH_LONG);
        tm.setGravity(Gravity.CENTER,0,0);
        tm.show();

        mIntent = getIntent();
        mMnSeekBar.setOnSeekBarChangeListener(this);
        // In fullscreen, focusing the inline field opens the overlay editor instead, with its text
        // cleared and focus given to it. In portrait the inline field is used as it is.
        mDanmuEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus&&isFullscreen){
                    //点击时，显示输入框，隐藏竖屏弹幕输入框
                    mLlEditDanmaku.setVisibility(View.VISIBLE);
                    //清空输入框内容
                    mEtDanmaku.setText("");
                    //输入框获取焦点，弹出键盘
                    CommonUtils.setEditFocusable(PLVideoPlayActivity.this, mEtDanmaku);
                }
            }
        });

        // 更改视频控件的高度，以16:9的比例
        ViewGroup.LayoutParams layoutParams = mPlayLayout.getLayoutParams();
        // 获取屏幕的宽
        int screenWidth = CommUtils.getphonewidth(this);
        // The division happens before the multiplication, so a 1080 px width gives 1080 / 16 = 67,
        // times 9 = 603 px.
        int videoHeight = screenWidth / 16 * 9;
        layoutParams.width = screenWidth;
        layoutParams.height = videoHeight;
        mPlayLayout.setLayoutParams(layoutParams);

        // 加载视频列表
        mTrainVideoAdapter = new TrainVideoAdapter(this);
        mVideoPlaySc.setAdapter(mTrainVideoAdapter);
        mVideoPlaySc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A video with vip == 1 needs "isPay" == 1 in preferences; otherwise the pay
                // dialog opens and the current video keeps playing. Switching releases the current
                // comment view, shows the loader and refetches, after which the normal setVideo
                // and play() chain follows.
                VideoBean.DataBean videoBean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                // 先判断视频是否需要开通会员
                if (videoBean.getVip() == 1) {
                    // 付费视频, 先判段是否需要先开通VIP高级会员服务
                    if (sp.getInt("isPay", 0) == 1) {
                        // 表示已经付费
                        releaseDanmaku();
                        videoId = videoBean.getVideo_id();
                        mVideoLoad.setVisibility(View.VISIBLE);
                        getVideoInfo(videoId);
                    } else {
                        // 没有付费, 跳出提示开通的Dialog
                        new PayDialog(PLVideoPlayActivity.this).show();
                    }
                } else {
                    // 公开视频
                    releaseDanmaku();
                    videoId = videoBean.getVideo_id();
                    mVideoLoad.setVisibility(View.VISIBLE);
                    getVideoInfo(videoId);
                }
            }
        });

        // 加载滚动视图的触摸监听,用户上滑到底时加载下一页
        mVideoPlaySv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // MOVE increments index. UP, after at least one move, checks whether the child's
                // height fits within scrollY plus the view height, which means the bottom has been
                // reached. For example, a 3000 px child, a 1000 px view and scrollY 2000 give 3000
                // <= 3000, so the next page is requested. Returning false leaves the scroll view
                // to handle the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            View view = ((MyScrollView) v).getChildAt(0);
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                getVideoList();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 加载滚动视图滚动监听, 避免与下拉刷新冲突
        mVideoPlaySv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Pull-to-refresh is enabled only while the scroll position is at the top, so a
                // downward swipe inside a scrolled list scrolls it rather than refreshing.
                if (mVideoPlaySv.getScrollY() > 0) {
                    mVideoRefresh.setEnabled(false);
                } else {
                    mVideoRefresh.setEnabled(true);
                }
            }
        });

        // 加载刷新控件的监听
        mVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载原始数据
                time = "";
                getVideoList();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        //显示等待框
        Glide.with(this).load(R.
                drawable.loading_gif)
                .asGif() .diskCacheStrategy(DiskCacheStrategy. SOURCE) .
                into(mVideoLoad);
        mVideoLoad.setVisibility(View.VISIBLE);
        // 获取视频信息
        if (isFirst) {
            isFirst = !isFirst;
            videoId = mIntent.getStringExtra("videoId");
            getVideoInfo(videoId);
        } else {
            getVideoInfo(videoId);
        }

        // 加载视频列表
        getVideoList();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Releasing the comment view here pairs with the refetch in onResume, which rebuilds the
        // view through play().
        releaseDanmaku();
        mVideoPlayPl.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and nulled so that later null checks in the handler, the timers
        // and the seek code skip it. Both timers are then cancelled, and the comment directory
        // that play() reads from is deleted.
        if (mVideoPlayPl != null) {
            mVideoPlayPl.pause();
            mVideoPlayPl.stopPlayback();
            mVideoPlayPl = null;
        }
        if (timer_controller != null) {
            timer_controller.cancel();
            timer_controller = null;
        }
        destroyTimeTask();
        CommonUtils.deleteAllFiles(new File(mSdDir + "/danmu/"));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back closes the editor and keyboard and returns to portrait; only in
        // portrait does it leave the activity.
        if (isFullscreen) {
            mLlEditDanmaku.clearFocus();
            mLlEditDanmaku.setVisibility(View.GONE);
            CommonUtils.closeSoftInput(this);
            setProtrait();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.btn_back, R.id.mn_iv_play_pause, R.id.video_play_share_p,R.id.video_play_share,R.id.mn_iv_fullScreen,
            R.id.send_danmu, R.id.head_pic, R.id.wx_view,R.id.danmu_layout,R.id.periscope,R.id.send_danmu_p,R.id.iv_cancel,R.id.iv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles playback and swaps the icon: the play icon shows while paused and the pause
            // icon while playing.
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
            case R.id.mn_iv_fullScreen:
                if (isFullscreen) {
                    setProtrait();
                } else {
                    //收回键盘
                    CommonUtils.closeSoftInput(this);
                    setLandscape();
                }
                break;
            case R.id.btn_back:
                finish();
                break;

            // Each tap shifts mCurTime into mLastTime. With taps at 1000 and 1200 ms, the first is
            // far more than 300 ms from the previous tap, so CLICK_SINGLE_TIME is queued for 1310.
            // The second is 200 ms after the first, so the queued single is removed and
            // CLICK_MANY_TIMES is sent. Both stamps are then zeroed so that a third tap starts a
            // new pair. The 310 ms delay is just longer than the 300 ms window, so a second tap
            // can still cancel the single.
            case R.id.periscope:
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mLastTime = 0;
                    mHandler.removeMessages(CLICK_SINGLE_TIME);
                    mHandler.sendEmptyMessage(CLICK_MANY_TIMES);
                }else {
                    mHandler.sendEmptyMessageDelayed(CLICK_SINGLE_TIME,310);
                }
                break;
            // The three send buttons share one flow and differ only in the field they read. A
            // guest is sent to the login screen and this activity finishes. Empty text gets a
            // toast. Text whose filtered form differs is rejected as unsupported. Anything else is
            // sent with the current position in whole seconds.
            case R.id.send_danmu:
                    //如果登录则判断是否被禁言了，没有登录则跳转到登录界面
                    if (MainActivity.isLogin) {
                        // 首先判断一下输入框内是否有内容
                        String text = mDanmuEt.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            // The millisecond position is divided by 1000 with truncation, so
                            // 65,400 ms becomes 65.
                            int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                            String sss = stringFilter(text);
                            if (text.equals(sss)) {
                                // danmuTv is set before the request because the SEND_DANMU_SUCCESS
                                // handler reads it to draw the comment.
                                danmuTv = text;
                                // 将信息发送给后台
                                String userId = sp.getString("userId", "");
                                sendDanmu(text, time, userId);

                            } else {
                                Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        loginIntent.putExtras(bundle);
                        startActivity(loginIntent);
                        finish();
                    }

                break;
            case R.id.head_pic:
                // 头像点击事件
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("TYPE","Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", mUid);
                startActivity(intent);
                break;
            case R.id.wx_view:
                // Copies the uploader's id, which setVideo sets from the record, to the clipboard.
                ClipBoradUtil.setInfo(this, wxNum);
                Log.i("wxNum",String.valueOf(wxNum));
                ToastUtil.showToast(this,"微信号已复制");
                break;
            case R.id.video_play_share:
            case R.id.video_play_share_p:
                //如果登录则下载，没有登录跳转至注册登录界面
                shareVideo();
                break;
            case R.id.danmu_layout:
                // Flips the desired state and then applies it on the main thread.
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
                break;
            case R.id.send_danmu_p:
                //竖屏时输入框中发送弹幕
                //如果登录则判断是否被禁言了，没有登录则跳转到登录界面
                if (MainActivity.isLogin) {
                    // 首先判断一下输入框内是否有内容
                    String text = mDanmuEtP.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String sss = stringFilter(text);
                        if (text.equals(sss)) {
                            danmuTv = text;
                            // 将信息发送给后台
                            String userId = sp.getString("userId", "");
                            sendDanmu(text, time, userId);

                        } else {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    loginIntent.putExtras(bundle);
                    startActivity(loginIntent);
                    finish();
                }
                break;
            // Cancel only hides the overlay editor; its text is cleared the next time the inline
            // field gains focus in fullscreen.
            case R.id.iv_cancel:
                //点击取消取消焦点，隐藏取消
                mLlEditDanmaku.clearFocus();
                mLlEditDanmaku.setVisibility(View.GONE);
                //缩回键盘
                CommonUtils.closeSoftInput(this);

                break;
            case R.id.iv_send:
                //点击发送

                //如果登录则判断是否被禁言了，没有登录则跳转到登录界面
                if (MainActivity.isLogin) {
                    // 首先判断一下输入框内是否有内容
                    String text = mEtDanmaku.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String sss = stringFilter(text);
                        if (text.equals(sss)) {
                            danmuTv = text;
                            // 将信息发送给后台
                            String userId = sp.getString("userId", "");
                            sendDanmu(text, time, userId);

                        } else {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "弹幕内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent loginIntent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    loginIntent.putExtras(bundle);
                    startActivity(loginIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Only sets the flag, requests landscape and swaps the icon; the resizing happens in
     * onConfigurationChanged.
     */
    private void setLandscape() {
        isFullscreen = true;
        // 横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mMnIvFullScreen.setBackground(
                getResources().getDrawable(R.drawable.close_fullscreen));
    }

    private void setProtrait() {
        isFullscreen = false;
        // The bottom layout is hidden on return to portrait because dismissControllerMenu and
        // initControllerTask show it only in fullscreen.
        mBottomLayout.setVisibility(View.GONE);
        // 竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMnIvFullScreen.setBackground(
                getResources().getDrawable(R.drawable.open_fullscreen));
    }

    /**
     * Resizes the player and avatar after rotation. Portrait uses the width and a 16:9 height, so
     * 1080 × 9 / 16 = 607 px, with an 18 dp avatar at 5 dp margins. Landscape fills the screen,
     * hides the title bar, sets the window fullscreen flag and uses a 30 dp avatar at 10 dp
     * margins.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 获取屏幕的宽、高
        int screenWidth = PlayerUtils.getScreenWidth(this);
        int screenHeight = PlayerUtils.getScreenHeight(this);

        // 修改视频控件的高度，默认是16:9，横屏是屏幕的宽高，竖屏根据屏幕的宽
        ViewGroup.LayoutParams layoutParams = mPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) mHeadPic.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            mRlTitle.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * 9 / 16;

            imgParams.width = CommUtils.dip2px(this, 18);
            imgParams.height = CommUtils.dip2px(this, 18);
            imgParams.setMargins(CommUtils.dip2px(this, 5), CommUtils.dip2px(this, 5), 0, 0);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            mRlTitle.setVisibility(View.GONE);
            ToastUtil.showToast(this,"双击点赞哦");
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
     * 增加点赞的接口
     */

    private void addPraise() {
        // Fire-and-forget: a 200 status is only logged. Other statuses, parse errors and failures
        // change nothing, and the locally raised count is not rolled back.
        String url = "https://api.videoplatform.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                Log.i("lxw", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        Log.i("lqq","点赞成功");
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
     * CommandAsync receives mHandler, the current num and the video id, and it runs over the
     * content list. Its handler messages drive the next step.
     */
    private void createXml(SingleVideoBean.DataBean video) {
        mTask = new CommandAsync(mHandler, true,num,video.getVideo_id());
        mTask.execute(video.getContent());
    }


    //获取弹幕资源后开始播放
    private void play() {
        // The comment file is looked up by videoId under mSdDir/danmu/, and video must already be
        // set by setVideo. The listeners are reinstalled on every call, including loop restarts
        // from onCompletion.
        addDanmu(mSdDir + "/danmu/" + videoId + ".xml");
        mVideoPlayPl.setVideoPath(video.getVideo_link());
        initPlayer();
    }

    private void initPlayer() {
        // Each info event resets the bar max to the duration in ms and refreshes both time labels.
        // It also schedules initBottomMenuState one second later, which starts the timers if the
        // bar is hidden or dismisses it if shown. Finally it prepares the comment view if that is
        // not yet done, so the comment timeline starts once the player reports info.
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
                Log.i("时长", "" + +mVideoPlayPl.getDuration());
                // 设置时间
                mMnSeekBar.setMax((int) mVideoPlayPl.getDuration());
                mMnIvPlayPause.setImageResource(R.drawable.mn_player_pause);
                mMnTvTime.setText(String.valueOf(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition())));
                mTotalTime.setText("/" + PlayerUtils.converLongTimeToStr(mVideoPlayPl.getDuration()));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initBottomMenuState();
                    }
                }, 1000);
                //加载弹幕，保证弹幕的正确出现
                onPrepareDanmaku();
                return false;
            }
        });

        // On completion the comment view is released and play() sets the same path again, so the
        // video repeats with its comments reloaded from the file.
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                // 播放完成，销毁弹幕，重新开始播放
                releaseDanmaku();
                play();
            }
        });
        mVideoPlayPl.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
                // The buffer percentage is converted to the millisecond scale the seek bar uses: a
                // 200,000 ms video at 40% gives 80,000. getDuration returns a long, so the product
                // is computed in long before the int cast.
                if (i >= 0 && i <= 100) {
                    // 设置时间
                    int current = (int) (mVideoPlayPl.getDuration() * i / 100);
                    mMnSeekBar.setSecondaryProgress(current);
                }
            }
        });

        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                // 视频开始播放
                mVideoPlayPl.start();
                // The loader is hidden only once the player is prepared and started.
                mVideoLoad.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes every character outside ASCII letters, digits and the CJK range U+4E00–U+9FA5, then
     * trims the result. Callers compare the result with the original, so any space, punctuation or
     * emoji makes the text unequal and it is rejected; "hi!" becomes "hi".
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母和数字和汉字
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Read in onResume; it stays true only until the first resume has read the intent extra.
     */
    private boolean isFirst = true;

    // 从网络上获取视频信息
    private void getVideoInfo(String videoId) {
        // Requests a single video record. A 200 status is forwarded as GET_SINGLE_VIDEO_SUCCESS.
        // Any other status is dropped and leaves the loader visible, while a transport failure
        // hides the loader and shows a toast.
        String url = "https://api.videoplatform.example/api/train/video/get/video/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("video_id", videoId);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                Log.i("lqq", s);
                Gson gson = new Gson();
                SingleVideoBean singleVideoBean = gson.fromJson(s, SingleVideoBean.class);
                if (singleVideoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = GET_SINGLE_VIDEO_SUCCESS;
                    message.obj = singleVideoBean;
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

    private void getVideoList() {
        // Requests one page of type "1" videos after the cursor. Success forwards the parsed bean;
        // a non-200 status or a failure sends NO_VIDEO_DATA, which only ends the refresh spinner.
        String url = "https://api.videoplatform.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                Log.i("lxw", s);
                Gson gson = new Gson();
                VideoBean videoBean = gson.fromJson(s, VideoBean.class);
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
     * Sends the comment with the video id, second offset, text and uid. Status 200 leads to local
     * drawing and clean-up, 202 to the banned message, and failure to a toast; other statuses and
     * parse errors do nothing.
     */
    private void sendDanmu(String danmu, int time, String userId) {
        String url = "https://api.videoplatform.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("time", time);
        params.put("text", danmu);
        params.put("uid", userId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String string = new String(responseBody);
                Log.i("lxw", string);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        mHandler.sendEmptyMessage(SEND_DANMU_SUCCESS);
                    } else if (status == 202) {
                        mHandler.sendEmptyMessage(QUILT_BAN);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtil.showToast(PLVideoPlayActivity.this, "弹幕发送失败");
            }
        });
    }

    /**
     * 初始化弹幕
     */
    public void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // Right-to-left scrolling comments are capped at five rows; other types get no cap here.
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Scrolling and fixed-top comments both map to true in the table given to
        // preventOverlapping.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // The adapter is bound to the comment view and paired with SpannedCacheStuffer as the
        // context's cache stuffer.
        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        // Stroke style of width 3, duplicate merging off, 1.2× scroll speed and 1.2× text scale.
        // The context is built once in onCreate and reused for every later prepare.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
    }

    /**
     * 初始化弹幕显示
     *
     * @param path 弹幕路径
     */
    private void initDanmaku(String path) {
        // Builds a new parser from the file and installs the prepared callback. Preparing the view
        // waits for onPrepareDanmaku, which is called from the player's info listener or at the
        // end of a seek.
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
                    // On prepare the view starts drawing, and a seek stored while it was
                    // unprepared is applied. The seek is then reset to -1 so it applies once, and
                    // the show or hide state is applied last.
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

            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    private void resolveDanmakuShow() {
        // Posted to mHandler so that the view change runs on the main thread whichever thread
        // calls this. The close icon is visible exactly when comments are hidden.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDanmaKuShow) {
                    // 弹幕显示
                    if (!mDanmakuView.isShown()) {
                        mDanmakuView.show();
                    }
                    mCloseDanmu.setVisibility(View.GONE);
                } else {
                    // 弹幕隐藏
                    if (mDanmakuView.isShown()) {
                        mDanmakuView.hide();
                    }
                    mCloseDanmu.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 加载弹幕
     *
     * @param path 弹幕路径
     */
    public void addDanmu(String path) {
        initDanmaku(path);
    }

    /**
     * 添加一条弹幕
     */
    public void addDanmaku(boolean islive, String text) {
        // Builds a live right-to-left comment at the view's current time so it appears at once;
        // nothing happens if the factory returns null or the view is gone. Text size scales with
        // density read through mParser, which play() must already have set: at density 3.0 it is
        // 14 × 2.4 = 33.6.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) return;
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 8;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime();
        danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.parseColor("#F9BF32");
        danmaku.textShadowColor = 0; // 重要：如果有描边或者阴影效果，需要显示的设置此属性为0
        danmaku.borderColor = Color.TRANSPARENT;
        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * 弹幕拖拽
     */
    private void resolveDanmakuSeek(long position) {
        // 是否需要对时
        if (mVideoPlayPl != null && this.mDanmakuView != null && mVideoPlayPl.isPlaying()) {
            // The comment view is moved only while the video is playing; when playback is paused
            // its time is left alone.
            mDanmakuView.seekTo(position);
        }
    }

    // 从本地读取弹幕解析
    private BaseDanmakuParser createParser(String url) {
        BaseDanmakuParser parser;

        // A null path yields a parser with no comments. Otherwise the library's TAG_BILI loader
        // reads the file, and a format error is only printed; parsing goes on with whatever data
        // source the loader holds.
        if (url == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        } else {
            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

            try {
                loader.load(url);
            } catch (IllegalDataException e) {
                e.printStackTrace();
            }
            parser = new BiliDanmukuParser();
            IDataSource<?> dataSource = loader.getDataSource();

            parser.load(dataSource);
        }
        return parser;
    }

    /**
     * 页面准备播放/ 刷新/ 加载弹幕
     */
    private void onPrepareDanmaku() {
        // Skipped when the view is already prepared, so the repeated info events and seek ends can
        // call this freely.
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    /**
     * 页面停止/ 释放资源
     */
    public void releaseDanmaku() {
        // Does nothing once onDestroy has nulled the player.
        if (mVideoPlayPl != null && this.mDanmakuView != null) {
            Log.i("lxw", "release Danmaku!");
            this.mDanmakuView.release();
        }
    }

    public void setDanmakuStartSeekPosition(long position) {
        mDanmakuStartSeekPosition = position;
    }

    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }

    /**
     * 视频分享 若没有登录,跳转登录界面
     */
    private void shareVideo() {
            // A logged-in user with a loaded video gets a new determinate horizontal progress
            // dialog and a background download of the stream link. A guest is sent to the login
            // screen and this activity finishes.
            if (MainActivity.isLogin) {
                if (video == null) {
                    ToastUtil.showToast(this, "视频加载中，请稍后");
                    return;
                }
                // 加载视频
                mm_progressDlg = new ProgressDialog(PLVideoPlayActivity.this);
                mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                mm_progressDlg.setIndeterminate(false);

                // The download runs off the main thread because loadVideo does blocking network
                // and file I/O.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        loadVideo(video.getVideo_link());

                    }
                }).start();

            } else {
                // 跳转到注册登录界面
                Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }


    /**
     * 下载视频 保存至SD卡
     */

    private void loadVideo(String url) {

        // Both folders must exist before writing starts, and the cache folder is deleted again
        // after a successful download.
        String fileName = Common.CACHER_PATN;
        String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if(!new File(fileName).exists()) {
            new File(fileName).mkdirs();// 创建文件夹

        }
        if (!new File(cameraDir).exists()) {
            new File(cameraDir).mkdirs();// 创建文件夹
        }
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        try {
            /* 建立连接 */
            URL url1 = new URL(url);
            // URLConnection reports -1 when the server sends no length; here the value is only
            // logged.
            int fileLength = url1.openConnection().getContentLength();
            Log.e("lengths",fileLength+"");
            Log.i("content---", url1.getContent().toString());
            Log.i("content---", url1.openConnection().getContentType().toString());
            /* 输入流 */
            DataInputStream dis = new DataInputStream(url1.openStream());
/* 设定读取  创建文件夹，和文件名 */
            String filePath = cameraDir + System.currentTimeMillis() + ".mp4";
            File ApkFile = new File(filePath);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(ApkFile);

                byte[] buffer = new byte[1024];

                int length;
                int curr = 0;
                // The dialog max is the reported length, and progress is the running byte total
                // read in chunks of up to 1024 bytes, so the bar reaches its max when the bytes
                // read equal that length.
                int total = url1.openConnection().getContentLength();
                mm_progressDlg.setMax(total);
                while ((length = dis.read(buffer)) > 0) {
                    fos.write(buffer,0,length);
                    curr = curr+ length;
                    mm_progressDlg.setProgress(curr);
                }
            } catch (IOException e) {
                // A failed write deletes the partial file and rethrows, so the outer catch reports
                // the failure. The finally block closes both streams either way.
                ApkFile.delete();
                throw e;
            } finally {
                dis.close();
                if (fos != null) {
                    fos.close();
                }
            }
            // DOWNLOAD_SUCCESS carries the path so that the handler can share the file, and the
            // media-scan broadcast then adds it to the gallery.
            Message msg = new Message();
            msg.what=DOWNLOAD_SUCCESS;
            msg.obj=filePath;
            mHandler.sendMessage(msg);
            // 更新图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(ApkFile);
            intent.setData(uri);
            sendBroadcast(intent);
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
     * Posted so that the dialog is cancelled and the toast is shown on the main thread.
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
//底部控制栏的定时任务
    /**
     * 底部菜单显示、隐藏的逻辑
     */
    private void initBottomMenuState() {
        // Acts on the current visibility. A hidden menu starts the 2-second auto-hide and the
        // 1-second clock; a shown menu is hidden now and both timers stop. Callers that also
        // change the visibility must call this first.
        if (mBottomMenu.getVisibility() == View.GONE) {
            // 底部菜单的状态是消失，现在要显示
            // 2秒钟后让底部菜单消失
            initControllerTask();
        } else {
            // 底部菜单的状态是显示，现在要消失
            destroyControllerTask(true);
        }
    }

    private void dismissControllerMenu() {
        mBottomMenu.setVisibility(View.GONE);
        // In fullscreen, the bottom layout takes the menu's place when the menu hides.
        if (isFullscreen) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTimeTask() {
        // Fires at once and then every 1000 ms; each tick posts label and seek-progress updates to
        // the main thread, so 65,400 ms gives progress 65400. The clock runs only while the
        // control bar is up, because destroyControllerTask stops it.
        timer_video_time = new Timer();
        task_video_timer = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mVideoPlayPl != null) {
                            mMnTvTime.setText(String.valueOf(PlayerUtils.converLongTimeToStr(mVideoPlayPl.getCurrentPosition())));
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
     * Cancelling and nulling both the timer and its task makes repeated calls harmless.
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

    private void initControllerTask() {
        // Any previous hide timer and clock are cancelled first, so at most one of each is
        // running.
        if (timer_controller != null) {
            timer_controller.cancel();
        }
        destroyTimeTask();
        timer_controller = new Timer();
        task_controller = new TimerTask() {
            @Override
            public void run() {
                // 如果SeekBar真在被拖动的过程，是不能够消隐底部菜单的
                if (isShowSeekBar) {
                    destroyControllerTask(false);
                }
            }
        };
        timer_controller.schedule(task_controller, 2000);
        if (isFullscreen) {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
        initTimeTask();
    }

    /**
     * isMainThread tells whether dismissControllerMenu can run directly or must be posted, and the
     * timer path passes false. The timers are cancelled in either case.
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

//seekBar监听

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 开始拖拽
        isShowSeekBar = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, auto-hide is restored, the bar hides and the player seeks. The target is
        // capped 5 s before the end, so with a max of 120,000 ms a drop at 118,000 seeks to
        // 115,000.
        if (mVideoPlayPl != null) {
            // 停止拖拽

            isShowSeekBar = true;
            // 停止拖拽后隐藏底部菜单
            destroyControllerTask(false);
            // 设置播放
            int maxCanSeekTo = seekBar.getMax() - 5 * 1000;
            int pro = Math.min(seekBar.getProgress(), maxCanSeekTo);
            mVideoPlayPl.seekTo(pro);
            // 再处理弹幕，进度条的值即毫秒位置
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                resolveDanmakuSeek(pro);
            } else if (mDanmakuView != null && !mDanmakuView.isPrepared()){
                setDanmakuStartSeekPosition(pro);
            }
            onPrepareDanmaku();
        }
    }
}
