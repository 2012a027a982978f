/*
 * Plays one video in a PLDroidPlayer view, overlays its comment stream (danmaku) with
 * DanmakuFlameMaster, and lists more videos below for paging and switching. Network replies and
 * timer ticks are turned into messages or runnables on mHandler, so view changes happen on the
 * main thread. A video-info reply leads to setVideo, which starts building the danmaku XML file;
 * CREATE_XML_DONE then calls play(), which loads that file, sets the stream path and wires the
 * player listeners. The player's info callback sizes the seek bar and prepares the danmaku view,
 * whose prepared callback starts it and applies any pending seek. Timer tasks hide the control
 * menu after two seconds and refresh the time display each second while it shows, and sharing
 * downloads the video on a background thread into the camera folder before offering it to a share
 * activity.
 */
package com.dalvetor.weifenshenduokai.video.play;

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
import com.dalvetor.weifenshenduokai.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.Common;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.utils.CommonUtils;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.VideoBean;
import com.dalvetor.weifenshenduokai.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.ui.MyGridViewForScrollview;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.CommUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.view.MyScrollView;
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
 * Implements the seek bar listener itself so a drag on mMnSeekBar can hold off the auto-hide of
 * the controls and then seek the player and the danmaku view together.
 */
public class PLVideoPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.video_name)
    MarqueeTextView mVideoName;
    @BindView(R.id.toogle_danmaku)
    ImageView mToogleDanmaku;
    @BindView(R.id.et_danmaku)
    EditText mEtDanmaku;
    @BindView(R.id.ll_edit_danmaku)
    LinearLayout mLlEditDanmaku;
    /**
     * Tapping this view copies wxNum to the clipboard.
     */
    @BindView(R.id.wx_view)
    View mWxView;
    @BindView(R.id.video_play_sc)
    MyGridViewForScrollview mVideoPlaySc;
    @BindView(R.id.video_play_sv)
    MyScrollView mVideoPlaySv;
    @BindView(R.id.danmu_et)
    EditText mDanmuEt;
    @BindView(R.id.video_load)
    ImageView mVideoLoad;
    @BindView(R.id.close_danmu)
    ImageView mCloseDanmu;
    @BindView(R.id.video_refresh)
    SwipeRefreshLayout mVideoRefresh;
    @BindView(R.id.head_pic)
    CircleImageView mHeadPic;
    @BindView(R.id.danmu_layout)
    RelativeLayout mDanmuLayout;
    @BindView(R.id.video_classify)
    TextView mVideoClassify;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    @BindView(R.id.mn_iv_play_pause)
    ImageView mMnIvPlayPause;
    @BindView(R.id.mn_tv_time)
    TextView mMnTvTime;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.mn_seekBar)
    SeekBar mMnSeekBar;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.bottom_menu)
    RelativeLayout mBottomMenu;
    @BindView(R.id.video_play_praise)
    TextView mVideoPlayPraise;
    @BindView(R.id.video_play_praise_p)
    TextView mVideoPlayPraiseP;
    @BindView(R.id.periscope)
    PeriscopeLayout mPeriscope;
    @BindView(R.id.play_layout)
    RelativeLayout mPlayLayout;
    @BindView(R.id.danmu_et_p)
    EditText mDanmuEtP;
    @BindView(R.id.mn_iv_fullScreen)
    ImageView mMnIvFullScreen;
    @BindView(R.id.video_play_pl)
    PLVideoView mVideoPlayPl;
    @BindView(R.id.rlTitle)
    RelativeLayout mRlTitle;

    /**
     * Data of the video now showing; assigned in setVideo and read by play() and shareVideo, where
     * null means no info reply has arrived yet.
     */
    private SingleVideoBean.DataBean video;
    private TrainVideoAdapter mTrainVideoAdapter;
    /**
     * Praise count shown in both praise labels; seeded from the server in setVideo and raised
     * locally on each double tap.
     */
    private int count;
    private String wxNum;
    /**
     * Paging cursor for getVideoList: empty asks for the first page and makes the reply replace
     * the list, otherwise it holds the check_time of the last loaded item and the reply is
     * appended.
     */
    private String time = "";
    private ProgressDialog mm_progressDlg; //下载进度对话框
    private CommandAsync mTask;
    /**
     * Counts ACTION_MOVE events of the current touch on the scroll view, so a tap with no movement
     * never triggers a page load.
     */
    private int index = 0;
    /**
     * Passed to each new CommandAsync and overwritten by CREATE_XML_DOING messages.
     */
    private int num = 0;
    private SharedPreferences sp;
    /**
     * Text of the comment being sent, kept so SEND_DANMU_SUCCESS can show it locally once the
     * server accepts it.
     */
    private String danmuTv;
    private Intent mIntent;
    /**
     * Id of the current video; names the danmaku file in play() and is sent with praise and
     * comment requests.
     */
    private String videoId;
    /**
     * External storage root; generated danmaku files live under its /danmu/ folder, which
     * onDestroy deletes.
     */
    private String mSdDir;
    /**
     * Times in ms of the previous and the latest tap on the periscope layer; their gap decides
     * single versus double tap.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;
    /**
     * User toggle for showing comments, applied by resolveDanmakuShow.
     */
    private boolean mDanmaKuShow = true;
    private String mUid;
    /**
     * Seek target in ms to apply once the danmaku view becomes prepared; -1 means none is pending.
     */
    private long mDanmakuStartSeekPosition = -1;
    //是否全屏显示播放器
    private boolean isFullscreen = false;
    /**
     * Controller timer fires once to hide the menu; the video-time timer ticks every second while
     * the menu shows.
     */
    private Timer timer_controller;
    private TimerTask task_controller;
    private Timer timer_video_time;
    private TimerTask task_video_timer;
    /**
     * False while the user drags the seek bar, which makes a pending auto-hide task skip hiding
     * the menu.
     */
    private boolean isShowSeekBar = true;
    private boolean isDone = false;
    /**
     * Message what codes dispatched by mHandler's switch; each value must stay distinct.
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
     * True until the first onResume, which takes the video id from the launching intent.
     */
    private boolean isFirst = true;

    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper and every case below may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message ends a pull-to-refresh spinner, whether or not it came from a refresh.
            if (mVideoRefresh.isRefreshing()) {
                mVideoRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case CREATE_XML_DOING: {
                    isDone = false;
                    // msg.obj must be a boxed Integer; the cast unboxes it.
                    num = (int) msg.obj;
                }
                break;
                case CREATE_XML_DONE: {
                    isDone = true;
                    Log.i("lqq", "弹幕xml文件全部生成");
                    // play() is reached from here and from the player's completion listener; the
                    // null check skips it once onDestroy has cleared the player.
                    if (mVideoPlayPl != null) {
                        play();
                    }
                }
                break;
                // setVideo runs inside this message, so video is assigned before any later
                // CREATE_XML_DONE message can call play().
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
                // Sent from loadVideo's background thread with the saved file path; the dialog is
                // closed here on the main thread and the file is offered to a fixed external share
                // activity, with a toast when the share call reports failure.
                case DOWNLOAD_SUCCESS:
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
                // Double tap: floats a heart, sends the praise request through ADD_PRAISE and
                // raises the shown count at once without waiting for the server.
                case CLICK_MANY_TIMES:
                    mPeriscope.addHeart();
                    mHandler.sendEmptyMessage(ADD_PRAISE);
                    count++;
                    mVideoPlayPraise.setText(String.valueOf(count));
                    mVideoPlayPraiseP.setText(String.valueOf(count));
                    break;
                // Delivered 310 ms after a tap unless a second tap cancelled it: closes the
                // comment editor if open, otherwise shows the control menu. initBottomMenuState
                // must run while the menu is still GONE so that it starts the auto-hide timer
                // instead of hiding.
                case CLICK_SINGLE_TIME:
                    if (mLlEditDanmaku.getVisibility() == View.VISIBLE) {
                        CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                        mLlEditDanmaku.clearFocus();
                        mLlEditDanmaku.setVisibility(View.GONE);
                    } else {
                        //没有弹幕编辑则点击切换
                        if (mBottomMenu.getVisibility() == View.GONE) {
                            initBottomMenuState();
                            mBottomMenu.setVisibility(View.VISIBLE);
                            mBottomLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                // An empty cursor means a first page or a refresh, so the list is replaced;
                // otherwise the page is appended. The cursor then moves to the last item's
                // check_time, and an empty page leaves it unchanged.
                case LOAD_VIDEO_SUCCESS:
                    VideoBean videoBean2 = (VideoBean) msg.obj;
                    mVideoClassify.setText(videoBean2.getList_title());
                    if (TextUtils.isEmpty(time)) {
                        mTrainVideoAdapter.setVideoBeen(videoBean2.getData());
                    } else {
                        mTrainVideoAdapter.addVideoBeen(videoBean2.getData());
                    }
                    int length = videoBean2.getData().size();
                    if (length > 0) {
                        time = videoBean2.getData().get(length - 1).getCheck_time();
                    }
                    break;
                // Shows the accepted comment at once as a live danmaku, then clears both inputs,
                // the keyboard and the full-screen editor.
                case SEND_DANMU_SUCCESS:
                    addDanmaku(true, danmuTv);
                    ToastUtil.showToast(PLVideoPlayActivity.this, "弹幕发送成功");
                    danmuTv = "";
                    mDanmuEt.setText("");
                    mDanmuEtP.setText("");
                    CommonUtils.closeSoftInput(PLVideoPlayActivity.this);
                    mLlEditDanmaku.clearFocus();
                    mLlEditDanmaku.setVisibility(View.GONE);
                    break;
                // A banned sender gets a toast and the same clean-up, but nothing is added to the
                // view.
                case QUILT_BAN:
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
     * Normalises the reply and fills the header views. A null or empty content list gets one
     * placeholder entry with text "-1" and time -1, so createXml always receives at least one
     * item. createXml starts before video is replaced, but play() only runs later from a handler
     * message, by which time video holds the new data.
     */
    private void setVideo(SingleVideoBean videoBean) {
        if (videoBean.getData().getContent() == null || videoBean.getData().getContent().size() == 0) {
            List<SingleVideoBean.DataBean.ContentBean> beanList = new ArrayList<>();
            SingleVideoBean.DataBean.ContentBean contentBean = videoBean.getData().new ContentBean();
            contentBean.setText("-1");
            contentBean.setTime(-1);
            beanList.add(contentBean);
            videoBean.getData().setContent(beanList);
        }
        createXml(videoBean.getData());
        video = videoBean.getData();

        wxNum = videoBean.getPerson().getWx_id();
        count = videoBean.getData().getPraise();
        mUid = videoBean.getPerson().getUid();
        String title = videoBean.getData().getTitle();
        mVideoName.setText(title);
        mVideoPlayPraise.setText(String.valueOf(videoBean.getData().getPraise()));
        mVideoPlayPraiseP.setText(String.valueOf(videoBean.getData().getPraise()));
        // The avatar is loaded only when on the main thread; otherwise it is left as it was.
        if (Util.isOnMainThread()) {
            Glide.with(this).load(videoBean.getPerson().getHead_portrait()).into(mHeadPic);
        }
    }

    /**
     * Binds views, configures the shared danmaku context, sizes the player to 16:9 and wires the
     * list, scroll and refresh listeners; loading itself starts in onResume, which follows
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_video_play);
        ButterKnife.bind(this);
        // Default preferences supply the "isPay" flag for VIP videos and the "userId" sent with
        // comments.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        mSdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        initDanmaku();
        Toast toast = Toast.makeText(this, "双击点赞哦", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        mIntent = getIntent();
        mMnSeekBar.setOnSeekBarChangeListener(this);
        // In full screen, focusing the inline comment field opens the separate editor instead,
        // cleared and given focus.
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


        ViewGroup.LayoutParams layoutParams = mPlayLayout.getLayoutParams();
        int screenWidth = CommUtils.getphonewidth(PLVideoPlayActivity.this);
        // Integer division comes first: a 1080 px width gives 1080 / 16 = 67, times 9 = 603 px
        // height.
        int videoHeight = screenWidth / 16 * 9;
        layoutParams.width = screenWidth;
        layoutParams.height = videoHeight;
        mPlayLayout.setLayoutParams(layoutParams);

        mTrainVideoAdapter = new TrainVideoAdapter(this);
        mVideoPlaySc.setAdapter(mTrainVideoAdapter);
        // VIP items (vip == 1) open only when the stored "isPay" flag is 1, else the pay dialog
        // appears. Each allowed switch releases the current danmaku first, shows the loader and
        // fetches the new video's info, which leads back through setVideo.
        mVideoPlaySc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.DataBean videoBean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                if (videoBean.getVip() == 1) {
                    if (sp.getInt("isPay", 0) == 1) {
                        releaseDanmaku();
                        videoId = videoBean.getVideo_id();
                        mVideoLoad.setVisibility(View.VISIBLE);
                        getVideoInfo(videoId);
                    } else {
                        new PayDialog(PLVideoPlayActivity.this).show();
                    }
                } else {
                    releaseDanmaku();
                    videoId = videoBean.getVideo_id();
                    mVideoLoad.setVisibility(View.VISIBLE);
                    getVideoInfo(videoId);
                }
            }
        });
        // Loads the next page when a drag ends at the bottom: a 2000 px child in an 800 px view
        // scrolled to 1200 gives 2000 <= 1200 + 800, so getVideoList runs. Returning false lets
        // the scroll view still handle the event.
        mVideoPlaySv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                }
                return false;
            }
        });
        // Pull-to-refresh is enabled only while the scroll view is at its top, so scrolling back
        // up inside the list is not taken as a refresh.
        mVideoPlaySv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                //在代码中不能用computeVerticalScrollOffset()
                if (mVideoPlaySv.getScrollY() > 0) {
                    //RefreshLayout解决滑动冲突
                    mVideoRefresh.setEnabled(false);
                } else {
                    mVideoRefresh.setEnabled(true);
                }
            }
        });
        // Clearing the cursor makes the reply replace the list with the first page.
        mVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                time = "";
                getVideoList();
            }
        });
    }

    /**
     * Runs after onCreate and on each return to the activity. The first time the id comes from the
     * intent's "videoId" extra; later resumes reuse the current id, so the info is fetched again
     * and setVideo rebuilds the danmaku released in onPause. The list request keeps the current
     * cursor, so later resumes ask for the page after the last loaded item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Glide.with(this).load(R.drawable.loading_gif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mVideoLoad);
        mVideoLoad.setVisibility(View.VISIBLE);
        if (isFirst) {
            isFirst = !isFirst;
            videoId = mIntent.getStringExtra("videoId");
            getVideoInfo(videoId);
        } else {
            getVideoInfo(videoId);
        }

        getVideoList();
    }

    /**
     * Releases the danmaku view and pauses the player; the info request in onResume rebuilds both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        releaseDanmaku();
        mVideoPlayPl.pause();
    }

    /**
     * Stops the player and drops the reference so later handler messages and timer posts skip it,
     * cancels both timers, then deletes the whole danmu folder of generated XML files before the
     * superclass call.
     */
    @Override
    protected void onDestroy() {
        // Destory PLDroidPlayer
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


    /**
     * In full screen, back closes the editor and returns to portrait instead of leaving the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            mLlEditDanmaku.clearFocus();
            mLlEditDanmaku.setVisibility(View.GONE);
            CommonUtils.closeSoftInput(this);
            setProtrait();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.btn_back, R.id.video_play_share_p, R.id.send_danmu_p,
            R.id.video_play_share, R.id.danmu_layout, R.id.send_danmu, R.id.head_pic,
            R.id.wx_view, R.id.periscope, R.id.mn_iv_play_pause, R.id.mn_iv_fullScreen,
            R.id.iv_cancel, R.id.iv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.periscope:
                // The first tap of a pair (gap of 300 ms or more, as from the 0 start values)
                // schedules CLICK_SINGLE_TIME 310 ms ahead. A second tap within 300 ms, e.g. at
                // 1200 after 1000, clears both times, cancels that pending message and sends
                // CLICK_MANY_TIMES; the reset makes a third quick tap count as a new first tap.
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
            case R.id.danmu_layout:
                // Flips the comment toggle; resolveDanmakuShow also swaps the close icon.
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
                break;
            case R.id.video_play_share:
            case R.id.video_play_share_p:
                shareVideo();
                break;
            case R.id.send_danmu:
                // Sending needs the static login flag; without it the login screen opens with
                // "login_register" set to "login" and this activity finishes.
                if (MainActivity.isLogin) {
                    String danmu = mDanmuEt.getText().toString();
                    if (!TextUtils.isEmpty(danmu)) {
                        // Timestamp is whole seconds into the video: 83500 ms becomes 83.
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String macth = stringFilter(danmu);
                        // Text is refused when filtering changes it, that is when it holds
                        // anything but ASCII letters, digits or the CJK range in stringFilter;
                        // "hi!" becomes "hi" and is refused, as is any text with a space.
                        if (!danmu.equals(macth)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            break;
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
            // Opens the profile page of the video's author, using the uid from the info reply.
            case R.id.head_pic:
                Intent intent1 = new Intent(this, HomePageActivity.class);
                intent1.putExtra("TYPE", "Myself");
                intent1.putExtra("ifHead", "isHead");
                intent1.putExtra("Myself_uid", mUid);
                startActivity(intent1);
                break;
            case R.id.wx_view:
                ClipBoradUtil.setInfo(this, wxNum);
                Log.i("wxNum", String.valueOf(wxNum));
                ToastUtil.showToast(this, "微信号已复制");
                break;
            // Toggles playback and keeps the icon in step with the new state.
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
                    // The keyboard is closed before rotating to landscape.
                    CommonUtils.closeSoftInput(this);
                    setLandscape();
                }
                break;
            // Same flow as send_danmu, reading the second comment field.
            case R.id.send_danmu_p:
                if (MainActivity.isLogin) {
                    String danmuP = mDanmuEtP.getText().toString();
                    if (!TextUtils.isEmpty(danmuP)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String macth = stringFilter(danmuP);
                        if (!danmuP.equals(macth)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        danmuTv = danmuP;
                        String uid = sp.getString("userId", "");
                        sendDanmu(danmuP, time, uid);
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
            case R.id.iv_cancel:
                mLlEditDanmaku.clearFocus();
                mLlEditDanmaku.setVisibility(View.GONE);
                CommonUtils.closeSoftInput(this);
                break;
            // Sends from the full-screen editor with the same login, empty and filter checks.
            case R.id.iv_send:
                if (MainActivity.isLogin) {
                    String danmu = mEtDanmaku.getText().toString();
                    if (!TextUtils.isEmpty(danmu)) {
                        int time = (int) (mVideoPlayPl.getCurrentPosition() / 1000);
                        String macth = stringFilter(danmu);
                        if (!danmu.equals(macth)) {
                            Toast.makeText(this, "暂不支持此弹幕类型", Toast.LENGTH_SHORT).show();
                            break;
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
            default:
                break;
        }
    }

    /**
     * Only records the state, requests landscape and swaps the icon; the player is resized in
     * onConfigurationChanged when the new orientation arrives.
     */
    private void setLandscape() {
        isFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mMnIvFullScreen.setBackground(getResources().getDrawable(R.drawable.close_fullscreen));
    }

    /**
     * Also hides the slim bottom bar, which only shows in full screen.
     */
    private void setProtrait() {
        isFullscreen = false;
        mBottomLayout.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mMnIvFullScreen.setBackground(getResources().getDrawable(R.drawable.open_fullscreen));
    }

    /**
     * Portrait restores the title, leaves window full screen and sets a 16:9 height, e.g. 1080 * 9
     * / 16 = 607 px; landscape hides the title, goes full screen and fills the screen. The author
     * avatar grows from 18 dp with 5 dp margins to 30 dp with 10 dp margins.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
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
            imgParams.setMargins(CommUtils.dip2px(this, 5), CommUtils.dip2px(this, 5),
                    0, 0);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRlTitle.setVisibility(View.GONE);
            ToastUtil.showToast(this, "双击点赞哦");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            imgParams.width = CommUtils.dip2px(this, 30);
            imgParams.height = CommUtils.dip2px(this, 30);
            imgParams.setMargins(CommUtils.dip2px(this, 10), CommUtils.dip2px(this, 10),
                    0, 0);
        }
        mPlayLayout.setLayoutParams(layoutParams);
        mHeadPic.setLayoutParams(imgParams);
    }

    /**
     * Reports one praise for videoId; the shown count was already raised, and a failure or non-200
     * reply changes nothing on screen.
     */
    private void addPraise() {
        String url = "https://api.videoapp.example/api/train/video/add/praise/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lxw", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 200) {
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
     * A fresh CommandAsync is created per call, given mHandler, the current num and the video id,
     * and run over the comment list.
     */
    private void createXml(SingleVideoBean.DataBean video) {
        mTask = new CommandAsync(mHandler, true, num, video.getVideo_id());
        mTask.execute(video.getContent());
    }

    /**
     * Must run after video is set and the XML file exists: builds the danmaku parser from
     * mSdDir/danmu/<videoId>.xml, points the player at the video link and registers the player
     * listeners. It is also re-entered on completion to loop the video.
     */
    private void play() {
            addDanmu(mSdDir + "/danmu/" + videoId + ".xml");
            mVideoPlayPl.setVideoPath(video.getVideo_link());
            initPlayer();
    }

    private void initPlayer() {
        // Info events size the seek bar to the duration in ms, set the pause icon and the time
        // labels, show the controls 1 s later through initBottomMenuState and prepare the danmaku
        // view if it is not prepared yet.
        mVideoPlayPl.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
                Log.i("时长",mVideoPlayPl.getDuration()+"");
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
        // Loops playback: releases the danmaku view and calls play() again, which rebuilds the
        // parser and reloads the path.
        mVideoPlayPl.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                releaseDanmaku();
                play();
            }
        });
        mVideoPlayPl.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent){
                // Secondary progress is the buffered share of the duration: 40 percent of 120000
                // ms gives 48000.
                if (percent >= 0 && percent <= 100) {
                    int second = (int) (mVideoPlayPl.getDuration()*percent/100);
                    mMnSeekBar.setSecondaryProgress(second);
                }
            }
        });
        // Playback starts only once the stream is prepared, and the loader is hidden at that
        // point.
        mVideoPlayPl.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer plMediaPlayer) {
                mVideoPlayPl.start();
                mVideoLoad.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 过滤字符串，只保留字母、数字和汉字
     */
    private String stringFilter(String str) throws PatternSyntaxException {
        // Removes each character outside ASCII letters, digits and the CJK range; callers compare
        // the result with the input to refuse texts.
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    /**
     * Only a status-200 reply reaches the handler; other statuses post nothing, so the loader
     * stays visible, while a transport failure hides it with a toast.
     */
    private void getVideoInfo(String videoId) {
        String url = "https://api.videoapp.example/api/train/video/get/video/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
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
                ToastUtil.showToast(PLVideoPlayActivity.this, "视频加载失败");
            }
        });
    }

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        // Requests one page of type "1" videos after the time cursor; a 200 reply goes to
        // LOAD_VIDEO_SUCCESS, anything else sends NO_VIDEO_DATA, which only stops the refresh
        // spinner in the handler.
        String url = "https://api.videoapp.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lxw", result);
                Gson gson = new Gson();
                VideoBean videoBean = gson.fromJson(result, VideoBean.class);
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
     */
    private void sendDanmu(String danmu, int time, String uid) {
        // Status 200 leads to SEND_DANMU_SUCCESS and 202 to QUILT_BAN; any other status leaves the
        // input untouched and shows nothing.
        String url = "https://api.videoapp.example/api/train/video/send/message/";
        RequestParams params = new RequestParams();
        params.put("video_id", videoId);
        params.put("time", time);
        params.put("text", danmu);
        params.put("uid", uid);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.i("lxw", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 200) {
                        mHandler.sendEmptyMessage(SEND_DANMU_SUCCESS);
                    } else if (jsonObject.getInt("status") == 202) {
                        //被禁言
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

    /**
     * 初始化弹幕;
     */
    public void initDanmaku() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        // 滚动弹幕最大显示5行
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        // One context serves every video: stroke width 3, no merging of duplicate texts, 1.2x
        // scroll speed and text size, a span-capable cache stuffer backed by DanamakuAdapter, five
        // lines of scrolling comments and no overlap for scrolling and top-fixed types.
        DanamakuAdapter danamakuAdapter = new DanamakuAdapter(mDanmakuView);
        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)//弹幕缩放
                .setCacheStuffer(new SpannedCacheStuffer(), danamakuAdapter) // 设置缓存绘制填充器
                .setMaximumLines(maxLinesPair).preventOverlapping(overlappingEnablePair);
    }

    /**
     * Builds the parser for one file and installs the view callback; the view itself is prepared
     * later by onPrepareDanmaku, after the player reports info.
     */
    private void initDanmaku(String path) {
        if (mDanmakuView != null) {
            Log.i("lqq", path);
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


    /**
     * 按当前开关状态显示或隐藏弹幕
     */
    private void resolveDanmakuShow() {
        // Posted to the main thread so it can be called from the danmaku callback; the close icon
        // is visible exactly when comments are hidden.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDanmaKuShow) {
                    if (!mDanmakuView.isShown())
                        mDanmakuView.show();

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
     * Alias of initDanmaku(path), called by play().
     */
    public void addDanmu(String path) {
        initDanmaku(path);
    }

    /**
     * 添加一条弹幕
     *
     * @param islive 是否为直播弹幕
     */
    public void addDanmaku(boolean islive, String danmu) {
        // Precondition: mParser must already be set by initDanmaku(path), since the text size
        // comes from its displayer density, e.g. density 3.0 gives 14 * 2.4 = 33.6. The comment is
        // stamped with the view's current time so it appears now, and priority 8 forces it on
        // screen.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(
                BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = danmu;
        danmaku.padding = 5;
        danmaku.priority = 8;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime();
        danmaku.textSize = 14 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.parseColor("#F9BF32");
        danmaku.textShadowColor = 0; // 重要：如果有图文混排，最好不要设置描边(设textShadowColor=0)，否则会进行两次复杂的绘制导致卡顿
        danmaku.borderColor = 0;
        mDanmakuView.addDanmaku(danmaku);

    }

    /**
     * 弹幕定位
     *
     * @param time 弹幕跳转到的时间（毫秒）
     */
    private void resolveDanmakuSeek(long time) {
        // Seeks only while the player is playing; otherwise the call has no effect.
        if (mVideoPlayPl != null && mDanmakuView != null) {
            if (mVideoPlayPl.isPlaying()) {
                mDanmakuView.seekTo(time);
            }
        }
    }


    /**
     * A null path yields a parser with an empty comment set. Otherwise the Bili-format loader
     * reads the XML file; a load error is only printed and the parser is still built from whatever
     * data source the loader holds.
     */
    private BaseDanmakuParser createParser(String uri) {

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
     * 弹幕未准备好时进行准备
     */
    private void onPrepareDanmaku() {
        //准备开始弹幕
        if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
            // Called from onInfo and after each seek; prepare is skipped once the view is
            // prepared, so repeated calls do not prepare twice.
            mDanmakuView.prepare(mParser, mDanmakuContext);
        }
    }

    public void releaseDanmaku() {
        // Releases the view only while the player reference exists, so after onDestroy this does
        // nothing.
        if (mVideoPlayPl != null && mDanmakuView != null) {
            Log.i("lxw", "release Danmaku!");
            mDanmakuView.release();
        }
    }


    /**
     * Pass -1 to clear the pending seek.
     */
    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        this.mDanmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }


    /**
     * Requires login and loaded info. The progress dialog is built here on the main thread and
     * shown later through SHOW_PROGRESS, and the download runs on a new thread because loadVideo
     * blocks on network reads.
     */
    private void shareVideo() {
        if (MainActivity.isLogin) {
            if (video == null) {
                ToastUtil.showToast(this, "视频加载中，请稍后");
                return;
            }
            mm_progressDlg = new ProgressDialog(this);    //生成一个ProgressDialog进度条
            mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //设置其形式为水平进度条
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
     * Runs off the main thread: makes sure the cache and camera folders exist, shows the dialog
     * through the handler, and streams the video in 1024-byte chunks into DCIM/Camera/<current
     * millis>.mp4, moving the dialog to the byte count against the content length.
     */
    private void loadVideo(String mInfo) {
        String fileName = Common.CACHER_PATN;
        String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        if (!new File(fileName).exists()) {
            new File(fileName).mkdirs();
        }
        if (!new File(cameraPath).exists()) {
            new File(cameraPath).mkdirs();
        }
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        try {
            URL url = new URL(mInfo);
            int len = url.openConnection().getContentLength();
            Log.e("lengths", len + "");
            Log.i("content---", (url.getContent()).toString());
            Log.i("content---", (url.openConnection().getContentType()).toString());

            DataInputStream dataInputStream = new DataInputStream(
                    url.openStream());
            String mPath = cameraPath + System.currentTimeMillis() + ".mp4";

            File file = new File(mPath);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int length;

                int count = 0;
                int contentLength = url.openConnection().getContentLength();
                mm_progressDlg.setMax(contentLength);
                // read returns -1 at end of stream, which ends the loop.
                while ((length = dataInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                    count += length;
                    mm_progressDlg.setProgress(count);
                }
            } catch (IOException e) {
                // A failed copy deletes the partial file and rethrows, so the outer IOException
                // handler reports the failure.
                file.delete();
                throw e;
            } finally {
                // The input stream is closed on both paths, the output only when it was opened.
                dataInputStream.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            // Success hands the path to DOWNLOAD_SUCCESS, then asks the media scanner to index the
            // new file and deletes the cache folder.
            Message msg = new Message();
            msg.what = DOWNLOAD_SUCCESS;
            msg.obj = mPath;
            mHandler.sendMessage(msg);

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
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
     * Posts the dialog close and toast to the main thread, since it is called from the download
     * thread.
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

    /**
     * A toggle keyed on the menu's visibility: GONE starts the auto-hide and clock timers,
     * otherwise the menu is hidden now and the timers stop. Callers that want the menu shown set
     * it visible afterwards.
     */
    private void initBottomMenuState() {
        //Controller消失的时候开始单独的Handler更新时间
        if (mBottomMenu.getVisibility() == View.GONE) {
            initControllerTask();
        } else {
            destroyControllerTask(true);
        }
    }


    /**
     * Hides the menu, and in full screen the slim bottom bar takes its place; touches views, so it
     * must run on the main thread.
     */
    private void dismissControllerMenu() {
        mBottomMenu.setVisibility(View.GONE);
        if (isFullscreen) mBottomLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Every 1000 ms from now, posts an update of the time labels and seek progress (both in ms) to
     * the main thread, so the timer thread never touches views itself.
     */
    private void initTimeTask() {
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
                            int progress = (int) (mVideoPlayPl.getCurrentPosition());
                            mMnSeekBar.setProgress(progress);
                        }

                    }
                });
            }
        };
        timer_video_time.schedule(task_video_timer, 0, 1000);
    }


    /**
     * 停止刷新视频播放时间的Timer
     */
    private void destroyTimeTask() {
        // Both references are set to null, so a second call does nothing.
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
     * Restarts the auto-hide cycle: cancels any earlier controller timer and clock, schedules one
     * hide 2000 ms later that is skipped while the seek bar is dragged, shows the bottom bar in
     * full screen and starts the clock. The clock therefore runs only while the controls are
     * visible.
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
                    destroyControllerTask(false);
                }
            }
        };
        timer_controller.schedule(task_controller, 2000);
        if (isFullscreen) mBottomLayout.setVisibility(View.VISIBLE);
        initTimeTask();
    }

    /**
     * isMainThread tells whether views may be touched directly; from the timer thread the hide is
     * posted instead. Both the controller timer and the clock are stopped afterwards.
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


    /**
     * Progress is applied only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the scheduled auto-hide from closing the menu mid-drag.
        isShowSeekBar = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dropped position but never into the last 5000 ms: with a 60000 ms max, a
        // drop at 59000 seeks to 55000. The same time moves the danmaku view if prepared, or is
        // stored for its prepared callback.
        if (mVideoPlayPl != null) {
            isShowSeekBar = true;
            destroyControllerTask(false);
            int changeMax = seekBar.getMax() - 5000;
            int time = Math.min(seekBar.getProgress(), changeMax);
            mVideoPlayPl.seekTo(time);
            // 进度条的最大值即视频时长，进度本身就是毫秒
            if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                resolveDanmakuSeek(time);
            } else if (mDanmakuView != null && !mDanmakuView.isPrepared()) {
                setDanmakuStartSeekPosition(time);
            }
            // Prepares the danmaku view if it was released, so a stored seek is applied once
            // preparation finishes.
            onPrepareDanmaku();
        }
    }
}
