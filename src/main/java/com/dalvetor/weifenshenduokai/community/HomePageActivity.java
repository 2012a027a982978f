/*
 * Drives a community home page: a feed list shown through CommAdapter and backed by the
 * reassignable mlists reference, alternating with a timed red-packet rain phase, plus a live
 * stream view and per-row voice playback, sharing, liking and commenting. Control mostly arrives
 * as messages on the handle Handler and as actions on broadcastReceiver; both either point mlists
 * at another list or reload it through getData, then usually call notifyDataSetChanged. A
 * countdown held in temp flips isshow between the rain phase and the waiting phase, takes that
 * phase's list from hashMap, and starts or clears fllowerAnimation and the rain sound. Lifecycle
 * callbacks share flags with that countdown: onStop sets isPuse so phase changes skip animation
 * and sound, onResume clears it, and onDestroy releases the players and unregisters the receiver.
 */
package com.dalvetor.weifenshenduokai.community;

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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weifenshenduokai.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.UnderTakingBean;
import com.dalvetor.weifenshenduokai.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.forwardVideo.RefreshLayout;
import com.dalvetor.weifenshenduokai.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;
import com.dalvetor.weifenshenduokai.util.NetUtil;
import com.dalvetor.weifenshenduokai.util.SendVideoToQN;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;

/**
 * Acts as its own click listener, as the CircleContract view the presenter calls back into, and as
 * the listener for AlertdiagUtil dialogs.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View ,
        AlertdiagUtil.OnAlertDiagListener {
    private static final String TAG = "VideoPlayerActivity";
    private CommAdapter adapter;
    /**
     * The list the adapter displays; handler cases and broadcasts reassign it rather than copy
     * into it, and several of them call clear() first, which empties whatever list it pointed to
     * before, including any of the lists below.
     */
    private List mlists = new ArrayList();
    private List testList = new ArrayList();
    private List ownList = new ArrayList();
    private List wOwnList = new ArrayList();
    private List reList = new ArrayList();
    private List taList = new ArrayList();
    private List<CommBean> OtherList = new ArrayList<>();
    List mylist = new ArrayList();

    /**
     * Current phase flag: true while the red-packet rain runs, false while waiting; it is also the
     * key into hashMap and is passed to every getData call.
     */
    private boolean isshow;

    private int netWokState;
    private String Operation_moblie, Url, str_entry_id;
    private LinearLayout ll_weixin,description_MyHome;
    private LinearLayout ll_dongtai;
    private LinearLayout ll_edit_weixin;
    public static final int CUTTENT_TIME = 0;
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Message id that makes swipeRefreshLayout enter its loading state.
     */
    private static final int ISLOADAFTER = 111111;
    /**
     * Same value as the inherited Activity.RESULT_OK, which this field hides inside this class.
     */
    public static final int RESULT_OK = -1;
    /**
     * Static, so image paths gathered by share threads build up across shares and across instances
     * of this activity; it is created lazily inside the worker thread and nothing here clears it.
     */
    private static ArrayList<String> picFilePaths;

    private TextView tv_weixin;
    private TextView tv_redamount, tv_dongtai;
    private TextView tv_waittimer, tv_countdowntime;
    private PopupWindow popWnd;
    private ImageView iv_copy;
    private ImageView logo;
    private RelativeLayout rl_canyuactivity;
    private TextView operation_phone;
    /**
     * Static so that the static mHandler can hide it without a reference to an activity instance.
     */
    private static RelativeLayout rl_loading;
    private RelativeLayout rl_beaginRed;
    private RelativeLayout rl_waitRed;
    private String order = "";
    private boolean isFromTask = false;
    private RelativeLayout edittextbody;

    private String MY_AD_PUBLISHER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private static final int REQ_DELAY_MILLS = 3000;
    private static final int TASK_GUID = 10086;
    /**
     * Message id for a finished save: it closes the progress dialog and shows a toast.
     */
    private static final int GO_LOAD = 1006;
    /**
     * Static Handler built with the no-argument constructor, so it binds to the looper of the
     * thread that loads this class; what == 1 hides the shared loading overlay, which the
     * "android.fc.back" broadcast uses.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;

            }
        }
    };
    /**
     * Shared one-shot effect built once at class load: over 500 ms the view fades from full to 20
     * percent opacity while it moves 50 pixels up; the true argument makes both parts share one
     * interpolator.
     */
    public static final AnimationSet animationSet;

    static {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(500);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -50.0f);
        translateAnimation.setDuration(500);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(500);
    }

    private int show;
    private String share_title, share_logo, share_desc, share_link, share_x, share_y, share_qrcode_size;
    private String census;
    private String end;
    private String state;
    private String next;

    private int TIME2;
    private ACache aCache;
    private ImageView addVip;
    private AnimationDrawable animationDrawable;
    private ProgressBar bar;
    private RelativeLayout bodyLayout;
    private Button btn_delect;
    private Button btn_forever;
    private Button btn_one;
    private ImageView close_live;
    private ImageView colse_image;
    private RelativeLayout comm_back;
    private String content;
    private Context context;
    private LinearLayout descriptionLayout;
    private int edit;
    private EditText editText;
    private SharedPreferences.Editor editor;
    private FllowerAnimation fllowerAnimation;
    private ImageView hang_iv;
    private String ifHead;
    private ImageView im_beautiful_letter;
    private ImageView im_live;
    private ImageView im_mission;
    private ImageView im_picture;
    private ImageView im_red;
    private ImageView im_video;
    private ImageView im_voice;
    private String introduce;
    private ImageView iv_commit;
    private ImageView iv_dongtai;
    private ImageView iv_pen1;
    private ImageView iv_pen2;
    private ImageView iv_right_share;
    private ImageView iv_right_top1;
    private ImageView iv_right_top2;
    private String last;
    private List<UnderTakingBean.Msg> list;
    private MyCommListView listView;
    private RelativeLayout live_layout;
    private LinearLayout ll_jianjie;
    private LinearLayout ll_minMenu;
    private RelativeLayout ll_red;
    private ImageView mAnimation;
    public Uri mCameraImageUri;
    private CommentConfig mCommentConfig;
    /**
     * Time of the last accepted like tap; both goodOnClick overloads read and write it, so a like
     * on either kind of item blocks the other kind for the debounce window.
     */
    private long mLasttime;
    private View mLine;
    private RelativeLayout main_rl;
    private ProgressDialog mm_progressDlg;
    private Message msg;
    private String myOwn;
    private String own_stream;
    private ImageView picture;
    private View popView;
    private String prefix;
    private CirclePresenter presenter;
    private int pro_Admin;
    private int progress;
    private String pubtime;
    private RelativeLayout real_main;
    private String replace;
    private RelativeLayout rl_progress;
    private String rtmp;
    private Button sendIv;
    private ShowComments showComm;
    private SharedPreferences sp;
    private String start;
    private String suffix;
    private RefreshLayout swipeRefreshLayout;
    private String tempPhotoPath;
    private TextView text_main;
    private Timer timer2;
    private String title;
    private TextView tv_autograph;
    private TextView tv_hint_1;
    private TextView tv_hint_2;
    private TextView tv_name;
    private ImageView tv_play;
    private TextView tv_progress;

    ArrayList<String> selectedPhotos=new ArrayList<>();


    /**
     * True between onStop and onResume; the countdown still switches phases while it is set but
     * skips the animation and the sound.
     */
    private boolean isPuse = false;

    private List<String> acceptList = new ArrayList<>();
    private LinearLayout ll_admin;
    private LinearLayout ll_add;
    private boolean isFirstIn = false;
    private boolean firstInto = false;

    /**
     * Player for voice posts in the list, replaced on each isTOPlay call; onStop pauses it when it
     * is not already paused.
     */
    private MediaPlayer mPlayer = null;
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private boolean isFresh = false;
    private int live;
    private PLVideoTextureView mVideoView;
    private AspectLayout mAspectLayout;
    private MediaController mMediaController;
    private View mBufferingIndicator;
    private Toast mToast = null;
    private int mRotation = 0;
    private boolean mIsLiveStream = false;
    /**
     * Seconds left in the current phase, as shown in both countdown text views.
     */
    private long temp;
    /**
     * Length in seconds of the waiting phase, used to reload temp when the rain phase ends.
     */
    private int interval;
    /**
     * Main dispatcher on the UI thread: each what value either reloads the feed or points mlists
     * at one of the prepared lists, or handles dialog and countdown updates.
     */
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    mlists.clear();
                    System.out.println("这个的true：" + isshow);
                    // getData returns the list to show, and that result replaces the cleared
                    // reference before the adapter is set again.
                    mlists = getData(Url, isshow, false);
                    listView.setAdapter(adapter);
                    break;

                case 1222:
                    // Same load but with true as the third argument, and the return value is not
                    // kept, so mlists is not reassigned here.
                    getData(Url, isshow, true);
                    break;
                case 13:
                    init();
                    break;
                case ISLOADAFTER:
                    swipeRefreshLayout.setToLoading();
                    break;
                case TASK_GUID:
                    mm_progressDlg.cancel();
                    break;
                // One countdown tick. While temp > 1 it only counts down, so from 3 the screens
                // show 2, then 1, and the next tick switches phase. When switching to waiting with
                // interval = 30, temp becomes 30 and then 29 before showView runs.
                case CUTTENT_TIME:
                    try {
                        if (temp > 1) {
                            temp--;
                            tv_waittimer.setText(temp + "");
                            tv_countdowntime.setText(temp + "");
                        } else {
                            if (isshow) {
                                isshow = false;
                            } else {
                                isshow = true;
                            }

                            // Takes the list cached for the new phase, so the feed content follows
                            // the phase flag.
                            mlists = hashMap.get(isshow);

                            adapter.notifyDataSetChanged();

                            // Activity in front: the phase change plays the flower animation and
                            // the sound. Stopped: only the timer and views are reset, so no sound
                            // plays in the background.
                            if (!isPuse) {
                                if (isshow) {
                                    fllowerAnimation.startAnimation();
                                    // The previous sound player is released before a new one is
                                    // created, so repeated rain phases do not stack players.
                                    if (mediaPlayer1 != null) {
                                        mediaPlayer1.release();
                                    }
                                    mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                    mediaPlayer1.start();
                                    // last holds the rain duration as text; a value that does not
                                    // parse throws here, the catch below swallows it, and temp
                                    // stays at 1 or less, so the next tick switches phase again.
                                    temp = Integer.parseInt(last);
                                } else {
                                    fllowerAnimation.clearAnimation();
                                    temp = interval;
                                }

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
                        e.printStackTrace();
                    }
                    System.out.println("页面是否展示:" + isshow);
                    break;
                // Cases 133, 233, 333, 633 and 1333 each switch the feed to a prepared list only
                // when it has items, so an empty result leaves the current feed on screen.
                case 133:
                    Log.d("testList:", testList.size() + "");
                    if (testList != null & testList.size() != 0) {
                        Log.d("listcc:", "cccc" );
                        mlists.clear();
                        mlists = testList;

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
                // Unlike its neighbours this case does not clear first, so the list mlists pointed
                // to before keeps its items.
                case 333:
                    Log.d("ownList:", ownList.size() + "");
                    if (ownList != null & ownList.size() != 0) {
                        mlists = ownList;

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
                case 1333:
                    Log.i("taList:", taList.size() + "");
                    if (taList != null & taList.size() != 0) {
                        mlists.clear();
                        mlists = taList;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case GO_LOAD:
                    mm_progressDlg.cancel();
                    Toast.makeText(HomePageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                    break;
                // Loads only when the feed is empty, then sets the adapter again either way so the
                // list view rebuilds its rows.
                case 1008612:

                        if (mlists.size() == 0 || mlists.isEmpty()) {
                            mlists = getData(Url, isshow, false);
                        }
                    listView.setAdapter(adapter);

                    break;
            }
        }
    };

    /**
     * Gift dialog opened by the "redpackage_show" broadcast and dismissed by "android.fc.back".
     */
    private GiftMoneyDialog gift;

    /**
     * Handles four actions: payment results, a refresh after a post, a return after sending a red
     * packet, and a request to open the gift dialog; onDestroy unregisters it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.wx.pay":
                    // Only payment types 5 and 6 are handled here; for any other stored type the
                    // broadcast does nothing, not even hindLogin.
                    if (sp.getString("wx_pay_type", "").equals("5") || sp.getString("wx_pay_type", "").equals("6")) {
                        if (intent.getStringExtra("status").equals("success")) {

                            // Type 6 shows the task-published toast while type 5 stays silent;
                            // both then send "android.fc.back", which this same receiver handles
                            // by refreshing the feed, and store red_send = 1, which commentOnClick
                            // checks to allow commenting.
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
                        // Runs after success, cancel and unknown status alike, so the loading
                        // state is hidden whatever the payment outcome.
                        hindLogin();
                    }
                    break;
                /**
                 * 普通发出广播
                 */
                case "android.fc.update.now":
                    Log.i("boadcast", "v");
                    // An empty feed is taken as a sign that loading failed, so the user gets a
                    // network warning and no reload is tried.
                    if(mlists.size()==0){

                        Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(HomePageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        mlists.clear();
                        mlists = getData(Url, isshow, false);
                        System.out.println("000000r");
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case "android.fc.back":
                    if (gift != null) {
                        gift.dismiss();
                    }
                    // what = 1 tells the static mHandler to hide rl_loading.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    // When isCommit is true the toast is skipped, but the feed is still reloaded
                    // below; the toast text depends on whether the rain is running now.
                    if (!isCommit) {
                        if (isshow) {
                            Toast.makeText(getBaseContext(), "红包发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "红包发送成功，红包雨来的时候就可以抢了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mlists.clear();

                    mlists = getData(Url, isshow, false);

                    adapter.notifyDataSetChanged();
                    break;

                case  "redpackage_show":

                    // Built with the base context and this activity; touches outside do not close
                    // it, so only a dismiss such as the one in "android.fc.back" removes it.
                    gift = new GiftMoneyDialog(getBaseContext(), HomePageActivity.this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();

                    break;
            }
        }
    };

    private boolean isLoop = true;

    /**
     * 直播链接播放事件监听
     */

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // Reports the end of the stream with a toast only; the video view is stopped in
            // onDestroy.
            showToastTips("直播结束 !");
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Raw PLDroid player error codes
            switch (errorCode) {
                // Each known player error code maps to its own toast and -2 shows nothing;
                // returning true for every code marks the error as handled.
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
            return true;
        }
    };

    private int number = 0;
    /**
     * Feed list for each phase, keyed by the isshow value; the countdown reads it when the phase
     * flips.
     */
    HashMap<Boolean, List> hashMap = new HashMap<>();
    /**
     * When true, the "android.fc.back" handling skips its success toasts.
     */
    private boolean isCommit = false;
    private boolean isLogo = false;

    private MediaPlayer mediaPlayer1;
    /**
     * Path to the Camera folder under the public DCIM directory, worked out once when the class
     * loads.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ "/Camera";

    public final static int REQ_CODE_GALLERY = 201;//图库请求码
    public final static int REQ_CODE_CAMERA = 203;//拍照请求码
    public final static int REQ_CODE_CROPPhOTO = 204;//裁剪图片的请求码


    private String task_msg_id;
    private AlertDialog dig;
    private SendVideoToQN sendVideoToQN;
    private static int REQUEST_VIDEO_CODE = 121;
    private String Myself_uid;
    private IndexTopicBean indexTopicBean;
    private int online;

    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();



    /**
     * The live view is stopped only when online == 1; the rain sound player is released and set to
     * null, and the receiver is unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (online==1 && mVideoView != null){
            mVideoView.stopPlayback();
        }
        isLoop = false;
        if (mediaPlayer1 != null) {
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
        unregisterReceiver(broadcastReceiver);
        System.gc();
    }

    /**
     * A playing voice post is paused and marked paused before the activity hides; isOther is set
     * false in the same step and isPuse tells the countdown to run silently.
     */
    @Override
    protected void onStop() {
        if (!isPause && mPlayer != null) {
            isToPause();
            isPause = true;
            isOther = false;

        }
        isPuse = true;
        super.onStop();
    }

    /**
     * Clears the background flags before super.onResume, starts the analytics session, and
     * restarts the live view when online == 1.
     */
    @Override
    protected void onResume() {
        isPuse = false;
        isFresh = false;
        MobclickAgent.onResume(this);
        super.onResume();
        if (online==1&& mVideoView!=null){
            mVideoView.start();
        }
    }

    /**
     * Inner adapter class, so its callbacks use the activity's presenter, preferences, edit text
     * and progress dialog directly; the row click handlers below all run on the UI thread.
     */
    class CommAdapter extends BaseAdapter {

        /**
         * Voice animation views and play buttons, each keyed by row position, so isTOPlay can swap
         * the two views for the row that was tapped.
         */
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private Context context;
        int type;


        /**
         * Requires a login and a network connection; it copies the post text to the clipboard,
         * needs at least one image, and then collects image paths on a worker thread into
         * picFilePaths.
         */
        private void shareOnClick(View v, final CommBean mCommBean, List<String> photos) {

            if (MainActivity.isLogin) {

                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState == -1) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    final List<String> imgList = mCommBean.getImage_picture();
                    ClipBoradUtil.setInfo(context, mCommBean.getContent());
                    if (imgList.size() == 0) {
                        Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The tapped view's tag is read as the share text, so that tag must be a
                        // String.
                        final String str = (String) v.getTag();
                        final NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
                        // The loading indicator is shown before the worker thread starts; this
                        // method does not hide it.
                        HomePageActivity.showLogin();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                if (picFilePaths == null) {
                                    picFilePaths = new ArrayList<String>();
                                }
                                picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos));
                            }
                        }.start();
                    }
                }
            } else {
                // A user who is not logged in is sent to the login screen with login_register =
                // login; the other handlers use the same redirect.
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }


        //点赞
        public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                if ((System.currentTimeMillis() - mLasttime) < 700) {

                } else {
                    Log.i("AAA", "goodOnClick: 点赞点击");
                    mLasttime = System.currentTimeMillis();
                    presenter.addFavort(lists, mCommBean, sp, control, uidList, rl_heart);
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        //点赞
        public void goodOnClick(View v, MtaskBean mtaskBean, List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {
            if ((System.currentTimeMillis() - mLasttime) < 700) {

            } else {
                mLasttime = System.currentTimeMillis();
                presenter.addFavort(lists, mtaskBean, sp, control, uidList, rl_heart);
            }
        }


        public void commentOnClick(View v, CommBean mCommBean, List<ReMark> listCms) {
            if (MainActivity.isLogin) {
                int send_red = sp.getInt("red_send", 0);
                if (send_red == 0) {
                    Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
                } else {
                    CommentConfig config = new CommentConfig();
                    config.c_portrait = sp.getString("portrait", "");
                    config.c_name = sp.getString("userName", "");
                    config.c_lists = listCms;
                    config.setC_circleItem(mCommBean);
                    config.todo = 0;
                    config.type = "public";
                    presenter.showEditTextBody(config);
                    // The input is cleared after the edit body opens, so text from an earlier
                    // comment does not carry over.
                    editText.setText("");
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        //评论
        public void commentOnClick(View v, MtaskBean mtaskBean, List<ReMark> listCms) {
            int send_red = sp.getInt("red_send", 0);
            if (send_red == 0) {
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            } else {
                CommentConfig config = new CommentConfig();
                config.c_portrait = sp.getString("portrait", "");
                config.c_name = sp.getString("userName", "");
                config.c_lists = listCms;
                config.setM_circleItem(mtaskBean);
                config.todo = 1;
                config.type = "public";
                presenter.showEditTextBody(config);
                editText.setText("");
            }
        }


        /**
         * Downloads the video on a worker thread while the progress dialog shows, then shares the
         * file from the UI thread; a null playUrl does nothing at all.
         */
        public void videoOnClick(View v, final String playUrl) {

            if (MainActivity.isLogin) {
                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState == -1) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (playUrl != null) {
                        mm_progressDlg.show();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Log.e("playUrldd", playUrl);
                                new DownloadUtils();
                                // A null file means the download failed, so a FAIL message goes to
                                // handler and the share is skipped.
                                File file = DownloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                                if (file == null) {
                                    handler.sendEmptyMessage(FAIL);
                                    return;
                                }

                                // Asks the media scanner to index the downloaded file so it
                                // appears in the gallery before it is shared.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(file);
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                // The dialog and the share intent must run on the UI thread, so
                                // they are posted back from the worker.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("AAA", "run: 0");
                                        mm_progressDlg.hide();//隐藏显示加载
                                        NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
                                        newShareAction.setShareStr((String) v.getTag());
                                        newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                    }
                                });
                            }
                        }.start();
                    }
                }
            } else {
                Intent intent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }


        /**
         * Plays a voice post: any earlier player is released, the new one starts once its async
         * prepare finishes, the row's play button is swapped for an animation, and a one-second
         * timer reports the clip length.
         */
        public void isTOPlay(final String playUrl, final int position, final Object object, final boolean whereFrom) {


            try {
                if (mPlayer != null) {
                    mPlayer.release();
                }
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(playUrl);
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // On a playback error the player is paused, dropped, and a failure toast
                        // is shown; returning true marks the error as handled.
                        isToPause();
                        mPlayer = null;
                        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                mPlayer.prepareAsync();
                //点击播放录音动作跟ListView中该行绑定在一起

                mAnimation = (ImageView) map_voice.get(position); //map是Integer，View类型的

                tv_play = (ImageView) map_play.get(position);

                tv_play.setVisibility(View.GONE); //隐藏播放按钮

                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();

                /**获取声音的秒数***/
                if (timer2 != null) {
                    timer2.cancel();
                }
                timer2 = new Timer();
                // Starts at once and repeats every 1000 ms; arg1 carries the clip length taken
                // from the post's desc, for example desc "15" sends 15 and an empty desc sends 6.
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = PLAY_VOICE;
                        // whereFrom true means object is a CommBean; false means it is an
                        // MtaskBean.
                        if (whereFrom) {
                            CommBean mCommBean = (CommBean) object;
                            if (TextUtils.isEmpty(mCommBean.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                message.arg1 = Integer.parseInt(mCommBean.getDesc());
                            }
                        } else {
                            MtaskBean mtaskBean = (MtaskBean) object;
                            if (TextUtils.isEmpty(mtaskBean.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                message.arg1 = Integer.parseInt(mtaskBean.getDesc());
                            }
                        }
                        handler.sendMessage(message);
                    }
                }, 0, 1000);

            } catch (IOException e) {
                e.printStackTrace();
                // A setDataSource failure releases the new player and drops it before the timer is
                // created, so no ticks start.
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            }

        }


        /**
         * Opens another instance of this activity for the user whose uid sits at the tapped
         * position, so uidList must be in the same order as the adapter's rows.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {

            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                startActivity(intent);
            }
        }

    }
}
