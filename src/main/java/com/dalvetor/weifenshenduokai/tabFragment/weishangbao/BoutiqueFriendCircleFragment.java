/*
 * Shows a feed of posts loaded from a remote messages service in a list, with pull-to-refresh,
 * load-more paging and an inline comment box. onCreateView sets up preferences and views, then
 * starts two requests: uploadFocusMap, which fetches the entry's sort key into order, and
 * initData/getData, which parses the first page into CommBean objects in mlists. getData saves the
 * last item's sort fields in the default preferences and posts message 26, and mHandler then
 * builds an FCAdapter over mlists. getLoadData picks one of those saved fields according to order,
 * sends it as the paging cursor and appends the result to the same mlists. The circleInterface
 * callbacks let the adapter and CircleMedium open or close the comment box, cancel the progress
 * dialog and redraw the list.
 */
package com.dalvetor.weifenshenduokai.tabFragment.weishangbao;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.MyCommListView;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.community.utils.CommonUtils;
import com.dalvetor.weifenshenduokai.forwardVideo.RefreshLayout;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weifenshenduokai.tabFragment.BaseFragment;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed screen fragment; mlists, order and the saved new_* preference values link the first-page
 * fetch, the load-more fetch and the adapter.
 */
public class BoutiqueFriendCircleFragment extends BaseFragment {

    public static final String DATAURL = "api/get/yx_page_data/";
    /**
     * Message code for mHandler that hides the rl_loading overlay.
     */
    public static final int HIDELOADING = 1;
    /**
     * Message code for mHandler that shows the rl_loading overlay again.
     */
    public static final int SHOWLOADING = 11;
    /**
     * Built with circleInterface and used by the send button to post a comment; it is also handed
     * to FCAdapter.
     */
    private CircleMedium circleMedium;
    private ShowComments showComm;
    private String portrait;
    /**
     * Filled from the "image" object of a successful getData response and passed to FCAdapter when
     * message 26 builds it.
     */
    private String prefix;//图片链接组成部分
    /**
     * Read together with prefix and replace from the same "image" object, so all three hold values
     * from one response.
     */
    private String suffix;

    /**
     * Default preferences: the source of userId and portrait, and the store for red_count and the
     * new_* paging cursor values that getLoadData reads back.
     */
    private SharedPreferences sp;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor2;
    /**
     * Editor for sp; getData and getLoadData write through it and commit synchronously after each
     * response.
     */
    private SharedPreferences.Editor editor;
    private ACache aCache;
    private RefreshLayout swipeRefreshLayout;//下拉刷新布局变量
    private MyCommListView listView;
    private Context context;
    private String content;
    private ProgressDialog mm_progressDlg;
    private FCAdapter adapter;
    /**
     * Set by makeEditTextBodyVisible; the send button writes the typed text into it, so the box
     * has to be opened through that callback before sending.
     */
    private CommentConfig mCommentConfig;
    /**
     * Container for the comment input and send button; its visibility is switched only through
     * makeEditTextBodyVisible.
     */
    private RelativeLayout edittextbody;
    private static final int TOTAL_ICON = 5;
    private EditText editText;
    private Button sendIv;
    /**
     * Raw list of CommBean items. initData replaces it with a new list, and message 26 hands the
     * current reference to a new FCAdapter, so load-more appends show up in that adapter.
     */
    private ArrayList mlists;
    private RecyclerView mygridview;
    private Intent intent;
    /**
     * Static flag set to true when the view is created or the fragment is shown and to false when
     * it is hidden; it is shared by every instance.
     */
    public static boolean isShowFragment = false;

    private String original_url;
    private ArrayList<ImageView> images;
    private ArrayList<ImageView> iconList;
    private String index_url;
    private String mark;
    private String replace;
    /**
     * Sort key from uploadFocusMap, such as "pub_time" or "praise". It starts empty, and
     * getLoadData sends no request until it has been filled.
     */
    private String order = "";
    /**
     * Event id reported to the analytics agent on each resume.
     */
    private String faquan = "faquan";
    /**
     * Message code for mHandler that puts a MyAdapter over homePageImageUrls into mygridview.
     */
    private final int LOAD_HOMAIMAGE_ICON = 155;
    private final int REFRESH_COMPLETE = 119;
    private boolean homePageSuccess;
    private List<String> homePageImageLinks = new ArrayList<>();
    /**
     * Image addresses shown by MyAdapter when LOAD_HOMAIMAGE_ICON is handled.
     */
    private List<String> homePageImageUrls = new ArrayList<>();
    private RelativeLayout rl_loading;
    private RelativeLayout main_rl;
    private LinearLayout main_layout;
    private boolean urlFlags = false;

    /**
     * Releases the video player helper whenever the fragment pauses, so playback does not go on
     * off screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        PLMediaHelp.release();
        Log.i("AAAA", "onPause: ");
    }

    /**
     * Reports the faquan event on each resume, using the activity context kept from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, faquan);
        Log.i("AAAA", "onResume: ");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept as a field; the toasts, adapters and dialog created later all use this activity
        // context.
        context = getActivity();
        original_url = MyApplication.getInstance().getUrl();
        showComm = new ShowComments(getActivity(), context);
        // circleInterface is a field initializer, so it already exists by the time this
        // constructor call runs.
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
        editor2 = preferences.edit();
        mark = MyApplication.getInstance().getMark();
        aCache = ACache.get(getActivity());
        // Stored user avatar, or null if none has been saved.
        portrait = sp.getString("portrait", null);
        //初始化控件
        View view = inflater.inflate(R.layout.fragment_marketing, container, false);
        // initView has to run before initData because the response handlers and mHandler use the
        // views it looks up; initView also fires the uploadFocusMap request.
        initView(view);
        // Starts the first-page request; the list adapter appears only after it succeeds and
        // message 26 is handled.
        initData();
        isShowFragment = true;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {// 刷新监听。
            @Override
            public void onRefresh() {
                // Waits 1500 ms before reloading. The spinner is collapsed at the end of this
                // runnable whether or not the new request has returned.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no list yet, it only shows a slow-down toast and sends no request.
                        if (mlists == null) {
                            Toast.makeText(context, "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else {
                            // An empty list means the previous fetch produced no items, so it
                            // warns about the network and tries again.
                            if (mlists.size() == 0) {
                                Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                                initData();
                            } else {
                                if (mlists != null) {
                                    // Empties the list the current adapter holds so the old items
                                    // disappear at once; initData then creates a fresh list, which
                                    // message 26 gives to a new adapter.
                                    mlists.removeAll(mlists);
                                    adapter.notifyDataSetChanged();
                                }
                                initData();
                            }
                        }
                        // Collapses the pull-down indicator once the reload has been started, not
                        // when it finishes.
                        swipeRefreshLayout.setRefreshing(false);  // 加载完数据设置为不刷新状态，将下拉进度收起来。
                    }
                }, 1500);
            }
        });
        // Load-more trigger from the custom RefreshLayout; it runs on the next frame through post.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(context, "耐心点...", Toast.LENGTH_SHORT).show();
                        } else {
                            // It pages only when the first page produced items; otherwise it just
                            // warns, since there is no cursor to continue from.
                            if (mlists.size() == 0) {
                                Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            } else {
                                getLoadData();
                            }
                        }
                    }
                });
            }
        });
        // The dialog is given to FCAdapter in message 26 and dismissed by message 22.
        initVariable();
        intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
        return view;
    }

    private void initData() {
        // A new list object each time, so an adapter built earlier keeps the old list until
        // message 26 replaces that adapter.
        mlists = new ArrayList<>();
        getData();
    }

    private List<String> prompts = new ArrayList<>();

    /**
     * Looks up the views, styles the refresh indicator and hooks up the comment send button.
     */
    private void initView(View view) {
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);// 设置加载指示器背景色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // Moves the refresh circle down by 24dp in pixels; on a density of 2.0 that is 48 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));

        listView = (MyCommListView) view.findViewById(R.id.listview);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        sendIv = (Button) view.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and is rejected.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    // Relies on mCommentConfig having been set by makeEditTextBodyVisible(VISIBLE,
                    // config) when the box was opened.
                    mCommentConfig.content = content;
                    circleMedium.addComment(mCommentConfig, sp);
                    // Closes the box and keyboard; passing null also clears mCommentConfig, so
                    // sending again needs the box to be reopened.
                    circleInterface.makeEditTextBodyVisible(View.GONE, null);
                }
            }
        });
        // Starts the entry-info request as part of view setup, before the first-page request.
        uploadFocusMap();
    }

    /**
     * Fetches the info for entry 225 and keeps its "order" field, the sort key that getLoadData
     * uses to choose the paging cursor.
     */
    public void uploadFocusMap() {
        String url = "https://api.sample-backend.example/api/entry/info/";
        final RequestParams params = new RequestParams();
        // Same fixed entry id used by getData and getLoadData, so the sort key matches the feed
        // that is fetched.
        params.put("entry_id", "225");
        params.put("uid", "");
        // Current user id from preferences, or an empty string when no one is logged in.
        params.put("k_uid", sp.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset, which is UTF-8 on Android.
                String data = new String(bytes);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    Log.d("jsonObject", jsonObject.toString());
                    // order changes only on status 200; any other status leaves the previous
                    // value, so it stays empty on a first failure and getLoadData will ask again.
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject object = jsonObject.getJSONObject("entry");
                        order = object.getString("order");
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
     * Fetches the first page of posts, turns each into a CommBean in mlists, saves paging cursors
     * and asks mHandler to build the adapter.
     */
    public void getData() {
        RequestParams requestParams = new RequestParams();
        String url = "https://api.sample-backend.example/api/get/messages/";
        // "normal" asks for the first page; getLoadData sends "load" with a time cursor instead.
        requestParams.put("type", "normal");
        requestParams.put("entry_id", "225");
        requestParams.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("getData---", object.toString());
                    // count is read before status, so a body without it throws and no items are
                    // parsed at all.
                    editor.putInt("red_count", object.getInt("count"));
                    editor.commit();
                    if (object.getInt("status") == 200) {
                        // The image URL settings are read only from a status-200 response and are
                        // kept for the adapter built by message 26.
                        JSONObject jsonObject1 = object.getJSONObject("image");
                        prefix = jsonObject1.getString("prefix");
                        suffix = jsonObject1.getString("suffix");
                        replace = jsonObject1.getString("replace");
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Each element of "data" becomes one CommBean; any missing key throws and
                        // stops the loop, and items added before that stay in mlists.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            //封装成对象
                            CommBean commBean = new CommBean();
                            commBean.setStatus(jsonObject.getInt("status"));
                            commBean.setActive_time(jsonObject.getString("active_time"));
                            // Reward log entries for the post, kept in server order.
                            JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                            List<RedLogs> redLogsList = new ArrayList<>();
                            for (int m = 0; m < jsonArray1.length(); m++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject object1 = jsonArray1.getJSONObject(m);
                                redLogs.setCurrency(object1.getString("currency"));
                                redLogs.setPrice(object1.getString("price"));
                                redLogs.setDesc(object1.getString("desc"));
                                redLogs.setName(object1.getString("name"));
                                redLogs.setUid(object1.getInt("uid"));
                                redLogsList.add(redLogs);
                            }
                            commBean.setRedLogsList(redLogsList);
                            JSONObject object2 = jsonObject.getJSONObject("material");
                            commBean.setContent(object2.getString("content"));
                            // Types 1 and 5 carry an array of images stored as image_picture;
                            // every other type has a single image string, so type 3, for example,
                            // goes to setImage.
                            if (jsonObject.getInt("type") != 1 && jsonObject.getInt("type") != 5) {
                                commBean.setImage(object2.getString("image"));
                            } else {
                                JSONArray array3 = object2.getJSONArray("image");
                                List<String> mlisd = new ArrayList<>();
                                for (int k = 0; k < array3.length(); k++) {
                                    // toString turns each JSON value into a string whatever its
                                    // JSON type.
                                    mlisd.add(array3.get(k).toString());
                                }

                                commBean.setImage_picture(mlisd);
                            }

                            commBean.setMaterial(object2.getString("material"));

                            commBean.setPicture(object2.getString("picture"));

                            if (TextUtils.isEmpty(object2.getString("desc"))) {
                                commBean.setDesc("");
                            } else {
                                commBean.setDesc(object2.getString("desc"));
                            }

                            // Builds two parallel lists, so index n in imgLikes and uidLikes
                            // refers to the same person who liked the post.
                            JSONArray array = jsonObject.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<>();
                            List<Integer> uidLikes = new ArrayList<>();
                            for (int n = 0; n < array.length(); n++) {
                                JSONObject object1 = array.getJSONObject(n);
                                imgLikes.add(object1.getString("portrait"));
                                uidLikes.add(object1.getInt("uid"));
                            }
                            commBean.setImgPraise(imgLikes);
                            commBean.setUidPraise(uidLikes);

                            commBean.setName(jsonObject.getString("name"));
                            commBean.setT_count(jsonObject.getInt("t_count"));
                            commBean.setTrample_count(jsonObject.getInt("trample_count"));
                            commBean.setMsg_id(jsonObject.getString("msg_id"));
                            commBean.setR_amount(jsonObject.getString("r_amount"));
                            commBean.setCensus(jsonObject.getString("census"));

                            // Comments become ReMark objects in server order, each carrying both
                            // the author's fields and the be_ fields.
                            JSONArray mArray = jsonObject.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<>();
                            for (int k = 0; k < mArray.length(); k++) {
                                ReMark reviews = new ReMark();
                                JSONObject mObject = mArray.getJSONObject(k);
                                reviews.setContent(mObject.getString("content"));
                                reviews.setPub_time(mObject.getString("pub_time"));
                                reviews.setBe_name(mObject.getString("be_name"));
                                reviews.setUid(mObject.getInt("uid"));
                                reviews.setBe_uid(mObject.getInt("be_uid"));
                                reviews.setBe_portrait(mObject.getString("be_portrait"));
                                reviews.setPortrait(mObject.getString("portrait"));
                                reviews.setComment_id(mObject.getInt("comment_id"));
                                reviews.setName(mObject.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            commBean.setReMarkList(reMarkArrayList);
                            commBean.setComment_count(jsonObject.getInt("comment_count"));

                            commBean.setPub_time(jsonObject.getString("pub_time"));
                            commBean.setVip(jsonObject.getInt("vip"));

                            // Nested "fuzzy" object with two int flags; without it the whole page
                            // parse stops here.
                            JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                            commBean.setFuzzy(object1.getInt("fuzzy"));
                            commBean.setEnter(object1.getInt("enter"));

                            commBean.setR_count(jsonObject.getString("r_count"));
                            commBean.setPraise_count(jsonObject.getInt("praise_count"));
                            commBean.setPortrait(jsonObject.getString("portrait"));
                            commBean.setT_amount(jsonObject.getString("t_amount"));
                            commBean.setType(jsonObject.getInt("type"));
                            commBean.setUid(jsonObject.getInt("uid"));


                            // Task log entries, read the same way as red_logs.
                            JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList<>();
                            for (int m = 0; m < jsonArray6.length(); m++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject object6 = jsonArray6.getJSONObject(m);

                                taskLogs.setCurrency(object6.getString("currency"));
                                taskLogs.setPrice(object6.getString("price"));
                                taskLogs.setDesc(object6.getString("desc"));
                                taskLogs.setName(object6.getString("name"));
                                taskLogs.setUid(object6.getInt("uid"));
                                taskLogsList.add(taskLogs);
                            }
                            commBean.setTaskLogsList(taskLogsList);

                            // Index within this response, not within mlists.
                            commBean.setPosition(j);
                            mlists.add(commBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no items there is a toast and no handler message, so an adapter from an
                // earlier load stays in place.
                if (mlists.size() == 0) {
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                } else {
                    // The last item's sort fields become the paging cursors; with order "praise"
                    // and a last praise_count of 12, getLoadData later sends time "12".
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();
                    // Message 26 builds a new FCAdapter over mlists inside mHandler.handleMessage.
                    mHandler.sendEmptyMessage(26);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");

            }
        });
    }

    /**
     * Fetches the next page after the last item shown, using the saved cursor that matches order,
     * and appends the posts to mlists.
     */
    public void getLoadData() {
        RequestParams rp = new RequestParams();
        String url = "https://api.sample-backend.example/api/get/messages/";
        rp.put("entry_id", "225");
        rp.put("mark", MyApplication.getInstance().getMark());
        // With no sort key yet it shows a failure toast, requests the entry info again and resets
        // the load footer, so a later scroll can retry.
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            uploadFocusMap();
            swipeRefreshLayout.setToLoading();
            return;
        } else {
            // Each sort key maps to one saved cursor. With order "comment" and a saved
            // new_comment_count of 7, the request carries time "7" and type "load".
            if (order.equals("pub_time")) {
                rp.put("time", sp.getString("new_pub_time", ""));
                rp.put("type", "load");
                Log.i("new_pub_time--", sp.getString("new_pub_time", "") + ",time");
            } else if (order.equals("praise")) {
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
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setToLoading();
                return;
            }
        }
        // The response handler below also appends into mlists.
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data666:", data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        Log.e("jsonArray", "" + jsonArray.length());
                        // An empty page means the end of the feed; the footer is still reset
                        // below.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        } else {
                            // Parsed field by field exactly like getData, and the same key rules
                            // apply.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                //封装成对象
                                CommBean commBean = new CommBean();
                                commBean.setStatus(jsonObject.getInt("status"));
                                commBean.setActive_time(jsonObject.getString("active_time"));
                                JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray1.length(); m++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject object1 = jsonArray1.getJSONObject(m);
                                    redLogs.setCurrency(object1.getString("currency"));
                                    redLogs.setPrice(object1.getString("price"));
                                    redLogs.setDesc(object1.getString("desc"));
                                    redLogs.setName(object1.getString("name"));
                                    redLogs.setUid(object1.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                commBean.setRedLogsList(redLogsList);
                                JSONObject object2 = jsonObject.getJSONObject("material");
                                commBean.setContent(object2.getString("content"));
                                if (jsonObject.getInt("type") != 1 && jsonObject.getInt("type") != 5) {
                                    commBean.setImage(object2.getString("image"));
                                } else {
                                    JSONArray array3 = object2.getJSONArray("image");
                                    List<String> mlisd = new ArrayList<>();
                                    for (int k = 0; k < array3.length(); k++) {
                                        mlisd.add(array3.get(k).toString());
                                    }
                                    commBean.setImage_picture(mlisd);
                                }

                                commBean.setMaterial(object2.getString("material"));

                                commBean.setPicture(object2.getString("picture"));

                                if (TextUtils.isEmpty(object2.getString("desc"))) {
                                    commBean.setDesc("");
                                } else {
                                    commBean.setDesc(object2.getString("desc"));
                                }

                                JSONArray array = jsonObject.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<>();
                                List<Integer> uidLikes = new ArrayList<>();
                                for (int n = 0; n < array.length(); n++) {
                                    JSONObject object1 = array.getJSONObject(n);
                                    imgLikes.add(object1.getString("portrait"));
                                    uidLikes.add(object1.getInt("uid"));
                                }
                                commBean.setImgPraise(imgLikes);
                                commBean.setUidPraise(uidLikes);

                                commBean.setName(jsonObject.getString("name"));
                                commBean.setT_count(jsonObject.getInt("t_count"));
                                commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                commBean.setMsg_id(jsonObject.getString("msg_id"));
                                commBean.setR_amount(jsonObject.getString("r_amount"));
                                commBean.setCensus(jsonObject.getString("census"));

                                JSONArray mArray = jsonObject.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<>();
                                for (int k = 0; k < mArray.length(); k++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject mObject = mArray.getJSONObject(k);
                                    reviews.setContent(mObject.getString("content"));
                                    reviews.setPub_time(mObject.getString("pub_time"));
                                    reviews.setBe_name(mObject.getString("be_name"));
                                    reviews.setUid(mObject.getInt("uid"));
                                    reviews.setBe_uid(mObject.getInt("be_uid"));
                                    reviews.setBe_portrait(mObject.getString("be_portrait"));
                                    reviews.setPortrait(mObject.getString("portrait"));
                                    reviews.setComment_id(mObject.getInt("comment_id"));
                                    reviews.setName(mObject.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                commBean.setReMarkList(reMarkArrayList);
                                commBean.setComment_count(jsonObject.getInt("comment_count"));

                                commBean.setPub_time(jsonObject.getString("pub_time"));
                                commBean.setVip(jsonObject.getInt("vip"));

                                JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                commBean.setFuzzy(object1.getInt("fuzzy"));
                                commBean.setEnter(object1.getInt("enter"));

                                commBean.setR_count(jsonObject.getString("r_count"));
                                commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                commBean.setPortrait(jsonObject.getString("portrait"));
                                commBean.setT_amount(jsonObject.getString("t_amount"));
                                commBean.setType(jsonObject.getInt("type"));
                                commBean.setUid(jsonObject.getInt("uid"));


                                JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray6.length(); m++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject object6 = jsonArray6.getJSONObject(m);

                                    taskLogs.setCurrency(object6.getString("currency"));
                                    taskLogs.setPrice(object6.getString("price"));
                                    taskLogs.setDesc(object6.getString("desc"));
                                    taskLogs.setName(object6.getString("name"));
                                    taskLogs.setUid(object6.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                commBean.setTaskLogsList(taskLogsList);

                                // Positions start again at 0 for every page, so they repeat across
                                // pages in mlists.
                                commBean.setPosition(j);
                                // Appended to the same list object the current adapter was given
                                // in message 26.
                                mlists.add(commBean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Moves the cursors forward to the new last item, so the next load continues after
                // it; an empty page leaves them as they were.
                if (mlists.size() > 0) {
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();
                }
                // Redraws the adapter that was created by message 26 from getData.
                adapter.notifyDataSetChanged();
                // Ends the load-more state on success; onFailure below does the same, so the
                // footer does not stay stuck.
                swipeRefreshLayout.setToLoading();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                swipeRefreshLayout.setToLoading();
                Log.e("onFailure------", "onFailure");

            }
        });
    }

    /**
     * Handler created with the fragment on the main thread, so every case runs there and may touch
     * views.
     */
    public Handler mHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDELOADING:
                    rl_loading.setVisibility(View.GONE);
                    break;
                case SHOWLOADING:
                    rl_loading.setVisibility(View.VISIBLE);
                    break;
                // Puts a new MyAdapter over homePageImageUrls into mygridview.
                case LOAD_HOMAIMAGE_ICON:
                    MyAdapter myAdapter = new MyAdapter(homePageImageUrls);
                    mygridview.setAdapter(myAdapter);
                    break;
                // Builds a new FCAdapter over the current mlists, the image settings and the
                // shared helpers, replacing any earlier one so a refresh shows the new list.
                case 26:
                    adapter = new FCAdapter(context, mlists, replace, prefix, suffix, showComm, main_rl, editText, mm_progressDlg, circleMedium, circleInterface, getActivity(), BoutiqueFriendCircleFragment.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    break;
                // Sent by progressDiss; cancels the dialog that initVariable created.
                case 22:
                    mm_progressDlg.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    //Adapter接口，监听评论框的显示、点赞等一系列操作
    CircleInterface circleInterface = new CircleInterface() {
        // Opens or closes the comment box and stores the config the send button will fill.
        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
            // Stored even when hiding, so closing with null clears the target comment.
            mCommentConfig = commentConfig;
            edittextbody.setVisibility(visibility);
            // Opening clears old text and shows the keyboard; closing hides the keyboard.
            if (View.VISIBLE == visibility) {
                editText.setText("");
                editText.requestFocus();
                CommonUtils.showSoftInput(editText.getContext(), editText);
            } else if (View.GONE == visibility) {
                CommonUtils.hideSoftInput(editText.getContext(), editText);
            }
        }

        // Redraws the list after the data in mlists has changed elsewhere.
        @Override
        public void updateAdapter() {
            adapter.notifyDataSetChanged();
        }

        // Routes the dismissal through mHandler, so the cancel takes place in handleMessage on the
        // main thread.
        @Override
        public void progressDiss() {
            mHandler.sendEmptyMessage(22);
        }

        // Redraws the list after a like changes an item.
        @Override
        public void praiseUpdate() {
            adapter.notifyDataSetChanged();
        }

        // Redraws the list after a comment-related like changes an item.
        @Override
        public void praiseRightCommentUpdate() {
            adapter.notifyDataSetChanged();
        }

        // Redraws the list after reward logs change.
        @Override
        public void refreshRedLogs() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Creates the horizontal, determinate progress dialog that FCAdapter receives and message 22
     * cancels.
     */
    public void initVariable() {
        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 的进度条是否不明确
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * 重新加载页面
     */
    public void reloadUrl() {
        // Empties the current list first so the existing adapter shows nothing until the reload
        // finishes.
        if (mlists != null) {
            mlists.removeAll(mlists);
        }
        // The same reload path used by pull-to-refresh.
        initData();
    }


    /**
     * Tracks visibility through isShowFragment and starts or stops video.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.i("AAA", "onHiddenChanged: ============!hidden VideoPlay========");
        } else {
            Log.i("AAA", "onHiddenChanged: ============!show VideoPlay========");
        }

        // Hiding releases the player; showing sets currentPlayPosition to -1 before calling
        // autoOkPlay with the list.
        if (hidden) {
            isShowFragment = false;
            PLMediaHelp.release();
        } else {
            isShowFragment = true;
            // adapter is null until a first getData succeeds, so nothing is played before then.
            if (adapter != null) {
                adapter.currentPlayPosition = -1;
                adapter.autoOkPlay(listView);
            }
        }

    }

    /**
     * Holds the single ImageView of an item_preview_image row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public ItemViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
        }
    }


    /**
     * RecyclerView adapter for a list of image addresses, one image per row.
     */
    class MyAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<String> mlist;

        public MyAdapter(List<String> list) {
            // Keeps the list passed in, so changes to homePageImageUrls appear here after a
            // notify.
            mlist = list;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_image, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {

            // Glide loads the address at this position into the row's image view.
            Glide.with(context).load(mlist.get(position)).into(holder.iv_image);
            if (position == 0) {
                holder.iv_image.getLayoutParams();
            }

        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

}
