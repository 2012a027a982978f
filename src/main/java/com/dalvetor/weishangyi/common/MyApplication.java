/*
 * Holds process-wide state for the app in one Application object: server-supplied flags, home page
 * lists, user and call details, and two watermark bitmaps that fill in later from background
 * threads. onCreate sets up, in order, a lifecycle callback that prunes the activity list, the
 * shared message handler, the default SharedPreferences and its editor, the image loader, the
 * streaming environment and push registration. Push registration saves the device token through
 * that editor and broadcasts it. Two separate activity lists exist: activityList is pruned on
 * destroy and closed by exit or onTerminate, while activitys is filled and cleared by hand through
 * addActivityToArray and endActivitys.
 */
package com.dalvetor.weishangyi.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bean.PhoneName;
import com.dalvetor.weishangyi.util.BitmapUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Computed once when the class loads. An API level above 20 means 21 or later, so a level of
     * 19 gives false and 21 gives true; an unparsable SDK string becomes 0 and also gives false.
     */
    public static boolean IS_ANDROID_21 = getSDKVersionNumber() > 20; // 是否 android 5.0 或者更高版本
    /**
     * Filled by addActivity and shrunk by the destroy callback registered in onCreate, so an entry
     * leaves only when its screen is actually destroyed.
     */
    private List<Activity> activityList = new LinkedList<>(); // 保存打开的页面进入 list
    private static MyApplication instance;
    private boolean test = false; // 是否使用测试数据
    private static String domain; // 域名
    private String appName;// 资源名
    private String mark;// 标识符
    private String type;// app类型
    private String url;// url
    private String uid; // 用户id
    private String phoneNum; // 手机号
    private String outCallNum; // 通话结束后获取到的另一方号码
    private Date outCallTime; // 通话结束的系统时间
    private String phoneType;// 手机型号
    private boolean isloading;
    private List<String> HOMEPAGEIMAGELINKS = new ArrayList<>();// 图片超链接
    private List<String> prompts = new ArrayList<>(); // 首页提示语
    private List<String> homePageImageUrls = new ArrayList<>(); // 首页图片
    private int wsSeekMax; // 歌曲进度最大值
    private int wsCurrentSong; // 当前播放的歌曲
    private Map<String, String> imageMap; // 图片对应的map
    /**
     * Static and created only in onCreate, so sendMessage needs onCreate to have run before it is
     * called.
     */
    private static DemoHandler handler;
    public List<String> sideAction;
    private int can_paste_link; // 是否允许粘贴到第三方
    private int densityDpi; // px -- dp 公式所用到的dpi
    private Integer bottom_ad_edit = 0;
    private Integer article_edit = 0;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private int top_ad_edit; // 是否有头部广告
    private String top_ad_id; // 头部广告id
    private String payType; // 支付方式
    private String payInfo; // 支付信令
    /**
     * Two-thread scheduled pool created with this object and handed out by getScheduler; callers
     * share these two threads.
     */
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(2);  // 固定长度线程池
    private int is_member;
    /**
     * These static lists are also written by the instance setters setWhiteUrl and
     * setMemeoryPhoneList, so every holder of any MyApplication sees the same list.
     */
    public static ArrayList<String> whiteUrl;
    public static ArrayList<PhoneName> phoneList;
    public static StringBuilder payloadData = new StringBuilder();
    private static Context mContext;     // 声明一个上下文以便获取资源

    public Bitmap getWm_img() {
        return wm_img;
    }

    public void setWm_img(Bitmap wm_img) {
        this.wm_img = wm_img;
    }

    public Bitmap getWm_video_img() {
        return wm_video_img;
    }

    public void setWm_video_img(Bitmap wm_video_img) {
        this.wm_video_img = wm_video_img;
    }

    /**
     * Both bitmaps stay null until a load method finishes; they are then assigned from a worker
     * thread, so a reader may get null or the previous bitmap.
     */
    private Bitmap wm_img = null;
    private Bitmap wm_video_img = null;

    /**
     * An empty or null path decodes the bundled drawable at once on the calling thread. Any other
     * path is downloaded on a new thread, and the drawable is used if the download gives null. The
     * method returns before that thread ends.
     */
    public void loadWm_img(final Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            wm_img = BitmapFactory.decodeResource(context.getResources(), R.drawable.wm_img);
        } else {
            final String imgPath = path;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtil.returnBitmap(imgPath);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wm_img);
                    }
                    wm_img = bitmap;
                }
            }).start();
        }
    }

    // 加载视频的水印图片
    public void load_Video_Wm_img(final Context context) {
        Log.i("AAA", "load_Video_Wm_img: ");
        String path = "https://api.appvendor.example/api/train/video/get/record_logo/";
        String imgPath = path + "?mark=" + getMark();
        HttpUtil.get(imgPath, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String jsonString = new String(responseBody);
                    Log.i("AAA", "load_Video_Wm_img: onSuccess"+jsonString);
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // getString throws JSONException when the key is missing; the catch below then
                    // loads the default image.
                    final String record_logo = jsonObject.getString("record_logo");
                    if (TextUtils.isEmpty(record_logo)) {
                        load_DefaultVideo_Wm_img();
                    } else {
                        // The download runs on a thread of its own so that the HTTP callback
                        // returns at once; wm_video_img changes only after this thread finishes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapUtil.returnBitmap(record_logo);
                                if (bitmap == null) {
                                    load_DefaultVideo_Wm_img();
                                } else {
                                    wm_video_img = bitmap;
                                }
                            }
                        }).start();

                    }
                } catch (Exception e) {
                    load_DefaultVideo_Wm_img();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                load_DefaultVideo_Wm_img();
            }
        });
    }

    /**
     * Uses the same endpoint with a fixed mark value and assigns the result directly, with no
     * further fallback, so wm_video_img can stay null if this download also fails.
     */
    private void load_DefaultVideo_Wm_img() {
        String videoPath = "https://api.appvendor.example/api/train/video/get/record_logo/";
        final String imgPath = videoPath + "?mark=ksyandroid";
        new Thread(new Runnable() {
            @Override
            public void run() {
                wm_video_img = BitmapUtil.returnBitmap(imgPath);
            }
        }).start();
    }

    /**
     * Returns whatever setInstance stored. When nothing has been stored, it builds and keeps a new
     * object with only its field defaults; onCreate has not run for that object, so sp, editor and
     * the handler are not set up on its behalf.
     */
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 结束所有Activity
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    @Override
    public void onTerminate() { // 程序终止的时候执行
        // Same shutdown as exit, run after the superclass hook.
        super.onTerminate();
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    // 解方法数超过65535问题
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before code that lives in them is loaded;
        // onCreate installs them once more.
        MultiDex.install(this);
    }

    public Map<String, String> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, String> imageMap) {
        this.imageMap = imageMap;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public List<String> getSideAction() {
        return sideAction;
    }

    public void setSideAction(List<String> sideAction) {
        this.sideAction = sideAction;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public int getCan_paste_link() {
        return can_paste_link;
    }

    public void setCan_paste_link(int can_paste_link) { this.can_paste_link = can_paste_link; }

    /**
     * Always returns the fixed string "weishangyi" and does not read the mark field that setMark
     * writes, so load_Video_Wm_img always sends that value.
     */
    public String getMark() {
        return "weishangyi";
    }

    public void setMark(String mark) { this.mark = mark; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public static String getDomain() { return domain; }

    /**
     * domain is static, so this instance setter changes the value the static getDomain returns for
     * every caller.
     */
    public void setDomain(String domain) { this.domain = domain; }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }

    public String getPhoneType() { return phoneType; }

    public void setPhoneType(String phoneType) { this.phoneType = phoneType; }

    public boolean isTest() { return test; }

    public void setTest(boolean test) { this.test = test; }

    public String getOutCallNum() {
        return outCallNum;
    }

    public void setOutCallNum(String outCallNum) {
        this.outCallNum = outCallNum;
    }

    public Date getOutCallTime() {
        return outCallTime;
    }

    public void setOutCallTime(Date outCallTime) {
        this.outCallTime = outCallTime;
    }

    public String getUrl() {
        // The url field is overwritten with the fixed host on every call, so any other value it
        // held is lost.
        url = "https://h5.appvendor.example";
        return url;
    }

    public Integer getBottom_ad_edit() {
        return bottom_ad_edit;
    }

    public void setBottom_ad_edit(Integer bottom_ad_edit) {
        this.bottom_ad_edit = bottom_ad_edit;
    }

    public static void setInstance(MyApplication instance) { MyApplication.instance = instance; }

    public boolean isloading() { return isloading; }

    public void setIsloading(boolean isloading) { this.isloading = isloading; }

    /**
     * Raw List types; the setters keep the caller's list itself, so later changes the caller makes
     * to that list are visible here.
     */
    public List getHomeImageLinks() {
        return HOMEPAGEIMAGELINKS;
    }

    public void setHomePageImageLinks(List homePageImageLinks) { HOMEPAGEIMAGELINKS = homePageImageLinks; }

    public List getHomeImageUrls() {
        return homePageImageUrls;
    }

    public void setHomePageImageUrls(List homePageImageUrls) { this.homePageImageUrls = homePageImageUrls; }

    public List getPrompts() {
        return prompts;
    }

    public void setPrompts(List prompts) {
        this.prompts = prompts;
    }

    public Integer getArticle_edit() {
        return article_edit;
    }

    public void setArticle_edit(Integer article_edit) {
        this.article_edit = article_edit;
    }

    public String getTop_ad_id() {
        return top_ad_id;
    }

    public void setTop_ad_id(String top_ad_id) {
        this.top_ad_id = top_ad_id;
    }

    public int getTop_ad_edit() {
        return top_ad_edit;
    }

    public void setTop_ad_edit(int top_ad_edit) {
        this.top_ad_edit = top_ad_edit;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public ArrayList<String> getWhiteUrl() {
        return whiteUrl;
    }

    public void setWhiteUrl(ArrayList<String> whiteUrl) {
        this.whiteUrl = whiteUrl;
    }

    public ArrayList<PhoneName> getMemeoryPhoneList() {
        return phoneList;
    }

    public void setMemeoryPhoneList(ArrayList<PhoneName> phoneList) {
        this.phoneList = phoneList;
    }

    public int getWsSeekMax() {
        return wsSeekMax;
    }

    public void setWsSeekMax(int wsSeekMax) { this.wsSeekMax = wsSeekMax; }

    public int getWsCurrentSong() {
        return wsCurrentSong;
    }

    public void setWsCurrentSong(int wsCurrentSong) { this.wsCurrentSong = wsCurrentSong; }

    /**
     * The context must be an Activity or the cast throws ClassCastException. It returns the screen
     * density, for example 480 on an xxhdpi screen, and does not store it into densityDpi.
     */
    public int getDisplay(final Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.densityDpi; // 屏幕密度DPI
    }

    /**
     * Swaps in three new lists: prompts with one default entry, links and image URLs empty. Lists
     * that callers took earlier keep their old contents.
     */
    public void refreshDate() {
        List<String> prompts = new ArrayList<>();
        List<String> homePageImageLinks = new ArrayList<>();
        List<String> homePageImageUrls = new ArrayList<>();
        prompts.add("移动营销专家");
        setPrompts(prompts);
        setHomePageImageLinks(homePageImageLinks);
        setHomePageImageUrls(homePageImageUrls);
    }

    /**
     * Parses the legacy string field, so "19" gives 19; a NumberFormatException gives 0 instead of
     * an error.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    public static void sendMessage(Message msg) {
        // Posts to the static handler, which handles messages on the looper of the thread that
        // built it, the thread running onCreate.
        handler.sendMessage(msg);
    }

    /**
     * The switch has only a default branch, so every message is taken and ignored.
     */
    public static class DemoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        // A destroyed screen leaves activityList, so the list holds only live screens.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Keeps activityList limited to screens that have not been destroyed, so exit does
                // not finish a dead activity.
                activityList.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
        // The handler is static, so it is built once even if onCreate runs again on another
        // instance.
        if (handler == null) {
            handler = new DemoHandler();
        }
        // 获取上下文
        mContext = getApplicationContext();
        //获取sp对象,用于存储数据
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The editor is kept in a field because the push success callback below writes through it
        // later.
        editor = sp.edit();
        // 初始化image loader，配置缓存策略
        InitImageLoader();
        // 初始化推流环境
        StreamingEnv.init(getApplicationContext());
        PushAgent mPushAgent = PushAgent.getInstance(this);

        // Registration starts on a new thread; its callbacks are delivered by the push SDK, not by
        // this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                        String aDevice = "aTmDevice_app_S";
                        Log.i(aDevice, deviceToken);
                        // commit writes synchronously, so the token is stored before the broadcast
                        // below is sent.
                        editor.putString("deviceToken",deviceToken);
                        editor.commit();
                        //发送广播，传递deviceToken
                        Intent intent = new Intent();
                        // Receivers for action "upload_device_token" get the token in the
                        // "deviceToken" extra.
                        intent.setAction("upload_device_token");
                        intent.putExtra("deviceToken",deviceToken);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        String aDevice = "aTmDevice_app_F";
                        // A failure is only logged; no token is stored and no broadcast is sent.
                        Log.i(aDevice, s + "，" +s1);
                    }
                });
            }
        }).start();
    }

    /**
     * Must run before any ImageLoader display call, since the loader refuses work until init.
     * Decoded images for the memory cache are limited to 480 by 800, the memory cache uses
     * frequency-based eviction within 2 MB, and the disc cache uses MD5 file names in the app's
     * own cache directory. LIFO order serves the most recent requests first; downloads use 5 s
     * connect and 30 s read timeouts.
     */
    public void InitImageLoader() {
        // 初始化ImageLoader
        File cacheDir = StorageUtils.getOwnCacheDirectory(MyApplication.this, "imageloader/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(MyApplication.this, 5 * 1000, 30 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return mContext;
    }

    /**
     * Public and separate from activityList; the destroy callback does not touch it, so entries
     * stay until endActivitys clears them.
     */
    public ArrayList<Activity> activitys = new ArrayList<Activity>();


    /**
     * 往存储数组里添加Activity
     */
    public void addActivityToArray(Activity ac) {
        activitys.add(ac);
        // Logs the group size after each addition.
        Log.i("AAA", "addActivityToArray: -----------------add a Activity-----"
                + "关闭组中现有 " + activitys.size() + "个activity");
    }

    /**
     * 结束组中所有未被结束的Activity
     */
    public void endActivitys() {
        if (activitys != null) {
            for (Activity act : activitys) {
                // Null entries are skipped so that one null add does not stop the rest from
                // closing.
                if (act != null) {
                    act.finish();

                }
            }
            // Cleared after finishing, so the next group starts empty and finished activities are
            // not finished again.
            activitys.clear();
        }
        Log.i("AAA", "endActivitys:  -----------------------关闭组被清空");
    }
}
