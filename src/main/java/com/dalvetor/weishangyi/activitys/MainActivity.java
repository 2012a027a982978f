/*
 * Runs the app's main screen: a five-position bottom bar switches tab fragments inside one
 * container, and one position is picked at random to carry a red dot. onCreate loads the video
 * SDK, registers a local receiver and the network listener, and decides between guest and
 * logged-in from the stored user id. It then fires several asynchronous HTTP requests whose
 * replies are written to the default SharedPreferences, the ACache instance, static fields and the
 * application object, where other screens read them. Work that must wait for a reply reaches the
 * UI through one Handler. onDestroy releases the SDK and ends the process.
 */
package com.dalvetor.weishangyi.activitys;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.AddGroupFragment;
import com.dalvetor.weishangyi.bean.AdsBean;
import com.dalvetor.weishangyi.bean.PersonCenterBean;
import com.dalvetor.weishangyi.bean.PhoneName;
import com.dalvetor.weishangyi.bean.PushMessageBean;
import com.dalvetor.weishangyi.bean.RedRainBean;
import com.dalvetor.weishangyi.bean.SideMenu;
import com.dalvetor.weishangyi.bottomAD.BottomAD;
import com.dalvetor.weishangyi.common.Constant;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.receiver.DemoIntentService;
import com.dalvetor.weishangyi.receiver.DemoPushService;
import com.dalvetor.weishangyi.receiver.DownLoadService;
import com.dalvetor.weishangyi.receiver.NetBroadcastReceiver;
import com.dalvetor.weishangyi.receiver.PushMessageReceiver;
import com.dalvetor.weishangyi.redRain.util.GetBitmapUtil;
import com.dalvetor.weishangyi.tabFragment.IndexFragment;
import com.dalvetor.weishangyi.tabFragment.KanHuoWebFragment;
import com.dalvetor.weishangyi.tabFragment.MarketingFragment;
import com.dalvetor.weishangyi.tabFragment.ShopFragment;
import com.dalvetor.weishangyi.tabFragment.TrainFragmentCopy;
import com.dalvetor.weishangyi.tabFragment.WebFragment;
import com.dalvetor.weishangyi.tabFragment.YunJobFragment;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.LogUtil;
import com.dalvetor.weishangyi.yunJob.CloudWorkListFragment;
import com.dalvetor.weishangyi.yunJob.CloudWorkMainFragment;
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
 * Serves as both the click listener for the bottom tab layouts and the network-change callback.
 * onCreate adds it to NetBroadcastReceiver's static listener list.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
        NetBroadcastReceiver.netEventHandler {
    /**
     * These flags are static, so they outlive this activity instance within the process.
     * isRefreshDate starts true and onStart clears it before the expiry check, so that check runs
     * at most once per process.
     */
    public static boolean isLogin = false, isRefreshDate = true, isHomePageChange = false;
    /**
     * Filled from the "data" list of the OEM configuration reply in initPersonal and also handed
     * to the application object. It stays null until that request succeeds with status "200".
     */
    public static ArrayList<String> whiteUrl;
    /**
     * Red-dot badges for positions 0 to 4. init() makes exactly one of them visible at random, and
     * showIndex hides it when that position is opened.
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
    @BindView(R.id.ll_bottom_main)
    LinearLayout llbottom; //底部菜单栏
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
    public String phone;
    public List<String> sideAction;
    /**
     * Request code checked in onActivityResult. A RESULT_OK reply carries a "result" string that
     * is passed on as "posturl" to KSYCoreWebViewActivity.
     */
    public static final int CODE = 34;
    /**
     * Same value as Activity.RESULT_OK (-1); it shadows the inherited constant inside this class.
     */
    public static final int RESULT_OK = -1;
    /**
     * Guards the random red-dot pick in init() so that it happens once per activity instance.
     */
    private boolean isshow = true;
    public IndexFragment indexFragment;     //首页
    /**
     * A static list that index_top_count rebuilds as exactly two entries: the title-bar text, then
     * the total view count.
     */
    public static List<String> index_top_msg = new ArrayList<String>();
    private FragmentManager fragmentManager;
    private WebFragment webFragment;
    private YunJobFragment yunJobFragment;     //云兼职列表页
    private ShopFragment mShopFragment;      //我的
    private TrainFragmentCopy trainFragment;      //移动培训
    private MarketingFragment marketingFragment;      //社区
    private KanHuoWebFragment kanHuoWebFragment;
    private String mark, userId;
    private int densityDpi;
    private SharedPreferences sp;
    private String service_tel;
    private CloudWorkMainFragment cloudWorkMainFragment;      //云兼职首页
    private CloudWorkListFragment cloudWorkListFragment;
    private boolean isFirst;
    private SharedPreferences permissonSp;
    private Context context;
    private AlertDialog dialog;
    private SharedPreferences.Editor editor;
    /**
     * READ_PHONE_STATE is what startRequestPermission asks for and what onActivityResult re-checks
     * after the settings screen. permissions1 is only checked, never requested, and it gates the
     * contact scan in onCreate.
     */
    private String[] permissions = {"android.permission.READ_PHONE_STATE"};
    //得到通讯录
    private String[] permissions1 = {"android.permission.READ_CONTACTS"};
    private int contactIdIndex;
    private int nameIndex;
    private int count;
    private AddGroupFragment addGroupFragment;
    public String link;
    public static final int REQ_CODE_CAMERA = 203;
    public static final int REQ_CODE_GALLERY = 201;
    public static final int REQ_CODE_CROPPhOTO = 204;
    private String m_appNameStr;
    private static final int NETWORK_NONE = -1; //网络异常
    private String share_imageUrl, share_title, share_descption, share_url;
    private ImageView show_images;
    private TextView tv_title;
    private TextView tv_descption;
    private ImageView img_code;
    private PushMessageBean pushMsg;
    private int is_owner;
    private String company_pub_time;
    private String company_name;
    private int is_contract1;
    private String contract_time;
    private int company_id;
    private int contract_type;
    /**
     * Set to false when onCreate has already uploaded a stored device token, so the
     * "upload_device_token" broadcast does not upload a second time.
     */
    private boolean isUpload = true;  //是否上传设备ID
    /**
     * Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
     * against it for the 2000 ms double-press exit.
     */
    private long exitTime = 0;
    private ACache mCache;
    private String original_url;
    /**
     * Message codes for handler. ORDER_DEFAULT runs the one-time bookkeeping post,
     * LOAD_USED_BOTTOM_AD is sent after ads load and needs no work, and LOAD_TYPE (below) switches
     * to position 3.
     */
    private static final int ORDER_DEFAULT = 119;
    private final int LOAD_USED_BOTTOM_AD = 133;
    private TextView appName;
    private ImageView appLogo;
    private ImageView back;
    private String back_url;
    private RelativeLayout index_button;
    private int isTwoInto;
    private String logo_url;
    public String uid;
    /**
     * Prompt texts for the home screen. getOutDateTime appends the expiry notice and hands the
     * list to the application object; index_top_count replaces or appends the daily exposure text.
     */
    private List<String> prompts = new ArrayList<>();
    /**
     * Base title text. index_top_count prepends the stored app_name to it once and skips that step
     * when the name is already contained.
     */
    private String index_title_bar_name = "移动营销专家";
    private String yingxiao_tab = "yingxiao_tab";//营销Tab
    private String shequ_tab = "shequ_tab";//社区Tab
    private String peixun_tab = "peixun_tab";//培训Tab
    private String kanhuo_tab = "kanhuo_tab";//看货Tab
    private List<RedRainBean> redRainList = new ArrayList<>();

    private static final int LOAD_TYPE = 122;
    /**
     * 浮点型比率
     */
    private float proportionsFloat;
    /**
     * Integer density ratio, densityDpi / 160, truncated by integer division; proportionsFloat
     * keeps the fraction.
     */
    private int proportions;

    /**
     * Forwards the pause to indexFragment by hand and records "isRainPause" = true, which onResume
     * clears. indexFragment exists by then because onCreate runs init(), and init() calls
     * showIndex(0).
     */
    @Override
    protected void onPause() {
        LogUtil.i("OnPause", "OnPause");
        super.onPause();
        MobclickAgent.onPause(this);
        Log.i("OnTest", "onPause");
        indexFragment.onPause();
        editor.putBoolean("isRainPause", true);
        editor.commit();

    }

    @Override
    protected void onResume() {
        LogUtil.i("OnResume", "OnResume");
        super.onResume();
        MobclickAgent.onResume(this);
        indexFragment.onResume();
        editor.putBoolean("isRainPause", false);
        editor.commit();
    }

    /**
     * Reads the stored user id on every start. Any non-empty id passes the check, including the
     * "0" that onCreate stores for guests. The expiry query then runs only while the static
     * isRefreshDate is still true, and the flag is cleared first so later starts skip it.
     */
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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before init() and before any use of the point and tab views, which are
        // null until bound.
        ButterKnife.bind(this);
        this.context = this;

        // Loads the video SDK libraries and initialises them with the named key file. onDestroy
        // undoes this with unInitSo.
        LoadLanSongSdk.loadLibraries();
        LanSoEditor.initSo(getApplicationContext(),"weishangyi_lansoSDK.key");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_Service");
        intentFilter.addAction("upload_device_token");
        // From Android 13, a receiver registered at run time must say whether it is exported.
        // RECEIVER_NOT_EXPORTED accepts these two actions only from inside the app. mborcast is
        // unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mborcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mborcast, intentFilter);
        }
        mCache = ACache.get(this);
        // Adds this activity to the receiver's static listener list, so onNetChange is called
        // whenever connectivity changes.
        NetBroadcastReceiver.mListeners.add(this);
        // sp and editor are created before getRedRainData, which takes the editor, and before
        // every later step that reads or writes preferences.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        getRedRainData(mCache,editor);
        m_appNameStr = sp.getString("m_appNameStr", "");
        userId = sp.getString("userId", "");
        fragmentManager = getSupportFragmentManager();
        permissonSp = getSharedPreferences("isFirstPermission", Context.MODE_PRIVATE);
        mark = MyApplication.getInstance().getMark();
        // An empty or "0" id means guest: the id is normalised to "0" and stored. Any other id
        // marks the user as logged in and fetches the profile. A device token saved earlier is
        // then uploaded at once, and isUpload is cleared so the broadcast path skips it.
        if (TextUtils.isEmpty(userId) || userId.equals("0")) {
            isLogin = false;
            userId = "0";
            editor.putString("userId", userId);
            editor.commit();

        } else {
            isLogin = true;
            initdata(userId);
            String deviceToken = sp.getString("deviceToken", "");
            if (!TextUtils.isEmpty(deviceToken)) {
                isUpload = false;
                uploadDeviceInfo(deviceToken);
            }
        }
        // Contacts are scanned only when READ_CONTACTS is already granted on Android 6.0 and
        // later, and always below it. No request for that permission is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //6.0才用动态权限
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
        initPersonal();
        MyApplication.getInstance().addActivity(this);
        index_top_count();
        MobclickAgent.openActivityDurationTrack(false);
        original_url = MyApplication.getInstance().getUrl();
        //分辨率适应部分
        DisplayMetrics metric = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
        MyApplication.getInstance().setDensityDpi(densityDpi);
       // Example: 480 dpi gives 3 and 3.0f, while 240 dpi gives 1 here but 1.5f in
       // proportionsFloat.
       proportions = densityDpi / 160 ;
        proportionsFloat = densityDpi / 160f;
        Display display = getWindowManager().getDefaultDisplay();
        // The display size in pixels is kept in static Constant fields for other screens to read.
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Constant.scale = getResources().getDisplayMetrics().density;
        // Must run after ButterKnife binding and the sp/editor setup, because init() reads
        // preferences, toggles the red dots and shows position 0.
        init();
        editor.putInt("device_proportion", proportions);
        editor.putFloat("proportionsFloat", proportionsFloat);
        editor.commit();

        // 注册push服务

        PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);

        // Starts the push SDK with a custom service, then registers the intent service that
        // receives its messages.
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
    }

    /**
     * 上传设备ID
     */
    private void uploadDeviceInfo(final String aTmDevice) {
        // Posts the device identifier together with the user id, mark, os code 2 and app version.
        // The reply is only printed and a failure is ignored, so nothing here tries again.
        Log.i("aTmDevice", aTmDevice);
        RequestParams params = new RequestParams();

        params.put("uid", userId);
        params.put("mark", mark);
        params.put("os", 2);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("deviceID", aTmDevice);

        String url = "https://api.appserver.example/api/binding/equipment/";
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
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
     * Shows a prompt that cannot be cancelled. Its positive button starts the READ_PHONE_STATE
     * request with code 311, and its negative button only closes the prompt.
     */
    private void showDialogTipUserRequestPermission() {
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
     * Always requests the permissions array (READ_PHONE_STATE), whatever the code. The code comes
     * back in onRequestPermissionsResult.
     */
    private void startRequestPermission(int permission) {
        ActivityCompat.requestPermissions(this, permissions, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //311 寻找设备码
        if (requestCode == 311 && Build.VERSION.SDK_INT >= 23) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean nextAble = shouldShowRequestPermissionRationale(permissions[0]);
                if (!nextAble) { //用户选择了禁止后不再提示
                    showDialogTipUserGoToAppSettting();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                String tmDevice = tm.getDeviceId();
                uploadDeviceInfo(tmDevice);
            }
        }
    }

    /**
     * Kept in the dialog field so that onActivityResult can dismiss it once the permission is
     * granted in settings. Pressing "取消" finishes the activity.
     */
    private void showDialogTipUserGoToAppSettting() {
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

                .setCancelable(false)
                .show();
    }

    /**
     * Opens this app's system details page with request code 0. onActivityResult handles that code
     * by checking READ_PHONE_STATE again.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 0);
    }

    /**
     * Fetches the profile for userId. On success it broadcasts the portrait under the action
     * "android.main.edit" and stores the mobile, name, editing rights, red-packet right, isPay and
     * portrait in the default preferences. The parsed msg, right and has_privilege objects are
     * dereferenced directly, so the reply is expected to contain all three.
     */
    public void initdata(String userId) {
        final String url = "https://api.appserver.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        params.put("os", 2);
        System.out.println("参数：" + params.toString());
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, final byte[] bytes) {
                String data = new String(bytes);
                System.out.println("个人中心数据data：" + data);
                Gson gson = new Gson();
                PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
                PersonCenterBean.Msg msg = personCenterBean.msg;
                String portrait = msg.portrait;

                Intent intent = new Intent();
                intent.setAction("android.main.edit");
                intent.putExtra("portrait", portrait);
                sendBroadcast(intent);

                PersonCenterBean.Right right = personCenterBean.right;
                PersonCenterBean.HasPrivilege privilege = personCenterBean.has_privilege;

                editor.putString("mobile", msg.mobile);
                editor.putString("userName", msg.name);
                //是否为公司成员
                int is_member = right.is_company_mem;
                //顶部广告权限
                int top_ad_edit = right.top_ad_edit;
                //底部广告权限
                int bottom_ad_edit = right.bottom_ad_edit;
                //私人文章权限
                int article_edit = right.article_edit;
                //是否能粘贴链接权限控制
                int can_paste_link = right.can_paste_link;

                //红包权限
                int send = privilege.send;

                //用户或公司已认证
                int isPay = 0, isAuthentic = 0;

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

                // isPay becomes 1 when either authentication value is present and non-zero. For
                // example, user_authentic 0 with com_authentic 2 gives 1, while both null or 0
                // give 0.
                if (msg.user_authentic != null && msg.user_authentic != 0) {
                    isPay = 1;
                }

                if (msg.com_authentic != null && msg.com_authentic != 0) {
                    isAuthentic = 1;
                }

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
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                System.out.println("访问失败原因：" + throwable);
            }
        });
        // Queued right after the request is sent, not after its reply arrives. 500 ms later the
        // handler runs the one-time bookkeeping post for the stored user.
        handler.sendEmptyMessageDelayed(ORDER_DEFAULT, 500);
    }


    /**
     * Shows the fragment for position id in fl_change. Each fragment is created with a tag on
     * first use, and the existing one is shown after that. It does not hide the others, so callers
     * run hideFragments first. An id outside 0 to 4 commits an empty transaction.
     */
    public void showIndex(int id) {
        // The position that init() picked for the red dot; opening that position hides its dot.
        int redpointPosition = sp.getInt("redpointPosition", 0);
        System.out.println("we:" + redpointPosition);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (id) {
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
                    // The community fragment gets its URL and statusNew. The live-room extras are
                    // added only when statusNew equals 200.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("url", "https://h5.appserver.example/community/home/?vl=1");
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
                    trainFragment = new TrainFragmentCopy();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("url", "https://h5.appserver.example/train/home/?vl=1");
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
                // Position 3 depends on the contract_type set by judgeType. A value of 1 shows the
                // cloud-work list for company_id, and any other value shows the part-time job
                // list. Each fragment is created once, so a later change of company_id does not
                // reach a list fragment that already exists.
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
                if (mShopFragment == null) {
                    mShopFragment = new ShopFragment();
                    transaction.add(R.id.fl_change, mShopFragment, "mine");
                } else {
                    transaction.show(mShopFragment);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even when the handler triggers it
        // after the activity state has been saved. The cost is that this change is lost if that
        // state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("xie", "onNewIntent" + (intent == null) + "");
    }


    /**
     * Selects exactly one bottom layout, in the same order as the tags set in init(). For example,
     * 3 selects lltrain, and a value outside 0 to 4 selects none.
     */
    public void updateBottomIcon(int arg) {

        llsale.setSelected(arg == 0);
        llcommunicate.setSelected(arg == 1);
        llkanhuo.setSelected(arg == 2);
        lltrain.setSelected(arg == 3);
        llmine.setSelected(arg == 4);

    }


    /**
     * Looks up the share-card views and forwards a launch that carried "Start_iamge" to the web
     * activity with its "posturl". It then picks the red dot once, wires the five tab layouts to
     * onClick with their position tags, and opens position 0.
     */
    public void init() {
        show_images = (ImageView) findViewById(R.id.show_images);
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
        if (isshow) {
            isshow = false;
            // 随机选一个底部Tab显示红点
            Random random = new Random();
            // nextInt(101) gives a value from 0 to 100, and % 5 maps it to a position from 0 to 4.
            // For example, 37 gives 2, so point2 shows. Position 0 gets 21 of the 101 values and
            // each other position gets 20.
            int redIndex = random.nextInt(101) % 5;
            if (redIndex == 0) {
                point0.setVisibility(View.VISIBLE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 0);
            } else if (redIndex == 1) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.VISIBLE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 1);
            } else if (redIndex == 2) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.VISIBLE);
                point3.setVisibility(View.GONE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 2);
            } else if (redIndex == 3) {
                point0.setVisibility(View.GONE);
                point1.setVisibility(View.GONE);
                point2.setVisibility(View.GONE);
                point3.setVisibility(View.VISIBLE);
                point4.setVisibility(View.GONE);
                editor.putInt("redpointPosition", 3);
            } else if (redIndex == 4) {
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
        // The tags hold the position that onClick reads back with getTag to choose the fragment.
        llsale.setTag(0);
        llcommunicate.setTag(1);
        llkanhuo.setTag(2);
        lltrain.setTag(3);
        llmine.setTag(4);
        llsale.setSelected(true);
        showIndex(0);

    }

    /**
     * Four of the layouts switch at once: one transaction hides every created fragment, then
     * showIndex adds or shows the chosen one and the bar is updated. lltrain instead asks the
     * server for the contract type first. Its switch to position 3 happens later in the handler's
     * LOAD_TYPE case, or not at all if the request fails or the reply is not JSON.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llsale:
            case R.id.llcommunicate:
            case R.id.llkanhuo:
            case R.id.llmine:
                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();
                hideFragments(fragmentTransaction);
                fragmentTransaction.commit();
                int dex = (int) v.getTag();
                showIndex(dex);
                updateBottomIcon(dex);
                break;
            case R.id.lltrain:
                this.judgeType();
                break;
        }
    }

    /**
     * 检查权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // On API 23 and later it calls Context.checkSelfPermission through reflection, and any
        // exception counts as not granted. Below 23 it asks the PackageManager about this package.
        // It returns true only for PERMISSION_GRANTED.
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
     * 获取设备信息（mac、设备ID），以JSON字符串返回
     */
    public static String getDeviceInfo(Context context) {
        // Builds a JSON object with "mac" and "device_id". The device id falls back in order: the
        // telephony id (only if READ_PHONE_STATE is granted), then the MAC address, then
        // Settings.Secure.ANDROID_ID. Any exception outside the file reads makes the method return
        // null.
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            String device_id = null;
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
                Log.i("device_id--", device_id + "");
            }


            String mac = null;
            FileReader fstream = null;
            // If the wlan0 address file is missing, eth0 is tried next. If both are missing, mac
            // stays null; JSONObject.put with a null value removes the name, so no "mac" key is
            // written.
            try {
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
                    // Only the first line of the address file is taken as the MAC; a read error
                    // leaves mac null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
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
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);

            Log.i("device_id", device_id + "");

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Clears the static push payload buffer, releases the video SDK, deletes its working folder on
     * external storage and unregisters mborcast. It then calls the application's onTerminate and
     * System.exit(0), so destroying this activity ends the whole process.
     */
    @Override
    protected void onDestroy() {
        Log.e("xie", "Mainactivity_onDestroy()");
        PushMessageReceiver.payloadData.delete(0, PushMessageReceiver.payloadData.length());
        super.onDestroy();
        LanSoEditor.unInitSo();
        String path = "/sdcard/lansongBox/";
        SDKFileUtils.deleteDir(new File(path));
        unregisterReceiver(mborcast);
        Log.e("xie1", "Mainactivity_onDestroy()");
        MyApplication.getInstance().onTerminate();
        System.exit(0);
    }

    /**
     * Every result is first forwarded to kanHuoWebFragment and indexFragment, when they exist,
     * whatever the request code. The switch then handles the return from settings (code 0) and
     * CODE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (kanHuoWebFragment != null) {
            kanHuoWebFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (indexFragment != null) {
            indexFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 0:
                // Back from the settings page: if READ_PHONE_STATE is still denied, the settings
                // dialog is shown again; otherwise the earlier dialog is dismissed and success is
                // shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //6.0才用动态权限
                    int permissionState = ContextCompat.checkSelfPermission(MainActivity.this, permissions[0]);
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
            case CODE:
                if (resultCode == RESULT_OK) {
                    Log.i("test", "test");
                    // data is used without a null check, so a RESULT_OK reply for CODE must carry
                    // extras with "result".
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    Intent intent = new Intent(MainActivity.this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", result);
                    startActivity(intent);
                    Toast.makeText(this, bundle.getString("result"), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private int contract_id;

    /**
     * 判断时间是否过期
     */
    public void getOutDateTime(String UID) {
        // Asks whether the user's term has expired. A status-200 reply with a non-empty "msg"
        // appends it to prompts and passes the list to the application object. "is_new" is read
        // only for logging, and getInt throws if it is missing; that exception is caught and skips
        // adding the message.
        String url = "https://api.appserver.example/api/remind/expire/";
        RequestParams params = new RequestParams();
        params.put("uid", UID);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }

        });
    }

    private String viewCount;

    public void index_top_count() {
        // Fetches the view counts. On status 200, every prompt that contains the exposure phrase
        // is replaced in place by "day_view_count", and the count is appended if no prompt
        // matched. Other statuses only take "view_count". In both cases index_top_msg is then
        // rebuilt as the title followed by viewCount.
        String url = "https://api.appserver.example/api/get/viewcount/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    int status = object.getInt("status");
                    if (status == 200) {
                        viewCount = object.getString("view_count");
                        boolean isHaveAd = false;
                        // Example: prompts holding an expiry notice and an old exposure text keep
                        // the notice and get the new day count in the second slot. With only the
                        // expiry notice, the day count is appended after it.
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
                    // With app_name "X", the title becomes "X移动营销专家". Later calls find "X" already
                    // contained and leave the title as it is.
                    if (!TextUtils.isEmpty(sp.getString("app_name", ""))) {
                        //当前工具条名称包含服务商名字，就不拼接名字
                        if (!index_title_bar_name.contains(sp.getString("app_name", ""))) {
                            index_title_bar_name = sp.getString("app_name", "") + index_title_bar_name;
                        }
                    }
                    index_top_msg.add(index_title_bar_name);
                    index_top_msg.add(viewCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }
        });
    }

    private void setupNoti() {
        // Registers an inline push receiver. Action 10001 sends the SDK feedback, appends the
        // payload to the shared payloadData buffer and parses it into pushMsg. It then posts a
        // system notification when the app is in the background, or shows an in-app dialog
        // otherwise. Action 10002 only prints the client id.
        Log.i("setupNoti", "setupNoti");
        PushMessageReceiver pmReceiver = new PushMessageReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));
                switch (bundle.getInt("action")) {
                    case 10001:
                        // 获取透传数据
                        byte[] payload = bundle.getByteArray("payload");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");

                        // 第三方回执调用接口
                        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                        if (payload != null) {
                            String data = new String(payload);
                            Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);
                            payloadData.append(data);
                            payloadData.append("\n");
                            Gson gson = new Gson();
                            // pushMsg is an activity field, and the "查看" button reads it only when
                            // clicked, so it opens the URL of the message parsed most recently.
                            MainActivity.this.pushMsg = gson.fromJson(data, PushMessageBean.class);

                            //app退到后台，通知栏通知
                            if (isApplicationBroughtToBackground(context)) {
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground YES");
                                String title = intent.getStringExtra("message");
                                Log.e("sendNotification", "dssdds");
                                //通知栏通知
                                MainActivity.this.sendNotification(context, MainActivity.this.pushMsg.getTitle(),
                                        MainActivity.this.pushMsg.getContent(), MainActivity.this.pushMsg.getUrl());
                            } else {  //应用打开，弹窗通知
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                                Log.e("PushMessageReceiver", "isApplicationBroughtToBackground NO");
                                builder2.setIcon(R.drawable.ic_launcher);
                                builder2.setTitle(MainActivity.this.pushMsg.getTitle());
                                builder2.setMessage(MainActivity.this.pushMsg.getContent());
                                builder2.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent notificationIntent = new Intent(MainActivity.this, PushNewsActivity.class);
                                        notificationIntent.putExtra("url", MainActivity.this.pushMsg.getUrl());
                                        MainActivity.this.startActivity(notificationIntent);
                                    }
                                });
                                builder2.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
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
        filter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        this.registerReceiver(pmReceiver, filter);


    }

    /**
     * Builds a notification that opens PushNewsActivity with the url. Request code 11 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras. The fixed notify id 0
     * replaces any earlier notification sent from here, so only the newest message stays visible.
     */
    private void sendNotification(Context context, String title, String content, String url) {
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence contentTitle = title;
        CharSequence contentText = content;
        Intent notificationIntent = new Intent(context, PushNewsActivity.class);
        notificationIntent.putExtra("url", url);
        PendingIntent contentItent = PendingIntent.getActivity(context, 11,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.setContentIntent(contentItent)
                .setSmallIcon(R.drawable.ic_launcher).setTicker(title)
                .setContentTitle(contentTitle).setContentText(contentText).build();

        // The flags are OR-ed together, so ongoing, no-clear, auto-cancel and show-lights all end
        // up set. Of the two defaults assignments that follow, the second replaces the first,
        // which leaves default sound and lights with a blue LED that stays on for 5000 ms.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        //FLAG_AUTO_CANCEL  顾名思义：在通知被点击后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //FLAG_SHOW_LIGHTS  顾名思义：开启Led等灯光
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 默认灯光
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 默认声音和灯光
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        //设置led提醒颜色
        notification.ledARGB = Color.BLUE;
        //设置led提醒频率
        notification.ledOnMS = 5000; //闪光时间，毫秒
        // 发通知
        notificationManager.notify(0, notification);
    }

    /**
     * A back press more than 2000 ms after the recorded time shows a toast and records the new
     * time. A second press within 2000 ms clears "ws_train_courseId" and terminates the app. For
     * example, presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only show
     * the toast again. Every back press is consumed; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                editor.putString("ws_train_courseId", "");
                editor.commit();
                MyApplication.getInstance().onTerminate();
            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }

        return handle;
    }


    /**
     * Clears all WebView cookies through the older CookieSyncManager path, then syncs them to
     * storage.
     */
    private void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 载入底部广告数据
     */
    public void loadUserAds() {
        // Loads the bottom ads for the stored user into the static BottomAD.adData, replacing its
        // contents, and caches the raw array under "bottomAdList". It then sends
        // LOAD_USED_BOTTOM_AD. It uses its own AsyncHttpClient instead of HttpUtil.
        Log.e("loadUserAds", "loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        final String url = "https://api.appserver.example/api/ad/models/";
        RequestParams params = new RequestParams();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d("userId", sp.getString("userId", ""));
        params.put("uid", sp.getString("userId", ""));
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                final String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    final String adslist = jsonObject.getString("data");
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
                        userAd.setAdvertising_type(myjObject
                                .getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject.getString("description"));
                        userAd.setAdvertising_id(myjObject.getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));

                        // When locAdID is set, the ad with that id goes to the front with page
                        // index 0, and the others keep their position i. For example, locAdID "7"
                        // and ids 3, 7, 9 give adData 7(0), 3(0), 9(2). locAdID is reset
                        // afterwards, so the next load keeps the reply order.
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
                    Message message = new Message();
                    message.what = LOAD_USED_BOTTOM_AD;
                    handler.sendMessage(message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }

        });

    }

    /**
     * Id of the ad to put first on the next loadUserAds; an empty value keeps the reply order.
     * When set it must hold a number, since it is parsed with Integer.parseInt.
     */
    private String locAdID = "";

    /**
     * 网络改变的时候调用
     *
     * @param netWrokState 网络状态
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)

    public void onNetChange(int netWrokState) {
        // NETWORK_NONE (-1) only shows a toast. Any other state calls three refresh methods on
        // indexFragment, fetches the red-rain settings again and reloads webFragment when it
        // exists. indexFragment must already exist here, which init() ensures during onCreate.
        Log.i("onNetChange", netWrokState + "");
        if (netWrokState == NETWORK_NONE) { //如果网络连接失败的时候
            Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
        } else {

            // 网络连接发生变化后，检测数据是否有更新 和 网络状态变化

            indexFragment.reslGetHomePager();
            indexFragment.rlgetOem();
            indexFragment.underTalking();
            getRedRainData(mCache,editor);
            if (webFragment != null) {
                webFragment.reloadUrl();
            }
            if (marketingFragment != null) {
            }

        }
    }

    // 隐藏
    private void hideFragments(FragmentTransaction transaction) {

        // Adds a hide for each tab fragment that has been created; fragments not yet created are
        // null and are skipped. The caller commits the transaction.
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


    private Button btn_ok;
    private TextView cancle;

    /**
     * Shows the permission popup centred on the root layout and dims the window to alpha 0.5; the
     * dismiss listener sets it back to 1. Both buttons send their clicks to this activity's
     * onClick.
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
        popWnd.setOnDismissListener(new poponDismissListener());
    }

    /**
     * popwindow变暗背景
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0.0 for transparent to 1.0 for opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 弹窗关闭时恢复背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Restores full opacity once the popup that dimmed the window has closed.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }


    /**
     * 初始化名字,logo
     */
    public void initPersonal() {
        // Fetches the OEM configuration. "appid" is saved before the status check, so it is stored
        // whenever the reply parses. Only status "200" fills the white list, app name, watermark
        // text and image, service contacts, share and pay types, and the pay URL.
        Log.i("AAA", "sideItem: ok");
        //侧滑栏信息配置
        String url = "https://api.appserver.example/api/oem/total_info/";
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("version", NetWorkUtil.getVersionName(this));
        params.put("code", NetWorkUtil.getVersionCode(this));
        params.put("os", 2);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String status = null;
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                System.out.println("data:" + data);
                Gson gson = new Gson();
                try {
                    JSONObject jo = new JSONObject(data);
                    status = jo.getString("status");
                    editor.putString("wx_app_id", jo.getString("appid"));
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(status) && "200".equals(status)) {
                    SideMenu sideMenu = gson.fromJson(data, SideMenu.class);          // 这里可以使用新的json工具类进行json与bean之间的转换
                    whiteUrl = sideMenu.getData();
                    MyApplication.getInstance().setWhiteUrl(whiteUrl);
                    String official_service = sideMenu.getMsg().getOfficial_service();
                    String app_name = sideMenu.getMsg().getName();
                    Log.i("AAA", "onSuccess: app_name=" + app_name);
                    MyApplication.getInstance().setAppName(sideMenu.getMsg().getName());
                    String wm_text = sideMenu.getMsg().getWm_text();
                    String wm_img = sideMenu.getMsg().getWm_img();

                    String service_tel = sideMenu.getMsg().getService_tel();
                    // This local editor shadows the field. It holds only the changes made below
                    // and is committed at the end of this branch.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("wm_text", wm_text);
                    editor.putString("wm_img", wm_img);
                    MyApplication.getInstance().loadWm_img(context, wm_img);

                    MyApplication.getInstance().load_Video_Wm_img(context);
                    editor.putString("app_name", app_name);
                    editor.putString("official_service", official_service);
                    editor.putString("service_tel", service_tel);
                    String pay_url = sideMenu.getMsg().getPay_url();
                    // A pay_url that lacks the H5 host gets the host prefixed, and one that
                    // already contains it is kept. For example, "/pay/index" becomes the host
                    // followed by "/pay/index".
                    if (!pay_url.contains("https://h5.appserver.example")) {
                        pay_url = "https://h5.appserver.example" + pay_url;
                    }
                    //分享设置
                    editor.putInt("shareType", Integer.parseInt(sideMenu.getMsg().getShare_type()));
                    //支付设置
                    editor.putInt("payType", Integer.parseInt(sideMenu.getMsg().getPay_type()));
                    editor.putString("pay_url", pay_url);
                    editor.commit();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /***
     * 获得通讯录信息
     */
    public void sideItem() {
        // Scans the contacts on a new thread. For each contact it queries the emails by CONTACT_ID
        // and collects the display name of every contact with an email equal to the marker string.
        // The names are then stored as JSON under "PhoneName". It needs READ_CONTACTS, and
        // onCreate calls it only when that permission is granted.
        System.out.println("dsdsd");
        ArrayList<PhoneName> list = new ArrayList<PhoneName>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //第一步：获取ContentResolver对象
                ContentResolver contentResolver = context.getContentResolver();

                Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cursor != null) {
                    //游走 cursor
                    if (cursor.getCount() > 0) {
                        // The column indexes are looked up once and kept in fields. An empty
                        // cursor skips the loop, so those fields are never read in that case.
                        contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                        nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    }
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(contactIdIndex);
                        Cursor emails = getBaseContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + contactId, null, null);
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
                            // count grows by one for every email row read, matched or not, and is
                            // never reset.
                            count++;
                        }

                            emails.close();
                    }

                    cursor.close();
                    // The list is written to preferences only after the whole scan, and commit
                    // runs synchronously on this background thread.
                    Gson gson = new Gson();
                    String s = gson.toJson(list);
                    editor.putString("PhoneName", s);
                    editor.commit();
                    System.out.println("人数3：" + list.size());
                }
            }
        }).start();
    }

    public void getRedRainData(final ACache mCache, final SharedPreferences.Editor editor){
        // Fetches the red-rain settings. On status 200 it starts a thread that downloads the
        // "style" image, scales it with 200 and caches it under two keys. On the calling thread it
        // caches "red_rain_list" and writes the count, sounds, images, duration and end URL, plus
        // "isWrite" = true.
        final String url = "https://api.appserver.example/api/get/red_rain/info/";
        HttpUtil.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data =  new String(bytes);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    int statusCode1 = object.getInt("status");
                    if(statusCode1 ==200){
                        JSONObject jsonObject = object.getJSONObject("red_rain_conf");
                        int count = jsonObject.getInt("count");
                        String style = jsonObject.getString("style");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("touch_style");
                        // The touch_style entries "1", "2" and "3" are stored as cash_money,
                        // coupon and no_red.
                        final String cash_money = jsonObject1.getString("1");
                        final String coupon = jsonObject1.getString("2");
                        final String no_red = jsonObject1.getString("3");
                        String back_music = jsonObject.getString("back_music");
                        int  duration = jsonObject.getInt("duration");
                        final String lose_sound = jsonObject.getString("lose_sound");
                        final String  win_sound = jsonObject.getString("win_sound");

                        String back_img_2 = jsonObject.getString("back_img_2");
                        String back_img_3 = jsonObject.getString("back_img_3");
                        String back_img_1 = jsonObject.getString("back_img_1");
                        String end_url = jsonObject.getString("end_url");

                        JSONArray jsonArray =object.getJSONArray("red_rain_list");
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                Bitmap mBitmap1 = null;
                                Bitmap mBitmap = null;
                                if(!TextUtils.isEmpty(style)) {
                                    mBitmap1 = GetBitmapUtil.getBitmap(style);
                                    if (mBitmap1 != null && !mBitmap1.isRecycled()) {
                                        mBitmap = GetBitmapUtil.scaleBmp(mBitmap1, 200);
                                        if(mBitmap!=null&&!mBitmap.isRecycled()){
                                            mCache.put("red_rain_show",mBitmap);
                                            mCache.put("icon_red_rain",mBitmap);
                                        }
                                    }
                                }
                                    // Both bitmaps are recycled after the cache put. recycleBmp
                                    // skips null ones, so a failed download or failed scaling
                                    // passes through without error.
                                    recycleBmp(mBitmap);
                                    recycleBmp(mBitmap1);
                            }
                        }.start();
                        mCache.put("redRainList_array",jsonArray);

                        editor.putString("cash_money",cash_money);
                        editor.putString("coupon",coupon);
                        editor.putString("no_red",no_red);
                        editor.putInt("count",count);
                        editor.putString("back_music",back_music);
                        editor.putInt("duration",duration);
                        editor.putString("lose_sound",lose_sound);
                        editor.putString("win_sound",win_sound);
                        editor.putString("back_img_2",back_img_2);
                        editor.putString("back_img_3",back_img_3);
                        editor.putString("back_img_1",back_img_1);
                        editor.putString("end_url",end_url);
                        editor.putBoolean("isWrite",true);
                        editor.commit();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();


            }
        });
    }
    private Bitmap mBitmap1;
    private Bitmap mBitmap;
    private String domain;
    /**
     * jump_room_mark, statusNew, img_url, rtmp and background make up the community fragment's
     * arguments in showIndex.
     */
    private String jump_room_mark;
    private int statusNew;
    private String img_url;
    private String rtmp;
    private String background;
    /**
     * Frees the pixel memory of a bitmap that is neither null nor already recycled.
     */
    private void recycleBmp(Bitmap bmp){
        if(bmp!=null&&!bmp.isRecycled()){
            bmp.recycle();
        }
    }
    /**
     * Created when the activity is constructed on the main thread, without a looper argument.
     * Messages posted from network callbacks therefore run on the UI thread, where fragment
     * transactions are allowed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER_DEFAULT:
                    // Per-account preferences file named "account" plus the user id, for example
                    // "account42". Its "isFirst" flag lets the bookkeeping post succeed at most
                    // once per account. A failed post leaves the flag false, so the next call to
                    // initdata tries again.
                    SharedPreferences perPreferences = getSharedPreferences("account" + sp.getString("userId", ""), MODE_PRIVATE);
                    isFirst = perPreferences.getBoolean("isFirst", false);
                    System.out.println("isFirst:" + isFirst);
                    if (!isFirst) {
                        RequestParams parames = new RequestParams();
                        System.out.println("uid:" + sp.getString("userId", ""));
                        parames.put("uid", sp.getString("userId", ""));
                        HttpUtil.post("https://api.appserver.example/default/bookkeeping/add/", parames, new AsyncHttpResponseHandler() {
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
                case LOAD_USED_BOTTOM_AD:
                    break;
                // Sent by judgeType once its reply parses. It hides all fragments and shows
                // position 3, where the fragment chosen depends on the contract_type just stored.
                case LOAD_TYPE:
                    FragmentTransaction fragmentTransaction =
                            fragmentManager.beginTransaction();
                    hideFragments(fragmentTransaction);
                    fragmentTransaction.commit();
                    int dex = 3;
                    showIndex(dex);
                    updateBottomIcon(dex);
                    break;

            }
        }
    };
    /**
     * Registered in onCreate for two actions. "stop_Service" stops DownLoadService.
     * "upload_device_token" uploads the token from the extra, but only for a logged-in user whose
     * stored token was not already sent in onCreate.
     */
    public BroadcastReceiver mborcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("stop_Service".equals(intent.getAction())) {
                System.out.println("关闭服务");
                stopService(new Intent(getBaseContext(), DownLoadService.class));
            } else if ("upload_device_token".equals(intent.getAction())) {
                if (isUpload && isLogin) {
                    String deviceToken = intent.getStringExtra("deviceToken");
                    uploadDeviceInfo(deviceToken);
                }

            }
        }
    };
    private void judgeType() {
        // Posts the user id (default "0") to fetch the contract information. On status 200
        // contract_type is saved; for type 1 the company fields are read too and is_owner is
        // stored. LOAD_TYPE is sent whenever the reply parses, even for other statuses, so
        // position 3 then opens with the contract_type from before.
        String url = "https://api.appserver.example/api/cloud/msg_contract/";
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
                            contract_type = object.getInt("contract_type");
                            if (contract_type == 1) {
                                company_pub_time = object.getString("company_pub_time");
                                is_owner = object.getInt("is_owner");
                                company_name = object.getString("company_name");
                                contract_type = object.getInt("contract_type");
                                is_contract1 = object.getInt("is_contract");
                                contract_time = object.getString("contract_time");
                                company_id = object.getInt("company_id");
                                editor.putInt("is_owner",is_owner);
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });

    }
}
