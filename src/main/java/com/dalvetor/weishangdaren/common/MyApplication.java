/*
 * Holds process-wide state for the app as the Android Application object, and other code reaches
 * it through the static instance that onCreate registers. onCreate prepares shared services in
 * order: it prunes destroyed screens from activityList, creates the main-thread handler, the
 * application context and preferences, the image loader and the streaming environment. It then
 * starts push registration on a new thread, which stores the device token and broadcasts it. The
 * watermark loaders fill wm_img and wm_video_img from worker threads, falling back to a bundled
 * drawable or a default remote logo. Two separate activity groups exist: activityList, used by
 * exit and onTerminate, and activitys, used by endActivitys.
 */
package com.dalvetor.weishangdaren.common;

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

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bean.PhoneName;
import com.dalvetor.weishangdaren.ui.MoreWindow;
import com.dalvetor.weishangdaren.util.BitmapUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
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

import cn.sharesdk.framework.PlatformActionListener;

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

/**
 * The deprecation suppression covers calls such as the string field Build.VERSION.SDK read in
 * getSDKVersionNumber.
 */
@SuppressWarnings({"UnusedDeclaration", "deprecation"})
public class MyApplication extends Application {


    // Assigned in onCreate through setInstance; getInstance hands this object out to the rest of
    // the app.
    private static MyApplication instance;
    private static String domain;
    // Evaluated once when the class loads: API level 21 or higher gives true because the test is
    // greater than 20, and an unparsable SDK string yields 0 and therefore false.
    public static boolean IS_ANDROID_21 = MyApplication.getSDKVersionNumber() > 20;
    public static StringBuilder payloadData = new StringBuilder();
    private int wsSeekMax;
    private int wsCurrentSong;
    // Two core threads, handed to callers through getScheduler so they can schedule periodic or
    // delayed work.
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(2);
    // Static, so the instance setter setWhiteUrl writes one process-wide value; it stays null
    // until some caller sets it.
    public static ArrayList<String> whiteUrl = null;
    // Static like whiteUrl and null until setMemeoryPhoneList is called; getMemeoryPhoneList
    // returns the same list object, not a copy.
    public static ArrayList<PhoneName> phoneList = null;
    // 存放activity集合
    private List<Activity> activityList = new LinkedList<Activity>();
    // 视频水印
    private Bitmap wm_img = null;
    // Both watermark bitmaps start as null, and the network paths assign them later from worker
    // threads, so a reader that runs right after a load call may still see null or the previous
    // bitmap.
    private Bitmap wm_video_img = null;

    private String uid;
    private String appName;
    private Date outCallTime;//记录电话拨出时间
    private boolean test = false;//是否测试

    //是否编辑组件标记
    private Integer article_edit = 0;//文章组件
    private Integer bottom_ad_edit = 0;//底部广告

    public List<String> sideAction;//侧边菜单数据
    private boolean isloading;
    private List<String> prompts = new ArrayList<>();

    private List<String> homePageImageLinks = new ArrayList<>();
    private List<String> homePageImageUrls = new ArrayList<>();
    private String mark;
    private String type;
    private String url;
    private int is_member;
    private String top_ad_id;
    private int top_ad_edit;

    // A second activity group, separate from activityList: nothing removes entries when a screen
    // is destroyed, so they stay until endActivitys clears the list.
    public ArrayList<Activity> activitys = new ArrayList<>();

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

    // With an empty or null path the bundled image is decoded on the caller's thread, so wm_img is
    // ready when the method returns; with a path it returns at once and wm_img changes only once
    // the new thread finishes downloading.
    public void loadWm_img(final Context context, final String path) {
        // 加载图片水印，路径为空时使用默认水印图
        if (TextUtils.isEmpty(path)) {
            wm_img = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.wm_img);
        } else {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 加载网络图片，失败时使用默认水印图
                    Bitmap bitmap = BitmapUtil.returnBitmap(path);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.wm_img);

                    }
                    wm_img = bitmap;
                }
            }).start();
        }
    }

    // Asks the server for the record_logo address, then downloads it on a new thread. HTTP
    // failure, an unparsable body, a missing key, an empty value and a failed download all end in
    // load_DefaultVideo_Wm_img, so every path tries to set wm_video_img.
    public void load_Video_Wm_img(Context context) {
        Log.i("AAA", "load_Video_Wm_img: ");
        // The query value comes from getMark(), which returns a fixed string whatever setMark
        // stored.
        String imgPath = "https://api.vendor-cloud.example/api/train/video/get/record_logo/?mark=" + getMark();
        HttpUtil.get(imgPath, null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                load_DefaultVideo_Wm_img();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decodes with the platform default charset; a null body makes this line
                    // throw, which the catch below turns into the default logo.
                    String result = new String(responseBody);
                    Log.i("AAA", "load_Video_Wm_img: onSuccess" + result);

                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when the key is absent, which also lands in
                    // the catch and loads the default logo.
                    final String record_logo = object
                            .getString("record_logo");
                    if (TextUtils.isEmpty(record_logo)) {
                        //没有配置录制LOGO
                        load_DefaultVideo_Wm_img();
                    } else {
                        //用户自定义录制Logo
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on a new thread because the download blocks and the
                                // response callback must not wait on it.
                                Bitmap bitmap = BitmapUtil.returnBitmap(record_logo);
                                if (bitmap == null) {
                                    //加载默认水印图
                                    load_DefaultVideo_Wm_img();
                                } else {
                                    wm_video_img = bitmap;
                                }
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    //加载默认水印图
                    load_DefaultVideo_Wm_img();
                }
            }
        });

    }

    /**
     * 加载默认的录制水印图
     */
    private void load_DefaultVideo_Wm_img() {
        // Fetches the logo with a fixed mark value. This is the last fallback: whatever
        // returnBitmap yields, including null, replaces wm_video_img.
        String imgPath = "https://api.vendor-cloud.example/api/train/video/get/record_logo/?mark=ksyandroid";
        new Thread(new Runnable() {
            @Override
            public void run() {
                wm_video_img = BitmapUtil.returnBitmap(imgPath);
            }
        }).start();
    }

    // Returns the object registered in onCreate; if called before that, the null check builds a
    // new MyApplication that the system did not create or attach to a context.
    public static MyApplication getInstance() {
        if (null == instance) {
            instance = new MyApplication();
        }
        return instance;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        // LinkedList keeps duplicates, and onActivityDestroyed removes only the first match, so
        // adding the same screen twice leaves one entry after it is destroyed.
        activityList.add(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        // finish only asks each screen to close, and System.exit(0) then ends the process at once,
        // so the screens' own teardown may not get to run.
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here loads the secondary dex files before onCreate or any class stored in
        // them runs.
        MultiDex.install(this);
    }

    public Map<String, String> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, String> imageMap) {
        this.imageMap = imageMap;
    }

    private Map<String, String> imageMap;
    private String payType;
    private String payInfo;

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

    // A plain stored value; getDisplay measures the screen but does not write it here.
    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    private int densityDpi;

    public int getCan_paste_link() {
        return can_paste_link;
    }

    public void setCan_paste_link(int can_paste_link) {
        this.can_paste_link = can_paste_link;
    }

    private int can_paste_link;

    // Returns a constant; the mark field written by setMark is not read by this getter.
    public String getMark() {
        return "weishangdaren";
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static String getDomain() {
        return domain;
    }

    // The field is static, so this instance setter changes the value seen by the static getDomain
    // everywhere in the process.
    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    private String phoneNum;

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    private String phoneType;

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public String getOutCallNum() {
        return outCallNum;
    }

    public void setOutCallNum(String outCallNum) {
        this.outCallNum = outCallNum;
    }

    private String outCallNum;

    public Date getOutCallTime() {
        return outCallTime;
    }

    public void setOutCallTime(Date outCallTime) {
        this.outCallTime = outCallTime;
    }

    // Returns a fixed base address; the url field plays no part in the result.
    public String getUrl() {
        return "https://h5.m.vendor-cloud.example";
    }


    public Integer getBottom_ad_edit() {
        return bottom_ad_edit;
    }

    public void setBottom_ad_edit(Integer bottom_ad_edit) {
        this.bottom_ad_edit = bottom_ad_edit;
    }

    public static void setInstance(MyApplication instance) {
        MyApplication.instance = instance;
    }

    public boolean isloading() {
        return isloading;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    // Returns the stored list itself, so changes a caller makes to it change the application's
    // copy too.
    public List getHomeImageLinks() {
        return homePageImageLinks;
    }

    public void setHomePageImageLinks(List homeImageLinks) {
        this.homePageImageLinks = homeImageLinks;
    }

    public List getHomeImageUrls() {
        return homePageImageUrls;
    }

    // Replaces the reference, so lists handed out earlier keep their old contents.
    public void setHomePageImageUrls(List homeImageUrls) {
        this.homePageImageUrls = homeImageUrls;
    }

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

    // Reads the static field, so every caller sees the same list as setWhiteUrl last set.
    public ArrayList<String> getWhiteUrl() {
        return whiteUrl;
    }

    public void setWhiteUrl(ArrayList<String> whiteUrl) {
        this.whiteUrl = whiteUrl;
    }

    public ArrayList<PhoneName> getMemeoryPhoneList() {
        return phoneList;
    }

    public void setMemeoryPhoneList(ArrayList<PhoneName> memeoryPhoneList) {
        this.phoneList = memeoryPhoneList;
    }

    public int getWsSeekMax() {
        return wsSeekMax;
    }

    public void setWsSeekMax(int wsSeekMax) {
        this.wsSeekMax = wsSeekMax;
    }

    public int getWsCurrentSong() {
        return wsCurrentSong;
    }

    public void setWsCurrentSong(int wsCurrentSong) {
        this.wsCurrentSong = wsCurrentSong;
    }

    // 获取屏幕密度（context 需为 Activity）
    public int getDisplay(Context context) {
        // Measures the screen on every call; for example an xhdpi screen returns 320. A
        // non-Activity context makes the cast throw ClassCastException.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.densityDpi;
    }

    // Both are created in onCreate; the push success callback writes the device token through
    // editor, so they must exist before registration starts.
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public static class DemoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }

        }

    }

    // Puts back a single fixed prompt and empty image lists. Each is a new list object, so
    // references callers got earlier keep their old contents.
    public void refreshDate() {
        List<String> prompts = new ArrayList<>();
        List<String> homeImageLinks = new ArrayList<>();
        List<String> homeImageUrls = new ArrayList<>();
        prompts.add("移动营销专家");
        setPrompts(prompts);
        setHomePageImageLinks(homeImageLinks);
        setHomePageImageUrls(homeImageUrls);

    }

    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            // SDK is a string field; for example "21" parses to 21, and text that is not a number
            // falls back to 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    private static DemoHandler handler;

    // Works only after onCreate has created the handler; called earlier, handler is null and this
    // throws NullPointerException.
    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public static Context getContext() {
        return mContext;
    }

    // The application context, set in onCreate; getContext returns null before that.
    private static Context mContext;

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        // A destroyed screen leaves activityList, so the list holds only live screens.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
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
        // Registered first so that code run by the later setup steps can already reach this object
        // through getInstance.
        setInstance(this);
        if (null == handler) {
            // Built without a Looper argument, so it binds to the thread running onCreate, which
            // is the main thread, and messages sent through sendMessage are handled there.
            handler = new DemoHandler();
        }
        mContext = this.getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sp.edit();

        // The image loader must be initialized before any display or load call, so this runs
        // during application startup.
        InitImageLoader();


        StreamingEnv.init(getApplicationContext());

        //友盟推送
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration starts on a new thread so onCreate does not wait for it; the callbacks
        // report the outcome later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {

                        Log.i("aTmDevice_app_S", deviceToken);
                        // commit writes synchronously before the broadcast, so a receiver that
                        // reads the token from preferences instead of the extra already finds it.
                        editor.putString("deviceToken", deviceToken);
                        editor.commit();

                        Intent intent = new Intent();
                        // Receivers registered for the action upload_device_token get the token in
                        // the deviceToken extra.
                        intent.setAction("upload_device_token");
                        intent.putExtra("deviceToken", deviceToken);
                        sendBroadcast(intent);

                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        Log.i("aTmDevice_app_F", s + "，" + s1);
                    }
                });
            }
        }).start();

    }

    // Decoded images held in memory are capped at 480 by 800 pixels and each is kept at one size
    // only. The three download threads run at priority NORM_PRIORITY - 2, which is 3. LIFO means
    // the most recently requested image loads first; for example, while a list scrolls, the rows
    // now visible load before the ones scrolled past. Disk files are named by the MD5 of the URI
    // under the app's imageloader/Cache folder.
    public void InitImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(this,
                "imageloader/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                // 设置图片下载和显示的工作队列排序
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
                .discCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                // connectTimeout (5 s), readTimeout (30 s)超时时间
                .imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .build();// 开始构建

        // Sets up the process-wide singleton that every ImageLoader.getInstance() caller then
        // uses.
        ImageLoader.getInstance().init(config);
    }

    // 分享转盘的弹窗和分享回调（ui.RoundSpinView 读取）
    private MoreWindow moreWindow;
    private PlatformActionListener platformActionListener;

    public MoreWindow getMoreWindow() {
        return moreWindow;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    // The log prints the group size after adding; for example a third screen logs 3.
    public void addActivityToArray(Activity Activity) {
        activitys.add(Activity);
        Log.i("AAA", "addActivityToArray: -----------------add a Activity-----关闭组中现有 " + activitys.size() + "个activity");
    }

    // Finishes every non-null entry and empties the group. Clearing after the loop, not inside it,
    // avoids changing the list while it is being iterated.
    public void endActivitys() {
        if (activitys != null) {
            for (Activity Activity : activitys) {
                if (Activity != null) {
                    Activity.finish();
                }
            }
            activitys.clear();
        }
        Log.i("AAA", "endActivitys:  -----------------------关闭组被清空");
    }
}
