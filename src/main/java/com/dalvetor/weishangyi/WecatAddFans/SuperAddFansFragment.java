/*
 * Shows a list of users, each with its own countdown, plus a card with the logged-in user's
 * profile, and opens a bottom-sheet web page for buying more time. initData fetches page 1 and
 * marks entries whose uid is in the cached hashMap_click map. It then posts message 111 to rebuild
 * the adapter and starts a Timer whose task posts message 1 each second, so mHandler can tick
 * every entry down on the main thread. Pull-to-refresh reloads page 1, and load-more posts 266,
 * which appends the next page to the same list. The web page calls back through the "client"
 * JavaScript bridge, and payment results arrive as broadcasts registered in onCreateView and
 * unregistered in onDestroyView; both reload the list and may open share dialogs. Profile edits
 * made through AlertdiagUtil are posted back in onCompleted and cached in ACache.
 */
package com.dalvetor.weishangyi.WecatAddFans;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.Bean.SuperAddFansBean;
import com.dalvetor.weishangyi.WecatAddFans.dialog.GoOnListShareDialog;
import com.dalvetor.weishangyi.WecatAddFans.dialog.ShareWXFriendDialog;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.common.CookieHelper;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.shareJs.BaseJsOperation;
import com.dalvetor.weishangyi.tabFragment.PullToRefreshLayout;
import com.dalvetor.weishangyi.util.AlertdiagUtil;
import com.dalvetor.weishangyi.util.HttpUtil;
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

/**
 * Implements the click listener for the signature text, the account row and rl_go_on, and
 * AlertdiagUtil's listener so that onCompleted can post the edited profile fields.
 */
public class SuperAddFansFragment extends Fragment implements View.OnClickListener, AlertdiagUtil.OnAlertDiagListener {
    private PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout rl_go_on;//加入倒计时
    private ListView super_recycler_view;
    private ImageView iv_head_mg;
    private TextView tv_name_b;
    private ImageView iv_vip;
    private LinearLayout ll_wx;
    private TextView tv_photo_b;
    private TextView tv_desc_b;

    private ACache mCache;
    private Context mContext;
    private SuperAddFansAdapter superAddFansAdapter;
    /**
     * Static, so shared by every instance; the first tick comes 1000 ms after scheduling, then one
     * every period ms.
     */
    private static int delay = 1000;  //  设置延迟的时间
    private static int period = 1 * 1000;   //   设置每隔 1秒 执行一次run方法
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Set false in onCreateView and true in onDestroyView; the timer task keeps sleeping in its
     * loop while this is true and it is still the current task.
     */
    private boolean isPause = false;
    /**
     * The one list shared by both network callbacks, the tick handler and the adapter; message 111
     * hands this same reference to a new adapter, so it is cleared or appended in place, never
     * replaced.
     */
    private List<SuperAddFansBean> superAddFansBeanList = new ArrayList<>();
    /**
     * Scratch strings rebuilt for each entry on every tick, then joined into the remaining-time
     * text.
     */
    private String str_min;
    private String str_sed;
    /**
     * These share settings come from wxshow_shareinfo in the last successful page-1 response and
     * are passed unchanged to the share dialogs.
     */
    private int qrcode_size;
    private String share_doc;
    private String link;
    private String share_pic;
    private int qrcode_y;
    private int qrcode_x;
    /**
     * The bottom sheet built in showNewDialog; it is null until that first runs, and closeWindow,
     * goOnTheList and the payment broadcasts cancel it.
     */
    private Dialog dialog;
    private WebView webView;
    private SharedPreferences sp;
    /**
     * Maps a uid string to its isAdd flag from the cache; loadHashMapData only adds, so keys
     * gather across reloads, and initData checks only whether a key is present, not its Boolean
     * value.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<>();
    private View inflate;
    /**
     * Logged-in user's profile from login_user_info, shown on the card by message 911.
     */
    private String avator;
    private int is_vip;
    private String wx_account;
    private String signature;
    private int user_id;
    private String user_name;
    private SharedPreferences.Editor editor;
    /**
     * Values passed to the share dialogs: the first after a payment broadcast, the second after a
     * 611 reply in goOnTheList.
     */
    private int pay_share_time_toast;
    private int free_time_toast;
    /**
     * Makes the missing-account toast appear at most once per fragment instance, on the first 911
     * message.
     */
    private boolean isEmpWX = true;
    private int page = 1;//倒计时列表
    /**
     * Page size sent with every list request; initLoadData also divides the list size by it to
     * choose the next page.
     */
    private int nums = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, kept for toasts, Glide, dialogs and registering the receiver.
        mContext = getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.super_add_fans_fragment_layout, container, false);
        // Must be set before loadHashMapData, which reads hashMap_click from this cache.
        mCache = ACache.get(mContext);
        isPause = false;
        AlertdiagUtil baseActivity = new AlertdiagUtil();
        baseActivity.setOnAlertDiagListener(this);

        // Order matters: the map is filled before initData so the response can mark added entries,
        // and views are bound before any handler message touches them.
        loadHashMapData();
        initView(view);
        initData();
        rl_go_on.setOnClickListener(this);

        //注册广播接收者
        IntentFilter intentFilter2 = new IntentFilter();
        // Three actions: two payment-success paths and a plain refresh; this registration is
        // paired with the unregister in onDestroyView each time the view is created.
        intentFilter2.addAction("android.alipay.super.add.fans.success");
        intentFilter2.addAction("android.wx.pay");
        intentFilter2.addAction("android.add.time.refresh");
        mContext.registerReceiver(myBroadcastReceiverde, intentFilter2);
        return view;
    }

    @Override
    public void onDestroyView() {
        Log.e("onDestroyView_h", "onDestroyView");
        isPause = true;
        // Cancelling the timer stops further tick messages for a view that is gone.
        stopTimer();
        KSYCoreWebViewActivity.webviewDestroy(webView);
        // Cleared after destroying so that showNewDialog does not destroy the same WebView a
        // second time.
        webView = null;
        mContext.unregisterReceiver(myBroadcastReceiverde);
        super.onDestroyView();
    }

    private void initData() {
        String url = "https://api.fans-service.example/api/wxtime/wx_time_list";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        // Always page 1, so the list is rebuilt from the start; paging past it is done by
        // initLoadData.
        params.put("page", 1);
        params.put("nums", nums);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.e("data_fd", data);
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    // Only status 200 is handled; any other status leaves the list, the share
                    // settings and the card as they were.
                    if (status == 200) {
                        JSONArray countdown_list = jsonObject.getJSONArray("countdown_list");
                        // Cleared in place so the adapter, which holds this same list, never sees
                        // a new object.
                        superAddFansBeanList.clear();
                        if (countdown_list.length() > 0) {
                            for (int i = 0; i < countdown_list.length(); i++) {
                                JSONObject o = countdown_list.getJSONObject(i);
                                SuperAddFansBean superAddFansBean = new SuperAddFansBean();
                                superAddFansBean.setUid(o.getInt("uid"));
                                superAddFansBean.setSignature(o.getString("signature"));
                                // end_time is split into minutes and seconds, e.g. 125 gives min 2
                                // and sed 5, which the first tick shows as 02'04''.
                                superAddFansBean.setMin(o.getInt("end_time") / 60);
                                superAddFansBean.setSed(o.getInt("end_time") % 60);
                                superAddFansBean.setIs_vip(o.getInt("is_vip"));
                                superAddFansBean.setWx_account(o.getString("wx_account"));
                                superAddFansBean.setAvator(o.getString("avator"));
                                superAddFansBean.setName(o.getString("name"));
                                superAddFansBean.setAdd(false);
                                superAddFansBeanList.add(superAddFansBean);
                            }
                            // isContain is true only when the cached map has at least one entry.
                            boolean isContain = false;
                            if (hashMap == null) {
                                isContain = false;
                            } else if (hashMap.size() == 0) {
                                isContain = false;
                            } else {
                                isContain = true;
                            }
                            if (isContain) {
                                // For each cached uid, every entry is compared by its uid as a
                                // string, and every entry that matches is marked as added.
                                for (String key : hashMap.keySet()) {

                                    for (int j = 0; j < superAddFansBeanList.size(); j++) {
                                        String key_uid = String.valueOf(superAddFansBeanList.get(j).getUid());
                                        if (key_uid.equals(key)) {
                                            superAddFansBeanList.get(j).setAdd(true);
                                        }
                                    }
                                }
                            }
                            Log.e("superAddFansBeanList", superAddFansBeanList.size() + ",");
                            // Message 111 builds a fresh adapter over the list; stopTimer runs
                            // first so that the two calls leave exactly one new Timer and task
                            // running.
                            mHandler.sendEmptyMessage(111);
                            stopTimer();
                            startTimer();
                        } else {
                            // With an empty list the adapter is still rebuilt, but the timer is
                            // neither stopped nor restarted.
                            mHandler.sendEmptyMessage(111);
                        }
                        // Read after the list; a missing key here throws JSONException and skips
                        // the rest, including the 911 card update.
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
                        // The card is filled on the main thread through the handler instead of
                        // inside this callback.
                        mHandler.sendEmptyMessage(911);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(mContext, "请检查网络!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initLoadData() {
        int list_size = superAddFansBeanList.size();
        // Chooses the next page from how many rows are held: 250 rows with nums 100 gives
        // 250/100+1 = 3, and anything below 100 gives 2.
        if (list_size >= nums) {
            page = list_size / nums + 1;
        } else {
            page = 2;
        }
        String url = "https://api.fans-service.example/api/wxtime/wx_time_list";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        // The computed page is stored in the page field as well as sent.
        params.put("page", page);
        params.put("nums", nums);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONArray countdown_list = jsonObject.getJSONArray("countdown_list");
                        // Rows are appended to the shared list without the cached-map marking that
                        // initData does; the adapter shows them on the next tick, when message 1
                        // calls notifyDataSetChanged.
                        if (countdown_list.length() > 0) {
                            for (int i = 0; i < countdown_list.length(); i++) {
                                JSONObject o = countdown_list.getJSONObject(i);
                                SuperAddFansBean superAddFansBean = new SuperAddFansBean();
                                superAddFansBean.setUid(o.getInt("uid"));
                                superAddFansBean.setSignature(o.getString("signature"));
                                superAddFansBean.setMin(o.getInt("end_time") / 60);
                                superAddFansBean.setSed(o.getInt("end_time") % 60);
                                superAddFansBean.setIs_vip(o.getInt("is_vip"));
                                superAddFansBean.setWx_account(o.getString("wx_account"));
                                superAddFansBean.setAvator(o.getString("avator"));
                                superAddFansBean.setName(o.getString("name"));
                                superAddFansBean.setAdd(false);
                                superAddFansBeanList.add(superAddFansBean);
                            }
                            Log.e("superAddFansBeanList", superAddFansBeanList.size() + ",");
                        } else {
                            // An empty page means the server has no more rows, so only a toast is
                            // shown.
                            Toast.makeText(mContext, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(mContext, "请检查网络!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startTimer() {
        // An existing Timer or task is reused; after stopTimer both are null, so fresh ones are
        // made here.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Posts one tick, then sleeps at least once on the Timer thread, and keeps
                    // sleeping while isPause is set and this task is still current.
                    sendToMessage(1);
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
            // purge drops cancelled tasks from the queue; a TimerTask can be scheduled only once,
            // which is why callers run stopTimer before this.
            mTimer.purge();
            mTimer.schedule(mTimerTask, delay, period);
        }
    }

    public void sendToMessage(int type) {
        if (null != mHandler) {
            // Message.obtain takes a pooled Message with what set to type, so message 1 reaches
            // the tick case of mHandler.
            mHandler.sendMessage(Message.obtain(mHandler, type));
        }
    }

    /**
     * Both objects are cancelled and nulled; a cancelled Timer cannot take new tasks, so
     * startTimer must build new ones.
     */
    public void stopTimer() {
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
     * Created when the fragment is constructed, on the main thread, so every case below runs on
     * the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //每秒刷新一次倒计时
                    for (int i = 0; i < superAddFansBeanList.size(); i++) {
                        int sed_copy = superAddFansBeanList.get(i).getSed();
                        int sed_show = sed_copy - 1;
                        int min_copy = superAddFansBeanList.get(i).getMin();
                        if ((((sed_copy == 0) & (min_copy == 0)) == false)) {
                            if ((((min_copy != 0) & (sed_show == -1)) == true)) {
                                min_copy = min_copy - 1;
                                sed_show = 59;
                                superAddFansBeanList.get(i).setMin(min_copy);
                            }
                            // Pads each part to two digits, e.g. 5 becomes 05; a value of 100 or
                            // more stays unpadded.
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
                            superAddFansBeanList.get(i).setRemainDateTime(str_min + "'" + str_sed + "''");
                            superAddFansBeanList.get(i).setSed(sed_show);
                        }
                    }
                    superAddFansAdapter.notifyDataSetChanged();
                    break;
                case 111:
                    // A new adapter is built on each reload and set on the list view, replacing
                    // the old one.
                    superAddFansAdapter = new SuperAddFansAdapter(mContext);
                    superAddFansAdapter.setShopData(superAddFansBeanList);
                    super_recycler_view.setAdapter(superAddFansAdapter);
                    break;
                case 266:
                    initLoadData();
                    break;
                case 911:
                    // Glide is only asked to load the avatar when this runs on the main thread.
                    if (Util.isOnMainThread()) {
                        Glide.with(mContext).load(avator).into(iv_head_mg);
                    }
                    tv_name_b.setText(user_name);
                    if (isEmpWX) {
                        isEmpWX = false;
                        if (TextUtils.isEmpty(wx_account)) {
                            Toast.makeText(mContext, "在我的页面中填写完整微信号即可加粉", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Empty values clear the text and show a prompt hint, so an empty account or
                    // signature is sent back as an empty string on edit.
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
                    // Any value other than 0 shows the VIP badge.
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
        // The signature text and the account row open the edit dialog for that field; rl_go_on
        // opens the bottom sheet.
        switch (v.getId()) {
            case R.id.tv_desc_b://个性签名
                AlertdiagUtil.showAlertdiag(getActivity(), tv_desc_b, "请修改个性签名");
                break;
            case R.id.ll_wx://微信号
                AlertdiagUtil.showAlertdiag(getActivity(), tv_photo_b, "请修改个人微信");
                break;
            case R.id.rl_go_on:
                showNewDialog();
                break;
        }
    }

    /**
     * 完成编辑的操作
     */
    @Override
    public void onCompleted() {
        // Captured as final so the callback can build the cache keys from the same uid.
        final String Myself_uid = sp.getString("userId", "");//本人的uid
        /**
         * 请求参数的设置
         *
         */
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sp.getString("userId", ""));
        // Sends the current text of all three card fields, trimmed, even though only two of them
        // open an edit dialog here.
        requestParams.put("name", tv_name_b.getText().toString().trim());
        requestParams.put("wx_account", tv_photo_b.getText().toString().trim());
        requestParams.put("signature", tv_desc_b.getText().toString().trim());
        Log.i("Mine", "修改之后的信息：" + requestParams.toString());
        String url = "https://api.fans-service.example/app/update/ui/";
        HttpUtil.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("Mine", "修改成功");
                //访问网络成功,缓存修改后的信息
                mCache.remove(Myself_uid + "mineName");//用于缓存,下次进入的时候更新视图
                mCache.put(Myself_uid + "mineName", tv_name_b.getText().toString());
                mCache.remove(Myself_uid + "intro");
                mCache.put(Myself_uid + "intro", tv_desc_b.getText().toString());
                mCache.remove(Myself_uid + "wx");
                mCache.put(Myself_uid + "wx", tv_photo_b.getText().toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // On failure nothing is cached, and the card keeps the edited text.
                Toast.makeText(mContext, "修改失败，请检查网络!!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showNewDialog() {
        // The previous dialog's WebView is destroyed before a new dialog and WebView are built.
        if (webView != null) {
            KSYCoreWebViewActivity.webviewDestroy(webView);
        }
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(mContext).inflate(R.layout.show_pay_dialog, null);
        webView = (WebView) inflate.findViewById(R.id.add_fans_webView);
        String url = "https://h5.fans-service.example/pay/timeLong/?vl=1";
        String cookie = sp.getString("cookie", "");
        CookieHelper cookieHelper = new CookieHelper();
        // Runs before loadUrl, so whatever cookies it sets for this url are in place for the first
        // request.
        cookieHelper.synCookies(mContext, url, cookie);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
        webView.requestFocus();
        // setMixedContentMode exists only from API 21, so it is guarded by the app-wide flag.
        if (MyApplication.IS_ANDROID_21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setLoadsImagesAutomatically(true); // 加载图片
        webView.getSettings().setBlockNetworkImage(false); // 加载图片
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true); // 将图片调整到适合webView的大小
        //与H5进行交互
        webView.addJavascriptInterface(new superAddFragmentJsOperation(getActivity(),
                getActivity(), webView, url), "client");
        // 先使其可支持JavaScript脚本,使其可以弹出alert提示框的过程。 监听JS的alert事件，实现对alert的捕获。
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // myWebClient keeps every navigation inside this WebView.
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setDefaultFontSize(16);//默认字体大小
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Low density maps to CLOSE, high to FAR, and medium or any other density, such as xhdpi,
        // keeps MEDIUM.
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
        // Dims the activity to half alpha; dialogDismissListener restores 1 when the sheet is
        // dismissed.
        backgroundAlpha(0.5f);
        dialog.setOnDismissListener(new dialogDismissListener());
        dialog.setContentView(inflate);
        // The sheet sits at the bottom, full width and wrapping its height; the attributes are
        // applied before show.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    private void initView(View rootView) {
        pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
        rl_go_on = (RelativeLayout) rootView.findViewById(R.id.rl_go_on);
        super_recycler_view = (ListView) rootView.findViewById(R.id.super_list_view);
        iv_head_mg = (ImageView) rootView.findViewById(R.id.iv_head_mg);
        tv_name_b = (TextView) rootView.findViewById(R.id.tv_name_b);
        iv_vip = (ImageView) rootView.findViewById(R.id.iv_vip);
        tv_photo_b = (TextView) rootView.findViewById(R.id.tv_photo_b);
        tv_desc_b = (TextView) rootView.findViewById(R.id.tv_desc_b);
        // rl_go_on is not wired here; onCreateView sets its listener after initView returns.
        ll_wx = (LinearLayout) rootView.findViewById(R.id.ll_wx);
        tv_desc_b.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件刷新完毕了哦！
                        Log.e("pullToRefreshLayout", "refreshFinish");
                        loadHashMapData();
                        initData();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }, 1500);
            }


            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                pullToRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 千万别忘了告诉控件加载完毕了哦！
                        Log.e("pullToRefreshLayout", "loadmoreFinish");
                        // Load-more goes through message 266, so initLoadData runs on the
                        // handler's main thread.
                        mHandler.sendEmptyMessage(266);
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }, 1500);
            }
        });
    }

    private void goOnTheList() {
        String url = "https://api.fans-service.example/api/wxtime/free_time_list";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        // POSTs only the uid; the reply's status picks the branch below.
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.e("fdgh", data);
                int status = 0;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    // Status 613 opens a PayDialog and leaves the sheet open.
                    if (status == 613) {
                        jsonObject.getString("link");
                        new PayDialog(mContext).show();
                    } else if (status == 611) {
                        String gift_time = jsonObject.getString("gift_time");
                        dialog.cancel();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        new GoOnListShareDialog(mContext, gift_time, qrcode_size,
                                qrcode_y, qrcode_x, share_doc, link, share_pic, getActivity(), free_time_toast).show();
                        loadHashMapData();
                        initData();
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure is only logged; unlike the other requests, no toast is shown.
                error.printStackTrace();
            }
        });
    }

    class dialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reverses the 0.5 dimming set in showNewDialog.
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha on the hosting activity's window, from 0.0 to 1.0; the fragment must be attached,
        // since getActivity() is used.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Inner, not static, so its bridge methods can reach the fragment's dialog and goOnTheList.
     */
    class superAddFragmentJsOperation extends BaseJsOperation {
        private final static int TOP_UPDATE = 15;
        private String alipay_url;
        private IWXAPI iwxapi;
        private Context context;
        private Activity activity;
        private WebView webView_index;
        private WebView webView;
        private String webUrl;
        private SharedPreferences sp;
        private String tempPhotoPath;

        public superAddFragmentJsOperation(Activity activity, Context context, WebView webView, String webUrl) {
            super(activity, context, webView, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView = webView;
            this.webUrl = webUrl;
            // The IWXAPI instance is created with the value from
            // MyApplication.getInstance().getMark().
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * A second form that also passes webView_index to the base class; this file uses only the
         * four-argument constructor.
         */
        public superAddFragmentJsOperation(Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
            super(activity, context, webView, webView_index, webUrl);
            this.activity = activity;
            this.context = context;
            this.webView_index = webView_index;
            this.webView = webView;
            this.webUrl = webUrl;
            iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
        }

        /**
         * H5关闭dialog
         */
        @JavascriptInterface
        public void closeWindow() {
            // Called from the page; it does nothing if no sheet has been built.
            if (dialog != null) {
                dialog.cancel();
            }
        }

        @JavascriptInterface
        public void myVip() {
            // The page's call starts the free-time request, whose reply decides between PayDialog,
            // the share dialog or a message.
            goOnTheList();
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded in the same WebView, and returning true stops the system from
            // handling it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


        }
    }

    /**
     * 读取缓存的哈希表的值
     *****/
    public void loadHashMapData() {//通过缓存里面的hashMap_click得到哈希表
        // The cache holds a JSON array of objects with uid and isAdd; each one is put into
        // hashMap, and an element missing either key is logged and skipped.
        if (mCache.getAsJSONArray("hashMap_click") != null) {
            JSONArray hashMap_clicks = mCache.getAsJSONArray("hashMap_click");
            for (int i = 0; i < hashMap_clicks.length(); i++) {
                JSONObject json_obj;
                try {
                    json_obj = hashMap_clicks.getJSONObject(i);
                    hashMap.put(json_obj.getString("uid"), json_obj.getBoolean("isAdd"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.e("hash_map", hashMap.size() + ",");
        }
    }

    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The map is reloaded for every action before initData, so marks written to the cache
            // elsewhere show on this reload.
            loadHashMapData();//全局广播请求数据
            String action = intent.getAction(); //获取广播
            switch (action) {
                case "android.alipay.super.add.fans.success":
                    // Both payment-success paths close the sheet, reload page 1 and open the share
                    // dialog with pay_share_time_toast.
                    dialog.cancel();
                    initData();
                    new ShareWXFriendDialog(mContext, qrcode_size, qrcode_y, qrcode_x, share_doc, link, share_pic, getActivity(), pay_share_time_toast).show();
                    break;
                case "android.wx.pay":
                    // The status extra decides the result: "success" handles the payment, "cancel"
                    // shows a cancelled toast, and any other value shows an unknown-reason toast.
                    String status = intent.getStringExtra("status");
                    if (status.equals("success")) {
                        dialog.cancel();
                        initData();
                        new ShareWXFriendDialog(mContext, qrcode_size, qrcode_y, qrcode_x, share_doc, link, share_pic, getActivity(), pay_share_time_toast).show();
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("cancel")) {
                        Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "出现不知名的原因", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "android.add.time.refresh":
                    // The refresh action only reloads page 1.
                    initData();
                    break;
            }
        }
    };
}
