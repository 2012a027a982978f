/*
 * Shows one training course: an audio header with the teacher's info, a like button and a paged
 * question-and-answer list that users can add to. With the "isStart" extra it becomes a
 * preview-and-submit screen that hides asking, sharing and liking, loads the course body and
 * offers submission for review. Course data arrives through asynchronous HTTP calls whose
 * callbacks fill the shared songs, times, images and plusTimes lists. Those lists are handed to a
 * bound MediaService binder. The service is started, a broadcast from it triggers binding, and
 * onServiceConnected passes the lists on and may start the first track. Shared preferences keep
 * the last loaded course id and a "trainPlaying" flag, which decide at startup and in onDestroy
 * whether to reload course data and whether to stop the service.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.WSCheckBean;
import com.dalvetor.weishangyi.bean.WSQABean;
import com.dalvetor.weishangyi.bean.WSTotalBean;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.video.play.MarqueeTextView;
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
 * The ButterKnife-bound fields are set by ButterKnife.bind in onCreate and are null before that
 * call; the header views are found by hand from the inflated header layout.
 */
public class ShowTrainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Adapter over listItem; it gets the user id, course id and teacher id once at creation, so
     * later changes to those values don't reach it.
     */
    private WSTrainAdapter adapter;
    private ListView trainList;
    private View headLayout;
    private View footerLayout;
    private TextView textMore;
    /**
     * Last parsed question-and-answer response; only getQA reads it.
     */
    private WSQABean wsqaBean;
    /**
     * Raw items of the latest Q&A page; each one is flattened into a string map before it reaches
     * listItem.
     */
    private List<WSQABean.DataBean> bean=new ArrayList<>();
    private static final int SHOW_LOGO = 100;
    private static final int HIDE_LOGO = 101;
    private static final int UPDATE_LIST = 1;
    /**
     * Backing list of the adapter; every entry is a map with the keys qUid, qID, aID, aUid, ext,
     * link, time, duration, size, desc, qTime, qBody, qName and aName, filled in getQA.
     */
    private List<Map<String,String>> listItem=new ArrayList<>();
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.ask)
    Button ask;
    @BindView(R.id.edit_text)
    EditText edit;

    /**
     * 1 means the current user already liked this course; any other value lets a tap on the like
     * layout send a praise request.
     */
    private int isPraised;
    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;
    @BindView(R.id.swipe_refresh_layout)
    RefreshLayout swipeRefreshLayout;
    RelativeLayout mRadioLayout;
    ImageView mLike, mPlay;
    TextView mLikeNumber, mCurrentTime, mStudentNum;
    RelativeLayout mLikeLayout;
    RelativeLayout mLikeLayout2;
    CircleImageView mUserHeadImg;
    TextView mUserName;
    SeekBar mSeekBar;
    private SharedPreferences sp;
    private WSTotalBean wsTotalBean;
    /**
     * Handler created during field initialisation on the main thread, so messages sent from
     * shareStart's worker thread change views on the main thread.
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
            }
        }
    };
    /**
     * Course body parsed by getCourseBody in preview mode.
     */
    private WSCheckBean checkBean;
    private List<WSTotalBean.InfoBean.BodyBean> body = new ArrayList<>();
    private List<WSCheckBean.InfoBean.CourseBean> course = new ArrayList<>();
    /**
     * The next four lists go to the media binder through addInfo. songs holds the audio links,
     * times their durations and images the picture links. plusTimes holds, for each entry in
     * images, the total audio duration that comes before it.
     */
    private List<String> songs = new ArrayList<>();
    private List<Integer> times = new ArrayList<>();
    private List<String> images=new ArrayList<>();
    /**
     * Like count as the server's string; praise parses it to show the count plus one.
     */
    private String praiseNum;
    private String courseTitle;
    @BindView(R.id.tvTitle)
    MarqueeTextView tvTitle;
    /**
     * The boolean fields isPlay, isBind and needPlay steer playback. isBind turns true once the
     * service connects. needPlay asks for songs.get(0) to start as soon as the binder has the
     * lists.
     */
    private boolean firstPlay = true;
    private int currentSong = 0;
    private boolean isPlay = false;
    boolean isBind;
    private boolean isStart;
    /**
     * Action used to start MediaService and to register mServiceReciver, so starting the service
     * and the reply that triggers binding share one name.
     */
    final String MEDIA_BROCASE_ACTION = "com.ksy.radio.activity";
    private MediaService.MediaBinder binder;
    /**
     * The share fields below stay null until totalInfo or getSecondCourse succeeds.
     */
    private String shareLink;
    private String shareDoc;
    private String sharePic;
    private String shareQRSize;
    private String shareQRx;
    private String shareQRy;
    private String courseId;
    private String user_link;
    private float height;
    @BindView(R.id.text_layout)
    RelativeLayout textLayout;
    private String teachId;
    private String courseTeacher;
    /**
     * Next Q&A page that "load more" will request; it starts at 2 because page 1 is loaded in
     * onCreate, and getQA(1) resets it to 2.
     */
    private int update = 2;
    private Context context;
    private ProgressBar progressBar;
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    /**
     * Turns true once this activity has started MediaService; onDestroy unbinds only when it is
     * set.
     */
    private Boolean isConnect = false;
    private Boolean needPlay = false;
    private SharedPreferences.Editor editor;
    /**
     * Sum of all audio durations, worked out in toSubmit.
     */
    private int wholeTime;
    /**
     * Edit field with no other use; it takes focus away from the question field when a logged-out
     * user is sent to log in.
     */
    @BindView(R.id.no_use_edit)
    EditText no_use_edit;
    @BindView(R.id.share_btn)
    ImageView share_btn;
    @BindView(R.id.check_btn)
    ImageView check_btn;
    /**
     * Sharing and asking need a logged-in user and open the login screen otherwise. The ask button
     * is disabled before ask() runs, and ask's callbacks enable it again on every outcome, so one
     * tap sends one question.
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
                    ask.setEnabled(false);
                    ask();
                } else {
                    toLogin();
                }
                break;
        }
    }
    /**
     * Reacts to two app broadcasts. "updateQA" reloads the Q&A list from page 1. "stop" pauses
     * playback, and because the play button in this activity sends that same action after pausing,
     * the pause here then finds nothing playing.
     */
    private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.ws.train.updateQA")){
                listItem.clear();
                getQA(1);
            }else if(intent.getAction().equals("android.ws.train.stop")){
                if(binder!=null&&binder.isPlaying())
                binder.pause();
            }
        }
    };
    /**
     * Builds the list with its header and footer, then picks a mode from the "isStart" extra and
     * starts the first network loads. Refresh and load-more listeners are installed last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window above the keyboard, and the hidden state keeps the
        // keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_show_train);
        ButterKnife.bind(this);
        context=this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor=sp.edit();
        IntentFilter filter=new IntentFilter();
        filter.addAction("android.ws.train.updateQA");
        filter.addAction("android.ws.train.stop");
        registerReceiver(myBroadcastReceiver,filter);
        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        trainList = (ListView) findViewById(R.id.train_layout);
        // Footer with the "load more" text and a progress bar. It is removed while the list is
        // empty and added again by getQA when a page brings items.
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer2, null);
        textMore = (TextView) footerLayout.findViewById(R.id.add_text_to_load);
        textMore.setOnClickListener(this);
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
        // The header is added before setAdapter, as ListView needs for header views.
        trainList.addHeaderView(headLayout);
        // The extra key is "courserId", spelled that way; callers must use the same key.
        courseId = getIntent().getStringExtra("courserId");
        teachId = getIntent().getStringExtra("teachId");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        height=wm.getDefaultDisplay().getHeight();
        width=wm.getDefaultDisplay().getWidth();
        // Audio header keeps an 830:1080 height-to-width ratio. The cast applies to width alone,
        // so the rest is integer math, e.g. 720 * 830 / 1080 = 553 pixels.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams((int) width,(int) width*830/1080);
        mRadioLayout.setLayoutParams(mParams);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.new_ad_load_progress);
        swipeRefreshLayout.setChildView(trainList);
        adapter=new WSTrainAdapter(context,listItem,sp.getString("userId",""),courseId,teachId);
        // listItem is always empty at this point, so the footer is always removed here and only
        // comes back through getQA.
        if(listItem==null||listItem.size()==0){
            trainList.removeFooterView(footerLayout);
        }
        trainList.setAdapter(adapter);
        isStart=getIntent().getBooleanExtra("isStart",false);
        // Preview mode shows the check button and the text layout. It hides the ask bar, share
        // button and like layout, turns off pull-to-refresh and loads the course body instead of
        // the Q&A list.
        if(isStart){
            if(binder!=null){
                binder.stopHandlerProgress();
                disconnect();
                Intent serviceIntent=new Intent(this,MediaService.class);
                stopService(serviceIntent);
            }
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
            linearLayout.setVisibility(View.GONE);
            check_btn.setVisibility(View.VISIBLE);
            share_btn.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            mLikeLayout.setVisibility(View.GONE);
            getCourseBody();
        }else{
            mLikeLayout.setVisibility(View.VISIBLE);
            check_btn.setVisibility(View.GONE);
            share_btn.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            // When a different, non-empty course id was stored, another course's audio is already
            // held by the service. In that case only the display data is fetched, and the stored
            // id is left unchanged until the user taps play.
            if(!sp.getString("ws_train_courseId","").equals(courseId)&&!TextUtils.isEmpty(sp.getString("ws_train_courseId",""))){
                getSecondCourse();
            }else{
                // Same course or no course yet: the id is recorded and the course is loaded into
                // the service without playing (needPlay false).
                editor.putString("ws_train_courseId",courseId);
                editor.commit();
                needPlay=false;
                totalInfo(needPlay);
            }
        }
        if (!isStart) {
            // Callers clear listItem before getQA(1) because getQA only appends.
            if(listItem!=null) {
                listItem.clear();
            }
            getQA(1);
        }
        // A logged-out user who focuses the question field is sent to log in. Focus moves to the
        // hidden field so the next tap on the question field fires this listener again.
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!MainActivity.isLogin) {
                        toLogin();
                        no_use_edit.requestFocus();
                    }
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2-second delay the list is cleared and page 1 requested. The list is
                // refreshed at once, so it shows empty until the request's callback appends the
                // new page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(listItem!=null){
                            listItem.clear();
                        }
                        getQA(1);
                        swipeRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
        // A page-1 response with no items removes this listener in getQA, and a later refresh does
        // not install it again.
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // update is incremented right after the request is sent, so the next load
                        // asks for the following page whether or not this one returned items.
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
    /**
     * Must run before startService so the receiver exists when the service answers with
     * MEDIA_BROCASE_ACTION.
     */
    private void register(){
        //注册广播，即收到的是service发出的广播
        IntentFilter filter = new IntentFilter(MEDIA_BROCASE_ACTION);
        registerReceiver(mServiceReciver, filter);
    }
    /**
     * One-shot receiver: it unregisters itself on the first broadcast and then binds to the
     * service, so each register() leads to one bind.
     */
    BroadcastReceiver mServiceReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            unregister();
            connect();
        }
    };
    /**
     * Binding ends here. The binder keeps the lists, views and course id that addInfo hands it,
     * and it plays the first song only when a play request came before the connection.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MediaService.MediaBinder) service;
            isBind = true;
            // Binder receives the same list objects this activity fills; totalInfo clears and
            // refills those objects and calls addInfo again when the binder already exists.
            binder.addInfo(context, ShowTrainActivity.this, mSeekBar, songs, times, mCurrentTime, mPlay,plusTimes,mUserImage,images,courseId);
            if(needPlay){
                binder.play(songs.get(0));
            }
        }
    };
    /**
     * BIND_AUTO_CREATE creates the service if needed; onServiceConnected runs later on the main
     * thread.
     */
    private void connect() {
        Intent serviceIntent = new Intent(this, MediaService.class);
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }
    private void disconnect() {
        unbindService(mConnection);
    }


    /**
     * Releases receivers and the service link. In preview mode the service is always stopped. In
     * the normal mode it keeps running while the saved "trainPlaying" flag is true or the binder
     * reports that it is playing.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadcastReceiver);
        // mServiceReciver is either never registered, when no load reached register(), or it has
        // already unregistered itself in onReceive. unregisterReceiver throws
        // IllegalArgumentException in both cases.
        try {
            unregister();
        } catch (IllegalArgumentException e) {
            //未注册或已注销
        }
        // Preview playback is bound to this screen: progress updates stop, the activity unbinds
        // and the service stops.
        if(isStart) {
            if (isBind) {
                binder.stopHandlerProgress();
                if(isConnect) {
                    disconnect();
                }
            }
            Intent serviceIntent=new Intent(this,MediaService.class);
            stopService(serviceIntent);
        }else{
            if(isConnect && isBind) {
                disconnect();
            }
            // "trainPlaying" is set true by a play tap and false by a pause tap.
            if(!sp.getBoolean("trainPlaying",false)){
                isPlay=false;
                if(binder!=null){
                    isPlay=binder.isPlaying();
                }
                if(!isPlay) {
                    Intent serviceIntent = new Intent(this, MediaService.class);
                    stopService(serviceIntent);
                }
            }
        }
        super.onDestroy();
    }
    private void unregister(){
        unregisterReceiver(mServiceReciver);
    }
    /**
     * Requests one page of questions and answers and appends the results to listItem; clearing the
     * list for page 1 is left to the caller. Page 1 also resets the load-more counter, and an
     * empty page 1 shows the empty-state layout and turns off load-more.
     */
    public void getQA(final int page) {
        String url = "https://api.trainhost.example/app/get/qa/";
        if (page == 1) {
            update = 2;
        }
        RequestParams params = new RequestParams();
        params.put("courseID", courseId);
        params.put("page", page);
        params.put("teachid", teachId);
        params.put("uid", sp.getString("userId", ""));
        // Callback parses the body with Gson; a body that isn't valid JSON for WSQABean throws
        // instead of reaching the status check.
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                wsqaBean = gson.fromJson(data, WSQABean.class);
                if(wsqaBean.getStatus().equals("200"))
                {
                bean=wsqaBean.getData();
                if(bean!=null&&bean.size()>0) {
                    // Re-adds the footer that onCreate removed while the list was empty.
                    if (trainList.getFooterViewsCount() == 0) {
                        trainList.addFooterView(footerLayout);
                    }
                    for (int i = 0; i < bean.size(); i++) {
                        Map<String,String> map=new HashMap<String,String>();
                        WSQABean.DataBean datas=bean.get(i);
                        map.put("qUid",datas.getqUid());
                        map.put("qID",datas.getqID());
                        map.put("aID",datas.getaID());
                        map.put("aUid",datas.getaUid());
                        // Each item must carry an aBody object, since its fields are read without
                        // a null check.
                        map.put("ext",datas.getaBody().getExt());
                        map.put("link",datas.getaBody().getLink());
                        map.put("time",datas.getaBody().getTime());
                        map.put("duration",datas.getaBody().getDuration());
                        map.put("size",datas.getaBody().getSize());
                        map.put("desc",datas.getaBody().getDesc());
                        map.put("qTime",datas.getqTime());
                        map.put("qBody",datas.getqBody());
                        map.put("qName",datas.getqName());
                        map.put("aName",datas.getaName());
                        listItem.add(map);
                    }
                }
                // An empty page 1 hides "load more", shows the empty-state text layout and removes
                // the load listener. An empty later page only shows a "no more" toast.
                if (page == 1) {
                    if (bean == null || bean.size() == 0) {
                        textMore.setVisibility(View.GONE);
                        textLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setOnLoadListener(null);
                    } else {
                        textMore.setVisibility(View.VISIBLE);
                        textLayout.setVisibility(View.GONE);
                    }
                } else if (bean == null || bean.size() == 0) {
                    Toast.makeText(ShowTrainActivity.this, "没有更多啦", Toast.LENGTH_SHORT).show();
                }
                Message msg = new Message();
                msg.what = UPDATE_LIST;
                // handleMessage is called directly rather than sent, so the adapter refresh runs
                // at once inside this callback instead of being queued.
                handler.handleMessage(msg);
                } else {
                // Non-200 status hides "load more" and shows the server's msg.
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
     * Screen width in pixels, set in onCreate together with height.
     */
    private float width;

    /**
     * Handles the taps set up by hand on the header and footer views: play, load more, like and
     * the teacher's avatar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:                 //播放/暂停
                    // Normal mode: a tap pauses when the binder is playing. Otherwise it starts
                    // playback and, when the stored course id differs from this one, reloads this
                    // course first.
                    if (!isStart) {
                        if (binder != null) {
                            if (binder.isPlaying()) {
                                binder.pause();
                                // Tells other screens that playback stopped; this activity's own
                                // receiver gets it too and finds nothing left to pause.
                                Intent i=new Intent();
                                i.setAction("android.ws.train.stop");
                                sendBroadcast(i);
                                editor.putBoolean("trainPlaying",false);
                                editor.commit();
                            } else {
                                editor.putBoolean("trainPlaying",true);
                                editor.commit();
                                // A different stored course means the service holds other audio.
                                // The id is saved first, and totalInfo(true) then reloads the
                                // lists into the existing binder and plays.
                                if(!sp.getString("ws_train_courseId","").equals(courseId)&&!TextUtils.isEmpty(sp.getString("ws_train_courseId",""))){
                                    editor.putString("ws_train_courseId",courseId);
                                    editor.commit();
                                    //换课了
                                    needPlay=true;
                                    totalInfo(needPlay);
                                }else{
                                    editor.putString("ws_train_courseId",courseId);
                                    editor.commit();
                                    //第一次点播放
                                    if (binder!=null) {
                                        binder.play(songs.get(0));
                                        needPlay = false;
                                        sendToAnimation(true);
                                    }
                                }
                            }
                        } else {
                            // No binder yet: both branches load the course with needPlay set.
                            // totalInfo then starts the service, and onServiceConnected plays
                            // songs.get(0) once the bind completes.
                            editor.putBoolean("trainPlaying",true);
                            editor.commit();
                            if(!sp.getString("ws_train_courseId","").equals(courseId)&&!TextUtils.isEmpty(sp.getString("ws_train_courseId",""))){
                                editor.putString("ws_train_courseId",courseId);
                                editor.commit();
                                //换课了
                                needPlay = true;
                                totalInfo(needPlay);
                            }else{
                                editor.putString("ws_train_courseId",courseId);
                                editor.commit();
                                //第一次进来播放
                                needPlay = true;
                                totalInfo(needPlay);
                            }
                        }
                    } else if (binder != null) {
                        // Preview mode has no preference bookkeeping; the tap only toggles the
                        // binder between pause and playing the first track.
                        if (binder.isPlaying()) {
                            binder.pause();
                        } else {
                            binder.play(songs.get(0));
                        }
                    }
                break;
            case R.id.add_text_to_load:
                // Same paging as the load listener: request the current page, then move the
                // counter on.
                getQA(update);
                update++;
                break;
            case R.id.like_layout:
                if (MainActivity.isLogin) {
                    // Like is sent only once per load; mLikeLayout2 is shown here and the praise
                    // callback animates and hides it.
                    if (isPraised != 1) {
                        mLikeLayout2.setVisibility(View.VISIBLE);
                        praise();
                    } else {
                        Toast.makeText(this, "已经赞过了", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    toLogin();
                }
                break;
            case R.id.user_head_img:        //跳转个人主页
                // user_link must have at least 20 characters; the user id passed to the profile
                // screen is everything after the first 20, e.g. a 26-character link gives its last
                // 6.
                if (user_link != null && user_link.length() >= 20) {
                Intent adIntent = new Intent(context, HomePageActivity.class);
                adIntent.putExtra("TYPE", "Myself");
                adIntent.putExtra("ifHead","isHead");
                adIntent.putExtra("Myself_uid", user_link.substring(20));

                startActivity(adIntent);
                }
                break;
        }
    }

    /**
     * Posts a like for this course. On status 200 the heart turns red. When a like count is known,
     * the "+1" layout floats up 100 pixels, the count shows one more and isPraised becomes 1.
     */
    public void praise() {
        String url = "https://api.trainhost.example/app/praise/course/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("params---", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        mLike.setImageResource(R.drawable.icon_ws_like_red);
                        if (!TextUtils.isEmpty(praiseNum)) {
                            // Target is the layout's current Y minus 100 pixels, so it rises 100
                            // pixels over moveToY's 500 ms and is hidden when the animation ends.
                            Animator animator = moveToY(mLikeLayout2, mLikeLayout2.getY() - 100);
                            animator.addListener(new Animator.AnimatorListener() {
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
                            animator.start();

                            // Evaluated left to right: the parsed count plus 1 is added as numbers
                            // before the suffix is appended, e.g. "12" becomes "13赞".
                            mLikeNumber.setText(Integer.parseInt(praiseNum) + 1 + "赞");
                            isPraised = 1;
                        }
                    } else {
                        Toast.makeText(ShowTrainActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * Posts the text of the question field with the user's id, name and mark. On success the Q&A
     * list reloads from page 1 and the field is emptied.
     */
    public void ask() {
        String url = "https://api.trainhost.example/app/ask/question/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("name",sp.getString("userName",""));
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("info", edit.getText().toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    // Page 1 is reloaded so the new question shows up at its place in the server's
                    // ordering.
                    if (object.getInt("status") == 200) {
                        if(listItem!=null){
                            listItem.clear();
                        }
                        getQA(1);
                        Toast.makeText(ShowTrainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        edit.setText("");
                    } else {
                        Toast.makeText(ShowTrainActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The ask button is enabled again on every path: here after any parsed status,
                    // in the JSON catch and in onFailure.
                    ask.setEnabled(true);
                    // The keyboard is hidden after any parsed response, success or error.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Preview mode: loads the full course body and splits it into audio tracks and images, then
     * starts the service. The binder is bound later through mServiceReciver. The lists are
     * appended to without clearing, and plus_time keeps its earlier value.
     */
    public void getCourseBody() {
        String url = "https://api.trainhost.example/app/course/body/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(TAG, "getCourseBody: " + data);
                Gson gson = new Gson();
                checkBean = gson.fromJson(data, WSCheckBean.class);
                if (checkBean.getStatus().equals("200")) {
                    boolean lastWasImage=false;
                    tvTitle.setText(checkBean.getTitle());
                    initTeacherInfo(checkBean.getInfo().getAvatar(), checkBean.getInfo().getMentorName(),
                            checkBean.getInfo().getPv(), checkBean.getInfo().getLink());
                    course = checkBean.getInfo().getCourse();
                    // Items of type "3" are audio and every other type counts as an image. Only
                    // the last image of a run of images is kept, and it gets the audio time that
                    // came before the run. Example: [image A, audio 3000, image B, image C, audio
                    // 2000] gives songs [s1, s2], times [3000, 2000], images [A, C] and plusTimes
                    // [0, 3000].
                    for (int i = 0; i < course.size(); i++) {
                        if (course.get(i).getType().equals("3")) {
                            // Duration string is parsed as a long and cast to int for times, but
                            // parsed as an int for the running total plus_time, so both parses
                            // must succeed.
                            times.add((int) Long.parseLong(course.get(i).getDurationAndroid()));
                            songs.add(course.get(i).getLink());
                            plus_time = plus_time + Integer.parseInt(course.get(i).getDurationAndroid());
                            lastWasImage = false;
                        } else {
                                if (!lastWasImage) {
                                    images.add(course.get(i).getLink());
                                    plusTimes.add(plus_time);
                                    lastWasImage = true;
                                } else {
                                    // A second image in a row replaces the previous one, and
                                    // plusTimes is left as is because the offset of the run's
                                    // first image still applies.
                                    images.remove(images.size()-1);
                                        images.add(course.get(i).getLink());
                                }
                        }
                    }
                    // Receiver first, then the service start: the service's broadcast leads to
                    // connect(), and onServiceConnected passes these lists to the binder.
                    register();
                    Intent serviceIntent = new Intent(context, MediaService.class);
                    serviceIntent.setAction(MEDIA_BROCASE_ACTION);
                    startService(serviceIntent);
                    isConnect=true;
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
     * Loads the full course for normal playback. It fills the share fields, teacher info, like
     * state and title, then rebuilds the audio and image lists in place. The result goes to the
     * existing binder, or a new service is started. The flag is passed on to sendToAnimation.
     */
    public void totalInfo(final boolean flag) {
        String url = "https://api.trainhost.example/app/listen/course/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(TAG, "totalInfo: " + data);

                Gson gson = new Gson();
                wsTotalBean = gson.fromJson(data, WSTotalBean.class);
                // status is parsed as an integer here, while getQA compares it as the string
                // "200".
                if (Integer.parseInt(wsTotalBean.getStatus()) == 200) {
                    shareLink = wsTotalBean.getShare().getLink();
                    shareDoc = wsTotalBean.getShare().getShare_doc();
                    sharePic = wsTotalBean.getShare().getShare_pic();
                    shareQRSize = wsTotalBean.getShare().getQrcode_size();
                    shareQRx = wsTotalBean.getShare().getQrcode_x();
                    shareQRy = wsTotalBean.getShare().getQrcode_y();
                    boolean lastWasImage = false;
                    initTeacherInfo(wsTotalBean.getInfo().getAvatar(), wsTotalBean.getInfo().getMentorName(),
                            wsTotalBean.getInfo().getPv(), wsTotalBean.getInfo().getLink());
                    //点赞个数
                    praiseNum = wsTotalBean.getInfo().getPraise();
                    mLikeNumber.setText(praiseNum + "赞");
                    if (wsTotalBean.getInfo().getPraised().equals("1")) {
                        mLike.setImageResource(R.drawable.icon_ws_like_red);
                    }
                    // Assumes "praised" is an integer string; a non-numeric value throws
                    // NumberFormatException inside the callback.
                    isPraised = Integer.parseInt("" + wsTotalBean.getInfo().getPraised());
                    tvTitle.setText("" + wsTotalBean.getInfo().getTitle());
                    courseTitle = "" + wsTotalBean.getInfo().getTitle();
                    courseTeacher=wsTotalBean.getInfo().gettName();
                    body = wsTotalBean.getInfo().getBody();
                    // The lists are cleared in place because the binder holds these same objects
                    // from an earlier addInfo, and plus_time starts again from 0.
                    songs.clear();
                    times.clear();
                    images.clear();
                    plusTimes.clear();
                    plus_time = 0;
                    //动画播放数据
                    for (int i = 0; i < body.size(); i++) {
                        // Same split as getCourseBody: type "3" is audio and runs of other items
                        // collapse to their last image, with the audio time that came before the
                        // run as its offset.
                        if (body.get(i).getType().equals("3")) {
                            times.add(Integer.parseInt(body.get(i).getDurationAndroid()));
                            songs.add(body.get(i).getLink());
                            plus_time = plus_time + Integer.parseInt(body.get(i).getDurationAndroid());
                            lastWasImage = false;
                        } else {
                                if (!lastWasImage) {
                                    images.add(body.get(i).getLink());
                                    plusTimes.add(plus_time);
                                    lastWasImage = true;
                                } else {
                                    images.remove(images.size()-1);
                                    images.add(body.get(i).getLink());
                                }
                        }
                        // Checked after each item: when the body begins with audio, the course
                        // cover image is put first with offset 0. Example: [audio 3000, image B]
                        // gives images [cover, B] and plusTimes [0, 3000].
                        if(images.size()==0){
                            images.add(wsTotalBean.getInfo().getImg());
                            plusTimes.add(0);
                        }
                    }
                    // With a binder the new lists take effect at once, and playback starts when a
                    // play was requested; without one the service is started and bound through
                    // mServiceReciver.
                    if (binder != null) {
                        binder.addInfo(context, ShowTrainActivity.this, mSeekBar, songs, times, mCurrentTime, mPlay,plusTimes,mUserImage,images,courseId);
                        if(needPlay){
                            binder.play(songs.get(0));
                        }
                    } else {
                        register();
                        Intent serviceIntent = new Intent(context, MediaService.class);
                        serviceIntent.setAction(MEDIA_BROCASE_ACTION);
                        startService(serviceIntent);
                        isConnect = true;
                    }
                    // Announces playback to other screens only when flag is true and title,
                    // teacher and image are all present.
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
     * Running sum of audio durations while plusTimes is built; totalInfo resets it to 0 and
     * getCourseBody does not.
     */
    private int plus_time = 0;
    /**
     * One offset per entry in images: the total duration of the audio items before that image in
     * the course.
     */
    private List<Integer> plusTimes=new ArrayList<>();
    FullRoundAngleImageView mUserImage;


    /**
     * Fills the teacher row: avatar via Glide only when on the main thread, name cut to five
     * characters plus "..." (a seven-character name shows its first five), learner count, and the
     * profile link that the avatar tap uses. name must not be null.
     */
    public void initTeacherInfo(String url, String name, String num, String link) {
        if (Util.isOnMainThread()) {
            Glide.with(context).load(url).error(R.drawable.kongbai).into(mUserHeadImg);
        }
        if (name.length() > 5) {
            mUserName.setText(name.substring(0, 5) + "...");
        } else {
            mUserName.setText(name);
        }
        mStudentNum.setText(num + "位学员");
        user_link = link;
    }

    /**
     * Sends "android.ws.train.play" with the course title, teacher name, cover image, teacher id
     * and course id. wsTotalBean is read only after title and teacher pass the checks, and both
     * are set by totalInfo together with wsTotalBean, so the conditions short-circuit before a
     * null bean is reached.
     */
    public void sendToAnimation(boolean flag){
        if (flag&&!TextUtils.isEmpty(courseTitle)&&!TextUtils.isEmpty(courseTeacher)&&!TextUtils.isEmpty(wsTotalBean.getInfo().getImg())) {
            Intent i = new Intent();
            i.setAction("android.ws.train.play");
            i.putExtra("title", courseTitle);
            i.putExtra("teacherName", courseTeacher);
            i.putExtra("imageLink", wsTotalBean.getInfo().getImg());
            i.putExtra("teachId",teachId);
            i.putExtra("courseId",courseId);
            sendBroadcast(i);
        }
    }

    /**
     * Display-only load for a course other than the one held by the service: title, teacher, cover
     * image, like state and share fields. It leaves songs, times, images and the service
     * untouched, so audio changes only through the play button.
     */
    public void getSecondCourse() {
        String url = "https://api.trainhost.example/app/listen/again/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        params.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(TAG, "getSecondCourse: " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        // info and share arrive as nested JSON text, parsed again from their
                        // string values; any missing key throws JSONException and the rest of the
                        // update is skipped.
                        JSONObject info = new JSONObject(object.getString("info"));
                        tvTitle.setText("" + info.getString("title"));
                        initTeacherInfo(info.getString("avatar"), info.getString("mentorName"),
                                info.getString("pv"), info.getString("link"));
                        // The cover is shown here because totalInfo, which otherwise feeds images
                        // to the binder, doesn't run on this path.
                        mUserImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        showImage.show(info.getString("img"), mUserImage, false, true, R.drawable.kongbai);
                        mLikeNumber.setText(info.getString("praise") + "赞");
                        praiseNum = info.getString("praise");
                        // Any value other than "1" counts as not liked.
                        isPraised = info.getString("praised").equals("1") ? 1 : 0;
                        if (info.getString("praised").equals("1")) {
                            mLike.setImageResource(R.drawable.icon_ws_like_red);
                        }
                        JSONObject share = new JSONObject(object.getString("share"));
                        shareLink = share.getString("link");
                        shareDoc = share.getString("share_doc");
                        sharePic = share.getString("share_pic");
                        shareQRSize = share.getString("qrcode_size");
                        shareQRx = share.getString("qrcode_x");
                        shareQRy = share.getString("qrcode_y");
                    } else {
                        Toast.makeText(ShowTrainActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * Submitting needs the audio durations to add up to more than 180000, three minutes if they
     * are milliseconds as the dialog text implies. Example: [60000, 90000, 40000] sums to 190000
     * and opens the confirm dialog, while exactly 180000 opens the requirement message.
     */
    public void toSubmit() {
        wholeTime = 0;
        // times is filled only in preview mode by getCourseBody, so the sum is 0 until that load
        // succeeds.
        for (int i = 0; i < times.size(); i++) {
            wholeTime = wholeTime + times.get(i);
        }
        if (wholeTime > 180000) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("课程提交审核后将不可更改，确认提交审核吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submit();
                                }
                            }

                    ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("请录制最少三分钟的课程供学员听讲，方可提交审核。")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }

                    ).show();
        }
    }

    /**
     * Posts the course for review. On status 200 it broadcasts "android.ws.train.submit" for other
     * screens and closes this one; other statuses show the server's message.
     */
    public void submit() {
        String url = "https://api.trainhost.example/api/submit/course/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("courseID", courseId);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        Toast.makeText(ShowTrainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        intent.setAction("android.ws.train.submit");
                        sendBroadcast(intent);
                        // finish leads to onDestroy, which in preview mode stops the media
                        // service.
                        finish();
                    } else {
                        Toast.makeText(ShowTrainActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * Login screen reads "login_register" = "login" from the bundle to open on the login side.
     */
    public void toLogin() {
        Intent in = new Intent(context, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        in.putExtras(bundle);
        startActivity(in);
    }

    /**
     * Shared failure message for every request in this activity.
     */
    public void toast() {
        Toast.makeText(this, "网络有点慢，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncating, e.g. 5 dp at
     * density 1.5 gives 7.5 + 0.5 = 8 pixels.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the share image on a worker thread. The loading overlay goes up through the
     * main-thread handler, and the share action receives this activity alongside the context.
     */
    private void shareStart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                showLoading();
                NewShareAction newShareAction = new NewShareAction(context, ShowTrainActivity.this);
                // Share text is the share copy followed directly by the link; both are null until
                // totalInfo or getSecondCourse has filled them.
                newShareAction.getPicWithBack(shareDoc + shareLink, sharePic, shareLink,
                        shareQRSize, shareQRx, shareQRy);
            }
        }).start();
    }

    //显示loading
    public void showLoading() {
        // sendEmptyMessage queues the change on the handler's main-thread looper, so this is
        // callable from the worker thread in shareStart.
        handler.sendEmptyMessage(SHOW_LOGO);
    }

    //隐藏loading
    public void hideLoading() {
        // Same queued path as showLoading; callable from any thread.
        handler.sendEmptyMessage(HIDE_LOGO);
    }

    /**
     * Returns an animator that is not yet started, moving the view's Y from where it is now to
     * yPosition in 500 ms; the caller adds listeners and starts it.
     */
    public Animator moveToY(View view, float yPosition) {
        Animator animator = ObjectAnimator.ofFloat(view, "Y", view.getY(), yPosition);
        animator.setDuration(500);
        return animator;
    }

}
