/*
 * Drives one screen that shows an entry's community feed, a user's personal page or a single task
 * with its submissions; onCreate picks the mode from the intent extras. getData and getLoadData
 * fetch JSON, parse each entry into CommBean or MtaskBean objects and put them in lists that the
 * inner CommAdapter draws through the shared field mlists. Raw responses are kept in ACache so the
 * next visit can draw cached rows before the network answers. uploadFocusMap loads the entry
 * settings: sharing, live stream, posting rights and the red-packet schedule. In the intermittent
 * schedule a one-second thread posts ticks to handle, which counts down and swaps mlists between
 * the full list and the list without type 4 entries. The sort keys of the last shown row are saved
 * in SharedPreferences and sent back as the paging cursor.
 */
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
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.dalvetor.weishangdaren.ImageEdit.FileUtils;
import com.dalvetor.weishangdaren.activitys.KSYCropPhotoActivity;
import com.dalvetor.weishangdaren.util.NetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import com.google.gson.Gson;
import com.dalvetor.weishangdaren.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.showImage;
import com.dalvetor.weishangdaren.bean.MtaskBean;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.pili.pldroid.player.AVOptions;
import org.json.JSONArray;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.DateUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.view.WindowManager;
import com.dalvetor.weishangdaren.community.utils.Parse;
import com.dalvetor.weishangdaren.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.activitys.TextActivity;
import com.dalvetor.weishangdaren.beautyArticle.EditArticleActivity;
import com.dalvetor.weishangdaren.community.widgets.HelpPopWindow;
import com.dalvetor.weishangdaren.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangdaren.shareAction.NewShareAction;
import com.dalvetor.weishangdaren.util.ClipBoradUtil;
import com.dalvetor.weishangdaren.util.PhotoUtils;
import com.dalvetor.weishangdaren.wxPhotoPicker.PhotoPicker;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.GridView;
import com.dalvetor.weishangdaren.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangdaren.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.community.widgets.ExpandTextView;
import com.dalvetor.weishangdaren.community.widgets.SnsPopupWindow;
import com.dalvetor.weishangdaren.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.weishangdaren.view.RotateTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import com.dalvetor.weishangdaren.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.community.utils.UrlUtils;
import com.dalvetor.weishangdaren.community.widgets.MultiImageView;
import com.dalvetor.weishangdaren.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weishangdaren.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangdaren.util.DownloadUtils;
import com.dalvetor.weishangdaren.util.TimeShowUtil;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.TimerTask;

/**
 * 个人主页
 */
public class HomePageActivity  extends Activity
        implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener{

    /**
     * Static, so it is shared by every instance of this screen. It is created lazily by the
     * background share threads (the task go button and shareOnClick), which append the paths
     * returned by getMorePicWithBack; nothing in this class clears it.
     */
    private static ArrayList<String> picFilePaths;
    /**
     * The list the adapter reads in getCount, getItem and setData. Statements such as mlists =
     * mylist make it the same object as that list, so a later clear or add through either name
     * changes what is on screen. Code that swaps in another list calls notifyDataSetChanged
     * afterwards so the rows are redrawn from the new object.
     */
    private List mlists=new ArrayList();
    /**
     * Static so that the static showLogin and the static mHandler can reach it; each onCreate
     * overwrites it with the loading overlay of the newest instance, so these calls always act on
     * the most recently created screen.
     */
    private static RelativeLayout rl_loading;
    private MediaController mMediaController;
    private MediaPlayer mediaPlayer1;
    /**
     * Request code for the local-video picker started from showVideoDialog; onActivityResult
     * matches it before the RESULT_OK switch, checks the size of the chosen file and hands it to
     * the uploader.
     */
    private static int REQUEST_VIDEO_CODE=121;
    private LinearLayout description_MyHome;
    private RelativeLayout main_rl;
    /**
     * Candidate list that handler code 133 makes the shown list, but only when it holds at least
     * one row.
     */
    private  List testList = new ArrayList();
    /**
     * Made the shown list by handler code 333 when it holds rows; unlike the other swaps, the
     * previous list is not cleared first.
     */
    private List ownList = new ArrayList();
    /**
     * Made the shown list by handler code 633 when it holds rows.
     */
    private List wOwnList = new ArrayList();
    private ProgressDialog mm_progressDlg;
    /**
     * Receives the list object returned by getData during pull-to-refresh; handler code 233 then
     * makes it the shown list and redraws.
     */
    private List reList = new ArrayList();
    /**
     * Made the shown list by handler code 1333 when it holds rows.
     */
    private List taList = new ArrayList();
    /**
     * Filled by getData with every entry whose type is not 4 and stored under hashMap key false,
     * so it is the list shown while isshow is false and the red-packet entries must stay hidden.
     */
    private List<CommBean> OtherList = new ArrayList<>();
    /**
     * Holds every parsed entry of the feed, or the task header followed by its submissions in task
     * mode; getData clears and refills it on each successful response and stores it under hashMap
     * key true.
     */
    List mylist = new ArrayList();
    /**
     * Copied from the red object of the entry info: state chooses the schedule mode (intermittent,
     * on or off), and last is text that Integer.parseInt turns into the length in seconds of the
     * active phase.
     */
    private String state, last;
    /**
     * The single countdown thread; threadTime returns early while it is alive, so a repeated
     * uploadFocusMap after an image upload does not start a second ticker.
     */
    private Thread timeThread;
    /**
     * Name of the sort key from the entry info. getLoadData uses it to decide which saved last-row
     * value to send as the paging cursor, and an empty value stops paging with a failure toast.
     */
    private String order = "";
    /**
     * True when the TYPE extra is task; getLoadData then pages the task list with the pubP_time
     * cursor, and the ad post in onClick attaches the saved task id.
     */
    private boolean isFromTask = false;
    /**
     * Holds the same value as Activity.RESULT_OK; onActivityResult compares with
     * Activity.RESULT_OK directly, so both names mean the same result.
     */
    public static final int RESULT_OK = -1;
    /**
     * Camera folder under the public DCIM directory, computed once when the class is loaded.
     */
    public static final String IMAGE_SAVE = Environment
            .getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + "/Camera";

    /**
     * Filled from the share and entry objects in uploadFocusMap. The share button needs share_logo
     * and share_link to be non-empty, the coordinates and size go to the share image builder, and
     * census is the text shown on the task header row.
     */
    private String title, introduce, next, start, end, pubtime, share_logo, share_title, share_desc,
            share_link, share_x, share_y, share_qrcode_size, census;
    /**
     * ll_admin holds the mute and delete buttons; on personal pages it becomes visible only when
     * the saved manager flag is 1.
     */
    private LinearLayout ll_admin, ll_minMenu, descriptionLayout;
    /**
     * Join button that opens the posting popup; it is visible only on the entry feed, where
     * initView also plays a one-second scale-in animation on it.
     */
    private RelativeLayout rl_canyuactivity;
    private View mBufferingIndicator;
    private TextView text_main,tv_weixin;
    private PLVideoTextureView mVideoView;
    private ImageView im_live, tv_play;
    /**
     * Task id from the Task_msg_id extra; sent as msg_id in task requests and used as the prefix
     * of the task cache key task_msg_id + task.
     */
    private String task_msg_id;
    /**
     * Entry id read from preferences with the default no_id; it prefixes the feed cache keys and
     * names the preferences file that holds the firstInto flag.
     */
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

    /**
     * Camera and gallery results are both forwarded to the crop screen with REQ_CODE_CROPPhOTO,
     * and only the crop result is uploaded.
     */
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_CROPPhOTO = 204;
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Matches the literal extra key that readLocalImage puts on the crop intent.
     */
    public static final String IMAGE_URI = "iamge_uri";
    /**
     * Handles comments, likes, deletion and opening the comment box, and reports back through the
     * CircleContract.View methods of this activity.
     */
    private CirclePresenter presenter;
    /**
     * Pull-to-refresh container that also reports reaching the bottom; setToLoading is called
     * after a page is appended or when the delayed ISLOADAFTER message arrives, so another bottom
     * scroll can load again.
     */
    private RefreshLayout swipeRefreshLayout;
    /**
     * Passed to the photo picker as the photos already selected.
     */
    ArrayList<String> selectedPhotos = new ArrayList<String>();
    /**
     * From the live object of the entry info; rtmp is the path given to the video view in init,
     * own_stream is saved to preferences for other screens.
     */
    private String own_stream, rtmp;
    /**
     * True from onStop or onPause until onResume. While it is set, phase switches in the countdown
     * still reset temp and swap the shown list but skip the flower animation and the sound.
     */
    private boolean isPuse = false;
    private ImageView iv_dongtai;
    private TextView tv_dongtai;
    private LinearLayout ll_edit_weixin;
    private LinearLayout ll_weixin;
    /**
     * Content type codes the entry accepts, appended from the accept array. onClick reads 1 as
     * picture, 2 as voice, 3 as video, 4 as red packet, 5 as task and 8 as article, and
     * showPopurWindow greys the icons whose code is missing.
     */
    private List<String> acceptList = new ArrayList<>();
    private boolean isFirstIn = false;
    /**
     * Read from the per-entry preferences file; true only on the first visit to an entry, which
     * forces a network load one second later instead of reading the cache.
     */
    private boolean firstInto = false;
    private Context context;
    /**
     * Player for voice posts; isTOPlay creates a new one for every play and isToPause releases it.
     */
    private MediaPlayer mPlayer = null;
    /**
     * True once a voice has been started; until then any voice click plays at once without
     * comparing row positions.
     */
    private boolean isPlay = false;
    /**
     * True while the last voice was paused by the user or by onStop; decides whether a click on
     * the same row resumes or pauses.
     */
    private boolean isPause = false;
    /**
     * Operator mobile from the entry info, shown in the admin area and passed to Gag as the target
     * of a mute or delete.
     */
    private String Operation_moblie;
    /**
     * User id from the Myself_uid extra, set when the page was opened from someone's avatar;
     * compared with the saved userId to decide whether name, signature and wx_account may be
     * edited.
     */
    private String Myself_uid;
    /**
     * When true, a click on another voice row stops the current voice and plays the new one; when
     * false that click only toggles pause on the current player.
     */
    private boolean isOther = true;
    /**
     * Set by the refresh runnable and cleared in onResume.
     */
    private boolean isFresh = false;
    /**
     * Set to true in init, which makes both the media controller and the player options treat rtmp
     * as a live stream.
     */
    private boolean mIsLiveStream = false;
    /**
     * Last tip toast; showToastTips cancels it before showing the next one so error tips replace
     * each other instead of queueing.
     */
    private Toast mToast = null;
    /**
     * Display rotation of the live view; each init adds 90 modulo 360, so the first call gives 90
     * and a second call 180.
     */
    private int mRotation = 0;
    /**
     * Result of NetUtil.getNetWrokState; refresh, photo share and video share treat -1 as no
     * network.
     */
    private int netWokState;
    /**
     * Animated icon of the voice row that is playing, taken from map_voice by isTOPlay and hidden
     * again when playback stops.
     */
    private ImageView mAnimation;
     /**
      * Time of the last accepted like; both goodOnClick overloads ignore clicks within 700 ms of
      * it, across all rows.
      */
     private long mLasttime;

    private AspectLayout mAspectLayout;

    public Uri mCameraImageUri;
    /**
     * Uploads a chosen local video and reports progress in rl_progress, bar and tv_progress.
     */
    private SendVideoToQN sendVideoToQN;
    /**
     * Message code of the one-second countdown tick that threadTime posts to handle.
     */
    public static final int CUTTENT_TIME = 0;
    /**
     * Posted by downLoadGood when isCommit is false; cancels the progress dialog and shows a saved
     * toast.
     */
    private static final int GO_LOAD = 1006;
    /**
     * Posted with a 3 s delay after an empty page, a failed request or a parse error, so the
     * bottom loader is re-armed.
     */
    private static final int ISLOADAFTER = 111111;
    /**
     * Posted by downLoadGood when isCommit is true; only cancels the progress dialog.
     */
    private static final int TASK_GUID = 10086;
    private TextView tv_autograph, tv_name;
    /**
     * From the entry info: pro_Admin lets the user delete any feed row, online 1 shows and plays
     * the live view, show picks the starting phase, interval is the waiting phase in seconds.
     */
    private int pro_Admin, online, show, interval;
    /**
     * Trimmed text of the comment box at the moment of sending.
     */
    private String content;
    /**
     * Seconds left in the current red-packet phase; decremented on each tick and reset to last or
     * interval when a phase ends.
     */
    private long temp;
    private Button btn_forever, btn_one, btn_delect;
    /**
     * Parsed topic response from initTopic.
     */
    private IndexTopicBean indexTopicBean;

    /**
     * Seconds counted since a voice started; the adapter handler stops the animation when it
     * equals the voice length, and isToPause resets it to 0.
     */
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
    /**
     * User id from the person_id extra; non-empty means the page lists that user's own posts,
     * which selects other request parameters and cache keys and turns the page into a personal
     * page.
     */
    private String myOwn;
    private ImageView picture;
    private View popView;
    /**
     * Posting popup built by showPopurWindow; onClick dismisses it after each chosen action, so
     * those clicks need it to exist.
     */
    private PopupWindow popWnd;
    private int progress;
    /**
     * File path the camera writes to; handed to the crop screen together with the camera result.
     */
    private String tempPhotoPath;

    /**
     * Main-thread dispatcher for list swaps, reloads, the countdown and closing the progress
     * dialog. Background threads and delayed requests post codes here so that views and mlists are
     * only changed on one thread.
     */
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                // Personal page load: initView clears mlists and posts this code, so getData runs
                // and the adapter is attached; the list object returned by getData is filled when
                // its response arrives and the response handler redraws.
                case 1008612:

                    if (mlists.size() == 0 || mlists.isEmpty()) {
                        mlists = getData(Url, isshow, false);
                    }
                    // Attaching the adapter also covers the case where rows were already present
                    // and no request was made.
                    listView.setAdapter(adapter);
                    break;

                //倒计时
                case CUTTENT_TIME:
                    // Runs once per second. Example with last 30 and interval 60: while temp is
                    // above 1 it counts down and shows the value in both timers; when temp reaches
                    // 1 the phase flips, temp becomes 30 or 60, is decremented once, and 29 or 59
                    // is shown.
                    try {

                        if (temp > 1) {

                            //设置待领取的红包时间
                            temp--;
                            tv_waittimer.setText(temp+"");
                            //设置领取中的红包时间
                            tv_countdowntime.setText(temp + "");

                        } else {

                            // Flip between the waiting phase (false) and the active red-packet
                            // phase (true).
                            if (isshow) {
                                isshow = false;
                            } else {
                                isshow = true;
                            }

                            // Key true gives the full list with red-packet rows, key false the
                            // list without type 4; both keys are put by a successful feed response
                            // in getData, and getLoadData updates the current key.
                            mlists=hashMap.get(isshow);
                            adapter.notifyDataSetChanged();

                            // Sound and flower rain are only started while the screen is in the
                            // foreground.
                            if (!isPuse) {
                                if (isshow) {
                                    //抖落flower

                                    fllowerAnimation.startAnimation();

                                    // The previous sound is released before a new player is
                                    // created, so players do not pile up across phases;
                                    // MediaPlayer.create returns a prepared player that can start
                                    // at once.
                                    if (mediaPlayer1 != null) {
                                        mediaPlayer1.release();
                                    }
                                    mediaPlayer1= MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                                          mediaPlayer1.start();
                                    // A value of last that is not a number throws here; the catch
                                    // below absorbs it, leaving the phase flipped but temp
                                    // unchanged.
                                    temp = Integer.parseInt(last);

                                } else {
                                    //清空flower
                                      fllowerAnimation.clearAnimation();
                                    // Waiting phase lasts interval seconds.
                                    temp = interval;
                                }

                                // One second has passed by the time the new phase is shown, so the
                                // shown value starts one lower than the phase length.
                                temp--;
                                showView(isshow);
                            } else {
                                // Backgrounded path: the same counter reset without animation or
                                // sound.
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

                // Full reload: clear, fetch with the current isshow and reattach the adapter.
                // Posted one second after a first visit, after an ad post and from the initView
                // fallbacks.
                case 3:
                    mlists.clear();
                    System.out.println("这个的true：" + isshow);
                    // getData returns the list object at once and fills it when the response
                    // arrives; the response handler calls notifyDataSetChanged.
                    mlists = getData(Url, isshow, false);
                    listView.setAdapter(adapter);
                    break;

                // Sets up the live player views and starts playback when online is 1.
                case 13:
                    init();
                    break;

                case 133:

                    Log.d("testList:", testList.size() + "");
                    // Swap only when the candidate list has rows; otherwise the current rows stay.
                    if (testList != null & testList.size() != 0) {
                        Log.d("listcc:", "cccc");
                        mlists.clear();
                        mlists = testList;
                    }

                    break;
                // Pull-to-refresh result: the list object returned by getData becomes the shown
                // list and the adapter redraws.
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
                // Background refresh after cached rows were drawn; passing true as isAcahe makes
                // the response replace mlists once it arrives.
                case 1222:
                    getData(Url, isshow, true);
                    break;

                // Cancelled here so the dialog closes on the main thread, whichever thread
                // finished the save.
                case GO_LOAD:
                    mm_progressDlg.cancel();
                    Toast.makeText(HomePageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;
                // Task posting path of downLoadGood: only the dialog closes, no toast.
                case TASK_GUID:
                    mm_progressDlg.cancel();
                    break;
                // Re-arms the loader so another bottom scroll can ask for the next page.
                case ISLOADAFTER:
                    swipeRefreshLayout.setToLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Comment target set when the presenter opens the comment box; the send button writes the
     * typed text into it before calling addComment.
     */
    private CommentConfig mCommentConfig;
    /**
     * Builds the comment and praise block of each row through showNum.
     */
    private ShowComments showComm;

    /**
     * Feed list; its touch listener closes an open comment box, and initView adds the profile
     * header to it in the non-task modes.
     */
    private MyCommListView listView;
    private CommAdapter adapter;
    /**
     * Chooses the shown list: true shows every entry, false hides type 4 entries. The countdown
     * flips it, uploadFocusMap sets it from the red schedule, and it is passed to getData and to
     * deleteMessage.
     */
    private boolean isshow;
    /**
     * Ticks once per second while a voice plays; created in isTOPlay and cancelled when playback
     * stops or pauses.
     */
    private Timer timer2;
    /**
     * Base endpoint chosen in onCreate; getData checks it for the word task to pick the task
     * parser, and hang_iv and iv_commit carry it as their tag.
     */
    private String Url;
    /**
     * Disk cache for header image addresses and whole responses, keyed by ids with a suffix per
     * mode.
     */
    private ACache aCache;

    /**
     * Fades to 20% alpha while moving 50 pixels up, both over 500 ms; built once in the static
     * block below.
     */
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

    /**
     * Overlay added over main_rl in onCreate; started when the active red phase begins and cleared
     * when the waiting phase begins or getData returns the filtered list.
     */
    private FllowerAnimation fllowerAnimation;
    /**
     * Extra set to isHead when the page is opened from a user's avatar; together with myOwn it
     * decides which ids, cache keys and controls are used.
     */
    private String ifHead;
      private RelativeLayout real_main;
      /**
       * Comment input area shown and hidden by updateEditTextBodyVisible.
       */
      private RelativeLayout edittextbody;
    /**
     * Countdown shown during the waiting phase; tv_countdowntime shows the same value during the
     * active phase.
     */
    private TextView tv_waittimer;
    /**
     * Edit flag from the entry info, saved as edit in preferences; picture and logo clicks on a
     * personal page only start the photo menu when the saved value is 1.
     */
    private int edit;
    /**
     * Camera or album chooser, kept in a field so it can be dismissed by touching outside.
     */
    private AlertDialog dig;

    /**
     * Stops the live stream, ends the ticker loop, frees the phase sound and unregisters the
     * receiver registered in onCreate. The ticker thread sees isLoop false only after its current
     * one-second sleep, so one more tick may still be posted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The live view is only built and played when online is 1.
        if (online == 1 && mVideoView != null) {
            // 在activity结束的时候回收mVideoView 占用的资源
            mVideoView.stopPlayback();
        }
        isLoop = false;
        // Released and set to null; the countdown checks for null before releasing and creates a
        // fresh player if a late tick starts a phase.
        if (mediaPlayer1 != null) {
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
        //注销广播
        unregisterReceiver(broadcastReceiver);

        System.gc();

    }

    /**
     * Pauses voice playback when the screen is left and sets isPuse so later phase switches stay
     * quiet. isPause becomes true and isOther false, so the next click on the same row resumes.
     */
    @Override
    protected void onStop() {
        if (!isPause) {
            if (mPlayer != null) {
                isToPause();
                isPause = true;
                isOther = false;
            }
        }
        // Set even when no voice is playing.
        isPuse = true;


        super.onStop();
    }

    /**
     * Clears the background flags and restarts the live stream if one is shown.
     */
    @Override
    protected void onResume() {
        isPuse = false;
        isFresh = false;
        MobclickAgent.onResume(this);
        super.onResume();
        // The live view is restarted only when the entry info said online 1 and init built the
        // view.
        if (online == 1) {
            if (mVideoView != null) {
                mVideoView.start();
            }
        }

    }

    /**
     * Default preferences. Besides user settings they carry state between methods and screens:
     * red_send, red_count, the l_* paging cursor, pubP_time, commitType, isCommit and task_msg_id.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    //广播接收者
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Handles payment results, requests to show the gift dialog and reload requests. The
        // actions are registered in onCreate; android.fc.back is also sent by this receiver itself
        // after a successful payment, so one payment leads to both branches.
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the four registered actions reach this switch.
            switch (intent.getAction()) {

                //paysuccess
                case "android.wx.pay":

                    // Only payment types 5 and 6 are handled here; other payments leave the
                    // loading overlay untouched.
                    if(sp.getString("wx_pay_type", "").equals("5")||sp.getString("wx_pay_type", "").equals("6")){
                        // 在发红包或者发任务的情况下：判断是否成功
                    if (intent.getStringExtra("status").equals("success")) {

                        // Type 5 shows no toast here; the android.fc.back branch below shows the
                        // red-packet toast instead.
                        if (sp.getString("wx_pay_type", "").equals("5")) {
                        } else {
                            // 支付成功，直接吐司
                            Toast.makeText(context,"任务发布成功",Toast.LENGTH_SHORT).show();
                        }
                        // Broadcast back to this receiver so the gift dialog closes, the overlay
                        // hides and the list reloads.
                        Intent intent2=new Intent();
                        intent2.setAction("android.fc.back");
                        context.sendBroadcast(intent2);

                        // 支付以后记录已发送过红包
                        editor.putInt("red_send", 1);
                        editor.commit();
                    } else if (intent.getStringExtra("status").equals("cancel")) {
                        // Cancel gets its own retry message; any other status falls to the generic
                        // failure toast.
                        Toast.makeText(context,"支付失败请重试",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,"出现不知名的原因",Toast.LENGTH_SHORT).show();
                    }
                    // The loading overlay is hidden for success, cancel and unknown status alike.
                    hindLogin();
                    }
                    break;

                // Opens the gift dialog on request from another screen; it cannot be closed by
                // touching outside.
                case "redpackage_show":
                    gift = new GiftMoneyDialog(getBaseContext(), HomePageActivity.this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    break;

                // Sent after a post completes elsewhere. An empty list is reported as a network
                // problem; otherwise the list is reloaded with the current isshow.
                case "android.fc.update.now":
                    Log.i("boadcast", "v");

                    // Reloading is skipped while the list is empty.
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
                    // gift is null when no gift dialog was opened in this instance.
                    if(gift!=null){
                        gift.dismiss();
                    }
                    // Message 1 on the static handler hides the loading overlay.
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);

                    // No toast while posting into a task; the wording depends on whether the
                    // active red phase is on.
                    if(  !isCommit) {
                        if (isshow) {
                            Toast.makeText(getBaseContext(), "红包发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "红包发送成功，红包雨来的时候就可以抢了", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Reload so the new red-packet entry appears.
                    mlists.clear();
                    mlists=getData(Url,isshow,false);

                    adapter.notifyDataSetChanged();

                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Loop condition of the ticker thread; cleared in onDestroy, on the back key and in onCreate
     * for personal pages, where a ticker started later ends before its first tick.
     */
    private boolean isLoop = true;
    /**
     * Frames of the voice animation; started in isTOPlay and stopped when playback ends, pauses or
     * fails.
     */
    private AnimationDrawable animationDrawable;
    private static final String TAG = "VideoPlayerActivity";

    /**
     * Topics appended by initTopic on each success.
     */
    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();
    /**
     * Send button of the comment box.
     */
    private Button sendIv;
    /**
     * prefix, suffix and replace come from the image object of each response and turn image
     * addresses into thumbnail addresses in setData.
     */
    private String prefix;
    private String suffix;
    private String replace;

    /**
     * 播放器状态 监听器
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        // Shows a tip when the stream reaches its end.
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("直播结束 !");
        }
    };

    /**
     * 播放器错误 监听器
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        // Maps each player error code to the tip text beside it; -2 shows nothing and any other
        // code shows the unknown error tip. Returning true marks the error as handled by this
        // listener.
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

    /**
     * Key true maps to the full list and key false to the list without type 4. The countdown reads
     * it with isshow as the key, getLoadData writes the current key, and deleteMessage receives
     * it.
     */
    HashMap<Boolean, List> hashMap = new HashMap<>();

    /**
     * Gift dialog shown last; the android.fc.back branch of the receiver dismisses it.
     */
    private GiftMoneyDialog gift;
    /**
     * True once the user starts posting into a task through hang_iv, iv_commit or a task's go
     * button. It picks the task popup layout, lets posts through when acceptList lacks the type,
     * and decides what downLoadGood posts.
     */
    private boolean isCommit =false;
    /**
     * Set by a logo click so the next cropped image goes to the portrait endpoint; uploadAvatarImg
     * resets it on use.
     */
    private boolean isLogo = false;

    /**
     * Back area of the title bar.
     */
    private RelativeLayout comm_back;

    /**
     * Static handler so hindLogin can hide the overlay from static code and from any thread.
     */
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


    /**
     * Reads the mode from the extras, registers the receiver, wires the list and the refresh and
     * load listeners, and starts the first load. mInitView runs before the mode branch because the
     * handlers and the list touch listener use the comment box views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        context = this;
        System.out.println("进来了33333232");
        aCache = ACache.get(context);
        real_main = (RelativeLayout)findViewById(R.id.real_main);
        real_main.setBackgroundColor(getResources().getColor(R.color.index_top_color));
        ll_red = (RelativeLayout) findViewById(R.id.ll_red);
        bodyLayout = (RelativeLayout) findViewById(R.id.bodyLayout);
        rl_canyuactivity = (RelativeLayout) findViewById(R.id.rl_canyuactivity);
        rl_canyuactivity.setVisibility(View.GONE);
        rl_canyuactivity.setOnClickListener(this);
        // Touching the body hides the soft keyboard. getCurrentFocus returns null when no view has
        // focus; the resulting NullPointerException is caught and the touch is not consumed.
        bodyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean flag = false;
                System.out.println("sjdnbsdf:");

                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                }
                try {
                    flag = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }catch(NullPointerException e){
                    e.printStackTrace();
                }
                // The touch is consumed only when the keyboard was actually hidden.
                return flag;
            }
        });
        // Both take this activity as the callback view.
        presenter = new CirclePresenter(this, context);
        showComm = new ShowComments(this,context);

        // All shared settings of the app are read from and written to the default preferences.
        sp = PreferenceManager.getDefaultSharedPreferences(HomePageActivity.this);
        editor = sp.edit();
        // Falls back to no_id, which then prefixes the cache keys and names the per-entry
        // preferences file.
        str_entry_id = sp.getString("entry_id", "no_id");
        // The uploader reads its settings from the same preferences.
        sendVideoToQN = new SendVideoToQN(context,sp);


        // 注册广播事件
        IntentFilter intentFilter = new IntentFilter();
        // Actions handled by broadcastReceiver; the matching unregister call is in onDestroy.
        intentFilter.addAction("android.fc.back");
        intentFilter.addAction("android.fc.update.now");
        intentFilter.addAction("android.wx.pay");
        intentFilter.addAction("redpackage_show");
        registerReceiver(broadcastReceiver, intentFilter);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        /*设置刷新时动画的颜色*/
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // 24 dp converted to pixels for the spinner's end offset.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // The feed list; the header is added later by initView in the non-task modes.
        listView = (MyCommListView) findViewById(R.id.listview);
        bar = (ProgressBar) findViewById(R.id.bar);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        // Loading overlay shown by showLogin and hidden by hindLogin.
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        comm_back = (RelativeLayout) findViewById(R.id.comm_back);
        comm_back.setOnClickListener(this);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_delect = (Button) findViewById(R.id.btn_delect);
        btn_forever = (Button) findViewById(R.id.btn_forever);
        operation_phone = (TextView) findViewById(R.id.tv_operation);
        text_main = (TextView) findViewById(R.id.text_main);
        main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        hang_iv = (ImageView) findViewById(R.id.hang_iv);
        iv_commit = (ImageView) findViewById(R.id.iv_commit);
        iv_right_top2 = (ImageView) findViewById(R.id.iv_right_top2);
        iv_right_share = (ImageView) findViewById(R.id.iv_right_share);
        iv_right_top2.setOnClickListener(this);
        iv_right_share.setOnClickListener(this);
        //操作
        btn_one.setOnClickListener(this);
        btn_delect.setOnClickListener(this);
        btn_forever.setOnClickListener(this);
        hang_iv.setOnClickListener(this);
        iv_commit.setOnClickListener(this);
        // Created before any load so handler messages and responses can notify it.
        adapter = new CommAdapter(this);
        // The flower overlay spans the width of main_rl and wraps its height.
        fllowerAnimation = new FllowerAnimation(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fllowerAnimation.setLayoutParams(params);
        main_rl.addView(fllowerAnimation);

        mInitView();

        String type = getIntent().getStringExtra("TYPE");
        task_msg_id = getIntent().getStringExtra("Task_msg_id");
        // Saved so the ad post in onClick can attach the task id.
        editor.putString("task_msg_id", task_msg_id);
        editor.commit();
        // ifHead, person_id and Myself_uid together select the mode that initView and the requests
        // use.
        ifHead = getIntent().getStringExtra("ifHead");
        myOwn = getIntent().getStringExtra("person_id");
        Myself_uid = getIntent().getStringExtra("Myself_uid");

        System.out.println("sdfa:"+Myself_uid);
        // A personal page hides posting, red packets and the commit button and stops the ticker.
        // The operator mobile is still null at this point; uploadFocusMap sets the text when the
        // entry info arrives.
        if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {//区别是否是店长的消息对话
            isLoop = false;
            ll_add.setVisibility(View.GONE);
            ll_red.setVisibility(View.GONE);
            ll_admin.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);
            /**
             * 管理员电话
             */
            System.out.println("moblie："+ Operation_moblie);
            // Admin controls show only when the manager flag saved by an earlier entry load is 1.
            int manager = sp.getInt("manager", 0);
            if (manager == 1) {
                ll_admin.setVisibility(View.VISIBLE);
            }
            operation_phone.setText(Operation_moblie);
        } else {
            ll_add.setVisibility(View.VISIBLE);
            ll_red.setVisibility(View.VISIBLE);
            ll_admin.setVisibility(View.GONE);
        }

        // Task mode: the cached task is drawn first and then refreshed with isAcahe true, or
        // fetched directly when nothing is cached. initView is not run, so neither the entry info
        // nor the countdown is loaded in this mode.
        if ("task".equals(type)) {
            isFromTask = true;
            Url = "https://api.demo-service.example/api/task/info/";//我的任务
            iv_right_share.setVisibility(View.GONE);
            iv_right_top2.setVisibility(View.GONE);
            iv_commit.setVisibility(View.VISIBLE);
            rl_canyuactivity.setVisibility(View.GONE);
            hang_iv.setVisibility(View.VISIBLE);
            hang_iv.setTag(Url);
            iv_commit.setTag(Url);
            text_main.setText("任务");
            // readTaskAc appends to mlists, so the cached rows show as soon as the adapter is
            // attached.
            if (aCache.getAsJSONObject(task_msg_id + "task") != null) {
                readTaskAc();
                listView.setAdapter(adapter);
                // The third argument true makes the response replace the cached rows when it
                // arrives.
                getData(Url, true, true);

            } else {
                // Without a cache mlists becomes the list object that getData fills later.
                mlists = getData(Url, true, false);
                listView.setAdapter(adapter);
            }
        } else {
            // The task controls exist only in task mode.
            hang_iv.setVisibility(View.GONE);
            iv_commit.setVisibility(View.GONE);

            // Feed or personal page: initView builds the header and decides between cache and
            // network.
            Url = "https://api.demo-service.example/api/get/messages/";
            initView();
        }

        // Tag read by rl_canyuactivity and iv_right_top2 clicks, which open the popup only when it
        // contains get.
        iv_right_top2.setTag(Url);//设置url

        // Pull-to-refresh: after 1.5 s a null list asks the user to wait, an empty list reloads
        // the profile or reports a network problem, and otherwise the list is fetched again and
        // swapped in by handler code 233. The spinner stops at the end in every case.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //根据网络请求结果刷新界面已经加载的数据
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFresh = true;
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            if ("task".equals(type)) {
                                Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            } else if (description_MyHome.getVisibility() == View.VISIBLE) {
                                inithome(2);
                            }
                        } else {

                            // Without network the current rows stay as they are.
                            netWokState = NetUtil.getNetWrokState(context);
                            if (netWokState == -1) {
                                Toast.makeText(HomePageActivity.this, "请检查网络!!!", Toast.LENGTH_SHORT).show();
                            } else {
                                // getData runs asynchronously, so reList is the list object that
                                // the response later clears and refills.
                                reList = getData(Url, isshow, false);
                                handle.sendEmptyMessage(233);
                            }
                        }
                        //结束刷新
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        //当ListView滑动到最底部的时候，自动加载一部分数据
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            // Bottom reached: an empty list reloads the profile on personal pages and shows a
            // network toast elsewhere; otherwise the next page is requested with the saved cursor.
            @Override
            public void isToLoad() {
                // post runs the check on the main thread after the current layout pass.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "耐心点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            if (description_MyHome.getVisibility() == View.VISIBLE) {
                                inithome(2);
                            } else {
                                Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            getLoadData();
                        }
                    }
                });
            }
        });

        // The progress dialog must exist before a download, save or task dialog can show it.
        initVariable();
    }

    /**
     * Both the picture and the logo clicks go through the same photo menu; isLogo decides the
     * upload target later.
     */
    private void doPickPhotoAction() {
        showPostMenu();
    }

    /**
     * Offers camera or album; both results come back in onActivityResult and go through the crop
     * screen before upload.
     */
    public void showPostMenu() {
        dig = new AlertDialog.Builder(HomePageActivity.this).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent getImageByCamera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                     // Unique file name under the camera folder; the path is kept for the crop
                     // screen.
                     tempPhotoPath = FileUtils.DCIMCamera_PATH +  FileUtils.getNewFileName() + ".jpg";
                    Log.i("getPictureFormCamera---", tempPhotoPath);
                    // Content uri for the target file, kept in a field because the camera result
                    // is read from here, not from the returned intent.
                    mCameraImageUri = PhotoUtils.cameraUri(HomePageActivity.this, new File(tempPhotoPath));
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            mCameraImageUri);
                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                    // The camera writes the full image to that uri and answers with
                    // REQ_CODE_CAMERA.
                    startActivityForResult(getImageByCamera, REQ_CODE_CAMERA);
                } else {
                    // Album choice: any image type through a chooser.
                    Intent intent = new Intent();
                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");
                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    /* 取得相片后返回本画面 */
                    startActivityForResult(Intent.createChooser(intent,
                            "选择照片"), REQ_CODE_GALLERY);
                }
            }
        }).create();
        dig.show();
        dig.setCanceledOnTouchOutside(true);
    }

    /**
     * Three stages feed each other: camera or gallery results start the crop screen, the crop
     * result is uploaded, and a chosen video is size-checked and uploaded. The crop and video
     * checks run before the resultCode test, so they only require non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // data is null when the crop was left without a result, so nothing is uploaded.
        if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
            // The crop screen returns the image as encoded bytes under the bitmap extra.
            byte[] byteArray = data.getByteArrayExtra("bitmap");
            if (byteArray != null) {
                // A decode failure gives null and skips the upload.
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                if (bmp != null) {
                    Log.d("size:",getBitmapsize(bmp)+"");
                    // Encoded as PNG and prefixed so the server receives a data URI;
                    // bitmapToBase64 recycles the bitmap itself.
                    String imageString = bitmapToBase64(bmp);
                    imageString = "data:image/png;base64," + imageString;
                    Log.d("base64", "base64:" + imageString);

                    uploadAvatarImg(imageString);
                    // Recycling a bitmap that is already recycled has no further effect.
                    bmp.recycle();
                }
            }
        }
        // Video from the picker: size is read in whole megabytes by integer division, so 31.5 MB
        // gives 31 and is refused while 30.9 MB gives 30 and is accepted.
        if (requestCode == REQUEST_VIDEO_CODE && data != null) {
            //录像返回
            Uri videoUri = data.getData();
            // Turns the content uri into a file path for the uploader.
            String videoPath = com.dalvetor.weishangdaren.NewOneKeyVideo.util.FileUtils.getPath(context,videoUri);

            // A null cursor skips the upload.
            Cursor cursor = context.getContentResolver().query(videoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int video_size =  (int)(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))/(1024*1024));
                    if(video_size >30){
                        Toast.makeText(context, "视频文件要小于30M",Toast.LENGTH_SHORT).show();
                        // The cursor is closed before the early return as well as on the normal
                        // path.
                        cursor.close();
                        return ;
                    }
                    // Upload only with a resolved path.
                    if (!TextUtils.isEmpty(videoPath)) {
                        sendVideoToQN.uploadVideo(videoPath,rl_progress,bar,tv_progress);
                    }
                }
                cursor.close();
            }

        }
        // Gallery returns the picked uri in the intent; the camera result uses the saved uri and
        // path, since the output location was given when the camera started.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    Uri imageUri = data.getData();
                    if(imageUri!=null){
                        readLocalImage(imageUri, "isGallery");
                    }
                    break;

                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Bytes of pixel data: row bytes times height, for example 4320 × 1920 = 8,294,400 for a 1080
     * × 1920 ARGB_8888 bitmap. Used only for logging here.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Called after a save: task posting only closes the dialog, otherwise a saved toast follows.
     */
    public void downLoadGood() {
        if (isCommit) {
            handle.sendEmptyMessage(TASK_GUID);
        } else {
            handle.sendEmptyMessage(GO_LOAD);
        }
    }

    /**
     * Returns the PNG bytes of the bitmap as Base64 text, or null for a null bitmap or a stream
     * error. The bitmap is recycled, so callers must not draw it afterwards. Base64.DEFAULT
     * inserts line breaks into long output.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed again in finally; closing a ByteArrayOutputStream more than
            // once has no effect.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Starts the crop screen for a non-null uri; path is the camera file path or the marker
     * isGallery. A null uri does nothing.
     */
    public void readLocalImage(Uri uri, String path) {
        if (uri != null) {
            /*
             * 获得图片的uri
                    */
            Intent intent = new Intent(HomePageActivity.this, KSYCropPhotoActivity.class);
            intent.putExtra("iamge_uri", uri);
            intent.putExtra("type", 1);
            intent.putExtra("path", path);
            // The crop result returns with REQ_CODE_CROPPhOTO and is uploaded from
            // onActivityResult.
            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * 上传至服务器
     */
    public void uploadAvatarImg(String imageString) {
        // 上传头像和背景等
        AsyncHttpClient client = new AsyncHttpClient();
        // Entry picture branch, with the target chosen from the ids. Example: with neither
        // Myself_uid nor myOwn the entry_id is sent; with myOwn set, e_uid is myOwn whether or not
        // Myself_uid is set; with only Myself_uid, e_uid is Myself_uid.
        if (!isLogo) {
            String url = "https://api.demo-service.example/api/entry/picture/";
            RequestParams params = new RequestParams();
            params.put("pic", imageString);
            params.put("k_uid", sp.getString("userId", ""));
            System.out.println("ssdf:"+sp.getString("userId", ""));
            if(TextUtils.isEmpty(Myself_uid)){
                if(TextUtils.isEmpty(myOwn)){
                    params.put("entry_id", sp.getString("entry_id", ""));
                }else{
                    params.put("e_uid", myOwn);
                }
                System.out.println("erfgdffh:"+sp.getString("entry_id", ""));
            }else{
                if(TextUtils.isEmpty(myOwn)){
                    params.put("e_uid", Myself_uid);
                    System.out.println("sdsdf:"+Myself_uid);
                }else{
                    params.put("e_uid", myOwn);
                }
            }

            System.out.println("params:" + params.toString());
            // Posted asynchronously; only a JSON success answer triggers the entry reload and the
            // toast.
            client.post(url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            System.out.println("statusCode-------------------" + statusCode);
                            // The body must be JSON with a msg field; otherwise the reload and the
                            // toast are skipped.
                            String response = new String(responseBody);
                            Log.e("LiveVideoActivity", response);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                String msg = jsonObject1.getString("msg");
                                Log.d("askjd", "msg:" + msg);

                                // Reload the entry info so the header images and their cache
                                // entries show the new picture.
                                uploadFocusMap();
                                Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            System.out.println("请求失败");
                            error.printStackTrace();
                        }
                    });
        } else {
            // Reset at once so the next image goes to the entry picture unless the logo is clicked
            // again.
            isLogo = false;
            String url = "https://api.demo-service.example/api/user/change_portrait/";
            RequestParams params = new RequestParams();
            // Portrait endpoint: the Base64 image and the logged-in user id.
            params.put("base64", imageString);
            params.put("uid", sp.getString("userId", ""));
            System.out.println("params:" + params.toString());
            client.post(url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            System.out.println("statusCode-------------------" + statusCode);
                            String response = new String(responseBody);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                String msg = jsonObject1.getString("msg");
                                Log.d("askjd", "msg:" + msg);

                                // The entry info is reloaded here as well, so the header shows the
                                // new portrait.
                                uploadFocusMap();

                                Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            System.out.println("请求失败");
                            error.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Shows the hint view only while the watched text view is empty; used for the signature and
     * wx_account fields.
     */
    private class MyTextWatcher implements TextWatcher {
        private boolean isAdd;
        private TextView textView;
        private TextView texthint;
        private StringBuffer sb;
        public MyTextWatcher(TextView textView,TextView texthint){
            this.textView = textView;
            this.texthint=texthint;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // after is 1 when one character replaces the changed range; the flag is only logged.
            if(after==1){
                isAdd=true;
            }else
                isAdd=false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("is:"+isAdd);
            if(TextUtils.isEmpty(textView.getText())) {
                texthint.setVisibility(View.VISIBLE);
            } else {
                texthint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Horizontal determinate progress dialog reused by saves, task downloads and video shares.
     */
    public void initVariable(){
        mm_progressDlg = new ProgressDialog(this);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  //設置Progress以水平進度條顯示
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * Starts the one-second ticker at most once; each tick posts CUTTENT_TIME to handle. If isLoop
     * is already false the new thread ends without ticking.
     */
    private void threadTime() {
        if (timeThread != null && timeThread.isAlive()) {
            return;
        }
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLoop) {
                    Message msg = Message.obtain();
                    try {
                        // Sleep comes first, so the first tick arrives one second after start.
                        Thread.sleep(1000);
                        msg.what=CUTTENT_TIME;
                        handle.sendMessage(msg);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop carries on while isLoop stays true.
                        e.printStackTrace();
                    }
                }
            }
        });
        timeThread.start();
    }

    /**
     * Wires the comment box: a touch on the list closes it, typing warns at the length limit, and
     * send hands the text to the presenter.
     */
    public void mInitView(){//点击评论框外的区域 评论框自动隐藏
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is consumed only when the box was open, so the first tap only closes
                // the box and does not reach the rows.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        //评论
        edittextbody=(RelativeLayout)findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Warns when the text reaches exactly 30 characters: 29 is quiet, 30 warns, 31 is
                // quiet again because num becomes -1.
                int len = editable.length();//获取当前字数
                int num = 30 -len;//算出剩下多少字

                if(num == 0 ){
                    Toast.makeText(HomePageActivity.this,"评论不超过30字！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a comment of spaces counts as empty and is refused.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(HomePageActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // mCommentConfig was set when the presenter opened the box through
                // updateEditTextBodyVisible.
                mCommentConfig.content = content;
                // The presenter sends the comment using the user data saved in sp.
                presenter.addComment(mCommentConfig, sp);
                updateEditTextBodyVisible(View.GONE, null);
            }
        });

    }

    /**
     * Builds the profile header, draws cached header images, picks the controls for the mode,
     * loads the entry info and decides between cached and network data for the list.
     */
    public void initView(){
        View headView = View.inflate(context,R.layout.list_comm,null);
        listView.addHeaderView(headView);

        mLine = headView.findViewById(R.id.wx_layout_view);
        logo=(ImageView)headView.findViewById(R.id.logo);
        picture=(ImageView)headView.findViewById(R.id.picture);

        tv_name=(TextView)headView.findViewById(R.id.tv_name);
        description_MyHome=(LinearLayout)headView.findViewById(R.id.description_MyHome);

        ll_dongtai=(LinearLayout)headView.findViewById(R.id.ll_dongtai);
        ll_weixin=(LinearLayout)headView.findViewById(R.id.ll_weixin);
        ll_jianjie=(LinearLayout)headView.findViewById(R.id.ll_jianjie);
        ll_edit_weixin=(LinearLayout)headView.findViewById(R.id.ll_edit_weixin);
        tv_weixin=(TextView)headView.findViewById(R.id.tv_weixin);
        iv_copy=(ImageView)headView.findViewById(R.id.iv_copy);
        iv_copy.setVisibility(View.GONE);
        tv_autograph=(TextView)headView.findViewById(R.id.tv_autograph);
        tv_hint_1=(TextView)headView.findViewById(R.id.tv_hint_1);
        tv_hint_2=(TextView)headView.findViewById(R.id.tv_hint_2);
        tv_dongtai=(TextView)headView.findViewById(R.id.tv_dongtai);
        iv_dongtai=(CircleImageView)headView.findViewById(R.id.iv_dongtai);
        addVip=(ImageView)headView.findViewById(R.id.iv_addV);
        // The watchers hide the hint views once the profile texts are filled in.
        tv_weixin.addTextChangedListener(new MyTextWatcher(tv_weixin,tv_hint_1));
        tv_autograph.addTextChangedListener(new MyTextWatcher(tv_autograph,tv_hint_2));
        // Registers this activity for the edit dialog's completion callback, which saves name,
        // wx_account and signature in onCompleted.
        new AlertdiagUtil().setOnAlertDiagListener(this);
        ll_jianjie.setOnClickListener(this);
        ll_edit_weixin.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        iv_pen1=(ImageView)headView.findViewById(R.id.iv_pen1);
        iv_pen2=(ImageView)headView.findViewById(R.id.iv_pen2);

        // Cache keys for header images, one pair per mode; uploadFocusMap writes the same keys
        // after each entry load.
        String ac_login=aCache.getAsString(str_entry_id+"acLogin");
        String ac_pict=aCache.getAsString(str_entry_id+"acPict");
        String f_ac_login=aCache.getAsString(Myself_uid+"fAcLogin");
        String f_ac_pict=aCache.getAsString(Myself_uid+"facPict");
        String pict=aCache.getAsString(myOwn+"pict");
        String login=aCache.getAsString(myOwn+"origin");
        // Empty ifHead with empty myOwn is the entry feed, empty ifHead with myOwn is a user's own
        // posts, and a non-empty ifHead is a page opened from an avatar.
        if(TextUtils.isEmpty(ifHead)) {//个人页
            if(TextUtils.isEmpty(myOwn)) {
                // Both entry images must be cached before either is drawn.
                if (!TextUtils.isEmpty(ac_login) & !TextUtils.isEmpty(ac_pict)) {//首页
                    showImage.show(ac_login, logo, false, true, 0);//用户头像
                    showImage.show(ac_pict, picture, false, true, 0);
                }
            }else{
                if (login != null & pict != null) {
                    showImage.show(login, logo, false, true, 0);//用户头像
                    showImage.show(pict, picture, false, true, 0);
                }
            }
        }else{//从详情图像
            if (!TextUtils.isEmpty(f_ac_login) & !TextUtils.isEmpty(f_ac_pict)) {
                Log.d("fffff:",f_ac_login+","+f_ac_pict);
                showImage.show(f_ac_login, logo, false, true, 0);//用户头像
                showImage.show(f_ac_pict, picture, false, true, 0);
            }
        }
        // Description button of the entry feed; it opens the help popup.
        descriptionLayout = (LinearLayout) headView.findViewById(R.id.description_id_new);
        descriptionLayout.setOnClickListener(this);
        if(TextUtils.isEmpty(ifHead)){
            if(TextUtils.isEmpty(myOwn)) {//首页或第三方
                rl_canyuactivity.setVisibility(View.VISIBLE);
                // Grows the join button from nothing to 110% around its centre over one second.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1000);
                rl_canyuactivity.startAnimation(scaleAnimation);
                description_MyHome.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.VISIBLE);
            }else{
                rl_canyuactivity.setVisibility(View.GONE);

                // Own posts page: loads the logged-in user's profile (type 1) and topics.
                inithome(1);
                initTopic(1);
                description_MyHome.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.GONE);
                text_main.setText("个人主页");
                text_main.setTextSize(15);

            }
        }else{
            // Avatar page: loads the profile of Myself_uid (type 2). The dynamic notice and the
            // edit pens show only when that id is the logged-in user, or when myOwn is set.
            inithome(2);
            initTopic(1);
            descriptionLayout.setVisibility(View.GONE);
            description_MyHome.setVisibility(View.VISIBLE);
            text_main.setText("个人主页");
            rl_canyuactivity.setVisibility(View.GONE);
            text_main.setTextSize(15);
            if(TextUtils.isEmpty(myOwn)){
                if(sp.getString("userId","").equals(Myself_uid)){
                    ll_dongtai.setVisibility(View.VISIBLE);
                    iv_pen1.setVisibility(View.VISIBLE);
                    iv_pen2.setVisibility(View.VISIBLE);
                }else{
                    ll_dongtai.setVisibility(View.GONE);
                    iv_pen1.setVisibility(View.GONE);
                    iv_pen2.setVisibility(View.GONE);
                }
            }else{
                ll_dongtai.setVisibility(View.VISIBLE);
                iv_pen1.setVisibility(View.VISIBLE);
                iv_pen2.setVisibility(View.VISIBLE);
            }
        }
            // The countdown views live outside the header.
            rl_beaginRed=(RelativeLayout)findViewById(R.id.rl_beaginRed);
            tv_countdowntime=(TextView)findViewById(R.id.tv_countdownTime);
            rl_waitRed=(RelativeLayout)findViewById(R.id.rl_waitRed);
            tv_waittimer=(TextView)findViewById(R.id.tv_waitTimer);
            tv_redamount=(TextView)findViewById(R.id.tv_redamount);
        // Entry info: header, sharing, live data, rights and the red schedule.
        uploadFocusMap();
        // First-visit flag stored per entry in a preferences file named after the entry id.
        SharedPreferences per = getSharedPreferences(str_entry_id, MODE_PRIVATE);
        firstInto = per.getBoolean("firstInto",true);
            if (firstInto) {
                SharedPreferences.Editor editor = per.edit();
                editor.putBoolean("firstInto", false);
                editor.commit();
                // First visit: full fetch one second later, without reading the cache.
                handle.sendEmptyMessageDelayed(3, 1000);
            } else {
                // isApache plus the entry id is written by getData after a successful response, so
                // it marks that a cached response exists for this entry.
                if (sp.getBoolean("isApache" + str_entry_id, false)) {
                    if (TextUtils.isEmpty(ifHead)) {
                        if(TextUtils.isEmpty(myOwn)) {
                            // readAcheData builds its key as str_entry_id + 8, which gives the
                            // same string as str_entry_id + "8" here because Java converts the
                            // number to text when concatenating.
                            if (aCache.getAsJSONObject(str_entry_id+"8")!=null){
                                Log.i("isShow:",""+isshow);
                                readAcheData();
                                // On personal pages the adapter is attached later by the 1008612
                                // message.
                                if (description_MyHome.getVisibility() != View.VISIBLE) {
                                    listView.setAdapter(adapter);
                                }
                                // Cached rows show now; handler code 1222 refreshes them from the
                                // network one second later.
                                handle.sendEmptyMessageDelayed(1222, 1000);
                            }else
                                handle.sendEmptyMessageDelayed(3, 1000);
                        }else{
                            if (aCache.getAsJSONObject(myOwn+"myOwn")!=null){
                                readAcheData();
                                if (description_MyHome.getVisibility() != View.VISIBLE) {
                                    listView.setAdapter(adapter);
                                }
                                handle.sendEmptyMessageDelayed(1222, 1000);
                            }else
                                handle.sendEmptyMessageDelayed(3, 1000);
                        }
                    } else {
                        if (aCache.getAsJSONObject(Myself_uid +"main")!=null){
                            readAcheData();
                            if (description_MyHome.getVisibility() != View.VISIBLE) {
                                listView.setAdapter(adapter);
                            }
                            handle.sendEmptyMessageDelayed(1222, 1000);
                        }else
                            handle.sendEmptyMessageDelayed(3, 1000);
                    }
                } else {
                    // Without a cache flag only the entry feed loads here; personal pages load
                    // through 1008612 below.
                    if (description_MyHome.getVisibility() == View.GONE)
                        handle.sendEmptyMessageDelayed(3, 1000);
                }
            }
        picture.setOnClickListener(this);
        logo.setOnClickListener(this);
        // Personal pages start empty and load through message 1008612 one second later.
        if(description_MyHome.getVisibility()==View.VISIBLE){
            mlists.clear();
            handle.sendEmptyMessageDelayed(1008612, 1000);
        }
    }

    /**
     * Fetches the first page of topics of Myself_uid, appends them to topicList and posts code 4
     * for type 1 or 34 otherwise.
     */
    private void initTopic(int type){
        String topicurl="https://api.sample-host.example/app/topic/own/";
        RequestParams params = new RequestParams();
        params.put("uid",Myself_uid);
        params.put("page",1);
        HttpUtil.get(topicurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s=new String(bytes);
                System.out.println("sdsad:"+s);
                Gson gson=new Gson();
                // Gson maps the whole response into IndexTopicBean.
                indexTopicBean=gson.fromJson(s,IndexTopicBean.class);
                // Status is compared as the string 200; any other status shows the server message.
                if (indexTopicBean.getStatus().equals("200")) {
                        if (indexTopicBean.getInfo() != null && indexTopicBean.getInfo().size() > 0) {
                            for (IndexTopicBean.InfoBean in:indexTopicBean.getInfo()){
                                topicList.add(in);
                            }
                            Message msg = new Message();
                            if(type==1){
                                msg.what=4;
                            }else{
                                msg.what=34;
                            }
                            handle.sendMessage(msg);
                    }
                }else{
                    Toast.makeText(getBaseContext(),indexTopicBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Loads profile data for the header: type 1 asks for the logged-in user (uid 0 when none is
     * saved), type 2 for Myself_uid.
     */
    private void inithome(int type){
        String homeurl="https://api.sample-host.example/app/person/homepage/";
        RequestParams params = new RequestParams();
            if(type==1) {
                params.put("uid", sp.getString("userId", "0"));
            }else if(type==2){
                params.put("uid", Myself_uid);
            }
        HttpUtil.get(homeurl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String s=new String(bytes);
                System.out.println("sdfvds:"+s);
                try {
                    JSONObject object=new JSONObject(s);
                    int status=object.getInt("status");
                    // Fields are applied only for status 200.
                    if(status==200) {
                        Gson gson = new Gson();
                        final PersonalStateBean personalStateBean = gson.fromJson(s, PersonalStateBean.class);

                        tv_autograph.setText(personalStateBean.info.signature);
                        tv_weixin.setText(personalStateBean.info.wx_account);
                        // On someone else's page, empty signature or wx_account rows are hidden,
                        // and the divider goes when both are empty.
                        if(!sp.getString("userId","").equals(Myself_uid)) {
                            if(TextUtils.isEmpty(personalStateBean.info.signature)){
                                ll_jianjie.setVisibility(View.GONE);
                            }else{
                                ll_jianjie.setVisibility(View.VISIBLE);
                            }
                            if(TextUtils.isEmpty(personalStateBean.info.wx_account)){
                                ll_weixin.setVisibility(View.GONE);
                                iv_copy.setVisibility(View.GONE);
                            }else{
                                ll_weixin.setVisibility(View.VISIBLE);
                                iv_copy.setVisibility(View.VISIBLE);
                            }
                            if(TextUtils.isEmpty(personalStateBean.info.signature) && TextUtils.isEmpty(personalStateBean.info.wx_account)){
                                mLine.setVisibility(View.GONE);
                            }else{
                                mLine.setVisibility(View.VISIBLE);
                            }
                        }
                        // The dynamic notice shows only when both head and desc are present;
                        // tapping it deletes the notice on the server, reloads the own profile and
                        // opens its link.
                        if(!TextUtils.isEmpty(personalStateBean.dynamic.head)&&!TextUtils.isEmpty(personalStateBean.dynamic.desc)){
                            tv_dongtai.setText(personalStateBean.dynamic.name+personalStateBean.dynamic.desc+personalStateBean.dynamic.content);
                            showImage.show(personalStateBean.dynamic.head,iv_dongtai,true,false,0);
                            ll_dongtai.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The delete request uses the logged-in user id.
                                    RequestParams requestParams=new RequestParams();
                                    requestParams.put("uid",sp.getString("userId","0"));
                                    HttpUtil.get("https://api.sample-host.example/api/del/community/dynamic_msg/",requestParams, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                            String result=new String(bytes);
                                            System.out.println("dfds:"+result);
                                            // Reload the own profile so the deleted notice
                                            // disappears.
                                            inithome(1);
                                        }

                                        @Override
                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                        }
                                    });
                                    // The link opens right away, without waiting for the delete
                                    // answer.
                                    CommUtils.StartActivityForKSY(HomePageActivity.this,personalStateBean.dynamic.link);
                                }
                            });
                        }else{
                            ll_dongtai.setVisibility(View.GONE);
                        }
                        // vip 0 hides the badge, any other value shows it.
                        if(personalStateBean.info.vip==0){
                            addVip.setVisibility(View.GONE);
                        }else{
                            addVip.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * Sets up the live stream view from rtmp and plays it only when online is 1. Each call rotates
     * the picture by another 90 degrees.
     */
    public void init(){
        live_layout = (RelativeLayout)findViewById(R.id.live_layout);
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        close_live = (ImageView)findViewById(R.id.close_live);
        mIsLiveStream = true;
        // Built with false for not a file and true for live, matching mIsLiveStream just above.
        mMediaController = new MediaController(this, !mIsLiveStream,mIsLiveStream);
        mMediaController.setVisibility(View.INVISIBLE);
        mVideoView = (PLVideoTextureView) findViewById(R.id.video_view);
        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBufferingIndicator);

        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        Log.i("VideoPlayerActivity","mIsLiveStream:"+mIsLiveStream);
        // Live options: a 1000 ms stream buffer, up to 10 s wait for a frame, no input buffering
        // and live-streaming mode.
        if (mIsLiveStream) {
            options.setInteger("rtmp_buffer", 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setString("fflags", "nobuffer");
            options.setInteger("live-streaming", 1);
        }

        mVideoView.setAVOptions(options);
        // rtmp comes from the last entry load, so this must run after uploadFocusMap has answered.
        mVideoView.setVideoPath(rtmp);
        mVideoView.setDisplayAspectRatio(4);
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);

        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);

        // Closing hides the view and pauses the stream; onResume starts it again while online is
        // 1.
        if (online == 1) {
            live_layout.setVisibility(View.VISIBLE);
            mVideoView.start();
            close_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoView.pause();
                    live_layout.setVisibility(View.GONE);
                    close_live.setVisibility(View.GONE);
                }
            });
        }else {
            live_layout.setVisibility(View.GONE);
        }
        mBufferingIndicator.setVisibility(View.VISIBLE);
        
    }

    /**
     * Posts to the main thread, since player callbacks may arrive on another thread, and replaces
     * any earlier tip toast.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(HomePageActivity.this, tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * Rebuilds feed rows from the cached response of the current mode and appends them to mlists
     * without filtering type 4. Callers check that the cache entry exists first; a JSON error
     * stops parsing and keeps the rows added so far.
     */
    private void readAcheData() {
        try {
            JSONObject jsonObjects = null;
            // The cache key per mode is the one getData writes after each response.
            if (TextUtils.isEmpty(ifHead)) {
                if (TextUtils.isEmpty(myOwn)) {
                    jsonObjects = aCache.getAsJSONObject(str_entry_id + 8);
                } else {
                    jsonObjects = aCache.getAsJSONObject(myOwn + "myOwn");
                }
            } else {
                jsonObjects = aCache.getAsJSONObject(Myself_uid + "main");
            }
            // The red-packet count is saved before the status check, as getData does.
            editor.putInt("red_count",jsonObjects.getInt("count"));
            editor.commit();
            // Rows are built only for status 200.
            if (jsonObjects.getInt("status") == 200) {
                JSONObject jsonObject1 = jsonObjects.getJSONObject("image");
                prefix = jsonObject1.getString("prefix");
                suffix = jsonObject1.getString("suffix");
                replace = jsonObject1.getString("replace");
                JSONArray jsonArray = jsonObjects.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    CommBean commBean = new CommBean();
                    commBean.setStatus(jsonObject.getInt("status"));
                    commBean.setActive_time(jsonObject.getString("active_time"));
                    JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                    List<RedLogs> redLogsList = new ArrayList<RedLogs>();
                    for (int m = 0; m < jsonArray1.length(); m++) {
                        RedLogs redLogs = new RedLogs();
                        JSONObject object1 = jsonArray1.getJSONObject(m);
                        redLogs.setCurrency(object1.getString("currency"));
                        redLogs.setPrice(object1.getString("price"));
                        redLogs.setDesc(object1.getString("desc"));
                        redLogs.setName(object1.getString("name"));
                        redLogs.setUid(object1.getInt("uid"));
                        redLogsList.add(redLogs);
                    }
                    commBean.setRedLogsList(redLogsList);
                    JSONObject object2 = jsonObject.getJSONObject("material");
                    commBean.setContent(object2.getString("content"));

                    // Types 1 and 5 carry an image array; other types carry one image string.
                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                        JSONArray array3 = object2.getJSONArray("image");
                        List<String> mlisd = new ArrayList<String>();
                        for (int k = 0; k < array3.length(); k++) {
                            mlisd.add(array3.get(k).toString());
                        }
                        commBean.setImage_picture(mlisd);
                    } else {
                        commBean.setImage(object2.getString("image"));
                    }
                    commBean.setMaterial(object2.getString("material"));
                    commBean.setPicture(object2.getString("picture"));
                    // An empty desc is stored as an empty string.
                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                        commBean.setDesc("");
                    } else {
                        commBean.setDesc(object2.getString("desc"));
                    }
                    JSONArray array = jsonObject.getJSONArray("praises");
                    List<String> imgLikes = new ArrayList<String>();
                    List<Integer> uidLikes = new ArrayList<Integer>();
                    for (int n = 0; n < array.length(); n++) {
                        JSONObject object1 = array.getJSONObject(n);
                        imgLikes.add(object1.getString("portrait"));
                        uidLikes.add(object1.getInt("uid"));
                    }
                    commBean.setImgPraise(imgLikes);
                    commBean.setUidPraise(uidLikes);
                    commBean.setName(jsonObject.getString("name"));
                    commBean.setT_count(jsonObject.getInt("t_count"));
                    commBean.setTrample_count(jsonObject.getInt("trample_count"));
                    commBean.setMsg_id(jsonObject.getString("msg_id"));
                    commBean.setR_amount(jsonObject.getString("r_amount"));
                    commBean.setCensus(jsonObject.getString("census"));
                    JSONArray mArray = jsonObject.getJSONArray("comments");
                    List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
                    for (int k = 0; k < mArray.length(); k++) {
                        ReMark reviews = new ReMark();
                        JSONObject mObject = mArray.getJSONObject(k);
                        reviews.setContent(mObject.getString("content"));
                        reviews.setPub_time(mObject.getString("pub_time"));
                        reviews.setBe_name(mObject.getString("be_name"));
                        reviews.setUid(mObject.getInt("uid"));
                        reviews.setBe_uid(mObject.getInt("be_uid"));
                        reviews.setBe_portrait(mObject.getString("be_portrait"));
                        reviews.setPortrait(mObject.getString("portrait"));
                        reviews.setComment_id(mObject.getInt("comment_id"));
                        reviews.setName(mObject.getString("name"));
                        reMarkArrayList.add(reviews);
                    }
                    commBean.setReMarkList(reMarkArrayList);
                    commBean.setComment_count(jsonObject.getInt("comment_count"));
                    commBean.setPub_time(jsonObject.getString("pub_time"));
                    commBean.setVip(jsonObject.getInt("vip"));
                    JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                    commBean.setFuzzy(object1.getInt("fuzzy"));
                    commBean.setEnter(object1.getInt("enter"));
                    commBean.setR_count(jsonObject.getString("r_count"));
                    commBean.setPraise_count(jsonObject.getInt("praise_count"));
                    commBean.setPortrait(jsonObject.getString("portrait"));
                    commBean.setT_amount(jsonObject.getString("t_amount"));
                    commBean.setType(jsonObject.getInt("type"));
                    commBean.setUid(jsonObject.getInt("uid"));
                    JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
                    List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
                    for (int m = 0; m < jsonArray6.length(); m++) {
                        TaskLogs taskLogs = new TaskLogs();
                        JSONObject object6 = jsonArray6.getJSONObject(m);
                        taskLogs.setCurrency(object6.getString("currency"));
                        taskLogs.setPrice(object6.getString("price"));
                        taskLogs.setDesc(object6.getString("desc"));
                        taskLogs.setName(object6.getString("name"));
                        taskLogs.setUid(object6.getInt("uid"));
                        taskLogsList.add(taskLogs);
                    }
                    commBean.setTaskLogsList(taskLogsList);
                    // position is the index in the response, kept on the row.
                    commBean.setPosition(j);
                    mlists.add(commBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the task view from its cached response: the header from task_info first, then one
     * row per submission in data, all appended to mlists. Callers check that the cache entry
     * exists.
     */
    private void readTaskAc(){
        try {
            JSONObject jsonObjects = aCache.getAsJSONObject(task_msg_id+ "task");
            if(jsonObjects.getInt("status") == 200) {
                JSONObject jsonObjects1 = jsonObjects.getJSONObject("image");
                prefix = jsonObjects1.getString("prefix");
                suffix = jsonObjects1.getString("suffix");
                replace = jsonObjects1.getString("replace");
                // The header uses the T_ setters, which keep its fields apart from submission
                // fields in the same class.
                MtaskBean taskBean = new MtaskBean();
                taskBean.setAdmin(jsonObjects.getInt("admin"));
                JSONObject task_info = jsonObjects.getJSONObject("task_info");
                taskBean.setT_status(task_info.getInt("status"));
                taskBean.setT_name(task_info.getString("name"));
                taskBean.setT_pub_time(task_info.getString("pub_time"));
                JSONObject fuzzyobject = task_info.getJSONObject("fuzzy");
                // census is kept in a field and shown on the header row by setData.
                census = task_info.getString("census");
                taskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                taskBean.setT_enter(fuzzyobject.getInt("enter"));
                taskBean.setT_amount(task_info.getString("r_amount"));
                taskBean.setT_r_count(task_info.getInt("r_count"));
                taskBean.setT_type(task_info.getInt("type"));
                taskBean.setT_portrait(task_info.getString("portrait"));
                taskBean.setMsg_id(task_info.getString("msg_id"));
                taskBean.setUid(task_info.getInt("uid"));
                taskBean.setVip(task_info.getInt("vip"));
                JSONObject material = task_info.getJSONObject("material");
                JSONArray array = task_info.getJSONArray("praises");
                List<String> imgLikes = new ArrayList<String>();
                List<Integer> uidLikes = new ArrayList<Integer>();
                for(int n = 0;n<array.length();n++){
                    JSONObject object1 = array.getJSONObject(n);
                    imgLikes.add(object1.getString("portrait"));
                    uidLikes.add(object1.getInt("uid"));
                }
                taskBean.setImgPraise(imgLikes);
                taskBean.setUidPraise(uidLikes);
                taskBean.setT_content(material.getString("content"));
                taskBean.setT_picture(material.getString("picture"));
                JSONArray mArray = task_info.getJSONArray("comments");
                List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
                for(int k =0;k<mArray.length();k++){
                    ReMark reviews = new ReMark();
                    JSONObject mObject = mArray.getJSONObject(k);
                    reviews.setContent(mObject.getString("content"));
                    reviews.setPub_time(mObject.getString("pub_time"));
                    reviews.setBe_name(mObject.getString("be_name"));
                    reviews.setUid(mObject.getInt("uid"));
                    reviews.setBe_uid(mObject.getInt("be_uid"));
                    reviews.setBe_portrait(mObject.getString("be_portrait"));
                    reviews.setPortrait(mObject.getString("portrait"));
                    reviews.setComment_id(mObject.getInt("comment_id"));
                    reviews.setName(mObject.getString("name"));
                    reMarkArrayList.add(reviews);
                }
                taskBean.setReMarkList(reMarkArrayList);
                JSONArray array3 = material.getJSONArray("image");
                List<String> mlisd = new ArrayList<String>();
                for (int k = 0; k < array3.length(); k++) {
                    mlisd.add(array3.get(k).toString());
                    System.out.println("sasa:" + array3.get(k));
                }
                taskBean.setT_images(mlisd);
                // The header is always the first row; setData treats position 0 as the header.
                mlists.add(taskBean);
                JSONArray jsonArray = jsonObjects.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    MtaskBean taskBean1 = new MtaskBean();
                    // Every submission carries the task and admin flags of the response, which
                    // decide whether the review buttons show.
                    taskBean1.setTask(jsonObjects.getInt("task"));
                    taskBean1.setAdmin(jsonObjects.getInt("admin"));
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    taskBean1.setName(jsonObject.getString("name"));
                    taskBean1.setStatus(jsonObject.getInt("status"));
                    JSONArray tJsonArray1 = jsonObject.getJSONArray("red_logs");
                    List<RedLogs> tRedLogsList = new ArrayList<RedLogs>();
                    for (int m = 0; m < tJsonArray1.length(); m++) {
                        RedLogs tRedLogs = new RedLogs();
                        JSONObject object1 = tJsonArray1.getJSONObject(m);
                        tRedLogs.setCurrency(object1.getString("currency"));
                        tRedLogs.setPrice(object1.getString("price"));
                        tRedLogs.setDesc(object1.getString("desc"));
                        tRedLogs.setName(object1.getString("name"));
                        tRedLogs.setUid(object1.getInt("uid"));
                        tRedLogsList.add(tRedLogs);
                    }
                    taskBean1.setRedLogsLists(tRedLogsList);
                    JSONObject object2 = jsonObject.getJSONObject("material");
                    taskBean1.setMaterial(object2.getString("material"));
                    taskBean1.setContent(object2.getString("content"));
                    taskBean1.setPicture(object2.getString("picture"));
                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                        JSONArray image = object2.getJSONArray("image");
                        List<String> mlist = new ArrayList<String>();
                        for (int k = 0; k < image.length(); k++) {
                            mlist.add(image.get(k).toString());
                        }
                        taskBean1.setImages(mlist);
                    } else {
                        taskBean1.setImage(object2.getString("image"));
                    }
                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                        taskBean1.setDesc("");
                    } else {
                        taskBean1.setDesc(object2.getString("desc"));
                    }
                    JSONArray array2 = jsonObject.getJSONArray("praises");
                    List<String> imgLikes1 = new ArrayList<String>();
                    List<Integer> uidLikes1 = new ArrayList<Integer>();
                    for (int n = 0; n < array2.length(); n++) {
                        JSONObject object1 = array2.getJSONObject(n);
                        imgLikes1.add(object1.getString("portrait"));
                        uidLikes1.add(object1.getInt("uid"));
                    }
                    taskBean1.setImgPraise(imgLikes1);
                    taskBean1.setUidPraise(uidLikes1);
                    taskBean1.setT_count(jsonObject.getInt("t_count"));
                    taskBean1.setTrample_count(jsonObject.getInt("trample_count"));
                    taskBean1.setMsg_id(jsonObject.getString("msg_id"));
                    taskBean1.setR_amount(jsonObject.getString("r_amount"));
                    JSONArray mArray1 = jsonObject.getJSONArray("comments");
                    List<ReMark> reMarkArrayList1 = new ArrayList<ReMark>();
                    for (int n = 0; n < mArray1.length(); n++) {
                        ReMark reviews = new ReMark();
                        JSONObject mObject = mArray1.getJSONObject(n);
                        reviews.setContent(mObject.getString("content"));
                        reviews.setPub_time(mObject.getString("pub_time"));
                        reviews.setBe_name(mObject.getString("be_name"));
                        reviews.setUid(mObject.getInt("uid"));
                        reviews.setBe_uid(mObject.getInt("be_uid"));
                        reviews.setBe_portrait(mObject.getString("be_portrait"));
                        reviews.setPortrait(mObject.getString("portrait"));
                        reviews.setComment_id(mObject.getInt("comment_id"));
                        reviews.setName(mObject.getString("name"));
                        reMarkArrayList1.add(reviews);
                    }
                    taskBean1.setReMarkList(reMarkArrayList1);
                    taskBean1.setComment_count(jsonObject.getInt("comment_count"));
                    taskBean1.setPub_time(jsonObject.getString("pub_time"));
                    JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                    taskBean1.setFuzzy(object1.getInt("fuzzy"));
                    taskBean1.setEnter(object1.getInt("enter"));
                    taskBean1.setR_count(jsonObject.getInt("r_count"));
                    taskBean1.setPraise_count(jsonObject.getInt("praise_count"));
                    taskBean1.setPortrait(jsonObject.getString("portrait"));
                    taskBean1.setT_amount(jsonObject.getString("t_amount"));
                    taskBean1.setType(jsonObject.getInt("type"));
                    taskBean1.setUid(jsonObject.getInt("uid"));
                    taskBean1.setMoney(jsonObject.getString("money"));
                    taskBean1.setVip(jsonObject.getInt("vip"));
                    mlists.add(taskBean1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Loads the entry info and applies it: sharing data, header images and their cache, posting
	 * rights, live data, admin rights and the red-packet schedule. It runs from initView and after
	 * every avatar or picture upload.
	 */
	public void uploadFocusMap() {
		String url = "https://api.app-host.example/api/entry/info/";
		RequestParams params = new RequestParams();
		// Avatar page sends the entry and Myself_uid, the entry feed the entry alone, an own posts
		// page myOwn alone.
		if("isHead".equals(ifHead)) {
			params.put("entry_id", sp.getString("entry_id", ""));
			params.put("uid", Myself_uid);
		}else {
			if(TextUtils.isEmpty(myOwn)) {
				params.put("entry_id", sp.getString("entry_id", ""));
				params.put("uid", "");
			}else {
				params.put("entry_id", "");
				params.put("uid", myOwn);
			}
		}
		// The logged-in user goes as k_uid, 0 when none is saved, plus the app mark.
		params.put("k_uid", sp.getString("userId", "0"));
		params.put("mark", MyApplication.getInstance().getMark());
		Log.i("parames:", params.toString());
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data = new String(responseBody);
				Log.d("data_load:", data);
				System.out.println("dfdfdvdfvdfV:" + data);
				try {
					  JSONObject jsonObject = new JSONObject(data);
					// Everything below is applied only for status 200; a missing key throws and
					// stops the rest from that point.
					if (jsonObject.getInt("status") == 200) {
							// Share image settings; the share button needs logo and link.
							JSONObject m_jsonObject = jsonObject.getJSONObject("share");
						 	share_logo = m_jsonObject.getString("logo");
						 	share_desc = m_jsonObject.getString("desc");
						 	share_link = m_jsonObject.getString("link");
						 	share_title=m_jsonObject.getString("title");
						    share_qrcode_size=m_jsonObject.getString("sizeW");
						    share_x=m_jsonObject.getString("coordinateX");
						    share_y=m_jsonObject.getString("coordinateY");
						JSONObject object = jsonObject.getJSONObject("entry");
						String login = object.getString("logo");
						String pict = object.getString("picture");
						String name = object.getString("name");
						// Operator mobile shown in the admin area and used by Gag.
						Operation_moblie=object.getString("mobile");
						operation_phone.setText(Operation_moblie);
						// Header image cache keys by mode, the same keys initView reads.
						if(TextUtils.isEmpty(ifHead)) {
							if(TextUtils.isEmpty(myOwn)) {
								// remove then put replaces the cached values.
								aCache.remove(str_entry_id+"acLogin");
								aCache.remove(str_entry_id+"acPict");
								aCache.put(str_entry_id+"acLogin", login);
								aCache.put(str_entry_id+"acPict", pict);
							}else {
								aCache.remove(myOwn+"origin");
								aCache.remove(myOwn+"pict");
								aCache.put(myOwn+"origin", login);
								aCache.put(myOwn+"pict", pict);
							}
						}else {
							aCache.remove(Myself_uid+"fAcLogin");
							aCache.remove(Myself_uid+"facPict");
							aCache.put(Myself_uid+"fAcLogin", login);
							aCache.put(Myself_uid+"facPict", pict);
						}
						// order steers getLoadData; edit and introduce also go to preferences for
						// other screens.
						order = object.getString("order");
						edit=object.getInt("edit");
						introduce=object.getString("introduce");
						System.out.println("instroduce:"+introduce);
						// Codes are appended on each call; onClick and showPopurWindow only test
						// membership.
						JSONArray jsonArray=object.getJSONArray("accept");
						for(int j=0;j<jsonArray.length();j++){
							acceptList.add(jsonArray.get(j).toString());
						}
						editor.putString("introduce",introduce);
						editor.putInt("edit",edit);
						editor.commit();

						Log.i("order--", order);

						// Live data: rtmp and online feed init and the lifecycle methods.
						JSONObject object1 = jsonObject.getJSONObject("live");
						rtmp = object1.getString("rtmp");
						live = object1.getInt("live");
						own_stream = object1.getString("own_stream");
						online = object1.getInt("online");
						editor.putString("own_stream", own_stream);
						editor.commit();

						Log.i("rtmp",rtmp);
						Log.i("live",""+ live);
						Log.i("own_stream", own_stream);
						Log.i("online",""+ online);

						// Red schedule: state chooses the mode, start and end bound the window,
						// next gives the time of the next phase, show the current phase, interval
						// and last the phase lengths.
						JSONObject jsonObject1 = jsonObject.getJSONObject("red");
						end = jsonObject1.getString("end");
						show = jsonObject1.getInt("show");
						interval = jsonObject1.getInt("interval");
						next = jsonObject1.getString("next");
						start = jsonObject1.getString("start");
						state = jsonObject1.getString("state");
						// last stays text and is parsed whenever the active phase starts.
						last = jsonObject1.getString("last");

						System.out.println("show:"+show);
					    System.out.println("next:"+next);
					    System.out.println("interval:"+interval);
						System.out.println("start:"+start);
						System.out.println("end:"+end);

						// Current time as yyyy-MM-dd HH:mm:ss, passed with start and end to
						// DateUtils.isInDates.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());
						String str = formatter.format(curDate);

						// Rights saved for other screens and for onClick: internal as manager,
						// send as red_send, admin as red_admin; pro_Admin also allows deleting any
						// feed row.
						JSONObject jsonObject2 = jsonObject.getJSONObject("has_privilege");
						pro_Admin =jsonObject2.getInt("admin");
						int manager=jsonObject2.getInt("internal");
						editor.putInt("manager",manager);
						int send=jsonObject2.getInt("send");
						editor.putInt("red_send",send);
						editor.putInt("red_admin", pro_Admin);
						editor.commit();
						// title shows in the title bar on the entry feed; personal pages keep
						// their own title.
						title = object.getString("title");
						tv_name.setText(name);
						if(description_MyHome.getVisibility() != View.VISIBLE){
							text_main.setText(title);
						}
						// Header images drawn from the fresh addresses.
						showImage.show(pict, picture,false, true, 0);
						showImage.show(login, logo, false, true, 0);

						Log.e("state--", state);

						// Intermittent: inside the window, temp is counted down in seconds from
						// the time until next, and show picks the phase; a phase with less than 3
						// s left is skipped at once. Example: show 0, temp 2 and last 30 start the
						// active phase at 30 with sound and flowers.
						if(state.equals("intermittent")){
							boolean showRed = DateUtils.isInDates(str,start,end);
							System.out.println("booelan:"+showRed);
							if(showRed){
								// The ticker counts temp down by one per second.
								temp = DateUtils.getTimeInterval(next);
								if(show==0){
									isshow=false;
									rl_beaginRed.setVisibility(View.GONE);
									rl_waitRed.setVisibility(View.VISIBLE);
									tv_waittimer.setText(""+temp);
									tv_redamount.setText(""+sp.getInt("red_count",0));
									// Less than 3 s before the rain starts: start it now.
									if(temp<3){
										isshow=true;
										fllowerAnimation.startAnimation();
										if (mediaPlayer1 != null) {
											mediaPlayer1.release();
										}
										mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
										mediaPlayer1.start();
										rl_waitRed.setVisibility(View.GONE);
										rl_beaginRed.setVisibility(View.VISIBLE);
										// The active phase lasts last seconds.
										temp=Integer.parseInt(last);
										tv_countdowntime.setText(""+temp);
									}
								}else{
									// Active phase: with less than 3 s left, switch straight to
									// waiting with interval seconds.
									isshow=true;
									rl_waitRed.setVisibility(View.GONE);
									rl_beaginRed.setVisibility(View.VISIBLE);
									tv_countdowntime.setText(""+temp);
									if(temp<3){
										isshow=false;
										rl_beaginRed.setVisibility(View.GONE);
										temp=interval;
										rl_waitRed.setVisibility(View.VISIBLE);
										tv_waittimer.setText(""+temp);
									}
								}
								System.out.println("isshowsad:"+isshow);
								// Ticks only while isLoop is true, so personal pages never count
								// down.
								threadTime();
							}else{
								// Outside the window the red area is hidden and no ticker starts.
								isshow=false;
								ll_red.setVisibility(View.GONE);
							}

						}else if(state.equals("on")){
							// on shows the red area with the full list and no countdown; off hides
							// the area and keeps type 4 out of the list.
							isshow=true;
							Log.i("isShow:",","+isshow);
							ll_red.setVisibility(View.VISIBLE);
						}else if(state.equals("off")){
							isshow=false;
							ll_red.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								  Throwable throwable) {
				throwable.printStackTrace();
			}
		});

	}

	/**
	 * Shows the active timer when true; otherwise the waiting timer with the saved red_count.
	 */
	public void showView(final boolean seconds) {
		if(seconds==true){
			rl_beaginRed.setVisibility(View.VISIBLE);
			tv_countdowntime.setText(""+temp);
			rl_waitRed.setVisibility(View.GONE);
		}else{
			rl_waitRed.setVisibility(View.VISIBLE);
			tv_waittimer.setText(""+temp);
			tv_redamount.setText(""+sp.getInt("red_count",0));
			rl_beaginRed.setVisibility(View.GONE);
		}
	}

    /**
     * Starts an asynchronous load of page one and returns at once the list object the response
     * will fill: mylist, or OtherList when the effective flag is false. The response refills that
     * list, caches the raw JSON, saves the last row's sort keys and redraws; with isAcahe it also
     * makes mlists that list.
     */
    public List getData(final String url,final boolean isshow, final boolean isAcahe) {     //刷新和下拉获取数据
        AsyncHttpClient client = new AsyncHttpClient();
        Log.i("ccccccss", "fdfsfsf");
        // Personal pages always use the full list, whatever isshow says.
        final boolean effectiveIsshow = isshow || "isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn);
        // Task endpoint: the header plus submissions, first page, normal type.
        if (url.contains("task")) {
            RequestParams parms = new RequestParams();
            parms.put("msg_id", task_msg_id);
            parms.put("page", "1");
            parms.put("uid", sp.getString("userId", ""));
            parms.put("type", "normal");
            Log.i("task_param:", parms.toString());
            client.get(url, parms, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    System.out.println("data777:" + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        // Only status 200 is parsed; the adapter is redrawn in any case.
                        if (object.getInt("status") == 200) {
                            JSONObject jsonObjects = object.getJSONObject("image");
                            prefix = jsonObjects.getString("prefix");
                            suffix = jsonObjects.getString("suffix");
                            replace = jsonObjects.getString("replace");
                            // Header bean from task_info; it becomes row 0.
                            MtaskBean taskBean = new MtaskBean();
                            taskBean.setAdmin(object.getInt("admin"));
                            JSONObject task_info = object.getJSONObject("task_info");
                            taskBean.setT_status(task_info.getInt("status"));
                            taskBean.setT_name(task_info.getString("name"));
                            taskBean.setT_pub_time(task_info.getString("pub_time"));
                            JSONObject fuzzyobject = task_info.getJSONObject("fuzzy");
                            census = task_info.getString("census");
                            taskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                            taskBean.setT_enter(fuzzyobject.getInt("enter"));
                            taskBean.setT_amount(task_info.getString("r_amount"));
                            taskBean.setT_r_count(task_info.getInt("r_count"));//参与人数
                            taskBean.setT_type(task_info.getInt("type"));
                            taskBean.setT_portrait(task_info.getString("portrait"));
                            taskBean.setMsg_id(task_info.getString("msg_id"));
                            taskBean.setUid(task_info.getInt("uid"));
                            taskBean.setVip(task_info.getInt("vip"));
                            JSONObject material = task_info.getJSONObject("material");
                            //点赞
                            JSONArray array = task_info.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<>();
                            List<Integer> uidLikes = new ArrayList<>();
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject object1 = array.getJSONObject(k);
                                imgLikes.add(object1.getString("portrait"));
                                uidLikes.add(object1.getInt("uid"));
                            }
                            taskBean.setImgPraise(imgLikes);
                            taskBean.setUidPraise(uidLikes);
                            //任务内容
                            taskBean.setT_content(material.getString("content"));
                            taskBean.setT_picture(material.getString("picture"));

                            //任务评论
                            JSONArray mArray = task_info.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<>();
                            for (int k = 0; k < mArray.length(); k++) {
                                ReMark reviews = new ReMark();
                                JSONObject mObject = mArray.getJSONObject(k);
                                reviews.setContent(mObject.getString("content"));
                                reviews.setPub_time(mObject.getString("pub_time"));
                                reviews.setBe_name(mObject.getString("be_name"));
                                reviews.setUid(mObject.getInt("uid"));
                                reviews.setBe_uid(mObject.getInt("be_uid"));
                                reviews.setBe_portrait(mObject.getString("be_portrait"));
                                reviews.setPortrait(mObject.getString("portrait"));
                                reviews.setComment_id(mObject.getInt("comment_id"));
                                reviews.setName(mObject.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            taskBean.setReMarkList(reMarkArrayList);

                            JSONArray array3 = material.getJSONArray("image");
                            List<String> mlisd = new ArrayList<>();
                            for (int k = 0; k < array3.length(); k++) {
                                mlisd.add(array3.get(k).toString());
                                System.out.println("sasa:" + array3.get(k));
                            }
                            taskBean.setT_images(mlisd);
                            // mylist is cleared only once the response has parsed this far, so a
                            // failed request leaves the old rows.
                            mylist.clear();
                            mylist.add(taskBean);

                            // Submissions follow the header as rows 1 onwards.
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                MtaskBean taskBean1 = new MtaskBean();
                                taskBean1.setTask(object.getInt("task"));
                                taskBean1.setAdmin(object.getInt("admin"));

                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                taskBean1.setName(jsonObject.getString("name"));
                                taskBean1.setStatus(jsonObject.getInt("status"));
                                JSONArray tJsonArray1 = jsonObject.getJSONArray("red_logs");
                                List<RedLogs> tRedLogsList = new ArrayList<>();
                                for (int m = 0; m < tJsonArray1.length(); m++) {
                                    RedLogs tRedLogs = new RedLogs();
                                    JSONObject object1 = tJsonArray1.getJSONObject(m);
                                    tRedLogs.setCurrency(object1.getString("currency"));
                                    tRedLogs.setPrice(object1.getString("price"));
                                    tRedLogs.setDesc(object1.getString("desc"));
                                    tRedLogs.setName(object1.getString("name"));
                                    tRedLogs.setUid(object1.getInt("uid"));
                                    tRedLogsList.add(tRedLogs);
                                }
                                taskBean1.setRedLogsLists(tRedLogsList);
                                JSONObject object2 = jsonObject.getJSONObject("material");
                                taskBean1.setMaterial(object2.getString("material"));
                                taskBean1.setContent(object2.getString("content"));
                                taskBean1.setPicture(object2.getString("picture"));
                                if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                                    JSONArray image = object2.getJSONArray("image");
                                    List<String> mlist = new ArrayList<>();
                                    for (int k = 0; k < image.length(); k++) {
                                        mlist.add(image.get(k).toString());
                                    }
                                    taskBean1.setImages(mlist);
                                } else {
                                    taskBean1.setImage(object2.getString("image"));
                                }
                                if (TextUtils.isEmpty(object2.getString("desc"))) {
                                    taskBean1.setDesc("");
                                } else {
                                    taskBean1.setDesc(object2.getString("desc"));
                                }

                                JSONArray array2 = jsonObject.getJSONArray("praises");
                                List<String> imgLikes1 = new ArrayList<>();
                                List<Integer> uidLikes1 = new ArrayList<>();
                                for (int k = 0; k < array2.length(); k++) {
                                    JSONObject object1 = array2.getJSONObject(k);
                                    imgLikes1.add(object1.getString("portrait"));
                                    uidLikes1.add(object1.getInt("uid"));
                                }
                                taskBean1.setImgPraise(imgLikes1);
                                taskBean1.setUidPraise(uidLikes1);
                                taskBean1.setT_count(jsonObject.getInt("t_count"));
                                taskBean1.setTrample_count(jsonObject.getInt("trample_count"));
                                taskBean1.setMsg_id(jsonObject.getString("msg_id"));
                                taskBean1.setR_amount(jsonObject.getString("r_amount"));


                                JSONArray mArray1 = jsonObject.getJSONArray("comments");
                                List<ReMark> reMarkArrayList1 = new ArrayList<>();
                                for (int k = 0; k < mArray1.length(); k++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject mObject = mArray1.getJSONObject(k);
                                    reviews.setContent(mObject.getString("content"));
                                    reviews.setPub_time(mObject.getString("pub_time"));
                                    reviews.setBe_name(mObject.getString("be_name"));
                                    reviews.setUid(mObject.getInt("uid"));
                                    reviews.setBe_uid(mObject.getInt("be_uid"));
                                    reviews.setBe_portrait(mObject.getString("be_portrait"));
                                    reviews.setPortrait(mObject.getString("portrait"));
                                    reviews.setComment_id(mObject.getInt("comment_id"));
                                    reviews.setName(mObject.getString("name"));
                                    reMarkArrayList1.add(reviews);
                                }
                                taskBean1.setReMarkList(reMarkArrayList1);
                                taskBean1.setComment_count(jsonObject.getInt("comment_count"));
                                taskBean1.setPub_time(jsonObject.getString("pub_time"));

                                JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                taskBean1.setFuzzy(object1.getInt("fuzzy"));
                                taskBean1.setEnter(object1.getInt("enter"));    //进入权限
                                taskBean1.setR_count(jsonObject.getInt("r_count"));
                                taskBean1.setPraise_count(jsonObject.getInt("praise_count"));
                                taskBean1.setPortrait(jsonObject.getString("portrait"));
                                taskBean1.setT_amount(jsonObject.getString("t_amount"));
                                taskBean1.setType(jsonObject.getInt("type"));
                                taskBean1.setUid(jsonObject.getInt("uid"));
                                taskBean1.setMoney(jsonObject.getString("money"));//金额
                                taskBean1.setVip(jsonObject.getInt("vip"));
                                mylist.add(taskBean1);
                            }

                            // The last row's pub_time becomes the task paging cursor read by
                            // getLoadData; the header guarantees the list is not empty here.
                            String pub_time = ((MtaskBean) mylist.get(mylist.size() - 1)).getPub_time();
                            editor.putString("pubP_time", pub_time);
                            editor.commit();
                            // Task mode only stores key true.
                            hashMap.put(true, mylist);
                            // The raw response replaces the cached copy that readTaskAc reads.
                            aCache.remove(task_msg_id + "task");
                            aCache.put(task_msg_id + "task", object);
                            // The swap is skipped when mlists already is mylist, since clearing it
                            // would empty the rows just parsed.
                            if (isAcahe && mlists != mylist) {
                                mlists.clear();
                                mlists = mylist;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("onFailure------", "onFailure");
                }

            });
            // Returned before the response, so the caller gets the list object that will be
            // filled.
            return mylist;
        } else {
            // Feed parameters by mode: avatar page sends entry and Myself_uid, entry feed the
            // entry alone, own posts page myOwn with an empty entry.
            RequestParams requestParams = new RequestParams();
            if ("isHead".equals(ifHead)) {
                requestParams.put("type", "normal");
                requestParams.put("entry_id", sp.getString("entry_id", ""));
                requestParams.put("uid", Myself_uid);
            } else if (TextUtils.isEmpty(myOwn)) {
                requestParams.put("type", "normal");
                requestParams.put("entry_id", sp.getString("entry_id", ""));
            } else {
                requestParams.put("type", "normal");
                requestParams.put("entry_id", "");
                requestParams.put("uid", myOwn);
            }
            Log.i("sddd:", requestParams.toString());

            HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    try {

                        JSONObject object = new JSONObject(data);
                        Log.i("getData---", object.toString());
                        // count is saved as red_count before the status check and shown next to
                        // the waiting timer.
                        editor.putInt("red_count", object.getInt("count"));
                        editor.commit();
                        if (object.getInt("status") == 200) {

                            JSONObject jsonObject1 = object.getJSONObject("image");
                            prefix = jsonObject1.getString("prefix");
                            suffix = jsonObject1.getString("suffix");
                            replace = jsonObject1.getString("replace");

                            // Both lists are refilled from scratch.
                            mylist.clear();
                            OtherList.clear();
                            JSONArray jsonArray = object.getJSONArray("data");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                // One object per entry. For a type other than 4 the same object
                                // goes into OtherList below and into mylist at the end, so the
                                // setters repeated after the if block also fill red_logs,
                                // task_logs and position on the OtherList row.
                                CommBean commBean = new CommBean();

                                //类型 4 以外的条目同时放入 OtherList
                                if (jsonObject.getInt("type") != 4) {
                                    commBean.setStatus(jsonObject.getInt("status"));
                                    commBean.setActive_time(jsonObject.getString("active_time"));
                                    // Type 8 carries text, link and img instead of content and
                                    // images.
                                    if (jsonObject.getInt("type") == 8) {
                                        JSONObject object2 = jsonObject.getJSONObject("material");
                                        commBean.setText(object2.getString("text"));
                                        commBean.setLink(object2.getString("link"));
                                        commBean.setImg(object2.getString("img"));
                                    } else {
                                        JSONObject object2 = jsonObject.getJSONObject("material");
                                        commBean.setContent(object2.getString("content"));
                                        if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                                            JSONArray array3 = object2.getJSONArray("image");
                                            List<String> mlisd = new ArrayList<>();
                                            for (int k = 0; k < array3.length(); k++) {
                                                mlisd.add(array3.get(k).toString());
                                            }
                                            commBean.setImage_picture(mlisd);
                                        } else {
                                            commBean.setImage(object2.getString("image"));
                                        }
                                        commBean.setMaterial(object2.getString("material"));
                                        commBean.setPicture(object2.getString("picture"));
                                        if (TextUtils.isEmpty(object2.getString("desc"))) {
                                            commBean.setDesc("");
                                        } else {
                                            commBean.setDesc(object2.getString("desc"));
                                        }
                                    }

                                    JSONArray array = jsonObject.getJSONArray("praises");
                                    List<String> imgLikes = new ArrayList<>();
                                    List<Integer> uidLikes = new ArrayList<>();
                                    for (int k = 0; k < array.length(); k++) {
                                        JSONObject object1 = array.getJSONObject(k);
                                        imgLikes.add(object1.getString("portrait"));
                                        uidLikes.add(object1.getInt("uid"));
                                    }
                                    commBean.setImgPraise(imgLikes);
                                    commBean.setUidPraise(uidLikes);

                                    commBean.setName(jsonObject.getString("name"));
                                    commBean.setT_count(jsonObject.getInt("t_count"));
                                    commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                    commBean.setMsg_id(jsonObject.getString("msg_id"));
                                    commBean.setR_amount(jsonObject.getString("r_amount"));
                                    commBean.setCensus(jsonObject.getString("census"));
                                    JSONArray mArray = jsonObject.getJSONArray("comments");
                                    List<ReMark> reMarkArrayList = new ArrayList<>();
                                    for (int k = 0; k < mArray.length(); k++) {
                                        ReMark reviews = new ReMark();
                                        JSONObject mObject = mArray.getJSONObject(k);
                                        reviews.setContent(mObject.getString("content"));
                                        reviews.setPub_time(mObject.getString("pub_time"));
                                        reviews.setBe_name(mObject.getString("be_name"));
                                        reviews.setUid(mObject.getInt("uid"));
                                        reviews.setBe_uid(mObject.getInt("be_uid"));
                                        reviews.setBe_portrait(mObject.getString("be_portrait"));
                                        reviews.setPortrait(mObject.getString("portrait"));
                                        reviews.setComment_id(mObject.getInt("comment_id"));
                                        reviews.setName(mObject.getString("name"));
                                        reMarkArrayList.add(reviews);
                                    }
                                    commBean.setReMarkList(reMarkArrayList);
                                    commBean.setComment_count(jsonObject.getInt("comment_count"));
                                    commBean.setPub_time(jsonObject.getString("pub_time"));
                                    commBean.setVip(jsonObject.getInt("vip"));
                                    JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                    commBean.setFuzzy(object1.getInt("fuzzy"));
                                    commBean.setEnter(object1.getInt("enter"));
                                    commBean.setR_count(jsonObject.getString("r_count"));
                                    commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                    commBean.setPortrait(jsonObject.getString("portrait"));
                                    commBean.setT_amount(jsonObject.getString("t_amount"));
                                    commBean.setType(jsonObject.getInt("type"));
                                    commBean.setUid(jsonObject.getInt("uid"));
                                    // The filtered list receives only rows whose type is not 4.
                                    OtherList.add(commBean);
                                }

                                // Full entry data for mylist; for type 4 rows this is their only
                                // fill.
                                commBean.setStatus(jsonObject.getInt("status"));
                                commBean.setActive_time(jsonObject.getString("active_time"));
                                JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray1.length(); m++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject object1 = jsonArray1.getJSONObject(m);
                                    redLogs.setCurrency(object1.getString("currency"));
                                    redLogs.setPrice(object1.getString("price"));
                                    redLogs.setDesc(object1.getString("desc"));
                                    redLogs.setName(object1.getString("name"));
                                    redLogs.setUid(object1.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                commBean.setRedLogsList(redLogsList);

                                if (jsonObject.getInt("type") == 8) {
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    commBean.setText(object2.getString("text"));
                                    commBean.setLink(object2.getString("link"));
                                    commBean.setImg(object2.getString("img"));
                                } else {
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    commBean.setContent(object2.getString("content"));
                                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                                        JSONArray array3 = object2.getJSONArray("image");
                                        List<String> mlisd = new ArrayList<>();
                                        for (int k = 0; k < array3.length(); k++) {
                                            mlisd.add(array3.get(k).toString());
                                        }
                                        commBean.setImage_picture(mlisd);
                                    } else {
                                        commBean.setImage(object2.getString("image"));
                                    }
                                    commBean.setMaterial(object2.getString("material"));
                                    commBean.setPicture(object2.getString("picture"));
                                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                                        commBean.setDesc("");
                                    } else {
                                        commBean.setDesc(object2.getString("desc"));
                                    }
                                }

                                JSONArray array = jsonObject.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<>();
                                List<Integer> uidLikes = new ArrayList<>();
                                for (int k = 0; k < array.length(); k++) {
                                    JSONObject object1 = array.getJSONObject(k);
                                    imgLikes.add(object1.getString("portrait"));
                                    uidLikes.add(object1.getInt("uid"));
                                }
                                commBean.setImgPraise(imgLikes);
                                commBean.setUidPraise(uidLikes);

                                commBean.setName(jsonObject.getString("name"));
                                commBean.setT_count(jsonObject.getInt("t_count"));
                                commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                commBean.setMsg_id(jsonObject.getString("msg_id"));
                                commBean.setR_amount(jsonObject.getString("r_amount"));
                                commBean.setCensus(jsonObject.getString("census"));
                                JSONArray mArray = jsonObject.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<>();
                                for (int k = 0; k < mArray.length(); k++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject mObject = mArray.getJSONObject(k);
                                    reviews.setContent(mObject.getString("content"));
                                    reviews.setPub_time(mObject.getString("pub_time"));
                                    reviews.setBe_name(mObject.getString("be_name"));
                                    reviews.setUid(mObject.getInt("uid"));
                                    reviews.setBe_uid(mObject.getInt("be_uid"));
                                    reviews.setBe_portrait(mObject.getString("be_portrait"));
                                    reviews.setPortrait(mObject.getString("portrait"));
                                    reviews.setComment_id(mObject.getInt("comment_id"));
                                    reviews.setName(mObject.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                commBean.setReMarkList(reMarkArrayList);
                                commBean.setComment_count(jsonObject.getInt("comment_count"));
                                commBean.setPub_time(jsonObject.getString("pub_time"));
                                commBean.setVip(jsonObject.getInt("vip"));
                                JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                commBean.setFuzzy(object1.getInt("fuzzy"));
                                commBean.setEnter(object1.getInt("enter"));
                                commBean.setR_count(jsonObject.getString("r_count"));
                                commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                commBean.setPortrait(jsonObject.getString("portrait"));
                                commBean.setT_amount(jsonObject.getString("t_amount"));
                                commBean.setType(jsonObject.getInt("type"));
                                commBean.setUid(jsonObject.getInt("uid"));
                                JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray6.length(); m++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject object6 = jsonArray6.getJSONObject(m);
                                    taskLogs.setCurrency(object6.getString("currency"));
                                    taskLogs.setPrice(object6.getString("price"));
                                    taskLogs.setDesc(object6.getString("desc"));
                                    taskLogs.setName(object6.getString("name"));
                                    taskLogs.setUid(object6.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                commBean.setTaskLogsList(taskLogsList);
                                // position is the index in data.
                                commBean.setPosition(j);
                                mylist.add(commBean);
                            }
                            // Key true holds every entry and key false the filtered entries, ready
                            // for the countdown swap.
                            hashMap.put(true, mylist);
                            hashMap.put(false, OtherList);
                            Log.e("myListSize:", hashMap.get(true).size() + "");


                            // With isAcahe, mlists becomes the list for the effective flag, but
                            // only when that list has rows and is not already shown.
                            if (isAcahe) {
                                if (effectiveIsshow) {
                                    if (mylist.size() != 0 && mlists != mylist) {
                                        mlists.clear();
                                        mlists = mylist;
                                    }

                                } else {
                                    if (OtherList.size() != 0 && mlists != OtherList) {
                                        mlists.clear();
                                        mlists = OtherList;
                                    }

                                }
                            }

                        // The raw response is cached under the key of the current mode; the
                        // isApache flag then tells initView on the next visit that a cache exists.
                        if (TextUtils.isEmpty(ifHead)) {
                            if (TextUtils.isEmpty(myOwn)) {
                                aCache.remove(str_entry_id + "8");
                                aCache.put(str_entry_id + "8", object);
                            } else {
                                aCache.remove(myOwn + "myOwn");
                                aCache.put(myOwn + "myOwn", object);
                            }
                        } else {
                            aCache.remove(Myself_uid + "main");
                            aCache.put(Myself_uid + "main", object);
                        }
                        // Written only after a 200 response.
                        editor.putBoolean("isApache" + str_entry_id, true);
                        editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // No rows: personal pages reload the profile, other pages show a no data
                    // toast.
                    if (mylist.size() == 0) {
                        if (description_MyHome.getVisibility() == View.VISIBLE) {
                            inithome(2);
                        } else {
                            Toast.makeText(HomePageActivity.this, "没有数据!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Saves the sort keys of the last row of the shown list, which getLoadData
                        // sends as the cursor for the next page.
                        if (effectiveIsshow) {
                            CommBean lCb = (CommBean) mylist.get(mylist.size() - 1);
                            editor.putString("l_pub_time", lCb.getPub_time());
                            editor.putInt("l_praise_count", lCb.getPraise_count());
                            editor.putInt("l_comment_count", lCb.getComment_count());
                            editor.putString("l_t_amount", lCb.getT_amount());
                            editor.putString("l_active_time", lCb.getActive_time());

                            editor.commit();

                        } else {        //存最后一条数据
                            // OtherList is empty when every row is type 4; nothing is saved then.
                            if (OtherList.size() != 0) {
                                CommBean llCb = OtherList.get(OtherList.size() - 1);
                                editor.putString("l_pub_time", llCb.getPub_time());
                                editor.putInt("l_praise_count", llCb.getPraise_count());
                                editor.putInt("l_comment_count", llCb.getComment_count());
                                editor.putString("l_t_amount", llCb.getT_amount());
                                editor.putString("l_active_time", llCb.getActive_time());

                                editor.commit();
                            }
                        }
                    }
                    // Redraw in every outcome, including a parse error.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("onFailure------", "onFailure");
                }

            });
            // When the active phase is off the filtered list is returned and the flower overlay
            // cleared.
            if (!effectiveIsshow) {
                System.out.println("sdfsdfsfreffrevg");
                fllowerAnimation.clearAnimation();

                return OtherList;

            } else {

                if (ll_red.getVisibility() == View.VISIBLE) {
                    System.out.println("asdasdasda");

                }
                System.out.println("34adsasd");

                return mylist;

            }
        }
    }

	/**
	 * Marks the screen as backgrounded, pauses the live stream and drops the keep-screen-on flag.
	 */
	@Override
	protected void onPause() {
		isPuse = true;
		if (online == 1) {
			if (mVideoView != null) {
				mToast = null;
				mVideoView.pause();
			}
		}
		MobclickAgent.onPause(this);
		super.onPause();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Requests the rows after the last shown row and appends them. Task mode sends pubP_time; feed
	 * mode sends the saved value matching order. An empty page, a failure or a parse error re-arms
	 * the loader 3 s later.
	 */
	public void getLoadData() {
		RequestParams rp = new RequestParams();
		if (isFromTask) {
			// Cursor of the task list, saved by getData.
			pubtime = sp.getString("pubP_time", "");
			rp.put("msg_id", task_msg_id);
			rp.put("page", "1");
			rp.put("uid", sp.getString("userId", ""));
			rp.put("time", pubtime);
			// load asks for rows after the cursor; normal is used for the first page.
			rp.put("type", "load");
			String url = "https://api.service.example/api/task/info/";
			HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					Log.i("data_task:", data);
					try {
						// Only a non-empty data array is parsed.
						JSONArray newdata = new JSONObject(data).getJSONArray("data");
						if (newdata.length() != 0) {
							// Parse.parse receives the current list, the map and the editor and
							// returns the list to show.
							mlists = Parse.parse(data, mlists, hashMap, editor);
							adapter.notifyDataSetChanged();
							pubtime = sp.getString("pubP_time", "");
							// Re-arm the loader at once, since more pages may follow.
							swipeRefreshLayout.setToLoading();
						} else {
							handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
					System.out.println("刷新失败");
					handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
				}
			});
		} else {
			// Feed paging always sends the entry id, plus the page owner's id on personal pages.
			String url = "https://api.service.example/api/get/messages/";
			rp.put("entry_id", sp.getString("entry_id", ""));
			// Without an order no cursor can be built, so no request is made.
			if (TextUtils.isEmpty(order)) {
				Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
				handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
				return;
			} else if (order.equals("pub_time")) {
				// Cursor by order: pub_time sends l_pub_time, praise l_praise_count, comment
				// l_comment_count, t_amount l_t_amount and active_time l_active_time. Example:
				// order praise with a last row of 12 likes sends time 12. An unknown order sends
				// only the entry id.
				if ("isHead".equals(ifHead)) {
					rp.put("time", sp.getString("l_pub_time", ""));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", sp.getString("l_pub_time", ""));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", sp.getString("l_pub_time", ""));
					rp.put("type", "load");
				}
				Log.i("l_put_time--", sp.getString("l_pub_time", "") + ",time");
			} else if (order.equals("praise")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
					rp.put("type", "load");
				}
			} else if (order.equals("comment")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
					rp.put("type", "load");
				}
			} else if (order.equals("t_amount")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", sp.getString("l_t_amount", ""));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", sp.getString("l_t_amount", ""));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", sp.getString("l_t_amount", ""));
					rp.put("type", "load");
				}
			} else if (order.equals("active_time")) {
				if ("isHead".equals(ifHead)) {
					rp.put("time", sp.getString("l_active_time", ""));
					rp.put("type", "load");
					rp.put("uid", Myself_uid);
				} else if (!TextUtils.isEmpty(myOwn)) {
					rp.put("time", sp.getString("l_active_time", ""));
					rp.put("type", "load");
					rp.put("uid", myOwn);
				} else {
					rp.put("time", sp.getString("l_active_time", ""));
					rp.put("type", "load");
				}
			}
			HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					Log.i("data666:", data);
					try {
						JSONObject object = new JSONObject(data);
						// Rows are appended only for status 200.
						int status = object.getInt("status");
						if (status == 200) {
							JSONArray jsonArray = object.getJSONArray("data");
							Log.e("jsonArray", "" + jsonArray.length());
							// Rows are appended to mlists, the shown list, which therefore grows
							// page by page.
							if (jsonArray.length() != 0) {
								for (int n = 0; n < jsonArray.length(); n++) {
									JSONObject jsonObject = jsonArray.getJSONObject(n);
									CommBean commBean = new CommBean();
									if (!isshow) {
										// type 4 entries are skipped unless isshow is set
										if (jsonObject.getInt("type") != 4) {
											commBean.setStatus(jsonObject.getInt("status"));
											commBean.setActive_time(jsonObject.getString("active_time"));
											JSONArray jsonArray_redLogs = jsonObject.getJSONArray("red_logs");
											List<RedLogs> redLogsList = new ArrayList<>();
											for (int a = 0; a < jsonArray_redLogs.length(); a++) {
												RedLogs redLogs = new RedLogs();
												JSONObject j_redLogs = jsonArray_redLogs.getJSONObject(a);
												redLogs.setCurrency(j_redLogs.getString("currency"));
												redLogs.setPrice(j_redLogs.getString("price"));
												redLogs.setDesc(j_redLogs.getString("desc"));
												redLogs.setName(j_redLogs.getString("name"));
												redLogs.setUid(j_redLogs.getInt("uid"));
												redLogsList.add(redLogs);
											}
											commBean.setRedLogsList(redLogsList);
											JSONObject material = jsonObject.getJSONObject("material");
											commBean.setContent(material.getString("content"));
											if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
												JSONArray image = material.getJSONArray("image");
												List<String> image_picture = new ArrayList<>();
												for (int o = 0; o < image.length(); o++) {
													String in_picture = image.get(o).toString();
													image_picture.add(in_picture);
												}
												commBean.setImage_picture(image_picture);
											} else {
												commBean.setImage(material.getString("image"));
											}
											commBean.setMaterial(material.getString("material"));
											commBean.setPicture(material.getString("picture"));
											if (TextUtils.isEmpty(material.getString("desc"))) {
												commBean.setDesc("");
											} else {
												commBean.setDesc(material.getString("desc"));
											}
											JSONArray praises = jsonObject.getJSONArray("praises");
											List<String> imgPraise = new ArrayList<>();
											List<Integer> uidPraise = new ArrayList<>();
											for (int a = 0; a < praises.length(); a++) {
												JSONObject j_praises = praises.getJSONObject(a);
												imgPraise.add(j_praises.getString("portrait"));
												uidPraise.add(j_praises.getInt("uid"));
											}
											commBean.setImgPraise(imgPraise);
											commBean.setUidPraise(uidPraise);
											commBean.setName(jsonObject.getString("name"));
											commBean.setT_count(jsonObject.getInt("t_count"));
											commBean.setTrample_count(jsonObject.getInt("trample_count"));
											commBean.setMsg_id(jsonObject.getString("msg_id"));
											commBean.setR_amount(jsonObject.getString("r_amount"));
											commBean.setCensus(jsonObject.getString("census"));
											JSONArray comments = jsonObject.getJSONArray("comments");
											List<ReMark> reMarkArrayList = new ArrayList<>();
											for (int b = 0; b < comments.length(); b++) {
												ReMark reMark = new ReMark();
												JSONObject j_comments = comments.getJSONObject(b);
												reMark.setContent(j_comments.getString("content"));
												reMark.setPub_time(j_comments.getString("pub_time"));
												reMark.setBe_name(j_comments.getString("be_name"));
												reMark.setUid(j_comments.getInt("uid"));
												reMark.setBe_uid(j_comments.getInt("be_uid"));
												reMark.setBe_portrait(j_comments.getString("be_portrait"));
												reMark.setPortrait(j_comments.getString("portrait"));
												reMark.setComment_id(j_comments.getInt("comment_id"));
												reMark.setName(j_comments.getString("name"));
												reMarkArrayList.add(reMark);
											}
											commBean.setReMarkList(reMarkArrayList);

											JSONArray jsonArray_taskLogs = jsonObject.getJSONArray("task_logs");
											List<TaskLogs> taskLogsList = new ArrayList<>();
											for (int a = 0; a < jsonArray_taskLogs.length(); a++) {
												TaskLogs redLogs = new TaskLogs();
												JSONObject j_redLogs = jsonArray_taskLogs.getJSONObject(a);
												redLogs.setCurrency(j_redLogs.getString("currency"));
												redLogs.setPrice(j_redLogs.getString("price"));
												redLogs.setDesc(j_redLogs.getString("desc"));
												redLogs.setName(j_redLogs.getString("name"));
												redLogs.setUid(j_redLogs.getInt("uid"));
												taskLogsList.add(redLogs);
											}

											commBean.setTaskLogsList(taskLogsList);
											commBean.setComment_count(jsonObject.getInt("comment_count"));
											commBean.setPub_time(jsonObject.getString("pub_time"));
											commBean.setVip(jsonObject.getInt("vip"));
											JSONObject fuzzy = jsonObject.getJSONObject("fuzzy");
											commBean.setFuzzy(fuzzy.getInt("fuzzy"));
											commBean.setEnter(fuzzy.getInt("enter"));
											commBean.setR_count(jsonObject.getString("r_count"));
											commBean.setPraise_count(jsonObject.getInt("praise_count"));
											commBean.setPortrait(jsonObject.getString("portrait"));
											commBean.setT_amount(jsonObject.getString("t_amount"));
											commBean.setType(jsonObject.getInt("type"));
											commBean.setUid(jsonObject.getInt("uid"));
											mlists.add(commBean);
										}
									} else {
										// The active phase keeps every row, including red packets.
										commBean.setStatus(jsonObject.getInt("status"));
										commBean.setActive_time(jsonObject.getString("active_time"));
										JSONArray jsonArray_redLogs = jsonObject.getJSONArray("red_logs");
										List<RedLogs> redLogsList = new ArrayList<>();
										for (int a = 0; a < jsonArray_redLogs.length(); a++) {
											RedLogs redLogs = new RedLogs();
											JSONObject j_redLogs = jsonArray_redLogs.getJSONObject(a);
											redLogs.setCurrency(j_redLogs.getString("currency"));
											redLogs.setPrice(j_redLogs.getString("price"));
											redLogs.setDesc(j_redLogs.getString("desc"));
											redLogs.setName(j_redLogs.getString("name"));
											redLogs.setUid(j_redLogs.getInt("uid"));
											redLogsList.add(redLogs);
										}
										commBean.setRedLogsList(redLogsList);
										JSONObject material = jsonObject.getJSONObject("material");
										commBean.setContent(material.getString("content"));
										if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
											JSONArray image = material.getJSONArray("image");
											List<String> image_picture = new ArrayList<>();
											for (int o = 0; o < image.length(); o++) {
												String in_picture = image.get(o).toString();
												image_picture.add(in_picture);
											}
											commBean.setImage_picture(image_picture);
										} else {
											commBean.setImage(material.getString("image"));
										}
										commBean.setMaterial(material.getString("material"));
										commBean.setPicture(material.getString("picture"));
										if (TextUtils.isEmpty(material.getString("desc"))) {
											commBean.setDesc("");
										} else {
											commBean.setDesc(material.getString("desc"));
										}
										JSONArray praises = jsonObject.getJSONArray("praises");
										List<String> imgPraise = new ArrayList<>();
										List<Integer> uidPraise = new ArrayList<>();
										for (int a = 0; a < praises.length(); a++) {
											JSONObject j_praises = praises.getJSONObject(a);
											imgPraise.add(j_praises.getString("portrait"));
											uidPraise.add(j_praises.getInt("uid"));
										}
										commBean.setImgPraise(imgPraise);
										commBean.setUidPraise(uidPraise);
										commBean.setName(jsonObject.getString("name"));
										commBean.setT_count(jsonObject.getInt("t_count"));
										commBean.setTrample_count(jsonObject.getInt("trample_count"));
										commBean.setMsg_id(jsonObject.getString("msg_id"));
										commBean.setR_amount(jsonObject.getString("r_amount"));
										commBean.setCensus(jsonObject.getString("census"));
										JSONArray comments = jsonObject.getJSONArray("comments");
										List<ReMark> reMarkArrayList = new ArrayList<>();
										for (int b = 0; b < comments.length(); b++) {
											ReMark reMark = new ReMark();
											JSONObject j_comments = comments.getJSONObject(b);
											reMark.setContent(j_comments.getString("content"));
											reMark.setPub_time(j_comments.getString("pub_time"));
											reMark.setBe_name(j_comments.getString("be_name"));
											reMark.setUid(j_comments.getInt("uid"));
											reMark.setBe_uid(j_comments.getInt("be_uid"));
											reMark.setBe_portrait(j_comments.getString("be_portrait"));
											reMark.setPortrait(j_comments.getString("portrait"));
											reMark.setComment_id(j_comments.getInt("comment_id"));
											reMark.setName(j_comments.getString("name"));
											reMarkArrayList.add(reMark);
										}
										commBean.setReMarkList(reMarkArrayList);

										commBean.setComment_count(jsonObject.getInt("comment_count"));
										commBean.setPub_time(jsonObject.getString("pub_time"));
										commBean.setVip(jsonObject.getInt("vip"));
										JSONObject fuzzy = jsonObject.getJSONObject("fuzzy");
										commBean.setFuzzy(fuzzy.getInt("fuzzy"));
										commBean.setEnter(fuzzy.getInt("enter"));
										commBean.setR_count(jsonObject.getString("r_count"));
										commBean.setPraise_count(jsonObject.getInt("praise_count"));
										commBean.setPortrait(jsonObject.getString("portrait"));
										commBean.setT_amount(jsonObject.getString("t_amount"));
										commBean.setType(jsonObject.getInt("type"));
										commBean.setUid(jsonObject.getInt("uid"));

										JSONArray jsonArray_taskLogs = jsonObject.getJSONArray("task_logs");
										List<TaskLogs> taskLogsList = new ArrayList<>();
										for (int a = 0; a < jsonArray_taskLogs.length(); a++) {
											TaskLogs redLogs = new TaskLogs();
											JSONObject j_redLogs = jsonArray_taskLogs.getJSONObject(a);
											redLogs.setCurrency(j_redLogs.getString("currency"));
											redLogs.setPrice(j_redLogs.getString("price"));
											redLogs.setDesc(j_redLogs.getString("desc"));
											redLogs.setName(j_redLogs.getString("name"));
											redLogs.setUid(j_redLogs.getInt("uid"));
											taskLogsList.add(redLogs);
										}
										commBean.setTaskLogsList(taskLogsList);
										// position is the index within this page, not within
										// mlists.
										commBean.setPosition(n);
										mlists.add(commBean);
									}
								}
								// The grown list is stored under the current isshow key so a
								// countdown swap keeps the added page.
								hashMap.put(isshow, mlists);
								adapter.notifyDataSetChanged();
								swipeRefreshLayout.setToLoading();
							} else {
								// No more rows: toast and re-arm after 3 s.
								Toast.makeText(HomePageActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
								handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
					}
					// remember the last item's sort keys for the next page request
					if (!mlists.isEmpty()) {
						// Uses the last row of the shown list, whether or not this page added any.
						CommBean LCb = (CommBean) mlists.get(mlists.size() - 1);
						editor.putString("l_pub_time", LCb.getPub_time());
						Log.e("l_l_pub_time", LCb.getPub_time());
						editor.putInt("l_praise_count", LCb.getPraise_count());
						editor.putInt("l_comment_count", LCb.getComment_count());
						editor.putString("l_t_amount", LCb.getT_amount());
						editor.putString("l_active_time", LCb.getActive_time());
						editor.commit();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					throwable.printStackTrace();
					handle.sendEmptyMessageDelayed(ISLOADAFTER, 3000);
					Log.e("onFailure------", "onFailure");
				}
			});
		}
	}

	/**
	 * Shows the loading overlay of the newest instance.
	 */
	public static void showLogin() {
		rl_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the overlay through mHandler, so any thread may call it.
	 */
	public static void hindLogin() {
		Message m = Message.obtain();
		m.what = 1;
		mHandler.sendMessage(m);
	}

    /**
     * Routes clicks of the title bar, header, admin buttons and posting popup. Posting actions
     * other than the red packet and the ad require red_send to be 1; otherwise the popup closes
     * and the gift dialog opens instead.
     */
    @Override
    public void onClick(View view) {
        // Read once per click; it becomes 1 after a payment or when the entry info says so.
        final int red_send = sp.getInt("red_send", 0);
        switch (view.getId()) {
            // Join: needs a login, then opens the feed popup when the URL tag contains get.
            case R.id.rl_canyuactivity:
                System.out.println("sdfsd:" + myOwn);
                Log.i("onclick", "onclick");
                String tag1 = (String) iv_right_top2.getTag();
                if (MainActivity.isLogin) {
                    if (tag1.contains("get")) {
                        showPopurWindow(isCommit);
                    } else {
                        return;
                    }
                } else {
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // Commit to task: isCommit is set before the popup so the task layout is used;
            // im_mission is found by showPopurWindow and only then hidden.
            case R.id.hang_iv:
                Log.i("onclick", "onclick");
                String tag_new = (String) hang_iv.getTag();
                if (MainActivity.isLogin) {
                    if (tag_new.contains("task")) {
                        isCommit = true;
                        showPopurWindow(isCommit);
                        im_mission.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                } else {
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                return;
            // Stops the live stream before leaving.
            case R.id.comm_back:
                if (online==1 && mVideoView != null){
                    mVideoView.stopPlayback();
                }
                onBackPressed();
                finish();
                break;
            // Share: shows the loading overlay, copies the share text, needs logo and link, then
            // builds the share image off the main thread.
            case R.id.iv_right_share:
                if (MainActivity.isLogin) {
                    showLogin();
                    Log.i("sahre_title---", "share:" + share_title);
                    Log.i("share_desc---", "share:" + share_desc);
                    Log.i("share_link---", "share:" + share_link);
                    Log.i("share_logo---", "share:" + share_logo);
                    Log.i("share_qrcode_size---", "share:" + share_qrcode_size);
                    Log.i("share_x---", "share:" + share_x);
                    Log.i("share_y---", "share:" + share_y);

                    ClipBoradUtil.setInfo(context, share_title, share_desc, share_link);
                    if (TextUtils.isEmpty(share_logo) || TextUtils.isEmpty(share_link)){
                        Toast.makeText(this, "请联系客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            NewShareAction shareAction = new NewShareAction(context,HomePageActivity.this);
                            shareAction.getPicWithBack(share_desc + share_link,
                                    share_logo, share_link, share_qrcode_size,
                                    share_x, share_y);
                        }
                    }).start();
                } else {
                    Intent in = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    in.putExtras(bundle);
                    startActivity(in);
                }
                break;
            // Same rule as the join button.
            case R.id.iv_right_top2:
                Log.i("onclick", "onclick");
                String tag = (String) iv_right_top2.getTag();
                if (MainActivity.isLogin) {
                    if (tag.contains("get")) {
                        showPopurWindow(isCommit);
                    } else {
                        return;
                    }
                } else {
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            // Same rule as hang_iv.
            case R.id.iv_commit:
                Log.i("onclick", "onclick");
                String new_tag = (String) hang_iv.getTag();
                if (MainActivity.isLogin) {
                    if (new_tag.contains("task")) {
                        isCommit = true;
                        showPopurWindow(isCommit);
                        im_mission.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                } else {
                    Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_register", "login");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                return;
            // Admin actions on the operator mobile: 2 mutes for one day, 3 deletes, 1 mutes
            // permanently.
            case R.id.btn_one:
                Gag(2, Operation_moblie);
                break;
            case R.id.btn_delect:
                Gag(3, Operation_moblie);
                break;
            case R.id.btn_forever:
                Gag(1, Operation_moblie);
                break;
            // Name editing only on personal pages viewed by their own user.
            case R.id.tv_name:
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // 是他自己的个人页过来的
                    if (sp.getString("userId", "").equals(Myself_uid)) {
                        // 自己要修改信息
                        AlertdiagUtil.showAlertdiag(this, tv_name, "请修改姓名");
                    }
                }
                break;
            // Background picture edit only on personal pages with the saved edit flag at 1.
            case R.id.picture:
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    if (sp.getInt("edit", 0) == 1) {
                        doPickPhotoAction();
                    }
                }
                break;
            // Help popup loading the introduce path from the entry info.
            case R.id.description_id_new:
                HelpPopWindow popWindow2 = new HelpPopWindow(this, main_rl);
                System.out.println("说明："+introduce);
                popWindow2.LoadUrl("https://h5.m.community.example" + introduce);
                break;
            // Own page opens the edit dialog, someone else's page copies the wx_account text, and
            // the entry feed does nothing.
            case R.id.ll_edit_weixin:
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // 是他自己的个人页过来的
                    if (sp.getString("userId", "").equals(Myself_uid)) {
                        // 自己要修改信息
                        AlertdiagUtil.showAlertdiag(this, tv_weixin, "请修改个人微信");
                    } else {
                        ClipBoradUtil.setInfo(context, tv_weixin.getText().toString().trim());
                        showToast("微信号已复制");
                    }
                } else {
                    return;
                }
                break;
            case R.id.ll_jianjie:
                System.out.println("sdfsd:" + myOwn);
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // 是他自己的个人页过来的
                    if (sp.getString("userId", "").equals(Myself_uid)) {
                        // 自己要修改信息
                        AlertdiagUtil.showAlertdiag(this, tv_autograph, "请修改个人简介");
                    }
                }
                break;
            // Logo edit: isLogo sends the cropped image to the portrait endpoint.
            case R.id.logo:
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    // 是他自己的个人页过来的
                    if (sp.getInt("edit", 0) == 1) {
                        // 自己要修改信息
                        isLogo = true;
                        doPickPhotoAction();
                    }
                }
                break;
            // Picture post: allowed by code 1 or while committing to a task. commitType 1 tells
            // the following screens what is posted; the plain path also saves isCommit false.
            case R.id.im_picture:
                if (acceptList.contains("1")) {
                    // No red packet sent yet: the gift dialog opens instead of posting.
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }

                    // remove then put gives the same result as a single put.
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "1");
                    } else {
                        editor.putString("commitType", "1");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    // tuwenfirst is handed to the following screens through preferences.
                    editor.putBoolean("tuwenfirst", true);
                    editor.commit();
                    // Up to nine photos with a camera tile, starting from selectedPhotos.
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setShowCamera(true)
                            .setSelected(selectedPhotos)
                            .start(this);
                    popWnd.dismiss();
                } else if (isCommit) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "1");
                    } else {
                        editor.putString("commitType", "1");
                    }
                    editor.putBoolean("tuwenfirst", true);
                    editor.commit();
                    PhotoPicker.builder()
                            .setPhotoCount(9)
                            .setShowCamera(true)
                            .setSelected(selectedPhotos)
                            .start(this);
                    popWnd.dismiss();
                } else {
                    Toast.makeText(this, "这里不能发图哦~", Toast.LENGTH_SHORT).show();
                }

                break;
            // Video post: code 3 or task commit, commitType 3, then the recorder.
            case R.id.im_video:
                if (acceptList.contains("3")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "3");
                    } else {
                        editor.putString("commitType", "3");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.commit();
                    Intent ii = new Intent(context, NewRecordVideoActivity.class);
                    ii.putExtra("url", "no use");
                    startActivity(ii);
                    popWnd.dismiss();
                } else if (isCommit) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "3");
                    } else {
                        editor.putString("commitType", "3");
                    }
                    editor.commit();

                    Intent ii = new Intent(context, NewRecordVideoActivity.class);
                    ii.putExtra("url", "no use");
                    startActivity(ii);
                    popWnd.dismiss();
                } else {
                    Toast.makeText(this, "这里不能发视频哦~！", Toast.LENGTH_SHORT).show();
                }

                break;
            // Article post: code 8 only; the task popup has no article icon.
            case R.id.im_beautiful_letter:
                if (acceptList.contains("8")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }
                    Intent intent1 = new Intent(this, EditArticleActivity.class);
                    startActivity(intent1);
                    popWnd.dismiss();
                }else{
                    Toast.makeText(this, "这里不能发美文美图哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            // Voice post: code 2 or task commit; it saves commitType 4.
            case R.id.im_voice:
                if (acceptList.contains("2")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "4");
                    } else {
                        editor.putString("commitType", "4");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.commit();
                    Intent i3 = new Intent(this, TextActivity.class);
                    startActivity(i3);
                    popWnd.dismiss();
                } else if (isCommit) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "4");
                    } else {
                        editor.putString("commitType", "4");
                    }
                    editor.commit();
                    Intent i3 = new Intent(this, TextActivity.class);
                    startActivity(i3);
                    popWnd.dismiss();
                } else {
                    Toast.makeText(this, "这里不能发语音哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            // Red packet: code 4 or task commit, commitType 2, and no red_send check, since
            // sending one is how red_send gets set.
            case R.id.im_red:
                if (acceptList.contains("4")) {
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "2");
                    } else {
                        editor.putString("commitType", "2");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.commit();
                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    popWnd.dismiss();
                } else if (isCommit) {
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "2");
                    } else {
                        editor.putString("commitType", "2");
                    }
                    editor.commit();

                    gift = new GiftMoneyDialog(context, this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    popWnd.dismiss();
                } else {
                    Toast.makeText(this, "这里不能发红包哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            // Task post: code 5 only, commitType 5.
            case R.id.im_mission:
                if (acceptList.contains("5")) {
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                        popWnd.dismiss();
                        gift = new GiftMoneyDialog(context, this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        return;
                    }
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "5");
                    } else {
                        editor.putString("commitType", "5");
                    }
                    editor.putBoolean("tuwenfirst", true);
                    editor.commit();
                    Intent intent1 = new Intent(this, TextActivity.class);
                    startActivity(intent1);
                    popWnd.dismiss();
                } else {
                    Toast.makeText(this, "这里不能发任务哦~！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Ad post: sends a type 7 message with empty content fields right away; in task mode
            // it carries the saved task id. A 200 status reloads the feed through code 3.
            case R.id.im_Ad:
                String  AdUrl = "/save/messages/";
                RequestParams ADparams = new RequestParams();
                ADparams.put("uid", sp.getString("userId", "") );
                ADparams.put("name", sp.getString("userName", ""));
                ADparams.put("portrait", sp.getString("portrait", ""));
                ADparams.put("type", 7);
                ADparams.put("entry_id", sp.getString("entry_id", ""));
                ADparams.put("content", "");
                ADparams.put("image", "");
                ADparams.put("picture", "");
                ADparams.put("material", "");
                ADparams.put("desc", "");
                if (isFromTask){
                    ADparams.put("msg_id", sp.getString("task_msg_id", ""));
                }else {
                    ADparams.put("msg_id", "");
                }
                System.out.println("canshu:"+ ADparams.toString());
                HttpUtil.post("https://api.community.example" + AdUrl, ADparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String data = new String(bytes);
                        try {
                            JSONObject object = new JSONObject(data);
                            int status = object.getInt("status");
                            if (status == 200) {
                                System.out.println("efgdf");
                                handle.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(HomePageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(HomePageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // The popup closes before the answer arrives.
                popWnd.dismiss();
                break;

            case R.id.close_popur:
                popWnd.dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Admin action on a member by mobile: type 3 deletes their community content and also sends a
     * second delete request, types 1 and 2 mute with the type sent to the server.
     */
    private void Gag(final int type, final String moblie) {
        if (type == 3) {
            String Url = "https://api.social-app.example/api/community/delete/";
            RequestParams requestParamss = new RequestParams();
            requestParamss.put("mobile", moblie);
            HttpUtil.post(Url, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
            String Url2 = "https://api.social-app.example/api/train/video/delete/bullet/screen";
            RequestParams requestParamssw = new RequestParams();
            requestParamssw.put("uid", sp.getString("userId", ""));
            HttpUtil.get(Url2, requestParamss, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Toast.makeText(getBaseContext(), "删除弹幕成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        } else {
            String Url = "https://api.social-app.example/api/community/mute/";
            RequestParams requestParams = new RequestParams();
            requestParams.put("mobile", moblie);
            requestParams.put("type", type);
            HttpUtil.post(Url, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    System.out.println("sjdhds:" + new String(bytes));
                    // Type 1 toasts a permanent mute, type 2 a one-day mute.
                    if (type == 1) {
                        Toast.makeText(getBaseContext(), "永久禁言成功", Toast.LENGTH_SHORT).show();
                    } else if (type == 2) {
                        Toast.makeText(getBaseContext(), "禁言一天成功", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        }
    }

    /**
     * Long toast posted to the main thread.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds and shows the posting popup centred over main_rl, dims the window to half until
     * dismissal, and wires the icons to onClick. The task layout has no article icon; the feed
     * layout greys icons of types the entry does not accept.
     */
    public void showPopurWindow(boolean isCommint) {

        if (isCommint) {
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout_iscommit, null);
            im_picture = (ImageView) popView.findViewById(R.id.im_picture);
            im_mission = (ImageView) popView.findViewById(R.id.im_mission);

            im_video = (ImageView) popView.findViewById(R.id.im_video);
            im_voice = (ImageView) popView.findViewById(R.id.im_voice);
        } else {
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
            im_picture = (ImageView) popView.findViewById(R.id.im_picture);
            im_mission = (ImageView) popView.findViewById(R.id.im_mission);

            im_video = (ImageView) popView.findViewById(R.id.im_video);
            im_voice = (ImageView) popView.findViewById(R.id.im_voice);
            im_beautiful_letter = (ImageView) popView.findViewById(R.id.im_beautiful_letter);
            im_beautiful_letter.setOnClickListener(this);
            // Greyed icons still take clicks; onClick answers them with a refusal toast.
            if (!acceptList.contains("1")) {
                im_picture.setImageDrawable(getResources().getDrawable(R.drawable.picture_hide));
            }
            if (!acceptList.contains("2")) {
                im_voice.setImageDrawable(getResources().getDrawable(R.drawable.voice_hide));
            }
            if (!acceptList.contains("3")) {
                im_video.setImageDrawable(getResources().getDrawable(R.drawable.video_hide));
            }
            if (!acceptList.contains("5")) {
                im_mission.setImageDrawable(getResources().getDrawable(R.drawable.task_hide));
            }
            if (!acceptList.contains("8")) {
                im_beautiful_letter.setImageDrawable(getResources().getDrawable(R.drawable.beautiful_lettle_copy));
            }
        }
        // Both layouts have the close and red icons.
        colse_image = (ImageView) popView.findViewById(R.id.close_popur);
        im_red = (ImageView) popView.findViewById(R.id.im_red);


        // 创建PopupWindow实例
        popWnd = new PopupWindow(this.context);

        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景图片
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        // 点击popupwindow外让其消失
        popWnd.setOutsideTouchable(true);

        // Dims the window behind the popup; the dismiss listener restores full alpha.
        backgroundAlpha(0.5f);//0.0-1.0

        popWnd.setOnDismissListener(new poponDismissListener());
        popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);

        // Saved so the posting screens know the post goes into a task.
        if (isCommint) {
            editor.putBoolean("isCommit", true);
            editor.commit();
        }
        // Listeners are set after inflating so they apply to this popup's views.
        colse_image.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_mission.setOnClickListener(this);
        im_red.setOnClickListener(this);
        im_video.setOnClickListener(this);
        im_voice.setOnClickListener(this);
    }

    /**
     * Restores the window alpha whenever the popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);//0.0-1.0
        }
    }

    /**
     * Presenter callbacks after a change; each only redraws the list.
     */
    @Override
    public void update2AddComment() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateAddFavort() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteComment() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateMessage() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the comment box for the presenter. Showing clears the text, focuses it and
     * opens the keyboard; hiding closes the keyboard. The config is kept for the send button and
     * becomes null when the box is hidden.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        edittextbody.setVisibility(visibility);

        if (View.VISIBLE == visibility) {
            editText.setText("");
            editText.requestFocus();
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    /**
     * Stops the current voice: releases the player, cancels the timer, resets the seconds and
     * swaps the animation back to the play icon. It needs an earlier isTOPlay, which sets timer2,
     * animationDrawable and the row views.
     */
    public void isToPause() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        timer2.cancel();
        TIME2 = 0;
        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);
    }

    /**
     * 更新昵称、微信号和签名
     */
    @Override
    public void onCompleted() {
        // Edit dialog finished: sends the current name, wx_account and signature of the header;
        // only a failure is reported to the user.
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("name", tv_name.getText());
        requestParams.put("wx_account", tv_weixin.getText());
        requestParams.put("signature", tv_autograph.getText());
        System.out.println("水电费水电费:" + requestParams.toString());
        HttpUtil.post("https://api.social-app.example/app/update/ui/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("asda:" + new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(HomePageActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adapter over mlists that binds either task rows (MtaskBean) or feed rows (CommBean). Many
     * fields are scratch values overwritten by each setData call, and row views are cached per
     * position instead of recycled.
     */
    class CommAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        /**
         * Passed to showNum to tell feed rows from task rows.
         */
        boolean isMain = true;
        boolean isTask = false;
        private ImageView animation_voice;
        private RelativeLayout rl_play_voice;
        private ImageView tv_voice_play;
        /**
         * Like avatars grid adapter, rebuilt for each bound row.
         */
        private AlbumGridViewAdapter gridImageAdapter;
        private LikesGridViewAdapter likesImageAdapter;
        private static final int PLAY_VOICE = 0x70;
        /**
         * Scratch values of the row being bound; click listeners that need a row's own data read
         * it from the bean.
         */
        int admin, uid, status, praise_count, comment_count, vip, t_r_count, task, type;
        String name, portrait, image, pub_time, content, msg_id, red_desc, r_amount, imageurl, voiceUrl, videoUrl;
        List<Integer> uidPraise;
        ImageView iv, iv_c, iv_show, iv_task;
        RelativeLayout rl_play, rl_play_c, rl_video_c, rl_video_z;
        TextView tv_red_desc, tv_task_desc;
        private int indexPostion = -1;

        /**
         * Row views by position: map and lmap hold the same view, map_voice and map_play hold the
         * voice icons that isTOPlay swaps, and map_position under key true holds the last clicked
         * voice row.
         */
        private HashMap<Integer, View> map = new HashMap<>();
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        private static final int FAIL = 200;
        /**
         * Item types from the type field of each entry.
         */
        private static final int TYPE_Picture = 1;
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_AD = 7;
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;


        private String playVideoUrl;
        int enter;

        int fuzzy;

        /**
         * Holder of the row being bound; setData writes through this field as well as through its
         * parameter.
         */
        private VideoViewHolder holder;
        View view;

        /**
         * Main-thread handler for download failures and the voice seconds tick.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    case PLAY_VOICE:
                        // 每次计时加一，达到语音时长时停止播放动画
                        String mins = ++TIME2 + "";
                        Log.i("mins222---", mins + "");
                        int arg = msg.arg1;
                        // Stops when the count equals the voice length in arg1, compared as text.
                        // The timer's first tick fires at once, so a length of 5 ends after about
                        // 4 seconds.
                        if ((mins + "").equals(arg + "")) {
                            timer2.cancel();
                            TIME2 = 0;
                            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                            animationDrawable.stop();
                            tv_play.setVisibility(View.VISIBLE);
                            mAnimation.setVisibility(View.GONE);
                            isPlay = false;
                            isOther = true;
                            isPause = false;

                        }
                        break;
                }
            }
        };
        /**
         * One view per position, kept for the adapter's lifetime.
         */
        HashMap<Integer, View> lmap = new HashMap<>();

        public CommAdapter(Context con) {
            this.context = con;
            //LayoutInflater的作用：加载布局
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return mlists.size();
        }

        @Override
        public Object getItem(int position) {
            return mlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        ImageView ad_Image;

        /**
         * Inflates a row the first time a position is shown and keeps it; later calls reuse that
         * position's view and ignore convertView. Every call rebinds the data with setData.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            holder = null;
            Log.i("position", position + "");
            Log.i("循环:", mlists.size() + "");
            //如果没有缓存view,重新设置
            if (lmap.get(position) == null) {
                convertView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();


                //头像
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
                //拒绝偷窥
                holder.wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
                holder.name = (ExpandTextView) convertView.findViewById(R.id.name);
                //内容
                holder.content = (TextView) convertView.findViewById(R.id.content);
                //微积分
                holder.tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
                //发布时间
                holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);
                //点赞,评论布局
                holder.ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
                //放置评论
                holder.comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);

                //接任务按钮
                holder.btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);

                //视频或图片
                holder.gridView = (GridView) convertView.findViewById(R.id.myGrid);
                holder.red_record = (TextView) convertView.findViewById(R.id.red_record);


                holder.task_record = (TextView) convertView.findViewById(R.id.task_record);
                holder.display_type = (LinearLayout) convertView.findViewById(R.id.display_type);
                holder.display_Ad = (LinearLayout) convertView.findViewById(R.id.display_Ad);
                holder.tv_more_content = (LinearLayout) convertView.findViewById(R.id.tv_more_content);
                holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
                holder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
                holder.show_ll_praise = (LinearLayout) convertView.findViewById(R.id.show_ll_praise);
                holder.show_ll_comments = (LinearLayout) convertView.findViewById(R.id.show_ll_comments);
                holder.iv_via = (ImageView) convertView.findViewById(R.id.iv_via);
                holder.iv_top2 = (ImageView) convertView.findViewById(R.id.iv_top2);
                holder.iv_top1 = (ImageView) convertView.findViewById(R.id.iv_top1);
                holder.tv_income = (RotateTextView) convertView.findViewById(R.id.tv_income);
                // Income stamp drawn at 18 degrees.
                holder.tv_income.setDegrees(18);
                holder.likes_num = (TextView) convertView.findViewById(R.id.likes_num);
                holder.comment_show = (LinearLayout) convertView.findViewById(R.id.comment_show);
                holder.ll_likes = (LinearLayout) convertView.findViewById(R.id.ll_likes);
                holder.delete_own = (TextView) convertView.findViewById(R.id.delete_own);
                holder.v_show_comm = convertView.findViewById(R.id.v_show_comm);
                holder.ll_red_logs = (LinearLayout) convertView.findViewById(R.id.ll_red_logs);
                holder.ll_task_record = (LinearLayout) convertView.findViewById(R.id.ll_task_record);

                holder.btn_share = (RelativeLayout) convertView.findViewById(R.id.btn_share);
                holder.btn_good = (RelativeLayout) convertView.findViewById(R.id.btn_good);
                holder.rl_heart = (RelativeLayout) convertView.findViewById(R.id.rl_heart);
                // Heart used by the like animation, hidden at first.
                holder.rl_heart.setVisibility(View.INVISIBLE);

                holder.btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);

                // Outer field overwritten by each new row.
                ll_minMenu = (LinearLayout) convertView.findViewById(R.id.ll_minMenu);


                convertView.setTag(holder);
                //缓存view
                map.put(position, convertView);

                lmap.put(position, convertView);
            } else {
                View view = lmap.get(position);//取出缓存的view
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }
            // Rebind on each call, because after a list swap the same position may hold another
            // bean.
            setData(holder, position);


            return convertView;
        }


        /**
         * Opens the page of a tapped liker in avatar mode.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // uidList holds ids in the same order as the avatars in the grid.
                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(CommAdapter.this.context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                HomePageActivity.this.startActivity(intent);
            }
        }

        /**
         * Binds one row. Task beans show the task header (type 5) or a submission with its review
         * state; feed beans show content by type, red and task logs and a delete button. Both then
         * get likes, comments, blur and author controls.
         */
        private void setData(VideoViewHolder mHolder,final int position) {

            Log.e("positionmm",""+position);
            final int circlePosition = position;
            // Share is hidden by default; feed pictures and videos show it again.
            if (mHolder.btn_share != null) {
                mHolder.btn_share.setVisibility(View.GONE);
            }
            // An exact class test picks task rows; every other bean is cast to CommBean.
            if(mlists.get(position).getClass().equals(MtaskBean.class)){
                System.out.println("06700");
                final MtaskBean taskbean =(MtaskBean) mlists.get(position);
                holder.str= taskbean.getContent();
                admin=taskbean.getAdmin();
                Log.e("admin",""+admin);
                task=taskbean.getTask();
                imageurl =taskbean.getImage();
                Log.e("imageurl--",imageurl+",null"+position);
                holder.ll_task_record.setVisibility(View.GONE);
                // The task header, type 5 from task_info.
                if (taskbean.getT_type() == 5) {
                    holder.tv_credit_values.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(census)){
                    holder.tv_credit_values.setText(census);
                    }
                    holder.btn_goTask.setVisibility(View.VISIBLE);
                    name= taskbean.getT_name();
                    portrait= taskbean.getT_portrait();
                    content= taskbean.getT_content();
                    status= taskbean.getT_status();
                    String t_msg_id= taskbean.getMsg_id();
                    // t_msg and r_count are saved for the review buttons of the submission rows.
                    editor.putString("t_msg",t_msg_id);
                     t_r_count= taskbean.getT_r_count();
                    editor.putInt("r_count", t_r_count);
                    System.out.println("34535:" + t_r_count);
                    editor.commit();
                    holder.display_type.removeAllViews();
                    final List<String> photos=taskbean.getT_images();
                    Log.i("photos",photos.toString());
                    view = layoutInflater.inflate(R.layout.type_photos, null);
                    MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                    if (photos != null && photos.size() > 0) {
                        multi.setVisibility(View.VISIBLE);
                        multi.setList(photos);
                        multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
                            }
                        });
                    } else {
                        multi.setVisibility(View.GONE);
                    }

                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    enter= taskbean.getT_enter();
                    fuzzy= taskbean.getT_fuzzy();
                    r_amount = taskbean.getT_r_amount();
                    type= taskbean.getT_type();
                    praise_count= taskbean.getT_praise_count();
                    comment_count= taskbean.getT_comment_count();
                    pub_time= taskbean.getT_pub_time();
                    System.out.println("主任务的时间："+pub_time);
                    videoUrl= taskbean.getT_material();
                    taskbean.getT_t_amount();
                    taskbean.getT_t_count();
                    taskbean.getT_r_amount();
                    taskbean.getT_r_count();

                } else {
                    holder.tv_credit_values.setVisibility(View.GONE);
                    holder.btn_goTask.setVisibility(View.GONE);
                    name= taskbean.getName();
                    portrait= taskbean.getPortrait();
                    content= taskbean.getContent();
                    enter = taskbean.getEnter();
                    fuzzy = taskbean.getFuzzy();
                    taskbean.getImage();
                    r_amount = taskbean.getR_amount();
                    type = taskbean.getType();
                    msg_id= taskbean.getMsg_id();
                    uid= taskbean.getUid();
                    praise_count= taskbean.getPraise_count();
                    comment_count= taskbean.getComment_count();
                    pub_time= taskbean.getPub_time();
                    status= taskbean.getStatus();
                    System.out.println("任务的时间："+pub_time);
                    if(type == 1){
                        List<String> images =taskbean.getImages();
                        for(int y=0;y<images.size();y++){
                            System.out.println("图片的地址："+images.get(y));
                        }
                    }
                    videoUrl= taskbean.getMaterial();
                    taskbean.getT_amount();
                    taskbean.getT_count();
                    taskbean.getR_amount();
                    taskbean.getR_count();

                }
                // Copied into a final local so the click listener keeps this row's value.
                final String taskVideoUrl = videoUrl;
                holder.btn_goTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bean is read again by position at click time.
                        final MtaskBean clickedTask =(MtaskBean) mlists.get(position);
                        isCommit=true;
                        final List<String> t_images =clickedTask.getT_images();
                        final int type=clickedTask.getType();
                        // Voice or video task: download the material with progress, then ask the
                        // media scanner to index it; other tasks copy the text and build share
                        // images in the background.
                        if(type==3||type==2){
                            if(taskVideoUrl!=null){
                                mm_progressDlg.show();
                                new Thread(){
                                    public void run(){
                                        super.run();
                                        DownloadUtils downloadUtils=new DownloadUtils();
                                        File completeFile = downloadUtils.downloadProgress(taskVideoUrl,mm_progressDlg,context);
                                        // A null file means failure, reported through handler code
                                        // FAIL.
                                        if(completeFile==null){
                                            handler.sendEmptyMessage(FAIL);
                                            return;
                                        }
                                        //保存至相册
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(completeFile);
                                        intent.setData(uri);
                                        context.sendBroadcast(intent);
                                    }
                                }.start();
                            }
                        }else {
                            ClipBoradUtil.setInfo(context,clickedTask.getT_content());
                            if(t_images.size()==0){
                                Toast.makeText(context,"该图片不存在！",Toast.LENGTH_SHORT).show();
                            }else {
                                showLogin();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Log.i("AAA", "onClick: size===" + t_images.size());
                                        Log.i("AAA", "onClick: content===" + clickedTask.getT_content());
                                        NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
                                        if (picFilePaths == null) {
                                            picFilePaths = new ArrayList<String>();
                                        }
                                        picFilePaths.addAll(newShareAction.getMorePicWithBack(clickedTask.getT_content(), t_images));
                                    }
                                }.start();
                            }
                        }
                    }
                });
                String.valueOf(taskbean.getT_count());
                // Row 0 is the header: badge for ongoing (1) or over (3 or 4).
                if(position==0){
                    holder.iv_top2.setVisibility(View.GONE);
                    holder.iv_top1.setVisibility(View.GONE);
                        if (status==1){
                            holder.iv_via.setVisibility(View.VISIBLE);
                            holder.iv_via.setImageResource(R.drawable.isgoing_task);
                        }else if(status==3||status==4){
                            holder.iv_via.setVisibility(View.VISIBLE);
                            holder.iv_via.setImageResource(R.drawable.isover_task);
                        }
                }else {
                    Log.i("status:",""+status);
                    // Submission state: 1 passed with income, 3 waiting for review, 4 rejected.
                    if (status == 1) {
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.pass_logo);
                        holder.tv_income.setVisibility(View.VISIBLE);
                        holder.tv_income.setText("¥"+taskbean.getMoney());
                    } else if (status == 3) {
                        // Reviewers are the task owner (task 1) or an admin; others see a checking
                        // badge.
                        if ((task == 1) || admin == 1) {
                            holder.iv_via.setVisibility(View.GONE);
                            holder.iv_top1.setVisibility(View.VISIBLE);
                            holder.iv_top2.setVisibility(View.VISIBLE);
                            // Reject: posts state 4 for this submission after confirmation.
                            holder.iv_top1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final AsyncHttpClient client = new AsyncHttpClient();
                                    final RequestParams param = new RequestParams();
                                    final MtaskBean clickedTask =(MtaskBean) mlists.get(position);
                                    param.put("t_msg",sp.getString("t_msg",""));    //任务号
                                    param.put("k_uid",sp.getString("userId",""));  //用户名
                                    param.put("h_portrait",clickedTask.getPortrait());   //头像
                                    param.put("h_uid",clickedTask.getUid());   //uid
                                    param.put("hm_msg",clickedTask.getMsg_id());   //任务号
                                    param.put("h_name",clickedTask.getName());   //昵称
                                    param.put("state",4);                   //已经审核
                                    System.out.println("pa:"+param.toString());
                                    AlertDialog.Builder alert = new AlertDialog.Builder(HomePageActivity.this);
                                    alert.setMessage("如果您确认该作业不符合任务要求且不达标，请点击“审核不通过”，未通过的作业将不会得到您的任务赏金。");
                                    // The positive button cancels; the negative button runs the
                                    // action.
                                    alert.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    alert.setNegativeButton("审核不通过", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            client.post("https://api.app.example/api/homework/state/",param,new AsyncHttpResponseHandler(){
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    String data=new String(bytes);
                                                    System.out.println("data0:"+data);
                                                    try {
                                                        JSONObject jsonObject=new JSONObject(data);
                                                        int status=jsonObject.getInt("status");
                                                        // On 200 the row becomes rejected and the list
                                                        // redraws.
                                                        if(status==200){
                                                            clickedTask.setStatus(4);
                                                            updateMessage();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                    System.out.println("www"+"2");
                                                    Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }
                                    });
                                    // r_count defaults to 10; 0 means no places are left, so the
                                    // dialog is not shown.
                                    int count=sp.getInt("r_count",10);
                                    if(count!=0) {
                                        alert.create().show();
                                    }else {
                                        Toast.makeText(HomePageActivity.this.getBaseContext(),"任务人数已达上限...",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                            // Approve: posts state 1; on 200 the returned money is shown on the
                            // row.
                            holder.iv_top2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final AsyncHttpClient client = new AsyncHttpClient();
                                    final RequestParams param = new RequestParams();
                                    final MtaskBean clickedTask =(MtaskBean) mlists.get(position);
                                    param.put("k_uid",sp.getString("userId",""));  //用户名
                                    param.put("t_msg",sp.getString("t_msg",""));    //任务号
                                    param.put("h_portrait",clickedTask.getPortrait());   //头像
                                    param.put("h_uid",clickedTask.getUid());   //uid
                                    param.put("hm_msg",clickedTask.getMsg_id());   //任务号
                                    param.put("h_name",clickedTask.getName());   //昵称
                                    param.put("state",1);                   //已经审核
                                    System.out.println("pa:"+param.toString());
                                    AlertDialog.Builder alert = new AlertDialog.Builder(HomePageActivity.this);
                                    alert.setMessage(" 确定该作业“审核通过”吗？审核通过后，将向该用户支付单人赏金。");
                                    alert.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                                    alert.setNegativeButton("审核通过", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            client.post("https://api.app.example/api/homework/state/",param,new AsyncHttpResponseHandler(){
                                                @Override
                                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                    System.out.println("tongguo");
                                                    String data=new String(bytes);
                                                    System.out.println("data0:"+data);
                                                    try {
                                                        JSONObject jsonObject=new JSONObject(data);
                                                        int status=jsonObject.getInt("status");
                                                        if(status==200){
                                                            clickedTask.setStatus(1);
                                                            clickedTask.setMoney(jsonObject.getString("money"));
                                                            updateMessage();
                                                        }else {
                                                            // Any other status shows the server message.
                                                            Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                    System.out.println("www"+"2");
                                                    Toast.makeText(HomePageActivity.this, "审核失败，请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }
                                    });
                                    int count=sp.getInt("r_count",10);
                                    if(count!=0) {
                                        alert.create().show();
                                    }else {
                                        Toast.makeText(HomePageActivity.this.getBaseContext(),"任务人数已达上限...",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });
                        } else {
                            holder.iv_via.setVisibility(View.VISIBLE);
                            holder.iv_via.setImageResource(R.drawable.ischecking);
                        }
                    } else if (status == 4) {
                        holder.iv_top1.setVisibility(View.GONE);
                        holder.iv_top2.setVisibility(View.GONE);
                        holder.iv_via.setVisibility(View.VISIBLE);
                        holder.iv_via.setImageResource(R.drawable.unpass_logo);
                    }
                }

                taskbean.getComments();
                if (taskbean.getRed_logs()==null){
                    holder.red_record.setVisibility(View.GONE);
                }
                // Content of submission rows by type; the header row's type is 5, which has no
                // case here, so its photos view stays.
                switch (type) {

                    case TYPE_Picture:
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_Picture",""+position);
                        final List<String> photos=taskbean.getImages();
                        System.out.println("我是图片："+photos);
                        // Thumbnail addresses: replace becomes prefix and suffix is appended with
                        // ? or &. Example: A/x.jpg with replace A, prefix B and suffix s=1 gives
                        // B/x.jpg?s=1, while B/x.jpg?v=2 gives B/x.jpg?v=2&s=1.
                        List<String> minPhoto=new ArrayList<>();
                        for (int b=0;b<photos.size();b++){
                            String photoUrl=photos.get(b);
                            if (photoUrl.contains(replace)){
                                photoUrl=photoUrl.replace(replace,prefix);
                            }
                            if (photoUrl.contains("?")){
                                photoUrl=photoUrl+"&"+suffix;
                            }else {
                                photoUrl=photoUrl+"?"+suffix;
                            }
                            minPhoto.add(photoUrl);
                        }

                        Log.e("minPhotos",minPhoto.toString());

                        view =layoutInflater.inflate(R.layout.type_photos,null);
                        MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            // A single photo uses the original address, several use thumbnails;
                            // the pager always gets originals.
                            if (photos.size()==1){
                                multi.setList(photos);
                            }else {
                                multi.setList(minPhoto);
                            }
                            multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
                                }
                            });
                        } else {
                            multi.setVisibility(View.GONE);
                        }
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);

                        break;
                    case TYPE_VOICE:
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        Log.e("TYPE_VOICE",""+position);

                        view =layoutInflater.inflate(R.layout.type_voice,null);
                        TextView time=(TextView)view.findViewById(R.id.desc_time);
                        rl_play_voice=(RelativeLayout)view.findViewById(R.id.rl_play_voice);
                        tv_voice_play=(ImageView)view.findViewById(R.id.voice_play);
                        animation_voice=(ImageView)view.findViewById(R.id.animation_voice);
                        // Voice toggle: the first click plays; a click on the same row pauses or
                        // resumes; a click on another row stops and plays it when isOther is true,
                        // or only toggles pause when false. Resume starts a new player, so the
                        // voice restarts from the beginning.
                        rl_play_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                voiceUrl = taskbean.getMaterial();
                                Log.e("voiceurl",voiceUrl+","+position+","+String.valueOf(taskbean));
                                if (!voiceUrl.isEmpty()) {
                                    Log.e("isPlayfdfvd", "" + isPlay);
                                    if (!isPlay) {
                                        isTOPlay(voiceUrl, position,taskbean,false);
                                        // isTOPlay leaves mPlayer null only when it failed, so
                                        // isPlay reflects a started player.
                                        isPlay = mPlayer != null;
                                    } else {
                                        // Last clicked voice row, written at the end of each
                                        // click.
                                        int compare = map_position.get(true);
                                        Log.e("compare", compare + "," + position);
                                        if (compare == position) {
                                            Log.e("isPause--", "" + isPause);
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                                isOther = false;
                                            } else {
                                                isTOPlay(voiceUrl, position,taskbean,false);
                                                isPause = false;
                                            }
                                        } else {
                                            Log.e("other--", "" + isOther);
                                            if (isOther) {
                                                isToPause();
                                                isTOPlay(voiceUrl, position,taskbean,false);
                                                isPause = false;
                                            } else {
                                                Log.e("isPausedd", "" + isPause);
                                                if (!isPause) {
                                                    isToPause();
                                                    isPause = true;
                                                } else {
                                                    isTOPlay(voiceUrl, position,taskbean,false);
                                                    isPause = false;
                                                    isOther = true;
                                                }
                                            }

                                        }
                                    }
                                }
                                map_position.put(true,position);
                            }
                        });
                            // Length text from desc: empty shows 0s, a leading zero is dropped
                            // from two characters, so 05 shows 5s while 12 shows 12s.
                            if (TextUtils.isEmpty(taskbean.getDesc())){
                                time.setText("0s");
                            }else if(taskbean.getDesc().length() > 1 && taskbean.getDesc().substring(0,1).equals("0")){
                                String voice_time=taskbean.getDesc().substring(1,2);
                                time.setText(voice_time+"s");
                            }else {
                                time.setText(taskbean.getDesc()+"s");
                            }
                            // Kept by position so isTOPlay can find this row's icons.
                            map_voice.put(position,animation_voice);
                            map_play.put(position,tv_voice_play);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);

                        break;
                    case TYPE_VIDEO:
                        holder.display_type.removeAllViews();
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.task_record.setVisibility(View.GONE);
                        holder.red_record.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_video, null);
                        rl_video_z = (RelativeLayout) view.findViewById(R.id.rl_video_z);
                        rl_video_c = (RelativeLayout) view.findViewById(R.id.rl_video_c);
                        // An address with w=480&h=360 uses the rl_video_z layout, any other the
                        // rl_video_c layout.
                        if (!TextUtils.isEmpty(videoUrl)) {
                            if (videoUrl.contains("w=480&h=360")) {
                                rl_video_z.setVisibility(View.VISIBLE);
                                rl_video_c.setVisibility(View.GONE);
                            } else {
                                rl_video_z.setVisibility(View.GONE);
                                rl_video_c.setVisibility(View.VISIBLE);
                            }
                        }
                        iv = (ImageView) view.findViewById(R.id.video_Img);
                        iv_c = (ImageView) view.findViewById(R.id.video_Img_copy);
                        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                        rl_play_c = (RelativeLayout) view.findViewById(R.id.rl_play_video_copy);
                        showImage.show(imageurl, iv, false, true, 0);
                        showImage.show(imageurl, iv_c, false, true, 0);


                        rl_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A playing voice is stopped before the video player opens.
                                if (!isPause) {
                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(CommAdapter.this.context, PlayVideosActivity.class);
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);


                            }
                        });
                        rl_play_c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isPause) {
                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(CommAdapter.this.context, PlayVideosActivity.class);
                                intent.putExtra("url", videoUrl);
                                startActivity(intent);


                            }
                        });
                        holder.display_type.addView(view);


                        break;
                    case TYPE_RED:
                        holder.display_type.removeAllViews();
                        // Joins the red log lines, separating with a semicolon and ending with a
                        // period.
                        List<RedLogs> redLogsLists=taskbean.getRedLogsLists();
                        String redLogs="";
                        if (redLogsLists.size()==0){
                            holder.ll_red_logs.setVisibility(View.GONE);
                        }else {
                            holder.ll_red_logs.setVisibility(View.VISIBLE);
                            for(int a=0;a<redLogsLists.size();a++){
                                String currents =redLogsLists.get(a).getCurrency();
                                String prices =redLogsLists.get(a).getPrice();
                                String decs =redLogsLists.get(a).getDesc();
                                String names =redLogsLists.get(a).getName();
                                String redLog;
                                if (a==redLogsLists.size()-1){
                                    redLog =names+decs+"￥"+prices+currents+".";
                                }else {
                                    redLog =names+decs+"￥"+prices+currents+"；";
                                }
                                redLogs=redLogs+redLog;
                            }
                            // Colours each ￥ with its digits plus up to three following
                            // characters, so ￥12.50 is coloured whole; the end is clamped to the
                            // text length.
                            Pattern p = Pattern.compile("￥\\d+");
                            Matcher matcher = p.matcher(redLogs);
                            SpannableStringBuilder style =new SpannableStringBuilder(redLogs);
                            while (matcher.find()){
                                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end()+3, style.length()),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            holder.red_record.setText(style);
                        }



                        Log.e("TYPE_RED-",""+position);
                        holder.display_type.removeAllViews();

                            view = layoutInflater.inflate(R.layout.type_red, null);
                            RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                            tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                            red_desc = taskbean.getT_count() + "个红包等你来抢，" + taskbean.getContent() + "。";
                            tv_red_desc.setText(red_desc);
                            rl_get_red.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only users who have sent a red packet can grab one; others
                                    // are sent to the gift dialog.
                                    int redSend = sp.getInt("red_send", 0);
                                    if (redSend == 1) {
                                        String t_msg_id = taskbean.getMsg_id();
                                        String t_desc = taskbean.getContent();
                                        RobGiftMoneyDialog t_get_red = new RobGiftMoneyDialog(context, t_msg_id, t_desc, taskbean, presenter, false);
                                        t_get_red.setCanceledOnTouchOutside(false);
                                        t_get_red.show();
                                    } else {
                                        Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                                        gift = new GiftMoneyDialog(context, HomePageActivity.this);
                                        gift.setCanceledOnTouchOutside(false);
                                        gift.show();
                                    }
                                }
                            });
                        if (holder.red_record.getVisibility()==View.GONE){
                            holder.red_record.setVisibility(View.VISIBLE);
                        }
        holder.task_record.setVisibility(View.GONE);
                            holder.display_type.addView(view);


                        break;
                }


                final String userId = sp.getString("userId", "");
                final String   itemId = String.valueOf(taskbean.getUid());
                // The author or an admin may delete; the presenter removes the row using the lists
                // and the map.
                if (userId.equals(itemId) || admin==1) {
                    holder.delete_own.setVisibility(View.VISIBLE);
                    holder.delete_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = taskbean.getMsg_id();

                            AlertDialog.Builder alert = new AlertDialog.Builder(CommAdapter.this.context);
                            alert.setMessage("确认删除吗？");
                            alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    presenter.deleteMessage(msg_id, mlists,taskbean,"task",hashMap, isshow);
                                    dialog.dismiss();
                                }
                            });
                            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alert.create().show();
                        }
                    });

                } else {
                    holder.delete_own.setVisibility(View.GONE);
                }

            }else {
                System.out.println("我是主页");
                final CommBean mCommBean =(CommBean) mlists.get(position);
                holder.str= mCommBean.getContent();
                type = mCommBean.getType();
                imageurl= mCommBean.getImage();
                // Material holds the voice or video address.
                final String playUrl = mCommBean.getMaterial();
                name= mCommBean.getName();
                portrait= mCommBean.getPortrait();
                content= mCommBean.getContent();
                pub_time= mCommBean.getPub_time();
                fuzzy=mCommBean.getFuzzy();
                enter=mCommBean.getEnter();

                switch (type) {
                    case TYPE_Picture:
                        Log.e("TYPE_Picture",""+position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.btn_share.setVisibility(View.VISIBLE);
                        final List<String> photos=mCommBean.getImage_picture();
                        List<String> minPhotos=new ArrayList<>();
                        // Same thumbnail rewriting as for task pictures.
                        for (int b=0;b<photos.size();b++){
                            String photoUrl=photos.get(b);
                            if (photoUrl.contains(replace)){
                                photoUrl=photoUrl.replace(replace,prefix);
                            }
                            if (photoUrl.contains("?")){
                                photoUrl=photoUrl+"&"+suffix;
                            }else {
                                photoUrl=photoUrl+"?"+suffix;
                            }
                            minPhotos.add(photoUrl);
                        }
                        Log.e("minPhotos",minPhotos.toString());

                        view = layoutInflater.inflate(R.layout.type_photos, null);
                        MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                        if (photos != null && photos.size() > 0) {
                            multi.setVisibility(View.VISIBLE);
                            if (photos.size()==1){
                                multi.setList(photos);
                            }else {
                                multi.setList(minPhotos);
                            }
                            multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
                                }
                            });
                        } else {
                            multi.setVisibility(View.GONE);
                        }
                        holder.btn_share.setTag(holder.str);
                        holder.btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                shareOnClick(v,mCommBean,photos);
                            }
                        });
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);
                        break;
                    case TYPE_VOICE:
                        Log.e("TYPE_VOICE",""+position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);

                        view =layoutInflater.inflate(R.layout.type_voice,null);
                        TextView time=(TextView)view.findViewById(R.id.desc_time);
                    rl_play_voice=(RelativeLayout)view.findViewById(R.id.rl_play_voice);
                    tv_voice_play=(ImageView)view.findViewById(R.id.voice_play);
                    animation_voice=(ImageView)view.findViewById(R.id.animation_voice);

                    rl_play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("positiondd", position + "," + playUrl);
                            // Same toggle as for task voice rows, with true marking a feed bean
                            // for isTOPlay.
                            if (!playUrl.isEmpty()) {
                                Log.e("isPlayfdfvd", "" + isPlay);
                                if (!isPlay) {
                                    isTOPlay(playUrl, position,mCommBean,true);
                                    isPlay = mPlayer != null;
                                } else {
                                    int compare = map_position.get(true);
                                    Log.e("compare", compare + "," + position);
                                    if (compare == position) {
                                        Log.e("isPause--", "" + isPause);
                                        if (!isPause) {
                                            isToPause();
                                            isPause = true;
                                            isOther = false;
                                        } else {
                                            isTOPlay(playUrl, position,mCommBean,true);
                                            isPause = false;
                                        }
                                    } else {
                                        Log.e("other--", "" + isOther);
                                        if (isOther) {
                                            isToPause();
                                            isTOPlay(playUrl, position,mCommBean,true);
                                            isPause = false;
                                        } else {
                                            Log.e("isPausedd", "" + isPause);
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                            } else {
                                                isTOPlay(playUrl, position,mCommBean,true);
                                                isPause = false;
                                                isOther = true;
                                            }
                                        }

                                    }
                                }
                            }
                            map_position.put(true,position);
                        }
                    });
                        Log.e("sdcs",""+mCommBean.getDesc());
                    if (TextUtils.isEmpty(mCommBean.getDesc())){
                        time.setText("0s");
                    }else if(mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0,1).equals("0")){
                        String voice_time=mCommBean.getDesc().substring(1,2);
                        time.setText(voice_time+"s");
                    }else {
                        time.setText(mCommBean.getDesc()+"s");
                    }
                    map_voice.put(position,animation_voice);
                    map_play.put(position,tv_voice_play);
                        holder.ll_task_record.setVisibility(View.GONE);
                        holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);

                        holder.tv_credit_values.setVisibility(View.GONE);

                        break;
                    case TYPE_VIDEO:
                        Log.e("TYPE_VIDEO-",""+position+","+playUrl+",imageurl:"+imageurl);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                        holder.display_Ad.setVisibility(View.GONE);
                        holder.btn_share.setVisibility(View.VISIBLE);

                        view = layoutInflater.inflate(R.layout.type_video, null);
                        rl_video_z = (RelativeLayout) view.findViewById(R.id.rl_video_z);
                        rl_video_c = (RelativeLayout) view.findViewById(R.id.rl_video_c);
                        // Same layout choice by w=480&h=360 as for task videos.
                        if (!TextUtils.isEmpty(playUrl)) {
                            if (playUrl.contains("w=480&h=360")) {
                                rl_video_z.setVisibility(View.VISIBLE);
                                rl_video_c.setVisibility(View.GONE);
                            } else {
                                rl_video_z.setVisibility(View.GONE);
                                rl_video_c.setVisibility(View.VISIBLE);
                            }
                        }
                        ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                        ImageView iv_video_c = (ImageView) view.findViewById(R.id.video_Img_copy);
                        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                        rl_play_c = (RelativeLayout) view.findViewById(R.id.rl_play_video_copy);
                        showImage.show(imageurl, iv_video, false, true, 0);
                        showImage.show(imageurl, iv_video_c, false, true, 0);


                        rl_play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isPause) {

                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(CommAdapter.this.context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);
                            }
                        });
                        rl_play_c.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!isPause) {
                                    if (mPlayer != null) {
                                        mPlayer.stop();
                                        mPlayer.release();
                                        timer2.cancel();
                                        TIME2 = 0;
                                        animationDrawable.stop();
                                        mAnimation.setVisibility(View.GONE);
                                        tv_play.setVisibility(View.VISIBLE);
                                        isPause = true;
                                        isOther = false;
                                    }
                                }
                                Intent intent = new Intent(CommAdapter.this.context, PlayVideosActivity.class);
                                intent.putExtra("url", playUrl);
                                startActivity(intent);


                            }
                        });
                        holder.btn_share.setTag(holder.str);
                        holder.btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // Share downloads the video and hands it to the share screen.
                                videoOnClick(v,playUrl);
                            }
                        });

                        holder.ll_task_record.setVisibility(View.GONE);
    holder.ll_red_logs.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);

                        break;
                    case TYPE_RED:
                        Log.e("TYPE_RED-",""+position);
                        holder.display_type.removeAllViews();
                        holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                        view = layoutInflater.inflate(R.layout.type_red, null);
                        RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                        tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                        red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                        tv_red_desc.setText(red_desc);
                    rl_get_red.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Feed red packets need a login; users without a sent packet get the
                            // gift dialog only on the entry feed.
                            if (MainActivity.isLogin) {
                                int redSend =sp.getInt("red_send",0);
                                if (redSend == 1) {
                                    String msg_id = mCommBean.getMsg_id();
                                    String desc = mCommBean.getContent();
                                    RobGiftMoneyDialog get_red = new RobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter,true);
                                    get_red.setCanceledOnTouchOutside(false);
                                    get_red.show();
                                } else {
                                    Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                                    if (descriptionLayout.getVisibility() == View.VISIBLE) {
                                        gift = new GiftMoneyDialog(context, HomePageActivity.this);
                                        gift.setCanceledOnTouchOutside(false);
                                        gift.show();
                                    }
                                }
                            }else {
                                Intent intent = new Intent(CommAdapter.this.context,
                                        LoginAndRegisterActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("login_register", "login");
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE);
                        holder.display_type.addView(view);
                        holder.tv_credit_values.setVisibility(View.GONE);

                        break;
                        // Opens the task in a new instance of this activity in task mode.
                        case TYPE_TASK:
                            Log.e("TYPE_TASK-", "" + position);
                            holder.display_type.removeAllViews();
                            holder.display_type.setVisibility(View.VISIBLE);
                            holder.display_Ad.setVisibility(View.GONE);
                            view = layoutInflater.inflate(R.layout.type_task, null);
                            iv_task = (ImageView) view.findViewById(R.id.iv_task);
                            tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
                            // An empty desc gets the default reward text.
                            if (mCommBean.getDesc().equals("")){
                                tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                            }else {
                                tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                            }
                            iv_task.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (MainActivity.isLogin) {
                                        Intent intent = new Intent(CommAdapter.this.context, HomePageActivity.class);
                                        CommBean comm = (CommBean) mlists.get(position);
                                        String msg_id = comm.getMsg_id();
                                        int uid = comm.getUid();
                                        intent.putExtra("Task_uid", uid);
                                        intent.putExtra("Task_msg_id", msg_id);
                                        intent.putExtra("TYPE", "task");
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(CommAdapter.this.context,
                                                LoginAndRegisterActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("login_register", "login");
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }
                            });

                            holder.display_type.addView(view);
                            holder.ll_red_logs.setVisibility(View.GONE);
                            holder.tv_credit_values.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(mCommBean.getCensus())){
                        holder.tv_credit_values.setText(mCommBean.getCensus());
                    }

                            break;
                        // Article: image and title, opening the link in the web view.
                        case TYPE_BEAUTIFUL_LETTLE:
                            holder.display_type.removeAllViews();
                            holder.display_type.setVisibility(View.VISIBLE);
                            holder.display_Ad.setVisibility(View.GONE);
                            view = layoutInflater.inflate(R.layout.type_beautiful_little, null);
                            RelativeLayout rl_beau_lettle=(RelativeLayout)view.findViewById(R.id.rl_beau_lettle);
                            ImageView iv_beautiful=(ImageView)view.findViewById(R.id.iv_beautiful);
                            showImage.show(mCommBean.getImg(),iv_beautiful,false,true,0);
                            TextView tv_name_title=(TextView)view.findViewById(R.id.tv_name_title);
                            tv_name_title.setText(mCommBean.getText());
                            rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent=new Intent(CommAdapter.this.context, KSYCoreWebViewActivity.class);
                                    intent.putExtra("posturl",mCommBean.getLink());
                                    context.startActivity(intent);
                                }
                            });
                            holder.ll_task_record.setVisibility(View.GONE);
                            holder.display_type.addView(view);
                            holder.tv_credit_values.setVisibility(View.GONE);
                            break;
                }

                    // Red and task logs use the same joining and colouring as in task rows.
                    final List<RedLogs> redLogsList =mCommBean.getRedLogsList();

                    String redLogs="";
                    if (redLogsList.size()==0){
                        holder.ll_red_logs.setVisibility(View.GONE);
                    }else {
                        holder.ll_red_logs.setVisibility(View.VISIBLE);
                        for(int a=0;a<redLogsList.size();a++){
                            String currency =redLogsList.get(a).getCurrency();
                            String price =redLogsList.get(a).getPrice();
                            String desc =redLogsList.get(a).getDesc();
                            String name =redLogsList.get(a).getName();
                            String redLog;
                            if (a==redLogsList.size()-1){
                                redLog =name+desc+"￥"+price+currency+".";
                            }else {
                                redLog =name+desc+"￥"+price+currency+"；";
                            }
                            redLogs=redLogs+redLog;
                        }
                        Pattern p = Pattern.compile("￥\\d+");
                        Matcher matcher = p.matcher(redLogs);
                        SpannableStringBuilder style =new SpannableStringBuilder(redLogs);
                        while (matcher.find()){
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end()+3, style.length()),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        holder.red_record.setText(style);
                    }

                List<TaskLogs> taskLogsList=mCommBean.getTaskLogsList();
                String taskLogs="";
                Log.i("sadda",""+taskLogsList.size()+","+position+",size");
                if (taskLogsList.size()==0){
                    holder.ll_task_record.setVisibility(View.GONE);
                }else {
                    holder.ll_task_record.setVisibility(View.VISIBLE);
                    for(int a=0;a<taskLogsList.size();a++){
                        String currency =taskLogsList.get(a).getCurrency();
                        String price =taskLogsList.get(a).getPrice();
                        String desc =taskLogsList.get(a).getDesc();
                        String name =taskLogsList.get(a).getName();
                        String taskLog;
                        if (a==taskLogsList.size()-1){
                            taskLog =name+desc+"￥"+price+currency+".";
                        }else {
                            taskLog =name+desc+"￥"+price+currency+"；";
                        }
                        taskLogs=taskLogs+taskLog;
                    }
                    Pattern p = Pattern.compile("￥\\d+");
                    Matcher matcher = p.matcher(taskLogs);
                    SpannableStringBuilder style =new SpannableStringBuilder(taskLogs);
                    while (matcher.find()){
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end()+3, style.length()),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    holder.task_record.setText(style);
                }


                final String userId = sp.getString("userId", "");
                final String   itemId = String.valueOf(mCommBean.getUid());

                // The author or pro_Admin may delete feed rows.
                if (userId.equals(itemId) || pro_Admin==1) {
                    holder.delete_own.setVisibility(View.VISIBLE);
                    holder.delete_own.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("delete---", userId + "," + itemId);
                            final String msg_id = mCommBean.getMsg_id();
                            AlertDialog.Builder alert = new AlertDialog.Builder(CommAdapter.this.context);
                            alert.setMessage("确认删除吗？");
                            alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    presenter.deleteMessage(msg_id, mlists,mCommBean,"main",hashMap, isshow);
                                    dialog.dismiss();

                                }
                            });
                            alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alert.create().show();
                        }
                    });

                } else {
                    holder.delete_own.setVisibility(View.GONE);
                }
            }
            // Holds the first 13 like avatars when there are more.
            List<String> lms=new ArrayList<>();
            // Default tap message of the blur overlay; replaced below when the row is blurred.
            holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context,"头像太模糊，不支持此功能！",Toast.LENGTH_SHORT).show();
                }
            });
            final List<Integer> uidList;
            final List<String> ims;
            final List<ReMark> listCs;
            if (mlists.get(position).getClass().equals(MtaskBean.class)){
                final MtaskBean taskBean=(MtaskBean) mlists.get(position);
                uidList=taskBean.getUidPraise();
                ims=taskBean.getImgPraise();
                uidPraise=taskBean.getUidPraise();
                listCs=taskBean.getReMarkList();
                Log.e("listCslistCs",listCs.size()+"");
                // Builds the comment and praise block of the task row.
                showComm.showNum(listCs,holder.ll_comment_praise,holder.show_ll_comments,holder.comment_show,main_rl,holder.tv_more_content,holder.tv_show,sp,taskBean,presenter,circlePosition,holder.ll_show,isTask);
                holder.taskSnsPopupWindow=new TaskSnsPopupWindow(lmap.get(position).getContext());
                Log.i("fuzzy---",""+fuzzy);
                // fuzzy 0: no blur, and the avatar opens the author's page only when enter is not
                // 0. Otherwise the blur overlay covers it and takes the tap.
                if (fuzzy==0){
                    holder.wool_glass.setVisibility(View.GONE);
                    if (enter==0){
                        holder.portrait.setEnabled(false);
                    }else {
                        holder.portrait.setEnabled(true);
                        holder.portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String Myself_uid=String.valueOf(taskBean.getUid());
                                Intent intent = new Intent(CommAdapter.this.context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);
                            }
                        });
                    }
                }else {
                    holder.wool_glass.setVisibility(View.VISIBLE);
                    if (enter==0){
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(context,"被踩太多模糊了~",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String Myself_uid=String.valueOf(taskBean.getUid());
                                Intent intent = new Intent(CommAdapter.this.context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);
                            }
                        });
                    }
                }
                vip = taskBean.getVip();
                Log.i("vip_user", vip + "," + position);
                if (vip == 1) {
                    holder.im_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.im_vip.setVisibility(View.GONE);
                }
                final VideoViewHolder tempHoleder = holder;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // control 1 marks a task row for the presenter, 0 a feed row.
                        goodOnClick(v,taskBean,ims,1,uidList,tempHoleder.rl_heart);
                    }

                });
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        commentOnClick(v,taskBean, listCs);
                    }
                });

            }else {
                final CommBean mainCommBean=(CommBean) mlists.get(position);
                uidList=mainCommBean.getUidPraise();
                ims=mainCommBean.getImgPraise();
                uidPraise=mainCommBean.getUidPraise();
                listCs=mainCommBean.getReMarkList();
                showComm.showNum(listCs,holder.ll_comment_praise,holder.show_ll_comments,holder.comment_show,main_rl,holder.tv_more_content,holder.tv_show,sp,mainCommBean,presenter,circlePosition,holder.ll_show,isMain);
                playVideoUrl=mainCommBean.getMaterial();
                // Popup built with the current row type.
                holder.snsPopupWindow=new SnsPopupWindow(map.get(position).getContext(),type);
                Log.i("fuzzy---",""+fuzzy);
                if (fuzzy==0){
                    holder.wool_glass.setVisibility(View.GONE);
                    if (enter==0){
                        holder.portrait.setEnabled(false);
                    }else {
                        holder.portrait.setEnabled(true);
                        holder.portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String Myself_uid=String.valueOf(mainCommBean.getUid());
                                Intent intent = new Intent(CommAdapter.this.context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);
                            }
                        });
                    }
                }else {
                    holder.wool_glass.setVisibility(View.VISIBLE);
                    if (enter==0){
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(context,"被踩太多模糊了~",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String Myself_uid=String.valueOf(mainCommBean.getUid());
                                Intent intent = new Intent(CommAdapter.this.context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);
                            }
                        });
                    }
                }
                vip = mainCommBean.getVip();
                Log.i("vip_user", vip + "," + position);
                if (vip == 1) {
                    holder.im_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.im_vip.setVisibility(View.GONE);
                }
                final VideoViewHolder tempHolder = holder;
                holder.btn_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Log.i("AAA", "onClick: ---------------点赞-----------------");
                        goodOnClick(v,mainCommBean,ims,0,uidList,tempHolder.rl_heart);
                    }
                });
                holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        commentOnClick(v,mainCommBean,listCs);
                    }
                });
            }
                Log.i("ims_liv:",""+ims.size());
            // Like area: more than 11 likes shows the count row, the grid shows at most 13
            // avatars, and more than 7 limits the grid height to two rows.
            if (ims.size()==0){
                    holder.show_ll_praise.setVisibility(View.GONE);
                }else {
                holder.ll_comment_praise.setVisibility(View.VISIBLE);
                holder.show_ll_praise.setVisibility(View.VISIBLE);
                if (ims.size()>11){
                    holder.ll_likes.setVisibility(View.VISIBLE);
                    holder.likes_num.setText(ims.size()+"人");
                }else {
                    holder.ll_likes.setVisibility(View.GONE);
                }

                holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ShowGridViewDialog showGridViewDialog=new ShowGridViewDialog(context,ims,uidList,editor);
                        showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        showGridViewDialog.show();
                    }
                });

                if(ims.size()>13){
                    for (int d=0;d<13;d++){
                        lms.add(ims.get(d));
                    }
                    gridImageAdapter= new AlbumGridViewAdapter(context,lms);
                }else {
                    gridImageAdapter= new AlbumGridViewAdapter(context,ims);
                }
                holder.gridView.setAdapter(gridImageAdapter);
                holder.gridView.setOnItemClickListener(new CommAdapter.ItemClickListener(uidList));
                if (ims.size()>7){
                    // Limit the praise grid to the height of its first two rows.
                    ListAdapter listAdapter = holder.gridView.getAdapter();
                    // Height is the first two items plus 26 pixels of spacing; with 60 pixel items
                    // that gives 146.
                    int totalHeight = 2*13;
                    for(int i = 0; i <2; i++){
                        View listItem = listAdapter.getView(i, null, holder.gridView);
                        listItem.measure(0,0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height = totalHeight;
                    holder.gridView.setLayoutParams(params);

                }
            }


                // The whole area hides when there are neither comments nor likes; the divider
                // shows only when both exist.
                if ((listCs.size()==0)&&(ims.size()==0)){
                    holder.ll_comment_praise.setVisibility(View.GONE);
                }
                if ((listCs.size()!=0)&&(ims.size()!=0)){
                    holder.v_show_comm.setVisibility(View.VISIBLE);
                }else {
                    holder.v_show_comm.setVisibility(View.GONE);
                }

                showImage.show(portrait, holder.portrait, false, true, 0);
                // holder.name shows the post text with links formatted, holder.content shows the
                // author name.
                if (!TextUtils.isEmpty(content)) {
                    holder.name.setText(UrlUtils.formatUrlString(content));
                    holder.name.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                }
                holder.content.setText(name);
                // Publication time formatted by TimeShowUtil.
                TimeShowUtil.loadTime(pub_time,holder.pub_time);

            }

        /**
         * Copies the text, then builds share images for the photos on a background thread; needs
         * login and network.
         */
        private void shareOnClick(final View v, final CommBean mCommBean, final List<String> photos) {
            if (MainActivity.isLogin) {
                netWokState = NetUtil.getNetWrokState(context);//测试网络状态
                if (netWokState == -1) {
                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    final List<String> imgList = mCommBean.getImage_picture();
                    ClipBoradUtil.setInfo(context, mCommBean.getContent());
                    if (imgList.size() == 0) {
                        Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                    } else {
                        final String str = (String) v.getTag();
                        final NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
                        HomePageActivity. showLogin();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                if (picFilePaths == null) {
                                    picFilePaths = new ArrayList<>();
                                }
                                picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos));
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
         * Throttled like: at most one per 700 ms shared across rows, so clicks at 1000 and 1500 ms
         * send one like and a click at 1700 ms sends the next.
         */
        public void goodOnClick(final View v, final CommBean mCommBean, final List<String> lists, final int control, List<Integer> uidList, final RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                if (System.currentTimeMillis() - mLasttime >= 700) {//点赞
                    Log.i("AAA", "goodOnClick: 点赞点击");
                    mLasttime = System.currentTimeMillis();
                    presenter.addFavort(lists, mCommBean, sp, control, uidList, rl_heart);
                }
            } else {
                Intent mIntent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }

        public void goodOnClick(final View v, final MtaskBean mtaskBean, final List<String> lists, final int control, List<Integer> uidList, final RelativeLayout rl_heart) {
            if (System.currentTimeMillis() - mLasttime >= 700) {//悬赏
                mLasttime = System.currentTimeMillis();
                presenter.addFavort(lists, mtaskBean, sp, control, uidList, rl_heart);
            }
        }

        public void commentOnClick(final View v, final CommBean mCommBean, List<ReMark> listCms) {//comment
            if (MainActivity.isLogin) {
                final int send_red = sp.getInt("red_send", 0);//获取red_send
              if (send_red == 0) {//发红包
                  Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
              }else {//评论
                CommentConfig config = new CommentConfig();//评论类
                config.c_portrait=sp.getString("portrait", "");//头像
                config.c_name=sp.getString("userName", "");  //名字
                config.c_lists = listCms;
                config.setC_circleItem(mCommBean);
                config.todo = 0;
                config.type = "public";
                presenter.showEditTextBody(config);//弹出输入框
                editText.setText("");//清空内容
              }
            } else {
                Intent mIntent = new Intent(HomePageActivity.this, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }

        //悬赏comment
        public void commentOnClick(final View v, final MtaskBean mtaskBean, List<ReMark> listCms) {//comment
            final int send_red = sp.getInt("red_send", 0);//获取red_send
            if (send_red == 0) {//发红包
                Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
            }else {//评论
                CommentConfig config = new CommentConfig();//评论类
                config.c_portrait=sp.getString("portrait", "");//头像
                config.c_name=sp.getString("userName", "");  //名字
                config.c_lists = listCms;
                config.setM_circleItem(mtaskBean);
                config.todo = 1;
                config.type = "public";
                presenter.showEditTextBody(config);//弹出输入框
                editText.setText("");//清空内容
            }
        }

        /**
         * Downloads the video with progress, has it scanned into the gallery and then opens the
         * share screen on the main thread with the row's text.
         */
        public void videoOnClick(final View v, final String playUrl) {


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
                                Log.e("playUrldd", playUrl + "");
                                DownloadUtils dut = new DownloadUtils();
                                File f = dut.downloadProgress(playUrl, mm_progressDlg, context);
                                if (f == null) {
                                    handler.sendEmptyMessage(FAIL);
                                    return;
                                }
                                Intent intent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(f);
                                intent.setData(uri);
                                context.sendBroadcast(intent);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("AAA", "run: 0");
                                        mm_progressDlg.hide();
                                        final NewShareAction newShareAction = new NewShareAction(context, HomePageActivity.this);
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
         * Plays a voice: releases any previous player, prepares asynchronously and starts when
         * ready, swaps the row icon for the animation and starts a one-second timer counting
         * towards the length. whereFrom true means object is a CommBean, false an MtaskBean.
         */
        public void isTOPlay(String playUrl, final int position, final Object object, final boolean whereFrom) {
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
                // On a playback error the voice stops and mPlayer is cleared so the next click
                // starts fresh.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        isToPause();
                        mPlayer = null;
                        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                mPlayer.prepareAsync();
                // The row views come from the maps filled in setData, so the row must have been
                // bound.
                mAnimation = (ImageView) map_voice.get(position);
                tv_play = (ImageView) map_play.get(position);
                tv_play.setVisibility(View.GONE);
                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();
                if (timer2 != null) {
                    timer2.cancel();
                }
                timer2 = new Timer();
                // Each tick sends the length from desc, or 6 when desc is empty; 05 parses as 5.
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = PLAY_VOICE;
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
                }, 0L, 1000L);
            } catch (IOException e) {
                // setDataSource failed: drop the player and tell the user.
                e.printStackTrace();
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Views of one row, found once at inflation and stored as the view tag.
     */
    class VideoViewHolder {
        //头像
        public ImageView portrait;
        public ImageView im_vip;
        public ImageView wool_glass;
        public ExpandTextView name;
        //内容
        public TextView content;
        //微积分
        public TextView tv_credit_values;
        //发布时间
        public TextView pub_time;
        public TextView duration;
        //点赞,评论布局
        public RelativeLayout btn_comment;
        public RelativeLayout btn_good, rl_heart;
        public RelativeLayout btn_share;
        public ImageView iv_top1, iv_top2;
        //点赞,评论列表布局
        private LinearLayout ll_comment_praise;
        //放置评论
        public LinearLayout comment_show;
        public LinearLayout comment_content;
        //接任务按钮
        private Button btn_goTask;
        private LinearLayout show_ll_praise, show_ll_comments;
        //视频或图片
        public GridView gridView;
        /**
         * Post text, used as the share text through the share button's tag.
         */
        public String str;
        private RotateTextView tv_income;
        public TextView red_record, tv_show, likes_num, delete_own;
        public TextView task_record;
        private LinearLayout display_type;
        private LinearLayout display_Ad;
        public LinearLayout ll_show;
        public SnsPopupWindow snsPopupWindow;
        public TaskSnsPopupWindow taskSnsPopupWindow;
        public LinearLayout tv_more_content;
        public ImageView iv_via;
        private LinearLayout ll_likes;
        public View v_show_comm;
        public LinearLayout ll_red_logs, ll_task_record;

    }

    /**
     * Back stops the ticker and finishes without calling super; other keys use the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isLoop = false;
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Alpha from 0 to 1 applied to the whole activity window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Rounds to nearest: 10 dp at density 2.625 gives 26.25 + 0.5, truncated to 26.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 100 px at density 3 gives 33.33 + 0.5, truncated to 33.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Record, pick a local video or cancel; every choice closes the posting popup, which must
     * already exist.
     */
    private void showVideoDialog() {
        new android.app.AlertDialog.Builder(this)
                .setItems(new String[]{"拍摄", "本地视频", "取消"}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            Intent ii = new Intent(context, NewRecordVideoActivity.class);
                            ii.putExtra("url", "no use");
                            startActivity(ii);
                            popWnd.dismiss();
                        } else if (which == 1) {
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intent, REQUEST_VIDEO_CODE);
                            popWnd.dismiss();

                        } else {
                            popWnd.dismiss();
                        }
                    }

                }).show();
    }
}
