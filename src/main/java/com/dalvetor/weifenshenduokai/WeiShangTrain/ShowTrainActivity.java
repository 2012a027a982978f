/*
 * Shows one course's audio lesson, with a teacher card and a like button above a paged
 * question-and-answer list. It runs in one of two modes chosen by the isStart extra: a preview
 * mode that loads the draft body and offers submission for review, or a normal mode that loads
 * listening info, the playlist and share data. Course body items are split into an audio playlist
 * (songs, times) and slide images with the audio offset at which each image starts (images,
 * plusTimes). These lists go to a MediaService binder once a bind completes. Playback state
 * outlives the activity through the default SharedPreferences keys ws_train_courseId and
 * trainPlaying, and through broadcasts that refresh the list or pause playback.
 */
package com.dalvetor.weifenshenduokai.WeiShangTrain;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.WSCheckBean;
import com.dalvetor.weifenshenduokai.bean.WSQABean;
import com.dalvetor.weifenshenduokai.bean.WSTotalBean;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.dalvetor.weifenshenduokai.video.play.MarqueeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:展示页面
 */
public class ShowTrainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title-bar and page views are injected by ButterKnife.bind in onCreate, so they are null
     * until that call and must not be touched earlier.
     */
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.tvTitle)
    MarqueeTextView tvTitle;
    @BindView(R.id.swipe_refresh_layout)
    RefreshLayout swipeRefreshLayout;
    @BindView(R.id.text_layout)
    RelativeLayout textLayout;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.edit_text)
    EditText edit;
    @BindView(R.id.ask)
    Button ask;
    /**
     * Overlay shown and hidden only through the SHOW_LOGO and HIDE_LOGO handler messages, so share
     * code running off the main thread can toggle it.
     */
    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;
    @BindView(R.id.check_btn)
    ImageView check_btn;
    /**
     * Focus is moved to this field when a guest taps the question box, so the real input loses
     * focus and a later tap fires the focus listener again.
     */
    @BindView(R.id.no_use_edit)
    EditText no_use_edit;
    @BindView(R.id.share_btn)
    ImageView share_btn;

    /**
     * Footer holding the "load more" text and its progress bar; it is detached while the list is
     * empty and re-attached by getQA when rows arrive.
     */
    private View footerLayout;
    private Context context;
    /**
     * True when opened in preview mode; it picks draft loading, shows the submit button, disables
     * pull refresh and makes onDestroy stop the media service outright.
     */
    private boolean isStart;
    /**
     * Rows of the most recent Q&A page; each successful getQA replaces it.
     */
    private List<WSQABean.DataBean> bean = new ArrayList<>();
    /**
     * List given to the adapter; every refresh clears and refills this same object and then
     * notifies the adapter, so it must never be reassigned.
     */
    private List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
    private WSQABean wsqaBean;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private WSTrainAdapter adapter;
    private ListView trainList;
    private TextView textMore;
    private ProgressBar progressBar;
    /**
     * Message codes handled by handler: refresh the adapter, or show or hide the loading overlay.
     */
    private static final int UPDATE_LIST = 1;
    private static final int SHOW_LOGO = 100;
    private static final int HIDE_LOGO = 101;
    private WSCheckBean checkBean;
    /**
     * Body items from the preview response, split in getCourseBody into the playlist and image
     * lists.
     */
    private List<WSCheckBean.InfoBean.CourseBean> course = new ArrayList<>();
    private View headLayout;

    /**
     * Header views found by id in the separately inflated headLayout inside onCreate, not injected
     * by ButterKnife.
     */
    RelativeLayout mRadioLayout;
    FullRoundAngleImageView mUserImage;
    TextView mLikeNumber;
    RelativeLayout mLikeLayout;
    RelativeLayout mLikeLayout2;
    ImageView mLike;
    ImageView mPlay;
    SeekBar mSeekBar;
    TextView mCurrentTime;
    TextView mStudentNum;
    TextView mUserName;
    CircleImageView mUserHeadImg;

    private boolean firstPlay = true;//是否是第一次播放
    private int currentSong = 0;
    private boolean isPlay = false;
    /**
     * isBind turns true in onServiceConnected; onDestroy unbinds only when this and isConnect both
     * hold.
     */
    boolean isBind;
    /**
     * Null until onServiceConnected runs, so each use is guarded by a null check or by isBind.
     */
    private MediaService.MediaBinder binder;
    /**
     * Total playlist length computed by toSubmit from times.
     */
    private int wholeTime;
    private String courseId;
    private String teachId;
    /**
     * Read from the default display in onCreate; only width is used, to size the audio header.
     */
    private float height;//屏幕高
    private float width;//屏幕宽
    /**
     * Last successful listen response; sendToAnimation reads its cover image, so it is set before
     * that method runs with flag true.
     */
    private WSTotalBean wsTotalBean;
    private List<WSTotalBean.InfoBean.BodyBean> body = new ArrayList<>();

    /**
     * Running sum of audio durations while a body is split; each run of images records the sum
     * reached so far.
     */
    private int plus_time;
    /**
     * Offset at which each entry of images starts, kept index-aligned with images.
     */
    private List<Integer> plusTimes = new ArrayList<>();

    /**
     * 1 once the user has liked this course; a click on the like area is refused while it is 1.
     */
    private int isPraised;
    /**
     * Like count kept as the server's string; praise adds one to it for display.
     */
    private String praiseNum;

    /**
     * Used both as the action of the start intent sent to MediaService and as the filter of
     * mServiceReciver, so the two must stay equal.
     */
    final String MEDIA_BROCASE_ACTION = "com.ksy.radio.activity";

    /**
     * Next Q&A page to ask for; page 1 resets it to 2 and each "load more" request increments it.
     */
    private int update = 2;//加载更多条件
    private String courseTitle;
    private String courseTeacher;
    private String user_link;

    /**
     * Created in a field initializer during construction on the main thread, so messages sent from
     * worker threads are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                case SHOW_LOGO:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_LOGO:
                    loading_layout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resize mode keeps the question bar above the keyboard, and the hidden state keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_show_train);
        ButterKnife.bind(this);

        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();

        // Registered here and unregistered first thing in onDestroy; it serves both list refresh
        // and pause requests.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.ws.train.updateQA");
        intentFilter.addAction("android.ws.train.stop");
        registerReceiver(myBroadcastReceiver, intentFilter);

        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        trainList = (ListView) findViewById(R.id.train_layout);
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer2, null);
        textMore = (TextView) footerLayout.findViewById(R.id.add_text_to_load);
        textMore.setOnClickListener(this);
        // Footer and header are added before the adapter is set, as older ListView versions
        // require.
        trainList.addFooterView(footerLayout);

        headLayout = getLayoutInflater().inflate(R.layout.show_train_headview, null);
        mRadioLayout = (RelativeLayout) headLayout.findViewById(R.id.radio_layout);
        mUserImage = (FullRoundAngleImageView) headLayout.findViewById(R.id.user_image);

        mLikeLayout = (RelativeLayout) headLayout.findViewById(R.id.like_layout);
        mLikeLayout.setOnClickListener(this);
        mLike = (ImageView) headLayout.findViewById(R.id.like);
        mLikeNumber = (TextView) headLayout.findViewById(R.id.like_number);
        mLikeLayout2 = (RelativeLayout) headLayout.findViewById(R.id.like_layout2);

        mUserHeadImg = (CircleImageView) headLayout.findViewById(R.id.user_head_img);
        mUserHeadImg.setOnClickListener(this);
        mUserName = (TextView) headLayout.findViewById(R.id.user_name);
        mStudentNum = (TextView) headLayout.findViewById(R.id.student_num);
        mPlay = (ImageView) headLayout.findViewById(R.id.play);
        mPlay.setOnClickListener(this);
        mSeekBar = (SeekBar) headLayout.findViewById(R.id.seek_bar);
        mCurrentTime = (TextView) headLayout.findViewById(R.id.current_time);

        // The header carries the player, teacher card and like button, so it scrolls with the Q&A
        // rows.
        trainList.addHeaderView(headLayout);

        courseId = getIntent().getStringExtra("courserId");
        teachId = getIntent().getStringExtra("teachId");

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        height = windowManager.getDefaultDisplay().getHeight();  //获取高度
        width = windowManager.getDefaultDisplay().getWidth();

        // Integer arithmetic on the cast width: a 1080 px screen gives a 1080 by 830 header, a 720
        // px screen gives 720 × 830 / 1080 = 553.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width,
                (int) width * 830 / 1080);
        mRadioLayout.setLayoutParams(layoutParams);

        progressBar = (ProgressBar) footerLayout.findViewById(R.id.new_ad_load_progress);
        // Gives the refresh layout the list it watches for pull-down refresh and pull-up loading.
        swipeRefreshLayout.setChildView(trainList);
        adapter = new WSTrainAdapter(context, listItem, sp.getString("userId", ""), courseId, teachId);

        // The list is still empty here, so the footer is dropped; getQA adds it back when a page
        // has rows.
        if (listItem == null || listItem.size() == 0) {
            trainList.removeFooterView(footerLayout);
        }

        trainList.setAdapter(adapter);

        isStart = getIntent().getBooleanExtra("isStart", false);
        // Preview mode: Q&A input and share are hidden, the submit button is shown and the draft
        // body is loaded.
        if (isStart) {  //预览页面进入
            if (binder != null) {
                binder.stopHandlerProgress();
                disconnect();
                Intent intent3 = new Intent(this, MediaService.class);
                stopService(intent3);
            }

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            // Pull refresh is disabled in preview since no Q&A is loaded in this mode.
            swipeRefreshLayout.setEnabled(false);
            linearLayout.setVisibility(View.GONE);
            check_btn.setVisibility(View.VISIBLE);
            share_btn.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            mLikeLayout.setVisibility(View.GONE);
            getCourseBody();
        } else {    //首页进入
            mLikeLayout.setVisibility(View.VISIBLE);
            check_btn.setVisibility(View.GONE);
            share_btn.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);

            // A different, non-empty course was recorded last: only this course's card is shown
            // and its playlist is not loaded, so the other course keeps playing until play is
            // tapped.
            if (!sp.getString("ws_train_courseId", "").equals(courseId) && !TextUtils.isEmpty(sp.getString("ws_train_courseId", ""))) {  //上次记录的是其他课程
                getSecondCourse();
            } else {   //由首页播放的同一个课程，播放照常
                // Nothing or this course was recorded: record it and load its playlist with
                // needPlay false, so the binder gets the lists without starting playback.
                editor.putString("ws_train_courseId", courseId);
                editor.commit();
                needPlay = false;
                totalInfo(needPlay);
            }
        }

        // Q&A is loaded only in normal mode; clearing first keeps page 1 from being appended to
        // stale rows.
        if (!isStart) {
            if (listItem != null) {
                listItem.clear();
            }

            getQA(1);
        }

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Guests are sent to login and focus is parked on the hidden field, so the input
                // stays unfocused on return.
                if (hasFocus && !MainActivity.isLogin) {
                    toLogin();
                    no_use_edit.requestFocus();
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs after a 2 second delay, clears the rows, then asks for page 1
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listItem != null) {
                            listItem.clear();
                        }

                        getQA(1);
                        // The spinner stops as soon as the request is issued, not when the reply
                        // lands; getQA refreshes the list again itself on success.
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is requested before the counter moves on: after a refresh the
                        // loads ask for pages 2, 3, 4 and leave update at 3, 4, 5.
                        getQA(update);
                        update++;
                        swipeRefreshLayout.setLoading(false);
                        adapter.notifyDataSetChanged();
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

    }

    //刷新问答列表或暂停播放
    BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent when the Q&A changes elsewhere; the list is rebuilt from page 1.
            if (intent.getAction().equals("android.ws.train.updateQA")) {
                listItem.clear();
                getQA(1);
            } else if (intent.getAction().equals("android.ws.train.stop")) {
                // Pause is applied only to a bound, playing binder; this activity's own play
                // button also sends this action after pausing, and the isPlaying check makes that
                // echo a no-op.
                if (binder != null) {
                    if (binder.isPlaying()) {
                        binder.pause();
                    }
                }
            }
        }
    };

    /**
     * Armed by register before the service is started; the first matching broadcast unregisters it
     * and binds, so it acts once per register call.
     */
    BroadcastReceiver mServiceReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShowTrainActivity.this.unregister();
            ShowTrainActivity.this.connect();
        }
    };
    /**
     * On connect, the binder gets the current playlist, image lists and header views; playback
     * starts at the first song only when needPlay was set by a play request.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MediaService.MediaBinder) service;
            isBind = true;
            binder.addInfo(context, ShowTrainActivity.this, mSeekBar, songs, times, mCurrentTime, mPlay, plusTimes, mUserImage, images, courseId);
            if (needPlay) {
                binder.play(songs.get(0));
            }
        }
    };

    /**
     * Listens for MEDIA_BROCASE_ACTION so the bind happens after the service start request.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter(MEDIA_BROCASE_ACTION);
        registerReceiver(mServiceReciver, intentFilter);
    }

    private void connect() {
        Intent intent = new Intent(this, MediaService.class);
        // BIND_AUTO_CREATE creates the service if it is not running when the bind arrives.
        bindService(intent, mConnection, this.BIND_AUTO_CREATE);
    }

    private void disconnect() {
        unbindService(mConnection);
    }

    /**
     * Set once the media service has been started from this screen; onDestroy unbinds only after
     * that.
     */
    private Boolean isConnect = false;

    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadcastReceiver);
        // The receiver may already be gone, because it removes itself on its first broadcast or
        // was never registered when course data failed to load; unregisterReceiver then throws
        // IllegalArgumentException, which is swallowed.
        try {
            unregister();
        } catch (IllegalArgumentException e) {
            //未注册或已注销
        }

        // Preview playback never outlives the screen: the progress handler is stopped before
        // unbinding and the service is stopped.
        if (isStart) {
            if (isBind) {
                binder.stopHandlerProgress();//先停止hander
                if (isConnect) {
                    disconnect();
                }
            }

            Intent intent = new Intent(this, MediaService.class);
            stopService(intent);
        } else {
            // Normal mode only unbinds, and keeps the service alive when trainPlaying is true or
            // the binder still reports playing, so audio can continue after the screen closes.
            if (isConnect && isBind) {
                disconnect();
            }

            if (!sp.getBoolean("trainPlaying", false)) {
                isPlay = false;
                if (binder != null) {
                    isPlay = binder.isPlaying();
                }

                if (!isPlay) {
                    Intent intent = new Intent(this, MediaService.class);
                    stopService(intent);
                }
            }
        }

        super.onDestroy();
    }

    private void unregister() {
        unregisterReceiver(mServiceReciver);
    }

    /**
     * Fetches one page of questions and answers for this course, teacher and user, and appends it
     * to listItem. Page 1 is the reset case used by refresh, by broadcasts and after asking.
     */
    public void getQA(int update) {
        String url_getQA = "https://api.course-host.example/app/get/qa/";
        // Resets paging so the next "load more" asks for page 2.
        if (update == 1) {
            this.update = 2;
        }
        RequestParams params = new RequestParams();
        params.put("courseID", courseId);
        params.put("page", update);
        params.put("teachid", teachId);
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url_getQA, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);

                Gson gson = new Gson();
                // The reply is parsed as WSQABean; status is compared as the string "200".
                wsqaBean = gson.fromJson(data, WSQABean.class);
                if (wsqaBean.getStatus().equals("200")) {
                    bean = wsqaBean.getData();
                    if (bean != null && bean.size() > 0) {
                        // A non-empty page restores the footer when it was removed for an empty
                        // list, and never adds it twice.
                        if (trainList.getFooterViewsCount() == 0) {
                            trainList.addFooterView(footerLayout);
                        }
                        for (int i = 0; i < bean.size(); i++) {
                            // Each answer is flattened into a string map of question ids, answer
                            // ids, answer media fields and names, the shape the adapter is given.
                            Map<String, String> map = new HashMap<String, String>();
                            WSQABean.DataBean datas = bean.get(i);
                            map.put("qUid", datas.getqUid());
                            map.put("qID", datas.getqID());
                            map.put("aID", datas.getaID());
                            map.put("aUid", datas.getaUid());
                            map.put("ext", datas.getaBody().getExt());
                            map.put("link", datas.getaBody().getLink());
                            map.put("time", datas.getaBody().getTime());
                            map.put("duration", datas.getaBody().getDuration());
                            map.put("size", datas.getaBody().getSize());
                            map.put("desc", datas.getaBody().getDesc());
                            map.put("qTime", datas.getqTime());
                            map.put("qBody", datas.getqBody());
                            map.put("qName", datas.getqName());
                            map.put("aName", datas.getaName());
                            listItem.add(map);
                        }
                    }

                    // This update is the method parameter captured by the callback, not the field,
                    // so the page that was asked for decides the empty handling.
                    if (update == 1) {
                        if (bean == null || bean.size() == 0) {
                            textMore.setVisibility(View.GONE);
                            textLayout.setVisibility(View.VISIBLE);
                            // An empty first page shows the empty layout and removes the pull-up
                            // load listener; nothing in this class sets it again, so further loads
                            // come only from the footer text.
                            swipeRefreshLayout.setOnLoadListener(null);
                        } else {
                            textMore.setVisibility(View.VISIBLE);
                            textLayout.setVisibility(View.GONE);
                        }
                    } else if (bean == null || bean.size() == 0) {
                        // An empty later page only shows a "no more" toast.
                        Toast.makeText(ShowTrainActivity.this, "没有更多啦", Toast.LENGTH_SHORT).show();
                    }

                    Message message = new Message();
                    message.what = UPDATE_LIST;
                    // handleMessage is called directly, so the adapter refresh runs at once on the
                    // callback thread instead of being queued.
                    handler.handleMessage(message);
                } else {
                    // A non-200 status hides "load more" and shows the server message.
                    textMore.setVisibility(View.GONE);
                    Toast.makeText(ShowTrainActivity.this, wsqaBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast();
            }
        });
    }

    /**
     * ButterKnife click handler for the title bar, submit and ask buttons; the header and footer
     * clicks go through onClick.
     */
    @OnClick({R.id.btn_back, R.id.share_btn, R.id.check_btn, R.id.ask})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.share_btn:
                if (MainActivity.isLogin) {
                    shareStart();
                } else {
                    toLogin();
                }
                break;
            case R.id.check_btn:
                toSubmit();
                break;
            case R.id.ask:
                if (MainActivity.isLogin) {
                    // The ask button stays disabled until the request ends, so repeated taps
                    // cannot post the same question twice; every reply path re-enables it.
                    ask.setEnabled(false);
                    ask();
                } else {
                    toLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a like for this course and, on status 200, turns the heart red, floats the "+1" layout
     * up and shows the count plus one.
     */
    public void praise() {
        String url_courseImprove = "https://api.course-host.example/app/praise/course/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("params---", params.toString());
        HttpUtil.post(url_courseImprove, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        mLike.setImageResource(R.drawable.icon_ws_like_red);
                        // With no count loaded, only the heart changes and isPraised stays as it
                        // was.
                        if (!TextUtils.isEmpty(praiseNum)) {

                            // Floats the layout 100 px up from where it is over 500 ms, then hides
                            // it when the animation ends.
                            Animator a = moveToY(mLikeLayout2, mLikeLayout2.getY() - 100);
                            a.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mLikeLayout2.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            a.start();

                            // A count of "12" shows as 13; praiseNum itself is left unchanged.
                            mLikeNumber.setText(Integer.parseInt(praiseNum) + 1 + "赞");
                            isPraised = 1;
                        }
                    } else {
                        Toast.makeText(ShowTrainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast();
            }
        });
    }

    /**
     * Posts the typed question with the user id, name and app mark. On status 200 it reloads Q&A
     * from page 1 and clears the input.
     */
    public void ask() {
        String url_sub_ask = "https://api.course-host.example/app/ask/question/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("name", sp.getString("userName", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("info", edit.getText().toString());
        HttpUtil.post(url_sub_ask, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        if (listItem != null) {
                            listItem.clear();
                        }

                        getQA(1);
                        Toast.makeText(ShowTrainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        edit.setText("");
                    } else {
                        Toast.makeText(ShowTrainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    ask.setEnabled(true);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//得到InputMethodManager的实例
                    // Hides the keyboard after any parsed reply, success or server error.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ask.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast();
                ask.setEnabled(true);
            }
        });
    }

    /**
     * Preview loader: fetches the draft body, fills the title and teacher card, splits the items
     * into playlist and images, then starts the media service and waits for its broadcast before
     * binding.
     */
    public void getCourseBody() {
        String url_getCourseBody = "https://api.course-host.example/app/course/body/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        HttpUtil.get(url_getCourseBody, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(TAG, "getCourseBody: " + data);

                Gson gson = new Gson();
                checkBean = gson.fromJson(data, WSCheckBean.class);
                if (checkBean.getStatus().equals("200")) {
                    tvTitle.setText(checkBean.getTitle());
                    initTeacherInfo(checkBean.getInfo().getAvatar(), checkBean.getInfo().getMentorName(),
                            checkBean.getInfo().getPv(), checkBean.getInfo().getLink());

                    course = checkBean.getInfo().getCourse();
                    boolean lastWasImage = false;   //上一条是否是图片
                    // Items of type "3" are audio; any other type is an image, and a run of
                    // consecutive images keeps only its last one. Example: image A, audio 60000,
                    // image B, image C, audio 30000 gives songs of two links, times 60000 and
                    // 30000, images A and C, plusTimes 0 and 60000.
                    for (int i = 0; i < course.size(); i++) {
                        if (course.get(i).getType().equals("3")) {  //type为"3"的加入播放列表
                            times.add((int) Long.parseLong(course.get(i).getDurationAndroid()));
                            songs.add(course.get(i).getLink());
                            plus_time = plus_time + Integer.parseInt(course.get(i).getDurationAndroid());
                            lastWasImage = false;
                        } else {
                            if (!lastWasImage) {   //上一条不是图片
                                images.add(course.get(i).getLink());
                                plusTimes.add(plus_time);
                                lastWasImage = true;
                            } else {
                                // Replaces the previous image of the run, keeping the offset
                                // recorded for the run's first image.
                                images.remove(images.size() - 1);
                                images.add(course.get(i).getLink());
                            }
                        }
                    }

                    // The receiver is registered before the start request, so it is already
                    // listening when the service is started.
                    register();
                    Intent intent1 = new Intent(context, MediaService.class);
                    intent1.setAction(MEDIA_BROCASE_ACTION);
                    startService(intent1);

                    isConnect = true;
                } else {
                    Toast.makeText(ShowTrainActivity.this, checkBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                toast();
            }
        });
    }

    /**
     * Playlist links, their durations and the slide images, filled by getCourseBody or totalInfo
     * and passed to the binder in addInfo.
     */
    List<String> songs = new ArrayList<>();
    List<Integer> times = new ArrayList<>();
    List<String> images = new ArrayList<>();
    /**
     * Tells the bind and totalInfo paths whether to start the first song once the lists are handed
     * over.
     */
    Boolean needPlay = false;

    /**
     * Normal-mode loader: fetches listening info, stores share data, fills the header and rebuilds
     * the playlist and image lists from scratch. It then passes them to an existing binder or
     * starts the service for a new bind. flag is passed on to sendToAnimation.
     */
    public void totalInfo(final boolean flag) {
        String url_getInfo = "https://api.course-host.example/app/listen/course/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url_getInfo, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(ShowTrainActivity.this.TAG, "totalInfo: " + data);
                Gson gson = new Gson();

                wsTotalBean = gson.fromJson(data, WSTotalBean.class);
                // The status string is parsed as an integer here, unlike the string comparison in
                // getQA.
                if (Integer.parseInt(wsTotalBean.getStatus()) == 200) {
                    shareLink = wsTotalBean.getShare().getLink();
                    shareDoc = wsTotalBean.getShare().getShare_doc();
                    sharePic = wsTotalBean.getShare().getShare_pic();
                    shareQRSize = wsTotalBean.getShare().getQrcode_size();
                    shareQRx = wsTotalBean.getShare().getQrcode_x();
                    shareQRy = wsTotalBean.getShare().getQrcode_y();

                    initTeacherInfo(wsTotalBean.getInfo().getAvatar(), wsTotalBean.getInfo().getMentorName(),
                            wsTotalBean.getInfo().getPv(), wsTotalBean.getInfo().getLink());

                    praiseNum = wsTotalBean.getInfo().getPraise();
                    mLikeNumber.setText(praiseNum + "赞");
                    // A praised value of "1" turns the heart red and makes isPraised 1.
                    if (wsTotalBean.getInfo().getPraised().equals("1")) {
                        mLike.setImageResource(R.drawable.icon_ws_like_red);
                    }
                    isPraised = Integer.parseInt("" + wsTotalBean.getInfo().getPraised());

                    tvTitle.setText(wsTotalBean.getInfo().getTitle() + "");
                    courseTitle = wsTotalBean.getInfo().getTitle() + "";
                    courseTeacher = wsTotalBean.getInfo().gettName();

                    body = wsTotalBean.getInfo().getBody();
                    // All lists and the offset sum are reset so a reload for another course does
                    // not append to the old playlist.
                    songs.clear();
                    times.clear();
                    images.clear();
                    plusTimes.clear();
                    plus_time = 0;
                    boolean lastWasImage = false;   //上一条是否是图片
                    for (int i = 0; i < body.size(); i++) {
                        if (body.get(i).getType().equals("3")) {  //type为"3"的加入播放列表
                            times.add(Integer.parseInt(body.get(i).getDurationAndroid()));
                            songs.add(body.get(i).getLink());
                            plus_time = plus_time + Integer.parseInt(body.get(i).getDurationAndroid());
                            lastWasImage = false;
                        } else {
                            if (!lastWasImage) {   //上一条不是图片
                                images.add(body.get(i).getLink());
                                plusTimes.add(plus_time);
                                lastWasImage = true;
                            } else {
                                images.remove(images.size() - 1);
                                images.add(body.get(i).getLink());
                            }
                        }
                        // The check runs inside the loop, so a body that opens with audio gets the
                        // course cover at offset 0 after the first item. Example: audio 60000 then
                        // image B gives images cover and B, plusTimes 0 and 60000; an empty body
                        // leaves images empty.
                        if (images.size() == 0) {
                            images.add(wsTotalBean.getInfo().getImg());
                            plusTimes.add(0);
                        }
                    }

                    // A live binder gets the new lists at once; otherwise the register, start and
                    // bind path delivers them in onServiceConnected.
                    if (binder != null) {
                        binder.addInfo(context, ShowTrainActivity.this, mSeekBar, songs, times, mCurrentTime, mPlay, plusTimes, mUserImage, images, courseId);
                        if (needPlay) {
                            binder.play(songs.get(0));
                        }

                    } else {
                        register();
                        Intent intent1 = new Intent(context, MediaService.class);
                        intent1.setAction(MEDIA_BROCASE_ACTION);
                        startService(intent1);

                        isConnect = true;
                    }

                    sendToAnimation(flag);
                    isConnect = true;

                } else {
                    Toast.makeText(ShowTrainActivity.this, wsTotalBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast();
            }
        });
    }

    /**
     * Fills the teacher card and keeps the teacher link for the avatar click.
     */
    public void initTeacherInfo(String s, String MentorName, String pv, String link) {
        // The avatar is loaded only on the main thread; a call from another thread leaves it
        // unchanged.
        if (Util.isOnMainThread()) {
            Glide.with(context).load(s).error(R.drawable.kongbai).into(mUserHeadImg);
        }

        // Names over five characters are cut: a seven-character name shows its first five followed
        // by "...".
        if (MentorName.length() > 5) {
            mUserName.setText(MentorName.substring(0, 5) + "...");
        } else {
            mUserName.setText(MentorName);
        }
        mStudentNum.setText(pv + "位学员");

        user_link = link;
    }

    /**
     * Broadcasts android.ws.train.play with title, teacher, cover image and ids, but only when
     * flag is true and title, teacher and cover are all non-empty.
     */
    public void sendToAnimation(boolean flag) {
        if (flag && !TextUtils.isEmpty(courseTitle) && !TextUtils.isEmpty(courseTeacher) && !TextUtils.isEmpty(wsTotalBean.getInfo().getImg())) {
            Intent intent = new Intent();
            intent.setAction("android.ws.train.play");
            intent.putExtra("title", courseTitle);
            intent.putExtra("teacherName", courseTeacher);
            intent.putExtra("imageLink", wsTotalBean.getInfo().getImg());
            intent.putExtra("teachId", teachId);
            intent.putExtra("courseId", courseId);
            sendBroadcast(intent);
        }
    }

    /**
     * Shows another course's card, like state and share data without touching the playlist, so the
     * course already loaded in the service keeps playing; the play button switches courses later.
     */
    public void getSecondCourse() {  //获取二课程信息但是不存进数据，播放时切换
        String url_getCourseInfo = "https://api.course-host.example/app/listen/again/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url_getCourseInfo, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(ShowTrainActivity.this.TAG, "getSecondCourse: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("info"));
                        tvTitle.setText(jsonObject1.getString("title") + "");
                        initTeacherInfo(jsonObject1.getString("avatar"), jsonObject1.getString("mentorName"),
                                jsonObject1.getString("pv"), jsonObject1.getString("link"));
                        // The cover is shown whole with FIT_CENTER since no slide list exists for
                        // this course yet.
                        mUserImage.setScaleType(ImageView.ScaleType.FIT_CENTER);//显示原图
                        showImage.show(jsonObject1.getString("img"), mUserImage, false, true, R.drawable.kongbai);
                        mLikeNumber.setText(jsonObject1.getString("praise") + "赞");
                        praiseNum = jsonObject1.getString("praise");
                        // Praised is read as an int 1 or 0 from the string "1".
                        isPraised = jsonObject1.getString("praised").equals("1") ? 1 : 0;
                        if (jsonObject1.getString("praised").equals("1")) {
                            mLike.setImageResource(R.drawable.icon_ws_like_red);
                        }

                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("share"));
                        shareLink = jsonObject2.getString("link");
                        shareDoc = jsonObject2.getString("share_doc");
                        sharePic = jsonObject2.getString("share_pic");
                        shareQRSize = jsonObject2.getString("qrcode_size");
                        shareQRx = jsonObject2.getString("qrcode_x");
                        shareQRy = jsonObject2.getString("qrcode_y");
                    } else {
                        Toast.makeText(ShowTrainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast();
            }
        });
    }

    /**
     * Sums the playlist durations and allows submission only above 180000, matching the
     * three-minute message. Example: 120000 plus 60000 is exactly 180000, which is not greater, so
     * the too-short dialog appears.
     */
    public void toSubmit() {
        wholeTime = 0;
        for (int i = 0; i < times.size(); i++) {
            wholeTime = wholeTime + times.get(i);
        }

        if (wholeTime > 180000) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("提示").setMessage("课程提交审核后将不可更改，确认提交审核吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submit();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("提示").setMessage("请录制最少三分钟的课程供学员听讲，方可提交审核。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Posts the course for review; on status 200 it broadcasts android.ws.train.submit and closes
     * the screen.
     */
    public void submit() {
        String url_submit = "https://api.course-host.example/api/submit/course/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        HttpUtil.post(url_submit, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        Toast.makeText(ShowTrainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("android.ws.train.submit");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Toast.makeText(ShowTrainActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast();
            }
        });
    }

    /**
     * Opens the login screen in login mode; the caller's action is not resumed afterwards.
     */
    public void toLogin() {
        Intent in = new Intent(context, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        in.putExtras(bundle);
        startActivity(in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The footer text uses the same page counter as pull-up loading.
            case R.id.add_text_to_load:
                getQA(update);
                update++;
                break;
            case R.id.play:
                // Normal mode: a bound, playing binder is paused and marked not playing; otherwise
                // the course is recorded as current and playback is started.
                if (!isStart) {    //由首页进入的直接照常播放
                    if (binder != null) {
                        if (binder.isPlaying()) {
                            binder.pause();
                            Intent i = new Intent();
                            // Tells other listeners playback stopped; this screen also receives
                            // it, but the binder is already paused.
                            i.setAction("android.ws.train.stop");
                            sendBroadcast(i);
                            editor.putBoolean("trainPlaying", false);
                            editor.commit();
                        } else {
                            editor.putBoolean("trainPlaying", true);
                            editor.commit();
                            // Switching from another recorded course reloads this course's lists
                            // with needPlay true, so totalInfo hands them over and starts the
                            // first song.
                            if (!sp.getString("ws_train_courseId", "").equals(courseId) && !TextUtils.isEmpty(sp.getString("ws_train_courseId", ""))) {     //播放最后一个课程，再播放课程详情中别的课程时
                                editor.putString("ws_train_courseId", courseId);
                                editor.commit();
                                needPlay = true;
                                totalInfo(needPlay);
                            } else {
                                editor.putString("ws_train_courseId", courseId);
                                editor.commit();
                                // Same course: the lists already in the binder are played from the
                                // first song and the play broadcast is sent.
                                if (binder != null) {
                                    binder.play(songs.get(0));
                                    needPlay = false;
                                    sendToAnimation(true);
                                }
                            }
                        }
                    } else {
                        // With no binder yet, both branches record the course and call totalInfo
                        // with needPlay true, so playback starts once the bind completes.
                        editor.putBoolean("trainPlaying", true);
                        editor.commit();
                        if (!sp.getString("ws_train_courseId", "").equals(courseId) && !TextUtils.isEmpty(sp.getString("ws_train_courseId", ""))) {     //播放最后一个课程，再播放课程详情中别的课程时
                            editor.putString("ws_train_courseId", courseId);
                            editor.commit();
                            needPlay = true;
                            totalInfo(needPlay);
                        } else {
                            editor.putString("ws_train_courseId", courseId);
                            editor.commit();
                            needPlay = true;
                            totalInfo(needPlay);
                        }
                    }
                } else if (binder != null) {
                    if (binder.isPlaying()) {
                        binder.pause();
                    } else {
                        binder.play(songs.get(0));
                    }
                }
                break;
            case R.id.like_layout:
                if (MainActivity.isLogin) {
                    // Only a logged-in user who has not liked yet can post a like; the "+1" layout
                    // is made visible before the request.
                    if (isPraised != 1) {
                        mLikeLayout2.setVisibility(View.VISIBLE);
                        praise();
                    } else {
                        Toast.makeText(this, "已经赞过了", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    toLogin();
                }
                break;
                case R.id.user_head_img:
                    // Links shorter than 20 characters are ignored; otherwise everything after the
                    // 20th character is passed as the uid. Example: a 26-character link passes its
                    // last 6.
                    if (user_link == null || user_link.length() < 20) {
                        break;
                    }
                    Intent adIntent = new Intent(context, HomePageActivity.class);
                    adIntent.putExtra("TYPE", "Myself");
                    adIntent.putExtra("ifHead","isHead");
                    adIntent.putExtra("Myself_uid",user_link.substring(20));
                    startActivity(adIntent);
                    break;
                default:
                break;
        }

    }

    /**
     * Shared failure message for every request in this screen.
     */
    public void toast() {
        Toast.makeText(ShowTrainActivity.this, "网络有点慢，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts dp to pixels, rounding to nearest: density 1.5 and 15 dp give 22.5 + 0.5 = 23.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /***分享弹窗***/
    private String shareDoc;
    /**
     * Share data filled by totalInfo or getSecondCourse; it stays null until one of them succeeds.
     */
    private String shareLink;
    private String sharePic;
    private String shareQRSize;
    private String shareQRx;
    private String shareQRy;

    /**
     * Builds the share picture on a worker thread. The loading overlay is shown through the
     * handler, so it is drawn on the UI thread, and the share text joins the share doc and the
     * link.
     */
    private void shareStart() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                showLoading();
                NewShareAction shareAction = new NewShareAction(context, ShowTrainActivity.this);
                shareAction.getPicWithBack(shareDoc + shareLink, sharePic, shareLink, shareQRSize, shareQRx, shareQRy);
            }
        });
        t.start();
    }

    /**
     * Safe to call from any thread because it only posts a message to the main-thread handler.
     */
    public void showLoading() {
        handler.sendEmptyMessage(SHOW_LOGO);
    }

    public void hideLoading() {
        handler.sendEmptyMessage(HIDE_LOGO);
    }


    /**
     * Returns an unstarted 500 ms animator from the view's current Y to y; the caller adds
     * listeners and starts it.
     */
    public Animator moveToY(View view, float y) {
        float curY = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Y", curY, y);
        animator.setDuration(500);
        return animator;
    }
}
