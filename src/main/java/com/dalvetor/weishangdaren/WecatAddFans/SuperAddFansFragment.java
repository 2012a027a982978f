/*
 * Shows a list of users, each with a minute/second countdown, fetched from a paged list endpoint,
 * plus a card with the signed-in user's profile, and opens a bottom dialog that hosts a pay page
 * in a WebView. initData fetches page 1 and rebuilds the list, marking entries whose uid is a key
 * in the cached hashMap. It then asks mHandler to rebind the adapter (message 111) and restarts a
 * Timer whose task posts message 1 every second, so each countdown is decremented on the handler's
 * thread; message 911 fills the profile views. A broadcast receiver, registered in onCreateView
 * and unregistered in onDestroyView, reloads the data on refresh or payment actions. The page's
 * JavaScript bridge, exposed as "client", can close the dialog or ask for a free relisting through
 * goOnTheList.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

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
import android.webkit.JsResult;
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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WecatAddFans.Bean.SuperAddFansBean;
import com.dalvetor.weishangdaren.WecatAddFans.dialog.GoOnListShareDialog;
import com.dalvetor.weishangdaren.WecatAddFans.dialog.ShareWXFriendDialog;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.common.CookieHelper;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.shareJs.BaseJsOperation;
import com.dalvetor.weishangdaren.tabFragment.PullToRefreshLayout;
import com.dalvetor.weishangdaren.util.AlertdiagUtil;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the card views and as the AlertdiagUtil listener, whose
 * onCompleted callback uploads and caches the edited profile fields.
 */
public class SuperAddFansFragment extends Fragment implements View.OnClickListener, AlertdiagUtil.OnAlertDiagListener {

    private View inflate;
    private Context mContext;
    private ListView super_recycler_view;
    private RelativeLayout rl_go_on;
    /**
     * Timer and task are both null while stopped; stopTimer nulls them so that startTimer builds
     * fresh ones, since a cancelled Timer or TimerTask cannot be scheduled again.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Delay before the first tick and interval between ticks, both in milliseconds, used by
     * startTimer.
     */
    private static int delay = 1 * 1000; //1s
    private static int period = 1 * 1000; //1s
    /**
     * Set false when the view is created and true in onDestroyView; the timer task keeps sleeping
     * while it is true and that task is still the current mTimerTask.
     */
    private boolean isPause = false;
    /**
     * Rebuilt by initData, appended to by initLoadData and decremented in place by handler message
     * 1; the adapter is handed this same list instance.
     */
    private List<SuperAddFansBean> superAddFansBeanList = new ArrayList<>();
    private Dialog dialog;
    private SuperAddFansAdapter superAddFansAdapter;
    private WebView webView;
    /**
     * Scratch strings reused by the tick loop to build the zero-padded "mm'ss''" text for each
     * entry.
     */
    private String str_sed;
    private String str_min;
    private BroadcastReceiver myBroadcastReceiverde;
    private String avator;
    private ImageView iv_head_mg;
    private TextView tv_name_b;
    private ImageView iv_vip;
    private TextView tv_photo_b;
    private TextView tv_desc_b;
    private int is_vip;
    private String wx_account;
    private String signature;
    private SharedPreferences.Editor editor;
    /**
     * Share layout values (qrcode_size, qrcode_x, qrcode_y, share_doc, link, share_pic) come from
     * the last successful initData and are passed unchanged to the share dialogs.
     */
    private LinearLayout ll_wx;
    private int qrcode_size;
    private String share_doc;
    private String link;
    private String share_pic;
    private int qrcode_y;
    private int qrcode_x;
    private SharedPreferences sp;
    private int user_id;
    private String user_name;
    /**
     * Both toast values come from the list response and go to ShareWXFriendDialog after payment
     * and to GoOnListShareDialog after a free relisting.
     */
    private int pay_share_time_toast;
    private int free_time_toast;
    /**
     * Keys are uids read from the "hashMap_click" cache entry; only the keys are checked when
     * marking list entries as added, and entries are added or overwritten, never removed, here.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<>();
    /**
     * One-shot flag so the "fill in your account" toast appears at most once per fragment
     * instance, on the first profile update.
     */
    private boolean isEmpWX = true;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * page is recomputed by initLoadData before each load-more request; nums is the page size sent
     * with every list request.
     */
    private int page = 1;
    private int nums = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for toasts, dialogs, Glide and receiver
        // registration, so it must not be null here.
        mContext = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.super_add_fans_fragment_layout, container, false);
        // mCache must be set before loadHashMapData runs on the next lines, because that method
        // reads from it.
        mCache = ACache.get(mContext);
        isPause = false;
        new AlertdiagUtil().setOnAlertDiagListener(this);
        // The cached uid map is loaded synchronously before initData sends its request, so the
        // response handler can mark entries as added.
        loadHashMapData();
        initView(v);
        initData();
        rl_go_on.setOnClickListener(this);
        myBroadcastReceiverde = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast first re-reads the cache, so marks saved elsewhere since the last
                // load are applied by the initData that follows.
                loadHashMapData();
                switch (intent.getAction()) {
                    case "android.add.time.refresh":
                        initData();
                        break;
                    // Closes the pay dialog opened by showNewDialog, reloads the list and then
                    // shows the share dialog using the share values from the previous initData,
                    // since the new request has not answered yet.
                    case "android.alipay.super.add.fans.success":
                        dialog.cancel();
                        initData();
                        ShareWXFriendDialog shareWXFriendDialog = new ShareWXFriendDialog(mContext,
                                qrcode_size, qrcode_y, qrcode_x, share_doc, link, share_pic, getActivity(), pay_share_time_toast);
                        shareWXFriendDialog.show();
                        break;
                    case "android.wx.pay":
                        // The "status" extra selects the outcome: "success" does the same as the
                        // success action above plus a toast, "cancel" shows a cancelled toast, and
                        // any other value shows a generic error toast.
                        String status = intent.getStringExtra("status");
                        if (status.equals("success")) {
                            dialog.cancel();
                            initData();
                            ShareWXFriendDialog shareWXFriendDialog2 = new ShareWXFriendDialog(mContext,
                                    qrcode_size, qrcode_y, qrcode_x, share_doc, link, share_pic, getActivity(), pay_share_time_toast);
                            shareWXFriendDialog2.show();
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        } else if (status.equals("cancel")) {
                            Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "出现不知名的原因", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        };

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("android.alipay.super.add.fans.success");
        intentFilter2.addAction("android.wx.pay");
        intentFilter2.addAction("android.add.time.refresh");
        // Registered on the activity context for the three actions above; the matching
        // unregisterReceiver is in onDestroyView, so each view creation pairs with one
        // destruction.
        mContext.registerReceiver(myBroadcastReceiverde, intentFilter2);
        return v;
    }

    @Override
    public void onDestroyView() {
        Log.e("onDestroyView_h", "onDestroyView");
        // Setting isPause before stopTimer lets a task that is still sleeping leave its wait loop.
        isPause = true;
        stopTimer();
        // The pay WebView is destroyed and dropped together with the view, so a later
        // showNewDialog starts from a fresh one.
        KSYCoreWebViewActivity.webviewDestroy(webView);
        webView = null;
        mContext.unregisterReceiver(myBroadcastReceiverde);
        super.onDestroyView();
    }

    private void initData() {
        // A full reload: it always asks for page 1, so earlier load-more pages are dropped when
        // the list is cleared below.
        String url = "https://api.appserver.example/api/wxtime/wx_time_list";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("page", 1);
        params.put("nums", nums);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String reusult = new String(bytes);
                Log.e("data_fd", reusult);
                if (reusult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(reusult);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONArray countdown_list = jsonObject.getJSONArray("countdown_list");
                            // The list is cleared only after a status 200 reply, so a failed or
                            // rejected request leaves the current list on screen.
                            superAddFansBeanList.clear();
                            if (countdown_list.length() > 0) {
                                for (int j = 0; j < countdown_list.length(); j++) {
                                    JSONObject jsonObject1 = countdown_list.getJSONObject(j);
                                    SuperAddFansBean superAddFansBean = new SuperAddFansBean();
                                    superAddFansBean.setUid(jsonObject1.getInt("uid"));
                                    superAddFansBean.setSignature(jsonObject1.getString("signature"));
                                    // end_time is split into minutes and seconds for the
                                    // countdown, for example 125 gives min 2 and sed 5.
                                    superAddFansBean.setMin(jsonObject1.getInt("end_time") / 60);
                                    superAddFansBean.setSed(jsonObject1.getInt("end_time") % 60);
                                    superAddFansBean.setIs_vip(jsonObject1.getInt("is_vip"));
                                    superAddFansBean.setWx_account(jsonObject1.getString("wx_account"));
                                    superAddFansBean.setAvator(jsonObject1.getString("avator"));
                                    superAddFansBean.setName(jsonObject1.getString("name"));
                                    superAddFansBean.setAdd(false);
                                    superAddFansBeanList.add(superAddFansBean);
                                }
                                // Marks every entry whose uid, as a string, matches a cached key,
                                // for example key "42" sets add on the entry with uid 42.
                                if (hashMap != null & hashMap.size() != 0) {
                                    Iterator<String> it = hashMap.keySet().iterator();
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        for (int m = 0; m < superAddFansBeanList.size(); m++) {
                                            int uid_m = superAddFansBeanList.get(m).getUid();
                                            String key_uid = String.valueOf(uid_m);
                                            if (key_uid.equals(key)) {
                                                superAddFansBeanList.get(m).setAdd(true);
                                            }
                                        }
                                    }
                                }
                                Log.e("superAddFansBeanList", superAddFansBeanList.size() + ",");
                                // Message 111 is queued before the timer restarts, and the first
                                // tick only fires after the one-second delay, so the adapter
                                // exists before message 1 calls notifyDataSetChanged.
                                mHandler.sendEmptyMessage(111);
                                // Stopping first keeps a single task ticking; without it each
                                // reload would add another task and the countdowns would drop by
                                // several seconds per second.
                                stopTimer();
                                startTimer();
                            } else {
                                // An empty reply still rebinds the now-empty list, but the timer
                                // is not restarted.
                                mHandler.sendEmptyMessage(111);
                            }
                            // The share settings and login_user_info are read after the list, so a
                            // JSONException while parsing the list skips them and message 911 as
                            // well.
                            JSONObject wxshow_shareinfo = jsonObject.getJSONObject("wxshow_shareinfo");
                            qrcode_size = wxshow_shareinfo.getInt("qrcode_size");
                            share_doc = wxshow_shareinfo.getString("share_doc");
                            link = wxshow_shareinfo.getString("link");
                            share_pic = wxshow_shareinfo.getString("share_pic");
                            qrcode_y = wxshow_shareinfo.getInt("qrcode_y");
                            qrcode_x = wxshow_shareinfo.getInt("qrcode_x");
                            JSONObject login_user_info = jsonObject.getJSONObject("login_user_info");
                            avator = login_user_info.getString("avator");
                            is_vip = login_user_info.getInt("is_vip");
                            wx_account = login_user_info.getString("wx_account");
                            signature = login_user_info.getString("signature");
                            user_id = login_user_info.getInt("uid");
                            user_name = login_user_info.getString("name");
                            pay_share_time_toast = jsonObject.getInt("pay_share_time_toast");
                            free_time_toast = jsonObject.getInt("free_time_toast");
                            // Message 911 pushes the fields just read into the profile card on the
                            // handler's thread.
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

    private void initLoadData() {
        // Picks the next page from the number already loaded: 100 entries with nums 100 gives page
        // 2, 250 gives page 3, and anything under 100 also gives page 2.
        int list_size = superAddFansBeanList.size();
        if (list_size >= nums) {
            page = (list_size / nums) + 1;
        } else {
            page = 2;
        }
        String url = "https://api.appserver.example/api/wxtime/wx_time_list";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("page", page);
        params.put("nums", nums);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String reusult = new String(bytes);
                if (reusult != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(reusult);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONArray countdown_list = jsonObject.getJSONArray("countdown_list");
                            if (countdown_list.length() > 0) {
                                for (int j = 0; j < countdown_list.length(); j++) {
                                    JSONObject jsonObject1 = countdown_list.getJSONObject(j);
                                    SuperAddFansBean superAddFansBean = new SuperAddFansBean();
                                    superAddFansBean.setUid(jsonObject1.getInt("uid"));
                                    superAddFansBean.setSignature(jsonObject1.getString("signature"));
                                    superAddFansBean.setMin(jsonObject1.getInt("end_time") / 60);
                                    superAddFansBean.setSed(jsonObject1.getInt("end_time") % 60);
                                    superAddFansBean.setIs_vip(jsonObject1.getInt("is_vip"));
                                    superAddFansBean.setWx_account(jsonObject1.getString("wx_account"));
                                    superAddFansBean.setAvator(jsonObject1.getString("avator"));
                                    superAddFansBean.setName(jsonObject1.getString("name"));
                                    superAddFansBean.setAdd(false);
                                    // New entries are appended with add false, because hashMap is
                                    // not checked on this path; the adapter is not notified here,
                                    // so they appear on the next timer tick's
                                    // notifyDataSetChanged.
                                    superAddFansBeanList.add(superAddFansBean);
                                }
                                Log.e("superAddFansBeanList", superAddFansBeanList.size() + ",");
                            } else {
                                // An empty page means the server has nothing past the current
                                // count.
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

    /**
     * 开启计时器
     */
    private void startTimer() {
        // The existing Timer and task are reused when present; schedule throws
        // IllegalStateException on a task that was already scheduled, so callers run stopTimer
        // first, as initData does.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each run only posts message 1, so the list is changed on the handler's
                    // thread rather than on the Timer thread.
                    sendToMessage(1);
                    // After posting, the task sleeps at least one second and keeps sleeping while
                    // isPause is set and it is still the current task; because a Timer runs its
                    // tasks on one thread, later ticks wait until this loop ends.
                    do {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (isPause && mTimerTask == this);
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            // purge drops cancelled tasks from this Timer's queue before the first run is
            // scheduled after delay, then repeats every period.
            mTimer.purge();
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    /**
     * 发送消息
     */
    public void sendToMessage(int id) {
        // Message.obtain sets the message's what field to id, which is the value handleMessage
        // switches on.
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, id));
        }
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        if (mTimer != null) {
            // The Timer is cancelled and dropped first, then the task, so mTimerTask no longer
            // equals a running task and that task's wait loop exits.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment, and every message below is handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // One tick per entry. For example min 2 and sed 0 gives sed_show -1, so the
                    // minute drops to 1 and the seconds wrap to 59, which shows "01'59''"; min 0
                    // and sed 1 shows "00'00''".
                    for (int i = 0; i < superAddFansBeanList.size(); i++) {
                        int sed_copy = superAddFansBeanList.get(i).getSed();
                        int sed_show = sed_copy - 1;
                        int min_copy = superAddFansBeanList.get(i).getMin();
                        // An entry already at 0:00 is skipped, so it keeps its last text and never
                        // goes negative.
                        boolean timeEnd = sed_copy == 0 & min_copy == 0;
                        if (!timeEnd) {
                            // The wrap only happens when a minute is left; with min 0 the seconds
                            // cannot reach -1, because 0:00 is excluded above.
                            if (min_copy != 0 & sed_show == -1) {
                                min_copy = min_copy - 1;
                                sed_show = 59;
                                superAddFansBeanList.get(i).setMin(min_copy);
                            }
                            // Seconds and minutes are padded to two digits, so 5 becomes "05";
                            // values of 100 or more minutes are shown in full.
                            if (sed_show < 10) {
                                str_sed = "0" + sed_show;
                            } else {
                                str_sed = sed_show + "";
                            }
                            if (min_copy < 10) {
                                str_min = "0" + min_copy;
                            } else {
                                str_min = min_copy + "";
                            }
                            // The remaining-time text is first set on the first tick, one second
                            // after a load, so before that the adapter gets entries with no text.
                            superAddFansBeanList.get(i).setRemainDateTime(str_min + "'" + str_sed + "''");
                            superAddFansBeanList.get(i).setSed(sed_show);
                        }
                    }
                    superAddFansAdapter.notifyDataSetChanged();
                    break;
                case 266:
                    // Load-more is routed through the handler, so the request is started on the
                    // handler's thread after the pull gesture's delayed runnable.
                    initLoadData();
                    break;
                case 111:
                    // A new adapter is built and set on each full reload rather than notifying the
                    // old one, so the list view is bound again to the current list.
                    superAddFansAdapter = new SuperAddFansAdapter(mContext);
                    superAddFansAdapter.setShopData(superAddFansBeanList);
                    super_recycler_view.setAdapter(superAddFansAdapter);
                    break;
                case 911:
                    // Glide is only asked to load when this runs on the main thread, because its
                    // with(Context) call rejects a non-main-thread call for some contexts.
                    if (Util.isOnMainThread()) {
                        Glide.with(mContext).load(avator).into(iv_head_mg);
                    }
                    tv_name_b.setText(user_name);
                    // The toast check runs once per fragment instance, while the hint logic below
                    // runs on every profile update.
                    if (isEmpWX) {
                        isEmpWX = false;
                        if (TextUtils.isEmpty(wx_account)) {
                            Toast.makeText(mContext, "在我的页面中填写完整微信号即可加粉", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // An empty account shows a hint in place of text, so the view's text stays
                    // empty and onCompleted would upload an empty value.
                    if (TextUtils.isEmpty(wx_account)) {
                        tv_photo_b.setText("");
                        tv_photo_b.setHint("请输入个人微信...");
                    } else {
                        tv_photo_b.setText(wx_account);
                    }
                    if (TextUtils.isEmpty(signature)) {
                        tv_desc_b.setText("");
                        tv_desc_b.setHint("请输入个性签名，让更多人了解你...");
                    } else {
                        tv_desc_b.setText(signature);
                    }
                    // Any is_vip other than 0 shows the VIP badge.
                    if (is_vip == 0) {
                        iv_vip.setVisibility(View.GONE);
                    } else {
                        iv_vip.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_on:
                showNewDialog();
                break;
            case R.id.tv_desc_b:
                // Both edit prompts write into the given TextView; the new values are uploaded
                // afterwards in onCompleted.
                AlertdiagUtil.showAlertdiag(getActivity(), tv_desc_b, "请修改个性签名");
                break;
            case R.id.ll_wx:
                AlertdiagUtil.showAlertdiag(getActivity(), tv_photo_b, "请修改个人微信");
                break;
        }
    }

    /**
     * Assigned in onCreateView; loadHashMapData and the upload success handler both rely on it
     * being set.
     */
    private ACache mCache;

    @Override
    public void onCompleted() {
        // The uid is copied into a final local so the success callback uses the same key prefix as
        // the request.
        final String Myself_uid = sp.getString("userId", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        // The current text of the three card views is sent, so whatever the edit prompt left in
        // them becomes the saved profile.
        requestParams.put("name", tv_name_b.getText().toString().trim());
        requestParams.put("wx_account", tv_photo_b.getText().toString().trim());
        requestParams.put("signature", tv_desc_b.getText().toString().trim());
        Log.i("Mine", "修改之后的信息：" + requestParams.toString());
        HttpUtil.post("https://api.appserver.example/app/update/ui/",
                requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.i("Mine", "修改成功");
                        // Runs on any success reply without reading the body; each cache key is
                        // the uid plus a suffix, and the old value is removed before the new one
                        // is stored.
                        mCache.remove(Myself_uid + "mineName");
                        mCache.put(Myself_uid + "mineName", tv_name_b.getText().toString());
                        mCache.remove(Myself_uid + "intro");
                        mCache.put(Myself_uid + "intro", tv_desc_b.getText().toString());
                        mCache.remove(Myself_uid + "wx");
                        mCache.put(Myself_uid + "wx", tv_photo_b.getText().toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[]
                            responseBody, Throwable error) {
                        error.printStackTrace();
                        // On failure nothing is cached, but the edited text stays in the views.
                        Toast.makeText(mContext, "修改失败，请检查网络!!!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showNewDialog() {
        // A WebView left from an earlier dialog is destroyed before the field is pointed at a new
        // one.
        if (webView != null) {
            KSYCoreWebViewActivity.webviewDestroy(webView);
        }
        // A new Dialog is built on every tap and replaces the field, so the receiver, the bridge
        // and goOnTheList always cancel the latest one.
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mContext).inflate(R.layout.show_pay_dialog, null);
        //初始化视图
        webView = (WebView) inflate.findViewById(R.id.add_fans_webView);
        String add_fans_pay_time = "https://h5.m.appserver.example/pay/timeLong/?vl=1";
        // The saved cookie string is copied into the WebView cookie store for this URL before
        // loading, so the page sees the user's session.
        String cookie = sp.getString("cookie", "");
        CookieHelper cookieHelper = new CookieHelper();
        cookieHelper.synCookies(mContext, add_fans_pay_time, cookie);
        webView.loadUrl(add_fans_pay_time);
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // 使页面获取焦点
        webView.requestFocus();
        // Mixed-content mode exists only from API 21, so it is set only when that flag is true.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        //扩大比例的缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置WebView是否支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置WebView是否使用其内置的变焦机制，
        webView.getSettings().setBuiltInZoomControls(true);
        //开启DOM storage API功能
        webView.getSettings().setDomStorageEnabled(true);
        //设置将图片调整到适合webview的大小
        webView.getSettings().setUseWideViewPort(true);

        // The page reaches closeWindow and myVip as methods of the JavaScript object named client.
        webView.addJavascriptInterface(new superAddFragmentJsOperation(
                getActivity(), getActivity(), webView, add_fans_pay_time), "client");

        webView.setWebChromeClient(new WebChromeClient() {
            // The override simply returns the default result, so alerts behave as they would
            // without it.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Page navigations are routed through myWebClient, which keeps them inside this WebView.
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setDefaultFontSize(16);
        //设置缩放比，参数是ZoomDensity类，有三个值:FAR,MEDIUM(默认值),CLOSE
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Low density maps to CLOSE and high density to FAR; medium and every other density keep
        // MEDIUM.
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

        // The activity window is dimmed to half alpha while the dialog is open, and
        // dialogDismissListener sets it back to 1.0.
        backgroundAlpha(0.5f);
        dialog.setOnDismissListener(new dialogDismissListener());
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // The dialog sits at the bottom at full screen width, with its height following the
        // content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置显示界面宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置显示界面高度
        // The changed attributes are applied before show so the first frame already uses them.
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    private void initView(View view) {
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
        // Pull-down waits 1.5 seconds, re-reads the cache and reloads page 1; refreshFinish is
        // called right away, without waiting for the request to answer.
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        Log.e("pullToRefreshLayout", "refreshFinish");
                        // 下拉刷新操作
                        loadHashMapData();
                        initData();
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 千万别忘了告诉控件加载完毕了哦！
                        // 加载操作
                        Log.e("pullToRefreshLayout", "loadmoreFinish");
                        // Load-more also waits 1.5 seconds, then sends message 266, so
                        // initLoadData runs on the handler's thread and loadmoreFinish is called
                        // before any reply.
                        mHandler.sendEmptyMessage(266);
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }, 1500);
            }
        });
    }

    /**
     * Adds two page-callable methods on top of BaseJsOperation and creates an IWXAPI instance,
     * keyed by MyApplication.getInstance().getMark(), in each constructor.
     */
    class superAddFragmentJsOperation extends BaseJsOperation {

        private Activity activity;
        private Context context;
        private WebView webView;
        private WebView webView_index;
        private String webUrl;
        private String tempPhotoPath;
        private final static int TOP_UPDATE = 0x0f;
        private String alipay_url;
        private IWXAPI iwxapi;
        private SharedPreferences sp;

        public superAddFragmentJsOperation(Activity activity, Context context,
                                           WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            //创建微信API
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance()
                    .getMark());
        }

        /**
         * Same setup as the constructor above, but also passes a second WebView to the base class;
         * showNewDialog uses the four-argument form.
         */
        public superAddFragmentJsOperation(Activity activity, Context mContext,
                                           WebView webView, WebView webView_index, String add_fans_pay_url) {
            super(activity, mContext, webView, webView_index, add_fans_pay_url);
            this.activity = activity;
            this.context = mContext;
            this.webView = webView;
            this.webView_index = webView_index;
            this.webUrl = add_fans_pay_url;
            //创建微信API
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance()
                    .getMark());
        }

        @JavascriptInterface
        public void closeWindow() {
            if (dialog != null) {
                dialog.cancel();
            }
        }

        @JavascriptInterface
        public void myVip() {
            goOnTheList();
        }
    }

    /**
     * Asks the server for a free relisting and branches on the reply status, while the pay dialog
     * stays open until success.
     */
    private void goOnTheList() {//再上榜一次的请求
        String free_time_list = "https://api.appserver.example/api/wxtime/free_time_list";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.post(free_time_list, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.e("fdgh", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    // Status 613 opens the PayDialog; the link value is read but not kept, and if
                    // it is missing getString throws, so the catch below skips the dialog.
                    if (status == 613) {
                        jsonObject.getString("link");
                        PayDialog payDialog = new PayDialog(mContext);
                        payDialog.show();
                    } else if (status == 611) {
                        String gift_time = jsonObject.getString("gift_time");
                        dialog.cancel();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        GoOnListShareDialog goOnListShareDialog1 = new GoOnListShareDialog(mContext, gift_time,
                                qrcode_size, qrcode_y, qrcode_x, share_doc, link, share_pic, getActivity(), free_time_toast);
                        goOnListShareDialog1.show();
                        loadHashMapData();
                        initData();
                    } else {
                        // Any other status only shows the server's message.
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure here is only logged, with no toast.
                throwable.printStackTrace();
            }
        });
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Every link is loaded back into the same WebView, and returning true stops the system
         * from handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public void loadHashMapData() {
        // Does nothing when no "hashMap_click" entry is cached; each array element must have a
        // string uid and a boolean isAdd.
        if (mCache.getAsJSONArray("hashMap_click") != null) {
            JSONArray jsonArray = mCache.getAsJSONArray("hashMap_click");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    // A bad element is skipped alone, because the catch sits inside the loop and
                    // the remaining elements are still read.
                    hashMap.put(jsonObject.getString("uid"), jsonObject.getBoolean("isAdd"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.e("hash_map", hashMap.size() + ",");
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.5 dims it behind the dialog and 1.0
        // restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    class dialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Cancelling a Dialog also dismisses it, so both cancel() calls elsewhere and a back
            // press end up here and undo the dimming.
            backgroundAlpha(1.0f);
        }

    }

}
