/*
 * Runs a community home page that shows a feed list, cycles a timed red-packet rain and can play a
 * live stream. Two handlers drive the screen. The instance handler counts down temp, flips isshow
 * between a rain phase and a waiting phase when the count runs out, and swaps mlists for whichever
 * source list a message names; the static handler only hides the shared loading view. A broadcast
 * receiver reacts to feed updates, the red-packet dialog and payment results by reloading the feed
 * or posting to those handlers. Lifecycle methods pause or resume playback and set isPuse, which
 * the countdown reads to skip animation and sound while the activity is stopped.
 */
package com.dalvetor.weishangyi.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weishangyi.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.UnderTakingBean;
import com.dalvetor.weishangyi.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weishangyi.community.mvp.contract.CircleContract;
import com.dalvetor.weishangyi.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangyi.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangyi.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.SendVideoToQN;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.afinal.simplecache.ACache;

/**
 * Acts as its own click listener, as the view side of CircleContract and as the AlertdiagUtil
 * listener, so callbacks from all three arrive on this instance.
 */
public class HomePageActivity extends Activity implements
        View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {
    /**
     * Message code for one countdown tick on handle. Being zero, it is also the default value of a
     * new Message's what field.
     */
    public static final int CUTTENT_TIME = 0;

    private int edit;
    private String share_x, share_y, share_logo, share_qrcode_size, share_title, share_desc, share_link;
    List mylist = new ArrayList();



    private String order = "";

    private boolean isFromTask = false;

    private SharedPreferences.Editor editor;

    private String MY_AD_PUBLISHER_ID = "ca-app-pub-0000000000000000/0000000000";

    ArrayList<String> selectedPhotos = new ArrayList<String>();


    private String task_msg_id;


    private TextView text_main;

    public static final int REQ_CODE_CROPPhOTO = 204;


    private long mLasttime;
    private long temp;

    private List<String> acceptList = new ArrayList<>();


    private SharedPreferences sp;
    private SendVideoToQN sendVideoToQN;

    private boolean isFirstIn = false;

    private boolean firstInto = false;

    /**
     * Message code on handle that only dismisses mm_progressDlg, unlike GO_LOAD, which also shows
     * a toast.
     */
    private static final int TASK_GUID = 10086;

    /**
     * Player paused by onStop; isPause records that pause so a second onStop does not pause it
     * again.
     */
    private MediaPlayer mPlayer = null;

    private boolean isPlay = false;


    private boolean isPause = false;

    private boolean isOther = true;

    private boolean mIsLiveStream = false;

    private Toast mToast = null;

    private int mRotation = 0;


    private IndexTopicBean indexTopicBean;


    /**
     * Shared fade-and-rise animation: alpha goes from 1.0 to 0.2 while the view moves 50 pixels
     * up, both over 500 ms. Being static, one instance and its timing state are shared by every
     * view and every activity instance that uses it.
     */
    public static final AnimationSet animationSet;

    static {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(500);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -50);
        translateAnimation.setDuration(500);

        // true makes the children share the set's interpolator, and the setDuration call below
        // pushes 500 ms down to both children.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);

        animationSet.setDuration(500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (online == 1 && mVideoView != null) {
            mVideoView.stopPlayback();
        }
        isLoop = false;
        if (mediaPlayer1 != null) {
            // Nulling after release lets the countdown handler's null check skip a second release.
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
        unregisterReceiver(broadcastReceiver);
        System.gc();
    }

    @Override
    protected void onStop() {
        // Pauses mPlayer only once; the pause is recorded in isPause and isOther is cleared.
        // isPuse is set in every case, so the countdown keeps time but skips the rain animation
        // and sound while stopped.
        if (!isPause && mPlayer != null) {
            isToPause();
            isPause = true;
            isOther = false;
        }
        isPuse = true;
        super.onStop();
    }


    /**
     * True between onStop and onResume and read by the countdown handler. It is separate from
     * isPause, which tracks mPlayer.
     */
    private boolean isPuse = false;

    @Override
    protected void onResume() {
        // Clears the stopped and refresh flags before super and reports the resume to the Umeng
        // analytics agent. It then restarts the live view only when a stream is active (online ==
        // 1).
        isPuse = false;

        isFresh = false;
        MobclickAgent.onResume(this);
        super.onResume();


        if (online == 1 && mVideoView != null) {
            mVideoView.start();
        }
    }

    private static final String TAG = "VideoPlayerActivity";

    private static final int REQ_DELAY_MILLS = 3000;

    /**
     * Camera folder under the public DCIM directory, resolved once when the class is loaded, e.g.
     * ending in /DCIM/Camera.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";

    public static final String IMAGE_URI = "iamge_uri";


    private int show;

    private int live;

    private boolean isFresh = false;

    private CirclePresenter presenter;

    /**
     * Equals 1 when a live stream is shown; onResume and onDestroy start or stop mVideoView only
     * in that case.
     */
    private int online;

    private View mLine;

    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();

    private PopupWindow popWnd;

    private int TIME2;

    private Timer timer2;

    private int progress;

    private FllowerAnimation fllowerAnimation;

    private MediaPlayer mediaPlayer1;

    private View mBufferingIndicator;

    private GiftMoneyDialog gift;

    private static final int GO_LOAD = 1006;

    private String pubtime;

    private String own_stream;

    private boolean isLoop = true;

    private View popView;

    private ProgressBar bar;

    private TextView tv_progress;

    private RelativeLayout rl_progress;

    private AlertDialog dig;

    /**
     * Message code that puts swipeRefreshLayout into its loading state.
     */
    private static final int ISLOADAFTER = 111111;

    /**
     * Length of the waiting phase in countdown ticks; the handler reloads temp from it when the
     * rain phase ends.
     */
    private int interval;

    /**
     * Static so the static mHandler can reach it; one view reference is shared by all instances of
     * this activity.
     */
    private static RelativeLayout rl_loading;

    /**
     * Class-wide handler: message 1 hides the loading overlay. The receiver sends it after a red
     * packet is paid for, and other codes are ignored.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    private static int REQUEST_VIDEO_CODE = 121;

    private String str_entry_id;

    private ACache aCache;

    private Context context;

    /**
     * Feed lists keyed by phase: true for the rain phase, false for the waiting phase. On each
     * phase switch the countdown points mlists at the entry for the new isshow.
     */
    HashMap<Boolean, List> hashMap = new HashMap<>();

    /**
     * Main-thread dispatcher. CUTTENT_TIME drives the countdown; the other codes reload the feed,
     * replace mlists with a source list, dismiss the progress dialog, start the refresh layout's
     * loading state or run init.
     */
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CUTTENT_TIME:
                    try {
                        // Still counting: temp 5 becomes 4, and both countdown labels show 4. When
                        // temp is 1, the next tick flips the phase instead of showing 0.
                        if (temp > 1) {
                            temp--;
                            tv_waittimer.setText(temp + "");
                            tv_countdowntime.setText(temp + "");
                        } else {
                            // switch between the red-packet-rain phase and the waiting phase
                            if (isshow) {
                                isshow = false;
                            } else {
                                isshow = true;
                            }

                            // Points mlists at the stored list for the new phase before the
                            // adapter is notified.
                            mlists = hashMap.get(isshow);

                            adapter.notifyDataSetChanged();

                            // In the foreground, entering the rain phase starts fllowerAnimation
                            // and a fresh sound player, releasing any previous player first. While
                            // stopped, only the timer is reset, so the phases keep alternating
                            // silently.
                            if (!isPuse) {
                                if (isshow) {
                                    fllowerAnimation.startAnimation();
                                    if (mediaPlayer1 != null) {
                                        mediaPlayer1.release();
                                    }
                                    mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                    mediaPlayer1.start();
                                    // Rain length is parsed from last as a decimal string. For
                                    // example, last "10" sets temp to 10, and the decrement below
                                    // leaves 9.
                                    temp = Integer.parseInt(last);
                                } else {

                                    fllowerAnimation.clearAnimation();

                                    temp = interval;
                                }

                                // Decrementing here makes this tick count as the first second of
                                // the new phase; with interval 30, temp becomes 29.
                                temp--;
                                showView(isshow);
                            } else {

                                if (isshow) {

                                    temp = Integer.parseInt(last);
                                } else {

                                    temp = interval;
                                }

                                temp--;
                                showView(isshow);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in a tick, such as an unparsable last, is only printed. If
                        // it occurs after the flip, the phase stays flipped while temp keeps its
                        // old value.
                        e.printStackTrace();
                    }


                    System.out.println("页面是否展示:" + isshow);
                    break;
                case 3:
                    mlists.clear();
                    System.out.println("这个的true：" + isshow);
                    // Reloads the current phase's feed with false as getData's third argument,
                    // then reattaches the adapter.
                    mlists = getData(Url, isshow, false);
                    listView.setAdapter(adapter);
                    break;
                case GO_LOAD:
                    mm_progressDlg.cancel();
                    Toast.makeText(HomePageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
                case TASK_GUID:
                    mm_progressDlg.cancel();
                    break;
                case 1008612:
                    // Fetches only when nothing is loaded yet, then reattaches the adapter in
                    // either case.
                    if (mlists.size() == 0 || mlists.isEmpty()) {

                        mlists = getData(Url, isshow, false);
                    }

                    listView.setAdapter(adapter);
                    break;
                // Replaces mlists with testList when testList has entries. Like 633 and unlike
                // 333, 1333 and 233, this case does not notify the adapter.
                case 133:
                    Log.d("testList:", testList.size() + "");
                    if (testList != null & testList.size() != 0) {
                        Log.d("listcc:", "cccc");
                        mlists.clear();
                        mlists = testList;
                    }

                    break;
                case 333:
                    Log.d("ownList:", ownList.size() + "");
                    // Assigns ownList without clearing the current list first, unlike the other
                    // list-swap cases.
                    if (ownList != null & ownList.size() != 0) {
                        mlists = ownList;
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 1333:
                    Log.i("taList:", taList.size() + "");
                    if (taList != null & taList.size() != 0) {
                        mlists.clear();
                        mlists = taList;
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case 233:
                    Log.d("reList:", reList.size() + "");
                    if (reList != null & reList.size() != 0) {
                        mlists.clear();
                        mlists = reList;
                        adapter.notifyDataSetChanged();
                    }

                    break;

                case 633:
                    Log.d("wOwnList:", wOwnList.size() + "");
                    if (wOwnList != null & wOwnList.size() != 0) {
                        mlists.clear();
                        mlists = wOwnList;
                    }

                    break;
                case ISLOADAFTER:
                    swipeRefreshLayout.setToLoading();
                    break;
                case 1222:
                    // Passes true as the third argument and discards the returned list, so mlists
                    // is left as it is.
                    getData(Url, isshow, true);
                    break;
                case 13:
                    // Re-runs init on request, for example from a posted message 13.
                    init();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * True during the red-packet rain phase and false while waiting. It selects the hashMap entry
     * and the toast shown after a red packet is sent.
     */
    private boolean isshow;

    /**
     * Separate from the receiver's local msg, which shadows this field inside onReceive.
     */
    private Message msg;


    private ImageView im_beautiful_letter;

    private ImageView hang_iv;

    private ProgressDialog mm_progressDlg;

    private ImageView logo;

    private TextView tv_name;

    private TextView tv_redamount;

    private TextView tv_waittimer;

    private TextView tv_countdowntime;

    private TextView tv_hint_1;

    private TextView tv_hint_2;

    private RelativeLayout ll_red;

    /**
     * Feed shown now. It is reassigned rather than copied, so it can be the same object as a
     * hashMap entry or one of the source lists below.
     */
    private List mlists = new ArrayList();

    private String replace;

    private ImageView iv_pen1;

    private ImageView iv_pen2;

    private RelativeLayout rl_waitRed;

    private RelativeLayout rl_beaginRed;

    private ImageView colse_image;

    private ImageView mAnimation;

    private List testList = new ArrayList();

    private List ownList = new ArrayList();

    private List wOwnList = new ArrayList();

    private List reList = new ArrayList();

    private List taList = new ArrayList();

    /**
     * Rain-phase length kept as text and parsed each time the countdown enters that phase.
     */
    private String last;

    private String start;

    private String end;

    private String next;

    private String prefix;

    private String suffix;

    private String introduce;

    private int pro_Admin;

    private String census;

    private String Url;

    private String Operation_moblie;

    private String myOwn;

    private String Myself_uid;

    private RelativeLayout rl_canyuactivity;

    private TextView operation_phone;

    private TextView tv_autograph;


    private String ifHead;

    private TextView tv_dongtai;

    private String state;

    private int netWokState;

    private String rtmp;

    private String title;


    private AnimationDrawable animationDrawable;

    private LinearLayout description_MyHome;

    private RelativeLayout bodyLayout;

    private ImageView im_red;

    private ImageView addVip;

    private RelativeLayout main_rl;

    private RelativeLayout real_main;

    private LinearLayout descriptionLayout;

    private AspectLayout mAspectLayout;

    private RelativeLayout live_layout;

    private PLVideoTextureView mVideoView;

    private ImageView picture;

    private MediaController mMediaController;

    private ImageView tv_play;

    private ImageView close_live;

    private static ArrayList<String> picFilePaths;

    /**
     * 0xFFFFFFFF is -1 as an int, the same value as Activity.RESULT_OK, which this field hides
     * inside the class.
     */
    public static final int RESULT_OK = 0xFFFFFFFF;

    /**
     * Request codes 201, 203 and 204 must stay distinct so returned results can be told apart.
     */
    public static final int REQ_CODE_CAMERA = 203;

    public static final int REQ_CODE_GALLERY = 201;

    private ImageView im_live;

    private ImageView im_video;

    private ImageView im_picture;

    private ImageView im_mission;

    private ImageView im_voice;

    private ImageView iv_copy;

    private boolean isLogo = false;


    private List<UnderTakingBean.Msg> list;

    private LinearLayout ll_dongtai;

    private LinearLayout ll_weixin;

    private LinearLayout ll_edit_weixin;

    private TextView tv_weixin;

    private LinearLayout ll_minMenu;

    private ImageView iv_commit;

    /**
     * 标题栏
     */
    private ImageView iv_dongtai, iv_right_share, iv_right_top1, iv_right_top2;

    private RelativeLayout comm_back;
    private RefreshLayout swipeRefreshLayout;
    private MyCommListView listView;
    private CommAdapter adapter;
    private ShowComments showComm;
    private Button btn_one, btn_forever, btn_delect;

    private LinearLayout ll_add;

    private String content;

    private EditText editText;
    private Button sendIv;
    private RelativeLayout edittextbody;

    private LinearLayout ll_jianjie;

    private LinearLayout ll_admin;

    private CommentConfig mCommentConfig;

    //拍照存放图片URI
    public Uri mCameraImageUri;

    private List<CommBean> OtherList = new ArrayList<>();

    //拍照图片路径
    private String tempPhotoPath;

    private int number = 0;

    /**
     * When true, the android.fc.back case reloads the feed without showing the red-packet-sent
     * toast.
     */
    private boolean isCommit = false;

    /**
     * Dispatches on four custom action strings; any other action is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.fc.update.now":
                    Log.i("boadcast", "v");
                    // An empty feed here is reported as a network failure, and nothing is
                    // reloaded. Otherwise the feed is cleared, fetched again for the current phase
                    // and the adapter notified.
                    if (mlists.size() == 0) {

                        Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                    } else {

                        Toast.makeText(HomePageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        mlists.clear();
                        mlists = getData(Url, isshow, false);
                        System.out.println("000000r");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "redpackage_show":
                    // The dialog is kept in gift so android.fc.back can dismiss it; touches
                    // outside the dialog do not close it.
                    gift = new GiftMoneyDialog(getBaseContext(), HomePageActivity.this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    break;

                case "android.wx.pay":
                    // Only payment types "5" and "6" stored in sp are handled; for any other type
                    // the case does nothing.
                    if (sp.getString("wx_pay_type", "").equals("5") || sp.getString("wx_pay_type", "").equals("6")) {

                        if (intent.getStringExtra("status").equals("success")) {
                            // Type "6" shows the published toast and type "5" stays silent. Both
                            // then broadcast android.fc.back, which this same receiver handles,
                            // and persist red_send = 1.
                            if (!sp.getString("wx_pay_type", "").equals("5")) {
                                Toast.makeText(context, "任务发布成功", Toast.LENGTH_SHORT).show();
                            }
                            Intent intent1 = new Intent();
                            intent1.setAction("android.fc.back");
                            context.sendBroadcast(intent1);
                            editor.putInt("red_send", 1);
                            editor.commit();
                        } else if (intent.getStringExtra("status").equals("cancel")) {

                            Toast.makeText(context, "支付失败请重试", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "出现不知名的原因", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after every status for types 5 and 6, including cancel and unknown
                        // outcomes.
                        hindLogin();
                    }
                    break;
                case "android.fc.back":
                    if (gift != null) {
                        gift.dismiss();
                    }
                    // Code 1 on the static handler hides the loading overlay shown during payment.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    if (!isCommit) {
                        // The toast text depends on the phase: during rain the packet is live now;
                        // otherwise the text tells the user to grab it when the next rain comes.
                        if (isshow) {
                            Toast.makeText(getBaseContext(), "红包发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "红包发送成功，红包雨来的时候就可以抢了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    mlists.clear();
                    mlists = getData(Url, isshow, false);
                    // Reloads the feed for the current phase so the new red packet appears.
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };


    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // The end of the stream only shows a toast; the player is not released here.
            showToastTips("直播结束 !");
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Maps player error codes to toast text. -2 is silent, and unlisted codes show a
            // generic message.
            switch (errorCode) {
                case -875574520:
                    showToastTips("404 resource not found !");
                    break;
                case -825242872:
                    showToastTips("Unauthorized Error !");
                    break;
                case -541478725:
                    showToastTips("Empty playlist !");
                    break;
                case -2002:
                    showToastTips("直播结束！");
                    break;
                case -2001:
                    showToastTips("Prepare timeout !");
                    break;
                case -111:
                    showToastTips("Connection refused !");
                    break;
                case -110:
                    showToastTips("Connection timeout !");
                    break;
                case -11:
                    showToastTips("Stream disconnected !");
                    break;
                case -5:
                    showToastTips("Network IO Error !");
                    break;
                case -2:
                    break;
                default:
                    showToastTips("unknown error !");
                    break;
            }

            // Returns true for every error code, including the silent -2.
            return true;
        }
    };
}
