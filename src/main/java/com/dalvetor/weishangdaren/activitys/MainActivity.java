/*
 * Main tab-host screen: onCreate binds the views, starts the video SDK and push SDK, registers a
 * local broadcast receiver and reads the stored user id to decide login state. It then fires
 * several asynchronous HTTP requests (profile, OEM config, view count, red-rain config); each
 * callback writes its results into the default SharedPreferences through the shared `editor`, into
 * the ACache, or into static fields read by other screens. The bottom bar holds five LinearLayouts
 * tagged 0 to 4. A tap hides every created fragment and then calls showIndex, which adds a tab
 * fragment into `R.id.fl_change` the first time and only shows it afterwards. The `lltrain` tab
 * first waits for judgeType's response, which posts `LOAD_TYPE` to `handler`.
 */
package com.dalvetor.weishangdaren.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.graphics.Color;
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
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.AddGroupFragment;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.bean.PersonCenterBean;
import com.dalvetor.weishangdaren.bean.PhoneName;
import com.dalvetor.weishangdaren.bean.PushMessageBean;
import com.dalvetor.weishangdaren.bean.RedRainBean;
import com.dalvetor.weishangdaren.bean.SideMenu;
import com.dalvetor.weishangdaren.bottomAD.BottomAD;
import com.dalvetor.weishangdaren.common.Constant;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.receiver.DemoIntentService;
import com.dalvetor.weishangdaren.receiver.DemoPushService;
import com.dalvetor.weishangdaren.receiver.DownLoadService;
import com.dalvetor.weishangdaren.receiver.NetBroadcastReceiver;
import com.dalvetor.weishangdaren.receiver.PushMessageReceiver;
import com.dalvetor.weishangdaren.redRain.util.GetBitmapUtil;
import com.dalvetor.weishangdaren.tabFragment.IndexFragment;
import com.dalvetor.weishangdaren.tabFragment.KanHuoWebFragment;
import com.dalvetor.weishangdaren.tabFragment.MarketingFragment;
import com.dalvetor.weishangdaren.tabFragment.ShopFragment;
import com.dalvetor.weishangdaren.tabFragment.ShopVPFragment;
import com.dalvetor.weishangdaren.tabFragment.TrainFragmentCopy;
import com.dalvetor.weishangdaren.tabFragment.WebFragment;
import com.dalvetor.weishangdaren.tabFragment.YunJobFragment;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.LogUtil;
import com.dalvetor.weishangdaren.yunJob.CloudWorkListFragment;
import com.dalvetor.weishangdaren.yunJob.CloudWorkMainFragment;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LoadLanSongSdk;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.loopj.android.http.AsyncHttpClient;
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
 * Serves as its own click listener for the bottom bar. It also receives connectivity callbacks
 * through NetBroadcastReceiver's static `mListeners` list, which onCreate joins.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, NetBroadcastReceiver.netEventHandler {
    /**
     * `permissions` (phone state) is what request code 311 asks for and what onActivityResult
     * re-checks. `permissions1` (contacts) is only checked in onCreate to decide whether sideItem
     * runs.
     */
    private String[] permissions = {"android.permission.READ_PHONE_STATE"};
    private String[] permissions1 = {"android.permission.READ_CONTACTS"};
    /**
     * Holds the go-to-settings dialog so that onActivityResult can dismiss it once the permission
     * has been granted in system settings.
     */
    private AlertDialog dialog;
    private SharedPreferences sp;
    /**
     * Starts true. onCreate clears it after uploading a device token already saved in preferences,
     * so the `upload_device_token` broadcast does not upload a second time.
     */
    private boolean isUpload = true;
    /**
     * Static, so it keeps its value for the whole process. onCreate sets it true only when the
     * stored userId is non-empty and not "0". The receiver below checks it before uploading a
     * token.
     */
    public static boolean isLogin = false; //是否登录
    public String link;
    private String mark;
    private String m_appNameStr;
    private String userId;

    /**
     * Assigned in onCreate before init() runs, because init ends in showIndex(0), which opens a
     * transaction on it. Every tab switch goes through this manager.
     */
    private FragmentManager fragmentManager;

    /**
     * ButterKnife fills these fields in onCreate right after setContentView. init later tags the
     * five bar layouts with indexes 0 to 4, and onClick and showIndex use those indexes.
     */
    @BindView(R.id.ll_bottom_main)
    LinearLayout llbottom;//底下导航全部
    @BindView(R.id.llsale)
    LinearLayout llsale;
    @BindView(R.id.lltrain)
    LinearLayout lltrain;
    @BindView(R.id.llcommunicate)
    LinearLayout llcommunicate;
    @BindView(R.id.llkanhuo)
    LinearLayout llkanhuo;
    @BindView(R.id.llmine)
    LinearLayout llmine;
    @BindView(R.id.rl_main)
    RelativeLayout rl_mian;

    /**
     * One red dot per tab, numbered like the tab tags. init shows exactly one of them at random
     * and saves its index as `redpointPosition`. showIndex hides it when that same tab is opened.
     */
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

    private ImageView appLogo;
    private TextView appName;
    private ImageView back;
    private ImageView show_images;
    private TextView tv_title;
    private TextView tv_descption;
    private String share_url;
    private String share_title;
    private String share_descption;
    private String share_imageUrl;
    private ImageView img_code;
    private RelativeLayout index_button;
    public String phone;
    public List<String> sideAction;

    private SharedPreferences.Editor editor;
    private Button btn_ok;
    private TextView cancle;

    /**
     * Connectivity state that onNetChange treats as "offline". Any other value triggers a data
     * refresh.
     */
    private static final int NETWORK_NONE = -1; // 没有网络

    private String domain;

    public static final int REQ_CODE_GALLERY = 201; //打开图库

    /**
     * Same value as the platform's Activity.RESULT_OK (-1). onActivityResult compares result codes
     * against this field.
     */
    public static final int RESULT_OK = -1;

    private AddGroupFragment addGroupFragment;
    private String background;

    private ACache mCache;
    /**
     * `what` code handled by `handler`. initdata posts it 500 ms after starting the profile
     * request, to run the one-time per-account registration.
     */
    private static final int ORDER_DEFAULT = 0x77;

    /**
     * `what` code posted by judgeType once its response parses. The handler then switches to tab
     * 3.
     */
    private static final int LOAD_TYPE = 0x7a;
    private int is_contract1;
    private String contract_time;
    private CloudWorkListFragment cloudWorkListFragment;
    private CloudWorkMainFragment cloudWorkMainFragment;
    private String company_name;
    private int is_owner;
    private String company_pub_time;
    /**
     * Set by judgeType. When it is 1, showIndex(3) shows CloudWorkListFragment for `company_id`.
     * Any other value, including the default 0 before the first response, shows YunJobFragment.
     */
    private int contract_type;
    private int company_id;
    private int contract_id;
    private SharedPreferences permissonSp;
    private int densityDpi;
    private int proportions;
    private float proportionsFloat;
    private Context context;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * back press always takes the toast branch.
     */
    private long exitTime = 0;
    /**
     * Last push payload parsed by setupNoti's receiver. The dialog's view button reads it when
     * clicked, so a newer push that arrives before the click replaces the URL it opens.
     */
    private PushMessageBean pushMsg;

    private String jump_room_mark;
    private String rtmp;
    /**
     * Read only by showIndex(1) when it first creates the marketing fragment. The live-room extras
     * are added to its arguments only when this equals 200.
     */
    private int statusNew;
    private String img_url;
    private final int LOAD_USED_BOTTOM_AD = 133;
    /**
     * Reminder strings shared with MyApplication. getOutDateTime appends expiry messages.
     * index_top_count replaces the entry holding the daily-exposure phrase, or appends a new one.
     */
    private List<String> prompts = new ArrayList<String>();

    public static final int CODE = 0x22;
    private String original_url;
    /**
     * Default home title. index_top_count puts the stored app_name in front of it once, and skips
     * this when the title already contains that name.
     */
    private String index_title_bar_name = "移动营销专家";//默认标题，取到oem配置的名称后在前面加上该名称
    private int isTwoInto;
    private String yingxiao_tab = "yingxiao_tab";
    private String shequ_tab = "shequ_tab";
    private String peixun_tab = "peixun_tab";
    private String kanhuo_tab = "kanhuo_tab";

    /**
     * 接受停止服务和上传设备信息的广播
     */
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("stop_Service".equals(intent.getAction())) {
                System.out.println("关闭服务");
                Intent intent1 = new Intent(
                        getBaseContext(),
                        DownLoadService.class);
                stopService(intent1);
            } else if ("upload_device_token".equals(intent.getAction())) {
                if (isUpload && isLogin) {
                    String deviceToken = intent.getStringExtra("deviceToken");
                    uploadDeviceInfo(deviceToken);
                }
            }
        }
    };
    /**
     * Makes the random red-dot choice in init happen once per activity instance.
     */
    private boolean isshow = true;
    private List<RedRainBean> redRainList = new ArrayList<>();
    private ShopFragment mShopFragment;
    private TrainFragmentCopy trainFragment;
    private MarketingFragment marketingFragment;
    private KanHuoWebFragment kanHuoWebFragment;
    private WebFragment webFragment;
    private YunJobFragment yunJobFragment;
    public IndexFragment indexFragment;
    /**
     * When non-empty, loadUserAds moves the ad with this id to the front of the list. It must hold
     * a decimal integer because it goes through Integer.parseInt. loadUserAds clears it after
     * every successful parse.
     */
    private String locAdID = "";
    private Bitmap mBitmap1;
    private Bitmap mBitmap;

    @Override
    protected void onPause() {
        LogUtil.i("OnPause","OnPause");
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("OnTest","onPause");
        // onCreate always reaches showIndex(0) through init(), which creates indexFragment, so the
        // field is set by the time any pause happens.
        indexFragment.onPause();
        editor.putBoolean("isRainPause",true);
        editor.commit();
    }
    @Override
    protected void onResume() {
        LogUtil.i("OnResume","OnResume");
        super.onResume();
        MobclickAgent.onResume(this);
        indexFragment.onResume();
        editor.putBoolean("isRainPause",false);
        editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    /**
     * Incremented by sideItem's background thread once per email row read, across all contacts.
     */
    private int count = 0;

    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        context = this;


        /* 初始化加载视频SDK的动态库文件. */
        LoadLanSongSdk.loadLibraries();
        // Starts the video editing SDK with the named key file after its native libraries are
        // loaded. onDestroy calls unInitSo to release it.
        LanSoEditor.initSo(getApplicationContext(), "weishangdaren_LansoSDK.key");
        IntentFilter filter = new IntentFilter();
        filter.addAction("stop_Service");//停止下载服务
        filter.addAction("upload_device_token");//上传设备唯一标识码
        // From API 33 a context-registered receiver can declare its export state.
        // RECEIVER_NOT_EXPORTED restricts it to broadcasts from this app, which is where both
        // custom actions come from.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mborcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mborcast, filter);
        }

        mCache = ACache.get(MainActivity.this);

        // Joins the static listener list so that onNetChange receives connectivity changes.
        NetBroadcastReceiver.mListeners.add(this);//注册网络广播

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();

        getRedRainData(mCache, editor);

        m_appNameStr = sp.getString("m_appNameStr", "");

        userId = sp.getString("userId", "");
        fragmentManager = this.getSupportFragmentManager();

        permissonSp = getSharedPreferences("isFirstPermission", MODE_PRIVATE);

        mark = MyApplication.getInstance().getMark();

        // A user counts as logged in only when the stored id is neither empty nor "0". A logged-in
        // user gets the profile fetch and an immediate re-upload of any saved device token. A
        // guest has "0" written back, so later readers such as judgeType send "0" as the uid.
        if (!TextUtils.isEmpty(userId) && !userId.equals("0")) {
            isLogin = true;


            initdata(userId);
            String deviceToken = this.sp.getString("deviceToken", "");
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

        // On API 23 and later the contacts scan runs only if READ_CONTACTS is already granted;
        // nothing here requests it. Earlier versions grant permissions at install time, so the
        // scan runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionState = ContextCompat.checkSelfPermission(this, permissions1[0]);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {

                System.out.println("Dsdsd");
            } else {
                sideItem();
            }
        } else {
            System.out.println("3456789");
            sideItem();
        }
        initPersonal();//获取oem接口


        MyApplication.getInstance().addActivity(this);

        index_top_count();

        MobclickAgent.openActivityDurationTrack(false);

        original_url = MyApplication.getInstance().getUrl();

        // Reads the screen density in dots per inch and shares it with the application before
        // deriving the scale factors below.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
        MyApplication.getInstance().setDensityDpi(densityDpi);

        // Integer division floors the ratio, while the float keeps it. For example, 480 dpi gives
        // 3 and 3.0, and 240 dpi gives 1 and 1.5. Both values are saved to preferences below.
        proportions = densityDpi / 160;
        proportionsFloat = densityDpi / 160f;

        Display display = getWindowManager().getDefaultDisplay();

        // Screen size and density scale go into static fields on Constant, where any class can
        // read them without a context.
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Constant.scale = getResources().getDisplayMetrics().density;

        // Runs after the metrics are stored. It picks the random red dot, wires the bottom bar and
        // creates the home fragment.
        init();

        editor.putInt("device_proportion", proportions);
        editor.putFloat("proportionsFloat", proportionsFloat);
        editor.commit();


        //第三方推送初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        // 注册 intentService 后由 DemoIntentService 接收推送数据
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

    }

    /* 上传设备信息等到服务器 */
    private void uploadDeviceInfo(final String aTmDevice) {
        // Posts uid, mark, os=2, the version name and the given device id to the binding endpoint.
        // The response is only printed, and failures are ignored. It reads the `userId` field, so
        // callers must run after onCreate has set it. Callers: onCreate (stored token), the
        // `upload_device_token` broadcast, and a granted phone-state permission (telephony id).
        Log.i("aTmDevice", aTmDevice);
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("os", 2);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("deviceID", aTmDevice);

        HttpUtil.post("https://api.vendor-app.example/api/binding/equipment/", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        System.out.println("上传设备码:" + new String(responseBody));
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });


    }

    /**
     * 提示用户权限可用
     */
    private void showDialogTipUserRequestPermission() {

        // Non-cancelable prompt. The positive button requests READ_PHONE_STATE with code 311,
        // whose answer arrives in onRequestPermissionsResult. The negative button only closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("获取设备信息权限不可用")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        startRequestPermission(311);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * 开始提交请求权限
     *
     * @param requestCode
     */
    private void startRequestPermission(int requestCode) {
        // Requests every entry of `permissions`, which holds phone state only, under the given
        // code.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 311) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();

                    TelephonyManager tm = (TelephonyManager) getBaseContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);

                    String tmDevice = tm.getDeviceId();

                    uploadDeviceInfo(tmDevice);
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {

        // Kept in `dialog` so onActivityResult can dismiss it. The positive button opens the app's
        // system settings page. The negative button finishes the activity. It is non-cancelable,
        // so the user has to choose one.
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
        // Opens this package's details page in system settings. Request code 0 makes
        // onActivityResult re-check the phone-state permission when the user returns.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
    }

    /**
     * Posts uid, mark, version name, version code and os=2 to the profile endpoint. On success it
     * broadcasts `android.main.edit` with the portrait URL, then stores mobile, name, the edit
     * rights, the send privilege, a combined pay flag and the portrait in one commit. The
     * ORDER_DEFAULT message is scheduled right away and does not wait for the response.
     */
    public void initdata(final String userId) {

        final String url = "https://api.vendor-app.example/api/new/user/info/";

        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        params.put("os", 2);
        System.out.println("参数：" + params.toString());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String data = new String(responseBody);
                System.out.println("个人中心数据data：" + data);
                Gson gson = new Gson();
                PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);

                final PersonCenterBean.Msg msg = personCenterBean.msg;
                String portrait = msg.portrait;
                Intent intent1 = new Intent();
                intent1.setAction("android.main.edit");
                intent1.putExtra("portrait", portrait);
                sendBroadcast(intent1);

                PersonCenterBean.Right right = personCenterBean.right;
                PersonCenterBean.HasPrivilege privilege = personCenterBean.has_privilege;
                editor.putString("mobile", msg.mobile);
                editor.putString("userName", msg.name);
                int is_member = right.is_company_mem;

                int top_ad_edit = right.top_ad_edit;
                int bottom_ad_edit = right.bottom_ad_edit;
                int article_edit = right.article_edit;
                int can_paste_link = right.can_paste_link;
                int send = privilege.send;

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
                // Each authentication field counts when it is non-null and non-zero. The two are
                // then merged into one flag. For example, user_authentic null and com_authentic 2
                // give isPay 0 and isAuthentic 1, so 1 is stored.
                int isPay = msg.user_authentic != null && msg.user_authentic != 0 ? 1 : 0;
                int isAuthentic = msg.com_authentic != null && msg.com_authentic != 0 ? 1 : 0;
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
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                System.out.println("访问失败原因：" + error);
            }
        });
        // Fires 500 ms after the request is sent, whatever the state of its response.
        handler.sendEmptyMessageDelayed(ORDER_DEFAULT, 500);
    }

    /**
     * 展示自己的页面
     */
    public void showIndex(int index) {
        // Adds the chosen tab's fragment to `fl_change` on first use and only shows it later. It
        // never hides the others, so callers run hideFragments first. The red dot is hidden only
        // when the stored `redpointPosition` (default 0) matches this index.
        // commitAllowingStateLoss lets the switch run from network callbacks even after state has
        // been saved.
        int redpointPosition = sp.getInt("redpointPosition", 0);
        System.out.println("we:" + redpointPosition);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                if (redpointPosition == 0) {
                    point0.setVisibility(View.GONE);
                }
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
                if (marketingFragment == null) {
                    Log.i("AAA", "showIndex: ----");
                    marketingFragment = new MarketingFragment();
                    // The marketing fragment gets a fixed page URL and `statusNew` as arguments.
                    // The image, stream, room and background extras are added only when the status
                    // is 200.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", "https://h5.vendor-app.example/community/home/?vl=1");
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
                if (trainFragment == null) {
                    // Index 2, the `llkanhuo` tag, creates the training web fragment with its
                    // fixed home URL.
                    trainFragment = new TrainFragmentCopy();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("url", "https://h5.vendor-app.example/train/home/?vl=1");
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

                // Index 3 comes from the `lltrain` tag through judgeType, which sets
                // `contract_type` before posting LOAD_TYPE. Each branch keeps its own fragment
                // instance and tag.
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
                // Index 4, the `llmine` tag, hosts ShopFragment under the tag "mine".
                if (mShopFragment == null) {
                    mShopFragment = new ShopFragment();
                    transaction.add(R.id.fl_change, mShopFragment, "mine");
                } else {
                    transaction.show(mShopFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("xie", "onNewIntent" + (intent == null) + "");
    }

    //更新小图标
    public void updateBottomIcon(int position) {
        // Exactly one bar layout is selected: the one whose tag equals `position`. For example, 3
        // selects `lltrain` and clears the other four.
        llsale.setSelected(position==0);
        llcommunicate.setSelected(position==1);
        llkanhuo.setSelected(position==2);
        lltrain.setSelected(position==3);
        llmine.setSelected(position==4);
    }


    public void init() {

        show_images = (ImageView) findViewById(R.id.show_images);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);
        String portrait = sp.getString("portrait", "");
        System.out.println("pou:" + portrait);

        boolean start_iamge = this.getIntent().getBooleanExtra("Start_iamge", false);
        if (start_iamge) {
            String posturl = this.getIntent().getStringExtra("posturl");
            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
            intent.putExtra("posturl", posturl);
            startActivity(intent);
        }

        if (isshow) {
            isshow = false;
            // 随机在一个底部选项卡上显示红点
            int pointIndex = new Random().nextInt(101) % 5;
            if (pointIndex == 0) {
                point0.setVisibility(View.VISIBLE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 0);
            } else if (pointIndex == 1) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.VISIBLE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 1);
            } else if (pointIndex == 2) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.VISIBLE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 2);
            } else if (pointIndex == 3) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.VISIBLE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 3);
            } else if (pointIndex == 4) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.VISIBLE);
                editor.putInt("redpointPosition", 4);
            }
            editor.commit();
        }

        llsale.setOnClickListener(this);
        llkanhuo.setOnClickListener(this);
        llmine.setOnClickListener(this);
        lltrain.setOnClickListener(this);
        llcommunicate.setOnClickListener(this);
        // These Integer tags are the indexes that onClick casts back and passes to showIndex and
        // updateBottomIcon.
        llsale.setTag(0);
        llcommunicate.setTag(1);
        llkanhuo.setTag(2);
        lltrain.setTag(3);
        llmine.setTag(4);
        llsale.setSelected(true);
        showIndex(0);//营销展轮为默认选项卡
    }

    @Override
    public void onClick(View v) {
        // Four of the tabs hide every fragment in one committed transaction, then showIndex opens
        // a second one. Both are queued on the main thread in that order. The training-bar tab
        // does not switch here; the switch happens only when judgeType's response posts LOAD_TYPE.
        switch (v.getId()) {//更新底部导航
            case R.id.llsale:
            case R.id.llcommunicate:
            case R.id.llkanhuo:
            case R.id.llmine:
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                hideFragments(transaction);
                transaction.commit();
                int tabTagIndex = (Integer) v.getTag();
                showIndex(tabTagIndex);
                updateBottomIcon(tabTagIndex);
                break;
            case R.id.lltrain://接口返回后再切换页面
                judgeType();

                break;
        }
    }


    /**
     * 判断是否有某项权限
     *
     * @param string
     * @return
     */
    public static boolean checkPermission(Context context, String string) {
        // On API 23 and later it calls Context.checkSelfPermission through reflection, and any
        // reflective failure counts as not granted. Earlier versions ask the PackageManager about
        // this package. Every path that is not an explicit grant returns false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, string);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {

                    return false;
                }
            } catch (Exception e) {
                return false;
            }

        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(string, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }

        }
        return false;
    }

    /**
     * 获取设备信息
     *
     * @param context
     * @return
     */
    public static String getDeviceInfo(Context context) {
        // Returns a JSON string with `mac` and `device_id`, or null if anything throws. The device
        // id falls back in this order: telephony id (only with phone-state permission), then the
        // MAC line, then Settings.Secure.ANDROID_ID. For example, with no permission and a
        // readable wlan0 file, device_id equals the MAC.
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            /**
             * 获取设备唯一码
             */
            String device_id = null;
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
                Log.i("device_id--", device_id + "");
            }

            /**
             * 获取mac
             */
            FileReader fstream;
            try {
                // The MAC comes from the wlan0 sysfs file. If that file is missing it tries eth0,
                // and if both are missing `fstream` stays null and the MAC stays null.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader("/sys/class/net/eth0/address");
                } catch (FileNotFoundException e1) {
                    fstream = null;
                }
            }

            String mac = null;
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read. An IOException leaves the MAC null, and both
                    // readers are closed either way.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (null != fstream) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != in) {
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

            // TextUtils.isEmpty treats null and "" alike, so a missing telephony id moves on to
            // the MAC, and a missing MAC moves on to ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }


            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            Log.i("device_id", device_id + "");
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    protected void onDestroy() {
        // Clears the static push payload buffer, releases the video SDK, deletes its scratch
        // folder on external storage and unregisters `mborcast`. System.exit(0) then ends the
        // whole process, so it has to stay the final step: nothing after it would run.
        Log.e("xie", "Mainactivity_onDestroy()");
        PushMessageReceiver.payloadData.delete(0, PushMessageReceiver.payloadData.length());
        super.onDestroy();

        LanSoEditor.unInitSo();
        /**
         * 程序结束前,删除一下sdcard/lansongBox/
         */
        File file = new File("/sdcard/lansongBox/");
        SDKFileUtils.deleteDir(file);

        unregisterReceiver(mborcast);

        Log.e("xie1", "Mainactivity_onDestroy()");
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }



    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the home fragment and, when it exists, the second web fragment,
        // whatever the request code. Shop pages receive it only while the shop tab is visible.
        // After that, code 0 (the return from settings) and CODE are handled here.
        super.onActivityResult(requestCode, resultCode, data);

        if (kanHuoWebFragment!=null){
            kanHuoWebFragment.onActivityResult(requestCode,resultCode,data);
        }
        if (indexFragment!=null){
            indexFragment.onActivityResult(requestCode,resultCode,data);
        }
        if (mShopFragment != null && mShopFragment.isVisible()) { // the shop pages start their pick on this activity
            // Walks the shop fragment's child manager so that only the ShopVPFragment page
            // currently marked user-visible gets the result.
            for (android.support.v4.app.Fragment f : mShopFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof ShopVPFragment && f.getUserVisibleHint()) { // only the page on show
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        switch (requestCode) {
            case 0:
                // On return from settings, a permission that is still missing shows the settings
                // dialog again. A granted one closes that dialog if it is still open and shows a
                // toast.
                if (Build.VERSION.SDK_INT >= 23) {
                    int permissionState = ContextCompat.checkSelfPermission(this, permissions[0]);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        showDialogTipUserGoToAppSettting();
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // A successful result from a request made with CODE carries a `result` string. It is
            // opened as `posturl` in the web view activity and also shown as a toast.
            case CODE:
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




    //获取到期提示
    public void getOutDateTime(String UID) {
        // GETs the expiry reminder for the uid. On status 200 with a non-empty `msg`, it appends
        // the message to `prompts` and republishes the whole list to the application. `is_new` is
        // only logged. Each call appends, and onStart's static flag limits calls to one per
        // process.
        String url = "https://api.vendor-app.example/api/remind/expire/";
        RequestParams params = new RequestParams();
        params.put("uid", UID);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);

                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    //获取默认访问量
    private String viewCount;

    public void index_top_count() {
        // GETs the view counts for `userId`. On status 200 it updates the daily-exposure prompt.
        // On any other status it keeps only the total count. Either way it rebuilds the static
        // `index_top_msg` as [title, total count]. It reads `app_name`, which initPersonal writes
        // asynchronously, so it may see an earlier run's stored value or an empty one.
        String url = "https://api.vendor-app.example/api/get/viewcount/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        viewCount = object.getString("view_count");
                        boolean isHaveAd = false;
                        // Replaces every entry that contains the exposure phrase with
                        // `day_view_count` in the same position, because the remove and the add
                        // use the same index. Later calls find the new entry again only if the
                        // server text itself contains that phrase; otherwise they append another
                        // one.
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
                    // Adds the name in front only once. For example, app_name "Abc" turns the
                    // default title into "Abc" followed by the default. Any later call finds "Abc"
                    // already inside and leaves the title alone.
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });


    }

    /**
     * Refreshed from preferences on every onStart.
     */
    public String uid;
    /**
     * Static URL list copied from the OEM response by initPersonal and also handed to
     * MyApplication.
     */
    public static ArrayList<String> whiteUrl;

    private void setupNoti() {
        // Creates and registers an anonymous push receiver. Action 10001 carries a payload: the
        // receiver sends feedback, appends the text to the static `payloadData`, parses it into
        // `pushMsg`, then shows a system notification when the app is in the background or a
        // dialog otherwise. Action 10002 only logs the client id.
        Log.i("setupNoti", "setupNoti");
        PushMessageReceiver pmReceiver = new PushMessageReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));

                switch (bundle.getInt("action")) {
                    case 10001:
                        byte[] payload = bundle.getByteArray("payload");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                        // Reports the task and message ids back to the push SDK with code 90001
                        // before the payload is handled, and prints whether the call succeeded.
                        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                        if (payload != null) {
                            String data = new String(payload);
                            Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);
                            payloadData.append(data);
                            payloadData.append("\n");
                            Gson gson = new Gson();
                            MainActivity.this.pushMsg = gson.fromJson(data, PushMessageBean.class);
                            // Uses the inherited isApplicationBroughtToBackground check to choose
                            // between the status-bar notification and the in-app dialog. Both show
                            // the same title and content from `pushMsg`.
                            if (isApplicationBroughtToBackground(context)) {
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground YES");

                                String message = intent.getStringExtra("message");

                                Log.e("sendNotification", "dssdds");
                                MainActivity.this.sendNotification(context, MainActivity.this.pushMsg.getTitle(),
                                        MainActivity.this.pushMsg.getContent(), MainActivity.this.pushMsg.getUrl());

                            } else {
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");

                                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);

                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");

                                builder2.setIcon(R.drawable.ic_launcher);
                                builder2.setTitle(MainActivity.this.pushMsg.getTitle());
                                builder2.setMessage(MainActivity.this.pushMsg.getContent());

                                builder2.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Opens PushNewsActivity with the URL held in `pushMsg` at
                                        // the time of the click.
                                        Intent notificationIntent = new Intent(MainActivity.this, PushNewsActivity.class);
                                        notificationIntent.putExtra("url", MainActivity.this.pushMsg.getUrl());

                                        startActivity(notificationIntent);

                                    }
                                });

                                builder2.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                });

                                Dialog dialog2 = builder2.create();
                                dialog2.show();
                            }

                        }

                        break;
                    case 10002:
                        String cid = bundle.getString("clientid");
                        System.out.println("个推:" + cid);
                        break;
                    default:
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        registerReceiver(pmReceiver, filter);
    }


    private void sendNotification(Context context, String title, String content, String url) {
        // Builds a notification that opens PushNewsActivity with the URL. Pending-intent request
        // code 11 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
        // Notify id 0 means each push replaces the previous notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence contentTitle = title;
        CharSequence contentText = content;
        Intent notificationIntent = new Intent(context, PushNewsActivity.class);
        notificationIntent.putExtra("url", url);

        PendingIntent contentItent = PendingIntent.getActivity(context, 11, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Notification notification = builder.setContentIntent(contentItent)
                .setSmallIcon(R.drawable.ic_launcher).setTicker(title)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
        // FLAG_AUTO_CANCEL removes the notification when tapped. FLAG_ONGOING_EVENT and
        // FLAG_NO_CLEAR keep it from being swiped away or cleared with "clear all".
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //设置为默认的声音和闪光
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // This assignment overwrites the line above, so the final defaults are sound plus lights.
        // The LED color and on-time set next only apply where the device honors them.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; //闪光时间，毫秒

        notificationManager.notify(0, notification);

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean b = false;
        //如果 返回键被点击，返回键的int 参数值为4
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                editor.putString("ws_train_courseId", "");
                editor.commit();
                MyApplication.getInstance().onTerminate();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void removeCookie(Context context) {
        // CookieSyncManager.createInstance must run before getInstance, which otherwise throws. It
        // then removes every WebView cookie and flushes the change.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeAllCookie();

        CookieSyncManager.getInstance().sync();

    }

    public void loadUserAds() {
        // Uses its own AsyncHttpClient to GET the ad models for the stored user id. On success it
        // clears the static `BottomAD.adData`, replaces the cached raw array under `bottomAdList`,
        // builds one Ads bean per element and posts LOAD_USED_BOTTOM_AD. A JSON error stops the
        // loop partway, leaving the list partly filled and `locAdID` unchanged.
        Log.e("loadUserAds", "loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.vendor-app.example/api/ad/models/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
        Log.d("userId", sp.getString("userId", ""));
        params.put("uid", sp.getString("userId", ""));
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);//data就是返回的数据
                Log.e("dsdsdsd", data);
                JSONObject jsobj = null;
                String adslist = "";
                try {
                    jsobj = new JSONObject(data);
                    adslist = jsobj.getString("data");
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
                        // With `locAdID` "42" and ads with ids 7, 9 and 42 in that order, 7 is
                        // appended with page 0 and 9 with page 1. Then 42 is inserted at the front
                        // with page 0, giving the list [42, 7, 9].
                        if (locAdID.length() > 0) //如果传入了广告ID，调整该广告到第一页
                        {
                            if (userAd.getAdvertising_id() == Integer.parseInt(locAdID))
                            {
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0,userAd);
                            }
                            else
                            {
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        }
                        else
                        {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);
                        }
                    }

                    // Cleared after one pass, so only the first load after setting an ad id
                    // reorders the list.
                    locAdID = "";//只执行一次出现;
                    Message message = new Message();
                    message.what = LOAD_USED_BOTTOM_AD;
                    handler.sendMessage(message);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();//失败返回的数据
            }
        });
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onNetChange(int netWrokState) {
        Log.i("onNetChange", netWrokState + "");
        if (netWrokState == NETWORK_NONE) {
            Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
        } else {
            //刷新首页轮播图数据
            indexFragment.reslGetHomePager();
            //重新获取oem配置
            indexFragment.rlgetOem();

            //获取用户的悬浮广告配置数据
            indexFragment.underTalking();

            getRedRainData(mCache,editor);

            if (webFragment!=null){
                webFragment.reloadUrl();
            }
            if (marketingFragment!=null){
            }
        }


    }

    private void hideFragments(FragmentTransaction transaction) {
        // Hides every tab fragment created so far. The null checks are needed because showIndex
        // creates fragments only when their tab is first opened.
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

    public void showPopurWindow() {
        // Inflates the permission popup, centres it over `rl_main` and dims the window to half
        // opacity. The dismiss listener restores full opacity. The OK and cancel views are wired
        // to this activity's onClick.
        View popView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_permission_popwindow, null);
        btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        cancle = (TextView) popView.findViewById(R.id.tv_cancel);


        final PopupWindow popWnd = new PopupWindow(this);

        popWnd.setContentView(popView);
        popWnd.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);

        popWnd.showAtLocation(rl_mian, Gravity.CENTER, 0, 0);


        btn_ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());


    }

    /**
     * Undoes the dimming applied in showPopurWindow whenever the popup closes, including through
     * an outside touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window; 0 is fully transparent and 1 fully opaque.
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 获取oem
     */
    public void initPersonal() {
        // GETs the OEM configuration with mark, version name, version code and os=2. The `appid`
        // value is saved as `wx_app_id` before the status is checked. Only status "200" goes on to
        // parse SideMenu and save the white list, app name, watermark, service contacts, pay URL
        // and share and pay types.
        Log.i("AAA", "sideItem: ok");
        String url = "https://api.vendor-app.example/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(this));
        params.put("code", NetWorkUtil.getVersionCode(this));
        params.put("os", 2);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);//data就是返回的数据
                System.out.println("data:" + data);
                final Gson gson = new Gson();
                String status = null;
                try {
                    JSONObject jo = new JSONObject(data);
                    status = jo.getString("status");

                    editor.putString("wx_app_id", jo.getString("appid"));
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(status) && "200".equals(status)) {
                    final SideMenu sideMenu = gson.fromJson(data, SideMenu.class);


                    whiteUrl = sideMenu.getData();
                    MyApplication.getInstance().setWhiteUrl(whiteUrl);

                    String official_service = sideMenu.getMsg().getOfficial_service();
                    final String app_name = sideMenu.getMsg().getName();
                    Log.i("AAA", "onSuccess: app_name=" + app_name);
                    MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
                    final String wm_text = sideMenu.getMsg().getWm_text();
                    final String wm_img = sideMenu.getMsg().getWm_img();
                    String service_tel = sideMenu.getMsg().getService_tel();
                    // This local editor shadows the field but edits the same default preferences.
                    // Its changes land in a single commit at the end.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("wm_text", wm_text);
                    editor.putString("wm_img", wm_img);
                    // Hands the new watermark image URL to the application, then asks it to load
                    // the video watermark as well.
                    MyApplication.getInstance().loadWm_img(context, wm_img);
                    MyApplication.getInstance().load_Video_Wm_img(context);
                    editor.putString("app_name", app_name);
                    editor.putString("official_service", official_service);
                    editor.putString("service_tel", service_tel);
                    String pay_url = sideMenu.getMsg().getPay_url();
                    // A relative pay path gets the H5 host prepended. For example, "/pay/" becomes
                    // the host followed by "/pay/". A value that already contains the host is kept
                    // as it is.
                    if (!pay_url.contains("https://h5.vendor-app.example")) {
                        pay_url = "https://h5.vendor-app.example" + pay_url;
                    }
                    // Both types arrive as strings and go through Integer.parseInt before being
                    // stored as ints.
                    editor.putInt("shareType", Integer.parseInt(sideMenu.getMsg().getShare_type()));
                    editor.putInt("payType", Integer.parseInt(sideMenu.getMsg().getPay_type()));
                    editor.putString("pay_url", pay_url);
                    editor.commit();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                error.printStackTrace();//失败返回的数据
            }
        });
    }

    /**
     * Column positions written by sideItem's background thread and read only on that thread.
     */
    private int nameIndex;
    /*电话簿索引，标示唯一联系人*/
    private int contactIdIndex;

    public void sideItem() {
        // On a background thread it walks every contact and queries that contact's email rows. It
        // collects the display names of contacts that have an email exactly equal to the fixed
        // marker string, then stores them as a Gson JSON array of PhoneName under `PhoneName`. A
        // contact with two matching rows is added twice.
        System.out.println("dsdsd");
        ArrayList<PhoneName> list = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PhoneName> nameList = new ArrayList<>();
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                /*游标初始经指向查询结果的第一条记录的上方*/

                if (cursor != null) {
                    // Column indexes are looked up only when there are rows. With zero rows the
                    // while loop below never runs, so the unset indexes are never used.
                    if (cursor.getCount() > 0) {
                        contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                        nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    }
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(contactIdIndex);
                        // The selection matches the Email CONTACT_ID against the id from the outer
                        // cursor. Each inner cursor is closed before the outer cursor moves on.
                        Cursor emails = getBaseContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId,
                                null, null
                        );
                        int emailIndex = 0;
                        if (emails.getCount() > 0) {
                            emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
                        }

                        while (emails.moveToNext()) {
                            String email = emails.getString(emailIndex);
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

                    cursor.close();
                    String s = new Gson().toJson(list);
                    editor.putString("PhoneName", s);
                    editor.commit();
                    System.out.println("人数3：" + list.size());

                }


            }
        }).start();


    }

    /**
     * 获取最新配置的红包雨信息
     */
    public void getRedRainData(final ACache mCache, final SharedPreferences.Editor editor) {
        // GETs the red-rain config. On status 200 it saves the touch styles (keys "1", "2", "3"),
        // sounds, duration, count, background images and end URL, sets `isWrite`, and caches
        // `red_rain_list` under `redRainList_array`. The drop image is downloaded, scaled and
        // cached on a separate thread. The cache and editor come in as parameters, and both
        // callers pass the activity's fields.
        String url = "https://api.vendor-app.example/api/get/red_rain/info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        JSONObject jsonObject = object.getJSONObject("red_rain_conf");
                        final int count = jsonObject.getInt("count");
                        final String style = jsonObject.getString("style");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("touch_style");
                        String cash_money = jsonObject1.getString("1");
                        String coupon = jsonObject1.getString("2");
                        String no_red = jsonObject1.getString("3");
                        String back_music = jsonObject.getString("back_music");
                        int duration = jsonObject.getInt("duration");//雨时长
                        String lose_sound = jsonObject.getString("lose_sound");
                        String win_sound = jsonObject.getString("win_sound");
                        final String back_img_2 = jsonObject.getString("back_img_2");
                        final String back_img_3 = jsonObject.getString("back_img_3");
                        final String back_img_1 = jsonObject.getString("back_img_1");
                        final String end_url = jsonObject.getString("end_url");
                        JSONArray jsonArray = object.getJSONArray("red_rain_list");

                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                Bitmap mBitmap1 = null;
                                Bitmap mBitmap = null;
                                // The drop image is downloaded and scaled with 200 on a worker
                                // thread. The result is cached under two keys, and both bitmaps
                                // are recycled afterwards. An empty style URL skips the download
                                // but still reaches the recycle calls with nulls.
                                if (!TextUtils.isEmpty(style)) {
                                    //压缩雨点图片后缓存
                                    mBitmap1 = GetBitmapUtil.getBitmap(style);
                                    if (mBitmap1 != null && !mBitmap1.isRecycled()) {
                                        mBitmap = GetBitmapUtil.scaleBmp(mBitmap1, 200);
                                        if (mBitmap != null && !mBitmap.isRecycled()) {
                                            mCache.put("red_rain_show", mBitmap);
                                            mCache.put("icon_red_rain", mBitmap);
                                        }
                                    }
                                }

                                recycleBmp(mBitmap);
                                recycleBmp(mBitmap1);
                            }
                        }.start();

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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private void recycleBmp(Bitmap bmp) {
        // Skips null and already recycled bitmaps, so the caller can pass either bitmap whether or
        // not it was ever created.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    //判断是否有新云职项目
    private void judgeType() {

        String url = "https://api.vendor-app.example/api/cloud/msg_contract/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", "0"));

        Log.e("fdfj", params.toString());

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.e("fdfj", data);
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        int status = jsonObject.getInt("status");

                        String msg = jsonObject.getString("msg");

                        if (status == 200) {
                            JSONObject object = jsonObject.getJSONObject("data");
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
                        handler.sendEmptyMessage(LOAD_TYPE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so these cases can touch views and fragments.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Completes the deferred training-bar tap: it hides every fragment, shows tab 3
                // and selects `lltrain`.
                case LOAD_TYPE:
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    hideFragments(transaction);
                    transaction.commit();
                    showIndex(3);
                    updateBottomIcon(3);
                    break;
                case ORDER_DEFAULT:

                    // Uses a per-account preferences file, for example "account123" for user 123.
                    // When its `isFirst` flag is false, it POSTs the uid to the default
                    // bookkeeping endpoint. Only a successful reply sets the flag, so after a
                    // failure the next initdata call retries.
                    final SharedPreferences perPreferences = getSharedPreferences("account" + sp.getString("userId", ""), MODE_PRIVATE);

                    isFirst = perPreferences.getBoolean("isFirst", false);
                    System.out.println("isFirst:" + isFirst);
                    if (!isFirst) {
                        RequestParams parames = new RequestParams();
                        System.out.println("uid:" + sp.getString("userId", ""));
                        parames.put("uid", sp.getString("userId", ""));
                        HttpUtil.post("https://api.vendor-app.example/default/bookkeeping/add/", parames, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                String s = new String(bytes);
                                System.out.println("s444d:" + s);
                                isFirst = true;

                                SharedPreferences.Editor edit = perPreferences.edit();
                                edit.putBoolean("isFirst", true);
                                edit.commit();
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                String s = bytes == null ? "" : new String(bytes);
                                System.out.println("shibai:" + s);
                            }
                        });
                    }


                    break;
                case LOAD_USED_BOTTOM_AD:
                    break;
            }
        }
    };
    private String back_url;
    private String service_tel;
    private String logo_url;

    public static final int REQ_CODE_CAMERA = 203;//打开摄像头
    public static final int REQ_CODE_CROPPhOTO = 204; //剪裁尺寸.

    /**
     * Static, so it survives new instances of the activity. onStart clears it after the first
     * expiry-reminder request.
     */
    public static boolean isRefreshDate = true;

    public static boolean isHomePageChange = false;

    /**
     * Static pair [title, total view count], cleared and refilled by each successful view-count
     * response.
     */
    public static List<String> index_top_msg = new ArrayList<>();

    /**
     * In-memory copy of the per-account `isFirst` flag. The handler reads it and sets it once
     * registration succeeds.
     */
    private boolean isFirst;

}
