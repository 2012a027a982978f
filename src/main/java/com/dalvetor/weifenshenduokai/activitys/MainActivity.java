package com.dalvetor.weifenshenduokai.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.AddGroupFragment;
import com.dalvetor.weifenshenduokai.bean.AdsBean;
import com.dalvetor.weifenshenduokai.bean.PersonCenterBean;
import com.dalvetor.weifenshenduokai.bean.PhoneName;
import com.dalvetor.weifenshenduokai.bean.PushMessageBean;
import com.dalvetor.weifenshenduokai.bean.RedRainBean;
import com.dalvetor.weifenshenduokai.bean.SideMenu;
import com.dalvetor.weifenshenduokai.bottomAD.BottomAD;
import com.dalvetor.weifenshenduokai.common.Constant;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.receiver.DemoIntentService;
import com.dalvetor.weifenshenduokai.receiver.DemoPushService;
import com.dalvetor.weifenshenduokai.receiver.DownLoadService;
import com.dalvetor.weifenshenduokai.receiver.NetBroadcastReceiver;
import com.dalvetor.weifenshenduokai.receiver.PushMessageReceiver;
import com.dalvetor.weifenshenduokai.redRain.util.GetBitmapUtil;
import com.dalvetor.weifenshenduokai.tabFragment.IndexFragment;
import com.dalvetor.weifenshenduokai.tabFragment.KanHuoWebFragment;
import com.dalvetor.weifenshenduokai.tabFragment.MarketingFragment;
import com.dalvetor.weifenshenduokai.tabFragment.ShopFragment;
import com.dalvetor.weifenshenduokai.tabFragment.TrainFragmentCopy;
import com.dalvetor.weifenshenduokai.tabFragment.WebFragment;
import com.dalvetor.weifenshenduokai.tabFragment.YunJobFragment;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.LogUtil;
import com.dalvetor.weifenshenduokai.yunJob.CloudWorkListFragment;
import com.dalvetor.weifenshenduokai.yunJob.CloudWorkMainFragment;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LoadLanSongSdk;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five bottom tabs and the popup buttons. As a
 * NetBroadcastReceiver.netEventHandler it is added to the receiver's static listener list in
 * onCreate, so onNetChange is called whenever the network state changes.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, NetBroadcastReceiver.netEventHandler {

    /**
     * Request code matched in onActivityResult; a RESULT_OK reply carrying a "result" extra opens
     * KSYCoreWebViewActivity with that value as "posturl".
     */
    public static final int CODE = 34;
    @BindView(R.id.rl_main)
    RelativeLayout rl_mian;

    public String link;

    private String m_appNameStr;
    private String userId;

    /**
     * Static list shared with other classes; after each view count response, index_top_count
     * clears it and refills it with exactly two entries: the title bar name, then the total view
     * count.
     */
    public static List<String> index_top_msg = new ArrayList<String>();
    /**
     * Set in onCreate: true only when the stored userId is non-empty and not "0". mborcast reads
     * it and uploads a device token only for a logged-in user.
     */
    public static boolean isLogin = false;
    public static boolean isHomePageChange = false;
    private AlertDialog dialog;
    public static final int REQ_CODE_CAMERA = 203;// 照相Rquest code
    public static final int REQ_CODE_GALLERY = 201;// 从相册中选择Rquest code
    public static final int REQ_CODE_CROPPhOTO = 204;// 请求码
    /**
     * Same value as Activity.RESULT_OK (-1), so the check in onActivityResult behaves as it would
     * with the framework constant.
     */
    public static final int RESULT_OK = -1;
    private FragmentManager fragmentManager;
    /**
     * READ_PHONE_STATE is requested with request code 311, and checked again after the settings
     * screen returns with request code 0.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,};
    /**
     * Checked only in onCreate; on API 23 and later the contacts scan in sideItem runs only if
     * READ_CONTACTS is already granted, because nothing in this class requests it.
     */
    private String[] permissions1 = new String[]{
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Handler message that hides all tabs and shows the tab at index 3; judgeType posts it after
     * its response has been parsed.
     */
    private static final int LOAD_TYPE = 122;
    /**
     * Value of netWrokState that onNetChange treats as "no network"; any other value triggers a
     * refresh.
     */
    private static final int NETWORK_NONE = -1;
    /**
     * Handler message posted by initdata 500 ms after the user info request starts; it triggers
     * the one-time bookkeeping request.
     */
    private static final int ORDER_DEFAULT = 119;
    /**
     * Default SharedPreferences of the app, assigned in onCreate before any method that reads it;
     * most keys written in this class live here.
     */
    private SharedPreferences sp;
    private SharedPreferences permissonSp;
    private ImageView show_images;
    private ImageView appLogo;
    private ImageView back;
    private String back_url;
    private String logo_url;
    private RelativeLayout index_button;

    private TextView appName;
    private TextView tv_title;
    private TextView tv_descption;
    private ImageView img_code;
    private Button btn_ok;
    private TextView cancle;
    private Bitmap mBitmap;
    @BindView(R.id.ll_bottom_main)
    LinearLayout llbottom;
    private Bitmap mBitmap1;
    /**
     * A single editor created in onCreate and shared by many callbacks. Pending puts from one
     * callback are written by whichever commit runs next, so a callback that only puts values may
     * have them committed by another.
     */
    private SharedPreferences.Editor editor;
    private String viewCount;
    public static ArrayList<String> whiteUrl;
    /**
     * Starts true. onCreate sets it to false once it has uploaded a stored device token, so a
     * later "upload_device_token" broadcast does not upload a second time.
     */
    private boolean isUpload = true;
    private PushMessageBean pushMsg;
    /**
     * Time in ms of the last back press that showed the exit toast; onKeyDown compares the next
     * press against it.
     */
    private long exitTime = 0;
    private String mark;
    private String original_url;
    private int densityDpi;
    /**
     * Integer ratio of densityDpi to 160, so fractional densities are truncated: 400 dpi gives 2
     * here, while proportionsFloat holds 2.5.
     */
    private int proportions;
    private float proportionsFloat;
    private String service_tel;
    private String share_title;
    private String share_descption;
    private String share_imageUrl;
    private String share_url;


    /**
     * Message code that loadUserAds posts to handler once BottomAD.adData has been rebuilt from
     * the server response.
     */
    private final int LOAD_USED_BOTTOM_AD = 133;
    /**
     * Prompt texts collected by getOutDateTime (expiry notices) and index_top_count (daily
     * exposure counts); getOutDateTime passes the list to MyApplication.
     */
    private List<String> prompts = new ArrayList<String>();
    private boolean isFirst;
    private KanHuoWebFragment kanHuoWebFragment;
    public IndexFragment indexFragment;
    private MarketingFragment marketingFragment;
    private TrainFragmentCopy trainFragment;
    private YunJobFragment yunJobFragment;
    private CloudWorkListFragment cloudWorkListFragment;
    private ShopFragment mShopFragment;
    private WebFragment webFragment;
    private CloudWorkMainFragment cloudWorkMainFragment;
    private AddGroupFragment addGroupFragment;
    /**
     * Together with the fields below, filled by judgeType only when the server reports
     * contract_type 1. contract_type and company_id decide which fragment showIndex(3) creates.
     */
    private int is_owner;
    private String company_name;
    private String company_pub_time;
    private int contract_type;
    private int contract_id;
    private int is_contract1;
    private String contract_time;
    private int company_id;

    @BindView(R.id.llsale)
    LinearLayout llsale;
    @BindView(R.id.llcommunicate)
    LinearLayout llcommunicate;
    @BindView(R.id.llkanhuo)
    LinearLayout llkanhuo;
    @BindView(R.id.lltrain)
    LinearLayout lltrain;
    @BindView(R.id.llmine)
    LinearLayout llmine;
    @BindView(R.id.iv_red_point0)
    ImageView point0;
    @BindView(R.id.iv_red_point1)
    ImageView point1;
    @BindView(R.id.iv_red_point2)
    ImageView point2;
    @BindView(R.id.iv_red_point3)
    ImageView point3;
    @BindView(R.id.iv_red_point4)
    ImageView point4;

    /**
     * Title shown on the home page. index_top_count adds the stored app_name to the front of it
     * once; the contains check stops the name being added again on later responses.
     */
    private String index_title_bar_name = "移动营销专家";
    private String yingxiao_tab = "yingxiao_tab";
    private String shequ_tab = "shequ_tab";
    private String peixun_tab = "peixun_tab";
    private String kanhuo_tab = "kanhuo_tab";
    /**
     * Makes sure init chooses and shows the random red point only once for each activity instance.
     */
    private boolean isshow = true;
    private List<RedRainBean> redRainList = new ArrayList<>();
    private String domain;
    private Context context;

    //微商 混搭 展示背景图片URL
    private String background;
    private String img_url;
    private String rtmp;
    public String phone;
    private String jump_room_mark;
    private int isTwoInto = 0;//判定直播间是否为第二次进入
    /**
     * Passed to MarketingFragment as "status"; only when it equals 200 are img_url, rtmp,
     * jump_room_mark and background added to that fragment's arguments.
     */
    private int statusNew;

    /**
     * Besides the analytics pause, this stores isRainPause=true in the default preferences, and
     * onResume writes false, so the flag reflects whether the main screen is in front.
     */
    @Override
    protected void onPause() {
        LogUtil.i("OnPause", "OnPause");
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("OnTest", "onPause");
        // Relies on indexFragment having been created by init() during onCreate;
        // IndexFragment.onPause runs on every activity pause in addition to its own lifecycle.
        indexFragment.onPause();
        editor.putBoolean("isRainPause", true);
        editor.commit();
    }

    @Override
    protected void onResume() {
        LogUtil.i("OnResume", "OnResume");
        super.onResume();
        MobclickAgent.onResume(this);
        // Mirrors onPause: calls IndexFragment.onResume directly and clears the isRainPause flag
        // with an immediate commit.
        indexFragment.onResume();
        editor.putBoolean("isRainPause", false);
        editor.commit();

    }

    /**
     * Static, so it keeps its value while the process lives and the expiry reminder is fetched at
     * most once per process. onDestroy ends the process with System.exit, which resets it to true
     * for the next launch.
     */
    public static boolean isRefreshDate = true;
    public String uid;

    /**
     * Reads userId fresh from preferences on each start. A guest has "0" stored by onCreate, which
     * is not empty, so the first start sends the expiry request with uid 0 as well.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Asks the application singleton to end its tracked activities before this screen
        // continues starting.
        MyApplication.getInstance().endActivitys();
        uid = sp.getString("userId", "");
        Log.i("xie", "uid>>>>>>>>>" + uid);
        if (!uid.equals("")) {
            if (isRefreshDate) {
                isRefreshDate = false;
                Log.d("aabbcc", "aabbcc");
                getOutDateTime(uid);
            } else {
                System.out.println("游客身份进入");
            }
        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and can touch fragments and views posted from HTTP callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Uses a per-user preference file named "account" plus the userId, for example
                // "account42" for user 42. Its isFirst flag becomes true only on a successful
                // bookkeeping response, so a failed request is retried on the next initdata call.
                case ORDER_DEFAULT:
                    //刷接口  自动记账
                    final SharedPreferences perPreferences = getSharedPreferences("account" + sp.getString("userId", ""), Context.MODE_PRIVATE);
                    isFirst = perPreferences.getBoolean("isFirst", false);
                    System.out.println("isFirst:" + isFirst);
                    if (!isFirst) {
                        RequestParams parames = new RequestParams();
                        System.out.println("uid:" + sp.getString("userId", ""));
                        parames.put("uid", sp.getString("userId", ""));
                        HttpUtil.post("https://api.service.example/default/bookkeeping/add/", parames, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                System.out.println("s444d:" + new String(bytes));
                                isFirst = true;
                                SharedPreferences.Editor edit = perPreferences.edit();
                                edit.putBoolean("isFirst", true);
                                edit.commit();
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                System.out.println("shibai:" + (bytes == null ? "" : new String(bytes)));
                            }
                        });
                    }
                    break;
                // Reached after judgeType's response. Hides every tracked fragment and commits,
                // then shows index 3 and selects the lltrain tab, whose tag is 3. If the request
                // fails no message is sent and the tab does not change.
                case LOAD_TYPE:
                    FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                    hideFragments(fragmentTransaction1);
                    fragmentTransaction1.commit();
                    int dex1 = 3;
                    showIndex(dex1);
                    updateBottomIcon(dex1);
                    break;
            }
        }
    };

    /**
     * The order of steps matters: sp, editor and mCache must be assigned before getRedRainData
     * captures them, and fragmentManager before init(), which calls showIndex(0) and so creates
     * indexFragment for the later lifecycle forwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        context = this;
        // Native libraries are loaded before LanSoEditor.initSo reads the key file from assets;
        // onDestroy calls unInitSo to undo this.
        LoadLanSongSdk.loadLibraries();
        LanSoEditor.initSo(getApplicationContext(), "weifenshenduokai_LansoSDK.key");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_Service");
        intentFilter.addAction("upload_device_token");
        // On API 33 and later mborcast is registered as not exported, so only broadcasts sent from
        // inside this app reach it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mborcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mborcast, intentFilter);
        }
        mCache = ACache.get(this);
        // Adds this activity to the receiver's static listener list so onNetChange receives each
        // later network state change.
        NetBroadcastReceiver.mListeners.add(this);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        getRedRainData(mCache, editor);
        m_appNameStr = sp.getString("m_appNameStr", "");
        userId = sp.getString("userId", "");
        fragmentManager = getSupportFragmentManager();
        permissonSp = getSharedPreferences("isFirstPermission", Context.MODE_PRIVATE);
        mark = MyApplication.getInstance().getMark();
        // Treats both an empty id and "0" as a guest. The guest branch stores "0" so later reads
        // of userId see the same guest marker.
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            isLogin = true;
            initdata(userId);
            String deviceToken = sp.getString("deviceToken", "");
            // A device token saved earlier is uploaded right away, and isUpload is cleared so the
            // "upload_device_token" broadcast does not repeat the upload.
            if (!TextUtils.isEmpty(deviceToken)) {
                isUpload = false;
                uploadDeviceInfo(deviceToken);
            }
        } else {
            isLogin = false;
            userId = "0";
            editor.putString("userId", userId);
            editor.commit();
        }
        // Below API 23 permissions are granted at install time, so sideItem runs without a check;
        // from API 23 on it runs only if READ_CONTACTS is already granted.
        if (Build.VERSION.SDK_INT >= 23) {
            int i = ContextCompat.checkSelfPermission(this, permissions1[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                System.out.println("Dsdsd");
            } else {
                sideItem();
            }
        } else {
            System.out.println("3456789");
            sideItem();
        }
        // Fetches the app settings and the URL whitelist; the callback writes them into sp and
        // MyApplication whenever the response arrives.
        initPersonal();
        MyApplication.getInstance().addActivity(this);
        index_top_count();
        MobclickAgent.openActivityDurationTrack(false);
        original_url = MyApplication.getInstance().getUrl();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
        MyApplication.getInstance().setDensityDpi(densityDpi);
        // Integer division by the 160 dpi baseline: 480 dpi gives 3, 320 gives 2 and 240 gives 1,
        // while proportionsFloat keeps 1.5 for 240.
        proportions = densityDpi / 160;//获得当前设备的像素比例
        proportionsFloat = densityDpi / (float) 160;
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels and the density scale are kept in static Constant fields so other
        // classes can read them without a Context.
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Constant.scale = getResources().getDisplayMetrics().density;
        // Must come after fragmentManager and sp are set, since init shows tab 0 and creates
        // indexFragment, which onPause, onResume and onNetChange call directly.
        init();
        // Stores both density ratios so other screens can read them from preferences.
        editor.putInt("device_proportion", proportions);
        editor.putFloat("proportionsFloat", proportionsFloat);
        editor.commit();
        // Starts the push SDK with this app's push service and registers DemoIntentService to
        // receive its messages.
        com.igexin.sdk.PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
    }

    /**
     * POSTs the device identifier together with the userId field, the mark, os=2 and the version
     * name. The uid sent is the field's value at call time; the response is only logged and
     * failures are ignored.
     */
    private void uploadDeviceInfo(String aTmDevice) {
        Log.i("aTmDevice", aTmDevice);
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("os", 2);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("deviceID", aTmDevice);
        HttpUtil.post("https://api.service.example/api/binding/equipment/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("上传设备码:" + new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * 提示用户手动开启权限
     */
    private void showDialogTipUserRequestPermission() {

        // Non-cancelable dialog: "open now" asks for READ_PHONE_STATE with request code 311, which
        // onRequestPermissionsResult handles; the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("获取设备信息权限不可用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission(311);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }


    /**
     * 开始提交请求权限
     */
    private void startRequestPermission(int requestCode) {
        // Always requests the permissions field (READ_PHONE_STATE), whatever the caller wants; the
        // request code lets the result callback tell requests apart.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 用户权限 申请 的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 311 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果用户 不同意
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // false after a denial means the system will not show the prompt again, so the
                // user is sent to the app settings dialog instead. true means a plain denial,
                // which finishes the activity.
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    // 提示用户去应用设置界面手动开启权限
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                // Reads the telephony device id only after the grant, then uploads it for the
                // current user.
                TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(this.TELEPHONY_SERVICE);
                String tmDevice = tm.getDeviceId();
                uploadDeviceInfo(tmDevice);
            }
        }
    }


    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting() {

        // Kept in the dialog field so that onActivityResult (request code 0) can dismiss it once
        // the permission has been granted in settings. Cancel finishes the activity.
        dialog = new AlertDialog.Builder(this)
                .setTitle("获取设备信息权限不可用")
                .setMessage("请在-应用设置-权限-中，允许获取设备信息")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivityForResult(intent, 0);
    }

    /**
     * POSTs uid, mark, version name and code, and os=2. On success it broadcasts
     * "android.main.edit" with the portrait URL and stores mobile, name, the right flags and isPay
     * in sp. It also schedules the bookkeeping message without waiting for the response.
     */
    public void initdata(String userId) {
        String url = "https://api.service.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        params.put("os", 2);
        System.out.println("参数：" + params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("个人中心数据data：" + data);
                Gson gson = new Gson();
                // Reads the msg, right and has_privilege parts of the parsed bean directly.
                PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
                PersonCenterBean.Msg msg = personCenterBean.msg;
                String portrait = msg.portrait;
                Intent intent = new Intent();
                intent.setAction("android.main.edit");
                intent.putExtra("portrait", portrait);
                sendBroadcast(intent);
                PersonCenterBean.Right right = personCenterBean.right;
                PersonCenterBean.HasPrivilege privilege = personCenterBean.has_privilege;
                editor.putString("mobile", msg.mobile);//手机号码
                editor.putString("userName", msg.name);//用户名称
                int is_member = right.is_company_mem;//是否是企业成员
                int top_ad_edit = right.top_ad_edit;//是否编辑企业广告
                int bottom_ad_edit = right.bottom_ad_edit;//是否编辑个人广告
                int article_edit = right.article_edit;//是否允许编辑企业文章
                int can_paste_link = right.can_paste_link;//是否可以复制链接
                int send = privilege.send;//红包图文广告名字查看权限
                Log.i("is_member", is_member + "");
                Log.i("top_ad_edit", top_ad_edit + "");
                Log.i("bottom_ad_edit", bottom_ad_edit + "");
                Log.i("article_edit", article_edit + "");
                Log.i("can_paste_link", can_paste_link + "");
                editor.putInt("can_paste_link", can_paste_link);
                editor.putInt("is_member", is_member);
                editor.putInt("top_ad_edit", top_ad_edit);
                editor.putInt("article_edit", article_edit);
                editor.putInt("bottom_ad_edit", bottom_ad_edit);
                editor.putInt("red_send", send);
                int isPay = 0;
                // user_authentic and com_authentic are boxed values, so each is checked for null
                // before comparing with 0; for example null and 3 give isPay 0 and isAuthentic 1.
                if (msg.user_authentic != null && msg.user_authentic != 0) {
                    isPay = 1;
                }
                int isAuthentic = 0;
                if (msg.com_authentic != null && msg.com_authentic != 0) {
                    isAuthentic = 1;
                }
                // isPay is stored as 1 when either the user or the company authentication is set,
                // and as 0 only when neither is.
                if (isPay == 1 || isAuthentic == 1) {
                    editor.putInt("isPay", 1);
                } else {
                    editor.putInt("isPay", 0);
                }
                editor.putString("portrait", portrait);
                editor.commit();
                System.out.println("ispay:" + sp.getInt("isPay", 0));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                System.out.println("访问失败原因：" + throwable);
            }
        });
        // The delay is counted from the call, not from the response, so the bookkeeping check can
        // run before or after the user info arrives.
        handler.sendEmptyMessageDelayed(ORDER_DEFAULT, 500);
    }

    /**
     * Adds the tab's fragment under a fixed tag on first use and only shows it on later calls; it
     * never hides others, so callers run hideFragments first. The red dot of the tab is hidden
     * only if the tab is the one init chose at random.
     */
    public void showIndex(int index) {
        int redpointPosition = sp.getInt("redpointPosition", 0);
        System.out.println("we:" + redpointPosition);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                if (redpointPosition == 0) {
                    point0.setVisibility(View.GONE);
                }
                //首页
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                    transaction.add(R.id.fl_change, indexFragment, "index");
                } else {
                    transaction.show(indexFragment);
                }
                break;
            case 1:
                if (redpointPosition == 1) {
                    point1.setVisibility(View.GONE);
                }
                //移动营销
                if (marketingFragment == null) {
                    Log.i("AAA", "showIndex: ----");
                    marketingFragment = new MarketingFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", "https://h5.portal.example/community/home/?vl=1");
                    bundle1.putInt("status", statusNew);
                    if (statusNew == 200) {
                        bundle1.putString("img_url", img_url);
                        bundle1.putString("rtmp", rtmp);
                        bundle1.putString("jump_room_mark", jump_room_mark);
                        bundle1.putString("background", background);
                    }
                    marketingFragment.setArguments(bundle1);
                    transaction.add(R.id.fl_change, marketingFragment, "marketing");
                } else {
                    transaction.show(marketingFragment);

                }
                break;
            case 2:
                if (redpointPosition == 2) {
                    point2.setVisibility(View.GONE);
                }
                //新训练
                if (trainFragment == null) {
                    trainFragment = new TrainFragmentCopy();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("url", "https://h5.portal.example/train/home/?vl=1");
                    trainFragment.setArguments(bundle3);
                    transaction.add(R.id.fl_change, trainFragment, "train");
                } else {
                    transaction.show(trainFragment);
                }
                break;
            case 3:
                if (redpointPosition == 3) {
                    point3.setVisibility(View.GONE);
                }
                //云聘网
                if (contract_type == 1) {
                    Log.e("fghlll", "11");
                    if (cloudWorkListFragment == null) {
                        cloudWorkListFragment = new CloudWorkListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("company_id", company_id);
                        cloudWorkListFragment.setArguments(bundle);
                        transaction.add(R.id.fl_change, cloudWorkListFragment, "yunjoblist");
                    } else {
                        transaction.show(cloudWorkListFragment);
                    }
                } else {
                    Log.e("fghlll", "0");
                    if (yunJobFragment == null) {
                        yunJobFragment = new YunJobFragment();
                        transaction.add(R.id.fl_change, yunJobFragment, "yunjob");
                    } else {
                        transaction.show(yunJobFragment);
                    }
                }
                break;
            case 4:
                if (redpointPosition == 4) {
                    point4.setVisibility(View.GONE);
                }
                //我的
                if (mShopFragment == null) {
                    mShopFragment = new ShopFragment();
                    transaction.add(R.id.fl_change, mShopFragment, "mine");
                } else {
                    transaction.show(mShopFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if the state has already been saved, which can
        // happen because handler messages from network callbacks call this method.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("xie", "onNewIntent" + (intent == null) + "");
    }

    /**
     * Marks exactly the tab whose index equals position and clears the rest; a position outside 0
     * to 4 clears all five.
     */
    public void updateBottomIcon(int position) {
        llsale.setSelected(position == 0);
        llcommunicate.setSelected(position == 1);
        llkanhuo.setSelected(position == 2);
        lltrain.setSelected(position == 3);
        llmine.setSelected(position == 4);
    }


    /**
     * Binds a few extra views. When started with Start_iamge=true it opens KSYCoreWebViewActivity
     * on the "posturl" extra. It then places one random red point, wires the five tabs with their
     * index tags, and shows tab 0.
     */
    public void init() {
        show_images = ((ImageView) findViewById(R.id.show_images));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);
        String portrait = sp.getString("portrait", "");
        System.out.println("pou:" + portrait);
        boolean start_iamge = getIntent().getBooleanExtra("Start_iamge", false);
        if (start_iamge) {
            String posturl = getIntent().getStringExtra("posturl");
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", posturl);
            startActivity(intent);
        }
        //红点
        if (isshow) {
            isshow = false;
            // nextInt(101) gives 0 to 100, and the modulo gives 0 to 4: 57 gives 2, so only point2
            // shows and redpointPosition becomes 2. Index 0 is chosen for 21 of the 101 values,
            // the others for 20 each.
            int i = new Random().nextInt(101);
            i = i % 5;
            if (i == 0) {
                point0.setVisibility(View.VISIBLE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 0);
            } else if (i == 1) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.VISIBLE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 1);
            } else if (i == 2) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.VISIBLE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 2);
            } else if (i == 3) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.VISIBLE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 3);
            } else if (i == 4) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.VISIBLE);
                editor.putInt("redpointPosition", 4);
            }
            // The committed redpointPosition is what showIndex compares against to decide whether
            // to clear the dot of the tab it opens.
            editor.commit();
        }
        llsale.setOnClickListener(this);
        llkanhuo.setOnClickListener(this);
        llmine.setOnClickListener(this);
        lltrain.setOnClickListener(this);
        llcommunicate.setOnClickListener(this);

        // The tags are boxed Integers read back in onClick; they must match the showIndex cases
        // and the updateBottomIcon positions.
        llsale.setTag(0);
        llcommunicate.setTag(1);
        llkanhuo.setTag(2);
        lltrain.setTag(3);
        llmine.setTag(4);

        // Selects the first tab directly rather than through updateBottomIcon, which is enough at
        // startup because no other tab is selected yet.
        llsale.setSelected(true);
        showIndex(0);
    }

    /**
     * Four tabs switch at once. The lltrain tab goes through judgeType, so that switch happens
     * later from the handler, after the server reports the contract type.
     */
    @Override
    public void onClick(View v) {
        int dex;
        switch (v.getId()) {
            case R.id.llsale:
            case R.id.llcommunicate:
            case R.id.llkanhuo:
            case R.id.llmine:
                // The hide runs in its own transaction and commit; showIndex then opens and
                // commits a second transaction for the chosen tab.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideFragments(fragmentTransaction);
                fragmentTransaction.commit();
                // The tag set in init is an Integer, so this cast unboxes it; a view without a tag
                // would throw here.
                dex = (int) v.getTag();
                showIndex(dex);
                updateBottomIcon(dex);
                break;
            case R.id.lltrain:
                judgeType();
                break;
        }
    }

    /**
     * 检查是否拥有指定的权限
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
                Log.i("device_id--", device_id + "");
            }
            FileReader fstream;
            String mac = null;
            try {
                // Tries the wlan0 address file first, then eth0; if neither exists, fstream stays
                // null and mac stays null.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e1) {
                    fstream = null;
                }
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line of the address file is used as the MAC; a read error
                    // leaves mac null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    // Both the reader and the wrapped BufferedReader are closed in finally, each
                    // in its own try, so a failure closing one does not skip the other.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            json.put("mac", mac);
            Log.i("mac---", mac + "");
            // Fallback chain: an empty or null telephony id takes the MAC, and if that is also
            // empty the ANDROID_ID is used.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            Log.i("device_id", device_id + "");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        Log.e("xie", "Mainactivity_onDestroy()");
        PushMessageReceiver.payloadData.delete(0, PushMessageReceiver.payloadData.length());
        super.onDestroy();
        LanSoEditor.unInitSo();
        SDKFileUtils.deleteDir(new File("/sdcard/lansongBox/"));
        unregisterReceiver(mborcast);
        Log.e("xie1", "Mainactivity_onDestroy()");
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.kanHuoWebFragment != null) {
            this.kanHuoWebFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (this.indexFragment != null) {
            this.indexFragment.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            // Back from the app settings page: still denied shows the settings dialog again;
            // granted dismisses the open dialog and shows a success toast.
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int i = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case CODE:
                // Reads the "result" string from the returned extras, opens it in
                // KSYCoreWebViewActivity and also shows it as a toast.
                if (resultCode == RESULT_OK) {
                    Log.i("test", "test");
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    Intent intent = new Intent(this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", result);
                    startActivity(intent);
                    Toast.makeText(this, bundle.getString("result"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    //调用到期提醒的接口
    public void getOutDateTime(String UID) {
        String url = "https://api.service.example/api/remind/expire/";
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("uid", UID);
        HttpUtil.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String msg = jsonObject.getString("msg");
                        int is_new = jsonObject.getInt("is_new");
                        Log.d("is_new------------", is_new + "");
                        if (!msg.equals("")) {
                            prompts.add(msg);
                            MyApplication.getInstance().setPrompts(prompts);
                        }
                    }
                } catch (JSONException e) {
                    Log.d("JSONException", "JSONException");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * GETs view counts for the current userId. With status 200 the daily count replaces any prompt
     * that contains the fixed exposure phrase, or is appended if none does; other statuses only
     * update viewCount. index_top_msg is then rebuilt in both cases.
     */
    public void index_top_count() {
        String url = "https://api.service.example/api/get/viewcount/";
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("uid", userId);

        HttpUtil.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    org.json.JSONObject object = new org.json.JSONObject(data);
                    if (object.getInt("status") == 200) {
                        viewCount = object.getString("view_count");
                        boolean isHaveAd = false;
                        // remove(j) followed by add(j, …) keeps the list size, so the loop indexes
                        // stay valid; for ["a", "…phrase…"] only index 1 is replaced.
                        for (int j = 0; j < prompts.size(); j++) {
                            if (prompts.get(j).contains("今天你的广告曝光了")) {
                                prompts.remove(j);
                                prompts.add(j, object.getString("day_view_count"));
                                isHaveAd = true;
                            }
                        }
                        if (!isHaveAd) {
                            prompts.add(object.getString("day_view_count"));
                        }
                    } else {
                        viewCount = object.getString("view_count");
                    }
                    index_top_msg.clear();

                    // The stored app_name is added to the front of the title only while the title
                    // does not already contain it, so repeated responses do not add it twice.
                    if (!TextUtils.isEmpty(sp.getString("app_name", "")) && !index_title_bar_name.contains(sp.getString("app_name", ""))) {
                        index_title_bar_name = sp.getString("app_name", "") + index_title_bar_name;
                    }
                    index_top_msg.add(index_title_bar_name);
                    index_top_msg.add(viewCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * Registers a PushMessageReceiver subclass for the push action built from the app id string.
     * Action 10001 sends delivery feedback, then parses the payload into pushMsg and shows it as a
     * notification when the app is in the background or as a dialog when it is in front; 10002
     * only logs the client id.
     */
    private void setupNoti() {
        Log.i("setupNoti", "setupNoti");

        PushMessageReceiver pmReceiver = new PushMessageReceiver() {
            public void onReceive(Context context, Intent intent) {
                //获取透传(payload)数据
                Bundle bundle = intent.getExtras();
                Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));

                switch (bundle.getInt("action")) {
                    case 10001:
                        // 获取透传（payload）数据
                        byte[] payload = bundle.getByteArray("payload");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                        // 第三方回执调用接口
                        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                        if (payload != null) {
                            String data = new String(payload);
                            Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);

                            // payloadData is a static buffer inherited from PushMessageReceiver;
                            // each payload is appended with a newline, and onDestroy empties it.
                            payloadData.append(data);
                            payloadData.append("\n");

                            Gson gson = new Gson();
                            // pushMsg is a field, and the "view" button reads it when clicked, so
                            // the dialog opens the URL of the latest parsed message.
                            pushMsg = gson.fromJson(data, PushMessageBean.class);
                            if (isApplicationBroughtToBackground(context)) {
                                // 应用位于后台
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground YES");
                                String message = intent.getStringExtra("message");
                                Log.e("sendNotification", "dssdds");
                                sendNotification(context, pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getUrl());
                            } else {
                                //在前台
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");
                                builder2.setIcon(R.drawable.ic_launcher);
                                builder2.setTitle(pushMsg.getTitle());
                                builder2.setMessage(pushMsg.getContent());
                                builder2.setPositiveButton(
                                        "查看",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                // 跳转到消息详情界面
                                                Intent notificationIntent = new Intent(MainActivity.this,
                                                        PushNewsActivity.class);
                                                notificationIntent.putExtra("url", pushMsg.getUrl());
                                                startActivity(notificationIntent);
                                            }

                                        });
                                builder2.setNegativeButton(
                                        "忽略",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                //忽略 啥都不干
                                            }

                                        });
                                builder2.create().show();
                            }
                        }
                        break;
                    case 10002:
                        // 获取ClientID(CID)
                        String cid = bundle.getString("clientid");
                        System.out.println("个推:" + cid);
                        break;
                    default:
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.igexin.sdk.action." + "GETUI_APP_ID_PLACEHOLDER");
        MainActivity.this.registerReceiver(pmReceiver, filter);
    }

    /**
     * Posts a tap-to-open notification for PushNewsActivity carrying the url. The fixed
     * PendingIntent request code 11 with FLAG_UPDATE_CURRENT, and the fixed notify id 0, mean each
     * new push replaces both the previous notification and its url extra.
     */
    private void sendNotification(Context context, String title, String content, String url) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence contentTitle = title;
        CharSequence contentText = content;

        Intent notificationIntent = new Intent(context, PushNewsActivity.class);
        notificationIntent.putExtra("url", url);
        PendingIntent contentItent = PendingIntent.getActivity(context, 11, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification =
                builder.setContentIntent(contentItent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(title)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .build();

        // Ongoing and no-clear keep it from being swiped away, while FLAG_AUTO_CANCEL removes it
        // once the user taps it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 设置为点击后消失
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // This assignment replaces the one before it, so both sound and lights are the defaults
        // used.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        // LED灯的颜色
        notification.ledARGB = 0xff0000ff;
        // LED灯开启的时间
        notification.ledOnMS = 5000;

        // Always id 0, so at most one push notification from this method is visible at a time.
        notificationManager.notify(0, notification);
    }


    /**
     * Double-press exit. The first back press shows a toast and records the time; a second press
     * within 2000 ms (for example at 11500 after 10000) clears ws_train_courseId and terminates
     * the application. Back is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                editor.putString("ws_train_courseId", "");
                editor.commit();
                MyApplication.getInstance().onTerminate();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance, which throws otherwise; then
     * every WebView cookie is removed and the change is synced.
     */
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Disk cache created in onCreate; it holds the red rain list and bitmaps and the bottom ad
     * list written by the methods below.
     */
    private ACache mCache;

    /**
     * Registered in onCreate and unregistered in onDestroy. "stop_Service" stops DownLoadService;
     * "upload_device_token" uploads the token from the intent only while isUpload is still true
     * and the user is logged in.
     */
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("stop_Service".equals(intent.getAction())) {
                System.out.println("关闭服务");
                stopService(new Intent(getBaseContext(), DownLoadService.class));
            } else if ("upload_device_token".equals(intent.getAction())) {
                if (MainActivity.this.isUpload == true) {
                    if (isLogin) {
                        String deviceToken = intent.getStringExtra("deviceToken");
                        uploadDeviceInfo(deviceToken);
                    }
                }
            }
        }
    };
    /**
     * When non-empty, the ad with this numeric id is moved to the front of BottomAD.adData on the
     * next load; each successful load resets it to "".
     */
    private String locAdID = "";

    /**
     * Uses its own AsyncHttpClient and a local sp that hides the field. It caches the raw ad array
     * under "bottomAdList", rebuilds the static BottomAD.adData, then posts LOAD_USED_BOTTOM_AD to
     * the handler.
     */
    public void loadUserAds() {
        Log.e("loadUserAds", "loadUserAds");
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        String url = "https://api.service.example/api/ad/models/";
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        android.content.SharedPreferences sp = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        Log.d("userId", sp.getString("userId", ""));
        params.put("uid", sp.getString("userId", ""));
        client.get(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    org.json.JSONObject jObject = new org.json.JSONObject(data);
                    String adslist = jObject.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);
                    BottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);
                    mCache.remove("bottomAdList");
                    mCache.put("bottomAdList", jsonAr);

                    for (int i = 0; i < jsonAr.length(); i++) {
                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd = new AdsBean.Ads();
                        userAd.setTitle(myjObject.getString("title"));
                        userAd.setLink_to(myjObject.getString("link_to"));
                        userAd.setShow_image(myjObject.getString("show_image"));
                        userAd.setMobile(myjObject.getString("mobile"));
                        userAd.setName(myjObject.getString("name"));
                        userAd.setAdvertising_type(myjObject.getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject.getString("description"));
                        userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));
                        // With locAdID "7" and ids 3, 7, 9 the list becomes 7, 3, 9 with pageIndex
                        // 0, 0 and 2, since the matched ad is inserted first with page 0 and the
                        // others keep their loop index.
                        if (locAdID.length() > 0) {
                            if (userAd.getAdvertising_id() == Integer.parseInt(locAdID)) {
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0, userAd);
                            } else {
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        } else {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }
                    locAdID = "";
                    android.os.Message message = new android.os.Message();
                    message.what = LOAD_USED_BOTTOM_AD;
                    handler.sendMessage(message);
                } catch (org.json.JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }


    /**
     * NETWORK_NONE shows a toast. Any other state refreshes the home fragment's data, fetches the
     * red rain configuration again, and reloads webFragment if it exists; indexFragment must
     * already exist.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNetChange(int netWrokState) {
        Log.i("onNetChange", netWrokState + "");
        if (netWrokState == NETWORK_NONE) {
            Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
        } else {
            indexFragment.reslGetHomePager();
            indexFragment.rlgetOem();
            indexFragment.underTalking();
            getRedRainData(mCache, editor);
            if (webFragment != null) {
                webFragment.reloadUrl();
            }
            if (marketingFragment != null) {
            }
        }
    }


    /**
     * Hides each tracked tab fragment that has been created; fragments not yet created are
     * skipped, so this is safe to call before every tab has been opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (indexFragment != null) {
            transaction.hide(indexFragment);
        }
        if (yunJobFragment != null) {
            transaction.hide(yunJobFragment);
        }
        if (cloudWorkListFragment != null) {
            transaction.hide(cloudWorkListFragment);
        }
        if (webFragment != null) {
            transaction.hide(webFragment);
        }
        if (trainFragment != null) {
            transaction.hide(trainFragment);
        }
        if (marketingFragment != null) {
            transaction.hide(marketingFragment);
        }
        if (mShopFragment != null) {
            transaction.hide(mShopFragment);
        }
    }


    /**
     * Restores full window opacity when the permission popup closes, undoing the 0.5 alpha set in
     * showPopurWindow.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            //pop窗体消失时，屏幕亮度变正常
            backgroundAlpha(1f);
        }
    }


    /**
     * Shows the permission popup centred over the root layout and dims the window to 0.5 until it
     * is dismissed; touching outside dismisses it, and the listener then restores the alpha.
     */
    public void showPopurWindow() {
        View popView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_permission_popwindow, null);
        btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        cancle = (TextView) popView.findViewById(R.id.tv_cancel);
        PopupWindow popWnd = new PopupWindow(this);
        popWnd.setContentView(popView);
        popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        popWnd.showAtLocation(rl_mian, Gravity.CENTER, 0, 0);
        btn_ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        backgroundAlpha(0.5f);
        //添加pop窗口关闭事件
        popWnd.setOnDismissListener(new poponDismissListener());
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque),
        // not just a background view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * GETs the app settings for this mark and version. It first stores appid as wx_app_id and
     * reads status with org.json, and stops unless status is "200". It then maps the same JSON
     * with Gson to set the URL whitelist, app name, watermark, service contacts and payment
     * settings.
     */
    public void initPersonal() {
        Log.i("AAA", "sideItem: ok");
        String url = "https://api.service.example/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(this));
        params.put("code", NetWorkUtil.getVersionCode(this));
        params.put("os", 2);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                System.out.println("data:" + data);
                Gson gson = new Gson();
                String status = null;
                try {
                    org.json.JSONObject jo = new org.json.JSONObject(data);
                    // status is read before appid, so a missing appid throws only after status has
                    // been set, and the rest of the method still runs on a "200" response.
                    status = jo.getString("status");
                    editor.putString("wx_app_id", jo.getString("appid"));
                    editor.commit();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(status) || !"200".equals(status)) {
                    return;
                }
                SideMenu sideMenu = gson.fromJson(data, SideMenu.class);

                whiteUrl = sideMenu.getData();
                MyApplication.getInstance().setWhiteUrl(whiteUrl);

                //官方客服
                String official_service = sideMenu.getMsg().getOfficial_service();
                String app_name = sideMenu.getMsg().getName();
                Log.i("AAA", "onSuccess: app_name=" + app_name);
                MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
                String wm_text = sideMenu.getMsg().getWm_text();
                String wm_img = sideMenu.getMsg().getWm_img();
                String service_tel = sideMenu.getMsg().getService_tel();
                // A fresh local editor hides the shared field here, so these puts are committed
                // together by the commit at the end of this callback.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("wm_text", wm_text);
                editor.putString("wm_img", wm_img);
                MyApplication.getInstance().loadWm_img(context, wm_img);//把视频水印图片保持到本地
                MyApplication.getInstance().load_Video_Wm_img(context);//把视频水印图片保存到sdcard
                editor.putString("app_name", app_name);
                editor.putString("official_service", official_service);
                editor.putString("service_tel", service_tel);


                String pay_url = sideMenu.getMsg().getPay_url();
                // A relative pay_url is given the H5 host in front, for example "/pay/x" becomes
                // the host followed by "/pay/x"; a URL that already contains the host is kept as
                // it is.
                if (!pay_url.contains("https://h5.portal.example")) {
                    pay_url = "https://h5.portal.example" + pay_url;
                }

                // share_type and pay_type arrive as strings and are stored as ints; a value that
                // is not a number throws NumberFormatException here.
                editor.putInt("shareType", Integer.parseInt(sideMenu.getMsg().getShare_type()));
                editor.putInt("payType", Integer.parseInt(sideMenu.getMsg().getPay_type()));
                editor.putString("pay_url", pay_url);
                editor.commit();
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    public List<String> sideAction;
    /**
     * Column indexes written by the contacts scan thread; count adds up every email row scanned
     * across all calls to sideItem.
     */
    private int contactIdIndex = 0;
    private int nameIndex = 0;
    private int count = 0;

    /**
     * On a background thread, walks every contact and its email rows, and collects the display
     * names of contacts whose email equals a fixed marker string. The names are saved as a JSON
     * array of PhoneName under "PhoneName" in sp.
     */
    public void sideItem() {
        System.out.println("dsdsd");
        // Created on the calling thread but filled and serialised only by the worker thread
        // started below.
        final ArrayList<PhoneName> list = new ArrayList<PhoneName>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list_contact_name = new ArrayList<String>();
                final ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    // Column indexes are looked up only when there is at least one contact; with
                    // no rows the loop below never reads them.
                    if (cursor.getCount() > 0) {
                        contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                        nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    }
                    while (cursor.moveToNext()) {
                        final String contactId = cursor.getString(contactIdIndex);
                        Cursor emails = getBaseContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId,
                                null, null);
                        // emailIndex stays 0 when a contact has no email rows, and then the inner
                        // loop does not run.
                        int emailIndex = 0;
                        if (emails.getCount() > 0) {
                            emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                        }
                        while (emails.moveToNext()) {
                            String email = emails.getString(emailIndex);
                            // Exact string comparison, so only emails identical to the marker
                            // select a contact; a contact with several matching rows is added once
                            // per match.
                            if ("微商粉丝数据".equals(email)) {
                                String name = cursor.getString(nameIndex);
                                PhoneName phoneName = new PhoneName();
                                phoneName.name = name;
                                list.add(phoneName);
                            }
                            count++;
                        }
                        emails.close();
                    }
                    // Results are written whenever the contacts query returned a cursor, so with
                    // no matching contacts "[]" is stored.
                    cursor.close();
                    Gson gson = new Gson();
                    String s = gson.toJson(list);
                    editor.putString("PhoneName", s);//把手机通讯录中 名称  存到本地
                    editor.commit();
                    System.out.println("人数3：" + list.size());
                }
            }
        }).start();
    }

    //获取红包雨配置并缓存到本地
    public void getRedRainData(final ACache mCache, final SharedPreferences.Editor editor) {
        String url = "https://api.service.example/api/get/red_rain/info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        JSONObject jsonObject = object.getJSONObject("red_rain_conf");//下雨样式
                        int count = jsonObject.getInt("count");//红包次数
                        final String style = jsonObject.getString("style");//下雨样式
                        JSONObject jsonObject1 = jsonObject.getJSONObject("touch_style");//抢红包的触发事件
                        // touch_style is an object keyed "1", "2" and "3"; the three values are
                        // stored as cash_money, coupon and no_red.
                        final String cash_money = jsonObject1.getString("1");
                        final String coupon = jsonObject1.getString("2");
                        final String no_red = jsonObject1.getString("3");
                        String back_music = jsonObject.getString("back_music");//背景音乐
                        int duration = jsonObject.getInt("duration");//抢红包时长
                        String lose_sound = jsonObject.getString("lose_sound");//战败音乐
                        String win_sound = jsonObject.getString("win_sound");//胜利音乐
                        String back_img_2 = jsonObject.getString("back_img_2");//战败背景图
                        String back_img_3 = jsonObject.getString("back_img_3");//战败背景图
                        String back_img_1 = jsonObject.getString("back_img_1");//胜利背景图
                        String end_url = jsonObject.getString("end_url");//结束跳转的h5 地址

                        JSONArray jsonArray = object.getJSONArray("red_rain_list");//抢到的红包
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Bitmap mBitmap1 = null;
                                Bitmap mBitmap = null;
                                // The image is downloaded off the UI thread; the scaled copy is
                                // stored under both "red_rain_show" and "icon_red_rain" only if
                                // neither bitmap has been recycled.
                                if (!TextUtils.isEmpty(style)) {
                                    mBitmap1 = GetBitmapUtil.getBitmap(style);
                                    if (mBitmap1 != null && !mBitmap1.isRecycled()) {
                                        mBitmap = GetBitmapUtil.scaleBmp(mBitmap1, 200);
                                        if (mBitmap != null && !mBitmap.isRecycled()) {
                                            mCache.put("red_rain_show", mBitmap);
                                            mCache.put("icon_red_rain", mBitmap);
                                        }
                                    }
                                }
                                // Both bitmaps are recycled once the worker has finished;
                                // recycleBmp skips null or already recycled bitmaps, so an empty
                                // style or a failed download is handled too.
                                recycleBmp(mBitmap);
                                recycleBmp(mBitmap1);
                            }
                        }.start();

                        // isWrite is committed last, together with the other values, and is set
                        // only after a complete status-200 response.
                        mCache.put("redRainList_array", jsonArray);
                        editor.putString("cash_money", cash_money);
                        editor.putString("coupon", coupon);
                        editor.putString("no_red", no_red);
                        editor.putInt("count", count);
                        editor.putString("back_music", back_music);
                        editor.putInt("duration", duration);
                        editor.putString("lose_sound", lose_sound);
                        editor.putString("win_sound", win_sound);
                        editor.putString("back_img_2", back_img_2);
                        editor.putString("back_img_3", back_img_3);
                        editor.putString("back_img_1", back_img_1);
                        editor.putString("end_url", end_url);
                        editor.putBoolean("isWrite", true);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Frees the bitmap's pixel memory unless it is null or already recycled, so it can be called
     * more than once on the same bitmap.
     */
    private void recycleBmp(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    //查询云聘签约类型后切换到云聘页
    private void judgeType() {
        String url = "https://api.service.example/api/cloud/msg_contract/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", "0"));
        Log.e("fdfj", params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.e("fdfj", data);
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        if (status == 200) {
                            JSONObject object = jsonObject.getJSONObject("data");
                            // This value is all showIndex(3) looks at: with contract_type 1 and
                            // company_id 15 it creates CloudWorkListFragment with company_id 15,
                            // but only if that fragment does not exist yet.
                            contract_type = object.getInt("contract_type");
                            if (contract_type == 1) {
                                company_pub_time = object.getString("company_pub_time");
                                is_owner = object.getInt("is_owner");
                                company_name = object.getString("company_name");
                                contract_type = object.getInt("contract_type");
                                is_contract1 = object.getInt("is_contract");
                                contract_time = object.getString("contract_time");
                                company_id = object.getInt("company_id");
                                editor.putInt("is_owner", is_owner);
                                editor.commit();
                            }
                        }
                        // Sent from the HTTP callback; the handler then performs the fragment
                        // switch on the UI thread.
                        handler.sendEmptyMessage(LOAD_TYPE);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

}
