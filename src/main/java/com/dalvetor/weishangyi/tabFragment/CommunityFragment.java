/*
 * Shows a scrollable feed of posts for one entry id and lets the user like, comment on, share,
 * delete and play them. onCreateView registers a broadcast receiver, asks the server for the
 * entry's sort order, and loads the first page. Each JSON message becomes a CommBean in mlists,
 * and a message to mHandler builds the inner adapter over that same list. Scrolling near the
 * bottom requests the next page, using a cursor saved from the last item, and appends to the list.
 * Row actions first write the row index to the "item_position" preference; the callbacks in
 * circleInterface read it back, with default 0, to patch that one row through the holder kept in
 * objectHashMap.
 */
package com.dalvetor.weishangyi.tabFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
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
import com.dalvetor.weishangyi.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.NewOneKeyVideo.NewRobGiftMoneyDialog;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.activitys.MainActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.MtaskBean;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.community.HomePageActivity;
import com.dalvetor.weishangyi.community.ImagePagerActivity;
import com.dalvetor.weishangyi.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weishangyi.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.community.utils.UrlUtils;
import com.dalvetor.weishangyi.community.widgets.ExpandTextView;
import com.dalvetor.weishangyi.community.widgets.MultiImageView;
import com.dalvetor.weishangyi.helpDialog.ShowGridViewDialog;
import com.dalvetor.weishangyi.homepage.LoginAndRegisterActivity;
import com.dalvetor.weishangyi.shareAction.NewShareAction;
import com.dalvetor.weishangyi.tabFragment.custom.MyCustomListView;
import com.dalvetor.weishangyi.ui.RoundImageview;
import com.dalvetor.weishangyi.util.ClipBoradUtil;
import com.dalvetor.weishangyi.util.CommUtils;
import com.dalvetor.weishangyi.util.DownloadUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.TimeShowUtil;
import com.dalvetor.weishangyi.util.showImage;
import com.dalvetor.weishangyi.view.RotateTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed is bound to the entry_id from the fragment arguments. Every request, the broadcast
 * action name and the cursor preferences written below depend on that id.
 */
public class CommunityFragment extends BaseFragment {

    /**
     * Disk cache handed to getOrder, which stores the entry's "accept" array under the key
     * entry_id + "main_c_show".
     */
    private ACache aCache;
    private MyCustomListView mListView;
    private Context context;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP. A non-zero count on release means the
     * finger dragged rather than tapped, and only a drag can trigger paging.
     */
    private int index = 0;
    private NestedScrollView mScrollView;
    /**
     * The adapter keeps this same list object as its mList, so changes here show up in the rows
     * without copying. getData clears and refills it, and getLoadData appends to it.
     */
    private List mlists = new ArrayList<CommBean>();
    private SharedPreferences sp; //共享数据存储
    /**
     * One editor is shared by every preference write in the fragment. Each write group ends with
     * commit(), so values persist synchronously before the next step reads them.
     */
    private SharedPreferences.Editor editor;

    private CircleCopyAdapter adapter;
    private ProgressDialog mm_progressDlg;
    private CircleMedium circleMedium;
    private AlbumGridViewAdapter gridImageAdapter;
    /**
     * order is filled by getOrder and read by getLoadData. prefix, suffix and replace come from
     * the "image" object of the first-page response and are passed to the adapter, which rewrites
     * photo URLs with them. refresh_action is built once from entry_id.
     */
    private String entry_id, order, refresh_action, content, prefix, suffix, replace;
    private RelativeLayout main_rl;
    private ShowComments showComm;
    private Button sendIv;
    private CommentConfig mCommentConfig;
    private EditText editText;
    private PopupWindow mPopupWindow;
    /**
     * Read from the argument key "psotion", spelled as it stands. The row-update methods below
     * declare their own local position from preferences and do not use this field.
     */
    private int position;

    private String share_x, share_y, share_qrcode_size, web_url;
    //分享
    private String share_title;
    private String share_desc;
    private String share_link;
    private String share_logo;

    /**
     * Maps a row position to the VideoViewHolder that getView last bound there. updatePraiseShow,
     * updateCommentData and refreshRedLog cast entries back to holders, so only positions that
     * have been rendered have an entry.
     */
    private HashMap<Integer, Object> objectHashMap = new HashMap<>();

    /**
     * Message code that makes mHandler re-run getData. The broadcast receiver posts it instead of
     * calling getData directly.
     */
    private static final int SELECT_BY_ORDER = 2;

    /**
     * Balances the registerReceiver call in onCreateView; the receiver stays registered for the
     * fragment's whole life, not just while its view exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(mbroadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_friends_top_fragment, container, false);
        mScrollView = (NestedScrollView) view.findViewById(R.id.test_sv);
        // Paging is triggered from raw touch events, not a scroll listener. Moves are counted, and
        // on release after a drag the bottom distance is checked once and the counter is reset.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE://手指滑动事件
                        index++;
                        break;
                    case MotionEvent.ACTION_UP://上拉加载更多
                        if (index > 0) {
                            index = 0;
                            NestedScrollView v_more = (NestedScrollView) v;
                            View view1 = v_more.getChildAt(0);
                            // Loads more once the bottom of the content is within 360 px of the
                            // viewport bottom. For example, with a child measured 2000 px tall,
                            // scrollY 1300 and a viewport 400 px high, 2000-360=1640 <=
                            // 1300+400=1700, so loadTopData runs.
                            if (view1.getMeasuredHeight() - 360 <= v_more.getScrollY() + v_more.getHeight()) {
                                loadTopData();
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so NestedScrollView still scrolls
                // normally while this listener only observes.
                return false;
            }
        });
        // If no arguments are present, entry_id stays null and the action name becomes
        // "android.refrsh.null" through string concatenation.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("psotion");
            entry_id = bundle.getString("entry_id");
            Log.e("dsvsv", entry_id);
        }

        // context must be set before the cache, receiver registration, preferences and dialogs
        // below, because each of them uses it.
        context = getActivity();
        aCache = ACache.get(context);
        // The action name carries the entry id, so a refresh broadcast reaches only the feed
        // instance showing that entry.
        refresh_action = "android.refrsh." + entry_id;
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(refresh_action);
        mFilter.addAction("android.fc.update.now");
        mFilter.addAction("android.fc.back");
        context.registerReceiver(mbroadcastReceiver, mFilter);
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        showComm = new ShowComments(getActivity(), context);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        // This horizontal progress dialog is shared with the adapter. The adapter shows it while a
        // video downloads for sharing, and mHandler code 22 cancels it.
        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
        // CircleMedium receives circleInterface, so its asynchronous like, comment and red-packet
        // work can call back into the fragment's row-update methods.
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);
        mListView = (MyCustomListView) view.findViewById(R.id.list_view_copy);
        // getOrder and getData run at the same time. Only getLoadData needs order, and it refuses
        // to page with a toast if order is still empty because getOrder has not answered yet.
        getOrder();
        getData(); //获取数据
        return view;
    }

    //查询数据
    public void getData() {
        // Fetches the first page with type "normal". On status 200 it replaces mlists with the
        // parsed messages, posts code 26 to build a fresh adapter, and saves the last item's sort
        // fields as the paging cursor.
        String url = "https://api.community.example/api/get/messages/";
        RequestParams rp = new RequestParams();
        rp.put("type", "normal");
        rp.put("entry_id", entry_id);
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("getData---", jsonObject.toString() + "");
                    // "count" is stored as red_count before the status check, so it is saved even
                    // when the status is not 200. A missing key throws JSONException, which shows
                    // the failure toast and returns before the list is touched.
                    editor.putInt("red_count", jsonObject.getInt("count"));
                    editor.commit();
                    // Any status other than 200 leaves mlists as it was and falls through to the
                    // size check below. A first load with a non-200 status therefore shows the "no
                    // data" toast.
                    if (jsonObject.getInt("status") == 200) {

                        // Items are parsed into a separate list and swapped in only after the
                        // whole array parses. A JSONException in any message therefore leaves the
                        // current feed intact.
                        List<CommBean> parsed = new ArrayList<>();
                        //对于图片的共同处理
                        JSONObject jsonObject12 = jsonObject.getJSONObject("image");
                        // All three keys are required. getString throws if one is missing, and
                        // that aborts the page like any other parse error.
                        prefix = jsonObject12.getString("prefix");
                        suffix = jsonObject12.getString("suffix");
                        replace = jsonObject12.getString("replace");

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Every key read per message is mandatory, because getString and getInt
                        // throw on absence. One malformed message discards the whole page.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonobj = jsonArray.getJSONObject(j);
                            CommBean commBean = new CommBean();
                            commBean.setStatus(jsonobj.getInt("status"));
                            commBean.setActive_time(jsonobj.getString("active_time"));
                            //多个红包记录的处理
                            JSONArray array5 = jsonobj.getJSONArray("red_logs");
                            List<RedLogs> redLogsList = new ArrayList<>();
                            for (int m = 0; m < array5.length(); m++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject obj5 = array5.getJSONObject(m);
                                redLogs.setCurrency(obj5.getString("currency"));
                                redLogs.setPrice(obj5.getString("price"));
                                redLogs.setDesc(obj5.getString("desc"));
                                redLogs.setName(obj5.getString("name"));
                                redLogs.setUid(obj5.getInt("uid"));
                                redLogsList.add(redLogs);
                            }
                            commBean.setRedLogsList(redLogsList);

                            // Type 8 entries carry text, link and img in "material". All other
                            // types carry content and the media fields read in the else branch.
                            if (jsonobj.getInt("type") == 8) { //美好小记
                                JSONObject obj2 = jsonobj.getJSONObject("material");
                                commBean.setText(obj2.getString("text"));
                                commBean.setLink(obj2.getString("link"));
                                commBean.setImg(obj2.getString("img"));
                            } else {
                                JSONObject obj2 = jsonobj.getJSONObject("material");
                                commBean.setContent(obj2.getString("content"));

                                // For types 1 and 5, "image" is a JSON array of URLs and fills
                                // image_picture. For every other non-8 type it is a single string
                                // stored with setImage.
                                if ((jsonobj.getInt("type") == 1) || (jsonobj.getInt("type") == 5)) {
                                    JSONArray jsonArray2 = obj2.getJSONArray("image");//图库的处理
                                    List<String> mlisd = new ArrayList<String>();
                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                        mlisd.add(jsonArray2.get(k).toString());
                                    }
                                    commBean.setImage_picture(mlisd);
                                } else {
                                    commBean.setImage(obj2.getString("image"));
                                }
                                commBean.setMaterial(obj2.getString("material"));
                                commBean.setPicture(obj2.getString("picture"));
                                // desc is stored as an empty string when blank. The adapter later
                                // uses it as a voice clip's length in seconds and as task text,
                                // and it tests it with equals("").
                                if (TextUtils.isEmpty(obj2.getString("desc"))) {
                                    commBean.setDesc("");
                                } else {
                                    commBean.setDesc(obj2.getString("desc"));
                                }
                            }
                            // imgLikes and uidLikes are filled in the same loop, so index i in
                            // both refers to the same liker. The likes grid relies on this when a
                            // tapped avatar index is mapped to a user id.
                            JSONArray arr = jsonobj.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<String>();
                            List<Integer> uidLikes = new ArrayList<Integer>();
                            for (int n = 0; n < arr.length(); n++) {
                                JSONObject pbj = arr.getJSONObject(n);
                                imgLikes.add(pbj.getString("portrait"));
                                uidLikes.add(pbj.getInt("uid"));
                            }
                            commBean.setImgPraise(imgLikes);
                            commBean.setUidPraise(uidLikes);
                            commBean.setName(jsonobj.getString("name"));
                            commBean.setT_count(jsonobj.getInt("t_count"));
                            commBean.setTrample_count(jsonobj.getInt("trample_count"));
                            commBean.setMsg_id(jsonobj.getString("msg_id"));
                            commBean.setR_amount(jsonobj.getString("r_amount"));
                            commBean.setCensus(jsonobj.getString("census"));

                            // Each comment keeps both sides of a reply, the author (uid, name,
                            // portrait) and the addressee (be_uid, be_name, be_portrait), for the
                            // comment renderer.
                            JSONArray commArray = jsonobj.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<>();
                            for (int k = 0; k < commArray.length(); k++) {
                                ReMark reviews = new ReMark();
                                JSONObject object = commArray.getJSONObject(k);
                                reviews.setContent(object.getString("content"));
                                reviews.setPub_time(object.getString("pub_time"));
                                reviews.setBe_name(object.getString("be_name"));
                                reviews.setUid(object.getInt("uid"));
                                reviews.setBe_uid(object.getInt("be_uid"));
                                reviews.setBe_portrait(object.getString("be_portrait"));
                                reviews.setPortrait(object.getString("portrait"));
                                reviews.setComment_id(object.getInt("comment_id"));
                                reviews.setName(object.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            commBean.setReMarkList(reMarkArrayList);
                            commBean.setComment_count(jsonobj.getInt("comment_count"));
                            commBean.setPub_time(jsonobj.getString("pub_time"));
                            commBean.setVip(jsonobj.getInt("vip"));
                            // The nested "fuzzy" object supplies two flags. The adapter uses fuzzy
                            // to decide whether to cover the avatar and enter to decide whether
                            // tapping it opens the profile.
                            JSONObject object1 = jsonobj.getJSONObject("fuzzy");
                            commBean.setFuzzy(object1.getInt("fuzzy"));
                            commBean.setEnter(object1.getInt("enter"));
                            commBean.setR_count(jsonobj.getString("r_count"));
                            commBean.setPraise_count(jsonobj.getInt("praise_count"));
                            commBean.setPortrait(jsonobj.getString("portrait"));
                            commBean.setT_amount(jsonobj.getString("t_amount"));
                            commBean.setType(jsonobj.getInt("type"));
                            commBean.setUid(jsonobj.getInt("uid"));
                            //多个任务记录的处理
                            JSONArray array6 = jsonobj.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList<>();
                            for (int m = 0; m < array6.length(); m++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject obj6 = array6.getJSONObject(m);
                                taskLogs.setCurrency(obj6.getString("currency"));
                                taskLogs.setPrice(obj6.getString("price"));
                                taskLogs.setDesc(obj6.getString("desc"));
                                taskLogs.setName(obj6.getString("name"));
                                taskLogs.setUid(obj6.getInt("uid"));
                                taskLogsList.add(taskLogs);
                            }
                            commBean.setTaskLogsList(taskLogsList);
                            // Stores the index within this page only. getLoadData restarts j at 0
                            // for each page, so for appended items this is not their index in
                            // mlists.
                            commBean.setPosition(j);
                            parsed.add(commBean);
                        }
                        // Clearing and refilling keeps the same list object the adapter already
                        // holds, rather than replacing the reference.
                        mlists.clear();
                        mlists.addAll(parsed);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Also reached after a non-200 status. In that case the previous list size decides
                // between the toast and a rebuild.
                if (mlists.size() == 0) {
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                } else {
                    //显示图片
                    mHandler.sendEmptyMessage(26);
                    // The last item's values become the next page's cursor, and getLoadData sends
                    // the one that matches order. For example, with order "praise" and a last item
                    // with praise_count 15, the next request sends time="15".
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });

    }


    /**
     * Paging is attempted only when something is already loaded. An empty feed gets the "no more
     * content" toast and no request.
     */
    public void loadTopData() {
        if (mlists.size() > 0) {
            getLoadData();
        } else {
            Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
        }


    }

    //加载更多数据
    public void getLoadData() {
        // Requests the page after the saved cursor with type "load" and appends results to mlists.
        // Code 211 then refreshes the existing adapter instead of rebuilding it.
        String url = "https://api.community.example/api/get/messages/";
        final RequestParams rp = new RequestParams();
        rp.put("entry_id", entry_id);

        Log.e("fffsdsda", order + ",");
        // TextUtils.isEmpty also covers null, which is order's value until getOrder succeeds.
        // Paging is therefore refused until the entry info has arrived.
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Each known order chooses which saved cursor goes into "time". An order string
            // outside these five adds neither "time" nor "type", and the request is still sent
            // with only entry_id.
            if (order.equals("pub_time")) {
                rp.put("time", sp.getString("new_pub_time", ""));
                rp.put("type", "load");
                Log.i("new_pub_time--", sp.getString("new_pub_time", "") + ",time");
            } else if (order.equals("praise")) {
                // The two count cursors were saved as ints and are sent as decimal strings,
                // defaulting to "0" when the key was never written.
                rp.put("time", String.valueOf(sp.getInt("new_praise_count", 0)));
                rp.put("type", "load");
            } else if (order.equals("comment")) {
                rp.put("time", String.valueOf(sp.getInt("new_comment_count", 0)));
                rp.put("type", "load");
            } else if (order.equals("t_amount")) {
                rp.put("time", sp.getString("new_t_amount", ""));
                rp.put("type", "load");
            } else if (order.equals("active_time")) {
                rp.put("time", sp.getString("new_active_time", ""));
                rp.put("type", "load");
            }
        }

        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("data666:", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("jsonArray", "" + jsonArray.length());
                        // An empty "data" array means the end of the feed and only shows a toast.
                        // A non-empty array is appended and then signalled with code 211.
                        if (jsonArray.length() != 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonobj = jsonArray.getJSONObject(j);
                                CommBean commBean = new CommBean();
                                commBean.setStatus(jsonobj.getInt("status"));
                                commBean.setActive_time(jsonobj.getString("active_time"));
                                //多个红包记录的处理
                                JSONArray array5 = jsonobj.getJSONArray("red_logs");
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int m = 0; m < array5.length(); m++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject obj5 = array5.getJSONObject(m);
                                    redLogs.setCurrency(obj5.getString("currency"));
                                    redLogs.setPrice(obj5.getString("price"));
                                    redLogs.setDesc(obj5.getString("desc"));
                                    redLogs.setName(obj5.getString("name"));
                                    redLogs.setUid(obj5.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                commBean.setRedLogsList(redLogsList);
                                if (jsonobj.getInt("type") == 8) { //美好小记
                                    JSONObject obj2 = jsonobj.getJSONObject("material");
                                    commBean.setText(obj2.getString("text"));
                                    commBean.setLink(obj2.getString("link"));
                                    commBean.setImg(obj2.getString("img"));
                                } else {
                                    JSONObject obj2 = jsonobj.getJSONObject("material");
                                    commBean.setContent(obj2.getString("content"));
                                    if ((jsonobj.getInt("type") == 1) || (jsonobj.getInt("type") == 5)) {
                                        JSONArray jsonArray2 = obj2.getJSONArray("image");//图库的处理
                                        List<String> mlisd = new ArrayList<String>();
                                        for (int k = 0; k < jsonArray2.length(); k++) {
                                            mlisd.add(jsonArray2.get(k).toString());
                                        }
                                        commBean.setImage_picture(mlisd);
                                    } else {
                                        commBean.setImage(obj2.getString("image"));
                                    }
                                    commBean.setMaterial(obj2.getString("material"));
                                    commBean.setPicture(obj2.getString("picture"));
                                    if (TextUtils.isEmpty(obj2.getString("desc"))) {
                                        commBean.setDesc("");
                                    } else {
                                        commBean.setDesc(obj2.getString("desc"));
                                    }
                                }

                                JSONArray arr = jsonobj.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int n = 0; n < arr.length(); n++) {
                                    JSONObject pbj = arr.getJSONObject(n);
                                    imgLikes.add(pbj.getString("portrait"));
                                    uidLikes.add(pbj.getInt("uid"));
                                }
                                commBean.setImgPraise(imgLikes);
                                commBean.setUidPraise(uidLikes);
                                commBean.setName(jsonobj.getString("name"));
                                commBean.setT_count(jsonobj.getInt("t_count"));
                                commBean.setTrample_count(jsonobj.getInt("trample_count"));
                                commBean.setMsg_id(jsonobj.getString("msg_id"));
                                commBean.setR_amount(jsonobj.getString("r_amount"));
                                commBean.setCensus(jsonobj.getString("census"));

                                JSONArray commArray = jsonobj.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<>();
                                for (int k = 0; k < commArray.length(); k++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject object = commArray.getJSONObject(k);
                                    reviews.setContent(object.getString("content"));
                                    reviews.setPub_time(object.getString("pub_time"));
                                    reviews.setBe_name(object.getString("be_name"));
                                    reviews.setUid(object.getInt("uid"));
                                    reviews.setBe_uid(object.getInt("be_uid"));
                                    reviews.setBe_portrait(object.getString("be_portrait"));
                                    reviews.setPortrait(object.getString("portrait"));
                                    reviews.setComment_id(object.getInt("comment_id"));
                                    reviews.setName(object.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                commBean.setReMarkList(reMarkArrayList);
                                commBean.setComment_count(jsonobj.getInt("comment_count"));
                                commBean.setPub_time(jsonobj.getString("pub_time"));
                                commBean.setVip(jsonobj.getInt("vip"));
                                JSONObject object1 = jsonobj.getJSONObject("fuzzy");
                                commBean.setFuzzy(object1.getInt("fuzzy"));
                                commBean.setEnter(object1.getInt("enter"));
                                commBean.setR_count(jsonobj.getString("r_count"));
                                commBean.setPraise_count(jsonobj.getInt("praise_count"));
                                commBean.setPortrait(jsonobj.getString("portrait"));
                                commBean.setT_amount(jsonobj.getString("t_amount"));
                                commBean.setType(jsonobj.getInt("type"));
                                commBean.setUid(jsonobj.getInt("uid"));
                                //多个任务记录的处理
                                JSONArray array6 = jsonobj.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList<>();
                                for (int m = 0; m < array6.length(); m++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject obj6 = array6.getJSONObject(m);
                                    taskLogs.setCurrency(obj6.getString("currency"));
                                    taskLogs.setPrice(obj6.getString("price"));
                                    taskLogs.setDesc(obj6.getString("desc"));
                                    taskLogs.setName(obj6.getString("name"));
                                    taskLogs.setUid(obj6.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                commBean.setTaskLogsList(taskLogsList);
                                commBean.setPosition(j);
                                // Items go straight into the shared list. If a later message in
                                // the same page fails to parse, the messages before it have
                                // already been appended, and code 211 is not sent.
                                mlists.add(commBean);
                            }
                            //显示补充的数据
                            mHandler.sendEmptyMessage(211);

                        } else {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try block whatever the status or page size, so an empty page
                // re-saves the same last item. When reached through loadTopData, mlists is
                // non-empty, so the last element exists.
                CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                editor.putString("new_pub_time", lCb.getPub_time());
                editor.putInt("new_praise_count", lCb.getPraise_count());
                editor.putInt("new_comment_count", lCb.getComment_count());
                editor.putString("new_t_amount", lCb.getT_amount());
                editor.putString("new_active_time", lCb.getActive_time());
                editor.commit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
    }

    //处理向下加载逻辑
    private void getOrder() {
        // Fetches entry info for this entry with the stored userId as k_uid and the app's mark.
        // The response supplies the sort order used for paging and an "accept" array written to
        // the disk cache.
        String url = "https://api.community.example/api/entry/info/";
        RequestParams rp = new RequestParams();
        rp.put("entry_id", entry_id);
        rp.put("uid", "");
        rp.put("k_uid", sp.getString("userId", ""));
        rp.put("mark", MyApplication.getInstance().getMark());
        Log.i("entry_id", entry_id);
        Log.i("k_uid", sp.getString("userId", ""));
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                // Cache key per entry, for example entry id "17" gives "17main_c_show".
                String acAcheKey = entry_id + "main_c_show";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject entry = jsonObject.getJSONObject("entry");
                        // getString throws if "order" is absent. order then stays empty, and
                        // getLoadData keeps refusing to page.
                        order = entry.getString("order");
                        JSONArray accept = entry.getJSONArray("accept");
                        aCache.put(acAcheKey, accept);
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

    /**
     * Handler() with no arguments binds to the Looper of the thread that constructs the fragment.
     * Code 26 builds a new adapter, code 2 reloads page one, 211 refreshes the current adapter,
     * 112 rebuilds only if an adapter exists, and 22 cancels the shared progress dialog.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 26:
                    Log.e("list_size", "size:" + mlists.size());
                    // A new adapter starts with empty row caches, so every row is inflated again.
                    // objectHashMap lives in the fragment and is overwritten position by position
                    // as the new rows render.
                    adapter = new CircleCopyAdapter(context, mlists, replace, prefix, suffix, showComm, main_rl, mm_progressDlg,
                            circleMedium, circleInterface, getActivity());
                    mListView.setAdapter(adapter);
                    mListView.notifyChange();
                    break;
                case SELECT_BY_ORDER:
                    getData();
                    break;
                case 211:
                    // Refresh is skipped when no adapter has been built yet, for example when the
                    // first page produced no items.
                    if (adapter != null) {
                        mListView.notifyChange();
                    }
                    break;
                // Sent by the updateAdapter callback. It rebuilds through code 26, so every row's
                // state, including an open like grid, is recreated from mlists.
                case 112:
                    if (adapter != null) {
                        mHandler.sendEmptyMessage(26);
                    }
                    break;
                case 22:
                    mm_progressDlg.cancel();
                    break;
            }
        }
    };

    /**
     * Both reload paths go through mHandler with SELECT_BY_ORDER rather than calling getData
     * inline, so the reload runs on the handler's thread.
     */
    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(refresh_action)) {
                mHandler.sendEmptyMessage(SELECT_BY_ORDER);
            } else if (intent.getAction().equals("android.fc.update.now")) {
                String entryIdShow = intent.getStringExtra("entryIdShow");
                // The update broadcast names its target in the "entryIdShow" extra. Only the
                // fragment whose entry_id matches reloads and shows the "sent" toast.
                if (entry_id.equals(entryIdShow)) {
                    mHandler.sendEmptyMessage(SELECT_BY_ORDER);
                    Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * Callback bridge handed to CircleMedium and to the adapter's dialogs. Each method forwards
     * either to mHandler or to a row-patching method that finds its row through the
     * "item_position" preference.
     */
    CircleInterface circleInterface = new CircleInterface() {

        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
            // The config saved here, which carries the item and the existing comment list, is what
            // the popup's send button later fills with text and passes to addComment.
            mCommentConfig = commentConfig;
            showComments();
        }

        @Override
        public void updateAdapter() {
            // Routed through the handler as code 112, so the rebuild runs on the handler's thread
            // even if the caller is not.
            mHandler.sendEmptyMessage(112);
        }

        @Override
        public void progressDiss() {
            mHandler.sendEmptyMessage(22);
        }

        @Override
        public void praiseUpdate() {
            updatePraiseShow();
        }

        @Override
        public void praiseRightCommentUpdate() {
            updateCommentData();
        }

        @Override
        public void refreshRedLogs() {
            refreshRedLog();
        }
    };


    //刷新点赞的数据
    public void updatePraiseShow() {
        // Rebuilds the like area of the single row at item_position from its CommBean, repeating
        // what setData does for likes without rebinding the whole row.
        List<String> lms = new ArrayList<>();
        // This local position shadows the field of the same name. It comes from the preference
        // that putItemPosition wrote before the like request started.
        int position = sp.getInt("item_position", 0);
        CommBean cb = (CommBean) mlists.get(position);
        final List<String> ims = cb.getImgPraise();
        final List<Integer> uidList = cb.getUidPraise();
        List<ReMark> listCs = cb.getReMarkList();
        Log.e("udejdd", "已回调成功了," + position);
        // The holder is whatever getView last bound for this position; rows that have never
        // rendered have no holder here.
        CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position);
        // With no likes only the like strip is hidden. The outer comment-and-like block is left to
        // setPC, which hides it only when comments are empty too.
        if (ims.size() == 0) {
            holder.show_ll_praise.setVisibility(View.GONE);
        } else {
            holder.ll_comment_praise.setVisibility(View.VISIBLE);
            holder.show_ll_praise.setVisibility(View.VISIBLE);
            if (ims.size() > 12) {
                holder.ll_likes.setVisibility(View.VISIBLE);
                holder.likes_num.setText(ims.size() + "人");
            } else {
                holder.ll_likes.setVisibility(View.GONE);
            }

            holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context, ims, uidList, editor);
                    showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    showGridViewDialog.show();
                }
            });

            // The grid shows at most 13 avatars. With 20 likes it gets the first 13 and the label
            // shows "20人"; with 13 likes it gets all 13 and the label still shows because 13 > 12.
            if (ims.size() > 13) {
                for (int d = 0; d < 13; d++) {
                    lms.add(ims.get(d));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }
            holder.gridView.setAdapter(gridImageAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i("onItemClick", view.toString());
                    String Myself_uid = String.valueOf(uidList.get(position));
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.putExtra("TYPE", "Myself");
                    intent.putExtra("ifHead", "isHead");
                    intent.putExtra("Myself_uid", Myself_uid);
                    context.startActivity(intent);
                }
            });
            // 手动计算高度 wrap_content
            if (ims.size() > 7) {
                // For more than 7 avatars the grid height is fixed by hand: 26 px plus the
                // unconstrained measured heights of items 0 and 1. If each avatar item measures 90
                // px, the height becomes 26+90+90=206 px.
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight = 26;
                for (int i = 0; i < 2; i++) { // 只统计前两行
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    listItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计子项的总高度
                }
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }
        }
        // Done last so the divider and outer block reflect both the like list and the comment list
        // after this update.
        setPC(listCs, ims, holder);
    }

    /**
     * Builds a new bottom popup each time a comment box is requested. The send button needs
     * mCommentConfig, which makeEditTextBodyVisible sets just before calling this.
     */
    private void showComments() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.comments_layout, null);

        editText = (EditText) popView.findViewById(R.id.circleEt);
        editText.setFocusable(true);
        editText.setText("");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The toast fires only when the length is exactly 30; the watcher does not block
                // input itself. At 29 characters re_num is 1 and nothing is shown; at 30 it is 0
                // and the warning appears; a paste that jumps from 20 to 35 skips it.
                int code_num = editable.length();
                int re_num = 30 - code_num;
                if (re_num == 0) {
                    Toast.makeText(context, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) popView.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Text is trimmed first, so a comment made only of spaces counts as empty and the
                // popup stays open.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                mCommentConfig.content = content;

                // The comment and the shared preferences go to CircleMedium. The result comes back
                // through the praiseRightCommentUpdate callback, which patches the row at
                // item_position.
                circleMedium.addComment(mCommentConfig, sp);
                // The keyboard is hidden before dismissing because hideIm uses editText's window
                // token, which belongs to this popup.
                hideIm();
                mPopupWindow.dismiss();
            }
        });

        // Full width, and 61 dp converted to pixels for the height.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, CommUtils.dip2px(context, 61));
        // A non-null background is what lets older platform versions dismiss the popup when the
        // user touches outside it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable()); // 设置空的背景
        mPopupWindow.setFocusable(true); //设置弹出窗体可获得焦点
        mPopupWindow.setTouchable(true); // 设置popupwindow可点击
        mPopupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
        mPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The keyboard is toggled before the popup is shown, so it is already coming up when the
        // focusable EditText appears.
        showIm();
        mPopupWindow.setAnimationStyle(R.style.orderPopup);
        mPopupWindow.showAtLocation(main_rl, Gravity.BOTTOM, 0, 0);

    }

    /**
     * toggleSoftInput flips the current state, so if the keyboard is already visible this call
     * hides it.
     */
    private void showIm() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Depends on editText, so it may only run after showComments has created the popup.
     */
    private void hideIm() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Refreshes the comment list of the row at item_position by calling the same showNewNum
     * renderer as setData, passing true as the last argument, then reapplies setPC.
     */
    public void updateCommentData() {
        final int position = sp.getInt("item_position", 0);
        Log.e("fdscscs", position + "");
        CommBean cb = (CommBean) mlists.get(position);
        List<ReMark> listCs = cb.getReMarkList();
        List<String> ims = cb.getImgPraise();
        CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position);
        // The holder comes from objectHashMap, so the row must have been rendered at least once.
        showComm.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl,
                holder.tv_more_content, holder.tv_show, sp, cb, circleMedium, position, holder.ll_show, true);
        setPC(listCs, ims, holder);

    }

    /**
     * Records which row a pending action belongs to. The circleInterface callbacks read this key
     * back with default 0, so it must be written before the action that triggers them.
     */
    public void putItemPosition(int position) {
        if (sp.contains("item_position")) {
            editor.remove("item_position");
            editor.putInt("item_position", position);
            editor.commit();
        } else {
            editor.putInt("item_position", position);
            editor.commit();
        }
    }

    /**
     * Visibility rules for the comment-and-like area, for example: no comments and no likes hides
     * the whole block; 2 comments and 0 likes keeps the block but hides the divider; only both
     * non-empty shows the divider. This method never makes the block visible; other code does
     * that.
     */
    public void setPC(List<ReMark> listCs, List<String> ims, CircleCopyAdapter.VideoViewHolder holder) {
        if (listCs.size() == 0 && ims.size() == 0) {
            holder.ll_comment_praise.setVisibility(View.GONE);
        }
        if (listCs.size() == 0 || ims.size() == 0) {
            holder.v_show_comm.setVisibility(View.GONE);
        } else {
            holder.v_show_comm.setVisibility(View.VISIBLE);
        }
    }

    //更新红包记录
    public void refreshRedLog() {
        int position = sp.getInt("item_position", 0);
        Log.e("fdscscs", position + "");
        CommBean cb = (CommBean) mlists.get(position);
        List<RedLogs> redLogsList = cb.getRedLogsList();
        String redLogs = "";
        CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position);
        // An empty log hides the section. Otherwise the entries are joined in order into one
        // string.
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            for (int a = 0; a < redLogsList.size(); a++) {
                String name, price, desc, currency, redLog;
                currency = redLogsList.get(a).getCurrency();
                price = redLogsList.get(a).getPrice();
                desc = redLogsList.get(a).getDesc();
                name = redLogsList.get(a).getName();
                // The last entry ends with "." and every earlier one with a full-width "；", so the
                // joined text reads as one sentence.
                if (a == (redLogsList.size() - 1)) {
                    redLog = name + desc + "￥" + price + currency + ".";
                } else {
                    redLog = name + desc + "￥" + price + currency + "；";
                }
                redLogs += redLog;
            }
            // Each match starts at "￥" and covers the digits. The colored span reaches 3
            // characters past the match, capped at the text length, so a price "12.50" matches
            // "￥12" and the extra 3 characters cover ".50".
            Pattern p = Pattern.compile("￥\\d+");//正则表达式
            Matcher matcher = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }
    }

    /**
     * The adapter builds each row once per position and caches it; it never reuses convertView.
     * setData rebinds the cached row on every getView call, and voice playback state lives in the
     * adapter's fields.
     */
    @SuppressLint("WrongConstant")
    class CircleCopyAdapter extends BaseAdapter {


        private LayoutInflater layoutInflater;
        private Context context;
        private Activity activity;
        /**
         * After the main constructor runs this is the fragment's mlists object, so rows appended
         * by paging become visible on the next refresh.
         */
        private List mList = new ArrayList<>();
        private ProgressDialog mm_progressDlg;
        private ProgressDialog circleProgressDig;
        private CircleMedium presenter;
        private ShowComments showComments;
        private RelativeLayout main_rl;
        private CircleInterface circleInterface;
        String content;
        private String suffix, prefix, replace;
        /**
         * The TYPE_ constants match the "type" values parsed from the server and select a case in
         * setData. FAIL, PLAY_VOICE and DISMISS are message codes for this adapter's own handler.
         */
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_Picture = 1;
        private static final int FAIL = 200;
        private static final int PLAY_VOICE = 112;
        private static final int DISMISS = 1001;
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;
        /**
         * Created on the first photo share and then only added to, so downloaded paths pile up
         * across shares.
         */
        private ArrayList<String> picFilePaths;
        /**
         * Passed to ShowComments.showNewNum from setData. The adapter only ever passes true, while
         * updateCommentData passes true directly.
         */
        boolean isMain = true;
        private int indexPostion = -1;
        /**
         * map and lmap are written together in getView. lmap answers whether a position already
         * has a row, and map supplies that row.
         */
        private HashMap<Integer, View> map = new HashMap<>();
        /**
         * Hold the animation view and play icon of each voice row by position. isTOPlay looks them
         * up to switch the icon for the clip being played.
         */
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap<>();
        /**
         * Holds a single key, true, mapped to the position of the last tapped voice row. The next
         * tap compares its own position against it.
         */
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        HashMap<Integer, View> lmap = new HashMap<>();
        /**
         * Time of the last accepted like tap, used by goodOnClick to ignore taps closer than 700
         * ms. It starts at 0, so the first tap always passes.
         */
        private long mLasttime;
        private AnimationDrawable animationDrawable;
        /**
         * isPlay, isPause and isOther drive the voice-tap state machine in setData. isPlay means
         * some clip has been started, isPause means playback is stopped, and isOther false means
         * the user paused a clip and then tapped a different row.
         */
        private boolean isPlay = false;
        private boolean isPause = false;
        private boolean isOther = true;
        private SharedPreferences sp; //共享数据存储
        private SharedPreferences.Editor editor;
        private VideoViewHolder holder;
        private MediaPlayer mPlayer = null;
        /**
         * Counts one-second ticks of the current clip. The PLAY_VOICE handler compares it with the
         * clip length and resets it to 0 whenever playback stops.
         */
        private int TIME2;
        private Timer timer2;
        private PopupWindow popWnd;

        private ImageView mAnimation, animation_voice;
        private RelativeLayout rl_play_voice;
        private ImageView tv_play, tv_voice_play;
        RelativeLayout rl_play;
        View view;

        /**
         * A 500 ms combined fade from full to 20% opacity and a 50 px upward slide, built the same
         * way in both constructors.
         */
        public final AnimationSet animationSet;

        public CircleCopyAdapter() {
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
         * Besides storing the collaborators, it makes the shared progress dialog non-cancellable
         * by outside touch and creates a separate spinner dialog for photo shares.
         */
        public CircleCopyAdapter(Context context, List mlist, String replace, String prefix, String suffix,
                                 ShowComments showComments, RelativeLayout main_rl, ProgressDialog mm_progressDlg,
                                 CircleMedium presenter, CircleInterface circleInterface, Activity activity) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
            alphaAnimation.setDuration(500);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -50);
            translateAnimation.setDuration(500);
            animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(500);
            this.activity = activity;
            this.context = context;
            this.mList = mlist;
            this.replace = replace;
            this.prefix = prefix;
            this.suffix = suffix;
            this.presenter = presenter;
            this.showComments = showComments;
            this.main_rl = main_rl;
            this.mm_progressDlg = mm_progressDlg;
            // This changes the dialog object the fragment passed in, not a copy, so the fragment's
            // dialog gets the same setting.
            this.mm_progressDlg.setCanceledOnTouchOutside(false);
            circleProgressDig = new ProgressDialog(context);
            circleProgressDig.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            circleProgressDig.setCanceledOnTouchOutside(false);
            circleProgressDig.setIndeterminate(false);
            this.circleInterface = circleInterface;

            sp = PreferenceManager.getDefaultSharedPreferences(context);
            editor = sp.edit();
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            // Each position keeps its own inflated row for the adapter's whole life. On the first
            // call a row is inflated and cached; on later calls the cached row and its tag are
            // returned and rebound.
            View v = null;
            holder = null;
            Log.i("getView_position", position + "");
            System.out.println("循环:" + mList.size());

            // lmap is looked up by position, so a given index always maps to the same row, even
            // when paging adds items.
            if (lmap.get(position) == null) {
                v = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder(v);
                v.setTag(holder);
                map.put(position, v);
                lmap.put(position, v);
            } else {
                View view = lmap.get(position);
                v = map.get(position);
                holder = (VideoViewHolder) v.getTag();
            }

            // Publishes the holder so the fragment's row-patching methods can reach this row's
            // views without a new getView pass.
            objectHashMap.put(position, holder);

            // Writes the holder's toString() to preferences under the position followed by "hash",
            // committing on every bind.
            editor.putString(position + "hash", holder.toString());
            editor.commit();

            // Runs on every call, cached rows included, so listeners and visibility are set again
            // from the current CommBean each time.
            setData(holder, position);
            return v;
        }

        /**
         * These fields are overwritten on each setData call and hold the last bound row's values.
         * Click listeners capture final locals or the CommBean instead, so they act on their own
         * row.
         */
        String name, msg_id;

        int t_r_count, vip, fuzzy, enter;
        int admin;
        int status;
        int type;
        int task;//任务
        int uid;
        int comment_count;//评论数量
        int praise_count;//点赞数量
        String portrait, imageurl, videoUrl;
        private String playVideoUrl;
        String image;
        String pub_time, r_amount;
        String red_desc;

        TextView tv_red_desc, tv_task_desc;

        ImageView ad_Image;
        ImageView iv_show;
        ImageView iv_task;
        ImageView iv;
        private LikesGridViewAdapter likesImageAdapter;
        List<Integer> uidPraise;

        /**
         * Fills one row. A type-specific block goes into display_type, then the red-packet and
         * task logs, delete button, avatar overlay, VIP badge, like grid, text and the like and
         * comment buttons.
         */
        private void setData(VideoViewHolder holder, final int position) {
            Log.e("positionmm", position + "");
            final CommBean mCommBean = (CommBean) mList.get(position);
            // Sharing is hidden first, and only the picture and video cases turn it back on.
            holder.btn_share.setVisibility(View.GONE);
            type = mCommBean.getType();
            imageurl = mCommBean.getImage();
            final String playUrl = mCommBean.getMaterial();
            name = mCommBean.getName();
            portrait = mCommBean.getPortrait();
            content = mCommBean.getContent();
            pub_time = mCommBean.getPub_time();
            fuzzy = mCommBean.getFuzzy();
            enter = mCommBean.getEnter();
            // A type that matches no case leaves display_type as it was, which for a cached row is
            // the block from its previous bind.
            switch (type) {
                case TYPE_Picture:
                    Log.e("TYPE_Picture", position + "");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    holder.btn_share.setVisibility(View.VISIBLE);
                    final List<String> photos = mCommBean.getImage_picture();
                    List<String> minPhotos = new ArrayList<>();
                    // Builds the display URLs. The "replace" substring is swapped for "prefix",
                    // then "suffix" is appended as a query parameter.
                    for (int b = 0; b < photos.size(); b++) {
                        String photoUrl = photos.get(b);
                        if (photoUrl.contains(replace)) {
                            photoUrl = photoUrl.replace(replace, prefix);
                        }

                        // For example "a/b.jpg" becomes "a/b.jpg?" + suffix, while "a/b.jpg?x=1"
                        // becomes "a/b.jpg?x=1&" + suffix.
                        if (photoUrl.contains("?")) {
                            photoUrl += "&" + suffix;
                        } else {
                            photoUrl += "?" + suffix;
                        }
                        minPhotos.add(photoUrl);
                    }
                    Log.e("minPhotos", minPhotos.size() + ",");
                    view = layoutInflater.inflate(R.layout.type_photos, null);
                    MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
                    if (photos != null && photos.size() > 0) {
                        multi.setVisibility(View.VISIBLE);
                        // A single photo is shown from its original URL and several from the
                        // rewritten URLs. Tapping always opens the pager on the original list at
                        // the tapped index.
                        if (photos.size() == 1) {
                            multi.setList(photos);
                        } else {
                            multi.setList(minPhotos);
                        }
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
                    // The post text travels on the share button's tag. videoOnClick reads it back
                    // with getTag().
                    holder.btn_share.setTag(mCommBean.getContent());
                    holder.btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareOnClick(v, mCommBean, photos);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE); //处理任务记录的显示和隐藏
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                case TYPE_VOICE:
                    Log.e("TYPE_VOICE", position + "");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_voice, null);
                    TextView time = (TextView) view.findViewById(R.id.desc_time);
                    rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);

                    tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                    animation_voice = (ImageView) view.findViewById(R.id.animation_voice);

                    // Voice tap state machine. No clip started yet: play. Same row: toggle pause
                    // and resume. Another row: normally stop the current clip and play the new
                    // one; if the user had just paused, the first tap stops and a second tap
                    // plays.
                    rl_play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("positiondd", position + "," + playUrl);
                            if (!playUrl.isEmpty()) {
                                Log.e("isPlayfdfvd", isPlay + "");
                                if (!isPlay) {
                                    isTOPlay(playUrl, position, mCommBean, true);
                                    // isTOPlay sets mPlayer to null when setDataSource fails, so
                                    // isPlay stays false and the next tap tries again from the
                                    // start.
                                    isPlay = mPlayer != null;
                                } else { //播放后，现在执行并且没有其他播放过

                                    // Unboxes the last tapped position. This branch runs only when
                                    // isPlay is true, which needs an earlier tap, and every tap
                                    // writes the key at the end.
                                    int compare = map_position.get(true);
                                    Log.e("compare", compare + "," + position);
                                    if (compare == position) {
                                        Log.e("isPause--", isPause + "");
                                        if (!isPause) { //正在播放，执行stop
                                            isToPause();
                                            isPause = true;
                                            isOther = false;
                                        } else { //非播放状态执行播放
                                            isTOPlay(playUrl, position, mCommBean, true);
                                            isPause = false;
                                        }
                                    } else {
                                        //不是同一个item
                                        Log.e("other--", isOther + "");
                                        // isOther is true when no pause intervened, so a tap on a
                                        // new row stops the current clip and starts the new one in
                                        // a single step.
                                        if (isOther) {//播放过暂停过别的了，直接播放
                                            isToPause();
                                            isTOPlay(playUrl, position, mCommBean, true);
                                            isPause = false;
                                        } else { //但是播放暂停过了
                                            Log.e("isPausedd", isPause + "");
                                            if (!isPause) { //正在播放，执行stop
                                                isToPause();
                                                isPause = true;
                                            } else { //非播放状态执行播放
                                                isTOPlay(playUrl, position, mCommBean, true);
                                                isPause = false;
                                                isOther = true;
                                            }
                                        }
                                    }
                                }
                            }
                            // Written after every branch, so the next tap compares its position
                            // against this one.
                            map_position.put(true, position);
                        }
                    });
                    Log.e("sdcs", "" + mCommBean.getDesc());
                    if (TextUtils.isEmpty(mCommBean.getDesc())) {
                        time.setText("0s");
                    } else {
                        // A leading "0" is dropped and only the second character is shown. For
                        // example "05" shows "5s", "12" shows "12s", and a lone "0" keeps its
                        // length of 1 and shows "0s".
                        if (mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0, 1).equals("0")) {
                            String voice_time = mCommBean.getDesc().substring(1, 2);
                            time.setText(voice_time + "s");
                        } else {
                            time.setText(mCommBean.getDesc() + "s");
                        }
                    }

                    // Registers this row's views for isTOPlay. Only rows that have been bound as
                    // voice can be played.
                    map_voice.put(position, animation_voice);
                    map_play.put(position, tv_voice_play);

                    holder.ll_task_record.setVisibility(View.GONE); //处理任务记录的显示和隐藏
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;

                case TYPE_VIDEO:
                    Log.e("TYPE_VIDEO-", position + "");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    holder.btn_share.setVisibility(View.VISIBLE);
                    view = layoutInflater.inflate(R.layout.type_video, null);
                    final ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                    rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                    showImage.show(imageurl, iv_video, false, true, 0);
                    rl_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any playing voice clip is stopped and its timer cancelled before the
                            // video player activity opens with the material URL, so audio does not
                            // overlap the video.
                            if (!isPause) {
                                if (mPlayer != null) {
                                    mPlayer.stop();
                                    mPlayer.release();
                                    timer2.cancel();
                                    TIME2 = 0;
                                    animationDrawable.stop();
                                    mAnimation.setVisibility(View.GONE);
                                    tv_play.setVisibility(View.VISIBLE);
                                    isPause = true;
                                    isOther = false;
                                }
                            }
                            Log.e("urlkl", playUrl);
                            Intent intent = new Intent(context, PlayVideosActivity.class);
                            intent.putExtra("url", playUrl);
                            context.startActivity(intent);
                        }
                    });

                    holder.btn_share.setTag(mCommBean.getContent());
                    holder.btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoOnClick(v, playUrl);
                        }
                    });

                    holder.ll_task_record.setVisibility(View.GONE); //处理任务记录的显示和隐藏
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                case TYPE_RED:
                    Log.e("TYPE_RED-", position + "");
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_red, null);
                    RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                    tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                    // The label is built from the packet count and the post content, for example
                    // t_count 5 gives "5个红包等你来抢，" followed by the content and "。".
                    red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                    tv_red_desc.setText(red_desc);
                    rl_get_red.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Grabbing a red packet needs a login and a red_send preference equal
                            // to 1. The row index is stored first so the dialog's refreshRedLogs
                            // callback updates this row's log.
                            if (MainActivity.isLogin) {
                                int num = sp.getInt("red_send", 0);
                                if (num == 1) {
                                    putItemPosition(position);
                                    String msg_id = mCommBean.getMsg_id();
                                    String desc = mCommBean.getContent();
                                    NewRobGiftMoneyDialog get_red = new NewRobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter, circleInterface);
                                    get_red.setCanceledOnTouchOutside(false);
                                    get_red.show();
                                } else {
                                    Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("login_register", "login");
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE); //处理任务记录的显示和隐藏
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
                    // An empty desc gets a default reward sentence. Otherwise desc follows the
                    // amount, for example t_amount "3" shows "悬赏3元，" followed by desc.
                    if (mCommBean.getDesc().equals("")) {
                        tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                    } else {
                        tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                    }

                    iv_task.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MainActivity.isLogin) {
                                // The entry id is saved to preferences before the task page opens,
                                // with the task's uid and msg_id passed as extras.
                                editor.putString("entry_id", entry_id);
                                editor.commit();
                                Intent intent = new Intent(context, HomePageActivity.class);
                                CommBean comm = (CommBean) mList.get(position);
                                String msg_id = comm.getMsg_id();
                                int uid = comm.getUid();
                                intent.putExtra("Task_uid", uid);
                                intent.putExtra("Task_msg_id", msg_id);
                                intent.putExtra("TYPE", "task");
                                context.startActivity(intent);
                            } else {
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
                    // Only task rows show the credit line. It keeps its old text when census is
                    // empty.
                    holder.tv_credit_values.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mCommBean.getCensus())) {
                        holder.tv_credit_values.setText(mCommBean.getCensus());
                    }
                    break;
                case  TYPE_BEAUTIFUL_LETTLE:
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_beautiful_little, null);
                    RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
                    RoundImageview iv_beautiful = (RoundImageview) view.findViewById(R.id.iv_beautiful);
                    TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
                    tv_name_title.setText(mCommBean.getText());
                    // thumbnail(0.1f) has Glide first load a tenth-size version while the full
                    // image loads, cropped to fill the round view.
                    Glide.with(context).load(mCommBean.getImg()).centerCrop().thumbnail(0.1f).into(iv_beautiful);
                    rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                            intent.putExtra("posturl", mCommBean.getLink());
                            context.startActivity(intent);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE); //处理任务记录的显示和隐藏
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
            }

            //多个红包记录的处理
            List<RedLogs> redLogsList = mCommBean.getRedLogsList();
            // Runs after the type switch, so the red-log visibility set here overrides whatever
            // the switch chose. The string and coloring match refreshRedLog.
            String redLogs = "";
            if (redLogsList.size() == 0) {
                holder.ll_red_logs.setVisibility(View.GONE);
            } else {
                holder.ll_red_logs.setVisibility(View.VISIBLE);
                for (int a = 0; a < redLogsList.size(); a++) {
                    String name, price, desc, currency, redLog;
                    currency = redLogsList.get(a).getCurrency();
                    price = redLogsList.get(a).getPrice();
                    desc = redLogsList.get(a).getDesc();
                    name = redLogsList.get(a).getName();
                    if (a == (redLogsList.size() - 1)) {
                        redLog = name + desc + "￥" + price + currency + ".";
                    } else {
                        redLog = name + desc + "￥" + price + currency + "；";
                    }
                    redLogs += redLog;
                }
                Pattern p = Pattern.compile("￥\\d+");//正则表达式
                Matcher matcher = p.matcher(redLogs);
                SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                while (matcher.find()) {
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.red_record.setText(style);
            }


            //多个任务记录的处理
            List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
            // Same joining and coloring as the red logs, using the task_logs color. This block
            // also runs after the switch, so the task list decides ll_task_record's final
            // visibility.
            String taskLogs = "";
            Log.i("sadda", taskLogsList.size() + "," + position + ",size");
            if (taskLogsList.size() == 0) {
                holder.ll_task_record.setVisibility(View.GONE);
            } else {
                holder.ll_task_record.setVisibility(View.VISIBLE);
                for (int a = 0; a < taskLogsList.size(); a++) {
                    String name, price, desc, currency, redLog;
                    currency = taskLogsList.get(a).getCurrency();
                    price = taskLogsList.get(a).getPrice();
                    desc = taskLogsList.get(a).getDesc();
                    name = taskLogsList.get(a).getName();
                    if (a == (taskLogsList.size() - 1)) {
                        redLog = name + desc + "￥" + price + currency + ".";
                    } else {
                        redLog = name + desc + "￥" + price + currency + "；";
                    }
                    taskLogs += redLog;
                }
                Pattern p = Pattern.compile("￥\\d+");//正则表达式
                Matcher matcher = p.matcher(taskLogs);
                SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
                while (matcher.find()) {
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.task_record.setText(style);
            }

            //显示是否自己发的，自己就能删除
            final String userId = sp.getString("userId", "");
            final String itemId = String.valueOf(mCommBean.getUid());
            // The delete button appears for the poster's own items, when the stored userId equals
            // the item uid as a string, or when red_admin is 1. Deletion goes through a confirm
            // dialog to presenter.deleteCircle with the shared list.
            if (userId.equals(itemId) || sp.getInt("red_admin", 0) == 1) {
                holder.delete_own.setVisibility(View.VISIBLE);
                holder.delete_own.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("delete---", userId + "," + itemId);
                        final String msg_id = mCommBean.getMsg_id();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确认删除吗？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deleteCircle(msg_id, mList, mCommBean);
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


            // Filled only when there are more than 13 likers, with the first 13 avatars for the
            // grid.
            List<String> lms = new ArrayList<>();

            holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
                }
            });

            // Read from the same index as mCommBean, so it is the same item. Its like and comment
            // lists are captured by the listeners below.
            final CommBean mainCommBean = (CommBean) mList.get(position);
            final List<Integer> uidList = mainCommBean.getUidPraise();
            final List<String> ims = mainCommBean.getImgPraise();
            uidPraise = mainCommBean.getUidPraise();
            final List<ReMark> listCs = mainCommBean.getReMarkList();

            // ShowComments renders the comment list and its "more" controls into this row's holder
            // views.
            showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl,
                    holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter, position, holder.ll_show, isMain);

            playVideoUrl = mainCommBean.getMaterial();

            // A final copy of the holder so the like listener can pass this row's heart view to
            // the presenter.
            final VideoViewHolder tempHoler = holder;

            //头像模糊处理
            Log.i("fuzzy---", fuzzy + "");
            // Avatar rules: fuzzy 0 hides the overlay, and tapping the portrait opens the profile
            // only when enter is non-zero. With fuzzy non-zero the overlay shows and its tap
            // either toasts (enter 0) or opens the profile.
            if (fuzzy == 0) {
                holder.wool_glass.setVisibility(View.GONE);
                if (enter == 0) {
                    holder.portrait.setEnabled(false);
                } else {
                    holder.portrait.setEnabled(true);
                    holder.portrait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String Myself_uid = String.valueOf(mainCommBean.getUid());
                            Intent intent = new Intent(context, HomePageActivity.class);
                            intent.putExtra("TYPE", "Myself");
                            intent.putExtra("ifHead", "isHead");
                            intent.putExtra("Myself_uid", Myself_uid);
                            context.startActivity(intent);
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
                        public void onClick(View v) {
                            String Myself_uid = String.valueOf(mainCommBean.getUid());
                            Intent intent = new Intent(context, HomePageActivity.class);
                            intent.putExtra("TYPE", "Myself");
                            intent.putExtra("ifHead", "isHead");
                            intent.putExtra("Myself_uid", Myself_uid);
                            context.startActivity(intent);
                        }
                    });
                }
            }

            vip = mainCommBean.getVip();
            Log.i("vip_user", vip + "," + position);
            // Only vip 1 shows the badge; any other value hides it.
            if (vip == 1) { //vip=1 显示vip标识
                holder.im_vip.setVisibility(View.VISIBLE);
            } else {
                holder.im_vip.setVisibility(View.GONE);
            }

            // Same like-area rules as updatePraiseShow: a count label above 12 likers, at most 13
            // avatars, and a fixed two-item height above 7.
            if (ims.size() == 0) {
                holder.show_ll_praise.setVisibility(View.GONE);
            } else {
                holder.ll_comment_praise.setVisibility(View.VISIBLE);
                holder.show_ll_praise.setVisibility(View.VISIBLE);
                if (ims.size() > 12) {
                    holder.ll_likes.setVisibility(View.VISIBLE);
                    holder.likes_num.setText(ims.size() + "人");
                } else {
                    holder.ll_likes.setVisibility(View.GONE);
                }
                holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context, ims, uidList, editor);
                        showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        showGridViewDialog.show();
                    }
                });

                if (ims.size() > 13) {
                    for (int d = 0; d < 13; d++) {
                        lms.add(ims.get(d));
                    }
                    gridImageAdapter = new AlbumGridViewAdapter(context, lms);
                } else {
                    gridImageAdapter = new AlbumGridViewAdapter(context, ims);
                }
                holder.gridView.setAdapter(gridImageAdapter);
                holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));

                // 手动计算高度 wrap_content
                if (ims.size() > 7) {
                    // Height is 26 px plus the measured heights of items 0 and 1. This runs only
                    // when there are more than 7 avatars, so both items exist.
                    ListAdapter listAdapter = holder.gridView.getAdapter();
                    int totalHeight = 26;
                    for (int i = 0; i < 2; i++) { // 只统计前两行
                        View listItem = listAdapter.getView(i, null, holder.gridView);
                        listItem.measure(0, 0); // 计算子项View 的宽高
                        totalHeight += listItem.getMeasuredHeight(); // 统计子项的总高度
                    }

                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height = totalHeight;
                    holder.gridView.setLayoutParams(params);
                }
            }
            // Applied after both the comment renderer and the like block have set their
            // visibility.
            setPC(listCs, ims, holder);


            showImage.show(portrait, holder.portrait, false, true, 0);

            //显示更多和全文
            if (!TextUtils.isEmpty(content)) {
                // The post text, with its links formatted by UrlUtils, goes into the view held as
                // name. The poster's name goes into the view held as content.
                holder.name.setText(UrlUtils.formatUrlString(content));
            } else {
                holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
            holder.content.setText(name);
            TimeShowUtil.loadTime(pub_time, holder.pub_time);

            // The like and comment buttons store the row index before acting, so the praiseUpdate
            // and praiseRightCommentUpdate callbacks patch this row.
            holder.btn_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putItemPosition(position);
                    goodOnClick(v, mainCommBean, ims, 0, uidList, tempHoler.rl_heart);
                }
            });

            holder.btn_comment.setOnClickListener(new View.OnClickListener() {//评论事件
                @Override
                public void onClick(View v) {
                    putItemPosition(position);
                    CommentonClick(v, mainCommBean, listCs);
                }
            });
        }

        /**
         * Maps a tapped avatar index in the like grid to the uid at the same index and opens that
         * user's profile.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {
            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("onItemClick", view.toString());
                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        }

        public void goodOnClick(View v, CommBean mCommBean, List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                // For example, taps at 1000 ms and 1500 ms are 500 ms apart, so the second one is
                // ignored; a tap at 1800 ms passes because 800 >= 700.
                if ((System.currentTimeMillis() - mLasttime) >= 700) {
                    mLasttime = System.currentTimeMillis();
                    presenter.addFavort(lists, mCommBean, sp, uidList, rl_heart);
                }
            } else {
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

        public void CommentonClick(View v, CommBean mCommBean, List<ReMark> listCms) {
            if (MainActivity.isLogin) {
                // Commenting needs red_send to be non-zero. The config then carries the current
                // user's portrait and name from preferences, the item, and its comment list.
                int send_red = sp.getInt("red_send", 0);
                if (send_red == 0) {
                    Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
                } else {
//                 编辑评论
                    CommentConfig config = new CommentConfig();
                    config.c_portrait = sp.getString("portrait", "");
                    config.c_name = sp.getString("userName", "");
                    config.c_lists = listCms;
                    config.setC_circleItem(mCommBean);
                    config.todo = 0;
                    config.type = "public";
                    presenter.showEditTextBody(config);
                }
            } else {
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

        /**
         * Downloads the video on a worker thread while the shared dialog shows progress. It
         * broadcasts a media scan for the file, then shares it on the UI thread. A null file sends
         * FAIL to the handler.
         */
        public void videoOnClick(View v, final String playUrl) {
            if (MainActivity.isLogin) {
                if (playUrl != null) {
                    mm_progressDlg.show();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Log.e("playUrldd", playUrl);
                            new DownloadUtils();
                            File file = DownloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                            if (file == null) {
                                handler.sendEmptyMessage(FAIL);
                                return;
                            }
                            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to
                            // index the downloaded file.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            final Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            // The share runs through runOnUiThread because it starts UI work from
                            // the download thread, and the dialog is dismissed there.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("AAA", "run: 0");
                                    NewShareAction newShareAction = new NewShareAction(context, activity);
                                    newShareAction.setShareStr((String) v.getTag());
                                    newShareAction.shareVideoWithAndroid("com.tencent.mm.ui.tools.ShareImgUI", uri);
                                    mm_progressDlg.dismiss();
                                }
                            });
                        }
                    }.start();
                }
            } else {
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

        /**
         * Copies the post text to the clipboard, then downloads the photos on a worker thread.
         * DISMISS closes both dialogs when the download returns. A post with no images only shows
         * a toast.
         */
        private void shareOnClick(View v, CommBean mCommBean, final List<String> photos) {
            if (MainActivity.isLogin) {
                Log.i("AAA", "onItemClick: circleAdapter");
                circleProgressDig.show();
                List<String> imgList = mCommBean.getImage_picture();
                ClipBoradUtil.setInfo(context, mCommBean.getContent());
                if (imgList.size() == 0) {
                    circleProgressDig.dismiss();
                    Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
                } else {
                    final String str = (String) v.getTag();
                    final NewShareAction newShareAction = new NewShareAction(context, activity);
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (picFilePaths == null) {
                                picFilePaths = new ArrayList<>();
                            }

                            // getMorePicWithBack runs on the worker thread, and its result is
                            // added to the adapter-wide list.
                            picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos)); //下载图片
                            handler.sendEmptyMessage(DISMISS);
                        }
                    }.start();
                }
            } else {
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_register", "login");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

        /**
         * Bound to the Looper of the thread that creates the adapter, so FAIL, PLAY_VOICE and
         * DISMISS work happens there rather than on the download or timer threads.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    // Each timer tick adds one second and compares the count with the clip length
                    // as decimal strings. For example, with desc "5" the fifth tick matches "5"
                    // and stops playback; an empty desc uses 6.
                    case PLAY_VOICE:
                        TIME2 += 1;
                        String mins = TIME2 + "";
                        Log.i("mins222---", mins + "");
                        int a = msg.arg1;
                        // At the end the player is released and nulled, and the icons and the
                        // three flags are reset, so the next tap starts fresh.
                        if (mins.equals(a + "")) {
                            mPlayer.release();
                            mPlayer = null;
                            timer2.cancel();
                            TIME2 = 0;
                            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                            animationDrawable.stop();
                            tv_play.setVisibility(View.VISIBLE);
                            mAnimation.setVisibility(View.GONE);
                            isPlay = false;
                            isOther = true;
                            isPause = false;
                        }
                        break;

                    // Closes both the shared download dialog and the photo spinner, because either
                    // share path may have shown one.
                    case DISMISS:
                        mm_progressDlg.cancel();
                        circleProgressDig.cancel();
                        break;

                }
            }
        };

        /**
         * Creates a new player for each play, so resuming after a pause restarts the clip. It
         * prepares asynchronously, swaps the row's icon for the animation, and starts a one-second
         * timer. whereFrom true reads the length from a CommBean, false from an MtaskBean.
         */
        public void isTOPlay(String playUrl, final int position, final Object object, final boolean whereFrom) {
            try {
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
                        // Only the current player's errors reset state, so an error reported by an
                        // earlier, replaced player is ignored.
                        if (mp == mPlayer) {
                            isToPause();
                            mPlayer = null;
                            isPlay = false;
                            isOther = true;
                            isPause = false;
                        }
                        // Returning true marks the error as handled, so the platform does not then
                        // call an OnCompletionListener.
                        return true;
                    }
                });
                // start() runs only in onPrepared, after preparation has finished on the
                // platform's side.
                mPlayer.prepareAsync();

                // The views come from map_voice and map_play, so the position must belong to a
                // voice row bound by setData.
                mAnimation = (ImageView) map_voice.get(position);
                tv_play = (ImageView) map_play.get(position);

                tv_play.setVisibility(View.GONE);
                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);

                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();

                // First tick after 1000 ms and then every 1000 ms. Each tick recomputes the length
                // and posts PLAY_VOICE to the adapter handler.
                timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        android.os.Message message = new android.os.Message();
                        message.what = PLAY_VOICE;
                        int voice_time;
                        // A desc like "05" parses to 5. An empty desc falls back to 6 seconds.
                        if (whereFrom) {
                            CommBean mCommBean = (CommBean) object;
                            if (TextUtils.isEmpty(mCommBean.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                voice_time = Integer.parseInt(mCommBean.getDesc());
                                message.arg1 = voice_time;
                            }
                        } else { //任务
                            MtaskBean mtask = (MtaskBean) object;
                            if (TextUtils.isEmpty(mtask.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                voice_time = Integer.parseInt(mtask.getDesc());
                                message.arg1 = voice_time;
                            }
                        }
                        handler.sendMessage(message);
                    }
                }, 1000, 1000);
            } catch (IOException e1) {
                // setDataSource threw, so the new player is released and nulled. The icons and
                // timer were not set up yet because they come after it.
                e1.printStackTrace();
                mPlayer.release();
                mPlayer = null;
            }
        }

        /**
         * Does nothing when no player exists. Otherwise it stops and releases the player, cancels
         * the tick timer, resets the counter and restores the play icon, while leaving mPlayer
         * pointing at the released instance.
         */
        public void isToPause() {
            if (mPlayer == null) {
                return;
            }
            mPlayer.stop();
            mPlayer.release();
            timer2.cancel();
            TIME2 = 0;
            animationDrawable.stop();
            mAnimation.setVisibility(View.GONE);
            tv_play.setVisibility(View.VISIBLE);
        }


        /**
         * Looks up every row view once at inflation and stays attached as the row's tag, so cached
         * rows reuse the same holder.
         */
        class VideoViewHolder {
            public ImageView portrait;
            public ExpandTextView name;
            public TextView pub_time;
            public TextView content;
            public TextView duration;
            public LinearLayout comment_content;
            private LinearLayout display_type;
            private LinearLayout display_Ad;
            public RelativeLayout btn_share;
            public RelativeLayout btn_rl;
            public RelativeLayout btn_good, btn_comment, rl_heart;
            private Button btn_goTask;
            public LinearLayout comment_show;
            private LinearLayout ll_comment_praise;
            private LinearLayout show_ll_comments;
            private LinearLayout show_ll_praise;
            private RotateTextView tv_income;
            public ImageView iv_top1, iv_top2, iv_via;
            public GridView gridView;
            public LinearLayout ll_red_logs;
            public LinearLayout ll_task_record;
            public TextView red_record;
            public TextView task_record;
            public TextView likes_num;
            private LinearLayout ll_likes;
            public TextView tv_show;
            public LinearLayout ll_show;
            public LinearLayout tv_more_content;
            public TextView delete_own;
            public TextView tv_credit_values;
            public ImageView im_vip, wool_glass;
            public View v_show_comm;

            public VideoViewHolder(View view) {
                portrait = (ImageView) view.findViewById(R.id.portrait);
                im_vip = (ImageView) view.findViewById(R.id.im_vip);
                wool_glass = (ImageView) view.findViewById(R.id.wool_glass);
                name = (ExpandTextView) view.findViewById(R.id.name);
                content = (TextView) view.findViewById(R.id.content);
                tv_credit_values = (TextView) view.findViewById(R.id.tv_credit_values);
                pub_time = (TextView) view.findViewById(R.id.pub_time);
                ll_comment_praise = (LinearLayout) view.findViewById(R.id.ll_conmment_praise);
                comment_content = (LinearLayout) view.findViewById(R.id.comment_content);

                btn_goTask = (Button) view.findViewById(R.id.btn_goTask);
                gridView = (GridView) view.findViewById(R.id.myGrid);
                red_record = (TextView) view.findViewById(R.id.red_record);
                task_record = (TextView) view.findViewById(R.id.task_record);

                display_type = (LinearLayout) view.findViewById(R.id.display_type);
                display_Ad = (LinearLayout) view.findViewById(R.id.display_Ad);
                tv_more_content = (LinearLayout) view.findViewById(R.id.tv_more_content);
                ll_show = (LinearLayout) view.findViewById(R.id.ll_show);

                tv_show = (TextView) view.findViewById(R.id.tv_show);
                show_ll_praise = (LinearLayout) view.findViewById(R.id.show_ll_praise);
                show_ll_comments = (LinearLayout) view.findViewById(R.id.show_ll_comments);

                iv_via = (ImageView) view.findViewById(R.id.iv_via);
                iv_top2 = (ImageView) view.findViewById(R.id.iv_top2);
                iv_top1 = (ImageView) view.findViewById(R.id.iv_top1);
                tv_income = (RotateTextView) view.findViewById(R.id.tv_income);
                // Tilts the income label 10 degrees.
                tv_income.setDegrees(10);  //设置旋转的角度
                likes_num = (TextView) view.findViewById(R.id.likes_num);
                comment_show = (LinearLayout) view.findViewById(R.id.comment_show);
                ll_likes = (LinearLayout) view.findViewById(R.id.ll_likes);
                delete_own = (TextView) view.findViewById(R.id.delete_own);
                v_show_comm = view.findViewById(R.id.v_show_comm);
                ll_red_logs = (LinearLayout) view.findViewById(R.id.ll_red_logs);
                ll_task_record = (LinearLayout) view.findViewById(R.id.ll_task_record);
                btn_share = (RelativeLayout) view.findViewById(R.id.btn_share);
                btn_good = (RelativeLayout) view.findViewById(R.id.btn_good);
                rl_heart = (RelativeLayout) view.findViewById(R.id.rl_heart);
                btn_comment = (RelativeLayout) view.findViewById(R.id.btn_comment);
            }
        }

    }
}
