/*
 * Shows a scrolling feed of posts for one entry, loaded over HTTP. Each item is turned into a
 * CommBean and drawn by the inner CircleCopyAdapter according to its type: photos, voice, video,
 * red packet, task or link card. onCreateView reads entry_id and registers a broadcast receiver,
 * then fires getOrder, which fetches the sort field, and getData, which fetches the first page;
 * data reaches the list view through mHandler. Dragging to the bottom calls loadTopData and
 * getLoadData, which send the last item's sort value, saved in shared preferences, as the paging
 * cursor. Row actions go to CircleMedium, which reports back through circleInterface. Those
 * callbacks find the affected row through the "item_position" preference and the holder map that
 * getView fills.
 */
package com.dalvetor.weifenshenduokai.tabFragment;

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
import android.os.Message;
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
import com.dalvetor.weifenshenduokai.MovieRecorder.PlayVideosActivity;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.NewRobGiftMoneyDialog;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.MtaskBean;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.community.HomePageActivity;
import com.dalvetor.weifenshenduokai.community.ImagePagerActivity;
import com.dalvetor.weifenshenduokai.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.adapter.LikesGridViewAdapter;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.community.utils.UrlUtils;
import com.dalvetor.weifenshenduokai.community.widgets.ExpandTextView;
import com.dalvetor.weifenshenduokai.community.widgets.MultiImageView;
import com.dalvetor.weifenshenduokai.helpDialog.ShowGridViewDialog;
import com.dalvetor.weifenshenduokai.homepage.LoginAndRegisterActivity;
import com.dalvetor.weifenshenduokai.shareAction.NewShareAction;
import com.dalvetor.weifenshenduokai.tabFragment.custom.MyCustomListView;
import com.dalvetor.weifenshenduokai.ui.RoundImageview;
import com.dalvetor.weifenshenduokai.util.ClipBoradUtil;
import com.dalvetor.weifenshenduokai.util.CommUtils;
import com.dalvetor.weifenshenduokai.util.DownloadUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.TimeShowUtil;
import com.dalvetor.weifenshenduokai.util.showImage;
import com.dalvetor.weifenshenduokai.view.RotateTextView;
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

public class CommunityFragment extends BaseFragment  {

    /**
     * Counts ACTION_MOVE events since the last lift. A lift after at least one move counts as a
     * drag, and only a drag runs the bottom-of-content check that loads more items.
     */
    private int index = 0;
    private MyCustomListView mListView;
    private AlbumGridViewAdapter gridImageAdapter;
    private SharedPreferences.Editor editor;
    private Context context;
    private SharedPreferences sp;
    /**
     * Raw list of CommBean items. The same list object is passed to the adapter, so items appended
     * here by getLoadData show up after a notify, with no new adapter built.
     */
    private List mlists = new ArrayList();
    private CircleCopyAdapter adapter;
    private ProgressDialog mm_progressDlg;
    private CircleMedium circleMedium;
    private CommentConfig mCommentConfig;
    private PopupWindow mPopupWindow;
    private EditText editText;
    private Button sendIv;
    private String content;
    private RelativeLayout main_rl;
    /**
     * Read from the argument key "psotion". Whoever builds the fragment's arguments must use that
     * exact key, or the value stays 0.
     */
    private int position;
    /**
     * Identifies the feed. It goes into every request, the per-entry broadcast action, the ACache
     * key and the "entry_id" preference written when a task is opened.
     */
    private String entry_id;
    /**
     * prefix, suffix and replace come from the "image" object of the first-page response. The
     * adapter uses them to rewrite multi-photo URLs into thumbnail URLs.
     */
    private String prefix;
    private String suffix;
    private String replace;
    private ACache aCache;
    /**
     * Set only when getOrder succeeds, and it may arrive after getData. Until then getLoadData
     * refuses to page and shows a failure toast. Its value picks which saved field of the last
     * item is sent as the "time" cursor.
     */
    private String order;
    /**
     * Built as "android.refrsh." plus entry_id, so each fragment instance only reacts to refresh
     * broadcasts aimed at its own entry.
     */
    private String refresh_action;
    /**
     * Message code on mHandler that reloads the first page through getData. It is the constant
     * behind both broadcast branches.
     */
    private static final int SELECT_BY_ORDER = 2;
    private NestedScrollView mScrollView;
    /**
     * Maps row position to the view holder last bound for it, filled in getView. The praise,
     * comment and red-log callbacks use it to update one row without rebuilding the list.
     */
    private HashMap<Integer, Object> objectHashMap = new HashMap<Integer,Object>();
    private ShowComments showComm;
    private String web_url;
    private String share_title;
    private String share_desc;
    private String share_logo;
    private String share_x;
    private String share_y;
    private String share_qrcode_size;
    private String share_link;

    /**
     * The refresh action reloads at once. "android.fc.update.now" reloads only when its
     * "entryIdShow" extra equals this fragment's entry_id, and then toasts that sending succeeded.
     */
    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(refresh_action)) {
                // Reloading goes through mHandler, so the broadcast path and the callback path
                // share one reload route.
                mHandler.sendEmptyMessage(SELECT_BY_ORDER);
            } else if (intent.getAction().equals("android.fc.update.now")) {
                // entry_id is the receiver of equals, so this compares against the fragment's own
                // entry, which must have been read from the arguments.
                if(entry_id.equals(intent.getStringExtra("entryIdShow"))) {
                    mHandler.sendEmptyMessage(SELECT_BY_ORDER);
                    Toast.makeText(context,"发送成功",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreateView. The receiver stays live from view
        // creation until the fragment is destroyed, not only while the view exists.
        super.onDestroy();
        // context is the hosting activity stored in onCreateView, the same object used to
        // register.
        context.unregisterReceiver(mbroadcastReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_friends_top_fragment, container, false);
        mScrollView = (NestedScrollView) view.findViewById(R.id.test_sv);
        // Implements load-more by hand on the scroll view instead of through a scroll listener.
        // The check runs on the lift that ends a drag.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener always returns false, so the scroll view still receives every event
                // and scrolls normally. The listener only watches.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A plain tap with no move leaves index at 0 and does nothing. A drag
                        // resets the counter before checking.
                        if (index > 0) {
                            index = 0;
                            View childAt = ((NestedScrollView) v).getChildAt(0);
                            int measuredHeight = childAt.getMeasuredHeight();
                            int scrollY = v.getScrollY();
                            int height = v.getHeight();
                            // Loads more when the visible bottom edge (scrollY + height) lies
                            // within 360 px of the end of the content. Example: content 2000 px
                            // and view 800 px give a threshold of 1640. At scrollY 840 the sum is
                            // 1640, so it loads; at 800 the sum is 1600, so nothing happens.
                            int i = measuredHeight - 360;
                            if (i <= scrollY + height ) {
                                loadTopData();
                            }

                        }
                        break;
                }
                return false;
            }
        });
        // Arguments are optional. Without them entry_id stays null and every request is sent
        // without a real entry.
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("psotion");
            entry_id = bundle.getString("entry_id");
            Log.e("dsvsv", entry_id);
        }
        // The hosting activity is kept as context for toasts, dialogs, the receiver and preference
        // access after this method returns.
        context = getActivity();
        aCache = ACache.get(context);
        // Must run after entry_id is read, because the action name embeds it. The filter below
        // then listens for this per-entry action plus two shared actions.
        refresh_action = "android.refrsh." + entry_id;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(refresh_action);
        intentFilter.addAction("android.fc.update.now");
        intentFilter.addAction("android.fc.back");
        context.registerReceiver(mbroadcastReceiver, intentFilter);
        // Default shared preferences hold the paging cursor, the current row index and flags such
        // as "red_send". The editor is reused for every write in the fragment.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        showComm = new ShowComments(getActivity(), context);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        // Horizontal, determinate dialog. It is handed to the adapter, which shows it during video
        // downloads and passes it to DownloadUtils.
        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
        // circleInterface is a field initializer, so it already exists when onCreateView runs.
        // CircleMedium gets it here and reports row updates back through it.
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);
        mListView = (MyCustomListView) view.findViewById(R.id.list_view_copy);
        // Both requests are fired at once and nothing waits between them. getData does not need
        // order; only later paging does.
        getOrder();
        getData();
        return view;
    }

    /**
     * Fetches the first page ("type" normal) and replaces the whole list. It then asks mHandler to
     * build a fresh adapter and saves the last item's sort values as the paging cursor.
     */
    public void getData() {
        RequestParams requestParams = new RequestParams();
        String url = "https://api.feedhost.example/api/get/messages/";
        requestParams.put("type", "normal");
        requestParams.put("entry_id", entry_id);
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                CommBean comm = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("getData---", jsonObject.toString());
                    // Written before the status check, so "red_count" is saved even for a non-200
                    // response. A missing "count" key throws and lands in the failure toast.
                    editor.putInt("red_count", jsonObject.getInt("count"));
                    editor.commit();
                    // Only status 200 replaces the list. Any other status leaves mlists untouched
                    // and falls through to the size check, which then re-renders the old items or
                    // shows the no-data toast.
                    if (jsonObject.getInt("status") == 200) {
                        // Items are parsed into a separate list first. A JSONException part way
                        // through returns from the catch before mlists is cleared, so the previous
                        // items survive.
                        List<CommBean> parsed = new ArrayList<>();
                        JSONObject json_image = jsonObject.getJSONObject("image");
                        prefix = json_image.getString("prefix");
                        suffix = json_image.getString("suffix");
                        replace = json_image.getString("replace");
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Every key is read with a strict getX call. One missing or mistyped field
                        // in any item aborts the whole page and no items are shown.
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            comm = new CommBean();
                            comm.setStatus(object.getInt("status"));
                            comm.setActive_time(object.getString("active_time"));
                            JSONArray array_logha = object.getJSONArray("red_logs");
                            List<RedLogs> listgs = new ArrayList<RedLogs>();
                            RedLogs redLogs = null;
                            for (int m = 0; m < array_logha.length(); m++) {
                                redLogs = new RedLogs();
                                JSONObject json_logs = array_logha.getJSONObject(m);
                                redLogs.setCurrency(json_logs.getString("currency"));
                                redLogs.setPrice(json_logs.getString("price"));
                                redLogs.setDesc(json_logs.getString("desc"));
                                redLogs.setName(json_logs.getString("name"));
                                redLogs.setUid(json_logs.getInt("uid"));
                                listgs.add(redLogs);
                            }
                            comm.setRedLogsList(listgs);
                            int type = object.getInt("type");
                            JSONObject mObject = null;
                            // Type 8 is a link card whose material carries text, link and img.
                            // Every other type carries content plus image, material, picture and
                            // desc.
                            if (type == 8) {
                                mObject = object.getJSONObject("material");
                                comm.setText(mObject.getString("text"));
                                comm.setLink(mObject.getString("link"));
                                comm.setImg(mObject.getString("img"));
                            } else {
                                mObject = object.getJSONObject("material");
                                comm.setContent(mObject.getString("content"));
                                // Types 1 and 5 carry "image" as an array of URLs, stored as
                                // image_picture. Other types carry a single image string, which
                                // the video row uses as its thumbnail.
                                if (object.getInt("type") == 1 || object.getInt("type") == 5) {
                                    JSONArray jsonArray_more = mObject.getJSONArray("image");
                                    List<String> mlisd = new ArrayList<String>();
                                    for (int k = 0; k < jsonArray_more.length(); k++) {
                                        mlisd.add(jsonArray_more.get(k).toString());
                                    }
                                    comm.setImage_picture(mlisd);
                                } else {
                                    comm.setImage(mObject.getString("image"));
                                }
                                comm.setMaterial(mObject.getString("material"));
                                comm.setPicture(mObject.getString("picture"));
                                if (TextUtils.isEmpty(mObject.getString("desc"))) {
                                    comm.setDesc("");
                                } else {
                                    comm.setDesc(mObject.getString("desc"));
                                }

                            }
                            // Portraits and uids are collected into two lists with matching
                            // indexes. The grid click handlers rely on this to turn a tapped
                            // avatar's position into that user's uid.
                            JSONArray array_praises = object.getJSONArray("praises");
                            JSONObject object_img = null;
                            List<String> imgLikes = new ArrayList<String>();
                            List<Integer> uidLikes = new ArrayList<Integer>();
                            for (int n = 0; n < array_praises.length(); n++) {
                                object_img = array_praises.getJSONObject(n);
                                imgLikes.add(object_img.getString("portrait"));
                                uidLikes.add(object_img.getInt("uid"));
                            }
                            comm.setImgPraise(imgLikes);
                            comm.setUidPraise(uidLikes);
                            comm.setName(object.getString("name"));
                            comm.setT_count(object.getInt("t_count"));
                            comm.setTrample_count(object.getInt("trample_count"));
                            comm.setMsg_id(object.getString("msg_id"));
                            comm.setR_amount(object.getString("r_amount"));
                            comm.setCensus(object.getString("census"));
                            JSONArray mArray = object.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
                            ReMark reviews = null;
                            for (int k = 0; k < mArray.length(); k++) {
                                reviews = new ReMark();
                                JSONObject storeObject = mArray.getJSONObject(k);
                                reviews.setContent(storeObject.getString("content"));
                                reviews.setPub_time(storeObject.getString("pub_time"));
                                reviews.setBe_name(storeObject.getString("be_name"));
                                reviews.setUid(storeObject.getInt("uid"));
                                reviews.setBe_uid(storeObject.getInt("be_uid"));
                                reviews.setBe_portrait(storeObject.getString("be_portrait"));
                                reviews.setPortrait(storeObject.getString("portrait"));
                                reviews.setComment_id(storeObject.getInt("comment_id"));
                                reviews.setName(storeObject.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            comm.setReMarkList(reMarkArrayList);
                            comm.setComment_count(object.getInt("comment_count"));
                            comm.setPub_time(object.getString("pub_time"));
                            comm.setVip(object.getInt("vip"));
                            // The "fuzzy" object holds two flags. fuzzy shows the blur overlay on
                            // the portrait; enter decides whether tapping the portrait or the
                            // overlay opens the user's home page.
                            object_img = object.getJSONObject("fuzzy");
                            comm.setFuzzy(object_img.getInt("fuzzy"));
                            comm.setEnter(object_img.getInt("enter"));
                            comm.setR_count(object.getString("r_count"));
                            comm.setPraise_count(object.getInt("praise_count"));
                            comm.setPortrait(object.getString("portrait"));
                            comm.setT_amount(object.getString("t_amount"));
                            comm.setType(object.getInt("type"));
                            comm.setUid(object.getInt("uid"));
                            JSONArray array5 = object.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
                            TaskLogs taskLogs = null;
                            for (int m = 0; m < array5.length(); m++) {
                                taskLogs = new TaskLogs();
                                JSONObject obj = array5.getJSONObject(m);
                                taskLogs.setCurrency(obj.getString("currency"));
                                taskLogs.setPrice(obj.getString("price"));
                                taskLogs.setDesc(obj.getString("desc"));
                                taskLogs.setName(obj.getString("name"));
                                taskLogs.setUid(obj.getInt("uid"));
                                taskLogsList.add(taskLogs);
                            }
                            comm.setTaskLogsList(taskLogsList);
                            // This is the index within this response page. For items appended by
                            // getLoadData it restarts at 0, so it does not match the row's index
                            // in mlists.
                            comm.setPosition(j);
                            parsed.add(comm);
                        }
                        // Clear followed by addAll keeps the same list object, which the old
                        // adapter and any new adapter share.
                        mlists.clear();
                        mlists.addAll(parsed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mlists.size() == 0) {
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                } else {
                    // Code 26 builds a new CircleCopyAdapter over mlists, dropping every cached
                    // row view.
                    mHandler.sendEmptyMessage(26);
                    // The last item's sort fields are saved for every order type. getLoadData
                    // later sends the one that matches order, so the next page starts after this
                    // item.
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
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
    }

    /**
     * Paging only makes sense after a first page. With an empty list it just shows the
     * no-more-content toast and sends nothing.
     */
    public void loadTopData() {
        if (mlists.size() > 0){
            getLoadData();
        } else {
            Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the page after the saved cursor ("type" load) and appends its items to mlists. The
     * cursor field depends on order. Example: with order "praise" and 37 praises saved for the
     * last item, "time" is sent as "37".
     */
    public void getLoadData() {
        RequestParams rp = new RequestParams();
        String url = "https://api.feedhost.example/api/get/messages/";
        rp.put("entry_id", entry_id);
        Log.e("fffsdsda", order + ",");
        // order is still null when getOrder has not answered or failed. The request is refused
        // with a failure toast rather than sent without a cursor.
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            return;
        } else if (order.equals("pub_time")) {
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
        }
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                Log.i("data666:", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    CommBean comm = null;
                    if (jsonObject.getInt("status") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("jsonArray", "" + jsonArray.length());
                        // An empty data array means there is nothing after the cursor. Only the
                        // toast appears and the list is left as it is.
                        if (jsonArray.length() != 0) {
                            // Per-item parsing matches getData field for field. A parse change
                            // must be made in both places to keep first-page and later-page items
                            // alike.
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object = jsonArray.getJSONObject(j);
                                comm = new CommBean();
                                comm.setStatus(object.getInt("status"));
                                comm.setActive_time(object.getString("active_time"));
                                JSONArray array_logha = object.getJSONArray("red_logs");
                                List<RedLogs> listgs = new ArrayList<RedLogs>();
                                RedLogs redLogs = null;
                                for (int m = 0; m < array_logha.length(); m++) {
                                    redLogs = new RedLogs();
                                    JSONObject json_logs = array_logha.getJSONObject(m);
                                    redLogs.setCurrency(json_logs.getString("currency"));
                                    redLogs.setPrice(json_logs.getString("price"));
                                    redLogs.setDesc(json_logs.getString("desc"));
                                    redLogs.setName(json_logs.getString("name"));
                                    redLogs.setUid(json_logs.getInt("uid"));
                                    listgs.add(redLogs);
                                }
                                comm.setRedLogsList(listgs);
                                int type = object.getInt("type");
                                JSONObject mObject = null;
                                if (type == 8) {
                                    mObject = object.getJSONObject("material");
                                    comm.setText(mObject.getString("text"));
                                    comm.setLink(mObject.getString("link"));
                                    comm.setImg(mObject.getString("img"));
                                } else {
                                    mObject = object.getJSONObject("material");
                                    comm.setContent(mObject.getString("content"));
                                    if (object.getInt("type") == 1 || object.getInt("type") == 5) {
                                        JSONArray jsonArray_more = mObject.getJSONArray("image");
                                        List<String> mlisd = new ArrayList<String>();
                                        for (int k = 0; k < jsonArray_more.length(); k++) {
                                            mlisd.add(jsonArray_more.get(k).toString());
                                        }
                                        comm.setImage_picture(mlisd);
                                    } else {
                                        comm.setImage(mObject.getString("image"));
                                    }
                                    comm.setMaterial(mObject.getString("material"));
                                    comm.setPicture(mObject.getString("picture"));
                                    if (TextUtils.isEmpty(mObject.getString("desc"))) {
                                        comm.setDesc("");
                                    } else {
                                        comm.setDesc(mObject.getString("desc"));
                                    }

                                }
                                JSONArray array_praises = object.getJSONArray("praises");
                                JSONObject object_img = null;
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int n = 0; n < array_praises.length(); n++) {
                                    object_img = array_praises.getJSONObject(n);
                                    imgLikes.add(object_img.getString("portrait"));
                                    uidLikes.add(object_img.getInt("uid"));
                                }
                                comm.setImgPraise(imgLikes);
                                comm.setUidPraise(uidLikes);
                                comm.setName(object.getString("name"));
                                comm.setT_count(object.getInt("t_count"));
                                comm.setTrample_count(object.getInt("trample_count"));
                                comm.setMsg_id(object.getString("msg_id"));
                                comm.setR_amount(object.getString("r_amount"));
                                comm.setCensus(object.getString("census"));
                                JSONArray mArray = object.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
                                ReMark reviews = null;
                                for (int k = 0; k < mArray.length(); k++) {
                                    reviews = new ReMark();
                                    JSONObject storeObject = mArray.getJSONObject(k);
                                    reviews.setContent(storeObject.getString("content"));
                                    reviews.setPub_time(storeObject.getString("pub_time"));
                                    reviews.setBe_name(storeObject.getString("be_name"));
                                    reviews.setUid(storeObject.getInt("uid"));
                                    reviews.setBe_uid(storeObject.getInt("be_uid"));
                                    reviews.setBe_portrait(storeObject.getString("be_portrait"));
                                    reviews.setPortrait(storeObject.getString("portrait"));
                                    reviews.setComment_id(storeObject.getInt("comment_id"));
                                    reviews.setName(storeObject.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                comm.setReMarkList(reMarkArrayList);
                                comm.setComment_count(object.getInt("comment_count"));
                                comm.setPub_time(object.getString("pub_time"));
                                comm.setVip(object.getInt("vip"));
                                object_img = object.getJSONObject("fuzzy");
                                comm.setFuzzy(object_img.getInt("fuzzy"));
                                comm.setEnter(object_img.getInt("enter"));
                                comm.setR_count(object.getString("r_count"));
                                comm.setPraise_count(object.getInt("praise_count"));
                                comm.setPortrait(object.getString("portrait"));
                                comm.setT_amount(object.getString("t_amount"));
                                comm.setType(object.getInt("type"));
                                comm.setUid(object.getInt("uid"));
                                JSONArray array5 = object.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
                                TaskLogs taskLogs = null;
                                for (int m = 0; m < array5.length(); m++) {
                                    taskLogs = new TaskLogs();
                                    JSONObject obj = array5.getJSONObject(m);
                                    taskLogs.setCurrency(obj.getString("currency"));
                                    taskLogs.setPrice(obj.getString("price"));
                                    taskLogs.setDesc(obj.getString("desc"));
                                    taskLogs.setName(obj.getString("name"));
                                    taskLogs.setUid(obj.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                comm.setTaskLogsList(taskLogsList);
                                comm.setPosition(j);
                                // Items go straight into the list shared with the adapter. Code
                                // 211 then only asks the list to refresh rather than rebuilding
                                // the adapter.
                                mlists.add(comm);
                            }
                            mHandler.sendEmptyMessage(211);
                        } else {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try for every successful response, including the empty-page case,
                // where the last item and so the cursor stay the same.
                CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                editor.putString("new_pub_time", lCb.getPub_time());
                editor.putInt("new_praise_count", lCb.getPraise_count());
                editor.putInt("new_comment_count", lCb.getComment_count());
                editor.putString("new_t_amount", lCb.getT_amount());
                editor.putString("new_active_time", lCb.getActive_time());
                editor.commit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
    }

    /**
     * Created as a field of the fragment, so it is bound to the main thread's looper. HTTP
     * callbacks and presenter callbacks post codes here to change views: 22 closes the progress
     * dialog, 26 rebuilds the adapter, 112 rebuilds it only if one exists, 211 refreshes, and 2
     * reloads.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    mm_progressDlg.cancel();
                    break;
                case 26:
                    Log.e("list_size", "size:" + mlists.size());
                    // Each rebuild makes a new adapter whose per-position view caches start empty,
                    // so every row is inflated again. The fragment's own dialog, presenter and
                    // callback object are passed in.
                    adapter = new CircleCopyAdapter(context, mlists, replace, prefix, suffix, showComm, main_rl, mm_progressDlg, circleMedium, circleInterface, getActivity());
                    mListView.setAdapter(adapter);
                    mListView.notifyChange();
                    break;
                case 112:
                    if (adapter != null) {
                        // Rebuilding goes through code 26 so there is one place that creates
                        // adapters. Before the first page has arrived there is nothing to rebuild.
                        mHandler.sendEmptyMessage(26);
                    }
                    break;
                case 211:
                    if (adapter != null) {
                        mListView.notifyChange();
                    }
                    break;
                // Reached from the broadcast receiver. It reloads the first page, which in turn
                // posts 26.
                case SELECT_BY_ORDER:
                    getData();
            }
        }
    };

    /**
     * Fetches the entry's settings. It stores the "order" sort field used for paging and caches
     * the "accept" array in ACache. It sends the viewer's "userId" preference as k_uid, leaves uid
     * empty and adds the application's mark value.
     */
    private void getOrder() {
        String url = "https://api.feedhost.example/api/entry/info/";
        RequestParams params = new RequestParams();
        params.put("entry_id", entry_id);
        params.put("uid", "");
        params.put("k_uid", sp.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        Log.i("entry_id", entry_id);
        Log.i("k_uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                // The cache key is unique per entry, so several feed fragments do not overwrite
                // each other's cached array.
                String acAcheKey = entry_id + "main_c_show";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A non-200 status or a parse error leaves order unchanged, so paging stays
                    // blocked with the failure toast.
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject object = jsonObject.getJSONObject("entry");
                        order = object.getString("order");
                        JSONArray entriesArray = object.getJSONArray("accept");
                        aCache.put(acAcheKey, entriesArray);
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

    /**
     * 回调更新
     */
    public void updatePraiseShow() {
        // Redraws the praise avatars of the row saved as "item_position" after the presenter has
        // changed that item's praise lists. The holder comes from objectHashMap, so the row must
        // have been bound by getView under that same position. The stored position defaults to 0.
        List<String> lms = new ArrayList<String>();
        int position_item = sp.getInt("item_position", 0);
        CommBean cb = (CommBean) mlists.get(position_item);
        final List<String> ims = cb.getImgPraise();
        final List<Integer> uidList = cb.getUidPraise();
        List<ReMark> listCs = cb.getReMarkList();
        Log.e("udejdd", "已回调成功了," + position_item);
        CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position_item);
        // With no praises only the avatar strip is hidden. setPC below decides whether the whole
        // comment-and-praise block stays visible.
        if (ims.size() == 0) {
            holder.show_ll_praise.setVisibility(View.GONE);
        } else {
            holder.ll_comment_praise.setVisibility(View.VISIBLE);
            holder.show_ll_praise.setVisibility(View.VISIBLE);
            // Past 12 praises a count such as "20人" appears, and tapping it opens a dialog with
            // the full avatar and uid lists.
            if (ims.size() > 12) {
                holder.ll_likes.setVisibility(View.VISIBLE);
                holder.likes_num.setText(ims.size() + "人");
            } else {
                holder.ll_likes.setVisibility(View.GONE);
            }
            holder.ll_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowGridViewDialog showGridViewDialog = new ShowGridViewDialog(context, ims, uidList, editor);
                    showGridViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    showGridViewDialog.show();
                }
            });
            // The grid shows at most 13 avatars. Example: 20 praises copy the first 13 into lms,
            // while the see-all dialog still gets all 20.
            if (ims.size() > 13) {
                for (int d = 0; d < 13; d++) {
                    lms.add(ims.get(d));
                }
                gridImageAdapter = new AlbumGridViewAdapter(context, lms);
            } else {
                gridImageAdapter = new AlbumGridViewAdapter(context, ims);
            }
            // The fragment-level gridImageAdapter field is overwritten on each call. Each row's
            // grid keeps the adapter set on it.
            holder.gridView.setAdapter(gridImageAdapter);
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Log.i("onItemClick", view.toString());
                    // The grid index maps straight into uidList, which works because the grid
                    // shows the first entries of ims in the same order the uids were collected.
                    String Myself_uid = String.valueOf(uidList.get(position));
                    Intent intent = new Intent(context, HomePageActivity.class);
                    intent.putExtra("TYPE", "Myself");
                    intent.putExtra("ifHead", "isHead");
                    intent.putExtra("Myself_uid", Myself_uid);
                    context.startActivity(intent);
                }
            });
            // With more than 7 avatars the grid is pinned to two rows: 26 px plus the measured
            // heights of the first two cells. Example: 40 px cells give 26 + 40 + 40 = 106 px.
            if (ims.size() > 7) {
                ListAdapter listAdapter = holder.gridView.getAdapter();
                int totalHeight = 26;
                for (int i = 0; i < 2; i++) {
                    View listItem = listAdapter.getView(i, null, holder.gridView);
                    // measure(0, 0) uses UNSPECIFIED specs, so each cell reports its natural
                    // height regardless of the grid's width.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                params.height = totalHeight;
                holder.gridView.setLayoutParams(params);
            }
        }
        // Runs after the praise area is redrawn so the divider and the container match the new
        // counts.
        setPC(listCs, ims, holder);

    }

    /**
     * 列表项操作的回调
     */
    CircleInterface circleInterface = new CircleInterface() {
        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
            // Stored because the send button of the popup reads it later. The visibility argument
            // is not used.
            mCommentConfig = commentConfig;
            showComments();

        }

        @Override
        public void updateAdapter() {
            // Code 112 rebuilds the adapter only if one already exists.
            mHandler.sendEmptyMessage(112);
        }

        @Override
        public void progressDiss() {
            mHandler.sendEmptyMessage(22);
        }

        @Override
        public void praiseUpdate() {
           // updatePraiseShow, updateCommentData and refreshRedLog all target the row saved by
           // putItemPosition. That row must be set before the presenter calls back.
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


    private void showComments() {
        // Builds a fresh input popup every time it is shown. The popup is 61 dp high and anchored
        // to the bottom of main_rl.
        View commentView = (((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comments_layout, null));
        editText = (EditText) commentView.findViewById(R.id.circleEt);
        editText.setFocusable(true);
        editText.setText("");
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns when the length becomes exactly 30. The text is not cut here, so any
                // hard limit has to come from the layout.
                int i = s.length();
                int result = 30-i;
                if (result == 0) {
                    Toast.makeText(context, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) commentView.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means whitespace-only input counts as empty and is rejected with a
                // toast.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    // Writes the text into the config received by the last makeEditTextBodyVisible
                    // call. The presenter's addComment gets that config and the preferences.
                    mCommentConfig.content = content;
                    circleMedium.addComment(mCommentConfig, sp);
                    // The keyboard is hidden through the edit text's window token before the popup
                    // goes away, while the token is still attached.
                    hideIm();
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow = new PopupWindow(commentView, ViewGroup.LayoutParams.MATCH_PARENT, CommUtils.dip2px(context, 61));
        // A background drawable lets outside touches dismiss the popup together with
        // setOutsideTouchable below.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Each setSoftInputMode call replaces the previous value, so the popup ends up in resize
        // mode.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The keyboard is toggled before the popup appears, so it opens together with the
        // focusable input.
        showIm();
        mPopupWindow.setAnimationStyle(R.style.orderPopup);
        mPopupWindow.showAtLocation(main_rl, Gravity.BOTTOM, 0, 0);
    }

    private void showIm() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the current state. If a keyboard were already open this call
            // would close it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hideIm() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Redraws the comment block of the row saved as "item_position" after a comment was added. It
     * passes true as the last showNewNum argument, the same value the adapter uses, then fixes the
     * divider through setPC.
     */
    public void updateCommentData() {
        int position_item = sp.getInt("item_position", 0);
        Log.e("fdscscs", "" + position_item);
        CommBean cb = (CommBean) mlists.get(position_item);
        List<ReMark> listCs = cb.getReMarkList();
        List<String> ims = cb.getImgPraise();
        CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position_item);
        showComm.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp, cb, circleMedium, position_item, holder.ll_show, true);
        setPC(listCs, ims, holder);

    }

    /**
     * Saves the tapped row's index for the callbacks above. Both branches end with the same value
     * committed synchronously through commit, so the callback reads the new index even if it fires
     * at once.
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
     * The whole block is hidden only when there are no comments and no praises. The divider is
     * shown only when both exist. Example: 3 praises and 0 comments keep the block but hide the
     * divider.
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

    /**
     * Rebuilds the red-packet record text of the row saved as "item_position", the same way
     * setData builds it.
     */
    public void refreshRedLog() {
        String redLogs = "";
        int position_item = sp.getInt("item_position", 0);
        Log.e("fdscscs", position_item + "");
        CommBean cb = (CommBean) mlists.get(position_item);
        List<RedLogs> redLogsList = cb.getRedLogsList();
        CircleCopyAdapter.VideoViewHolder holder = (CircleCopyAdapter.VideoViewHolder) objectHashMap.get(position_item);
        if (redLogsList.size() == 0) {
            holder.ll_red_logs.setVisibility(View.GONE);
        } else {
            holder.ll_red_logs.setVisibility(View.VISIBLE);
            // Entries are joined as name + desc + "￥" + price + currency, with "；" between them
            // and "." after the last. Example: two entries give "A抢了￥5元；B抢了￥3元.".
            for (int i = 0; i < redLogsList.size(); i++) {
                String currency = redLogsList.get(i).getCurrency();
                String price = redLogsList.get(i).getPrice();
                String desc = redLogsList.get(i).getDesc();
                String name = redLogsList.get(i).getName();
                String redlog;
                if (i == redLogsList.size() - 1) {
                    redlog = name + desc + "￥" + price + currency + ".";
                } else {
                    redlog = name + desc + "￥" + price + currency + "；";
                }
                redLogs += redlog;
            }
            // Each "￥" followed by digits is colored, along with up to 3 more characters, clamped
            // to the end of the text. Example: "￥12.50元." colors "￥12" plus ".50"; "￥5元." colors
            // "￥5" plus "元." because the clamp stops at the end.
            Pattern p = Pattern.compile("￥\\d+");
            Matcher matcher = p.matcher(redLogs);
            SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
            while (matcher.find()) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.red_record.setText(style);
        }

    }

    /**
     * Inner class, so it can reach the fragment's objectHashMap, putItemPosition, setPC, entry_id
     * and gridImageAdapter. It keeps one inflated view per position for its whole life. It binds
     * each CommBean by type and controls voice playback with one shared MediaPlayer and a
     * one-second Timer. It downloads media for sharing on background threads and reports back
     * through its own handler.
     */
    class CircleCopyAdapter extends BaseAdapter {
        /**
         * DISMISS, PLAY_VOICE (112) and FAIL (200) are codes for this adapter's own handler. They
         * do not clash with the fragment's mHandler codes even where the numbers are equal.
         */
        private static final int DISMISS = 1001;
        /**
         * These type values are matched against CommBean.getType as parsed from the server's
         * "type" field. Types 6 and 7 and any other value fall to default and get only the common
         * parts of the row.
         */
        private static final int TYPE_Picture = 1;
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_BEAUTIFUL_LETTLE = 8;
        private VideoViewHolder holder;
        /**
         * These fields hold values of the row most recently bound by setData, not of any one
         * position. fuzzy and enter are read later within the same setData call, before another
         * row overwrites them.
         */
        int admin;
        String msg_id;
        String name;
        String portrait;
        int comment_count;
        String r_amount;
        List<Integer> uidPraise;
        String imageurl;
        int praise_count;
        String pub_time;
        String content;
        int task;
        int t_r_count;
        int vip;
        int fuzzy;
        int enter;
        String image;
        String videoUrl;
        int uid;
        int status;
        int type;
        ImageView ad_Image;
        private String prefix;
        private String suffix;
        private String replace;
        String red_desc;
        /**
         * The same list object as the fragment's mlists. Size and items always reflect appends
         * made there.
         */
        private List mList = new ArrayList();
        boolean isMain = true;
        RelativeLayout rl_play;
        private LikesGridViewAdapter likesImageAdapter;
        private Context context;
        private Activity activity;
        /**
         * Created lazily on the first image share and only appended to, so it grows with every
         * share.
         */
        private ArrayList<String> picFilePaths;
        private ProgressDialog mm_progressDlg;
        private ProgressDialog circleProgressDig;
        private SharedPreferences sp;
        private SharedPreferences.Editor editor;
        private LayoutInflater layoutInflater;
        private long mLasttime;
        private CircleMedium presenter;
        private int indexPostion = -1;
        /**
         * map and lmap both cache the inflated row per position for the adapter's lifetime.
         * getView ignores convertView, so rows are never recycled between positions.
         */
        private HashMap<Integer, View> map = new HashMap<Integer, View>();
        /**
         * Each voice row's animation image and play icon, by position. isTOPlay looks them up to
         * animate the tapped row.
         */
        private HashMap<Integer, View> map_voice = new HashMap<Integer, View>();
        private HashMap<Integer, View> map_play = new HashMap<Integer, View>();
        /**
         * Only the key true is used. It holds the position of the voice row tapped last, which the
         * next tap compares against.
         */
        private HashMap<Boolean, Integer> map_position = new HashMap<Boolean, Integer>();
        private ShowComments showComments;
        private RelativeLayout main_rl;
        HashMap<Integer, View> lmap = new HashMap<Integer, View>();
        /**
         * Playback flags: isPlay means a player was started, isPause means playback was stopped by
         * a tap, and isOther decides whether a tap on a different row switches playback to it.
         */
        private boolean isPlay = false;
        private boolean isPause = false;
        private boolean isOther = true;
        private CircleInterface circleInterface;
        private MediaPlayer mPlayer = null;
        private AnimationDrawable animationDrawable;
        private ImageView animation_voice;
        private ImageView mAnimation;
        private ImageView tv_play;
        private RelativeLayout rl_play_voice;
        private ImageView tv_voice_play;
        /**
         * timer2 fires every second while a clip plays. TIME2 counts the seconds so the handler
         * can end playback at the clip's stated length.
         */
        private Timer timer2;
        private int TIME2;
        View view;
        ImageView iv;
        ImageView iv_show;
        ImageView iv_task;
        TextView tv_red_desc;
        TextView tv_task_desc;
        private static final int PLAY_VOICE = 112;
        /**
         * Fades to 20% opacity while moving 50 px up over 500 ms. Both constructors build it.
         */
        public final AnimationSet animationSet;
        private String playVideoUrl;
        private static final int FAIL = 200;


        /**
         * Builds only the animation. The list, inflater, preferences and dialogs stay unset, so
         * this instance cannot bind rows.
         */
        public CircleCopyAdapter() {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
            alphaAnimation.setDuration(500);
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -50f);
            translateAnimation.setDuration(500);
            animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(500);

        }


        /**
         * Keeps the shared list, the URL rewrite strings and the fragment's presenter, dialog and
         * callback object. It also creates its own spinner dialog, used while images are prepared
         * for sharing.
         */
        public CircleCopyAdapter(Context context, List mList, String replace, String prefix, String suffix, ShowComments showComments, RelativeLayout main_rl, ProgressDialog mm_progressDlg, CircleMedium presenter, CircleInterface circleInterface, Activity activity) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
            alphaAnimation.setDuration(500);
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -50f);
            translateAnimation.setDuration(500);
            animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(500);
            this.activity = activity;
            this.context = context;
            this.mList = mList;
            this.replace = replace;
            this.prefix = prefix;
            this.suffix = suffix;
            this.presenter = presenter;
            this.showComments = showComments;
            this.main_rl = main_rl;
            this.mm_progressDlg = mm_progressDlg;
            // The caller's progress dialog is changed here so an outside tap cannot close it
            // during a download.
            mm_progressDlg.setCanceledOnTouchOutside(false);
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
            // Read from the shared list, so items appended by getLoadData are counted once the
            // list refreshes.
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // The first call for a position inflates a row and caches it. Later calls return that
            // same cached view whatever convertView is. Every call records the holder in the
            // fragment's objectHashMap and binds the data again.
            holder = null;
            Log.i("getView_position", position + "");
            System.out.println("循环:" + mList.size());
            if (lmap.get(position) == null) {
                convertView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder(convertView);
                convertView.setTag(holder);
                map.put(position, convertView);
                lmap.put(position, convertView);
            } else {
                View view = lmap.get(position);
                convertView = map.get(position);
                holder = (VideoViewHolder) convertView.getTag();
            }
            objectHashMap.put(position, holder);
            // Stores the holder's toString under the key position + "hash" and commits
            // synchronously on every bind.
            editor.putString(position + "hash", holder.toString());
            editor.commit();
            setData(holder, position);
            return convertView;
        }

        /**
         * Binds the type-specific body into display_type. It then binds the parts common to all
         * types: red and task records, delete button, portrait and blur overlay, VIP badge, praise
         * grid, comments, text, time, and the praise and comment buttons.
         */
        private void setData(final VideoViewHolder holder, final int position) {

            Log.e("positionmm", position + "");
            final CommBean mCommBean = (CommBean) mList.get(position);
            // Hidden by default; only the photo and video branches show it again. Without this, a
            // cached row could keep a share button from an earlier bind.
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

            switch (type) {
                case TYPE_Picture: {
                    Log.e("TYPE_Picture", "" + position);
                    // Each branch clears display_type first, because the cached row is bound again
                    // on every getView and would otherwise stack bodies.
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    holder.btn_share.setVisibility(View.VISIBLE);
                    final List<String> photos = mCommBean.getImage_picture();
                    String photoUrl = null;
                    List<String> minPhotos = new ArrayList<String>();
                    for (int p = 0; p < photos.size(); p++) {
                        photoUrl = photos.get(p);
                        // A URL containing replace has it swapped for prefix, then suffix is added
                        // as a query parameter. Example: replace "p/", prefix "q/" and suffix
                        // "w=200" turn "p/1.jpg" into "q/1.jpg?w=200", and "p/1.jpg?a=1" into
                        // "q/1.jpg?a=1&w=200".
                        if (photoUrl.contains(replace)) {
                            photoUrl = photoUrl.replace(replace, prefix);
                        }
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
                        // One photo is shown from its original URL and several from the rewritten
                        // ones. The full-screen viewer always gets the original URLs.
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

                    // The post text is kept as the button's tag. The share handlers read it back
                    // with getTag as the text to share.
                    holder.btn_share.setTag(mCommBean.getContent());
                    holder.btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareOnClick(v, mCommBean, photos);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                }
                case TYPE_VOICE:
                    Log.e("TYPE_VOICE", "" + position);
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_voice, null);
                    TextView time = (TextView) view.findViewById(R.id.desc_time);
                    rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
                    tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
                    animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
                    // Voice tap logic. With nothing playing, start. On the same row, alternate
                    // pause and resume. On another row with isOther set, stop the old clip and
                    // start this one. After a pause on one row, a tap elsewhere alternates pause
                    // and resume again. Pausing releases the player, so resuming restarts the clip
                    // from the start.
                    rl_play_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("positiondd", position + "," + playUrl);
                            if (!playUrl.isEmpty()) {
                                Log.e("isPlayfdfvd", isPlay + "");
                                if (!isPlay) {
                                    isTOPlay(playUrl, position, mCommBean, true);
                                    // isTOPlay sets mPlayer to null when setDataSource fails, so
                                    // isPlay only becomes true when a player was actually created.
                                    isPlay = mPlayer != null;
                                } else {
                                    // Reads the position saved at the end of the previous tap. It
                                    // is set on every tap.
                                    int compare = map_position.get(true);
                                    Log.e("compare", compare + "," + position);
                                    if (compare == position) {
                                        Log.e("isPause--", isPause + "");
                                        if (!isPause) {
                                            isToPause();
                                            isPause = true;
                                            isOther = false;
                                        } else {
                                            isTOPlay(playUrl, position, mCommBean, true);
                                            isPause = false;
                                        }
                                    } else {
                                        Log.e("other--", isOther + "");
                                        if (isOther) {
                                            isToPause();
                                            isTOPlay(playUrl, position, mCommBean, true);
                                            isPause = false;
                                        } else {
                                            Log.e("isPausedd", isPause + "");
                                            if (!isPause) {
                                                isToPause();
                                                isPause = true;
                                            } else {
                                                isTOPlay(playUrl, position, mCommBean, true);
                                                isPause = false;
                                                isOther = true;
                                            }
                                        }
                                    }
                                }
                            }
                            // Recorded after the decision so the next tap compares against this
                            // one.
                            map_position.put(true, position);
                        }
                    });
                    Log.e("sdcs", "" + mCommBean.getDesc());
                    // desc holds the clip length in seconds. Empty shows "0s". A leading zero
                    // keeps only the second character ("05" shows "5s", "012" shows "1s").
                    // Anything else is shown whole ("12" shows "12s").
                    if (TextUtils.isEmpty(mCommBean.getDesc())) {
                        time.setText("0s");
                    } else {
                        if (mCommBean.getDesc().length() > 1 && mCommBean.getDesc().substring(0, 1).equals("0")) {
                            String voice_time = mCommBean.getDesc().substring(1, 2);
                            time.setText(voice_time + "s");
                        } else {
                            time.setText(mCommBean.getDesc() + "s");
                        }
                    }
                    // Stored so isTOPlay can find this row's animation and play icon by position.
                    map_voice.put(position, animation_voice);
                    map_play.put(position, tv_voice_play);
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                case TYPE_VIDEO:
                    Log.e("TYPE_VIDEO-", "" + position);
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    holder.btn_share.setVisibility(View.VISIBLE);
                    view = layoutInflater.inflate(R.layout.type_video, null);
                    ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
                    rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
                    // The video row's thumbnail comes from the single image string parsed for
                    // non-array types.
                    showImage.show(imageurl, iv_video, false, true, 0);
                    rl_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Before the video opens, any running voice clip is stopped, its timer
                            // cancelled and its icons reset. It is left marked as paused.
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
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.ll_red_logs.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                case TYPE_RED:
                    Log.e("TYPE_RED-", "" + position);
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_red, null);
                    RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
                    tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
                    // Shows the packet count followed by the post text, e.g. "3个红包等你来抢，" + content
                    // + "。".
                    red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
                    tv_red_desc.setText(red_desc);
                    rl_get_red.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (MainActivity.isLogin) {
                                // Only users whose "red_send" preference is 1 may open the grab
                                // dialog. The row is saved first so the dialog's refreshRedLogs
                                // callback updates this row.
                                if (sp.getInt("red_send", 0) == 1) {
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

                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                case TYPE_TASK:
                    Log.e("TYPE_TASK-", "" + position);
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_task, null);
                    iv_task = (ImageView) view.findViewById(R.id.iv_task);
                    tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
                    // An empty desc gets a default sentence after the reward amount; otherwise
                    // desc follows the amount.
                    if (mCommBean.getDesc().equals("")) {
                        tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，简单几步就能赚钱，快来交作业。");
                    } else {
                        tv_task_desc.setText("悬赏" + mCommBean.getT_amount() + "元，" + mCommBean.getDesc());
                    }
                    iv_task.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            if (MainActivity.isLogin) {
                                // Saves this feed's entry_id in preferences before opening the
                                // task page, so that page can read which entry it came from.
                                editor.putString("entry_id", entry_id);
                                editor.commit();
                                Intent intent = new Intent(CircleCopyAdapter.this.context, HomePageActivity.class);
                                // Reads the bean from the shared list at click time by position,
                                // not the bean captured during binding.
                                CommBean comm = (CommBean) mList.get(position);
                                String msg_id = comm.getMsg_id();
                                int uid = comm.getUid();
                                intent.putExtra("Task_uid", uid);
                                intent.putExtra("Task_msg_id", msg_id);
                                intent.putExtra("TYPE", "task");
                                CircleCopyAdapter.this.context.startActivity(intent);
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
                    holder.tv_credit_values.setVisibility(View.VISIBLE);
                    // census text is set only when non-empty. Otherwise the view keeps whatever
                    // text it had.
                    if (!TextUtils.isEmpty(mCommBean.getCensus()))
                        holder.tv_credit_values.setText(mCommBean.getCensus());
                    break;
                case TYPE_BEAUTIFUL_LETTLE:
                    holder.display_type.removeAllViews();
                    holder.display_type.setVisibility(View.VISIBLE);
                    holder.display_Ad.setVisibility(View.GONE);
                    view = layoutInflater.inflate(R.layout.type_beautiful_little, null);
                    RelativeLayout rl_beau_lettle = (RelativeLayout) view.findViewById(R.id.rl_beau_lettle);
                    RoundImageview iv_beautiful = (RoundImageview) view.findViewById(R.id.iv_beautiful);
                    TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
                    tv_name_title.setText(mCommBean.getText());
                    // Loads the card image center-cropped, with a 10% size thumbnail shown first.
                    Glide.with(context)
                            .load(mCommBean.getImg())
                            .centerCrop()
                            .thumbnail(0.1f)
                            .into(iv_beautiful);
                    rl_beau_lettle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
                            intent.putExtra("posturl", mCommBean.getLink());
                            context.startActivity(intent);
                        }
                    });
                    holder.ll_task_record.setVisibility(View.GONE);
                    holder.display_type.addView(view);
                    holder.tv_credit_values.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Same record format and coloring as refreshRedLog. This branch runs on every bind, so
            // it overrides the visibility set by the type branches.
            List<RedLogs> redLogsList = mCommBean.getRedLogsList();
            String redLogs = "";
            if (redLogsList.size() == 0) {
                holder.ll_red_logs.setVisibility(View.GONE);
            } else {
                holder.ll_red_logs.setVisibility(View.VISIBLE);
                for (int i = 0; i < redLogsList.size(); i++) {
                    String currency = redLogsList.get(i).getCurrency();
                    String price = redLogsList.get(i).getPrice();
                    String desc = redLogsList.get(i).getDesc();
                    String name = redLogsList.get(i).getName();
                    String redlog;
                    if (i == redLogsList.size() - 1) {
                        redlog = name + desc + "￥" + price + currency + ".";
                    } else {
                        redlog = name + desc + "￥" + price + currency + "；";
                    }
                    redLogs += redlog;
                }
                Pattern p = Pattern.compile("￥\\d+");
                Matcher matcher = p.matcher(redLogs);
                SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
                while (matcher.find()) {
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.red_record.setText(style);
            }
            List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
            String taskLogs = "";
            Log.i("sadda", taskLogsList.size() + "," + position + ",size");
            if (taskLogsList.size() == 0) {
                holder.ll_task_record.setVisibility(View.GONE);
            } else {
                holder.ll_task_record.setVisibility(View.VISIBLE);
                for (int i = 0; i < taskLogsList.size(); i++) {
                    String currency = taskLogsList.get(i).getCurrency();
                    String price = taskLogsList.get(i).getPrice();
                    String desc = taskLogsList.get(i).getDesc();
                    String name = taskLogsList.get(i).getName();
                    String taskLog;
                    if (i == taskLogsList.size() - 1) {
                        taskLog = name + desc + "￥" + price + currency + ".";
                    } else {
                        taskLog = name + desc + "￥" + price + currency + "；";
                    }
                    taskLogs += taskLog;
                }
                // Same pattern as the red-packet record, but colored with the task_logs color.
                Pattern p = Pattern.compile("￥\\d+");
                Matcher matcher = p.matcher(taskLogs);
                SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
                while (matcher.find()) {
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.task_logs)), matcher.start(), Math.min(matcher.end() + 3, style.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                holder.task_record.setText(style);
            }
            final String userId = sp.getString("userId", "");
            final String itemId = String.valueOf(mCommBean.getUid());
            // The delete button is shown for the viewer's own posts (userId matches the item's uid
            // as a string) or for anyone whose "red_admin" preference is 1.
            if (!userId.equals(itemId) && sp.getInt("red_admin", 0) != 1) {
                holder.delete_own.setVisibility(View.GONE);

            } else {
                holder.delete_own.setVisibility(View.VISIBLE);
                holder.delete_own.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("delete---", userId + "," + itemId);
                        final String msg_id = mCommBean.getMsg_id();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("确认删除吗？");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The presenter gets the shared list and the bean, so it can find
                                // and remove this item itself.
                                presenter.deleteCircle(msg_id, mList, mCommBean);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            }

            // Holds at most 13 avatars when there are more than 13 praises. It is filled below in
            // the same way as updatePraiseShow.
            final List<String> lms = new ArrayList<String>();
            // Default overlay handler. The branches below replace it whenever fuzzy is non-zero.
            holder.wool_glass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
                }
            });
            final CommBean mainCommBean = (CommBean) mList.get(position);
            final List<Integer> uidList = mainCommBean.getUidPraise();
            final List<String> ims = mainCommBean.getImgPraise();
            uidPraise = mainCommBean.getUidPraise();
            final List<ReMark> listCs = mainCommBean.getReMarkList();
            // Comments are rendered by ShowComments into the row's containers. The presenter and
            // position let comment actions be routed back to this item.
            showComments.showNewNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show, main_rl, holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter, position, holder.ll_show, isMain);
            this.playVideoUrl = mainCommBean.getMaterial();
            Log.i("fuzzy---", fuzzy + "");
            // fuzzy 0 hides the overlay, and enter decides whether the portrait opens the author's
            // home page. A non-zero fuzzy shows the overlay over the portrait: enter 0 gives a
            // toast, otherwise the overlay opens the home page.
            if (fuzzy == 0) {
                holder.wool_glass.setVisibility(View.GONE);
                if (enter == 0) {
                    holder.portrait.setEnabled(false);
                } else {
                    holder.portrait.setEnabled(true);
                    holder.portrait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                        public void onClick(View view) {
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
            // Only vip 1 shows the badge; every other value hides it.
            if (vip == 1) {
                holder.im_vip.setVisibility(View.VISIBLE);
            } else {
                holder.im_vip.setVisibility(View.GONE);
            }

            // Same praise layout rules as updatePraiseShow: more than 12 shows the count, at most
            // 13 avatars, and two fixed rows above 7.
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
                    public void onClick(View view) {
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
                // ItemClickListener maps the tapped cell to a uid by index. This works because the
                // grid shows the first entries of ims in uid order.
                holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
                if (ims.size() > 7) {
                    ListAdapter listAdapter = holder.gridView.getAdapter();
                    int totalHeight = 26;
                    View listItem = null;
                    for (int i = 0; i < 2; i++) {
                        listItem = listAdapter.getView(i, null, holder.gridView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                    params.height = totalHeight;
                    holder.gridView.setLayoutParams(params);
                }
            }
            // Divider and container visibility are decided after both the comment and praise parts
            // are bound.
            setPC(listCs, ims, holder);
            showImage.show(portrait, holder.portrait, false, true, 0);
            // The post text goes into the view held in holder.name, after URL formatting. An empty
            // text hides that view.
            if (!TextUtils.isEmpty(content)) {
                holder.name.setText(UrlUtils.formatUrlString(content));
            } else {
                holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
            // The author name goes into the view held in holder.content.
            holder.content.setText(name);
            TimeShowUtil.loadTime(pub_time, holder.pub_time);
            // A final copy, so the click listener below keeps this bind's holder even though the
            // holder field changes with the next getView.
            final VideoViewHolder tempHoler = holder;
            holder.btn_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is saved before calling the presenter, so the praiseUpdate callback
                    // redraws this row.
                    putItemPosition(position);
                    goodOnClick(v, mainCommBean, ims, 0, uidList, tempHoler.rl_heart);
                }
            });
            holder.btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    putItemPosition(position);
                    // The row is saved first, so praiseRightCommentUpdate later refreshes this
                    // row's comments.
                    CommentonClick(v, mainCommBean, listCs);
                }
            });
        }

        /**
         * For logged-in users, passes praise handling to the presenter together with the avatar
         * and uid lists and the heart view. Logged-out users are sent to the login screen.
         */
        public void goodOnClick(View v, final CommBean mCommBean, final List<String> lists, int control, List<Integer> uidList, RelativeLayout rl_heart) {
            if (MainActivity.isLogin) {
                // ignore taps closer than 700 ms apart
                if (System.currentTimeMillis() - mLasttime >= 700) {
                    // The timestamp moves only on accepted taps, so ignored taps do not extend the
                    // window. Example: taps at 0, 500 and 800 ms accept the first and the third.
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
                int send_red = sp.getInt("red_send", 0);
                if (send_red == 0) {
                    Toast.makeText(context, "亲，只要发过一次红包就可以随时评论了", Toast.LENGTH_SHORT).show();
                } else {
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
         * Downloads the video on a worker thread while the progress dialog shows the progress. A
         * null file posts FAIL. Otherwise it asks the media scanner to index the file, then shares
         * it on the UI thread, using the button's tag as the text.
         */
        public void videoOnClick(final View v, final String playUrl) {
            if (MainActivity.isLogin) {
                if (playUrl != null) {
                    mm_progressDlg.show();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Log.e("playUrldd", playUrl);
                            DownloadUtils downloadUtils = new DownloadUtils();
                            // downloadProgress runs on this worker thread and is given the dialog,
                            // so the dialog can show progress during the download.
                            final File file = downloadUtils.downloadProgress(playUrl, mm_progressDlg, context);
                            if (file == null) {
                                handler.sendEmptyMessage(FAIL);
                                return;
                            }
                            // This is the platform's media scanner action. It makes the downloaded
                            // file visible to other apps' media listings.
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            final Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                            // Share UI and dialog dismissal must run on the main thread, so they
                            // are posted to the activity.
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
         * Copies the post text to the clipboard first. With no images it closes the spinner and
         * shows a toast. Otherwise a worker thread collects local copies through
         * getMorePicWithBack, then posts DISMISS, which closes both dialogs.
         */
        private void shareOnClick(View v, CommBean mCommBean, List<String> photos) {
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
                            // Created lazily on the worker thread and then only appended to.
                            if (picFilePaths == null) {
                                picFilePaths = new ArrayList<String>();
                            }
                            picFilePaths.addAll(newShareAction.getMorePicWithBack(str, photos));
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
         * Created as a field of the adapter, which is built on the main thread, so these codes run
         * on the UI thread. PLAY_VOICE counts playback seconds, DISMISS closes both dialogs and
         * FAIL reports a failed download.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case PLAY_VOICE:
                        // TIME2 rises once per tick and is compared as text with arg1, the clip
                        // length. Example: desc "5" gives arg1 5, so on the fifth tick the player
                        // is released and the timer stopped. The icons and flags are reset, so
                        // playback ends on the timer rather than on the player's own completion.
                        String mins = (++TIME2) + "";
                        Log.i("mins222---", mins + "");
                        int arg = msg.arg1;
                        if (mins.equals(arg + "")) {
                            mPlayer.release();
                            mPlayer = null;
                            timer2.cancel();
                            TIME2 = 0;
                            // Reads the drawable of the row that is playing again, because
                            // animationDrawable may belong to a different row by now.
                            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                            animationDrawable.stop();
                            tv_play.setVisibility(View.VISIBLE);
                            mAnimation.setVisibility(View.GONE);
                            isPlay = false;
                            isOther = true;
                            isPause = false;
                        }
                        break;
                    case DISMISS:
                        mm_progressDlg.cancel();
                        circleProgressDig.cancel();
                        break;
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        /**
         * Looks up every row view once per inflated row. Because rows are cached per position,
         * each holder belongs to a single position.
         */
        class VideoViewHolder {
            public RelativeLayout btn_rl;
            public LinearLayout tv_more_content;
            public LinearLayout ll_show;
            public RelativeLayout btn_share;
            public RelativeLayout btn_good;
            public RelativeLayout btn_comment;
            public ExpandTextView name;
            public ImageView portrait;
            public TextView duration;
            public TextView content;
            public LinearLayout comment_show;
            public TextView task_record;
            public TextView red_record;
            public TextView delete_own;
            public TextView pub_time;
            public ImageView iv_top1;
            public ImageView iv_top2;
            public TextView likes_num;
            private Button btn_goTask;
            private LinearLayout display_type;
            private LinearLayout display_Ad;
            public LinearLayout ll_red_logs;
            public LinearLayout ll_task_record;
            public RelativeLayout rl_heart;
            public TextView tv_credit_values;
            public TextView tv_show;
            public ImageView iv_via;
            private LinearLayout ll_comment_praise;
            private LinearLayout show_ll_praise;
            private LinearLayout show_ll_comments;
            private RotateTextView tv_income;
            public ImageView im_vip;
            private LinearLayout ll_likes;
            public GridView gridView;
            public ImageView wool_glass;
            public LinearLayout comment_content;
            public View v_show_comm;

            public VideoViewHolder(View convertView) {

                portrait = (ImageView) convertView.findViewById(R.id.portrait);
                im_vip = (ImageView) convertView.findViewById(R.id.im_vip);
                wool_glass = (ImageView) convertView.findViewById(R.id.wool_glass);
                name = (ExpandTextView) convertView.findViewById(R.id.name);
                content = (TextView) convertView.findViewById(R.id.content);
                tv_credit_values = (TextView) convertView.findViewById(R.id.tv_credit_values);
                pub_time = (TextView) convertView.findViewById(R.id.pub_time);
                ll_comment_praise = (LinearLayout) convertView.findViewById(R.id.ll_conmment_praise);
                comment_content = (LinearLayout) convertView.findViewById(R.id.comment_content);
                btn_goTask = (Button) convertView.findViewById(R.id.btn_goTask);
                gridView = (GridView) convertView.findViewById(R.id.myGrid);
                red_record = (TextView) convertView.findViewById(R.id.red_record);
                task_record = (TextView) convertView.findViewById(R.id.task_record);
                display_type = (LinearLayout) convertView.findViewById(R.id.display_type);
                display_Ad = (LinearLayout) convertView.findViewById(R.id.display_Ad);
                tv_more_content = (LinearLayout) convertView.findViewById(R.id.tv_more_content);
                ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
                tv_show = (TextView) convertView.findViewById(R.id.tv_show);
                show_ll_praise = (LinearLayout) convertView.findViewById(R.id.show_ll_praise);
                show_ll_comments = (LinearLayout) convertView.findViewById(R.id.show_ll_comments);
                iv_via = (ImageView) convertView.findViewById(R.id.iv_via);
                iv_top2 = (ImageView) convertView.findViewById(R.id.iv_top2);
                iv_top1 = (ImageView) convertView.findViewById(R.id.iv_top1);
                tv_income = (RotateTextView) convertView.findViewById(R.id.tv_income);
                // Tilts the income label by 10 degrees once, when the row is built.
                tv_income.setDegrees(10);
                likes_num = (TextView) convertView.findViewById(R.id.likes_num);
                comment_show = (LinearLayout) convertView.findViewById(R.id.comment_show);
                ll_likes = (LinearLayout) convertView.findViewById(R.id.ll_likes);
                delete_own = (TextView) convertView.findViewById(R.id.delete_own);
                v_show_comm = convertView.findViewById(R.id.v_show_comm);
                ll_red_logs = (LinearLayout) convertView.findViewById(R.id.ll_red_logs);
                ll_task_record = (LinearLayout) convertView.findViewById(R.id.ll_task_record);
                btn_share = (RelativeLayout) convertView.findViewById(R.id.btn_share);
                btn_good = (RelativeLayout) convertView.findViewById(R.id.btn_good);
                rl_heart = (RelativeLayout) convertView.findViewById(R.id.rl_heart);
                btn_comment = (RelativeLayout) convertView.findViewById(R.id.btn_comment);

            }
        }

        /**
         * Opens the home page of the user whose avatar was tapped. The grid index is used as an
         * index into the uid list captured at bind time.
         */
        class ItemClickListener implements AdapterView.OnItemClickListener {

            private List<Integer> uidList;

            public ItemClickListener(List<Integer> uidList) {
                this.uidList = uidList;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.i("onItemClick", view.toString());
                String Myself_uid = String.valueOf(uidList.get(position));
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                intent.putExtra("Myself_uid", Myself_uid);
                context.startActivity(intent);
            }
        }

        /**
         * Starts a clip with a new MediaPlayer, prepared asynchronously, and starts it when ready.
         * It swaps the row's play icon for a running animation, and sets a timer that posts
         * PLAY_VOICE every second, with the clip length in arg1. whereFrom true reads that length
         * from a CommBean and false from an MtaskBean; an empty desc means 6 seconds. Callers that
         * switch rows call isToPause first.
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
                        // Only errors from the current player reset the state. An old player that
                        // was already replaced cannot stop the new clip.
                        if (mp == mPlayer) {
                            isToPause();
                            mPlayer = null;
                            isPlay = false;
                            isOther = true;
                            isPause = false;
                        }
                        // Returning true marks the error as handled, so the player does not go on
                        // to report completion.
                        return true;
                    }
                });
                mPlayer.prepareAsync();
                mAnimation = (ImageView) map_voice.get(position);
                tv_play = (ImageView) map_play.get(position);
                tv_play.setVisibility(View.GONE);
                mAnimation.setVisibility(View.VISIBLE);
                mAnimation.setImageResource(R.drawable.voice_fc_animation);
                animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                animationDrawable.start();
                timer2 = new Timer();//设置触发定时器
                timer2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = PLAY_VOICE;
                        if (whereFrom) {
                            CommBean mCommBean = (CommBean) object;
                            if (TextUtils.isEmpty(mCommBean.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                // Example: desc "05" parses to 5, so playback ends on the fifth
                                // tick.
                                message.arg1 = Integer.parseInt(mCommBean.getDesc());
                            }
                        } else {
                            MtaskBean mtaskBean = (MtaskBean) object;
                            if (TextUtils.isEmpty(mtaskBean.getDesc())) {
                                message.arg1 = 6;
                            } else {
                                message.arg1 = Integer.parseInt(mtaskBean.getDesc());
                            }
                        }
                        handler.sendMessage(message);
                    }
                }, 1000, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
                mPlayer = null;
            }
        }

        /**
         * Stops and releases the current player, cancels the timer, resets the second count and
         * swaps the animation back to the play icon. It does nothing when there is no player.
         * mPlayer itself stays set, and callers update the flags.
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

    }
}
