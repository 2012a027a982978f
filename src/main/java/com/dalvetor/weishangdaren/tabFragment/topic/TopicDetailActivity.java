/*
 * Shows one topic thread and lets a logged-in user reply to it by text or by recorded voice, and
 * pay for and send gifts. initTopicDetail fetches the topic and then calls initFollowUp. Together
 * they flatten the author, title, content blocks, gift list and follow-ups into initList, a list
 * of one-key maps that TopicDetailAdapter renders. Every change to that list ends in a NOTIFY_DATA
 * or DELETE_DATA message. The handler then rebuilds the adapter and picks a scroll position from
 * the shared flags isOnRefresh, isOnLoad and deleteStatus and the counters index, loadPosition and
 * deletePosition. Payment results come back as broadcasts, which can start a gift animation or
 * reload the thread. Text and voice posting are gated by the "send" privilege that the detail
 * request returns, so initTopicDetail must finish before posting or paging behaves as intended.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.dalvetor.weishangdaren.LiveVideo.AppAdapter;
import com.dalvetor.weishangdaren.LiveVideo.MyPagerAdapter;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.alipaySDK.AliPay;
import com.dalvetor.weishangdaren.bean.LiveReward;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicFollowBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicGiftBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicImageBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicTextBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.TopicUserBean;
import com.dalvetor.weishangdaren.util.CheckAudioPermission;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.wxPay.WxPay;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题详情
 */
public class TopicDetailActivity extends AppCompatActivity {
    private String TAG = "TopicDetailActivity";

    /**
     * Read by the "android.topic.hongbao" broadcast branch as the row of initList whose key-11
     * follow-up gets the new log entry. This class never assigns it after the initial 0.
     */
    public static int position = 0;
    /**
     * Footer appended to the list. It holds the "load more" text and a progress bar, and tapping
     * the text triggers the same paging as pulling up.
     */
    private View footerLayout;

    /**
     * Replaced with a new instance on every data change rather than updated in place, so callers
     * must null-check it before stopping playback.
     */
    private TopicDetailAdapter adapter;

    @BindView(R.id.topic_layout)
    ListView topicLayout;
    @BindView(R.id.input)
    ImageView input;
    @BindView(R.id.send_gift)
    ImageView send_gift;

    @BindView(R.id.loading_layout)
    RelativeLayout loading_layout;

    @BindView(R.id.edit_text)
    EditText editText;

    /**
     * Focus is moved here from editText when the user may not post yet, so the real input box does
     * not stay focused.
     */
    @BindView(R.id.no_use_edit)
    EditText no_use_edit;

    @BindView(R.id.btn_voice)
    RelativeLayout btnVoice;//录音模块的整体布局
    @BindView(R.id.voice_img)
    ImageView voice_img;//录音的按钮
    @BindView(R.id.tv_recording_time)
    TextView recording_time;
    @BindView(R.id.ll_recording)
    LinearLayout ll_recording;
    /**
     * Shows the chosen gift's material image while a gift animation runs. The animator listener
     * hides it again at the end.
     */
    @BindView(R.id.animation_view)
    ImageView animation_view;

    /**
     * Its drawable is the AnimationDrawable that startRecord starts and voiceStop stops.
     */
    @BindView(R.id.animation_point)
    ImageView animation_point;

    @BindView(R.id.btn_send)
    ImageView btn_send;

    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The gift picker dialog. A payment result broadcast dismisses it.
     */
    private Dialog dialog;

    private AnimationDrawable animationDrawable;

    private ViewPager viewPager;
    private LinearLayout guideGroup;
    private MyPagerAdapter giftAdapter;
    private View giftView;
    /**
     * One GridView per page of up to 8 gifts, built by initViews and handed to the ViewPager
     * adapter.
     */
    private ArrayList<GridView> array;
    /**
     * Seconds left in the current recording. It starts at 60, each timer tick lowers it by one,
     * and 60 - i gives the recorded length sent with the voice follow-up.
     */
    private int i;

    private Timer timer;//定时器,

    private Timer timer2;//再未获得红包权限上下文切换定时

    /**
     * Tick task for timer. It only posts START_RECORD so that view work happens on the handler's
     * thread.
     */
    private TimerTask task;

    /**
     * Message codes for handler. SHOW_LOADING, HIDE_LOADING and START_ANIMATION are also fed
     * straight into handleMessage by the helper methods below.
     */
    private final int HIDE_LOADING = 1;
    private final int SHOW_LOADING = 2;
    private final int START_ANIMATION = 3;
    private final int START_RECORD = 4;
    private final int NOTIFY_DATA = 5;
    private final int DELETE_DATA = 6;
    private final String NO_GIFT = "还没发红包";

    /**
     * Topic id taken from the launching intent's "topicId" extra and sent with every topic
     * request.
     */
    private String topicId;
    /**
     * Follow-up type sent to the server as "type". 2 means text and 3 means voice, and inputChange
     * switches between them.
     */
    private int inputType = 2;

    private ProgressBar progressBar;

    @BindView(R.id.swipe_refresh_layout)
    RefreshLayout swipeRefreshLayout;

    /**
     * Gifts loaded by getGiftIcon, in server order. view_position, the gift pages and
     * startAnimationFromAdapter all index into this list.
     */
    private List<LiveReward> liveRewardList = new ArrayList<>();

    private TextView textMore;

    private GiftMoneyDialog gift;

    /**
     * Index into liveRewardList of the gift last picked or matched, read by startAnimation when a
     * payment succeeds.
     */
    private int view_position;
    /**
     * Page currently shown in the gift ViewPager, used to turn a grid position into an absolute
     * gift index.
     */
    private int pagerItem = 0;
    /**
     * Page indicator dots, one per gift page. onPageSelected marks only the current one as
     * selected.
     */
    private List<View> guideViewList = new ArrayList<View>();

    //上述是基础定义部分=========

    private int admin = 0;
    /**
     * Privilege values from the detail response. Only send is acted on here: 1 allows posting text
     * or voice, and any other value routes the user to the gift dialog.
     */
    private int internal = 0;
    private int send_red_zb = 0;
    private int send = 0;

    /**
     * Set to initList.size() once the detail rows are built, so follow-up rows begin at this
     * index. initFollowUp trims back to it or replaces the count row at it.
     */
    private int index = 0;//负责排除插入数据之前就已经存在的数据

    /**
     * Set to the last row before older follow-ups are appended, so after the reload the list stays
     * where the user was. For example, 20 rows gives 19.
     */
    private int loadPosition = 0;//记录需要刷新的位置

    /**
     * Handles three actions. The first is the "android.wx.pay" payment result, whose meaning
     * depends on the stored "wx_pay_type". The second is "android.alipay.topic.success". The third
     * is "android.topic.hongbao", which adds a log entry to one follow-up.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.wx.pay")) {
                // "19" is the pay type the gift grid listener stores before a WxPay payment, so
                // this branch concerns a gift. Success closes the dialog and loading overlay and
                // plays the gift animation.
                if (TextUtils.equals(sp.getString("wx_pay_type", ""), "19")) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    hideLoading();
                    switch (intent.getStringExtra("status")) {
                        case "success":
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            hideLoading();
                            toStartAnimation();
                            break;
                        case "unknown":
                            ToastUtil.showToast(context, "不明原因出错");
                            break;
                        case "cancel":
                            ToastUtil.showToast(context, "取消成功");
                            break;
                    }
                } else if (TextUtils.equals(sp.getString("wx_pay_type", ""), "20")) {
                    switch (intent.getStringExtra("status")) {
                        case "success":
                            if (fInfoList != null && fInfoList.size() > 0) {
                                fInfoList.clear();
                            }
                            if (initList != null && initList.size() > 0) {
                                initList.clear();
                            }
                            isOnRefresh = true;
                            initData();
                            break;
                        case "unknown":
                            ToastUtil.showToast(context, "不明原因出错");
                            break;
                        case "cancel":
                            ToastUtil.showToast(context, "取消成功");
                            break;
                    }
                }
            } else if (intent.getAction().equals("android.alipay.topic.success")) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                hideLoading();
                toStartAnimation();
            } else if (intent.getAction().equals("android.topic.hongbao")) {
                // Copies the broadcast extras into a new LogBean and puts it first in the log of
                // the follow-up stored under key 11 at row position. The adapter is then rebuilt
                // and the list reselects that row so it stays in view.
                String currency = intent.getStringExtra("currency");
                String price = intent.getStringExtra("price");
                String desc = intent.getStringExtra("desc");
                String name = intent.getStringExtra("name");
                String uid = intent.getStringExtra("uid");
                String type = intent.getStringExtra("type");

                TopicFollowBean.InfoBean.FInfoBean f = (TopicFollowBean.InfoBean.FInfoBean) initList.get(position).get(11);
                TopicFollowBean.LogBean bean = new TopicFollowBean.LogBean();
                bean.setCurrency(currency);
                bean.setPrice(price);
                bean.setDesc(desc);
                bean.setName(name);
                bean.setUid(uid);
                bean.setType(type);
                f.getLog().add(0, bean);
                adapter = new TopicDetailAdapter(context, initList, topicId, admin);
                topicLayout.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                topicLayout.setSelection(position);
            }
        }
    };

    /**
     * Runs on the thread that created the activity. Timer ticks and network callbacks post here so
     * that views are only changed from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_LOADING:
                    // Besides hiding the overlay, every HIDE_LOADING also writes "red_send" = 1 to
                    // the default preferences.
                    sp.edit().putInt("red_send", 1).commit();
                    loading_layout.setVisibility(View.GONE);
                    break;
                case SHOW_LOADING:
                    loading_layout.setVisibility(View.VISIBLE);
                    break;
                case START_ANIMATION:
                    startAnimation();
                    break;
                case START_RECORD:
                    // Because the tick is scheduled with no delay, the first tick takes i from 60
                    // to 59 at once. It reaches 0 about 59 s after recording starts. At that point
                    // the timer is cancelled and nulled before voiceStop, so recording ends and
                    // uploads on its own.
                    i--;
                    if (i > 0) {
                        recording_time.setText(i + "s");
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        ll_recording.setVisibility(View.GONE);
                        voiceStop();
                        voice_img.setSelected(false);
                        voice_img.setImageDrawable(getResources().getDrawable(R.drawable.sound_record_common));
                    }
                    break;
                case NOTIFY_DATA:
                    // Rebuilds the adapter over initList, then scrolls. A refresh goes to the top,
                    // a page load goes back to loadPosition, and anything else, such as a new
                    // post, goes to index, the first row after the topic and gift rows.
                    adapter = new TopicDetailAdapter(context, initList, topicId, admin);
                    topicLayout.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    Log.i(TAG, "handleMessage: " + isOnLoad);
                    Log.i(TAG, "handleMessage: " + loadPosition);

                    if (isOnRefresh) {
                        topicLayout.setSelection(0);
                        isOnRefresh = false;
                    } else if (isOnLoad) {
                        topicLayout.setSelection(loadPosition);
                        isOnLoad = false;
                    } else {
                        topicLayout.setSelection(index);
                    }
                    break;

                case DELETE_DATA:
                    // After a delete the list shows the row above the removed one. Deleting row 12
                    // selects 11, and deleting row 0 selects 0. deleteStatus is cleared so the
                    // next reload uses NOTIFY_DATA again.
                    adapter = new TopicDetailAdapter(context, initList, topicId, admin);
                    topicLayout.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (deletePosition > 0) {
                        topicLayout.setSelection(deletePosition - 1);
                    } else {
                        topicLayout.setSelection(0);
                    }
                    deleteStatus = false;
                    break;
            }
        }
    };

    /**
     * True while the text box is shown, meaning the next toggle switches to voice. inputChange
     * flips it together with inputType.
     */
    private boolean inputIsVoice = true;

    /**
     * Set by initData and the refresh paths. It stops initFollowUp from trimming rows, and the
     * next NOTIFY_DATA scrolls to the top and then clears it.
     */
    private boolean isOnRefresh = false;

    /**
     * Set by both load-more paths before paging. NOTIFY_DATA then scrolls to loadPosition and
     * clears it.
     */
    private boolean isOnLoad = false;

    private boolean isRedWar = false;

    /**
     * Handles the back, send, share, input-toggle and gift buttons wired through ButterKnife.
     */
    @OnClick({R.id.btn_back, R.id.btn_send, R.id.share_btn, R.id.input, R.id.send_gift})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (adapter != null) {
                    // Stops any voice playback the adapter started before the activity goes away.
                    adapter.stopPlayer();
                }
                finish();
                break;
            case R.id.share_btn:
                // Shows the loading overlay and asks the server for share data. Success with type
                // 4 passes the QR code size and position fields to getPicWithBack. Any other type
                // passes title, description, image and link to getPicWithBlurAndMinor. Both calls
                // run on a new thread.
                showLoading();
                String url = "https://api.topicapp.example/app/topic/share/";
                RequestParams params = new RequestParams();
                params.put("topicID", topicId);
                params.put("mark", MyApplication.getInstance().getMark());
                HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String data = new String(bytes);
                        try {
                            JSONObject jo = new JSONObject(data);
                            int status = jo.getInt("status");
                            Log.i("AAA", "onSuccess: status=" + status);
                            if (status == 200) {
                                JSONObject jsonObject = jo.getJSONObject("share");
                                int type = jsonObject.getInt("type");
                                Log.i("AAA", "type: type=" + type);
                                if (type == 4) {
                                    final String qrcode_size = jsonObject.getString("qrcode_size");
                                    final String share_doc = jsonObject.getString("share_doc");
                                    final String share_title = jsonObject.getString("share_title");
                                    final String share_pic = jsonObject.getString("share_pic");
                                    final String qrcode_y = jsonObject.getString("qrcode_y");
                                    final String qrcode_x = jsonObject.getString("qrcode_x");
                                    final String link = jsonObject.getString("link");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NewShareAction newShareAction = new NewShareAction(context, TopicDetailActivity.this);
                                            newShareAction.getPicWithBack(share_title, share_pic, link, qrcode_size, qrcode_x, qrcode_y);
                                        }
                                    }).start();
                                } else {
                                    final String title = jsonObject.getString("title");
                                    final String desc = jsonObject.getString("desc");
                                    final String img = jsonObject.getString("img");
                                    final String link = jsonObject.getString("link");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.out.println("canshu:" + img + "," + desc);
                                            NewShareAction newShareAction = new NewShareAction(context, TopicDetailActivity.this);
                                            newShareAction.getPicWithBlurAndMinor(1003, img, link, title, desc);
                                        }
                                    }).start();
                                }
                            } else {
                                // A non-200 status hides the overlay and shows a retry toast. A
                                // network failure does the same with a network toast.
                                hideLoading();
                                Toast.makeText(TopicDetailActivity.this, "操作异常，请重试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        hideLoading();
                        Toast.makeText(TopicDetailActivity.this, "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn_send:
                // Sending needs a login. In text mode it also needs the send privilege, and the
                // content is JSON such as {"text":"hello"} built from the edit box.
                if (MainActivity.isLogin) {
                    if (inputType == 2) {//文字
                        if (send == 1) {
                            Map<String, String> map = new HashMap<>();
                            map.put("text", "" + editText.getText());
                            Gson gson = new Gson();
                            sendFollowUp(gson.toJson(map));
                        } else {
                            ToastUtil.showToast(context, "亲，请先发红包才能发送内容哦~");
                        }
                    } else {//语音
                        // In voice mode this button only reminds the user that releasing the
                        // record button sends the clip.
                        ToastUtil.showToast(context, "语音松开即发送");
                    }
                } else {
                    toLogin();
                }
                break;
            case R.id.input:
                inputChange(inputIsVoice);
                break;
            case R.id.send_gift:
                if (MainActivity.isLogin) {
                    initGiftDialog();
                } else {
                    toLogin();
                }
                break;
        }
    }

    private MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;

    /**
     * Unregisters the receiver registered in onCreate, cancels both timers so no tick or delayed
     * keyboard call runs after teardown, and stops adapter playback.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        if (timer2 != null) {
            timer2.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (adapter != null) {
            adapter.stopPlayer();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens, so the input
        // bar stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//默认隐藏键盘，键盘弹出时调整布局
        setContentView(R.layout.activity_topic_detial);
        // Views must be bound before init touches them, and sp must be set before getGiftIcon and
        // initData read "userId".
        ButterKnife.bind(this);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        topicId = getIntent().getStringExtra("topicId");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.wx.pay");
        filter.addAction("android.alipay.topic.success");
        filter.addAction("android.topic.hongbao");
        // Registered before any payment can start, so payment results for this screen reach the
        // receiver.
        registerReceiver(broadcastReceiver, filter);
        getGiftIcon();
        init();
        initData();
        // init's record-touch handler treats 1 as allowed and -2 as denied with a settings hint,
        // and silently ignores any other value.
        isGetVoicePermission = CheckAudioPermission.getRecordState();
    }

    /**
     * 权限检测
     **/
    private int isGetVoicePermission;


    public void init() {
        // The refresh layout and footer are set up first so the list has its footer before any
        // data arrives.
        initRefreshLayout();
        input.setImageResource(R.drawable.icon_topic_voice);

        // When focus arrives and the user lacks the send privilege, a toast is shown and the gift
        // dialog opens. Focus then moves to no_use_edit, and timer2 closes the keyboard 300 ms
        // later on its own thread. Without a login the user goes to the login screen instead.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (MainActivity.isLogin) {
                        if (send != 1) {
                            ToastUtil.showToast(context, "亲，请先发红包才能发送内容哦~");
                            gift = new GiftMoneyDialog(context, TopicDetailActivity.this, topicId);
                            gift.setCanceledOnTouchOutside(false);
                            gift.show();
                            no_use_edit.requestFocus();
                            timer2 = new Timer();
                            timer2.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    closeInputMethodManager();
                                }
                            }, 300);
                        }
                    } else {
                        toLogin();
                    }
                }
            }
        });

        // Press starts recording only with permission 1, a login and send == 1. Otherwise it shows
        // the gift dialog, login or a permission hint. Release stops and uploads under the same
        // permission, login and privilege checks. Returning true consumes the press so the release
        // is delivered here.
        voice_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isGetVoicePermission == 1) {
                            if (MainActivity.isLogin) {
                                if (send == 1) {
                                    startRecord();
                                } else {
                                    ToastUtil.showToast(context, "亲，请先发红包才能发送内容哦~");
                                    gift = new GiftMoneyDialog(context, TopicDetailActivity.this, topicId);
                                    gift.setCanceledOnTouchOutside(false);
                                    gift.show();
                                }
                            } else {
                                toLogin();
                            }
                        } else {
                            if (isGetVoicePermission == -2) {
                                ToastUtil.showToast(context, "请在设置中给予录音权限");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (MainActivity.isLogin) {
                            if (isGetVoicePermission == 1) {
                                if (send == 1) {
                                    voiceStop();
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    public void showHongBao() {
        // The authority check goes to CommUtils with this topic. The prompt toast is shown
        // whatever that check does.
        CommUtils.CheckAuthorityForString(context, this, topicId);
        ToastUtil.showToast(context, "亲，请先发红包才能发送内容哦~");
    }

    public void initRefreshLayout() {
        // Inflated with no parent, then added as the list footer before the list is handed to the
        // refresh layout.
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer2, null);
        textMore = (TextView) footerLayout.findViewById(R.id.add_text_to_load);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.new_ad_load_progress);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 100 ms delay matches the pull-up path. Paging uses the time of the last
                // loaded follow-up as its cursor, and nothing happens while fInfoList is empty.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (fInfoList != null && fInfoList.size() > 0) {
                            isOnLoad = true;
                            loadPosition = initList.size() - 1;
                            initFollowUp(fInfoList.get(fInfoList.size() - 1).getTime() + "");
                            // The loading indicator is reset at once, before the follow-up
                            // response arrives.
                            swipeRefreshLayout.setLoading(false);
                            textMore.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 100);
            }
        });
        topicLayout.addFooterView(footerLayout);
        swipeRefreshLayout.setChildView(topicLayout);
        //下拉刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay both lists are cleared and the whole thread is fetched
                // again from the detail request. fInfoList must be emptied too, or the next page
                // cursor would come from stale entries.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fInfoList != null && fInfoList.size() > 0) {
                            fInfoList.clear();

                        }
                        if (initList != null && initList.size() > 0) {
                            initList.clear();

                        }
                        isOnRefresh = true;
                        initData();
                        // The spinner stops as soon as the reload is started, not when it
                        // completes.
                        swipeRefreshLayout.setRefreshing(false);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
        //上拉加载
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Same paging as the footer tap. For example, with 20 rows loadPosition becomes 19
                // and the request asks for follow-ups after the last one held in fInfoList.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (fInfoList != null && fInfoList.size() > 0) {
                            isOnLoad = true;
                            loadPosition = initList.size() - 1;
                            Log.i(TAG, "loadPosition: " + loadPosition);
                            Log.i(TAG, "time: " + fInfoList.get(fInfoList.size() - 1).getTime());
                            initFollowUp(fInfoList.get(fInfoList.size() - 1).getTime() + "");
                            swipeRefreshLayout.setLoading(false);
                            textMore.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 100);
            }
        });
    }

    public void initData() {
        // Marks the load as a refresh so initFollowUp keeps the freshly built detail rows and the
        // handler scrolls to the top. Callers clear initList first when reloading.
        isOnRefresh = true;
        initTopicDetail();
    }

    public void initGiftDialog() {
        // Builds a new dialog and gift pages on each call from the current liveRewardList. With no
        // gifts loaded it still shows one empty page. The dialog opens at the bottom of the
        // screen, full width and as tall as its content.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        giftView = LayoutInflater.from(context).inflate(R.layout.show_new_dialog, null);
        initViews();
        viewPager = (ViewPager) giftView.findViewById(R.id.myviewpager);
        guideGroup = (LinearLayout) giftView.findViewById(R.id.guideGroup);
        giftAdapter = new MyPagerAdapter(context, array);
        viewPager.setAdapter(giftAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Records the page so a grid tap can be turned into an absolute gift index.
                pagerItem = position;
                for (int i = 0; i < guideViewList.size(); i++) {
                    guideViewList.get(i).setSelected(i == position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addGuideView(guideGroup, 0, array);
        //将布局设置给Dialog
        dialog.setContentView(giftView);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽度充满屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    private void addGuideView(LinearLayout guideGroup2, int startPos, ArrayList<GridView> gridViews) {
        // Adds one dot per gift page, with the startPos dot selected and a 10 px left margin.
        // guideViewList is cleared first so only the current dialog's dots are tracked.
        if (gridViews != null && gridViews.size() > 0) {
            guideViewList.clear();
            for (int i = 0; i < gridViews.size(); i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.selector_guide_bg);
                view.setSelected(i == startPos);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources()
                        .getDimensionPixelSize(R.dimen.gudieview_width),
                        getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
                layoutParams.setMargins(10, 0, 0, 0);
                guideGroup2.addView(view, layoutParams);
                guideViewList.add(view);
            }
        }

    }

    public void initViews() {
        // Kept as a float so listSize / 8 is not integer division. For example, 9 gifts gives
        // 1.125, which rounds up to 2 pages, while 0 to 8 gifts gives 1 page.
        float listSize = liveRewardList.size();
        int PageCount;
        if (liveRewardList.size() <= 8) {
            PageCount = 1;
        } else {
            PageCount = (int) Math.ceil(listSize / 8);
        }

        array = new ArrayList<>();

        for (int i = 0; i < PageCount; i++) {
            GridView gridView = new GridView(this);
            // Each grid gets the whole gift list plus its page number, with 4 columns and the
            // shared click listener.
            gridView.setAdapter(new AppAdapter(this, liveRewardList, i));
            gridView.setNumColumns(4);
            gridView.setOnItemClickListener(listener);
            array.add(gridView);
        }
    }

    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

            // Turns the page and grid position into a gift index, so page 1, item 2 gives 1 * 8 +
            // 2 = 10.
            view_position = pagerItem * 8 + i;
            if (MainActivity.isLogin) {
                LiveReward lr = liveRewardList.get(view_position);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("gID", lr.getId());
                map.put("price", lr.getPrice());
                map.put("topicID", topicId);
                map.put("uid", sp.getString("userId", ""));

                Gson gson = new Gson();
                // "payType" 1, which is also the default, pays through AliPay and anything else
                // through WxPay. The order fields are committed to preferences under ali_* or wx_*
                // keys with type "19" before the payment call. The result comes back through the
                // broadcast receiver.
                if (sp.getInt("payType", 1) == 1) {
                    editor.putString("ali_pay_info", gson.toJson(map));
                    editor.putString("ali_pay_type", "19");
                    editor.putString("ali_subject", "礼物");
                    editor.putString("ali_body", "礼物");
                    editor.putString("ali_price", lr.getPrice());
                    editor.commit();
                    showLoading();
                    AliPay aliPay = new AliPay(context, loading_layout, TopicDetailActivity.this, null);
                    aliPay.get_alipay_account(sp.getString("ali_pay_type", ""));
                } else {
                    editor.putString("wx_subject", "礼物");
                    editor.putString("wx_body", "礼物");
                    editor.putString("wx_price", lr.getPrice());
                    editor.putString("wx_pay_type", "19");
                    editor.putString("wx_attach", gson.toJson(map));
                    editor.commit();
                    showLoading();
                    WxPay wxpay = new WxPay(context);
                    wxpay.wxPay();
                }
            } else {
                toLogin();
            }
        }
    };

    public void startRecord() {
        // Resets the countdown, shows the recording panel and its animation, and deletes any
        // earlier fcVoice.amr in external storage before recording to that path as AMR narrowband.
        i = 60;
        ll_recording.setVisibility(View.VISIBLE);
        animation_point.setImageResource(R.drawable.voice_point_train);
        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.start();
        voice_img.setImageResource(R.drawable.topic_voice_record_press);
        FileName = "";
        FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileName += "/fcVoice.amr";

        Voice_file = new File(FileName);
        if (Voice_file.exists()) {
            Voice_file.delete();
        }
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare and start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setOutputFile(FileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            animationDrawable.stop();
            ll_recording.setVisibility(View.GONE);
            voice_img.setImageResource(R.drawable.topic_voice_record_common);
            return;
        }

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = START_RECORD;
                handler.sendMessage(message);
            }
        };
        // Ticks every 1000 ms starting immediately. Timer runs on its own thread, so each tick
        // only sends a message to handler.
        timer.schedule(task, 0, 1000);
    }

    private String FileName;
    private File Voice_file;

    public void voiceStop() {
        // The record button stays disabled until the upload or the follow-up post finishes or
        // fails, so a second clip cannot start meanwhile.
        voice_img.setEnabled(false);
        animationDrawable = (AnimationDrawable) animation_point.getDrawable();
        animationDrawable.stop();
        ll_recording.setVisibility(View.GONE);
        voice_img.setSelected(false);
        voice_img.setImageDrawable(getResources().getDrawable(R.drawable.topic_voice_record_common));
        try {
            // MediaRecorder.stop throws when too little has been recorded. The exception is
            // swallowed and the recorder is always released in finally.
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        // Elapsed seconds are 60 - i and must exceed 3. Releasing at i = 56 gives 4 and uploads.
        // At i = 57 the result is 3, which is rejected as too short and re-enables the button.
        if (60 - i > 3) {
            sendToQiNiu();
        } else {
            voice_img.setEnabled(true);
            ToastUtil.showToast(context, "时间太短了");
        }
    }

    public void propertyValuesHolder(View view) {
        // Effect 1 shrinks the gift from 5x to normal size while it fades in, holds it, then fades
        // it out over the shared 3000 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.2f, 0.6f, 1.0f, 1.0f, 1.0f, 1.0f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 5f, 4f, 3f, 2f, 1f, 1f, 1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 5f, 4f, 3f, 2f, 1f, 1f, 1f, 1f);
        initAnimal(animatorSet, alpha, scaleX, scaleY, 1);
    }

    public void propertyValuesHolder2(View view) {
        // Effect 2 grows the gift from half size to 1.35x, bursts it to 3x and 5x as it fades,
        // then snaps the scale back to 1 while it is invisible.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f, 3f, 5f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f, 3f, 5f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0f, 0f);
        initAnimal(animatorSet, scaleX, scaleY, alpha, 1);
    }

    public void propertyValuesHolder3(View view) {
        // Despite the variable names, this effect spins the view three full turns (1080 degrees)
        // while alpha fades in and out. With type 0, initAnimal plays only the first two
        // animators, so scaleZ is not run.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "rotation", 0f, 90f, 180f, 270f, 360f, 450f, 540f, 630f, 720f, 810f, 900f, 990f, 1080f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.2f, 0.6f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0f);
        ObjectAnimator scaleZ = ObjectAnimator.ofFloat(view, "alpha", 0f);
        initAnimal(animatorSet, scaleX, scaleY, scaleZ, 0);
    }

    private void initAnimal(AnimatorSet animatorSet, ObjectAnimator scaleX, ObjectAnimator scaleY, ObjectAnimator scaleZ, int type) {
        // Every effect runs for 3000 ms with deceleration. When it ends, animation_view is hidden.
        animatorSet.setDuration(3000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if (type == 0) {
            animatorSet.play(scaleX).with(scaleY);
        } else {
            animatorSet.play(scaleX).with(scaleY).with(scaleZ);
        }
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animation_view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
    }

    public void startAnimation() {
        // Shows the gift at view_position. Glide loads its material image and the effect value
        // chooses the animation: 1, 2 or any other value.
        animation_view.setVisibility(View.VISIBLE);
        Glide.with(context).load(liveRewardList.get(view_position).getMaterial()).into(animation_view);
        int effect = liveRewardList.get(view_position).getEffect();
        if (effect == 1) {
            propertyValuesHolder(animation_view);
        } else if (effect == 2) {
            propertyValuesHolder2(animation_view);
        } else {
            propertyValuesHolder3(animation_view);
        }
    }

    public void sendToQiNiu() {
        // Uploading is two steps. First the server returns an upload token, a storage key and the
        // final URL. Then UploadManager uploads the recorded file under that key, and only on
        // success is the follow-up posted with that URL as its link.
        String url = "https://api.topicapp.example/api/create/token/";
        RequestParams params = new RequestParams();
        params.put("policy", "COMMUNITY_AUDIO");
        params.put("orgin", "COMMUNITY");
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        final String token = object.getString("info");
                        final String key = object.getString("key");
                        final String url = object.getString("url");
                        UploadManager uploadManager = new UploadManager();
                        uploadManager.put(FileName, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                if (responseInfo == null || !responseInfo.isOK()) {
                                    voice_img.setEnabled(true);
                                    ToastUtil.showToast(context, "上传失败，请重试");
                                    return;
                                }
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("link", url);
                                // Duration is the same 60 - i measured at stop. For example,
                                // stopping at i = 45 sends "15".
                                map.put("duration", 60 - i + "");
                                map.put("ext", "MP3");
                                Gson gson = new Gson();
                                sendFollowUp(gson.toJson(map));

                            }
                        }, null);
                    } else {
                        voice_img.setEnabled(true);
                        ToastUtil.showToast(context, "上传失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                voice_img.setEnabled(true);
                ToastUtil.showToast(context, "网络不稳定，请检查网络");
            }
        });
    }

    /**
     * Appends every gift from the response to liveRewardList without clearing it first. It is
     * called once from onCreate. Failures are only logged, which leaves the list empty and the
     * gift dialog with one blank page.
     */
    public void getGiftIcon() {
        String url = "https://api.topicapp.example/app/gift/list/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        JSONArray giftArray = object.getJSONArray("info");
                        for (int i = 0; i < giftArray.length(); i++) {
                            LiveReward lr = new LiveReward();
                            JSONObject jsonObject2 = giftArray.getJSONObject(i);
                            lr.setId(jsonObject2.getInt("gift_id"));
                            lr.setName(jsonObject2.getString("name"));
                            lr.setStyle(jsonObject2.getString("style"));
                            lr.setPrice(jsonObject2.getString("price"));
                            lr.setMaterial(jsonObject2.getString("material"));
                            lr.setEffect(jsonObject2.getInt("effect"));
                            liveRewardList.add(lr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Each element holds exactly one integer key naming its row. 1 is the author, 2 the title, 3
     * to 5 content blocks, 6 the gift count, 7 a gift entry, 8 the follow-up count, and 9 to 11
     * follow-ups by type.
     */
    private List<Map<Integer, Object>> initList = new ArrayList<>();//得到最终的数据源

    /**
     * All follow-ups loaded so far, in response order. The time of the last one is the cursor for
     * the next page.
     */
    private List<TopicFollowBean.InfoBean.FInfoBean> fInfoList = new ArrayList<>();

    private boolean isSendFollowup = false;

    /**
     * Fetches the topic for the current user and appends its rows to initList in display order.
     * The privilege block comes first, then the author, title and content blocks, then the
     * optional gift count and the gift entries. Finally index is fixed and the first follow-up
     * page is requested.
     */
    public void initTopicDetail() {
        String url = "https://api.topicapp.example/app/topic/detail/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("topicID", topicId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i(TAG, "initTopicDetail: " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        // privilege is read through getString and parsed again. send is also saved
                        // to preferences as "topic_redWard_right".
                        JSONObject object2 = new JSONObject(object.getString("privilege"));
                        admin = object2.getInt("admin");
                        internal = object2.getInt("internal");
                        send_red_zb = object2.getInt("send_red_zb");
                        send = object2.getInt("send");
                        editor.putString("topic_redWard_right", send + "");
                        editor.commit();
                        //以上为是当前用户对所在主题所拥有的接口权限

                        JSONObject tInfo = new JSONObject(object.getString("tInfo"));
                        TopicUserBean bean = new TopicUserBean();
                        bean.vip = tInfo.getString("vip");
                        bean.avatar = tInfo.getString("avatar");
                        bean.link = tInfo.getString("link");
                        bean.name = tInfo.getString("name");
                        bean.time = tInfo.getString("time");
                        Map<Integer, Object> map1 = new HashMap<>();
                        map1.put(1, bean);
                        initList.add(map1);

                        Map<Integer, Object> map2 = new HashMap<>();
                        map2.put(2, tInfo.getString("title"));
                        initList.add(map2);

                        JSONArray array = tInfo.getJSONArray("content");//定位到主贴内容的结点上
                        // Content blocks keep server order. Type "1" becomes a text row under key
                        // 3, and types "2" and "3" become image-bean rows under keys 4 and 5.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = (JSONObject) array.get(i);
                            String align = object1.getString("align");
                            String type = object1.getString("type");
                            Map<Integer, Object> map3 = new HashMap<>();
                            //需要按照顺序排放
                            if (type.equals("1")) {//文字信息
                                TopicTextBean b = new TopicTextBean();
                                b.align = align;
                                b.text = object1.getString("text");
                                b.type = type;
                                map3.put(3, b);
                            } else if (type.equals("2")) {//图片信息
                                TopicImageBean bb = new TopicImageBean();
                                bb.align = align;
                                bb.type = type;
                                bb.link = object1.getString("link");
                                map3.put(4, bb);
                            } else if (type.equals("3")) {
                                TopicImageBean bbb = new TopicImageBean();
                                bbb.align = align;
                                bbb.link = object1.getString("link");
                                bbb.type = type;
                                map3.put(5, bbb);
                            }
                            initList.add(map3);
                        }

                        JSONObject gInfo = new JSONObject(object.getString("gInfo"));


                        // The gift count row is added only when the count is not "0".
                        if (!TextUtils.equals(gInfo.getString("count"), "0")) {
                            Map<Integer, Object> map6 = new HashMap<>();
                            map6.put(6, gInfo.getString("count"));
                            initList.add(map6);
                        }
                        JSONArray array1 = gInfo.getJSONArray("info");//定位到打赏签名那个结点上
                        for (int i = 0; i < array1.length(); i++) {
                            TopicGiftBean b = new TopicGiftBean();
                            JSONObject o2 = (JSONObject) array1.get(i);
                            b.id = o2.getString("id");
                            b.vip = o2.getString("vip");
                            b.praised = o2.getString("praised");
                            b.praise = o2.getString("praise");
                            b.link = o2.getString("link");
                            b.name = o2.getString("name");
                            b.time = o2.getString("time");
                            b.gImg = o2.getString("gImg");
                            b.gName = o2.getString("gName");
                            b.amount = o2.getString("amount");
                            b.avatar = o2.getString("avatar");
                            Map<Integer, Object> map7 = new HashMap<>();
                            map7.put(7, b);
                            initList.add(map7);
                        }

                        // Everything above this index is topic detail. Follow-up trimming and
                        // count replacement in initFollowUp depend on it.
                        index = initList.size();


                        initFollowUp("");
                    } else {
                        // A non-200 status shows the server's msg and leaves the list unchanged.
                        ToastUtil.showToast(context, object.get("msg") + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 进入后自动加载部分数据,并且可以在上下拉中更新进度
     **/
    public void initFollowUp(final String time) {
        // An empty time asks for the first page. Otherwise time is the last loaded follow-up's
        // time, used to fetch the next page.
        String url = "https://api.topicapp.example/app/topic/follows/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("topicID", topicId);
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                TopicFollowBean bean = gson.fromJson(data, TopicFollowBean.class);
                if (TextUtils.equals(bean.getStatus(), "200")) {
                    Message msg = new Message();
                    // After a successful delete, the reload reports DELETE_DATA so the handler
                    // scrolls near the removed row instead of to index.
                    if (deleteStatus) {
                        msg.what = DELETE_DATA;
                    } else {
                        msg.what = NOTIFY_DATA;
                    }
                    Map<Integer, Object> map8 = new HashMap<>();
                    map8.put(8, bean.getInfo().getCount());

                    // First-page load. Outside a refresh, such as after posting or deleting, every
                    // row past index is removed first. For example, index 9 with 25 rows removes
                    // 16. The follow-up count row is then added unless the count is "0".
                    if (TextUtils.equals("", time)) {
                        if (!isOnRefresh) {
                            while (initList.size() > index) {
                                initList.remove(initList.size() - 1);
                            }
                        }
                        if (!TextUtils.equals(bean.getInfo().getCount(), "0")) {
                            initList.add(map8);
                        }

                    } else {
                        // When paging without the load flag, the count row at index is replaced
                        // with the new count, or dropped when the count is "0".
                        if (!isOnLoad) {
                            initList.remove(index);
                            if (!TextUtils.equals(bean.getInfo().getCount(), "0")) {
                                initList.add(index, map8);
                            }
                        }
                    }


                    if (bean.getInfo().getFInfo() != null && bean.getInfo().getFInfo().size() > 0) {
                        // Each follow-up is appended to fInfoList and added as a row keyed by its
                        // type: "2" under 9, "3" under 10 and "4" under 11.
                        for (TopicFollowBean.InfoBean.FInfoBean b : bean.getInfo().getFInfo()) {
                            fInfoList.add(b);
                            Map<Integer, Object> map = new HashMap<>();
                            if (TextUtils.equals(b.getType(), "2")) {
                                map.put(9, b);
                            } else if (TextUtils.equals(b.getType(), "3")) {
                                map.put(10, b);
                            } else if (TextUtils.equals(b.getType(), "4")) {
                                map.put(11, b);
                            }
                            initList.add(map);
                        }
                    }
                    // The adapter rebuild and scrolling happen in the handler, after all list
                    // changes above.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    public void sendFollowUp(String content) {
        // Empty or whitespace-only text is refused only in text mode. Voice posts skip this check
        // because their content is the link JSON.
        String text = "" + editText.getText();
        if (inputType == 2 && text.trim().length() <= 0) {
            ToastUtil.showToast(context, "说点什么吧");
        } else {
            String url = "https://api.topicapp.example/topic/publish/followup/";
            RequestParams params = new RequestParams();
            // Posts the follow-up with its type, the JSON content and the user's id, portrait and
            // name from preferences.
            params.put("type", "" + inputType);
            params.put("topicID", topicId);
            params.put("uid", sp.getString("userId", ""));
            params.put("content", content);
            params.put("portrait", sp.getString("portrait", ""));
            params.put("name", sp.getString("userName", ""));
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(data);
                        // The record button is re-enabled whatever the status, ending the disable
                        // that voiceStop started.
                        voice_img.setEnabled(true);
                        if (object.getInt("status") == 200) {
                            isSendFollowup = true;
                            ToastUtil.showToast(context, "跟帖成功");
                            // After a text post the keyboard closes and the box is cleared. Any
                            // successful post reloads the first follow-up page so the new entry
                            // appears.
                            if (inputType == 2) {
                                closeInputMethodManager();
                                editText.setText("");
                            }
                            initFollowUp("");
                        } else {
                            ToastUtil.showToast(context, object.get("msg") + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    voice_img.setEnabled(true);
                    ToastUtil.showToast(context, "网络不稳定，请检查网络");
                }
            });
        }
    }


    private int deletePosition = 0;

    private boolean deleteStatus = false;

    /**
     * The server deletes first. Only on success is the row removed from initList, its position
     * remembered and deleteStatus set, so the reload that follows is handled as DELETE_DATA.
     * Failures are ignored.
     */
    public void deleteFollowup(final int position, String followID, String topicID) {
        String url = "https://api.topicapp.example/app/delete/followup/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("followID", followID);
        params.put("topicID", topicID);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        deletePosition = position;
                        initList.remove(position);
                        deleteStatus = true;
                        initFollowUp("");

                    } else {
                        ToastUtil.showToast(context, object.getString("msg"));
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


    public void showLoading() {
        // Calls handleMessage directly instead of sending, so the overlay changes at once on the
        // calling thread.
        Message msg = new Message();
        msg.what = SHOW_LOADING;
        handler.handleMessage(msg);
    }

    public void hideLoading() {
        Message msg = new Message();
        msg.what = HIDE_LOADING;
        handler.handleMessage(msg);
    }

    public void toLogin() {
        // Opens the login screen with "login_register" set to "login".
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void inputChange(boolean flag) {
        // true switches to voice: record button shown, type 3, keyboard closed. false switches
        // back to text with type 2, and when the user holds the send privilege it focuses the box
        // and opens the keyboard.
        if (flag) {
            input.setImageResource(R.drawable.icon_topic_input);
            editText.setVisibility(View.GONE);
            btnVoice.setVisibility(View.VISIBLE);
            voice_img.setImageResource(R.drawable.topic_voice_record_common);
            inputType = 3;
            inputIsVoice = false;
            closeInputMethodManager();
        } else {
            input.setImageResource(R.drawable.icon_topic_voice);
            editText.setVisibility(View.VISIBLE);
            btnVoice.setVisibility(View.GONE);
            inputType = 2;
            btn_send.setVisibility(View.VISIBLE);
            inputIsVoice = true;
            if (send == 1) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);

            }
        }
    }

    public void closeInputMethodManager() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    public void toStartAnimation() {
        // Runs startAnimation synchronously through handleMessage rather than queueing it.
        Message msg = new Message();
        msg.what = START_ANIMATION;
        handler.handleMessage(msg);
    }

    public void startAnimationFromAdapter(String url) {
        // Finds the first gift whose material equals the URL and animates it. If none matches,
        // view_position keeps its previous value.
        for (int i = 0; i < liveRewardList.size(); i++) {
            if (TextUtils.equals(url, liveRewardList.get(i).getMaterial())) {
                view_position = i;
                break;
            }
        }
        toStartAnimation();
    }

    public void deleteData(int position, String followID, String topicId) {
        // Public entry that forwards to deleteFollowup with the list position and ids.
        deleteFollowup(position, followID, topicId);
    }
}
