/*
 * Keeps app-wide state for the whole process and starts shared services when the process starts.
 * Most fields are plain values with getters and setters that screens use to pass user, payment, ad
 * and home page data to one another. Two lists track open activities so they can be finished
 * together. Watermark bitmaps are fetched on background threads and read later through their
 * getters. onCreate sets up preferences, the image loader, the streaming library and push
 * registration, and push registration saves and broadcasts the device token.
 */
package com.dalvetor.weifenshenduokai.common;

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

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.bean.PhoneName;
import com.dalvetor.weifenshenduokai.util.BitmapUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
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

public class MyApplication extends Application
{
    private static String domain;
    /**
     * Computed once when the class loads: true for API level 21 or later (SDK greater than 20),
     * and false if the SDK string cannot be parsed, because getSDKVersionNumber then returns 0.
     */
    static public boolean IS_ANDROID_21 = getSDKVersionNumber() > 20;
    /**
     * Filled by addActivity and pruned by the destroy callback registered in onCreate; exit and
     * onTerminate finish every entry still in it.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private boolean test = false; // 是否测试环境

    private String payType;
    private String payInfo;
    private Map<String, String> imageMap;

    private boolean isloading;

    private int densityDpi; // 显示器密度
    private String mark;
    private String type;
    private String appName;
    private String uid = null; // 用户id
    private String phoneNum = null;
    private String outCallNum = null;
    private Date outCallTime;
    private String phoneType; // 机型
    private String url = null;
    static public StringBuilder payloadData = new StringBuilder();
    public List<String> sideAction;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String top_ad_id;
    private int top_ad_edit;
    /**
     * Boxed with a default of 0 so the getter returns 0 instead of null before any setter call.
     */
    private Integer bottom_ad_edit = 0;
    private Integer article_edit = 0;
    private List<String> prompts = new ArrayList<String>();
    private List<String> homePageImageLinks = new ArrayList<String>();
    private List<String> homePageImageUrls = new ArrayList<String>();
    private int is_member;
    private int wsSeekMax;
    private int wsCurrentSong;
    /**
     * Static, so every MyApplication object sees the same list; it stays null until
     * setMemeoryPhoneList is called.
     */
    public static ArrayList<PhoneName> phoneList;// 内存中的手机品牌

    public static ArrayList<String> whiteUrl;// 全局白名单

    /**
     * Written from background threads by load_Video_Wm_img and load_DefaultVideo_Wm_img; it stays
     * null until one of those downloads finishes.
     */
    private Bitmap wm_video_img = null;

    public Bitmap getWm_video_img() {
        return wm_video_img;
    }

    public void setWm_video_img(Bitmap wm_video_img) {
        this.wm_video_img = wm_video_img;
    }

    /**
     * Asks the server for this app's record logo, with the mark taken from getMark. If
     * "record_logo" is empty, the response cannot be parsed, the download gives null, or the
     * request fails, it falls back to load_DefaultVideo_Wm_img. It returns before any bitmap is
     * ready, so callers must read getWm_video_img later and allow for null.
     */
    public void load_Video_Wm_img(final Context context) {
        Log.i("AAA", "load_Video_Wm_img: ");
        String url = "https://api.vendor-cloud.example/api/train/video/get/record_logo/?mark=" + getMark();
        HttpUtil.get(url, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String imgPath;
                try {
                    // new String(byte[]) decodes the body with the platform default charset.
                    String info = new String(responseBody);
                    Log.i("AAA", "load_Video_Wm_img: onSuccess" + info);
                    JSONObject json = new JSONObject(info);

                    // getString throws JSONException when the key is missing, which sends control
                    // to the catch block and so to the default image.
                    imgPath = json.getString("record_logo");
                    if (TextUtils.isEmpty(imgPath)) {
                        load_DefaultVideo_Wm_img();
                    } else {
                        new Thread(new Runnable() { // 开启线程去下载网络图片
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapUtil.returnBitmap(imgPath);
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
     * Fallback used by every failure path above: downloads the fixed default logo on a new thread
     * and stores the result, even null, with no further fallback.
     */
    private void load_DefaultVideo_Wm_img() {
        final String imgPath = "https://api.vendor-cloud.example/api/train/video/get/record_logo/?mark=ksyandroid";
        new Thread(new Runnable() { // 开启线程去下载网络图片
            @Override
            public void run() {
                wm_video_img = BitmapUtil.returnBitmap(imgPath);
            }
        }).start();
    }

    private Bitmap wm_img = null;

    public Bitmap getWm_img() {
        return wm_img;
    }

    public void setWm_img(Bitmap wm_img) {
        this.wm_img = wm_img;
    }

    /**
     * A null or empty path decodes the bundled drawable on the calling thread, so wm_img is set
     * when this returns. Any other path downloads on a new thread, and a null result falls back to
     * the same drawable. Until that thread finishes, wm_img keeps its earlier value.
     */
    public void loadWm_img(final Context context, final String path) {
        if (TextUtils.isEmpty(path)) {
            wm_img = BitmapFactory.decodeResource(context.getResources(), R.drawable.wm_img);
        } else {
            new Thread(new Runnable() { // 开启线程去下载网络图片
                @Override
                public void run() {
                    Bitmap bitmap = BitmapUtil.returnBitmap(path);
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wm_img);
                    }
                    wm_img = bitmap;
                }
            }).start();
        }
    }

    /**
     * Two core threads, created with each instance and handed out through getScheduler; nothing
     * shown here shuts it down.
     */
    private ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(2);

    private static MyApplication instance;
    /**
     * Returns the object stored by setInstance; if none has been stored yet, the first call
     * creates one with new and keeps it.
     */
    public static MyApplication getInstance()
    {
        if (instance == null)
        {
            instance = new MyApplication();
        }
        return instance;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public void addActivity(Activity activity)
    {
        activityList.add(activity);
    }

    /**
     * Finishes every tracked activity, then System.exit(0) ends the whole process.
     */
    public void exit()
    {
        for (Activity activity : activityList)
        {
            activity.finish();
        }
        System.exit(0);
    }

    public void onTerminate()
    {
        super.onTerminate();
        for (Activity activity : activityList)
        {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * Installs multidex before onCreate so that classes in secondary dex files can be loaded from
     * the start.
     */
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public Map<String, String> getImageMap()
    {
        return imageMap;
    }

    public void setImageMap(Map<String, String> imageMap)
    {
        this.imageMap = imageMap;
    }

    public String getPayType()
    {
        return payType;
    }

    public void setPayType(String payType)
    {
        this.payType = payType;
    }

    public String getPayInfo()
    {
        return payInfo;
    }

    public void setPayInfo(String payInfo)
    {
        this.payInfo = payInfo;
    }

    public List<String> getSideAction() {
        return sideAction;
    }

    public void setSideAction(List<String> sideAction) {
        this.sideAction = sideAction;
    }

    /**
     * 获得密度
     * @return
     */
    public int getDensityDpi() {
        return densityDpi;
    }

    /**
     * 设置密度
     * @param densityDpi
     */
    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    private int can_paste_link;

    public int getCan_paste_link() {
        return can_paste_link;
    }

    public void setCan_paste_link(int can_paste_link) {
        this.can_paste_link = can_paste_link;
    }

    /**
     * Returns a fixed string no matter what setMark stored; load_Video_Wm_img sends this value as
     * the mark.
     */
    public String getMark() {
        return "weifenshenduokai";
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Static so it can be read without an instance; setDomain writes the same static field.
     */
    public static String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        MyApplication.domain = domain;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getPhoneNum()
    {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum)
    {
        this.phoneNum = phoneNum;
    }

    public String getPhoneType()
    {
        return phoneType;
    }

    public void setPhoneType(String phoneType)
    {
        this.phoneType = phoneType;
    }

    public boolean isTest()
    {
        return test;
    }

    public void setTest(boolean test)
    {
        this.test = test;
    }

    public String getOutCallNum()
    {
        return outCallNum;
    }

    public void setOutCallNum(String outCallNum)
    {
        this.outCallNum = outCallNum;
    }

    public Date getOutCallTime()
    {
        return outCallTime;
    }

    public void setOutCallTime(Date outCallTime)
    {
        this.outCallTime = outCallTime;
    }

    /**
     * Returns a fixed base address rather than the url field.
     */
    public String getUrl()
    {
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

    public List getHomeImageLinks() {
        return homePageImageLinks;
    }

    public void setHomePageImageLinks(List imageLinks) {
        this.homePageImageLinks = imageLinks;
    }

    public List getHomeImageUrls() {
        return homePageImageUrls;
    }

    public void setHomePageImageUrls(List imageLinks) {
        this.homePageImageUrls = imageLinks;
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

    /**
     * whiteUrl is static, so this getter and setWhiteUrl share it across all instances.
     */
    public ArrayList<String> getWhiteUrl() {
        return whiteUrl;
    }

    public void setWhiteUrl(ArrayList<String> whiteUrl) {
        MyApplication.whiteUrl = whiteUrl;
    }

    public ArrayList<PhoneName> getMemeoryPhoneList()
    {
        return phoneList;
    }

    public void setMemeoryPhoneList(ArrayList<PhoneName> memeoryPhoneList)
    {
        phoneList = memeoryPhoneList;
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

    /***
     * 获取手机密度高
     * @param mContext
     * @return
     */
    public int getDisplay(Context mContext){

        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
    }

    /**
     * Replaces the lists instead of clearing them: prompts becomes a single default prompt and
     * both home page image lists become new empty lists, while lists handed out earlier keep their
     * old contents.
     */
    public void refreshDate() {
        List prompts = new ArrayList<>();
        List imageLinks = new ArrayList<String>();
        List imageUrls = new ArrayList<String>();
        prompts.add("移动营销专家");
        this.setPrompts(prompts);
        this.setHomePageImageLinks(imageLinks);
        this.setHomePageImageUrls(imageUrls);
    }

    /**
     * Parses the Build.VERSION.SDK string, for example "19" gives 19, and returns 0 if the string
     * is not a number.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Created once in onCreate; sendMessage dereferences it, so it needs onCreate to have run
     * first.
     */
    private static DemoHandler handler;

    /**
     * Built in onCreate, which runs on the main thread, so new Handler() binds it to the main
     * looper.
     */
    public static class DemoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            }
        }
    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * The order matters: preferences and the editor are set up before push registration, whose
     * success callback writes the token through the editor. The image loader is initialized here,
     * before any screen can request an image.
     */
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
        // The null check keeps a single static handler even if onCreate runs again.
        if (handler == null) {
            handler = new DemoHandler();
        }
        // Static application context returned by getContext; it is null until this line has run.
        mContext = getApplicationContext();
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // One editor is created here and reused by the push callback.
        editor = sp.edit();
        InitImageLoader();

        // Initializes the streaming library with the application context before any screen uses
        // it.
        StreamingEnv.init(getApplicationContext());

        final PushAgent mPushAgent = PushAgent.getInstance(this);

        // Registration runs on its own thread, and its callbacks report the outcome
        // asynchronously.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        Log.i("aTmDevice_app_S", deviceToken);
                        // The token is saved under "deviceToken" in the default preferences and
                        // also broadcast with the "upload_device_token" action, so receivers get
                        // it without reading preferences.
                        editor.putString("deviceToken", deviceToken);
                        // commit writes to disk synchronously; its boolean result is ignored.
                        editor.commit();
                        Intent intent = new Intent();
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

    /**
     * 初始化Imageloader图片加载工具
     */
    public void InitImageLoader(){
        // The cache folder is "imageloader/Cache" under the app's own cache directory. Decoded
        // images are held in memory at no more than 480x800. Three download threads run at
        // priority 3. LIFO order loads the most recently requested image first. The memory cache
        // is 2*1024*1024 = 2,097,152 bytes, and cached file names are MD5 hashes. The downloader
        // allows 5,000 ms to connect and 30,000 ms to read.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this,
                "imageloader/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024))
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100).discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this,5*1000,30*1000)).build();

        // ImageLoader must be initialized before any load call, which is why onCreate runs this
        // early.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns the application context saved in onCreate, or null if called before that.
     */
    public static Context getContext(){
        return mContext;
    }
    private static Context mContext;

    /**
     * A second group kept apart from activityList: entries are not removed when an activity is
     * destroyed, so they stay here until endActivitys clears the list.
     */
    public ArrayList<Activity> activitys = new ArrayList<>();
    public void addActivityToArray(Activity activity){
        activitys.add(activity);
        // The logged count includes the activity just added.
        Log.i("AAA", "addActivityToArray: -----------------add a Activity-----关闭组中现有 "+activitys.size()+"个activity");
    }
    /**
     * Finishes each non-null entry, then empties the group; activityList is not touched.
     */
    public void endActivitys(){
        if(activitys != null){
            for(Activity mActivity:activitys){
                if(mActivity != null){
                    mActivity.finish();
                }
            }
            activitys.clear();
        }
        Log.i("AAA", "endActivitys:  -----------------------关闭组被清空");
    }
}
