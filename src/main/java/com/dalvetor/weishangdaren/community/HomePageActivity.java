package com.dalvetor.weishangdaren.community;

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
import com.dalvetor.weishangdaren.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.weishangdaren.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.UnderTakingBean;
import com.dalvetor.weishangdaren.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.weishangdaren.community.mvp.contract.CircleContract;
import com.dalvetor.weishangdaren.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.weishangdaren.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.SendVideoToQN;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.afinal.simplecache.ACache;

public class HomePageActivity  extends Activity
        implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener{

    private static ArrayList<String> picFilePaths;
    private List mlists=new ArrayList();
    private static RelativeLayout rl_loading;
    private MediaController mMediaController;
    private MediaPlayer mediaPlayer1;
    private static int REQUEST_VIDEO_CODE=121;
    private LinearLayout description_MyHome;
    private RelativeLayout main_rl;
    private  List testList = new ArrayList();
    private List ownList = new ArrayList();
    private List wOwnList = new ArrayList();
    private ProgressDialog mm_progressDlg;
    private List reList = new ArrayList();
    private List taList = new ArrayList();
    private List<CommBean> OtherList = new ArrayList<>();
    List mylist = new ArrayList();
    private String state, last;
    private Message msg;
    private String order = "";
    private boolean isFromTask = false;
    public static final int RESULT_OK = -1;
    public static final String IMAGE_SAVE = Environment
            .getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + "/Camera";

    private String title, introduce, next, start, end, pubtime, share_logo, share_title, share_desc,
            share_link, share_x, share_y, share_qrcode_size, census;
    private LinearLayout ll_admin, ll_minMenu, descriptionLayout;
    private RelativeLayout rl_canyuactivity;
    private View mBufferingIndicator;
    private TextView text_main,tv_weixin;
    private PLVideoTextureView mVideoView;
    private ImageView im_live, tv_play;
    private String task_msg_id;
    private String str_entry_id;
    private String MY_AD_PUBLISHER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private TextView tv_countdowntime;
    private TextView tv_redamount;
    private ImageView close_live;
    private ImageView colse_image;
    private ImageView hang_iv;
    private RelativeLayout bodyLayout;
    private RelativeLayout rl_progress;
    private RelativeLayout rl_waitRed;
    private RelativeLayout rl_beaginRed;
    private TextView operation_phone,tv_progress;

    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    public static final String IMAGE_URI = "iamge_uri";
    private CirclePresenter presenter;
    private RefreshLayout swipeRefreshLayout;
    ArrayList<String> selectedPhotos = new ArrayList<String>();
    private String own_stream, rtmp;
    private boolean isPuse = false;
    private ImageView iv_dongtai;
    private TextView tv_dongtai;
    private LinearLayout ll_edit_weixin;
    private LinearLayout ll_weixin;
    private List<String> acceptList = new ArrayList<>();
    private boolean isFirstIn = false;
    private boolean firstInto = false;
    private Context context;
    private MediaPlayer mPlayer = null;
    private boolean isPlay = false;
    private boolean isPause = false;
    private String Operation_moblie;
    private String Myself_uid;
    private boolean isOther = true;
    private boolean isFresh = false;
    private boolean mIsLiveStream = false;
    private Toast mToast = null;
    private int mRotation = 0;
    private int netWokState;
    private ImageView mAnimation;
     private long mLasttime;

    private AspectLayout mAspectLayout;

    public Uri mCameraImageUri;
    private SendVideoToQN sendVideoToQN;
    public static final int CUTTENT_TIME = 0;
    private static final int GO_LOAD = 1006;
    private static final int ISLOADAFTER = 111111;
    private static final int TASK_GUID = 10086;
    private TextView tv_autograph, tv_name;
    private int pro_Admin, online, show, interval;
    private String content;
    private long temp;
    private Button btn_forever, btn_one, btn_delect;
    private IndexTopicBean indexTopicBean;

    private int TIME2;
    private ImageView addVip;
    private ProgressBar bar;
    private EditText editText;
    private ImageView im_beautiful_letter;
    private ImageView im_mission;
    private ImageView im_picture;
    private ImageView im_red;
    private ImageView im_video;
    private ImageView im_voice;
    private ImageView iv_commit;
    private ImageView iv_copy;
    private ImageView iv_pen1;
    private ImageView iv_pen2;
    private ImageView iv_right_share;
    private ImageView iv_right_top1;
    private ImageView iv_right_top2;
    private List<UnderTakingBean.Msg> list;
    private int live;
    private RelativeLayout live_layout;
    private LinearLayout ll_add;
    private LinearLayout ll_dongtai;
    private LinearLayout ll_jianjie;
    private RelativeLayout ll_red;
    private ImageView logo;
    private View mLine;
    private String myOwn;
    private ImageView picture;
    private View popView;
    private PopupWindow popWnd;
    private int progress;
    private String tempPhotoPath;

    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                case 1008612:

                    if (mlists.size() == 0 || mlists.isEmpty()) {
                        mlists = getData(Url, isshow, false);
                    }
                    listView.setAdapter(adapter);
                    break;

                //倒计时
                case CUTTENT_TIME:
                    try {

                        if (temp > 1) {

                            //设置待领取的红包时间
                            temp--;
                            tv_waittimer.setText(temp+"");
                            //设置领取中的红包时间
                            tv_countdowntime.setText(temp + "");

                        } else {

                            if (isshow) {
                                isshow = false;
                            } else {
                                isshow = true;
                            }

                            mlists=hashMap.get(isshow);
                            adapter.notifyDataSetChanged();

                            if (!isPuse) {
                                if (isshow) {
                                    //抖落flower

                                    fllowerAnimation.startAnimation();

                                    mediaPlayer1= MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                                          mediaPlayer1.start();
                                    temp = Integer.parseInt(last);

                                } else {
                                    //清空flower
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
                    System.out.println("页面是否展示:"+isshow);
                    break;

                case 3:
                    mlists.clear();
                    System.out.println("这个的true：" + isshow);
                    mlists = getData(Url, isshow, false);
                    listView.setAdapter(adapter);
                    break;

                case 13:
                    init();
                    break;

                case 133:

                    Log.d("testList:", testList.size() + "");
                    if (testList != null & testList.size() != 0) {
                        Log.d("listcc:", "cccc");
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

                case 333:

                    Log.d("ownList:", ownList.size() + "");
                    if (ownList != null & ownList.size() != 0) {

                        mlists.clear();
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
                case 1222:
                    getData(Url, isshow, true);
                    break;

                case GO_LOAD:
                    mm_progressDlg.cancel();
                    Toast.makeText(HomePageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
                case TASK_GUID:
                    mm_progressDlg.cancel();
                    break;
                case ISLOADAFTER:
                    swipeRefreshLayout.setToLoading();
                    break;
                default:
                    break;
            }
        }
    };

    private CommentConfig mCommentConfig;
    private ShowComments showComm;

    private MyCommListView listView;
    private CommAdapter adapter;
    private boolean isshow;
    private Timer timer2;
    private String Url;
    private ACache aCache;

    public static final AnimationSet animationSet;

    static {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        alphaAnimation.setDuration(500);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0f, -50f);
        translateAnimation.setDuration(500);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(500);
    }

    private TextView tv_hint_1;

    private TextView tv_hint_2;

    private FllowerAnimation fllowerAnimation;
    private String ifHead;
      private RelativeLayout real_main;
      private RelativeLayout edittextbody;
    private TextView tv_waittimer;
    private int edit;
    private AlertDialog dig;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (online == 1) {
            // 在activity结束的时候回收mVideoView 占用的资源
            mVideoView.stopPlayback();
        }
        //注销广播
        unregisterReceiver(broadcastReceiver);

        System.gc();

    }

    @Override
    protected void onStop() {
        if (!isPause) {
            if (mPlayer != null) {
                isToPause();
                isPause = true;
                isOther = false;
            }
        }
        isPuse = true;


        super.onStop();
    }

    @Override
    protected void onResume() {
        isPuse = false;
        isFresh = false;
        MobclickAgent.onResume(this);
        super.onResume();
        if (online == 1) {
            if (mVideoView != null) {
                mVideoView.start();
            }
        }

    }

    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    //广播接收者
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                //paysuccess
                case "android.wx.pay":

                    if(sp.getString("wx_pay_type", "").equals("5")||sp.getString("wx_pay_type", "").equals("6")){
                        // 在发红包或者发任务的情况下：判断是否成功
                    if (intent.getStringExtra("status").equals("success")) {

                        if (sp.getString("wx_pay_type", "").equals("5")) {
                        } else {
                            // 支付成功，直接吐司
                            Toast.makeText(context,"任务发布成功",Toast.LENGTH_SHORT).show();
                        }
                        Intent intent2=new Intent();
                        intent2.setAction("android.fc.back");
                        context.sendBroadcast(intent2);

                        // 支付以后记录已发送过红包
                        editor.putInt("red_send", 1);
                        editor.commit();
                    } else if (intent.getStringExtra("status").equals("cancel")) {
                        Toast.makeText(context,"支付失败请重试",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,"出现不知名的原因",Toast.LENGTH_SHORT).show();
                    }
                    hindLogin();
                    }
                    break;

                case "redpackage_show":
                    gift = new GiftMoneyDialog(getBaseContext(), HomePageActivity.this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    break;

                case "android.fc.update.now":
                    Log.i("boadcast", "v");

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

                case "android.fc.back":
                    if(gift!=null){
                        gift.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);

                    if(  !isCommit) {
                        if (isshow) {
                            Toast.makeText(getBaseContext(), "红包发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "红包发送成功，红包雨来的时候就可以抢了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    mlists.clear();
                    mlists=getData(Url,isshow,false);

                    adapter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }
        }
    };
    private boolean isLoop = true;
    private AnimationDrawable animationDrawable;
    private static final String TAG = "VideoPlayerActivity";

    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();
    private Button sendIv;
    private String prefix;
    private String suffix;
    private String replace;

    /**
     * 播放器状态 监听器
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("直播结束 !");
        }
    };

    /**
     * 播放器错误 监听器
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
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
            return true;
        }

    };


    private int number = 0;

    HashMap<Boolean, List> hashMap = new HashMap<>();

    private GiftMoneyDialog gift;
    private boolean isCommit =false;
    private boolean isLogo = false;

    private RelativeLayout comm_back;

    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };

    private static final int REQ_DELAY_MILLS = 3000;

}
