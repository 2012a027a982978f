/*
 * Shows a list of other users with per-row countdowns, plus the signed-in user's own profile
 * header, and opens a bottom-sheet WebView page whose payment results come back as broadcasts.
 * initData fetches page one and rebuilds superAddFansBeanList. It marks rows whose uid appears in
 * the locally cached click map, then restarts a java.util.Timer whose task posts message 1 to
 * mHandler every second; the handler takes one second off each row in place and redraws. mHandler
 * is the central dispatch point: 111 installs a new adapter, 1 ticks, 266 loads the next page and
 * 911 fills the header. The WebView's "client" bridge can close the sheet or claim free time. The
 * receiver registered in onCreateView must be unregistered, and the timer stopped, in
 * onDestroyView.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.Bean.SuperAddFansBean;
import com.dalvetor.weifenshenduokai.WecatAddFans.dialog.GoOnListShareDialog;
import com.dalvetor.weifenshenduokai.WecatAddFans.dialog.ShareWXFriendDialog;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.common.CookieHelper;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.shareJs.BaseJsOperation;
import com.dalvetor.weifenshenduokai.tabFragment.PullToRefreshLayout;
import com.dalvetor.weifenshenduokai.util.AlertdiagUtil;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//特权加粉页面
public class SuperAddFansFragment extends Fragment implements View.OnClickListener, AlertdiagUtil.OnAlertDiagListener {
    /**
     * startTimer creates the Timer and its task together, and stopTimer discards both. A cancelled
     * Timer or an already scheduled TimerTask cannot be scheduled again, so neither is reused
     * after a stop.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Milliseconds before the first tick and between ticks. Each tick removes one second from
     * every row, so these values set how closely the countdown follows real time.
     */
    private static int delay = 1000;
    private static int period = 1000;
    /**
     * onDestroyView sets this to true before it stops the timer. The running task reads it to
     * decide whether to keep its timer thread asleep.
     */
    private boolean isPause = false;
    private Context mContext;
    /**
     * Rows shown in the list. The network callbacks clear or append to it, and the handler's tick
     * edits minutes and seconds in place.
     */
    private List<SuperAddFansBean> superAddFansBeanList = new ArrayList<>();
    private SuperAddFansAdapter superAddFansAdapter;
    private LinearLayout ll_wx;
    private TextView tv_photo_b;
    private TextView tv_desc_b;
    private TextView tv_name_b;
    private ImageView iv_head_mg;
    private RelativeLayout rl_go_on;
    /**
     * Scratch strings for the two-digit seconds and minutes built during each tick. After a tick
     * they hold only the last row's values.
     */
    private String str_sed;
    private String str_min;
    /**
     * Maps a uid string to a flag, filled from the cache key hashMap_click. Entries are only added
     * or overwritten, never removed, so the map grows across reloads.
     */
    private HashMap<String, Boolean> hashMap=new HashMap<>();
    private ACache mCache;
    /**
     * Starts true and is cleared by the first 911 message. The prompt about an empty account
     * therefore shows at most once per fragment instance, even though 911 arrives on every reload.
     */
    private boolean isEmpWX=true;
    private ListView super_recycler_view;
    private Dialog dialog;
    private View inflate;
    private WebView webView;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * initLoadData recomputes page on each load-more. nums is the page size sent with every list
     * request and is also the divisor in that computation.
     */
    private int page=1;
    private int nums=100;
    /**
     * Share-card settings from the wxshow_shareinfo object of the last successful list response.
     * They are handed to the share dialogs after a payment broadcast or a free-time claim.
     */
    private int qrcode_size;
    private int qrcode_y;
    private int qrcode_x;
    private String share_doc;
    private String link;
    private String share_pic;
    /**
     * Passed to ShareWXFriendDialog and GoOnListShareDialog respectively; both are read from the
     * list response.
     */
    private int pay_share_time_toast;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * The signed-in user's profile from login_user_info, applied to the header when message 911 is
     * handled. is_vip 0 hides the badge and any other value shows it.
     */
    private int is_vip;
    private ImageView iv_vip;
    private int user_id;
    private String user_name;
    private String avator;
    private String wx_account;
    private String signature;
    private int free_time_toast;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and sp are set here, before onCreateView runs, because every request reads the
        // userId key from sp and the receiver is registered on mContext.
        mContext = getActivity();
        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.super_add_fans_fragment_layout,container,false);
        // mCache must exist before loadHashMapData below reads it.
        mCache=ACache.get(mContext);
        // Cleared so that a timer started for this new view is not held asleep by a flag left true
        // by a previous onDestroyView.
        isPause=false;
        //弹框的监听
        AlertdiagUtil alertdiagUtil=new AlertdiagUtil();
        // Registers this fragment as the listener; onCompleted below is that callback and uploads
        // the edited fields.
        alertdiagUtil.setOnAlertDiagListener(SuperAddFansFragment.this);
        // The cached map is loaded before initData so the first response can already mark added
        // rows. initView runs before initData so the views exist before any handler message
        // touches them.
        loadHashMapData();
        initView(view);
        initData();
        rl_go_on.setOnClickListener(this);
        // myBroadcastReceiverde handles three actions: one carrying a status extra, one treated as
        // plain success, and a plain refresh.
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.alipay.super.add.fans.success");
        intentFilter2.addAction("android.wx.pay");
        intentFilter2.addAction("android.add.time.refresh");
        // This registration happens on every view creation and is paired with the unregister in
        // onDestroyView. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, so the two calls must stay matched.
        mContext.registerReceiver(myBroadcastReceiverde, intentFilter2);
        return view;
    }

    @Override
    public void onDestroyView() {
        Log.e("onDestroyView_h","onDestroyView");
        // isPause is raised before stopTimer so a task still sleeping in its loop can exit.
        // stopTimer also nulls mTimerTask, which the loop checks as well.
        isPause=true;
        stopTimer();
        KSYCoreWebViewActivity.webviewDestroy(webView);
        // Nulling the field lets showNewDialog skip its destroy step the next time it builds a
        // sheet.
        webView = null;
        mContext.unregisterReceiver(myBroadcastReceiverde);
        super.onDestroyView();
    }

    //请求数据
    private void initData() {
            // Always fetches page 1 with up to nums rows and replaces the whole list; load-more
            // uses initLoadData instead.
            String url="https://api.service.example/api/wxtime/wx_time_list";
            RequestParams params=new RequestParams();
            params.put("uid",sp.getString("userId",""));
            params.put("page",1);
            params.put("nums",nums);
            HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String data=new String(bytes);
                    Log.e("data_fd",data);
                    if(data!=null){
                        try {
                            JSONObject obj=new JSONObject(data);
                            int status=obj.getInt("status");
                            // Any status other than 200 leaves the list, the timer and the header
                            // untouched.
                            if(status==200){
                                JSONArray countdown_list=obj.getJSONArray("countdown_list");
                                // The list is cleared only after status 200, so a failed or
                                // rejected request keeps the rows and countdowns already on
                                // screen.
                                superAddFansBeanList.clear();
                                if(countdown_list.length()>0){
                                    for (int j = 0; j < countdown_list.length(); j++) {
                                        JSONObject jsonObject=countdown_list.getJSONObject(j);
                                        SuperAddFansBean superAddFansBean=new SuperAddFansBean();
                                        superAddFansBean.setUid(jsonObject.getInt("uid"));
                                        superAddFansBean.setSignature(jsonObject.getString("signature"));
                                        // end_time is split into whole minutes and leftover
                                        // seconds. For example, 125 gives min 2 and sed 5, which
                                        // the handler then counts down.
                                        superAddFansBean.setMin(jsonObject.getInt("end_time")/60);
                                        superAddFansBean.setSed(jsonObject.getInt("end_time")%60);
                                        superAddFansBean.setIs_vip(jsonObject.getInt("is_vip"));
                                        superAddFansBean.setWx_account(jsonObject.getString("wx_account"));
                                        superAddFansBean.setAvator(jsonObject.getString("avator"));
                                        superAddFansBean.setName(jsonObject.getString("name"));
                                        // Every row starts as not added; the cached map below can
                                        // flip it.
                                        superAddFansBean.setAdd(false);
                                        superAddFansBeanList.add(superAddFansBean);
                                    }
                                    // Each key of the cached map is compared with each row's uid
                                    // as a string. A match sets add to true whatever Boolean the
                                    // map holds for that key.
                                    if(hashMap!=null&hashMap.size()!=0){
                                        for(String key : hashMap.keySet()){
                                            for (int m = 0; m < superAddFansBeanList.size(); m++) {
                                                String key_uid=String.valueOf(superAddFansBeanList.get(m).getUid());
                                                if(key_uid.equals(key)){
                                                    superAddFansBeanList.get(m).setAdd(true);
                                                }
                                            }
                                        }
                                    }
                                    Log.e("superAddFansBeanList",superAddFansBeanList.size()+",");
                                    // 111 is posted before the timer restarts, so the adapter
                                    // exists when the first tick arrives one delay later.
                                    mHandler.sendEmptyMessage(111);
                                    // stopTimer runs first because a TimerTask cannot be scheduled
                                    // twice. The pair always yields a fresh Timer and task, so
                                    // reloads never stack extra timers.
                                    stopTimer();
                                    startTimer();
                                }else{
                                    // With an empty countdown_list the cleared list is still shown
                                    // through 111, but the timer is neither stopped nor restarted.
                                    mHandler.sendEmptyMessage(111);
                                }
                                //微信分享信息
                                JSONObject wxshow_share_info = obj.getJSONObject("wxshow_shareinfo");
                                qrcode_size=wxshow_share_info.getInt("qrcode_size");
                                share_doc=wxshow_share_info.getString("share_doc");
                                link=wxshow_share_info.getString("link");
                                share_pic=wxshow_share_info.getString("share_pic");
                                qrcode_y=wxshow_share_info.getInt("qrcode_y");
                                qrcode_x=wxshow_share_info.getInt("qrcode_x");
                                //自己的信息
                                JSONObject login_user_info = obj.getJSONObject("login_user_info");
                                avator=login_user_info.getString("avator");
                                is_vip=login_user_info.getInt("is_vip");
                                wx_account=login_user_info.getString("wx_account");
                                signature=login_user_info.getString("signature");
                                user_id=login_user_info.getInt("uid");
                                user_name=login_user_info.getString("name");
                                pay_share_time_toast=obj.getInt("pay_share_time_toast");
                                free_time_toast=obj.getInt("free_time_toast");
                                // 911 refreshes the header from the fields just assigned.
                                mHandler.sendEmptyMessage(911);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    Toast.makeText(mContext, "请检查网络!!!", Toast.LENGTH_SHORT).show();
                }
            });
    }

    //请求数据
    private void initLoadData() {
        // The page number comes from how many rows are held: 250 rows with nums 100 gives page 3,
        // exactly 100 gives 2, and anything under 100 also gives 2.
        int list_size = superAddFansBeanList.size();
        if(list_size>=nums){
            page=list_size/nums+1;
        }else{
            page=2;
        }

        String url="https://api.service.example/api/wxtime/wx_time_list";
        RequestParams params=new RequestParams();
        params.put("uid",sp.getString("userId",""));
        params.put("page",page);
        params.put("nums",nums);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                if(data!=null){
                    try {
                        JSONObject obj=new JSONObject(data);
                        int status=obj.getInt("status");
                        if(status==200){
                            JSONArray countdown_list=obj.getJSONArray("countdown_list");
                            // New rows are appended without clearing. Unlike initData, the cached
                            // map is not applied here, so these rows keep add false, and no
                            // handler message is posted.
                            if(countdown_list.length()>0){
                                for (int j = 0; j < countdown_list.length(); j++) {
                                    JSONObject jsonObject=countdown_list.getJSONObject(j);
                                    SuperAddFansBean superAddFansBean=new SuperAddFansBean();
                                    superAddFansBean.setUid(jsonObject.getInt("uid"));
                                    superAddFansBean.setSignature(jsonObject.getString("signature"));
                                    superAddFansBean.setMin(jsonObject.getInt("end_time")/60);
                                    superAddFansBean.setSed(jsonObject.getInt("end_time")%60);
                                    superAddFansBean.setIs_vip(jsonObject.getInt("is_vip"));
                                    superAddFansBean.setWx_account(jsonObject.getString("wx_account"));
                                    superAddFansBean.setAvator(jsonObject.getString("avator"));
                                    superAddFansBean.setName(jsonObject.getString("name"));
                                    superAddFansBean.setAdd(false);
                                    superAddFansBeanList.add(superAddFansBean);
                                }
                                Log.e("superAddFansBeanList",superAddFansBeanList.size()+",");
                            }else{
                                // An empty page shows a no-more-content toast and leaves the list
                                // as it is.
                                Toast.makeText(mContext, "没有更多内容了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(mContext, "请检查网络!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void startTimer() {
        // The existing objects are reused only when non-null. Callers in this file stop the timer
        // first, so both are new by the time they are scheduled.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Posts tick message 1 to mHandler, which does the actual countdown work.
                    SuperAddFansFragment.this.sendToMessage(1);
                    // After posting, the task sleeps in one-second steps. With isPause false the
                    // loop exits after the first sleep; while isPause is true it keeps sleeping
                    // until stopTimer replaces mTimerTask, which also ends the loop.
                    while (true) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!isPause || mTimerTask != this)
                            break;
                    }
                }
            };
        }
        if(mTimer != null && mTimerTask != null ) {
            // purge drops cancelled tasks from this Timer's queue before the new task is
            // scheduled.
            mTimer.purge();
            // schedule with a period runs at a fixed delay: a late run pushes later runs back
            // rather than catching up.
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    public void sendToMessage(int message_code) {
        // Nothing is sent while mHandler is null.
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler,message_code));
        }
    }

    /**
     * Each object is null-checked, so this does nothing when no timer exists and can be called
     * before startTimer.
     */
    public void stopTimer(){

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, and every
     * view and adapter update in this file goes through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 111:
                    // A new adapter is built on each reload and given the current list.
                    superAddFansAdapter = new SuperAddFansAdapter(mContext);
                    superAddFansAdapter.setShopData(superAddFansBeanList);
                    super_recycler_view.setAdapter(superAddFansAdapter);
                    break;
                case 1:
                    // Each tick takes one second off every row. min 1 sed 0 becomes min 0 sed 59
                    // and shows 00'59''. A row at min 0 sed 0 is left alone, so it stops at zero
                    // and keeps its last text.
                    for (int i = 0; i < superAddFansBeanList.size(); i++) {
                        int sed = superAddFansBeanList.get(i).getSed();
                        sed--;
                        int min = superAddFansBeanList.get(i).getMin();
                        if(sed==-1&min==0){

                        }else{
                            // Borrows a minute: the seconds wrap to 59 and the new minute is
                            // stored now, while sed is stored after formatting.
                            if(sed==-1&min!=0){
                                min--;
                                sed=59;
                                superAddFansBeanList.get(i).setMin(min);
                            }
                            // Values under ten are zero-padded so each part is always two digits;
                            // for example, min 3 sed 7 gives 03'07''.
                            if (sed < 10) {
                                str_sed = "0" + sed;
                            } else {
                                str_sed = "" + sed;
                            }
                            if (min < 10) {
                                str_min = "0" + min;
                            } else {
                                str_min = "" + min;
                            }
                            superAddFansBeanList.get(i).setRemainDateTime(str_min + "'" + str_sed + "''");
                            superAddFansBeanList.get(i).setSed(sed);
                        }
                    }
                    // Uses the adapter built by message 111. initData posts 111 before starting
                    // the timer, so that message is queued ahead of the first tick.
                    superAddFansAdapter.notifyDataSetChanged();
                    break;
                case 266:
                    // Load-more reaches initLoadData through the handler from the pull-to-refresh
                    // callback.
                    initLoadData();
                    break;
                case 911:
                    //是否是vip显示图标
                    if(Util.isOnMainThread()){
                        Glide.with(mContext).load(avator).into(iv_head_mg);
                    }
                    tv_name_b.setText(user_name);
                    if(isEmpWX){
                        isEmpWX=false;
                        if(TextUtils.isEmpty(wx_account)){
                            Toast.makeText(mContext, "在我的页面中填写完整微信号即可加粉", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // An empty value clears the text and shows a hint instead, so the field does
                    // not keep an account from an earlier response.
                    if(TextUtils.isEmpty(wx_account)){
                        tv_photo_b.setText("");
                        tv_photo_b.setHint("请输入个人微信...");
                    }else{
                        tv_photo_b.setText(wx_account);
                    }
                    if(TextUtils.isEmpty(signature)){
                        tv_desc_b.setText("");
                        tv_desc_b.setHint("请输入个性签名，让更多人了解你...");
                    }else{
                        tv_desc_b.setText(signature);
                    }
                    // Only 0 hides the badge; every other value shows it.
                    if(is_vip==0){
                        iv_vip.setVisibility(View.GONE);
                    }else{
                        iv_vip.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both profile fields open the same edit dialog with a different target view. The
            // edited values are uploaded later by onCompleted.
            case R.id.ll_wx:
                AlertdiagUtil.showAlertdiag(getActivity(), tv_photo_b, "请修改个人微信");
                break;
            case R.id.tv_desc_b:
                AlertdiagUtil.showAlertdiag(getActivity(), tv_desc_b, "请修改个性签名");
                break;
            case R.id.rl_go_on:
                // Opens the bottom-sheet WebView dialog.
                showNewDialog();
                break;
        }
    }

    @Override
    public void onCompleted() {
        // The uid is captured once so the cache keys written in the success callback belong to the
        // user who sent the request.
        final String Myself_uid = sp.getString("userId", "");
        //基础接口的网络请求
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid",sp.getString("userId",""));
        // Sends the current text of all three header views, not only the one just edited, so each
        // update rewrites name, account and signature together.
        requestParams.put("name",tv_name_b.getText().toString().trim());
        requestParams.put("wx_account",tv_photo_b.getText().toString().trim());
        requestParams.put("signature",tv_desc_b.getText().toString().trim());
        Log.i("Mine","修改之后的信息："+requestParams.toString());
        HttpUtil.post("https://api.service.example/app/update/ui/", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.i("Mine","修改成功");
                //本地缓存处理
                mCache.remove(Myself_uid + "mineName");
                // Cache keys are the uid followed by a fixed suffix. The values stored are the
                // views' text when the response arrives, and they are not trimmed the way the
                // request values were.
                mCache.put(Myself_uid + "mineName", tv_name_b.getText().toString());
                mCache.remove(Myself_uid + "intro");
                mCache.put(Myself_uid + "intro", tv_desc_b.getText().toString());
                mCache.remove(Myself_uid + "wx");
                mCache.put(Myself_uid + "wx", tv_photo_b.getText().toString());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(mContext, "修改失败，请检查网络!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Restores full window opacity when the sheet closes, undoing backgroundAlpha(0.5f) from
     * showNewDialog.
     */
    class dialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            backgroundAlpha(1f);
        }
    }

    private void showNewDialog() {
        // Each call builds a new dialog and WebView, so any earlier WebView is destroyed first.
        if (webView != null) {
            KSYCoreWebViewActivity.webviewDestroy(webView);
        }
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mContext).inflate(R.layout.show_pay_dialog, null);
        webView = (WebView) inflate.findViewById(R.id.add_fans_webView);
        String MPostCharUrl = "https://h5.service.example/pay/timeLong/?vl=1";
        String sp_cookie = sp.getString("cookie", "");
        //执行同步cookie
        CookieHelper cookieHelper = new CookieHelper();
        // Cookies stored in preferences are synced for the page URL before loadUrl, so the page's
        // first request carries them.
        cookieHelper.synCookies(mContext, MPostCharUrl, sp_cookie);
        webView.loadUrl(MPostCharUrl);
        //设置WebView  具备执行JS的权限
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//设置混合模式 （https，http）共存的问题
        }
        //自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        //支持网页显示网络图片
        webView.getSettings().setBlockNetworkImage(false);
        //支持网页显示网络页面
        webView.getSettings().setBlockNetworkLoads(false);

        webView.getSettings().setLoadWithOverviewMode(true);
        //支持缩放Zoom
        webView.getSettings().setSupportZoom(true);
        //设置内置的缩放设置
        webView.getSettings().setBuiltInZoomControls(true);
        //支持HtmlDom
        webView.getSettings().setDomStorageEnabled(true);
        //自适应网页宽度
        webView.getSettings().setUseWideViewPort(true);
        //注册js对象，参数1：监听对象，参数2：标记 window.标记.方法名
        webView.addJavascriptInterface(new superAddFragmentJsOperation(getActivity(),getActivity(),webView,MPostCharUrl), "client");
        //设置WebChromeClient 对象能处理JS 的dialog box提示框
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setDefaultFontSize(16);
        // Maps screen density to a default zoom: low to CLOSE, medium to MEDIUM, high to FAR. Any
        // other density keeps MEDIUM.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webView.getSettings().setDefaultZoom(zoomDensity);
        // The activity window is dimmed to half opacity while the sheet shows; the dismiss
        // listener set next restores it.
        backgroundAlpha(0.5f);//0.0-1.0
        dialog.setOnDismissListener(new dialogDismissListener());
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // The sheet is pinned to the bottom of the screen, full width, and as tall as its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context content, Intent intent) {
            // The cached map is reloaded for every action before dispatch, so the initData calls
            // below mark rows from the newest cache.
            loadHashMapData();
            switch (intent.getAction()) {
                case "android.wx.pay":
                    // The status extra picks the outcome. success closes the sheet, reloads and
                    // opens the share dialog, while cancel and any other value only show a toast.
                    if(intent.getStringExtra("status").equals("success")){
                        dialog.cancel();
                        initData();
                        // initData is asynchronous, so the share dialog gets the share fields from
                        // the previous response, not from the reload just started.
                        new ShareWXFriendDialog(mContext,qrcode_size,qrcode_y,qrcode_x,share_doc,link,share_pic,getActivity(),pay_share_time_toast).show();
                        Toast.makeText(content,"支付成功",Toast.LENGTH_SHORT).show();
                    }else if(intent.getStringExtra("status").equals("cancel")){
                        Toast.makeText(content,"已取消",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(content,"出现不知名的原因",Toast.LENGTH_SHORT).show();
                    }
                    break;
                // This action is handled as a success without any extra to check.
                case "android.alipay.super.add.fans.success":
                    dialog.cancel();
                    initData();
                    new ShareWXFriendDialog(mContext,qrcode_size,qrcode_y,qrcode_x,share_doc,link,share_pic,getActivity(),pay_share_time_toast).show();
                    break;
                case "android.add.time.refresh":
                    // Refresh only reloads the list and the header.
                    initData();
                    break;
            }
        }
    };

    /**
     * 自定义js对象
     */
    class superAddFragmentJsOperation extends BaseJsOperation {
        private String tempPhotoPath;
        private Activity activity;
        private WebView webView;
        private String webUrl;
        private Context context;
        private WebView webView_index;
        private String alipay_url;
        private static final int TOP_UPDATE = 15;
        private IWXAPI iwxapi;
        private SharedPreferences sp;
        public superAddFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            // Stores the arguments and creates an IWXAPI with the application's getMark value.
            // Only this four-argument constructor is used in this file.
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        public superAddFragmentJsOperation(Activity activity, Context context, WebView webView,WebView webView_index, String webUrl) {
            super(activity, context, webView,webView_index, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * Page script calls these as client.closeWindow() and client.myVip(). WebView runs bridge
         * methods on a background thread rather than the main thread.
         */
        @JavascriptInterface
        public void closeWindow() {
            // Closes the sheet only if one has been built.
            if(dialog!=null){
                dialog.cancel();
            }
        }
        @JavascriptInterface
        public void myVip(){
            // Starts the free-time claim request.
            goOnTheList();
        }
    }
    private void goOnTheList() {
                // Requests free time for the signed-in user; the returned status chooses what
                // happens next.
                String url="https://api.service.example/api/wxtime/free_time_list";
                RequestParams params=new RequestParams();
                params.put("uid",sp.getString("userId",""));
                HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String data=new String(bytes);
                        Log.e("fdgh",data);
                        try {
                            JSONObject obj=new JSONObject(data);
                            int status=obj.getInt("status");
                            // msg is read before the status is checked, so a response without msg
                            // ends in the catch block and nothing is shown for any status.
                            String msg=obj.getString("msg");
                            // 613 opens PayDialog.
                            if(status==613){
                                obj.getString("link");
                                new PayDialog(mContext).show();
                            }else if(status==611){
                                String gift_time=obj.getString("gift_time");
                                dialog.cancel();
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                new GoOnListShareDialog(mContext,gift_time,qrcode_size,qrcode_y,qrcode_x,share_doc,link,share_pic,getActivity(),free_time_toast).show();
                                loadHashMapData();
                                initData();
                            }else{
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network failure here only prints the stack trace.
                        throwable.printStackTrace();
                    }
                });

    }

    public void loadHashMapData(){
        // Merges the cached JSON array of uid and isAdd objects into hashMap. An absent cache
        // entry leaves the map unchanged, and a malformed element is skipped without stopping the
        // loop.
        if(mCache.getAsJSONArray("hashMap_click")!=null){
            JSONArray hashMap_click = mCache.getAsJSONArray("hashMap_click");
            for (int i = 0; i < hashMap_click.length(); i++) {
                JSONObject obj;
                try {
                    obj = hashMap_click.getJSONObject(i);
                    hashMap.put(obj.getString("uid"),obj.getBoolean("isAdd"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.e("hash_map",hashMap.size()+",");
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the host activity's window. getActivity() must be non-null, so this
        // only works while the fragment is attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link the page follows is loaded inside the same WebView instead of being
            // handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }
    }

    private void initView(View view) {
        // Looks up the header, list and refresh views and attaches their listeners; rl_go_on gets
        // its listener separately in onCreateView.
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        rl_go_on = (RelativeLayout) view.findViewById(R.id.rl_go_on);
        super_recycler_view = (ListView) view.findViewById(R.id.super_list_view);
        iv_head_mg = (ImageView) view.findViewById(R.id.iv_head_mg);
        tv_name_b = (TextView) view.findViewById(R.id.tv_name_b);
        iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
        tv_photo_b = (TextView) view.findViewById(R.id.tv_photo_b);
        tv_desc_b = (TextView) view.findViewById(R.id.tv_desc_b);
        ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        tv_desc_b.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        // Both gestures wait 1500 ms before acting.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("pullToRefreshLayout", "refreshFinish");
                        loadHashMapData();
                        initData();
                        // refreshFinish runs right after initData starts its request, so the
                        // indicator closes without waiting for the response.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1500);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("pullToRefreshLayout", "loadmoreFinish");
                        // Posts 266 so the handler starts initLoadData. The load indicator closes
                        // at once, not when the page arrives.
                        mHandler.sendEmptyMessage(266);
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }, 1500);
            }
        });
    }
}
