package com.dalvetor.weifenshenduokai.activitys;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.dalvetor.weifenshenduokai.ImageEdit.FileUtils;
import com.dalvetor.weifenshenduokai.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.PersonCenterBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.ImagePagerActivity;
import com.dalvetor.weifenshenduokai.community.MyCommListView;
import com.dalvetor.weifenshenduokai.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.mvp.contract.CircleContract;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.CirclePresenter;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.community.utils.UrlUtils;
import com.dalvetor.weifenshenduokai.community.widgets.ExpandTextView;
import com.dalvetor.weifenshenduokai.community.widgets.MultiImageView;
import com.dalvetor.weifenshenduokai.community.widgets.SnsPopupWindow;
import com.dalvetor.weifenshenduokai.forwardVideo.RefreshLayout;
import com.dalvetor.weifenshenduokai.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.weifenshenduokai.helpDialog.ShowGridViewDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.weifenshenduokai.tabFragment.adapter.MineGridAdapter;
import com.dalvetor.weifenshenduokai.tabFragment.admin.AdminVideoActivity;
import com.dalvetor.weifenshenduokai.tabFragment.mine.MineVideoActivity;
import com.dalvetor.weifenshenduokai.ui.MyGridViewForScrollview;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.CommUtils;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.NetUtil;
import com.dalvetor.weifenshenduokai.util.TimeShowUtil;
import com.dalvetor.weifenshenduokai.util.PhotoUtils;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.dalvetor.weifenshenduokai.view.RotateTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the CircleContract.View that CirclePresenter and ShowComments
 * call back after likes, comments and deletes, and as the AlertdiagUtil listener whose onCompleted
 * posts edited profile fields to the server.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener,CircleContract.View,AlertdiagUtil.OnAlertDiagListener{
    /**
     * Post list; the header built in initHeadView is added to it before the adapter is set.
     */
    private MyCommListView mListView;
    private Context mContext;
    /**
     * Adapter over mLists; every presenter callback ends in notifyDataSetChanged on it.
     */
    private MineAdapter adapter;
    private SharedPreferences sp;
    /**
     * Single editor reused by all network callbacks; each write is followed by commit, so values
     * are on disk before the next read.
     */
    private SharedPreferences.Editor editor;
    /**
     * Id of the signed-in user read from the "userId" preference. It is the prefix of every ACache
     * key used here, such as uid + "main" for the feed, uid + "grid" for the menu cells and uid +
     * "wx" for the wx account.
     */
    private String Myself_uid;
    /**
     * Disk cache holding the last good responses so the screen can be drawn while offline.
     */
    private ACache aCache;
    /**
     * tv_play and mAnimation point at the play icon and the animated wave of the row whose voice
     * clip is currently playing; isTOPlay sets them from the adapter's per-position maps.
     */
    private ImageView mineBg,mineHead,noDataIv,tv_play,mAnimation;
    private TextView adminTv,mineName,minePhone,wxTv,introTv,msgTv;
    private LinearLayout ll_jianjie,ll_edit_weixin;
    /**
     * Comment input popup, rebuilt on every call to showComments.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mainRL,backLayout,rl_loading;
    /**
     * Describes the post being commented on; the send button fills in its content before handing
     * it to the presenter.
     */
    private CommentConfig mCommentConfig;
    private EditText editText;
    private Button sendIv;
    private ImageView logoutIv,msgImg;
    private MineGridAdapter mAdapter;
    private MyGridViewForScrollview mGridView;
    private ShowComments showComm;
    private String content,str_entry_id;
    private ImageView mineVip;
    private CirclePresenter presenter;
    /**
     * Output URI handed to the camera; read again when the camera result comes back to start
     * cropping.
     */
    public Uri mCameraImageUri;
    /**
     * Extra key under which the source image URI is passed to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * Request code for the crop screen; its result carries the cropped image as a byte array extra
     * named "bitmap".
     */
    public static final int REQ_CODE_CROPPhOTO = 204;
    /**
     * Handler message that reveals the empty-list placeholder image.
     */
    public static final int NO_LIST_DATA = 0x00CD;
    /**
     * Picks the avatar upload endpoint: true posts base64 and uid to the portrait change endpoint,
     * false posts pic, k_uid and e_uid to the entry picture endpoint. Tapping the avatar sets it
     * to true.
     */
    private boolean isLogo;
    private String mUrl;
    /**
     * Path generated for the current camera shot; passed to the crop screen together with
     * mCameraImageUri.
     */
    private String tempPhotoPath;
    /**
     * Last network state read from NetUtil; each loader refreshes it before choosing between
     * network and cache.
     */
    private int netWokState;
    /**
     * Same value as Activity.RESULT_OK, so comparisons with resultCode behave as with the platform
     * constant.
     */
    public static final int RESULT_OK = -1;
    /**
     * dialog holds the go-to-settings prompt so it can be dismissed once the permission is
     * granted; dig is the photo source menu.
     */
    private AlertDialog dialog,dig;
    /**
     * Index 0 is the camera permission and index 1 storage; every permission check and result
     * handler in this class indexes into this order.
     */
    private String[] permissions=new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Horizontal progress dialog shown while a video downloads for sharing; DownloadUtils receives
     * it to report progress.
     */
    private ProgressDialog mm_progressDlg;
    /**
     * GO_LOAD and TASK_GUID both cancel the progress dialog; GO_LOAD also shows a saved toast.
     */
    private static final int GO_LOAD = 1006;
    private static final int TASK_GUID = 10086;
    /**
     * Makes the refresh layout leave its loading state; sent delayed when a page load fails or
     * returns nothing.
     */
    private static final int ISLOADAFTER = 0x01b207;
    /**
     * Shared by every instance and filled from a background thread while holding the lock on
     * MineActivity.class.
     */
    private static ArrayList<String> picFilePaths;
    /**
     * Public DCIM folder with "/Camera" appended, computed once when the class loads.
     */
    public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * Backing list of CommBean posts for MineAdapter, in display order. Several paths replace the
     * reference instead of its contents, so code must read the field each time rather than hold on
     * to an older list.
     */
    private List mLists = new ArrayList();
    /**
     * List returned by a refresh call to getData; handle message 233 moves it into mLists when it
     * is not empty.
     */
    private List reList = new ArrayList();
    /**
     * Thumbnail URL parts from the feed response: every occurrence of replace is swapped for
     * prefix and suffix is added as a query string. Set by getData and readAcheData before any row
     * is drawn.
     */
    private String prefix,replace,suffix;
    /**
     * Voice playback state shared by all rows: one MediaPlayer, a one-second Timer and TIME2
     * counting elapsed seconds. isPlay means a clip was started, isPause that the current one was
     * stopped by a tap, and isOther whether tapping another row should stop the current clip and
     * start the new one at once.
     */
    private MediaPlayer mPlayer=null;
    private Timer timer2;
    private boolean isPlay=false;
    private boolean isPause=false;
    private boolean isOther = true;
    private int TIME2;
    /**
     * Frame animation of the row that is playing; stopped when the clip ends, pauses or fails.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Key true maps to the most recently loaded list; handed to CirclePresenter.deleteMessage
     * together with mLists.
     */
    HashMap<Boolean,List> hashMap = new HashMap<>();
    /**
     * Passed unchanged to CirclePresenter.deleteMessage; this class never sets it to true.
     */
    private boolean isshow = false;
    /**
     * List being filled by the latest getData request; replaced with a fresh list at the start of
     * each call.
     */
    List mylist = new ArrayList<>();
    private RefreshLayout mSwipeRefreshLayout;
    /**
     * Time in milliseconds of the last accepted like tap; taps less than 700 ms later are ignored.
     */
    private long mLasttime;
    /**
     * Sort field reported by the entry info request; it picks which cursor value getLoadData
     * sends. Stays empty until getPersonInfo succeeds, and then load-more refuses to run.
     */
    private String order = "";
    /**
     * Set true when a pull refresh runs and reset in onResume.
     */
    private boolean isFresh = false;
    /**
     * Built once when the class loads and shared by every user of this field.
     */
    public static final AnimationSet animationSet;
    static {
        // Fades from full to 20% opacity while moving up by 50 pixels; both parts and the set run
        // for 500 ms, and sharing the interpolator keeps them in step.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(500);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -50);
        translateAnimation.setDuration(500);

        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(500);
    }

    /**
     * Order matters here: the presenters, cache and preference editor must exist before getAllData
     * runs, and initHeadView must add the header before the adapter is set on the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        mContext = MineActivity.this;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        presenter = new CirclePresenter(this, mContext);
        showComm = new ShowComments(this, mContext);
        aCache = ACache.get(mContext);
        editor = sp.edit();
        // Endpoint for the first page of the user's posts, used by the initial load and by pull
        // refresh.
        mUrl = "https://api.service.example/api/my/my_message_body/";
        mListView = (MyCommListView) findViewById(R.id.mine_lv);
        mListView.setFocusable(true);
        mainRL = (RelativeLayout) findViewById(R.id.main_rl);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        logoutIv = (ImageView) findViewById(R.id.logout_iv);
        logoutIv.setOnClickListener(this);
        backLayout = (RelativeLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        adapter = new MineAdapter(MineActivity.this);
        // Registers this activity so that onCompleted runs after a profile edit dialog is
        // confirmed.
        new AlertdiagUtil().setOnAlertDiagListener(this);
        //获取个人信息
        Myself_uid = sp.getString("userId", "");
        // Defaults to "no_id" when no entry id is stored.
        str_entry_id = sp.getString("entry_id", "no_id");
        mSwipeRefreshLayout = (RefreshLayout) findViewById(R.id.mine_refresh_load);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // Moves the refresh spinner 24 dp down, converted to pixels for the screen's density.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work runs 1.5 s after the pull. With no posts loaded it reloads
                // everything through getAllData; otherwise it refetches the first page unless the
                // device is offline. The spinner is turned off in every branch.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFresh = true;
                        if (mLists == null) {
                            Toast.makeText(MineActivity.this,"刷新慢点...",Toast.LENGTH_SHORT).show();
                        } else {
                            if (mLists.size() == 0) {
                                getAllData();
                            } else {
                                netWokState = NetUtil.getNetWrokState(MineActivity.this);
                                if (netWokState==NetUtil.NETWORK_NONE){
                                    Toast.makeText(MineActivity.this,"请检查网络!!!",Toast.LENGTH_SHORT).show();
                                } else {
                                    // getData returns its list before the request finishes;
                                    // message 233 moves whatever that list holds when it is
                                    // handled into mLists, and getData's own callback also
                                    // replaces mLists when the page is not empty.
                                    reList = getData(mUrl,true);
                                    handle.sendEmptyMessage(233);
                                }
                            }
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // Fires when the list reaches its end.
        mSwipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                // With no posts yet it only reloads the header info; otherwise it asks for the
                // next page after the last loaded post.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLists == null) {
                            Toast.makeText(MineActivity.this,"耐心点...",Toast.LENGTH_SHORT).show();
                        } else {
                            if (mLists.size() == 0){
                                inithome();
                            } else {
                                getLoadData();
                            }
                        }
                    }
                });
            }
        });
        initHeadView();
        // The adapter is set after the header was added, so the header stays above the posts.
        mListView.setAdapter(adapter);
        // Creates the download progress dialog early so share and download code can show it
        // without a null check.
        initDownLoadDialog();
        // Starts the first load; see getAllData.
        getAllData();
    }

    /**
     * Inflates the list header and binds its views. Since it is added as a list header it scrolls
     * away with the posts, and adapter positions stay separate from the header.
     */
    private void initHeadView() {
        LinearLayout headView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mine_lv_head, null);
        mListView.addHeaderView(headView);
        noDataIv = (ImageView) headView.findViewById(R.id.list_no_data);
        noDataIv.setOnClickListener(this);
        mineBg = (ImageView) headView.findViewById(R.id.mine_bg);
        adminTv = (TextView) headView.findViewById(R.id.admin_tv);
        adminTv.setOnClickListener(this);
        // The admin entry is shown only when the stored user id equals "102".
        if (sp.getString("userId", "").equals("102")) {
            adminTv.setVisibility(View.VISIBLE);
        } else {
            adminTv.setVisibility(View.GONE);
        }
        mineName = (TextView) headView.findViewById(R.id.mine_name);
        mineName.setOnClickListener(this);
        minePhone = (TextView) headView.findViewById(R.id.mine_phone);
        mineVip = (ImageView) headView.findViewById(R.id.mine_vip);
        mineHead = (ImageView) headView.findViewById(R.id.mine_head_pic);
        mineHead.setOnClickListener(this);
        // The header has its own logout icon; this replaces the reference found in the activity
        // layout, and both icons use this activity as listener.
        logoutIv = (ImageView) headView.findViewById(R.id.logout_iv);
        logoutIv.setOnClickListener(this);
        wxTv = (TextView) headView.findViewById(R.id.tv_weixin);
        wxTv.setOnClickListener(this);
        introTv = (TextView) headView.findViewById(R.id.tv_autograph);
        introTv.setOnClickListener(this);
        msgLayout = (LinearLayout) headView.findViewById(R.id.ll_dongtai);
        msgImg = (ImageView) headView.findViewById(R.id.iv_dongtai);
        msgTv = (TextView) headView.findViewById(R.id.tv_dongtai);

        mGridView = (MyGridViewForScrollview) headView.findViewById(R.id.mine_gv);
        // Placeholder cells added to fill a row have canClick false and do nothing. A link
        // containing "personalVideo" opens the user's video list; any other link opens in the web
        // view, with the application's base URL put in front when the link has no "http". Example:
        // "/task" becomes base URL + "/task".
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PersonCenterBean.Sides sides = (PersonCenterBean.Sides) parent.getItemAtPosition(position);
                if (sides.canClick == true) {
                    String link = sides.link;
                    if(link.contains("personalVideo")){
                        String uid = sp.getString("userId","");
                        Intent toMine = new Intent(MineActivity.this,MineVideoActivity.class);
                        toMine.putExtra("uid",uid);
                        startActivity(toMine);
                    }else{
                        String original_url = MyApplication.getInstance().getUrl();
                        if(!link.contains("http")){
                            link = original_url + link;
                        }
                        Intent intent = new Intent(MineActivity.this,KSYCoreWebViewActivity.class);
                        intent.putExtra("posturl",link);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Determinate horizontal style so DownloadUtils can show a percentage while a video downloads.
     */
    public void initDownLoadDialog(){
        mm_progressDlg = new ProgressDialog(this);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * Clears the refresh flag and reports the screen to the analytics agent.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFresh = false;
        MobclickAgent.onResume(this);
    }

    /**
     * Reports the pause to analytics and drops the keep-screen-on flag if a player set it.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stops a clip that is still playing when the screen goes to the background and marks it
     * paused, so the next tap on the same row starts it again. Nothing happens when no player
     * exists or it is already paused.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isPause) {
            if (mPlayer!=null){
                isToPause();
                isPause=true;
                isOther=false;
            }
        }
    }

    /**
     * Type 0 is the camera, 1 storage. Both offer to ask again, which requests both permissions
     * together under code 321; cancel only closes the dialog. The dialog cannot be dismissed by
     * tapping outside.
     */
    private void showDialogTipUserRequestPermission(final int type) {
        switch(type){
            case 0:
                new AlertDialog.Builder(this)
                        .setTitle("相机权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 重新请求授权
                                startRequestPermission();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
            case 1:
                new AlertDialog.Builder(this)
                        .setTitle("存储权限不可用")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 重新请求授权
                                startRequestPermission();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
        }
    }

    /**
     * Always asks for both permissions at once; results come back in onRequestPermissionsResult
     * with code 321.
     */
    private void startRequestPermission() {
        // 请求权限
        ActivityCompat.requestPermissions(this,permissions,321);
    }

    /**
     * 返回权限请求结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only code 321 with both results present. For each denied permission where the
        // system would not show a rationale, which after a denial means the user chose not to be
        // asked again, it opens the go-to-settings dialog; each granted one shows its own success
        // toast, so two toasts can appear.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321 && grantResults.length >= 2) {
            // Before Android 6.0 permissions are granted at install, so nothing is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 如果系统版本大于6.0执行以下代码
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝授权
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        // 不再提示授权时，引导用户到设置页面
                        showDialogTipUserGoToAppSettting(0);
                    }
                } else {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
                if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    // 用户拒绝授权
                    boolean b = shouldShowRequestPermissionRationale(permissions[1]);
                    if (!b) {
                        // 不再提示授权时，引导用户到设置页面
                        showDialogTipUserGoToAppSettting(1);
                    }
                } else {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 自定义提示，跳转到应用设置页面，让用户自己开启权限
     * @param type
     */
    private void showDialogTipUserGoToAppSettting(final int type) {
        // Cancelling this dialog finishes the whole activity. The positive button opens the system
        // settings page for this app with the type as request code, so onActivityResult gets 0 or
        // 1 back and checks the permission again.
        switch(type){
            case 0:
                dialog = new AlertDialog.Builder(this)
                        .setTitle("相机权限不可用")
                        .setMessage("请在-应用设置-权限-中，允许使用相机")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用设置界面
                                goToAppSetting(type);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
            case 1:
                dialog = new AlertDialog.Builder(this)
                        .setTitle("存储权限不可用")
                        .setMessage("请在-应用设置-权限-中，允许使用存储权限")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到应用设置界面
                                goToAppSetting(type);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
        }
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting(int code) {
        // Opens the system details page for this package; the request code 0 or 1 tells
        // onActivityResult which permission to recheck on return.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, code);
    }

    /**
     * Item 0 takes a photo, item 1 picks one from the gallery. On Android 6.0 and later the camera
     * path needs camera and storage permission, checked in that order so only the first missing
     * one is prompted; the gallery path needs storage only. Both results go to onActivityResult
     * and from there to cropping.
     */
    public void showPostMenu() {
        dig = new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int i = ContextCompat.checkSelfPermission(MineActivity.this, permissions[0]);
                                int j = ContextCompat.checkSelfPermission(MineActivity.this, permissions[1]);
                                if(i != PackageManager.PERMISSION_GRANTED){
                                    showDialogTipUserRequestPermission(0);
                                } else if(j != PackageManager.PERMISSION_GRANTED ){
                                    showDialogTipUserRequestPermission(1);
                                } else {
                                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // A new file name in the DCIM camera folder; the URI made from
                                    // it by PhotoUtils is given to the camera as its output, and
                                    // both values are kept in fields for the result.
                                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                                    Log.i("getPictureFormCamera---", tempPhotoPath);
                                    mCameraImageUri = PhotoUtils.cameraUri(MineActivity.this, new File(tempPhotoPath));
                                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                    Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                                    startActivityForResult(captureIntent, REQ_CODE_CAMERA);
                                }
                            } else {
                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                                Log.i("getPictureFormCamera---", tempPhotoPath);
                                mCameraImageUri = PhotoUtils.cameraUri(MineActivity.this, new File(tempPhotoPath));
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                                Log.d("IMG","mCameraImageUri:"+mCameraImageUri);
                                startActivityForResult(captureIntent, REQ_CODE_CAMERA);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int j = ContextCompat.checkSelfPermission(MineActivity.this, permissions[1]);
                                if(j != PackageManager.PERMISSION_GRANTED ){
                                    showDialogTipUserRequestPermission(1);
                                } else {
                                    // Any image type is accepted; the chooser lets the user pick
                                    // the app that supplies it.
                                    Intent pickIntent = new Intent();
                                    pickIntent.setType("image/*");
                                    pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);
                                }
                            } else {
                                Intent pickIntent = new Intent();
                                pickIntent.setType("image/*");
                                pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);
                            }
                        }
                    }
                }).create();
        dig.show();
        // Tapping outside the menu closes it without a choice.
        dig.setCanceledOnTouchOutside(true);
    }

    /**
     * Runs in two stages: a crop result is handled first whatever the result code, then camera and
     * gallery results are sent on to the crop screen and returns from app settings (request codes
     * 0 and 1) recheck the permission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_CROPPhOTO && data != null){
            Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            // The crop screen returns image bytes; they are decoded, encoded as PNG Base64, given
            // a "data:image/png;base64," prefix and uploaded as the avatar. Missing bytes or an
            // undecodable image skip the upload.
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b!=null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap!=null) {
                    Log.d("size:",""+getBitmapsize(bitmap));
                    String base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64," + base64;
                    Log.d("base64","base64:"+base64);
                    uploadAvatarImg(base64);
                }
                if (bitmap!=null) {
                    bitmap.recycle();
                }
            }
        }
        // Request codes 0 and 1 are let through whatever the result code, so a return from the
        // settings page is always rechecked.
        if (resultCode == RESULT_OK || requestCode == 0 || requestCode == 1) {
            switch (requestCode) {
                case REQ_CODE_GALLERY:
                    Uri pickedUri = data.getData();
                    if (pickedUri != null) {
                        // Gallery picks pass the marker "isGallery" instead of a file path, since
                        // the picked image has no path generated here.
                        readLocalImage(pickedUri,"isGallery");
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd","mCameraImageUri:"+mCameraImageUri);
                    // Relies on mCameraImageUri and tempPhotoPath still holding the values set
                    // before the camera was launched.
                    readLocalImage(mCameraImageUri,tempPhotoPath);
                    break;
                case 0:
                    // Still denied reopens the settings prompt; granted closes that prompt if it
                    // is showing and confirms with a toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        int i = ContextCompat.checkSelfPermission(this, permissions[0]);
                        if(i != PackageManager.PERMISSION_GRANTED){
                            showDialogTipUserGoToAppSettting(0);
                        }else{
                            if (dialog!=null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        int i = ContextCompat.checkSelfPermission(this, permissions[1]);
                        if(i != PackageManager.PERMISSION_GRANTED){
                            showDialogTipUserGoToAppSettting(1);
                        }else{
                            if (dialog!=null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Compresses to PNG at quality 100 and encodes with Base64.DEFAULT, which puts a line break
     * every 76 output characters. The bitmap is recycled in the finally block, so it must not be
     * drawn after this call. Returns null if compression throws IOException.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bitmap.recycle();
                bitmap = null;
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
     * Opens the crop screen with the source URI, type 1 and the path, expecting REQ_CODE_CROPPhOTO
     * back. A null URI is ignored.
     */
    public void readLocalImage(Uri uri,String path) {
        if (uri!=null) {
            Intent intent = new Intent(MineActivity.this, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI,uri);
            intent.putExtra("type",1);
            intent.putExtra("path",path);
            startActivityForResult(intent,REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Both branches post the Base64 string asynchronously. A response whose JSON holds a msg field
     * shows the success toast and calls getPersonInfo, so the new avatar and blurred background
     * are loaded again; a body without msg or any network failure is only logged.
     */
    public void uploadAvatarImg(String base64img) {
        AsyncHttpClient client = new AsyncHttpClient();
        if (!isLogo) {
            String url = "https://api.service.example/api/entry/picture/";
            RequestParams params = new RequestParams();
            params.put("pic", base64img);
            params.put("k_uid", sp.getString("userId", ""));
            params.put("e_uid", Myself_uid);
            System.out.println("params:" + params.toString());
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode" + "-------------------" + statusCode);
                    String data_content = new String(responseBody);
                    Log.e("LiveVideoActivity", data_content);
                    try {
                        JSONObject jsonObject = new JSONObject(data_content);
                        String msg = jsonObject.getString("msg");
                        Log.d("askjd", "msg:" + msg);
                        Toast.makeText(MineActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                        getPersonInfo();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    System.out.println("请求失败");
                    error.printStackTrace();
                }
            });
        } else {
            String url = "https://api.service.example/api/user/change_portrait/";
            RequestParams params = new RequestParams();
            params.put("base64", base64img);
            params.put("uid", sp.getString("userId", ""));
            System.out.println("params:" + params.toString());
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode" + "-------------------" + statusCode);
                    String data_content = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(data_content);
                        String msg = jsonObject.getString("msg");
                        Log.d("askjd", "msg:" + msg);
                        Toast.makeText(MineActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                        getPersonInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    System.out.println("请求失败");
                    error.printStackTrace();
                }
            });
        }
    }


    /**
     * Type 8 posts carry text, link and img in their material object. Every other type carries
     * content, material, picture and desc, with image as a list for types 1 and 5 and as a single
     * string otherwise. An empty desc is stored as "". Any missing key throws JSONException, which
     * ends the caller's parse of the whole response.
     */
    private void setMaterial(CommBean communityBean, JSONObject jsonObject) throws JSONException {
        if (jsonObject.getInt("type") == 8) {
            JSONObject jsonObject4 = jsonObject.getJSONObject("material");
            communityBean.setText(jsonObject4.getString("text"));
            communityBean.setLink(jsonObject4.getString("link"));
            communityBean.setImg(jsonObject4.getString("img"));
        } else {
            JSONObject jsonObject4 = jsonObject.getJSONObject("material");
            communityBean.setContent(jsonObject4.getString("content"));
            if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5){
                JSONArray jsonArray1 = jsonObject4.getJSONArray("image");
                List<String> mlisd = new ArrayList<>();
                for (int k = 0;k<jsonArray1.length();k++){
                    mlisd.add(jsonArray1.get(k).toString());
                }
                communityBean.setImage_picture(mlisd);
            } else {
                communityBean.setImage(jsonObject4.getString("image"));
            }
            communityBean.setMaterial(jsonObject4.getString("material"));
            communityBean.setPicture(jsonObject4.getString("picture"));
            if (TextUtils.isEmpty(jsonObject4.getString("desc"))){
                communityBean.setDesc("");
            } else {
                communityBean.setDesc(jsonObject4.getString("desc"));
            }
        }
    }

    /**
     * Requests the first page of the user's posts and returns a new list at once; the response
     * callback fills that same list later, so the returned reference only gains items after the
     * request completes. With isAcahe true the items replace mLists when at least one arrived;
     * with false the caller assigns the returned list itself. The raw response is cached under uid
     * + "main" for the next start.
     */
    private List getData(String url, final boolean isAcahe){
        mylist = new ArrayList<>();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("type","normal");
        requestParams.put("uid",Myself_uid);
        Log.i("sddd:",requestParams.toString());
        client.get(url,requestParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject jsonObject1 = new JSONObject(data);
                    Log.i("getData---",jsonObject1.toString());
                    // count is saved as red_count before the status check, so it is stored even
                    // for a response whose status is not 200.
                    editor.putInt("red_count",jsonObject1.getInt("count"));
                    editor.commit();
                    if (jsonObject1.getInt("status") == 200) {
                        // The image object holds the thumbnail rewrite parts used by setData for
                        // multi-photo posts.
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("image");
                        prefix = jsonObject2.getString("prefix");
                        suffix = jsonObject2.getString("suffix");
                        replace = jsonObject2.getString("replace");
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        for (int i1=0;i1<jsonArray.length();i1++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i1);
                            CommBean communityBean = new CommBean();
                            communityBean.setStatus(jsonObject.getInt("status"));
                            communityBean.setActive_time(jsonObject.getString("active_time"));
                            // Red packet log entries of the post, drawn as one highlighted text
                            // line under the row.
                            JSONArray jsonArray6 = jsonObject.getJSONArray("red_logs");
                            List<RedLogs> redLogsList = new ArrayList<>();
                            for (int m=0;m<jsonArray6.length();m++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject red_object  = jsonArray6.getJSONObject(m);
                                redLogs.setCurrency(red_object.getString("currency"));
                                redLogs.setPrice(red_object.getString("price"));
                                redLogs.setDesc(red_object.getString("desc"));
                                redLogs.setName(red_object.getString("name"));
                                redLogs.setUid(red_object.getInt("uid"));
                                redLogsList.add(redLogs);
                            }
                            communityBean.setRedLogsList(redLogsList);
                            // Must run before the later setters because it fills the type-specific
                            // content fields; it throws when the material object lacks a key.
                            setMaterial(communityBean, jsonObject);
                            JSONArray jsonArray2 = jsonObject.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<String>();
                            List<Integer> uidLikes = new ArrayList<Integer>();
                            for (int n = 0; n < jsonArray2.length(); n++) {
                                JSONObject jsonObject5 = jsonArray2.getJSONObject(n);
                                imgLikes.add(jsonObject5.getString("portrait"));
                                uidLikes.add(jsonObject5.getInt("uid"));
                            }
                            communityBean.setImgPraise(imgLikes);
                            communityBean.setUidPraise(uidLikes);
                            communityBean.setName(jsonObject.getString("name"));
                            communityBean.setT_count(jsonObject.getInt("t_count"));
                            communityBean.setTrample_count(jsonObject.getInt("trample_count"));
                            communityBean.setMsg_id(jsonObject.getString("msg_id"));
                            communityBean.setR_amount(jsonObject.getString("r_amount"));
                            communityBean.setCensus(jsonObject.getString("census"));
                            JSONArray jsonArray3 = jsonObject.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<>();
                            for (int k = 0; k < jsonArray3.length(); k++) {
                                ReMark reviews = new ReMark();
                                JSONObject jsonObject6 = jsonArray3.getJSONObject(k);
                                reviews.setContent(jsonObject6.getString("content"));
                                reviews.setPub_time(jsonObject6.getString("pub_time"));
                                reviews.setBe_name(jsonObject6.getString("be_name"));
                                reviews.setUid(jsonObject6.getInt("uid"));
                                reviews.setBe_uid(jsonObject6.getInt("be_uid"));
                                reviews.setBe_portrait(jsonObject6.getString("be_portrait"));
                                reviews.setPortrait(jsonObject6.getString("portrait"));
                                reviews.setComment_id(jsonObject6.getInt("comment_id"));
                                reviews.setName(jsonObject6.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            communityBean.setReMarkList(reMarkArrayList);
                            communityBean.setComment_count(jsonObject.getInt("comment_count"));
                            communityBean.setPub_time(jsonObject.getString("pub_time"));
                            communityBean.setVip(jsonObject.getInt("vip"));
                            //开启模式
                            JSONObject fuzzy = jsonObject.getJSONObject("fuzzy");
                            communityBean.setFuzzy(fuzzy.getInt("fuzzy"));
                            communityBean.setEnter(fuzzy.getInt("enter"));
                            // 红包剩余数量
                            communityBean.setR_count(jsonObject.getString("r_count"));
                            communityBean.setPraise_count(jsonObject.getInt("praise_count"));
                            communityBean.setPortrait(jsonObject.getString("portrait"));
                            communityBean.setT_amount(jsonObject.getString("t_amount"));
                            communityBean.setType(jsonObject.getInt("type"));
                            communityBean.setUid(jsonObject.getInt("uid"));
                            //任务领取记录
                            JSONArray jsonArray7 = jsonObject.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList<>();
                            for (int m=0;m<jsonArray7.length();m++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject task_object  = jsonArray7.getJSONObject(m);
                                taskLogs.setCurrency(task_object.getString("currency"));
                                taskLogs.setPrice(task_object.getString("price"));
                                taskLogs.setDesc(task_object.getString("desc"));
                                taskLogs.setName(task_object.getString("name"));
                                taskLogs.setUid(task_object.getInt("uid"));
                                taskLogsList.add(taskLogs);
                            }
                            communityBean.setTaskLogsList(taskLogsList);
                            // The position stored is the index within this response, starting at 0
                            // for each page.
                            communityBean.setPosition(i1);
                            mylist.add(communityBean);
                        }
                        hashMap.put(true,mylist);
                        System.out.println("33333:"+hashMap.get(true).size());
                        // An empty result leaves the posts on screen in place.
                        if (isAcahe == true) {
                            if (mylist.size() != 0){
                                mLists.clear();
                                mLists = mylist;
                            }
                        }
                        // No posts shows the placeholder image through the handler.
                        if (mylist==null||mylist.size()==0){
                            handle.sendEmptyMessage(NO_LIST_DATA);
                        }
                        Log.i("myList_v", "" + mylist.size());
                    }
                    // The cache is rewritten whatever the status, as long as the body parsed as
                    // JSON.
                    aCache.remove(Myself_uid+"main");
                    aCache.put(Myself_uid+"main", jsonObject1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so items parsed before the error are still drawn.
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
        return mylist;
    }

    /**
     * Row in the header that shows a pending dynamic message; filled by inithome.
     */
    private LinearLayout msgLayout;

    /**
     * Loads the header's wx account, signature, VIP badge and dynamic message. Offline it shows a
     * toast and the cached values; online it fetches the homepage info, refreshes the cache and
     * updates the views. A cached vip of "0" hides the badge and any other number shows it.
     * Offline, the dynamic message row is left as it is.
     */
    private void inithome() {
        netWokState = NetUtil.getNetWrokState(this);
        if (netWokState==NetUtil.NETWORK_NONE){
            Toast.makeText(this,"请检查网络!!!",Toast.LENGTH_SHORT).show();
            String wx = aCache.getAsString(Myself_uid + "wx");
            if (!TextUtils.isEmpty(wx)) {
                wxTv.setText(wx);
            }
            String intro = aCache.getAsString(Myself_uid + "intro");
            if (!TextUtils.isEmpty(intro)) {
                introTv.setText(intro);
            }
            String temp = aCache.getAsString(Myself_uid + "vip");
            if (!TextUtils.isEmpty(temp)) {
                int isVip = Integer.valueOf(temp);
                if (isVip == 0) {
                    mineVip.setVisibility(View.GONE);
                } else {
                    mineVip.setVisibility(View.VISIBLE);
                }
            }
        } else {
            String s = "https://api.service.example/api/my/my_person_homepage/";
            RequestParams requestParams = new RequestParams();
            requestParams.put("uid", sp.getString("userId", "0"));
            HttpUtil.get(s, requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    System.out.println("sdfvds:" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            PersonalStateBean bean = new Gson().fromJson(data, PersonalStateBean.class);
                            aCache.remove(Myself_uid + "wx");
                            aCache.remove(Myself_uid + "intro");
                            aCache.remove(Myself_uid + "vip");
                            aCache.put(Myself_uid + "wx", bean.info.wx_account);
                            aCache.put(Myself_uid + "intro", bean.info.signature);
                            aCache.put(Myself_uid + "vip", String.valueOf(bean.info.vip));
                            introTv.setText(bean.info.signature);
                            wxTv.setText(bean.info.wx_account);
                            // The message row appears only when both head and desc are non-empty;
                            // its text is name, desc and content joined without separators.
                            if (!TextUtils.isEmpty(bean.dynamic.head)&&!TextUtils.isEmpty(bean.dynamic.desc)) {
                                msgLayout.setVisibility(View.VISIBLE);
                                msgTv.setText(bean.dynamic.name + bean.dynamic.desc + bean.dynamic.content);
                                showImage.show(bean.dynamic.head,msgImg,true,false,0);
                                // Tapping the row asks the server to delete the message and, on
                                // success, reloads this header and the grid; the link opens at
                                // once without waiting for that request.
                                msgLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RequestParams requestParams = new RequestParams();
                                        requestParams.put("uid", sp.getString("userId", "0"));
                                        HttpUtil.get("https://api.service.example/api/del/community/dynamic_msg/",
                                                requestParams, new AsyncHttpResponseHandler() {
                                                    @Override
                                                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                        System.out.println("dfds:"+new String(bytes));
                                                        inithome();
                                                        getGridData();
                                                    }
                                                    @Override
                                                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {}
                                                });
                                        CommUtils.StartActivityForKSY(MineActivity.this, bean.dynamic.link);
                                    }
                                });
                            } else {
                                msgLayout.setVisibility(View.GONE);
                            }
                            if (bean.info.vip == 0) {
                                mineVip.setVisibility(View.GONE);
                            } else {
                                mineVip.setVisibility(View.VISIBLE);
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

    }

    /**
     * Loads name, phone and avatar. Offline it uses the cached values; online it fetches the entry
     * info, draws the avatar as-is and as a blurred, center-cropped background, caches the values
     * and stores the sort order and permission flags used elsewhere. A failed request falls back
     * to the cache.
     */
    public void getPersonInfo() {
        netWokState = NetUtil.getNetWrokState(this);
        if (netWokState==NetUtil.NETWORK_NONE){
            String login = aCache.getAsString(Myself_uid + "mineHead");
            if (!TextUtils.isEmpty(login)) {
                // Glide may only be started from the main thread, hence the check; the avatar
                // itself is drawn in either case.
                if (Util.isOnMainThread()){
                    Glide.with(MineActivity.this)
                            .load(login)
                            .crossFade(1000)
                            .bitmapTransform(new CenterCrop(MineActivity.this),new BlurTransformation(MineActivity.this, 23, 4))
                            .into(mineBg);
                }
                showImage.show(login,mineHead,false,true,0);
            }
            String name = aCache.getAsString(Myself_uid + "mineName");
            if (!TextUtils.isEmpty(name)) {
                mineName.setText(name);
            }
            String phone = aCache.getAsString(Myself_uid + "minePhone");
            if (!TextUtils.isEmpty(phone)) {
                minePhone.setText(phone);
            }
        } else {
            String url = "https://api.service.example/api/my/my_entry_info/";
            RequestParams params = new RequestParams();
            // entry_id, the user id and the application mark identify whose entry is requested.
            params.put("entry_id", sp.getString("entry_id", ""));
            params.put("uid", Myself_uid);
            params.put("k_uid", sp.getString("userId", "0"));
            params.put("mark", MyApplication.getInstance().getMark());
            Log.i("parames:", params.toString());
            HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    Log.d("data_load:",data);
                    System.out.println("dfdfdvdfvdfV:"+data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONObject entry = jsonObject.getJSONObject("entry");
                            final String login = entry.getString("logo");
                            Intent intent = new Intent();
                            // Broadcasts the logo URL with action "android.main.edit" under the
                            // extra "portrait", so any registered receiver can update its copy of
                            // the avatar.
                            intent.setAction("android.main.edit");
                            intent.putExtra("portrait",login);
                            sendBroadcast(intent);
                            final String name = entry.getString("name");
                            final String phone = entry.getString("mobile");
                            // View and Glide calls are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    minePhone.setText(phone);
                                    mineName.setText(name);
                                    if (Util.isOnMainThread()) {
                                        Glide.with(MineActivity.this)
                                                .load(login)
                                                .crossFade(1000)
                                                .bitmapTransform(new CenterCrop(MineActivity.this), new BlurTransformation(MineActivity.this, 23, 4))
                                                .into(mineBg);
                                    }
                                    showImage.show(login,mineHead,false,true,0);
                                }
                            });
                            // Each key is removed before being written again, so the cache always
                            // holds the latest response.
                            aCache.remove(Myself_uid + "mineHead");
                            aCache.remove(Myself_uid + "mineName");
                            aCache.remove(Myself_uid + "minePhone");
                            aCache.put(Myself_uid + "mineHead", login);
                            aCache.put(Myself_uid + "mineName", name);
                            aCache.put(Myself_uid + "minePhone", phone);
                            //设置更新排序的order
                            order = entry.getString("order");
                            int edit = entry.getInt("edit");
                            String introduce = entry.getString("introduce");
                            editor.putString("introduce", introduce);
                            editor.putInt("edit", edit);
                            editor.commit();
                            //判断有无发送红包的权限
                            JSONObject privilege_object = jsonObject.getJSONObject("has_privilege");
                            int send = privilege_object.getInt("send");
                            editor.putInt("red_send",send);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Cached values may be null when nothing was stored before.
                    throwable.printStackTrace();
                    String login = aCache.getAsString(Myself_uid + "mineHead");
                    String name = aCache.getAsString(Myself_uid + "mineName");
                    String phone = aCache.getAsString(Myself_uid + "minePhone");
                    minePhone.setText(phone);
                    mineName.setText(name);
                    if (Util.isOnMainThread()) {
                        Glide.with(MineActivity.this)
                                .load(login)
                                .crossFade(1000)
                                .bitmapTransform(new CenterCrop(MineActivity.this), new BlurTransformation(MineActivity.this, 23, 4))
                                .into(mineBg);
                    }
                    showImage.show(login,mineHead,false,true,0);
                }
            });
        }
    }


    /**
     * Starts the three header loaders, then draws the posts. With a cached feed it parses the
     * cache into mLists right away and sends 1222 a second later to refetch and replace it;
     * without one it sends 3 a second later to fetch from the network.
     */
    private void getAllData() {
        inithome();
        getGridData();
        getPersonInfo();
        // The cached object is read only to test that a cached feed exists; readAcheData reads it
        // again.
        JSONObject object = aCache.getAsJSONObject(Myself_uid + "main");
        if (object!=null){
            readAcheData();
            handle.sendEmptyMessageDelayed(1222, 1000);
        }else {
            handle.sendEmptyMessageDelayed(3, 1000);
        }
    }

    /**
     * Created while the activity is built on the main thread, so every message runs there. Every
     * message other than 0 first hides the empty placeholder, so NO_LIST_DATA must be the one that
     * shows it.
     */
    public Handler handle = new Handler() {
        public void handleMessage(final Message msg) {
            if (msg.what != 0) {
                noDataIv.setVisibility(View.GONE);
            }
            switch (msg.what) {
                case ISLOADAFTER:
                    // Ends the refresh layout's loading state so the next load-more can fire.
                    mSwipeRefreshLayout.setToLoading();
                    break;
                case 3:
                    // Assigns the list that getData returns at once; its response callback fills
                    // it later and then refreshes the adapter.
                    mLists.clear();
                    System.out.println("这个的true："+isshow);
                    //拉取数据
                    mLists = getData(mUrl,false);
                    break;
                case NO_LIST_DATA:
                    noDataIv.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    // Carries the prepared cell list from getGridData; the adapter is rebuilt each
                    // time instead of updated.
                    List<PersonCenterBean.Sides> mGridDataList = (List<PersonCenterBean.Sides>) msg.obj;
                    mAdapter = new MineGridAdapter(mContext, mGridDataList);
                    mGridView.setAdapter(mAdapter);
                    break;
                case 233:
                    Log.d("reList:",""+reList.size());
                    // Copies a non-empty refresh result into mLists and redraws.
                    if (reList!=null&reList.size()!=0) {
                        //刷新功能
                        mLists.clear();
                        mLists = reList;
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1222:
                    // Refetches with the cache flag, so mLists is replaced only when the server
                    // returns posts.
                    getData(mUrl,true);
                    break;
                case GO_LOAD:
                    mm_progressDlg.cancel();
                    Toast.makeText(mContext,"保存成功",Toast.LENGTH_SHORT).show();
                    break;
                case TASK_GUID:
                    mm_progressDlg.cancel();
                    break;
                case 1:
                    // Hides the loading overlay.
                    rl_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Turns the cached feed response into CommBean items appended to mLists, with the same field
     * mapping as getData, and also restores red_count and the thumbnail URL parts. An empty data
     * array posts NO_LIST_DATA. Only called after getAllData found the cache entry.
     */
    private void readAcheData() {
        try {
            JSONObject jsonObject1 = aCache.getAsJSONObject(Myself_uid + "main");
            editor.putInt("red_count",jsonObject1.getInt("count"));
            editor.commit();
            if (jsonObject1.getInt("status") == 200) {
                JSONObject jsonObject2 = jsonObject1.getJSONObject("image");
                prefix = jsonObject2.getString("prefix");
                suffix = jsonObject2.getString("suffix");
                replace = jsonObject2.getString("replace");
                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                // A non-200 cached status neither fills the list nor shows the placeholder.
                if (jsonArray!=null&&jsonArray.length()>0){
                    for (int i1=0;i1<jsonArray.length();i1++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i1);
                        CommBean communityBean = new CommBean();
                        communityBean.setStatus(jsonObject.getInt("status"));
                        communityBean.setActive_time(jsonObject.getString("active_time"));
                        JSONArray jsonArray6 = jsonObject.getJSONArray("red_logs");
                        List<RedLogs> redLogsList = new ArrayList<>();
                        for (int m=0;m<jsonArray6.length();m++) {
                            RedLogs redLogs = new RedLogs();
                            JSONObject red_object  = jsonArray6.getJSONObject(m);
                            redLogs.setCurrency(red_object.getString("currency"));
                            redLogs.setPrice(red_object.getString("price"));
                            redLogs.setDesc(red_object.getString("desc"));
                            redLogs.setName(red_object.getString("name"));
                            redLogs.setUid(red_object.getInt("uid"));
                            redLogsList.add(redLogs);
                        }
                        communityBean.setRedLogsList(redLogsList);
                        setMaterial(communityBean, jsonObject);
                        JSONArray jsonArray2 = jsonObject.getJSONArray("praises");
                        List<String> imgLikes = new ArrayList<String>();
                        List<Integer> uidLikes = new ArrayList<Integer>();
                        for (int n = 0; n < jsonArray2.length(); n++) {
                            JSONObject jsonObject5 = jsonArray2.getJSONObject(n);
                            imgLikes.add(jsonObject5.getString("portrait"));
                            uidLikes.add(jsonObject5.getInt("uid"));
                        }
                        communityBean.setImgPraise(imgLikes);
                        communityBean.setUidPraise(uidLikes);
                        communityBean.setName(jsonObject.getString("name"));
                        communityBean.setT_count(jsonObject.getInt("t_count"));
                        communityBean.setTrample_count(jsonObject.getInt("trample_count"));
                        communityBean.setMsg_id(jsonObject.getString("msg_id"));
                        communityBean.setR_amount(jsonObject.getString("r_amount"));
                        communityBean.setCensus(jsonObject.getString("census"));
                        JSONArray jsonArray3 = jsonObject.getJSONArray("comments");
                        List<ReMark> reMarkArrayList = new ArrayList<>();
                        for (int k = 0; k < jsonArray3.length(); k++) {
                            ReMark reviews = new ReMark();
                            JSONObject jsonObject6 = jsonArray3.getJSONObject(k);
                            reviews.setContent(jsonObject6.getString("content"));
                            reviews.setPub_time(jsonObject6.getString("pub_time"));
                            reviews.setBe_name(jsonObject6.getString("be_name"));
                            reviews.setUid(jsonObject6.getInt("uid"));
                            reviews.setBe_uid(jsonObject6.getInt("be_uid"));
                            reviews.setBe_portrait(jsonObject6.getString("be_portrait"));
                            reviews.setPortrait(jsonObject6.getString("portrait"));
                            reviews.setComment_id(jsonObject6.getInt("comment_id"));
                            reviews.setName(jsonObject6.getString("name"));
                            reMarkArrayList.add(reviews);
                        }
                        communityBean.setReMarkList(reMarkArrayList);
                        communityBean.setComment_count(jsonObject.getInt("comment_count"));
                        communityBean.setPub_time(jsonObject.getString("pub_time"));
                        communityBean.setVip(jsonObject.getInt("vip"));
                        //开启模式
                        JSONObject fuzzy = jsonObject.getJSONObject("fuzzy");
                        communityBean.setFuzzy(fuzzy.getInt("fuzzy"));
                        communityBean.setEnter(fuzzy.getInt("enter"));

                        // 红包剩余数量
                        communityBean.setR_count(jsonObject.getString("r_count"));
                        communityBean.setPraise_count(jsonObject.getInt("praise_count"));
                        communityBean.setPortrait(jsonObject.getString("portrait"));
                        communityBean.setT_amount(jsonObject.getString("t_amount"));
                        communityBean.setType(jsonObject.getInt("type"));
                        communityBean.setUid(jsonObject.getInt("uid"));

                        //任务领取记录
                        JSONArray jsonArray7 = jsonObject.getJSONArray("task_logs");
                        List<TaskLogs> taskLogsList = new ArrayList<>();
                        for (int m=0;m<jsonArray7.length();m++) {
                            TaskLogs taskLogs = new TaskLogs();
                            JSONObject task_object  = jsonArray7.getJSONObject(m);
                            taskLogs.setCurrency(task_object.getString("currency"));
                            taskLogs.setPrice(task_object.getString("price"));
                            taskLogs.setDesc(task_object.getString("desc"));
                            taskLogs.setName(task_object.getString("name"));
                            taskLogs.setUid(task_object.getInt("uid"));
                            taskLogsList.add(taskLogs);
                        }
                        communityBean.setTaskLogsList(taskLogsList);
                        communityBean.setPosition(i1);
                        // Appends to mLists, which holds nothing at startup, so the cached page is
                        // drawn when the adapter next redraws.
                        mLists.add(communityBean);
                    }
                } else {
                    handle.sendEmptyMessage(NO_LIST_DATA);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages by the field named in order: the time parameter carries that field's value from the
     * last loaded post, stored in preferences after each page. Example: with order "praise" and a
     * last post with 12 praises, time is "12". An empty order shows a failure toast and ends
     * loading after 3 s without a request; an order not listed sends only entry_id.
     */
    private void getLoadData() {
        RequestParams rp = new RequestParams();
        String url = "https://api.service.example/api/my/my_message_body/";
        rp.put("entry_id",sp.getString("entry_id",""));
        if (TextUtils.isEmpty(order)){
            Toast.makeText(this,"请求失败",Toast.LENGTH_SHORT).show();
            handle.sendEmptyMessageDelayed(ISLOADAFTER,3000);
            return;
        } else if (order.equals("pub_time")) {
            // pub_time, t_amount and active_time cursors are stored as strings; praise and comment
            // counts as ints turned into strings.
            rp.put("time",sp.getString("l_pub_time",""));
            rp.put("type","load");
            rp.put("uid",Myself_uid);
            Log.i("l_put_time--",sp.getString("l_pub_time","") + ",time");
        } else if (order.equals("praise")){
            rp.put("time",String.valueOf(sp.getInt("l_praise_count",0)));
            rp.put("type","load");
            rp.put("uid",Myself_uid);
        }else if (order.equals("comment")){
            rp.put("time",String.valueOf(sp.getInt("l_comment_count",0)));
            rp.put("type","load");
            rp.put("uid",Myself_uid);
        }else if (order.equals("t_amount")){
            rp.put("time",sp.getString("l_t_amount",""));
            rp.put("type","load");
            rp.put("uid",Myself_uid);
        }else if (order.equals("active_time")){
            rp.put("time",sp.getString("l_active_time",""));
            rp.put("type","load");
            rp.put("uid",Myself_uid);
        }
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data666:", data);
                try {
                    JSONObject jsonObject1 = new JSONObject(data);
                    if (jsonObject1.getInt("status") == 200){
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        Log.e("jsonArray",""+jsonArray.length());
                        // An empty page means no more posts: a toast, and the loading state ends
                        // after 3 s.
                        if (jsonArray.length()!=0) {
                            for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i1);
                                CommBean communityBean = new CommBean();
                                communityBean.setStatus(jsonObject.getInt("status"));
                                communityBean.setActive_time(jsonObject.getString("active_time"));
                                JSONArray jsonArray6 = jsonObject.getJSONArray("red_logs");
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int m=0;m<jsonArray6.length();m++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject red_object  = jsonArray6.getJSONObject(m);
                                    redLogs.setCurrency(red_object.getString("currency"));
                                    redLogs.setPrice(red_object.getString("price"));
                                    redLogs.setDesc(red_object.getString("desc"));
                                    redLogs.setName(red_object.getString("name"));
                                    redLogs.setUid(red_object.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                communityBean.setRedLogsList(redLogsList);
                                setMaterial(communityBean, jsonObject);
                                JSONArray jsonArray2 = jsonObject.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int n = 0; n < jsonArray2.length(); n++) {
                                    JSONObject jsonObject5 = jsonArray2.getJSONObject(n);
                                    imgLikes.add(jsonObject5.getString("portrait"));
                                    uidLikes.add(jsonObject5.getInt("uid"));
                                }
                                communityBean.setImgPraise(imgLikes);
                                communityBean.setUidPraise(uidLikes);
                                communityBean.setName(jsonObject.getString("name"));
                                communityBean.setT_count(jsonObject.getInt("t_count"));
                                communityBean.setTrample_count(jsonObject.getInt("trample_count"));
                                communityBean.setMsg_id(jsonObject.getString("msg_id"));
                                communityBean.setR_amount(jsonObject.getString("r_amount"));
                                communityBean.setCensus(jsonObject.getString("census"));
                                JSONArray jsonArray3 = jsonObject.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<>();
                                for (int k = 0; k < jsonArray3.length(); k++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject jsonObject6 = jsonArray3.getJSONObject(k);
                                    reviews.setContent(jsonObject6.getString("content"));
                                    reviews.setPub_time(jsonObject6.getString("pub_time"));
                                    reviews.setBe_name(jsonObject6.getString("be_name"));
                                    reviews.setUid(jsonObject6.getInt("uid"));
                                    reviews.setBe_uid(jsonObject6.getInt("be_uid"));
                                    reviews.setBe_portrait(jsonObject6.getString("be_portrait"));
                                    reviews.setPortrait(jsonObject6.getString("portrait"));
                                    reviews.setComment_id(jsonObject6.getInt("comment_id"));
                                    reviews.setName(jsonObject6.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                communityBean.setReMarkList(reMarkArrayList);
                                communityBean.setComment_count(jsonObject.getInt("comment_count"));
                                communityBean.setPub_time(jsonObject.getString("pub_time"));
                                communityBean.setVip(jsonObject.getInt("vip"));
                                //开启模式
                                JSONObject fuzzy = jsonObject.getJSONObject("fuzzy");
                                communityBean.setFuzzy(fuzzy.getInt("fuzzy"));
                                communityBean.setEnter(fuzzy.getInt("enter"));

                                // 红包剩余数量
                                communityBean.setR_count(jsonObject.getString("r_count"));
                                communityBean.setPraise_count(jsonObject.getInt("praise_count"));
                                communityBean.setPortrait(jsonObject.getString("portrait"));
                                communityBean.setT_amount(jsonObject.getString("t_amount"));
                                communityBean.setType(jsonObject.getInt("type"));
                                communityBean.setUid(jsonObject.getInt("uid"));

                                //任务领取记录
                                JSONArray jsonArray7 = jsonObject.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList<>();
                                for (int m=0;m<jsonArray7.length();m++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject task_object  = jsonArray7.getJSONObject(m);
                                    taskLogs.setCurrency(task_object.getString("currency"));
                                    taskLogs.setPrice(task_object.getString("price"));
                                    taskLogs.setDesc(task_object.getString("desc"));
                                    taskLogs.setName(task_object.getString("name"));
                                    taskLogs.setUid(task_object.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                communityBean.setTaskLogsList(taskLogsList);
                                communityBean.setPosition(i1);
                                // Each new post is appended to the end of mLists, after the first
                                // page.
                                mLists.add(communityBean);
                            }
                            // hashMap now points at mLists itself, which has grown by this page.
                            hashMap.put(true,mLists);
                            adapter.notifyDataSetChanged();
                            // Ends the loading state at once when posts arrived.
                            mSwipeRefreshLayout.setToLoading();
                        } else {
                            Toast.makeText(MineActivity.this,"没有更多内容了",Toast.LENGTH_SHORT).show();
                            handle.sendEmptyMessageDelayed(ISLOADAFTER,3000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After every successful response, even one that added nothing or failed to parse,
                // the cursor values are taken from the last post in mLists, so the next page
                // continues after it.
                if (mLists.isEmpty()) {
                    return;
                }
                CommBean lCb = (CommBean) mLists.get(mLists.size()-1);
                editor.putString("l_pub_time",lCb.getPub_time());
                Log.e("l_l_pub_time",lCb.getPub_time());
                editor.putInt("l_praise_count",lCb.getPraise_count());
                editor.putInt("l_comment_count",lCb.getComment_count());
                editor.putString("l_t_amount",lCb.getT_amount());
                editor.putString("l_active_time",lCb.getActive_time());
                editor.commit();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                handle.sendEmptyMessageDelayed(ISLOADAFTER,3000);
                Log.e("onFailure------", "onFailure");
            }
        });
    }

    /**
     * Loads the menu cells. Offline it rebuilds them from the cached raw response without padding;
     * online it posts uid, mark, app version name and code and os 2, marks each cell clickable,
     * trims or pads the list and hands it to the handler as message 0, then caches the raw
     * response.
     */
    private void getGridData() {
        netWokState = NetUtil.getNetWrokState(this);
        if (netWokState==NetUtil.NETWORK_NONE){
            Toast.makeText(this,"请检查网络!!!",Toast.LENGTH_SHORT).show();
            if (aCache.getAsJSONObject(Myself_uid + "grid") != null) {
                JSONObject jsonObject = aCache.getAsJSONObject(Myself_uid + "grid");
                if (jsonObject != null) {
                    //解析操作
                    try {
                        List<PersonCenterBean.Sides> sides = new ArrayList<PersonCenterBean.Sides>();
                        PersonCenterBean p = new PersonCenterBean();
                        JSONArray sideArr = jsonObject.getJSONArray("sides");
                        for (int i = 0; i < sideArr.length(); i++) {
                            PersonCenterBean.Sides side;
                            JSONObject sidesObject = sideArr.getJSONObject(i);
                            // Sides is an inner class of PersonCenterBean, so each cell is created
                            // through an outer instance.
                            side = p.new Sides();
                            side.icon = sidesObject.getString("icon");
                            side.link = sidesObject.getString("link");
                            side.name = sidesObject.getString("name");
                            side.r_icon = sidesObject.getString("r_icon");
                            side.action = sidesObject.getInt("action");
                            side.id = sidesObject.getInt("id");
                            side.type = sidesObject.getInt("type");
                            sides.add(side);
                        }
                        mAdapter = new MineGridAdapter(mContext, sides);
                        mGridView.setAdapter(mAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            String url = "https://api.service.example/api/my/eight_grid/";
            String uid = sp.getString("userId", "");
            String mark = MyApplication.getInstance().getMark();
            String version = NetWorkUtil.getVersionName(mContext);
            int code = NetWorkUtil.getVersionCode(mContext);
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            params.put("mark", mark);
            params.put("version", version);
            params.put("code", code);
            params.put("os", 2);
            HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data = new String(bytes);
                    Log.i("Mine", data);
                    Gson gson = new Gson();
                    PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
                    if (personCenterBean.status == 200) {
                        Message msg = new Message();
                        msg.what = 0;
                        List<PersonCenterBean.Sides> sides = personCenterBean.sides;
                        for (PersonCenterBean.Sides side : sides) {
                            // Every server cell can be tapped; only the padding cells added below
                            // cannot.
                            side.canClick = true;
                        }
                        int length = sides.size();
                        // More than 12 cells keeps the first 12. Otherwise the list is padded to a
                        // multiple of 4 with unclickable cells whose link is "test". Example: 10
                        // cells gives 10 % 4 = 2, so 2 blanks are added for 12; 8 cells gives 0
                        // and no padding.
                        if (length > 12) {
                            List<PersonCenterBean.Sides> sides0 = new ArrayList<>();
                            for (int j = 0; j < 12; j++) {
                                sides0.add(sides.get(j));
                            }
                            msg.obj = sides0;
                        } else {
                            int k = length % 4;
                            if (k != 0) {
                                PersonCenterBean p = new PersonCenterBean();
                                for (int j = 0; j < 4 - k; j++) {
                                    PersonCenterBean.Sides s = p.new Sides();
                                    s.link = "test";
                                    s.canClick=false;
                                    sides.add(s);
                                }
                            }
                            msg.obj = sides;
                        }
                        // The handler builds the grid adapter on the main thread.
                        handle.sendMessage(msg);
                        try {
                            // The raw body is cached only for status 200, so the offline path
                            // always sees a last good response.
                            JSONObject jsonObject = new JSONObject(data);
                            aCache.remove(Myself_uid + "grid");
                            aCache.put(Myself_uid + "grid", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    System.out.println("访问失败原因：" + throwable);
                }
            });
        }
    }

    /**
     * The four update callbacks come from the presenter after it changes a post; the list is only
     * redrawn, since the post objects were changed in place.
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
     * Stores the config given by the presenter and opens the comment popup for it.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        showComments();
    }

    /**
     * Posts the current name, wx account and signature text from the header views. Success writes
     * the same texts to the cache; failure shows a toast and reloads both header parts from the
     * server, putting the old values back on screen.
     */
    @Override
    public void onCompleted() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        requestParams.put("name", mineName.getText().toString().trim());
        requestParams.put("wx_account", wxTv.getText().toString().trim());
        requestParams.put("signature", introTv.getText().toString().trim());
        Log.i("Mine", "修改之后的信息：" + requestParams.toString());
        HttpUtil.post("https://api.service.example/app/update/ui/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.i("Mine", "修改成功");
                aCache.remove(Myself_uid + "mineName");
                aCache.put(Myself_uid + "mineName", mineName.getText().toString());
                aCache.remove(Myself_uid + "intro");
                aCache.put(Myself_uid + "intro", introTv.getText().toString());
                aCache.remove(Myself_uid + "wx");
                aCache.put(Myself_uid + "wx", wxTv.getText().toString());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Toast.makeText(MineActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                inithome();
                getPersonInfo();
            }
        });
    }

    /**
     * Routes taps on the header and title bar views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                MineActivity.this.finish();
                break;
            case R.id.logout_iv:
                // After confirmation, logout clears every default preference and the whole ACache,
                // marks the app as logged out and clears WebView cookies before opening the login
                // screen; the login screen is told not to allow the back key through the
                // "KeyDownback" extra.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认退出当前账号吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.commit();
                        MainActivity.isLogin = false;
                        ACache mCache = ACache.get(mContext);
                        mCache.clear();
                        //清除cookie
                        removeCookie(mContext);
                        Intent toLogin = new Intent(mContext, LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register","login");
                        bundle.putBoolean("KeyDownback", false);
                        toLogin.putExtras(bundle);
                        mContext.startActivity(toLogin);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.tv_weixin:
                // The edit dialog writes into the given TextView; onCompleted then posts all three
                // fields.
                AlertdiagUtil.showAlertdiag(MineActivity.this,wxTv,"请修改个人微信");
                break;
            case R.id.tv_autograph:
                AlertdiagUtil.showAlertdiag(MineActivity.this,introTv,"请修改个性签名");
                break;
            case R.id.mine_head_pic:
                // Tapping the avatar switches uploads to the portrait endpoint before the photo
                // source menu opens.
                isLogo = true;
                showPostMenu();
                break;
            case R.id.mine_name:
                AlertdiagUtil.showAlertdiag(MineActivity.this,mineName,"请修改姓名");
                break;
            case R.id.admin_tv:
                String uid = sp.getString("userId","");
                Intent toAdmin = new Intent(MineActivity.this,AdminVideoActivity.class);
                toAdmin.putExtra("uid",uid);
                startActivity(toAdmin);
                break;
            case R.id.list_no_data:
                Intent toKSY = new Intent(MineActivity.this,KSYCoreWebViewActivity.class);
                // The placeholder opens a fixed web page in the in-app web view.
                toKSY.putExtra("posturl","https://h5.service.example/community/push&"+14);
                startActivity(toKSY);
                break;

        }
    }

    /**
     * Builds a new bottom popup with an input field and send button each time. The send button
     * rejects empty text; otherwise it puts the text into mCommentConfig, lets the presenter add
     * the comment, hides the keyboard and closes the popup. mCommentConfig must be set before this
     * runs.
     */
    private void showComments() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.comments_layout, null);
        editText = (EditText) v.findViewById(R.id.circleEt);
        editText.setFocusable(true);
        editText.setText("");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns only when the length reaches exactly 30; the text itself is not cut here.
                int len = s.length();
                int result = 30 - len;
                if (result == 0){
                    Toast.makeText(mContext, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) v.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    mCommentConfig.content = content;
                    presenter.addComment(mCommentConfig,sp);
                    hideIm();
                    mPopupWindow.dismiss();
                }
            }
        });
        // Full width and 61 dp high, converted to pixels.
        mPopupWindow = new PopupWindow(v, ActionBar.LayoutParams.MATCH_PARENT,
                CommUtils.dip2px(this,61));
        // A background drawable is set so touches outside the popup reach it and close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showIm();
        mPopupWindow.setAnimationStyle(R.style.orderPopup);
        // Anchored to the bottom edge of the root layout.
        mPopupWindow.showAtLocation(mainRL, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Toggles the soft keyboard so it rises with the popup.
     */
    private void showIm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses the window token of the field created by showComments, so it may only run after that
     * method.
     */
    private void hideIm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Stops the current clip and resets its row's icons. Expects the player, timer, animation and
     * row views from isTOPlay to exist; the player is released, so the next start must build a new
     * one.
     */
    public void isToPause() {
        mPlayer.reset();
        mPlayer.release();
        timer2.cancel();
        TIME2 = 0;
        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);
    }

    /**
     * Bytes per row times rows. Example: a 1080 × 1080 ARGB_8888 bitmap has 4320 bytes per row,
     * giving 4,665,600. The product is computed as int before widening to long.
     */
    public long getBitmapsize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * CookieSyncManager is created and synced around the removal so the cleared state is written
     * out on older WebView versions too.
     */
    private void removeCookie(Context context){
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }



    /****
     * 此处开始进行和列表相关的处理
     *****/
    class VideoViewHolder {
        /**
         * Holds the views of one post row; they are found once when the row is inflated and the
         * holder is stored as the row's tag.
         */
        public ImageView portrait;
        public ImageView wool_glass;
        public ExpandTextView name;
        public TextView content;
        public TextView pub_time;
        public TextView duration;
        public LinearLayout comment_show;
        public TextView likes_num;
        private LinearLayout ll_likes;
        public ImageView iv_top2;
        public ImageView iv_top1;
        private LinearLayout show_ll_comments;
        private LinearLayout show_ll_praise;
        public LinearLayout tv_more_content;
        public LinearLayout comment_content;
        public GridView gridView;
        public LinearLayout ll_show;
        public TextView tv_show;
        public RelativeLayout btn_comment;
        public RelativeLayout btn_good;
        public RelativeLayout btn_share;
        private LinearLayout ll_comment_praise;
        public RelativeLayout rl_heart;
        public ImageView iv_via;
        /**
         * Recreated on each bind with the row's post type.
         */
        public SnsPopupWindow snsPopupWindow;
        public View v_show_comm;
        /**
         * Post text kept for sharing; set as the tag of the share button.
         */
        public String str;
        public LinearLayout ll_red_logs;
        public TextView red_record;
        public LinearLayout ll_task_record;
        public TextView task_record;
        private RotateTextView tv_income;
        private LinearLayout display_type,display_Ad;
        public TextView tv_credit_values;
        public ImageView im_vip;
        public TextView delete_own;
    }
    /**
     * Draws mLists with one post per row, choosing a content layout by post type and then filling
     * the shared parts: red and task logs, delete button, avatar overlay, VIP badge, likes,
     * comments, text and time. Voice playback for all rows is coordinated here through the
     * activity's shared player fields.
     */
    private class MineAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater layoutInflater;
        private VideoViewHolder holder;
        private AlbumGridViewAdapter gridImageAdapter;
        /**
         * lmap and map both cache each position's inflated row; map_voice and map_play keep each
         * voice row's animation and play icons by position; map_position under key true holds the
         * position last tapped for voice.
         */
        HashMap<Integer, View> lmap = new HashMap<>();
        private HashMap<Integer, View> map = new HashMap<>();
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        /**
         * Post type codes from the server's type field; a type with no case below gets only the
         * shared parts of the row.
         */
        private static final int TYPE_Picture = 1; // 图文
        private static final int TYPE_VOICE = 2;        //音频
        private static final int TYPE_VIDEO = 3;        //视频
        private static final int TYPE_RED = 4;        //红包
        private static final int TYPE_TASK = 5;        //任务
        private static final int TYPE_AD = 7;        //广告
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;      //美图小课
        /**
         * Values copied from the current post at the start of each bind; they are overwritten for
         * every row, so only code that runs during the bind may read them.
         */
        String name;
        String portrait;
        String content;
        String pub_time;
        String imageurl;
        int fuzzy,enter,type,vip;
        TextView tv_red_desc,tv_task_desc;
        String red_desc;
        View view;
        List<Integer> uidPraise;
        /**
         * Passed to ShowComments.showNum with every bind.
         */
        boolean isMain = true;
        /**
         * Messages for the adapter's own handler: FAIL ends a failed download, PLAY_VOICE is the
         * one-second playback tick.
         */
        private static final int FAIL = 200;
        private static final int PLAY_VOICE = 0x70;
        ImageView iv_task;
        private RelativeLayout rl_play_voice;
        RelativeLayout rl_play;
        private ImageView animation_voice,tv_voice_play;
        /**
         * The inflater is built from the context given here, which is this activity.
         */
        public MineAdapter(Context context){
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * Returns 0 for a null or empty list, so no row is built before data arrives.
         */
        @Override
        public int getCount() {
            return mLists != null && mLists.size() > 0 ? mLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are cached per position in lmap and map instead of being recycled: the first
         * request for a position inflates and binds a new row, later requests reuse that same
         * view. The list's convertView is ignored. setData then rebinds the row from mLists each
         * time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            holder = null;
            Log.i("position", position + "");
            Log.i("循环:", "" + mLists.size());
            if (lmap.get(position) == null) {
                convertView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();
                holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
                holder.im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
                holder.wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
                holder.name = (ExpandTextView) convertView.findViewById(R.id.name);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
                holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);
                holder.ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
                holder.comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);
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
                // The income label is drawn rotated by 18 degrees.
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
                // Invisible but still taking space, so the row does not shift when a like shows
                // it.
                holder.rl_heart.setVisibility(View.INVISIBLE);
                holder.btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);

                // The tag lets later binds of the same position recover the holder.
                convertView.setTag(holder);
                map.put(position, convertView);
                lmap.put(position, convertView);
            } else {
                View view = lmap.get(position);
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }
            setData(holder, position);
            return convertView;
        }


        /**
         * Fills a row from mLists.get(position): first the type-specific content added to
         * display_type, then the shared parts. Listeners capture the post object, so taps act on
         * the post bound most recently to that row.
         */
        private void setData(final VideoViewHolder mHolder, int position) {
            Log.e("positionmm", position + "");
            final int circlePosition = position;
            // Sharing starts hidden; only photo and video posts show it again below.
            if (mHolder.btn_share != null){
                mHolder.btn_share.setVisibility(View.GONE);
            }
            System.out.println("我是主页");
            final CommBean mCommBean;
            mCommBean = (CommBean)mLists.get(position);
            // The holder field is the same object as mHolder here, since getView assigns it just
            // before this call; the code below uses the field.
            holder.str = mCommBean.getContent();
            type = mCommBean.getType();
            imageurl = mCommBean.getImage();
            final String playUrl = mCommBean.getMaterial();
            name = mCommBean.getName();
            portrait = mCommBean.getPortrait();
            content = mCommBean.getContent();
            pub_time = mCommBean.getPub_time();
            fuzzy = mCommBean.getFuzzy();
            enter = mCommBean.getEnter();
            switch (type) {
                case TYPE_Picture:
                    Log.e("TYPE_Picture", position + "");
                    // Each type first clears display_type, since a row is rebound at every scroll
                    // and would otherwise stack content views.
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    holder.btn_share.setVisibility(View.VISIBLE);
                    final List<String> photos = mCommBean.getImage_picture();
                    List<String> minPhotos = new ArrayList<>();
                    // Builds thumbnail URLs. Example: with replace "/src/", prefix "/thumb/" and
                    // suffix "w=200", "a/src/p.jpg" becomes "a/thumb/p.jpg?w=200", and a URL that
                    // already has "?" gets "&w=200" instead.
                    for (int b = 0; b < photos.size(); b++) {
                        String photoUrl = photos.get(b);
                        if (photoUrl.contains(replace)){
                            photoUrl = photoUrl.replace(replace,prefix);
                        }
                        if (photoUrl.contains("?")) {
                            photoUrl = photoUrl + "&" + suffix;
                        } else {
                            photoUrl = photoUrl + "?" + suffix;
                        }
                        minPhotos.add(photoUrl);
                    }
                    Log.e("minPhotos", minPhotos.toString());
                    view = layoutInflater.inflate(R.layout.type_photos, null);
                    final MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                    if (photos != null && photos.size() > 0) {
                        multi.setVisibility(View.VISIBLE);
                        // A single photo is shown from its original URL; two or more use the
                        // thumbnails. The full-screen pager always gets the original URLs.
                        if (photos.size() == 1) {
                            multi.setList(photos);
                        } else {
                            multi.setList(minPhotos);
                        }
                        //多图点击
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
                        public void onClick(View v) {
                            // Copies the text and prepares the photos for sharing.
                            shareOnClick(v,mCommBean,photos);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                //音频
                case TYPE_VOICE:
                    Log.e("TYPE_VOICE",position+"");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_voice, null);
                    TextView time = (TextView) view.findViewById(R.id.desc_time);
                    rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                    tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                    animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                    // Tap logic over the shared flags. With nothing playing it starts this row. On
                    // the row tapped last it toggles between pause and resume. On another row,
                    // isOther true stops the current clip and starts this one; isOther false,
                    // after a pause, alternates between stopping and starting. The tapped position
                    // is recorded afterwards. An empty URL starts nothing but is still recorded.
                    rl_play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("positiondd",position+","+playUrl);
                            if (!playUrl.isEmpty()) {
                                Log.e("isPlayfdfvd", "" + isPlay);
                                if (!isPlay) {
                                    //不是播放状态
                                    isPlay=true;
                                    isTOPlay(playUrl,position,mCommBean);
                                } else {
                                    //播放过程中，点击同一个，实现暂停状态循环
                                    int compare = map_position.get(true);
                                    Log.e("compare", compare + "," + position);
                                    if (compare==position) {
                                        Log.e("isPause--", "" + isPause);
                                        if (!isPause) {
                                            isToPause();
                                            isPause=true;
                                            isOther=false;
                                        }
                                        else {
                                            //暂停之后再点击实现播放状态
                                            isTOPlay(playUrl,position,mCommBean);
                                            isPause=false;
                                        }
                                    } else {
                                        //播放过程中，选择了其他的，则实现播放状态和暂停状态的切换
                                        Log.e("other--", "" + isOther);
                                        if (isOther) {
                                            isToPause();
                                            isTOPlay(playUrl, position,mCommBean);
                                            isPause = false;
                                        } else {
                                            Log.e("isPausedd", "" + isPause);
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                            } else {
                                                isTOPlay(playUrl, position,mCommBean);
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
                    // Shows the clip length in seconds: empty desc gives "0s", a leading zero
                    // keeps only the second character ("05" gives "5s"), and anything else is
                    // shown as is ("12" gives "12s").
                    if(TextUtils.isEmpty(mCommBean.getDesc())){
                        time.setText("0s");
                    }else{
                        if(mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0,1).equals("0")){
                            String voice_time = mCommBean.getDesc().substring(1,2);
                            time.setText(voice_time+"s");
                        }else{
                            time.setText(mCommBean.getDesc()+"s");
                        }
                    }
                    // Saves this row's icons by position so isTOPlay can find them when the row is
                    // tapped.
                    map_voice.put(position, animation_voice);
                    map_play.put(position, tv_voice_play);
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                case TYPE_VIDEO:
                    Log.e("TYPE_VIDEO-",position+"");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    holder.btn_share.setVisibility(View.VISIBLE);
                    view = layoutInflater.inflate(R.layout.type_video, null);
                    ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                    rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                    showImage.show(imageurl,iv_video,false,true,0);
                    rl_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A playing clip is stopped and marked paused before the video opens,
                            // so the two do not play together.
                            if (!isPause){
                                if (mPlayer!=null) {
                                    mPlayer.reset();
                                    mPlayer.release();
                                    timer2.cancel();
                                    TIME2 = 0;
                                    animationDrawable.stop();
                                    mAnimation.setVisibility(View.GONE);
                                    tv_play.setVisibility(View.VISIBLE);
                                    isPause = true;
                                    isOther=false;
                                }
                            }
                            Log.e("urlkl",playUrl);
                            Intent intent = new Intent(context,PlayVideosActivity.class);
                            intent.putExtra("url",playUrl);
                            startActivity(intent);
                        }
                    });
                    holder.btn_share.setTag(holder.str);
                    holder.btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Downloads the video and shares it; see videoOnClick.
                            videoOnClick(v,playUrl);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                case TYPE_RED:
                    Log.e("TYPE_RED-",position+"");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_red, null);
                    RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                    tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                    // Red packet text: the packet count, then the post content and a full stop.
                    red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                    tv_red_desc.setText(red_desc);
                    rl_get_red.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Grabbing a packet needs a login and a red_send flag of 1 from
                            // getPersonInfo; otherwise a toast explains that a packet must be sent
                            // first.
                            if (MainActivity.isLogin) {
                                int send_red = sp.getInt("red_send",0);
                                if (send_red == 1) {
                                    String msg_id = mCommBean.getMsg_id();
                                    String desc = mCommBean.getContent();
                                    // The dialog gets the post and the presenter so it can act on
                                    // this post.
                                    RobGiftMoneyDialog get_red = new RobGiftMoneyDialog(context, msg_id, desc,mCommBean,presenter,true);
                                    get_red.setCanceledOnTouchOutside(false);
                                    get_red.show();
                                } else {
                                    Toast.makeText(context,"亲，新用户请先发红包，以后就都能抢红包了哦~",Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                //判断未登陆下，跳转到登录界面
                                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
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
                case TYPE_TASK:
                    Log.e("TYPE_TASK-", position + "");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_task, null);
                    iv_task = (ImageView) view.findViewById(R.id.iv_task);
                    tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
                    // Without a description the reward amount is followed by a fixed
                    // encouragement; otherwise by the description.
                    if (mCommBean.getDesc().equals("")) {
                        tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                    } else {
                        tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                    }

                    iv_task.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MainActivity.isLogin) {
                                Intent intent = new Intent(context, HomePageActivity.class);
                                // The post is read from mLists when tapped, by the position bound
                                // at that time.
                                CommBean comm = (CommBean) mLists.get(position);
                                String msg_id = comm.getMsg_id();
                                int uid = comm.getUid();
                                intent.putExtra("Task_uid", uid);
                                intent.putExtra("Task_msg_id", msg_id);
                                intent.putExtra("TYPE", "task");
                                startActivity(intent);
                            } else {
                                //判断未登陆下，跳转到登录界面
                                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("login_register", "login");
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }

                        }
                    });
                    holder.display_type.addView(view);
                    holder.ll_red_logs.setVisibility(View.GONE);
                    // Only task posts show the credit values text, filled from census when it is
                    // not empty.
                    holder.tv_credit_values.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mCommBean.getCensus())) {
                        holder.tv_credit_values.setText(mCommBean.getCensus());
                    }
                    break;
                // Type 8 shows an image and title; tapping opens its link in the web view.
                case TYPE_BEAUTIFUL_LETTLE:
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_beautiful_little,null);
                    RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
                    ImageView iv_beautiful = (ImageView) view.findViewById(R.id.iv_beautiful);
                    showImage.show(mCommBean.getImg(),iv_beautiful,false,true,0);
                    TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
                    tv_name_title.setText(mCommBean.getText());
                    rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context,KSYCoreWebViewActivity.class);
                            intent.putExtra("posturl",mCommBean.getLink());
                            context.startActivity(intent);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Joins the red packet logs as name + desc + "￥" + price + currency, with "；" between
            // entries and "." after the last one.
            List<RedLogs> redLogsList = mCommBean.getRedLogsList();
            String redLogs = "";
            if (redLogsList.size() == 0) {
                holder.ll_red_logs.setVisibility(View.GONE);
            } else{
                holder.ll_red_logs.setVisibility(View.VISIBLE);
                for(int a =0;a<redLogsList.size();a++) {
                    String currency = redLogsList.get(a).getCurrency();
                    String price = redLogsList.get(a).getPrice();
                    String desc = redLogsList.get(a).getDesc();
                    String name = redLogsList.get(a).getName();
                    String str;
                    if (a == redLogsList.size() - 1) {
                        str = name + desc + "￥" + price + currency + ".";
                    } else {
                        str = name + desc + "￥" + price + currency + "；";
                    }
                    redLogs = redLogs + str;
                }
                // Colours each "￥" plus digits and the three characters after it, capped at the
                // text end. Example: "A抢到￥2元." has length 8; the match spans indexes 4 to 6, and 6
                // + 3 = 9 is capped at 8, so "￥2元." is coloured.
                Pattern p = Pattern.compile("￥\\d+");
                Matcher matcher = p.matcher(redLogs);
                SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                while (matcher.find()) {
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.red_record.setText(style);
            }

            // Task logs are joined and coloured the same way as red packet logs.
            List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
            String taskLogs = "";
            Log.i("sadda",taskLogsList.size()+","+position+",size");
            if (taskLogsList.size() == 0) {
                holder.ll_task_record.setVisibility(View.GONE);
            } else {
                holder.ll_task_record.setVisibility(View.VISIBLE);
                for(int a =0;a<taskLogsList.size();a++) {
                    String currency = taskLogsList.get(a).getCurrency();
                    String price = taskLogsList.get(a).getPrice();
                    String desc = taskLogsList.get(a).getDesc();
                    String name = taskLogsList.get(a).getName();
                    String str1;
                    if (a == taskLogsList.size() - 1) {
                        str1 = name + desc + "￥" + price + currency + ".";
                    } else {
                        str1 = name + desc + "￥" + price + currency + "；";
                    }
                    taskLogs = taskLogs + str1;
                }
                Pattern p = Pattern.compile("￥\\d+");
                Matcher matcher = p.matcher(taskLogs);
                SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
                while (matcher.find()) {
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.task_record.setText(style);
            }
            //自己发送的内容，可以删除
            String userId = sp.getString("userId", "");
            final String itemId = String.valueOf(mCommBean.getUid());
            if (userId.equals(itemId)) {
                holder.delete_own.setVisibility(View.VISIBLE);
                holder.delete_own.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("delete---", userId + "," + itemId);
                        final String msg_id = mCommBean.getMsg_id();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确认删除吗？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // The presenter gets the list, the post and the "main" marker so
                                // it can remove the post and then call back to redraw.
                                presenter.deleteMessage(msg_id,mLists,mCommBean,"main",hashMap,isshow);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            } else {
                holder.delete_own.setVisibility(View.GONE);
            }

            // Holds the first 13 like avatars when there are more than 13.
            List<String> ms = new ArrayList<>();
            // This default toast is replaced below whenever the overlay is shown.
            holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
                }
            });
            final CommBean mainCommBean = (CommBean)mLists.get(position);
            List<Integer> uidList = mainCommBean.getUidPraise();
            List<String> ims  = mainCommBean.getImgPraise();
            uidPraise = mainCommBean.getUidPraise();
            List<ReMark> listCs = mainCommBean.getReMarkList();
            // ShowComments draws the comment list and its more/less controls for this post.
            showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, mainRL, holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter, circlePosition,holder.ll_show,isMain);
            holder.snsPopupWindow = new SnsPopupWindow(map.get(position).getContext(),type);
            Log.i("fuzzy---",""+fuzzy);
            // fuzzy 0 hides the overlay, and enter then decides whether tapping the avatar opens
            // the author's page, except for the user's own posts. With fuzzy on, the overlay shows
            // and enter decides whether tapping it opens the page or only shows a toast.
            if (fuzzy == 0) {
                holder.wool_glass.setVisibility(View.GONE);
                if (enter == 0) {
                    holder.portrait.setEnabled(false);
                } else {
                    holder.portrait.setEnabled(true);
                    holder.portrait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //此处进行模块的跳转操作
                            String Myself_uid = String.valueOf(mainCommBean.getUid());
                            if (!Myself_uid.equals(sp.getString("userId", ""))) {
                                Intent intent = new Intent(context, HomePageActivity.class);
                                intent.putExtra("TYPE", "Myself");
                                intent.putExtra("ifHead", "isHead");
                                intent.putExtra("Myself_uid", Myself_uid);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                holder.wool_glass.setVisibility(View.VISIBLE);
                if (enter == 0) {
                    holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String Myself_uid = String.valueOf(mainCommBean.getUid());
                            Intent intent = new Intent(context, HomePageActivity.class);
                            intent.putExtra("TYPE", "Myself");
                            intent.putExtra("ifHead", "isHead");
                            intent.putExtra("Myself_uid", Myself_uid);
                            startActivity(intent);
                        }
                    });
                }
            }
            //vip 判断
            vip = mainCommBean.getVip();
            Log.i("vip_user", vip + "," + position);
            if (vip == 1) {
                holder.im_vip.setVisibility(View.VISIBLE);
            } else {
                holder.im_vip.setVisibility(View.GONE);
            }
            // Captured now because the holder field will point at another row by the time of the
            // tap.
            final VideoViewHolder tempHolder = holder;
            holder.btn_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AAA", "onClick: ---------------点赞-----------------");
                    goodOnClick(v,mainCommBean,ims,0,uidList,tempHolder.rl_heart);
                }
            });
            holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentOnClick(v,mainCommBean,listCs);
                }
            });
            Log.i("ims_liv:", "" + ims.size());
            // No likes hides the like area. More than 11 shows the like count with a link to the
            // full list, more than 13 keeps only the first 13 avatars in the grid, and more than 7
            // limits the grid to two rows.
            if (ims.size() == 0) {
                holder.show_ll_praise.setVisibility(View.GONE);
            } else {
                holder.ll_comment_praise.setVisibility(View.VISIBLE);
                holder.show_ll_praise.setVisibility(View.VISIBLE);
                if (ims.size() > 11) {
                    holder.ll_likes.setVisibility(View.VISIBLE);
                    holder.likes_num.setText(ims.size() + "人");
                } else {
                    holder.ll_likes.setVisibility(View.GONE);
                }
                holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context, ims,uidList,editor);
                        showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        showGridViewDialog.show();
                    }
                });
                if (ims.size() > 13) {
                    for (int d = 0; d < 13; d++) {
                        ms.add(ims.get(d));
                    }
                    gridImageAdapter = new AlbumGridViewAdapter(context, ms);
                } else {
                    gridImageAdapter = new AlbumGridViewAdapter(context, ims);
                }
                holder.gridView.setAdapter(gridImageAdapter);
                holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
                if (ims.size() > 7) {
                    ListAdapter listAdapter = holder.gridView.getAdapter();
                    // Starts from a fixed 26 pixels and adds the measured heights of the first two
                    // cells, then sets this as the grid's height.
                    int totalHeight = 26;
                    for (int i = 0; i < 2; i++) {
                        View listItem = listAdapter.getView(i, null, holder.gridView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height = totalHeight;
                    holder.gridView.setLayoutParams(params);
                }
            }
            // The comment and like area is hidden only when both lists are empty.
            if (listCs.size() == 0 && ims.size() == 0) {
                holder.ll_comment_praise.setVisibility(View.GONE);
            }
            // The divider between likes and comments shows only when both are present.
            if (listCs.size() != 0 && ims.size() != 0) {
                holder.v_show_comm.setVisibility(View.VISIBLE);
            } else {
                holder.v_show_comm.setVisibility(View.GONE);
            }
            showImage.show(portrait, holder.portrait, false, true, 0);
            // The ExpandTextView named name shows the post content with links formatted, and the
            // TextView named content shows the author's name.
            if (!TextUtils.isEmpty(content)) {
                holder.name.setText(UrlUtils.formatUrlString(content));
            } else {
                holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
            holder.content.setText(name);
            // TimeShowUtil writes the formatted publish time into the view.
            TimeShowUtil.loadTime(pub_time,holder.pub_time);
        }
        /**
         * Needs a login and a network. Copies the post text to the clipboard, then on a background
         * thread fills the shared picFilePaths with what NewShareAction returns for the text and
         * photos; a post without photos only shows a toast.
         */
        private void shareOnClick(View v, CommBean mCommBean,List<String> photos) {
            if (MainActivity.isLogin) {
                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState==NetUtil.NETWORK_NONE){
                    Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
                } else {
                    final List<String> imgList = mCommBean.getImage_picture();
                    ClipBoradUtil.setInfo(context,mCommBean.getContent());
                    if (imgList.size()==0){
                        Toast.makeText(context,"该图片不存在！",Toast.LENGTH_SHORT).show();
                    }else {
                        String str = (String) v.getTag();
                        final NewShareAction newShareAction = new NewShareAction(context, MineActivity.this);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Locks on the class because picFilePaths is static and may be
                                // refilled by another tap while a thread is still running.
                                synchronized (MineActivity.class) {
                                    if (picFilePaths == null) {
                                        picFilePaths = new ArrayList<>();
                                    }
                                    picFilePaths.clear();
                                    picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos));
                                }
                            }
                        }.start();
                    }
                }
            } else {
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        /**
         * Needs a login; taps within 700 ms of the last accepted one are ignored so a double tap
         * does not like and unlike at once. The presenter receives the lists and heart view to
         * update the row.
         */
        public void goodOnClick(View v,CommBean mCommBean,List<String> lists,int control,List<Integer> uidList,RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                if (System.currentTimeMillis()-mLasttime>=700) {
                    Log.i("AAA", "goodOnClick: 点赞点击");
                    mLasttime = System.currentTimeMillis();
                    presenter.addFavort(lists,mCommBean, sp,control,uidList,rl_heart);
                }
            } else {
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        public void commentOnClick(View v, CommBean mCommBean,List<ReMark> listCms) {
            if (MainActivity.isLogin) {
                int send_red = sp.getInt("red_send",0);
                if(send_red == 0){
                    Toast.makeText(context,"亲，只要发过一次红包就可以随时评论了",Toast.LENGTH_SHORT).show();
                }else{
                    mCommentConfig = new CommentConfig();
                    mCommentConfig.c_portrait = sp.getString("portrait","");
                    mCommentConfig.c_name = sp.getString("userName","");
                    mCommentConfig.c_lists = listCms;
                    mCommentConfig.setC_circleItem(mCommBean);
                    mCommentConfig.todo = 0;
                    mCommentConfig.type = "public";
                    showComments();
                }
            } else {
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        /**
         * Needs a login and a network. Downloads the video on a background thread while the
         * progress dialog shows; a null file sends FAIL. Otherwise the file is announced to the
         * media scanner and, back on the UI thread, the dialog closes and the video is shared with
         * the post text taken from the button's tag.
         */
        public void videoOnClick(View v,String playUrl) {
            if (MainActivity.isLogin) {
                netWokState = NetUtil.getNetWrokState(context);
                if (netWokState==NetUtil.NETWORK_NONE){
                    Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
                }else {
                    if (playUrl != null) {
                        mm_progressDlg.show();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Log.e("playUrldd", playUrl);
                                DownloadUtils downloadUtils = new DownloadUtils();
                                final File down_file = downloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                                if (down_file == null) {
                                    handler.sendEmptyMessage(FAIL);
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                final Uri uri = Uri.fromFile(down_file);
                                intent.setData(uri);
                                context.sendBroadcast(intent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("AAA", "run: 0");
                                        mm_progressDlg.hide();
                                        //分享视频
                                        NewShareAction newShareAction = new NewShareAction(context, (Activity) mContext);
                                        String str = (String) v.getTag();
                                        newShareAction.setShareStr(str);
                                        newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI",uri);
                                    }
                                });
                            }
                        }.start();
                    }
                }
            } else {
                Intent intent = new Intent(mContext, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }

        /**
         * Releases any previous player, then prepares a new one asynchronously and starts it once
         * ready; a player error or IOException resets everything through resetVoicePlay. It
         * switches the row's icons to the wave animation and starts a one-second timer whose ticks
         * stop playback at the clip length.
         */
        public void isTOPlay(String playUrl,int position,Object object) {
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
                        resetVoicePlay();
                        return true;
                    }
                });
                mPlayer.prepareAsync();
                // The row's views come from the maps filled by setData, so the row must have been
                // bound before it can play.
                mAnimation = (ImageView) map_voice.get(position);
                tv_play = (ImageView) map_play.get(position);
                tv_play.setVisibility(View.GONE);
                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();

                //每秒发送一次计时消息，到达语音时长后停止计时和动画
                timer2 = new Timer();
                // Ticks at once and then every second. arg1 is the clip length from desc, or 6
                // when desc is empty. Example: desc "5" gives ticks at 0, 1, 2, 3 and 4 s, and the
                // fifth tick brings TIME2 to 5 and stops playback.
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = PLAY_VOICE;
                        CommBean mCommBean = (CommBean)object;
                        if(TextUtils.isEmpty(mCommBean.getDesc())){
                            message.arg1 = 6;
                        }else{
                            message.arg1 = Integer.parseInt(mCommBean.getDesc());
                        }
                        handler.sendMessage(message);
                    }
                }, 0, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                resetVoicePlay();
            }
        }

        /**
         * Returns every playback field to its idle state and shows the play icon again; null
         * checks let it run after a partial start.
         */
        private void resetVoicePlay() {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            if (timer2 != null) {
                timer2.cancel();
            }
            TIME2 = 0;
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            if (mAnimation != null && tv_play != null) {
                mAnimation.setVisibility(View.GONE);
                tv_play.setVisibility(View.VISIBLE);
            }
            isPlay = false;
            isPause = false;
            isOther = true;
        }

        /**
         * Created on the main thread with the adapter, so timer ticks from the Timer thread are
         * turned into main-thread view updates here.
         */
        private Handler handler = new Handler(){
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    //下载失败
                    case FAIL:
                        // A failed download closes the progress dialog and asks the user to retry.
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    //语音播放计时
                    case PLAY_VOICE:
                        // Increments the elapsed seconds and compares them as text with the clip
                        // length; on a match it stops the timer and animation, shows the play icon
                        // and returns the flags to idle.
                        String mins = "" + ++TIME2;
                        Log.i("mins222---", "" + mins);
                        //arg1 为语音总时长
                        int a = msg.arg1;
                        if (mins.equals("" + a)) {
                            //首先关闭计时器
                            timer2.cancel();
                            //秒数回归到0；
                            TIME2 = 0;
                            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                            animationDrawable.stop();
                            tv_play.setVisibility(View.VISIBLE);
                            mAnimation.setVisibility(View.GONE);
                            isPlay = false;
                            isOther=true;
                            isPause=false;
                        }
                        break;

                }
            };
        };


        //图片点击事件
        class ItemClickListener implements AdapterView.OnItemClickListener {
            /**
             * Like avatars in the grid open the profile of the user at the same index in uidList,
             * except for the signed-in user's own avatar.
             */
            private List<Integer> uidList;
            public ItemClickListener(List<Integer> uidList){
                this.uidList = uidList;
            }
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Myself_uid = String.valueOf(uidList.get(position));
                if (!Myself_uid.equals(sp.getString("userId",""))) {
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.putExtra("TYPE", "Myself");
                    intent.putExtra("ifHead", "isHead");
                    intent.putExtra("Myself_uid", Myself_uid);
                    startActivity(intent);
                }
            }
        }
    }

}
