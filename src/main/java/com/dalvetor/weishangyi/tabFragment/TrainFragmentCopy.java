/*
 * Builds the training tab screen: a top image carousel with dots, a grid of videos, four channel
 * tabs of child fragments, a team web page and a course info panel that follows audio playback.
 * onCreateView wires the views and starts two HTTP requests, whose callbacks hand results to
 * mHandler to fill the carousel and grid; the first finished video request also posts
 * SET_FRAGMENT, which builds the tabs. Auto-scroll runs on a single-thread scheduled executor
 * whose task only posts SET_CURRENT back to mHandler, and stopPlay must come before each startPlay
 * so that an earlier executor is shut down before its field is replaced. Tab and sort choices go
 * out as RefreshEvent through EventBus, a LoadEvent hides the loading cover, and play/stop
 * broadcasts update the course panel and the preferences it is restored from.
 */
package com.dalvetor.weishangyi.tabFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangyi.activitys.AllVideoActivity;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareJs.BaseJsOperation;
import com.dalvetor.weishangyi.tabFragment.Bean.LoadEvent;
import com.dalvetor.weishangyi.tabFragment.Bean.PicBean;
import com.dalvetor.weishangyi.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weishangyi.tabFragment.Bean.VideoBean;
import com.dalvetor.weishangyi.tabFragment.adapter.TopVPAdapter;
import com.dalvetor.weishangyi.tabFragment.adapter.TrainAdapter;
import com.dalvetor.weishangyi.tabFragment.adapter.TrainVideoAdapter;
import com.dalvetor.weishangyi.tabFragment.course.TrainFQFragment;
import com.dalvetor.weishangyi.tabFragment.course.TrainKDFragment;
import com.dalvetor.weishangyi.tabFragment.course.TrainTDFragment;
import com.dalvetor.weishangyi.tabFragment.course.TrainTKFragment;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.util.CommUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.video.play.PLVideoPlayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch serves the header buttons, the login-gated
 * links, the sort popup items and the view toggles; each of those views registers this fragment
 * directly.
 */
public class TrainFragmentCopy extends BaseFragment implements View.OnClickListener {

    private MagicIndicator mMagicIndicator;
    /**
     * Titles of the four channel tabs; indexes 0 to 3 are also the ViewPager page indexes, and
     * index plus one is the tab number sent in RefreshEvent. The surrounding spaces widen each
     * title as drawn.
     */
    private static final String[] CHANNELS = new String[]{"  拓客  ", "  发圈  ", "  开单  ", "  团队  "};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Filled by getTitleView in the order the navigator asks for titles; onPageSelected looks
     * views up in it by page index to clear the red dot.
     */
    private List<BadgePagerTitleView> badgePagerTitleViews = new ArrayList<>();
    /**
     * Carousel page the auto-scroll counts from; updated when a scroll settles, by
     * LOAD_IMG_SUCCESS and by each SET_CURRENT step.
     */
    private int currentItem = 0;
    /**
     * Page loaded into the team WebView; also the base that the WebViewClient compares navigations
     * against and the page handed to the script bridge.
     */
    String teacherTeamUrl = "https://h5.m.training.example/teacher/team/?vl=1";
    private WebView mWebView;
    /**
     * Event id passed to the analytics agent on each resume.
     */
    private String xueyuan = "xueyuan";
    /**
     * Last course and teacher ids taken from a play broadcast; the receiver also persists them
     * under tab_ws_train_courseId and tab_ws_train_teachId.
     */
    private String courseId = "";
    private String teachId = "";

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this tab is counted again.
        MobclickAgent.onEvent(context, xueyuan);
    }

    /**
     * 成功加载视频数据和没有视频数据
     **/
    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_VIDEO_DATA = -1;

    /**
     * 成功加载轮播图数据和没有轮播图数据
     **/
    private static final int LOAD_IMG_SUCCESS = 1;
    /**
     * Neither no-data code has handling of its own; reaching mHandler only ends the swipe-refresh
     * spinner, which every message does.
     */
    private static final int NO_IMG_DATA = 2;

    /**
     * 设置当前itemView
     **/
    private static final int SET_CURRENT = 64;

    /**
     * 自动轮播
     **/
    private static final int START_PLAY = 65;

    /**
     * 初始化ViewPager，TabLayout
     **/
    private static final int SET_FRAGMENT = 66;

    /**
     * 隐藏loading
     **/
    private static final int HIDE_LOADING = 67;

    private ViewPager mViewPager;
    private TrainAdapter mTrainAdapter;
    private RecyclerViewPager mRecyclerViewPager;
    private LinearLayout mContainer;
    /**
     * One dot per carousel item, rebuilt by initDots whenever image data arrives; setCurDot
     * indexes it with the same bounds as mDataBeen, so both must come from the same list.
     */
    private ImageView[] dots;
    /**
     * Carousel items from the last LOAD_IMG_SUCCESS; null until the first one arrives. The arrow
     * clicks, dots and SET_CURRENT all read their size from it.
     */
    private List<PicBean.DataBean> mDataBeen;
    private Context context;
    /**
     * Dot selected first: 1 when there are more than two items, matching the scrollToPosition(1)
     * in LOAD_IMG_SUCCESS, otherwise 0.
     */
    private int currentIndex;
    private MyGridViewForScrollview mVideoGridView;
    private TrainVideoAdapter mVideoAdapter;
    private RelativeLayout mGVTopLayout;
    private RelativeLayout mViewPagerBox;
    private TextView videoTopTv;
    /**
     * Read from the fragment arguments under the key url.
     */
    private String url;
    /**
     * Disk cache holding the last successful JSON under videos and imgs, used to rebuild the grid
     * and carousel when a request fails.
     */
    private ACache aCache;
    private TextView teacherName;
    private TextView courseName;
    private CircleImageView headImage;
    private ImageView stop;
    private ImageView animationVoice;
    /**
     * Frame animation taken from animationVoice's drawable, so that drawable in the layout must be
     * an AnimationDrawable; changeStatus starts and stops it.
     */
    private AnimationDrawable animationDrawable;
    private RelativeLayout mRecommendLayout;
    private RelativeLayout mTeamLayout;
    private TextView recommendTv;
    private LinearLayout mTopLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView leftSchool;
    private TextView rightSchool;

    /**
     * Records which of three ranges the app bar offset last fell into; written by the offset
     * listener in onCreateView.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        // 展开
        COLLAPSED,
        // 折叠
        INTERNEDIATE
        // 中间状态
    }

    private CollapsingToolbarLayoutState state;
    private TextView teacherTeam;
    private TextView videoAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the whole fragment life; onCreateView and the callbacks use it for the cache,
        // Glide, dimensions and intents, so it must be set before the view is built.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Default preferences hold the trainPlaying flag, the stored course info and the isPay
        // flag; the editor is used by the broadcast receiver to store course info.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        aCache = ACache.get(context);
        if (bundle != null) {
            url = bundle.getString("url");
        }

        View v = inflater.inflate(R.layout.fragment_train_course, container, false);
        mLoading = (RelativeLayout) v.findViewById(R.id.loading);

        leftSchool = (TextView) v.findViewById(R.id.left_school);
        leftSchool.setText("学院");
        leftSchool.setTextColor(Color.BLACK);
        rightSchool = (TextView) v.findViewById(R.id.right_school);
        rightSchool.setText("学院");
        rightSchool.setTextColor(Color.BLACK);
        mMagicIndicator = (MagicIndicator) v.findViewById(R.id.tab_indicator);
        mViewPager = (ViewPager) v.findViewById(R.id.train_vp_t);
        // With four pages a limit of 4 keeps every channel fragment alive while any other is
        // shown, so switching tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is 1-based: page 0 becomes 1, page 3 becomes 4; RefreshEvent
                // carries this number.
                currentPosition = position + 1;
                // Only the tab chosen for the red dot loses it, once the user lands on that page.
                if (randomNum == position) {
                    badgePagerTitleViews.get(position).setBadgeView(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTrainLayout = (RelativeLayout) v.findViewById(R.id.train_course_info);
        mTrainLayout.setOnClickListener(this);
        mOrderLayout = (RelativeLayout) v.findViewById(R.id.order_layout);
        mOrderLayout.setOnClickListener(this);


        // Sets up the carousel layout and its touch and scroll listeners before any data arrives;
        // the adapter is attached later by LOAD_IMG_SUCCESS.
        initTopRVP(v);

        preIv = (ImageView) v.findViewById(R.id.pre_iv);
        preIv.setOnClickListener(this);
        nextIv = (ImageView) v.findViewById(R.id.next_iv);
        nextIv.setOnClickListener(this);
        recorderTv = (TextView) v.findViewById(R.id.train_recorder);
        recorderTv.setOnClickListener(this);
        recorderIv = (ImageView) v.findViewById(R.id.recorder_iv);
        // Animated GIF icon; SOURCE disk caching keeps the original file so the GIF does not have
        // to be fetched again.
        Glide.with(context).load(R.drawable.blue_camera).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(recorderIv);
        recorderIv.setOnClickListener(this);

        recorderCourseTv = (TextView) v.findViewById(R.id.recorder_course_tv);
        recorderCourseTv.setOnClickListener(this);
        recorderCourseIv = (ImageView) v.findViewById(R.id.recorder_course_iv);
        Glide.with(context).load(R.drawable.blue_recorder_course).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(recorderCourseIv);
        recorderCourseIv.setOnClickListener(this);

        mVideoGridView = (MyGridViewForScrollview) v.findViewById(R.id.video_gv);
        mVideoGridView.setFocusable(false);
        mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from TrainVideoAdapter, built from either the server list or the
                // cache rebuild in getVideoList.
                VideoBean.DataBean videoBean = (VideoBean.DataBean) parent.getItemAtPosition(position);
                // vip 1 marks paid content: it plays only when the preference isPay is 1,
                // otherwise the pay dialog opens; any other vip value plays straight away.
                if (videoBean.getVip() == 1) {
                    if (sp.getInt("isPay", 0) == 1) {
                        Intent toPlay = new Intent(getActivity(), PLVideoPlayActivity.class);
                        toPlay.putExtra("videoId", videoBean.getVideo_id());
                        startActivity(toPlay);
                    } else {
                        new PayDialog(getActivity()).show();
                    }
                } else {
                    Intent toPlay = new Intent(getActivity(), PLVideoPlayActivity.class);
                    toPlay.putExtra("videoId", videoBean.getVideo_id());
                    startActivity(toPlay);
                }
            }
        });
        mGVTopLayout = (RelativeLayout) v.findViewById(R.id.top_gv);

        videoTopTv = (TextView) v.findViewById(R.id.video_name);
        mViewPagerBox = (RelativeLayout) v.findViewById(R.id.view_pager_box);

        videoAll = (TextView) v.findViewById(R.id.video_all);
        videoAll.setOnClickListener(this);


        teacherName = (TextView) v.findViewById(R.id.teacher_name);
        courseName = (TextView) v.findViewById(R.id.course_name);
        headImage = (CircleImageView) v.findViewById(R.id.head_image);
        stop = (ImageView) v.findViewById(R.id.stop);
        animationVoice = (ImageView) v.findViewById(R.id.animation_voice);
        animationDrawable = (AnimationDrawable) animationVoice.getDrawable();

        mRecommendLayout = (RelativeLayout) v.findViewById(R.id.recommend_layout);
        mTeamLayout = (RelativeLayout) v.findViewById(R.id.team_layout);
        teacherTeam = (TextView) v.findViewById(R.id.teacher_team);
        teacherTeam.setOnClickListener(this);
        recommendTv = (TextView) v.findViewById(R.id.recommend_tv);
        recommendTv.setOnClickListener(this);
        mTopLayout = (LinearLayout) v.findViewById(R.id.top_recommend);
        mWebView = (WebView) v.findViewById(R.id.train_wv);
        //初始化WebView
        initWebView();


        // Play and stop broadcasts update the course panel; the receiver stays registered until
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.ws.train.play");
        filter.addAction("android.ws.train.stop");
        getActivity().registerReceiver(myBroadcastReceiver, filter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.train_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only while the recommend view is shown; while the team
                // web page is visible this listener does nothing.
                if (mRecommendLayout.getVisibility() == View.VISIBLE) {
                    // The carousel timer is stopped first because the new image list restarts it
                    // through START_PLAY; the RefreshEvent asks EventBus subscribers to reload the
                    // current tab with the current sort order.
                    stopPlay();
                    getImgList();
                    getVideoList();
                    EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
                }

            }
        });

        final AppBarLayout mAppBarLayout = (AppBarLayout) v.findViewById(R.id.app_bar_layout);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded, the only state in which pull-to-refresh is
                // enabled, so a downward pull scrolls the bar open instead of refreshing while it
                // is partly collapsed.
                if (verticalOffset == 0) {
                    showTrainLayout(mAppBarLayout);
                    mSwipeRefreshLayout.setEnabled(true);
                    mTopLayout.setVisibility(View.VISIBLE);
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;// 修改状态标记为展开
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

                    // Fully collapsed: the recommend header fades out over 500 ms and is set GONE
                    // only when the fade ends, so it does not vanish at once.
                    showTrainLayout(mAppBarLayout);
                    AlphaAnimation disappearAnimation = new AlphaAnimation(1.0f, 0.0f);
                    disappearAnimation.setDuration(500);
                    mTopLayout.startAnimation(disappearAnimation);
                    disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mTopLayout.setVisibility(View.GONE);
                        }
                    });
                    mSwipeRefreshLayout.setEnabled(false);
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED;// 修改状态标记为折叠
                    }
                } else {
                    // Partly collapsed: the header stays visible and refresh stays disabled.
                    showTrainLayout(mAppBarLayout);
                    mSwipeRefreshLayout.setEnabled(false);
                    mTopLayout.setVisibility(View.VISIBLE);
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;// 修改状态标记为中间
                    }
                }
            }
        });

        Log.i("trainPlaying---", sp.getBoolean("trainPlaying", false) + "");
        // Restores the course panel from preferences, since the receiver can only update views
        // that exist; title and name are cut to 10 characters.
        if (sp.getBoolean("trainPlaying", false)) {
            showImage.show(sp.getString("tab_ws_train_image_link", ""), headImage, false, true, R.drawable.kongbai);
            courseName.setText("" + simpleSubString(sp.getString("tab_ws_train_title", ""), 10));
            teacherName.setText("" + simpleSubString(sp.getString("tab_ws_train_name", ""), 10));
            changeStatus(1);
        } else {
            changeStatus(2);
        }
        // Both requests run on each view creation; whichever video request finishes first also
        // triggers setFragment through onFinish.
        getImgList();
        getVideoList();

        return v;
    }


    /**
     * randomNum is picked before initMagicIndicator because getTitleView compares each index with
     * it to decide which tab gets the red dot; with four titles it is 0 to 3. The fragments are
     * added in tab order, since the ViewPager shows list entry i under title i.
     */
    private void setFragment() {
        Random random = new Random();
        randomNum = random.nextInt(mDataList.size());
        //初始化指示器
        initMagicIndicator();

        List<Fragment> fragments = new ArrayList<>();

        TrainTKFragment tkFragment = new TrainTKFragment();
        fragments.add(tkFragment);
        TrainFQFragment fqFragment = new TrainFQFragment();
        fragments.add(fqFragment);
        TrainKDFragment kdFragment = new TrainKDFragment();
        fragments.add(kdFragment);
        TrainTDFragment tdFragment = new TrainTDFragment();
        fragments.add(tdFragment);
        mTrainAdapter = new TrainAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mTrainAdapter);
    }

    /**
     * Enables JavaScript and DOM storage and exposes BaseJsOperation to page scripts under the
     * name client; zoom, overview mode and wide viewport let the page scale to the screen.
     */
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        // Mixed content compatibility is set only when the app's API 21 flag is on, since that
        // setting exists from that level.
        if (MyApplication.IS_ANDROID_21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.addJavascriptInterface(new BaseJsOperation(getActivity(), context, mWebView, teacherTeamUrl), "client");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 本页所在站点以外的链接交给系统打开，不在带原生接口的网页中加载
                if (LinkJudge.isOtherSite(teacherTeamUrl, url)) {
                    LinkJudge.openOutside(getActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Horizontal RecyclerViewPager for the image carousel; the listeners pause auto-scroll during
     * touches, keep dots in step with the settled page and scale children so the centred one is
     * largest.
     */
    private void initTopRVP(View rootVie) {
        mRecyclerViewPager = (RecyclerViewPager) rootVie.findViewById(R.id.top_rvp);
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewPager.setLayoutManager(layout);

        //设置小圆点
        mContainer = (LinearLayout) rootVie.findViewById(R.id.dot_container);
        // Touches pause and resume the auto-scroll around a manual swipe.
        mRecyclerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // 开始滑动
                        mIsStop = true;
                        // Auto-scroll stops while the finger is down so a timed scroll does not
                        // fight the drag.
                        stopPlay();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // 停止滑动
                        if (mIsStop) {
                            // stopPlay before startPlay shuts the old executor down before the
                            // field is overwritten; mIsStop is set by any earlier ACTION_DOWN on
                            // the carousel.
                            stopPlay();
                            startPlay();
                        }
                        break;
                    }
                }
                // Returning false lets RecyclerView still receive the events and perform the
                // swipe.
                return false;
            }
        });
        mRecyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Once a swipe or smooth scroll settles, the dots and currentItem follow
                        // the page actually shown, so the next auto-advance counts from there.
                        int position = mRecyclerViewPager.getCurrentPosition();
                        setCurDot(position);
                        currentItem = position;
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scales each visible child by its distance from the centre slot: the centred
                // child is drawn at 1.0 and a child a full width away at 0.9.
                int childCount = mRecyclerViewPager.getChildCount();
                if (childCount > 0 && mRecyclerViewPager.getChildAt(0) != null) {
                    int width = mRecyclerViewPager.getChildAt(0).getWidth();
                    // padding is the gap on each side of a centred child; for a 1080 px carousel
                    // with 900 px children it is 90.
                    int padding = (mRecyclerViewPager.getWidth() - width) / 2;
                    for (int j = 0; j < childCount; j++) {
                        View v = recyclerView.getChildAt(j);
                        float rate = 0;
                        // Left side, with the numbers above: a child at left 90 gets rate 0 and
                        // scale 1; at left -360, rate (90+360)/900 = 0.5 and scale 0.95; at -810
                        // or further left, rate 1 and scale 0.9.
                        if (v.getLeft() <= padding) {
                            if (v.getLeft() >= padding - v.getWidth()) {
                                rate = (padding - v.getLeft()) * 1f / v.getWidth();
                            } else {
                                rate = 1;
                            }
                            v.setScaleY(1 - rate * 0.1f);
                            v.setScaleX(1 - rate * 0.1f);
                        } else {
                            // Right side: at left 540, rate (1080-90-540)/900 = 0.5 and scale
                            // 0.95; at left 990 or beyond, rate 0 and scale 0.9.
                            if (v.getLeft() <= recyclerView.getWidth() - padding) {
                                rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                            }
                            v.setScaleY(0.9f + rate * 0.1f);
                            v.setScaleX(0.9f + rate * 0.1f);
                        }
                    }
                }
            }
        });
    }


    /**
     * Milliseconds: the first auto-advance comes 2 s after startPlay, then one every 4 s.
     */
    private static final int SLIDE_DELAY = 2000;
    private static final int SLIDE_INTERVAL = 4000;
    /**
     * Replaced on each startPlay; stopPlay shuts down whichever executor it holds at that moment.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ImageView preIv;
    private ImageView nextIv;
    private TextView recorderTv;
    private ImageView recorderIv;
    private TextView recorderCourseTv;
    private ImageView recorderCourseIv;
    /**
     * Index 0 to 3 of the tab that shows a red dot, chosen in setFragment.
     */
    private int randomNum;
    private PopupWindow mWindow;
    /**
     * 1-based tab number, 1 to 4, sent in every RefreshEvent; starts at 1 for the first tab.
     */
    private int currentPosition = 1;
    /**
     * Sort choice from the popup, 1 to 5 in the order recommend, newest, hottest, mostPopular,
     * shortest; starts at 1.
     */
    private int order = 1;
    private RelativeLayout mTrainLayout;
    private RelativeLayout mOrderLayout;

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times for one instance; the check avoids a second registration,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(myBroadcastReceiver);
        EventBus.getDefault().unregister(this);
        // Set before stopPlay so a START_PLAY message still queued cannot start a new executor
        // afterwards.
        mIsDestroyed = true;
        stopPlay();
        super.onDestroy();
    }

    /**
     * Runs on the executor thread and only posts SET_CURRENT, so scrolling and dot changes happen
     * in mHandler on the thread it was created on.
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (mRecyclerViewPager) {
                mHandler.sendEmptyMessage(SET_CURRENT);
            }
        }
    }

    /**
     * Set by ACTION_DOWN on the carousel; touch-up restarts auto-scroll only when it is true.
     */
    private boolean mIsStop = false;
    /**
     * Blocks startPlay once onDestroy has run.
     */
    private boolean mIsDestroyed = false;
    private RelativeLayout mLoading;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Team view: hides the recommend content, disables refresh and loads the team page on
            // each tap.
            case R.id.teacher_team:
                mSwipeRefreshLayout.setEnabled(false);
                mRecommendLayout.setVisibility(View.GONE);
                mTeamLayout.setVisibility(View.VISIBLE);
                mWebView.loadUrl(teacherTeamUrl);
                break;
            case R.id.pre_iv:
                // Wraps backwards: on a 4-item list, position 0 goes to 3.
                int position = mRecyclerViewPager.getCurrentPosition();
                if (position > 0) {
                    position--;
                } else {
                    position = mDataBeen.size() - 1;
                }
                // The dot is set at once rather than waiting for the smooth scroll to settle; the
                // idle callback sets it again.
                setCurDot(position);
                mRecyclerViewPager.smoothScrollToPosition(position);
                break;
            case R.id.next_iv:
                // Wraps forwards: on a 4-item list, position 3 goes to 0.
                int position1 = mRecyclerViewPager.getCurrentPosition();
                if (position1 < mDataBeen.size() - 1) {
                    position1++;
                } else {
                    position1 = 0;
                }
                setCurDot(position1);
                mRecyclerViewPager.smoothScrollToPosition(position1);
                break;
            case R.id.recorder_iv:
            case R.id.train_recorder:
                // Login-gated: a logged-in user opens the recorder web page in
                // KSYCoreWebViewActivity, anyone else goes to the login screen with login_register
                // set to login.
                if (MainActivity.isLogin) {
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", "http://h5.m.training.example/play/video/?vl=1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.video_all:
                Intent toAll = new Intent(context, AllVideoActivity.class);
                startActivity(toAll);
                break;
            case R.id.recorder_course_iv:
            case R.id.recorder_course_tv:
                // Same login gate as the recorder entry, leading to the teaching page.
                if (MainActivity.isLogin) {
                    Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", "https://h5.m.training.example/teaching/home/?vl=1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.order_layout:
                // Opens the sort popup only if none is showing, so popups are not stacked and the
                // window is not dimmed twice.
                if (mWindow == null || !mWindow.isShowing()) {
                    showOrder();
                }
                break;
            case R.id.train_course_info:
                Log.i("trainPlaying----", sp.getBoolean("trainPlaying", false) + "11");
                Log.i("tab_teachId----", sp.getString("tab_ws_train_teachId", "") + "22");
                Log.i("courseId----", sp.getString("tab_ws_train_courseId", "") + "33");
                // The course screen opens when at least one stored teacher or course id is
                // non-empty; with both empty a toast asks the user to pick a course.
                if (TextUtils.isEmpty(sp.getString("tab_ws_train_teachId", "")) && TextUtils.isEmpty(sp.getString("tab_ws_train_courseId", ""))) {
                    Toast.makeText(getActivity(), "请选择课程", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                    intent.putExtra("teachId", sp.getString("tab_ws_train_teachId", ""));
                    intent.putExtra("isStart", false);
                    // The extra key is spelled courserId here, and the receiving screen has to
                    // read that same key.
                    intent.putExtra("courserId", sp.getString("tab_ws_train_courseId", ""));
                    startActivity(intent);
                }
                break;
            case R.id.recommend_tv:
                // Back to the recommend view, where refresh works again.
                mSwipeRefreshLayout.setEnabled(true);
                mRecommendLayout.setVisibility(View.VISIBLE);
                mTeamLayout.setVisibility(View.GONE);
                break;
            case R.id.recommend:
                // Each sort item closes the popup, shows the loading cover until a hideLoading
                // LoadEvent arrives, stores its order and posts it for the current tab.
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 1;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
                break;
            case R.id.newest:
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 2;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
                break;
            case R.id.hottest:
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 3;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
                break;
            case R.id.mostPopular:
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 4;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
                break;
            case R.id.shortest:
                mWindow.dismiss();
                mLoading.setVisibility(View.VISIBLE);
                order = 5;
                EventBus.getDefault().post(new RefreshEvent(currentPosition, order));
                break;
        }
    }

    /**
     * 底部弹层控制逻辑
     *
     * @param appBarLayout
     */
    private void showTrainLayout(AppBarLayout appBarLayout) {
        // Shows the course panel only while the app bar's bottom edge sits more than 100 dp above
        // the display bottom; if that converts to 300 px on a 1920 px display, the panel shows
        // when the bottom is above 1620.
        if (appBarLayout.getBottom() < getHeight() - CommUtils.dip2px(context, 100)) {
            mTrainLayout.setVisibility(View.VISIBLE);
        } else {
            mTrainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Full display height in pixels, the reference for showTrainLayout.
     */
    private int getHeight() {
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Cuts to maxLength characters and appends an ellipsis; with maxLength 10, a 12-character
     * string keeps its first 10 plus ..., and one of 10 or fewer is returned as is. Expects a
     * non-null string.
     */
    public String simpleSubString(String str, int maxLength) {
        return str.length() > maxLength ? str.substring(0, maxLength) + "..." : str;
    }

    /**
     * Handles the play and stop broadcasts registered in onCreateView.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.ws.train.play":
                    String name = intent.getStringExtra("teacherName");
                    String title = intent.getStringExtra("title");
                    String link = intent.getStringExtra("imageLink");
                    courseId = intent.getStringExtra("courseId");
                    teachId = intent.getStringExtra("teachId");
                    editor.putString("tab_ws_train_name", name);
                    editor.putString("tab_ws_train_title", title);
                    editor.putString("tab_ws_train_image_link", link);
                    editor.putString("tab_ws_train_courseId", courseId);
                    editor.putString("tab_ws_train_teachId", teachId);
                    // commit writes synchronously, so a view created right after reads the new
                    // values in onCreateView.
                    editor.commit();
                    // The panel shows the course only while trainPlaying is true; this class only
                    // reads that flag and never writes it.
                    if (sp.getBoolean("trainPlaying", false)) {
                        showImage.show(link, headImage, false, true, R.drawable.kongbai);
                        courseName.setText("" + simpleSubString(title, 10));
                        teacherName.setText("" + simpleSubString(name, 10));
                        changeStatus(1);
                    } else {
                        changeStatus(2);
                    }
                    break;
                case "android.ws.train.stop":
                    changeStatus(2);
                    break;
            }
        }
    };

    /**
     * 1=播放中，其他=已停止
     *
     * @param type
     */
    public void changeStatus(int type) {
        // Both branches change the stop icon and the animation together so exactly one of them is
        // visible.
        if (type == 1) {
            stop.setVisibility(View.GONE);
            animationVoice.setVisibility(View.VISIBLE);
            animationDrawable.start();
        } else {
            stop.setVisibility(View.VISIBLE);
            animationVoice.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }


    /**
     * Receives results from the HTTP callbacks, the timer task and EventBus, and does all view
     * work for them.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //判断当前是否处于加载状态，如果是则取消
            mSwipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case LOAD_VIDEO_SUCCESS:
                    mGVTopLayout.setVisibility(View.VISIBLE);
                    mVideoGridView.setVisibility(View.VISIBLE);
                    VideoBean videoBean = (VideoBean) msg.obj;
                    videoTopTv.setText(videoBean.getList_title());
                    // A new adapter per load replaces the grid content instead of merging with it.
                    mVideoAdapter = new TrainVideoAdapter(getActivity(), videoBean.getData());
                    mVideoGridView.setAdapter(mVideoAdapter);

                    break;
                case NO_VIDEO_DATA:


                    break;
                case LOAD_IMG_SUCCESS:
                    mViewPagerBox.setVisibility(View.VISIBLE);
                    // Stored for the arrows, dots and auto-scroll, which all read sizes from it.
                    mDataBeen = (List<PicBean.DataBean>) msg.obj;
                    TopVPAdapter recyclerPagerAdapter = new TopVPAdapter(context, mDataBeen);
                    mRecyclerViewPager.setAdapter(recyclerPagerAdapter);
                    // With more than two items the carousel opens on the second one so a neighbour
                    // shows on each side; with one or two it stays at 0.
                    if (mDataBeen.size() > 2) {
                        currentItem = 1;
                        mRecyclerViewPager.scrollToPosition(1);
                    }

                    initDots();

                    if (!mDataBeen.isEmpty()) {
                        // Auto-scroll starts one second later through START_PLAY; an empty list
                        // starts none.
                        mHandler.sendEmptyMessageDelayed(START_PLAY, 1000);
                    }
                    break;
                case NO_IMG_DATA:


                    break;
                case SET_CURRENT:
                    // Guards the modulo below against division by zero.
                    if (mDataBeen.isEmpty()) {
                        break;
                    }
                    // Wraps around: with 3 items, 0 -> 1 -> 2 -> 0.
                    currentItem = (currentItem + 1) % mDataBeen.size();

                    Log.i("currentItem", currentItem + "");
                    mRecyclerViewPager.smoothScrollToPosition(currentItem);
                    setCurDot(currentItem);
                    break;
                case START_PLAY:
                    // Restart rather than start, so an executor left from an earlier load is shut
                    // down first.
                    stopPlay();
                    startPlay();
                    break;
                case SET_FRAGMENT:
                    // Builds the tabs and child fragments; posted once, from the first finished
                    // video request.
                    setFragment();
                    break;
                case HIDE_LOADING:
                    mLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * True until the first getVideoList finishes; onFinish then posts SET_FRAGMENT once and clears
     * it.
     */
    private boolean isFirstIn = true;

    /**
     * Each call creates a new executor; callers run stopPlay first so the previous one does not
     * keep posting.
     */
    public void startPlay() {
        if (mIsDestroyed) {
            return;
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), SLIDE_DELAY, SLIDE_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow cancels the scheduled task; before the first startPlay it does nothing.
     */
    public void stopPlay() {
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdownNow();
    }

    /**
     * Fetches the video list with type 2; success fills the grid through LOAD_VIDEO_SUCCESS,
     * failure falls back to the cached JSON.
     */
    private void getVideoList() {
        String url = "https://api.training.example/api/train/video/get_list/";
        RequestParams params = new RequestParams();
        params.put("type", "2");
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                Gson gson = new Gson();
                VideoBean videoBean = gson.fromJson(data, VideoBean.class);
                // Only status 200 counts as success; the raw JSON then replaces the cached copy
                // under videos.
                if (videoBean.getStatus() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        aCache.remove("videos");
                        aCache.put("videos", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                } else {
                    // A non-200 status leaves whatever grid is already shown.
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the grid is rebuilt from cached JSON, reading video_id, read_num,
                // title and vip from each data entry, with pic_url set to the literal aCache; a
                // missing field throws JSONException and the rest of the cache goes unused.
                mSwipeRefreshLayout.setRefreshing(false);
                if (aCache.getAsJSONObject("videos") != null) {
                    JSONObject object = aCache.getAsJSONObject("videos");
                    if (object != null) {
                        try {
                            List<VideoBean.DataBean> videos = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                VideoBean.DataBean video = new VideoBean.DataBean();
                                video.setPic_url("aCache");
                                video.setVideo_id(jsonObject.getString("video_id"));
                                video.setRead_num(jsonObject.getString("read_num"));
                                video.setTitle(jsonObject.getString("title"));
                                video.setVip(jsonObject.getInt("vip"));
                                videos.add(video);
                            }
                            mVideoAdapter = new TrainVideoAdapter(getActivity(), videos);
                            mVideoGridView.setAdapter(mVideoAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows success and failure alike, so the tabs are built even when the
                // video request fails.
                if (isFirstIn) {
                    isFirstIn = false;
                    mHandler.sendEmptyMessage(SET_FRAGMENT);
                }
            }
        });
    }

    /**
     * Fetches the carousel images; success and cache fallback both end in LOAD_IMG_SUCCESS, which
     * rebuilds adapter, dots and auto-scroll.
     */
    private void getImgList() {
        String url = "https://api.training.example/api/train/video/home_info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw", data);
                Gson gson = new Gson();
                PicBean picBean = gson.fromJson(data, PicBean.class);
                // Only status 200 counts as success; the raw JSON then replaces the cached copy
                // under imgs.
                if (picBean.getStatus() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        aCache.remove("imgs");
                        aCache.put("imgs", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = LOAD_IMG_SUCCESS;
                    message.obj = picBean.getData();
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_IMG_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // NO_IMG_DATA ends the spinner first; then, if cached JSON exists, a list with
                // link_b from each entry and pic_url set to aCache is posted as LOAD_IMG_SUCCESS,
                // so the carousel runs as it does for fresh data.
                mHandler.sendEmptyMessage(NO_IMG_DATA);
                if (aCache.getAsJSONObject("imgs") != null) {
                    JSONObject object = aCache.getAsJSONObject("imgs");
                    if (object != null) {
                        try {
                            List<PicBean.DataBean> imgs = new ArrayList<>();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                PicBean.DataBean img = new PicBean.DataBean();
                                img.setPic_url("aCache");
                                img.setLink_b(jsonObject.getString("link_b"));
                                imgs.add(img);
                            }
                            Message message = new Message();
                            message.what = LOAD_IMG_SUCCESS;
                            message.obj = imgs;
                            mHandler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the tab strip from mDataList, giving the tab at randomNum a red dot, and binds it to
     * mViewPager.
     */
    private void initMagicIndicator() {
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.wc_un_select));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.wc_select));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches pages, records the 1-based tab number and
                        // clears that title's badge; index 2 becomes tab number 3.
                        mViewPager.setCurrentItem(index, true);
                        currentPosition = index + 1;
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // Only the tab whose index equals randomNum gets the red dot.
                if (randomNum == index) {
                    //创建badgeview,作为小红点
                    ImageView badgeImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null);
                    badgePagerTitleView.setBadgeView(badgeImageView);

                    //调整角标角的位置
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, 0));//相对于内容的右边，左边为 CONTENT_LEFT,紧贴也为0，正数为往外移动间距，负数为往内移动间距
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                }
                //选中时不自动取消角标
                badgePagerTitleView.setAutoCancelBadge(false);
                badgePagerTitleViews.add(badgePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline keeps one fixed color on every tab.
                indicator.setColors(Color.parseColor("#234970"));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow ViewPager scrolls and page selection.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Rebuilds the dot row from mDataBeen, one 20 dp dot per item, each tagged with its index.
     */
    private void initDots() {
        mContainer.removeAllViews();
        dots = new ImageView[mDataBeen.size()];
        int width = CommUtils.dip2px(context, 20);
        int height = CommUtils.dip2px(context, 20);
        for (int i = 0; i < mDataBeen.size(); i++) {
            ImageView img = new ImageView(context);
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, height);

            img.setLayoutParams(param);
            img.setBackground(getResources().
                    getDrawable(R.drawable.dot_status));
            dots[i] = img;
            dots[i].setSelected(false);
            dots[i].setTag(i);
            mContainer.addView(img);
        }
        // The first selected dot matches where LOAD_IMG_SUCCESS scrolled: index 1 for more than
        // two items, else 0.
        if (mDataBeen.size() > 2) {
            currentIndex = 1;
        } else {
            currentIndex = 0;
        }
        // With no items there is no dot to select.
        if (dots.length > 0) {
            dots[currentIndex].setSelected(true);
        }
    }

    //标记当前选中的位置
    private void setCurDot(int position) {
        // Ignores positions outside the list, such as 5 on a 3-item list; otherwise exactly one
        // dot ends up selected.
        if (position < 0 || position > mDataBeen.size() - 1) {
            return;
        }

        for (int i = 0; i < mDataBeen.size(); i++) {
            dots[i].setSelected(false);
        }
        dots[position].setSelected(true);
    }


    /**
     * Shows the five sort choices in a bottom popup and dims the activity window; the dismiss
     * listener restores full opacity.
     */
    private void showOrder() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.order_select, null);
        TextView recommend = (TextView) view.findViewById(R.id.recommend);
        recommend.setOnClickListener(this);
        TextView newest = (TextView) view.findViewById(R.id.newest);
        newest.setOnClickListener(this);
        TextView hottest = (TextView) view.findViewById(R.id.hottest);
        hottest.setOnClickListener(this);
        TextView mostPopular = (TextView) view.findViewById(R.id.mostPopular);
        mostPopular.setOnClickListener(this);
        TextView shortest = (TextView) view.findViewById(R.id.shortest);
        shortest.setOnClickListener(this);
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background, so a tap outside closes the popup and
        // fires the dismiss listener.
        mWindow.setBackgroundDrawable(getDrawable());
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });

        //设置弹出窗体的动画效果
        mWindow.setAnimationStyle(R.style.orderPopup);
        //设置PopupWindow显示的位置
        mWindow.showAtLocation(mSwipeRefreshLayout, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity window to 60% while the popup shows.
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
    }


    /**
     * Transparent oval: a popup background that draws nothing.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgDrawable = new ShapeDrawable(new OvalShape());
        bgDrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return bgDrawable;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(LoadEvent event) {
        // Any other operation is ignored; only hideLoading clears the cover shown by the sort
        // items.
        if (event.getOperation().equals("hideLoading")) {
            // delivered off the main thread, so hide the view through the handler
            mHandler.sendEmptyMessage(HIDE_LOADING);
        }
    }

}
