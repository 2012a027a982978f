/*
 * Shows a feed of posts fetched from a messages endpoint, with pull-to-refresh and pull-up paging.
 * `getData` and `getLoadData` parse each JSON item into a `CommBean` (with nested red logs,
 * praises, comments and task logs) and append it to the shared `mlists`, which the `FCAdapter`
 * built on handler message 26 displays. After each fetch the last post's sort fields are saved to
 * the default SharedPreferences as a paging cursor. `uploadFocusMap` must first succeed in setting
 * `order`, because `getLoadData` uses `order` to decide which saved field to send as `time`.
 * `circleInterface` handles the comment input box and adapter refreshes that `CircleMedium` and
 * the adapter ask for.
 */
package com.dalvetor.weishangdaren.tabFragment.weishangbao;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.community.MyCommListView;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.tabFragment.BaseFragment;
import com.dalvetor.weishangdaren.util.HttpUtil;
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

public class BoutiqueFriendCircleFragment extends BaseFragment {

    private static final int TOTAL_ICON = 5;
    /**
     * Message codes for `mHandler`: `SHOWLOADING` (11) shows `rl_loading` and `HIDELOADING` (1)
     * hides it.
     */
    public static final int SHOWLOADING = 11;
    public static final int HIDELOADING = 1;
    private Intent intent;
    /**
     * Static flag, so it is shared by every instance: set true when the view is created or the
     * fragment is shown, and false when it is hidden.
     */
    public static boolean isShowFragment = false;
    private Context context;
    private ACache aCache;
    private RelativeLayout main_rl;
    private RefreshLayout swipeRefreshLayout;
    private MyCommListView listView;
    private ArrayList<ImageView> iconList;
    public static final String DATAURL = "api/get/yx_page_data/";
    /**
     * `original_url` is read from the application in `onCreateView`; `content` holds the trimmed
     * comment text from the last tap on the send button.
     */
    private String index_url, original_url, content;
    /**
     * `editor` writes to the default SharedPreferences held in `sp`, where `red_count` and the
     * `new_*` paging cursor keys go; `editor2` writes to the separate "isIndex" preferences file.
     */
    private SharedPreferences.Editor editor, editor2;
    private SharedPreferences preferences;
    private List<String> prompts = new ArrayList<>();
    private boolean homePageSuccess;
    private ArrayList<ImageView> images;
    private RelativeLayout rl_loading;
    private FCAdapter adapter;
    private String mark;
    private String portrait;
    private String prefix;
    /**
     * `prefix`, `suffix` and `replace` come from the `image` object of the last successful
     * `getData` response and are passed to `FCAdapter` when message 26 builds it.
     */
    private String suffix;
    private String replace;
    private final int LOAD_HOMAIMAGE_ICON = 155;
    private final int REFRESH_COMPLETE = 119;
    private RecyclerView mygridview;
    /**
     * Event key sent to MobclickAgent (the Umeng analytics library) on every resume.
     */
    private String faquan = "faquan";
    private List<String> homePageImageLinks = new ArrayList<>();
    private List<String> homePageImageUrls = new ArrayList<>();
    private boolean urlFlags = false;
    private SharedPreferences sp;
    private ProgressDialog mm_progressDlg;
    /**
     * Set by `makeEditTextBodyVisible`; the send button writes the typed text into it before
     * passing it to `circleMedium.addComment`.
     */
    private CommentConfig mCommentConfig;
    private EditText editText;
    private Button sendIv;
    private RelativeLayout edittextbody;
    private ShowComments showComm;
    private CircleMedium circleMedium;
    /**
     * The post list shown by the adapter: `initData` replaces it with a fresh list, and both fetch
     * methods append `CommBean` objects to it. It is null only before the first `initData` call.
     */
    private ArrayList mlists;
    /**
     * Sort key from the entry info response. It stays empty until `uploadFocusMap` succeeds, and
     * while it is empty `getLoadData` cannot page.
     */
    private String order = "";

    /**
     * Calls `PLMediaHelp.release` each time the fragment pauses, the same call `onHiddenChanged`
     * makes when the fragment is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        PLMediaHelp.release();

        Log.i("AAAA", "onPause: ");
    }

    /**
     * Records an analytics event under the `faquan` key each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, faquan);

        Log.i("AAAA", "onResume: ");
    }

    /**
     * Sets up shared state before building the view and starting the first fetch. `sp` and
     * `editor` must exist before `initView`, because `initView` calls `uploadFocusMap`, which
     * reads `userId` from `sp`. `initView` must run before `initData`, so the list view and
     * refresh layout exist when data arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        original_url = MyApplication.getInstance().getUrl();
        showComm=new ShowComments(getActivity(),context);
        // The same `circleInterface` is handed to `CircleMedium` here and to `FCAdapter` on
        // message 26, so both report back through the callbacks defined further down.
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        // This opens a separate private preferences file, distinct from the default preferences in
        // `sp`.
        preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
        editor2 = preferences.edit();
        mark = MyApplication.getInstance().getMark();
        aCache = ACache.get(getActivity());
        portrait = sp.getString("portrait", null);
        View view = inflater.inflate(R.layout.fragment_marketing, container, false);
        initView(view);
        initData();
        // Pull-to-refresh waits 1500 ms and then chooses a path by list state. If the list is null
        // it only shows a toast. If it is empty, a previous load produced no posts, so it shows a
        // network toast and reloads. Otherwise it clears the list, notifies the adapter so the
        // screen empties, and reloads. For example, with 10 posts shown, the list drops to 0,
        // `initData` swaps in a new list, and message 26 later installs a new adapter over it.
        isShowFragment = true;
        //刷新数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null){
                            Toast.makeText(context, "刷新慢点...", Toast.LENGTH_SHORT).show();
                        }else if (mlists.size() == 0){
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            initData();
                        }


                        else {
                            if (mlists != null) {
                                mlists.removeAll(mlists);
                                adapter.notifyDataSetChanged();
                            }
                            initData();
                        }

                        // The spinner stops right after the new request starts, without waiting
                        // for its response.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        // Pull-up paging only fetches when the list already holds posts. A null or empty list gets
        // a toast instead, because the paging cursor saved in preferences comes from the last
        // loaded post.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null){
                            Toast.makeText(context, "耐心点...", Toast.LENGTH_SHORT).show();
                        }else if (mlists.size() == 0){
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        }else {
                            getLoadData();
                        }

                    }
                });
            }
        });


        // Creates the progress dialog that message 26 later passes to `FCAdapter`.
        initVariable();

        intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);


        return view;
    }


    /**
     * Replaces `mlists` with a new list instead of clearing it, so an existing adapter keeps its
     * old list until message 26 builds a new adapter over this one.
     */
    private void initData() {

        mlists=new ArrayList<>();
        getData();

    }


    /**
     * Binds the views and styles the refresh spinner. The offset converts 24 dp to pixels for the
     * screen's density; at density 2.0 that is 48 px. It also starts `uploadFocusMap` so that
     * `order` is fetched as soon as the view exists.
     */
    private void initView(View view) {
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        listView = (MyCommListView) view.findViewById(R.id.listview);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        sendIv = (Button) view.findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is rejected with a toast. Otherwise the text goes
                // into the comment config that was set when the input box opened, `circleMedium`
                // submits it with the preferences, and the input box is hidden with the keyboard
                // dismissed.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    mCommentConfig.content = content;
                    circleMedium.addComment(mCommentConfig, sp);
                    circleInterface.makeEditTextBodyVisible(View.GONE, null);
                }
            }
        });
        uploadFocusMap();
    }


    /**
     * RecyclerView adapter that loads each image URL in its list into a row with Glide. It is only
     * installed by handler message `LOAD_HOMAIMAGE_ICON`, using `homePageImageUrls`.
     */
    class MyAdapter extends RecyclerView.Adapter<BoutiqueFriendCircleFragment.ItemViewHolder> {

        private List<String> mlist;

        public MyAdapter(List<String> list) {
            mlist = list;
        }

        @Override
        public BoutiqueFriendCircleFragment.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BoutiqueFriendCircleFragment.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_image, parent, false));
        }

        @Override
        public void onBindViewHolder(BoutiqueFriendCircleFragment.ItemViewHolder holder, int position) {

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

    /**
     * Holds the row's single `ImageView` so binding skips repeated view lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }


    /**
     * Requests the entry info for the fixed entry id "225", sending the stored `userId` as `k_uid`
     * and the application mark. Only a response with status 200 sets `order`, read from
     * `entry.order`. A different status, a parse error or a network failure leaves `order`
     * unchanged, and `getLoadData` calls this method again while `order` is empty.
     */
    public void uploadFocusMap() {
        String url = "https://api.feedhost.example/api/entry/info/";
        RequestParams rp = new RequestParams();
        rp.put("entry_id", "225");
        rp.put("uid", "");
        rp.put("k_uid", sp.getString("userId", ""));
        rp.put("mark", MyApplication.getInstance().getMark());

        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));


        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    Log.d("jsonObject", jsonObject.toString());
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("entry");
                        order = jsonObject1.getString("order");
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
     * Fetches the first page of posts (type "normal") and appends each parsed post to `mlists`.
     */
    public void getData() {

        RequestParams requestParams = new RequestParams();
        String getMessage = "https://api.feedhost.example/api/get/messages/";
        requestParams.put("type", "normal");
        requestParams.put("entry_id", "225");
        requestParams.put("mark", MyApplication.getInstance().getMark());

        HttpUtil.get(getMessage, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    Log.i("getData---", jsonObject.toString());
                    // `count` is saved as `red_count` before the status check, so it is stored
                    // even when the status is not 200. If `count` is missing, the JSONException
                    // skips all parsing.
                    editor.putInt("red_count", jsonObject.getInt("count"));
                    editor.commit();
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("image");
                        prefix = jsonObject1.getString("prefix");
                        suffix = jsonObject1.getString("suffix");
                        replace = jsonObject1.getString("replace");

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Each key is read with a getter that throws when the key is absent, so
                        // one malformed item ends the loop in the catch block. Items added before
                        // it stay in `mlists`. For example, if the second of three items lacks
                        // `vip`, only the first is shown, and the cursor is taken from it.
                        for (int h = 0; h < jsonArray.length(); h++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(h);

                            CommBean commBean = new CommBean();
                            commBean.setStatus(jsonObject2.getInt("status"));
                            commBean.setActive_time(jsonObject2.getString("active_time"));

                            JSONArray jsonArray6 = jsonObject2.getJSONArray("red_logs");
                            List<RedLogs> redLogsList = new ArrayList<>();
                            for (int j = 0; j < jsonArray6.length(); j++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject jsonObject3 = jsonArray6.getJSONObject(j);
                                redLogs.setCurrency(jsonObject3.getString("currency"));
                                redLogs.setPrice(jsonObject3.getString("price"));
                                redLogs.setDesc(jsonObject3.getString("desc"));
                                redLogs.setName(jsonObject3.getString("name"));
                                redLogs.setUid(jsonObject3.getInt("uid"));
                                redLogsList.add(redLogs);
                            }
                            commBean.setRedLogsList(redLogsList);

                            JSONObject jsonObject4 = jsonObject2.getJSONObject("material");
                            commBean.setContent(jsonObject4.getString("content"));

                            // The shape of `material.image` depends on the post type: for types 1
                            // and 5 it is an array of strings stored as a picture list, and for
                            // other types it is one string.
                            if (jsonObject2.getInt("type") == 1 || jsonObject2.getInt("type") == 5) {
                                JSONArray jsonArray1 = jsonObject4.getJSONArray("image");
                                List<String> mlisd = new ArrayList<>();
                                for (int y = 0; y < jsonArray1.length(); y++) {
                                    mlisd.add(jsonArray1.get(y).toString());
                                }
                                commBean.setImage_picture(mlisd);
                            } else {
                                commBean.setImage(jsonObject4.getString("image"));
                            }
                            commBean.setMaterial(jsonObject4.getString("material"));
                            commBean.setPicture(jsonObject4.getString("picture"));

                            // An empty `desc` is stored as "". The key itself must still be
                            // present, or `getString` throws.
                            if (TextUtils.isEmpty(jsonObject4.getString("desc"))) {
                                commBean.setDesc("");
                            } else {
                                commBean.setDesc(jsonObject4.getString("desc"));
                            }


                            JSONArray jsonArray7 = jsonObject2.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<>();
                            List<Integer> uidLikes = new ArrayList<>();
                            for (int k = 0; k < jsonArray7.length(); k++) {
                                JSONObject jsonObject8 = jsonArray7.getJSONObject(k);
                                imgLikes.add(jsonObject8.getString("portrait"));
                                uidLikes.add(jsonObject8.getInt("uid"));
                            }
                            commBean.setImgPraise(imgLikes);
                            commBean.setUidPraise(uidLikes);
                            commBean.setName(jsonObject2.getString("name"));
                            commBean.setT_count(jsonObject2.getInt("t_count"));
                            commBean.setTrample_count(jsonObject2.getInt("trample_count"));
                            commBean.setMsg_id(jsonObject2.getString("msg_id"));
                            commBean.setR_amount(jsonObject2.getString("r_amount"));
                            commBean.setCensus(jsonObject2.getString("census"));


                            JSONArray jsonArray2 = jsonObject2.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<>();
                            for (int n = 0; n < jsonArray2.length(); n++) {
                                ReMark reviews = new ReMark();
                                JSONObject jsonObject3 = jsonArray2.getJSONObject(n);
                                reviews.setContent(jsonObject3.getString("content"));
                                reviews.setPub_time(jsonObject3.getString("pub_time"));
                                reviews.setBe_name(jsonObject3.getString("be_name"));
                                reviews.setUid(jsonObject3.getInt("uid"));
                                reviews.setBe_uid(jsonObject3.getInt("be_uid"));
                                reviews.setBe_portrait(jsonObject3.getString("be_portrait"));
                                reviews.setPortrait(jsonObject3.getString("portrait"));
                                reviews.setComment_id(jsonObject3.getInt("comment_id"));
                                reviews.setName(jsonObject3.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            commBean.setReMarkList(reMarkArrayList);
                            commBean.setComment_count(jsonObject2.getInt("comment_count"));

                            commBean.setPub_time(jsonObject2.getString("pub_time"));
                            commBean.setVip(jsonObject2.getInt("vip"));

                            JSONObject jsonObject5 = jsonObject2.getJSONObject("fuzzy");
                            commBean.setFuzzy(jsonObject5.getInt("fuzzy"));
                            commBean.setEnter(jsonObject5.getInt("enter"));
                            commBean.setR_count(jsonObject2.getString("r_count"));

                            commBean.setPraise_count(jsonObject2.getInt("praise_count"));
                            commBean.setPortrait(jsonObject2.getString("portrait"));
                            commBean.setT_amount(jsonObject2.getString("t_amount"));
                            commBean.setType(jsonObject2.getInt("type"));
                            commBean.setUid(jsonObject2.getInt("uid"));

                            JSONArray jsonArray4 = jsonObject2.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList<>();
                            for (int m = 0; m < jsonArray4.length(); m++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject jsonObject6 = jsonArray4.getJSONObject(m);
                                taskLogs.setCurrency(jsonObject6.getString("currency"));
                                taskLogs.setPrice(jsonObject6.getString("price"));
                                taskLogs.setDesc(jsonObject6.getString("desc"));
                                taskLogs.setName(jsonObject6.getString("name"));
                                taskLogs.setUid(jsonObject6.getInt("uid"));
                                taskLogsList.add(taskLogs);
                            }
                            commBean.setTaskLogsList(taskLogsList);
                            // `h` is the index within this response, so posts added by paging also
                            // start again from 0 rather than from `mlists.size()`.
                            commBean.setPosition(h);
                            mlists.add(commBean);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no posts, a toast is shown and no adapter is built. Otherwise the last
                // post's publish time, praise count, comment count, `t_amount` and active time are
                // stored as the cursor that `getLoadData` sends, and message 26 builds the
                // adapter.
                if (mlists.size() == 0) {
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                } else {
                    /*
                     *记录最后一个的最晚发布时间
                     */
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);

                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();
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
     * Loads the next page after the last post, choosing the cursor by `order`. With an empty
     * `order` it shows a toast, asks for the entry info again and resets the load footer, so a
     * later pull-up can page. Each known order sends the matching saved cursor as `time` with type
     * "load"; an unknown order shows a toast and stops. For example, with `order` "praise" and a
     * last post with 37 praises, `time` is "37".
     */
    public void getLoadData() {

        RequestParams rp = new RequestParams();
        String url = "https://api.feedhost.example/api/get/messages/";
        rp.put("entry_id", "225");
        rp.put("mark", MyApplication.getInstance().getMark());
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            uploadFocusMap();
            swipeRefreshLayout.setToLoading();
            return;
        } else {
            if (order.equals("pub_time")) {
                rp.put("time", sp.getString("new_pub_time", ""));
                rp.put("type", "load");
                Log.i("new_pub_time--", sp.getString("new_pub_time", "") + ",time");
            } else if (order.equals("praise")) {
                rp.put("time", String.valueOf(sp.getInt("new_praise_count", 0)));
                rp.put("type", "load");
                //点赞
            } else if (order.equals("comment")) {
                rp.put("time", String.valueOf(sp.getInt("new_comment_count", 0)));
                rp.put("type", "load");
                //评论
            } else if (order.equals("t_amount")) {
                rp.put("time", sp.getString("new_t_amount", ""));
                rp.put("type", "load");
                //赏金
            } else if (order.equals("active_time")) {
                rp.put("time", sp.getString("new_active_time", ""));
                rp.put("type", "load");
                //激活
            } else {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setToLoading();
                return;
            }

        }


        // On status 200, a non-empty `data` array is parsed with the same field rules as `getData`
        // and appended to `mlists`. An empty array shows a "no more" toast instead.
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("data666:", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 200) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("jsonArray", jsonArray.length() + "");
                        if (jsonArray.length() != 0) {

                            for (int h = 0; h < jsonArray.length(); h++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(h);

                                CommBean commBean = new CommBean();
                                commBean.setStatus(jsonObject2.getInt("status"));
                                commBean.setActive_time(jsonObject2.getString("active_time"));

                                JSONArray jsonArray6 = jsonObject2.getJSONArray("red_logs");
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int j = 0; j < jsonArray6.length(); j++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject jsonObject3 = jsonArray6.getJSONObject(j);
                                    redLogs.setCurrency(jsonObject3.getString("currency"));
                                    redLogs.setPrice(jsonObject3.getString("price"));
                                    redLogs.setDesc(jsonObject3.getString("desc"));
                                    redLogs.setName(jsonObject3.getString("name"));
                                    redLogs.setUid(jsonObject3.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                commBean.setRedLogsList(redLogsList);

                                JSONObject jsonObject4 = jsonObject2.getJSONObject("material");
                                commBean.setContent(jsonObject4.getString("content"));

                                if (jsonObject2.getInt("type") == 1 || jsonObject2.getInt("type") == 5) {
                                    JSONArray jsonArray1 = jsonObject4.getJSONArray("image");
                                    List<String> mlisd = new ArrayList<>();
                                    for (int y = 0; y < jsonArray1.length(); y++) {
                                        mlisd.add(jsonArray1.get(y).toString());
                                    }
                                    commBean.setImage_picture(mlisd);
                                } else {
                                    commBean.setImage(jsonObject4.getString("image"));
                                }
                                commBean.setMaterial(jsonObject4.getString("material"));
                                commBean.setPicture(jsonObject4.getString("picture"));

                                if (TextUtils.isEmpty(jsonObject4.getString("desc"))) {
                                    commBean.setDesc("");
                                } else {
                                    commBean.setDesc(jsonObject4.getString("desc"));
                                }


                                JSONArray jsonArray7 = jsonObject2.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<>();
                                List<Integer> uidLikes = new ArrayList<>();
                                for (int k = 0; k < jsonArray7.length(); k++) {
                                    JSONObject jsonObject8 = jsonArray7.getJSONObject(k);
                                    imgLikes.add(jsonObject8.getString("portrait"));
                                    uidLikes.add(jsonObject8.getInt("uid"));
                                }
                                commBean.setImgPraise(imgLikes);
                                commBean.setUidPraise(uidLikes);
                                commBean.setName(jsonObject2.getString("name"));
                                commBean.setT_count(jsonObject2.getInt("t_count"));
                                commBean.setTrample_count(jsonObject2.getInt("trample_count"));
                                commBean.setMsg_id(jsonObject2.getString("msg_id"));
                                commBean.setR_amount(jsonObject2.getString("r_amount"));
                                commBean.setCensus(jsonObject2.getString("census"));

                                JSONArray jsonArray2 = jsonObject2.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<>();
                                for (int n = 0; n < jsonArray2.length(); n++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject jsonObject3 = jsonArray2.getJSONObject(n);
                                    reviews.setContent(jsonObject3.getString("content"));
                                    reviews.setPub_time(jsonObject3.getString("pub_time"));
                                    reviews.setBe_name(jsonObject3.getString("be_name"));
                                    reviews.setUid(jsonObject3.getInt("uid"));
                                    reviews.setBe_uid(jsonObject3.getInt("be_uid"));
                                    reviews.setBe_portrait(jsonObject3.getString("be_portrait"));
                                    reviews.setPortrait(jsonObject3.getString("portrait"));
                                    reviews.setComment_id(jsonObject3.getInt("comment_id"));
                                    reviews.setName(jsonObject3.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                commBean.setReMarkList(reMarkArrayList);
                                commBean.setComment_count(jsonObject2.getInt("comment_count"));

                                commBean.setPub_time(jsonObject2.getString("pub_time"));
                                commBean.setVip(jsonObject2.getInt("vip"));

                                JSONObject jsonObject5 = jsonObject2.getJSONObject("fuzzy");
                                commBean.setFuzzy(jsonObject5.getInt("fuzzy"));
                                commBean.setEnter(jsonObject5.getInt("enter"));
                                commBean.setR_count(jsonObject2.getString("r_count"));

                                commBean.setPraise_count(jsonObject2.getInt("praise_count"));
                                commBean.setPortrait(jsonObject2.getString("portrait"));
                                commBean.setT_amount(jsonObject2.getString("t_amount"));
                                commBean.setType(jsonObject2.getInt("type"));
                                commBean.setUid(jsonObject2.getInt("uid"));


                                JSONArray jsonArray4 = jsonObject2.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList<>();

                                for (int m = 0; m < jsonArray4.length(); m++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject jsonObject6 = jsonArray4.getJSONObject(m);
                                    taskLogs.setCurrency(jsonObject6.getString("currency"));
                                    taskLogs.setPrice(jsonObject6.getString("price"));
                                    taskLogs.setDesc(jsonObject6.getString("desc"));
                                    taskLogs.setName(jsonObject6.getString("name"));
                                    taskLogs.setUid(jsonObject6.getInt("uid"));
                                    taskLogsList.add(taskLogs);

                                }
                                commBean.setTaskLogsList(taskLogsList);
                                commBean.setPosition(h);
                                mlists.add(commBean);
                            }
                        } else {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cursor is rewritten from the new last post, so the next pull-up continues
                // after it. If nothing was appended, the same values are written again. The load
                // footer is reset on both success and failure.
                if (mlists.size() > 0) {
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);

                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();
                }
                adapter.notifyDataSetChanged();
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
     * Callbacks that `CircleMedium` and `FCAdapter` use to drive this fragment's UI. Most of them
     * only refresh the adapter.
     */
    CircleInterface circleInterface = new CircleInterface() {
        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {

            mCommentConfig = commentConfig;
            edittextbody.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                editText.setText("");
                editText.requestFocus();
                CommonUtils.showSoftInput(editText.getContext(), editText);
            } else if (View.GONE == visibility) {
                CommonUtils.hideSoftInput(editText.getContext(), editText);
            }
        }

        @Override
        public void updateAdapter() {
            adapter.notifyDataSetChanged();
        }

        //进度框
        @Override
        public void progressDiss() {

            // Sent as message 22 so that `mHandler` cancels the progress dialog.
            mHandler.sendEmptyMessage(22);

        }

        @Override
        public void praiseUpdate() {
            adapter.notifyDataSetChanged();

        }

        @Override
        public void praiseRightCommentUpdate() {
            adapter.notifyDataSetChanged();

        }


        @Override
        public void refreshRedLogs() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Creates a horizontal progress dialog with a definite progress value. It is shared with
     * `FCAdapter` and cancelled through message 22.
     */
    public void initVariable() {
        mm_progressDlg = new ProgressDialog(context);
        //设置进度条风格为水平样式
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false); // 设置ProgressDialog 的进度条是否不明确
    }

    /**
     * Message codes: 11 and 1 toggle the loading overlay, 22 cancels the progress dialog, 155
     * installs `MyAdapter` on `mygridview`, and 26 builds a new `FCAdapter` over the current
     * `mlists` with the image fields from the latest `getData`.
     */
    public Handler mHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWLOADING:
                    rl_loading.setVisibility(View.VISIBLE);
                    break;
                case HIDELOADING:
                    rl_loading.setVisibility(View.GONE);
                    break;
                case 22:
                    //消失
                    mm_progressDlg.cancel();
                    break;

                case LOAD_HOMAIMAGE_ICON:
                    final MyAdapter myAdapter = new MyAdapter(homePageImageUrls);
                    mygridview.setAdapter(myAdapter);
                    break;
                case 26:
                    // A new adapter is created every time `getData` finishes with posts, so it
                    // always wraps the list object that `initData` most recently created.
                    adapter = new FCAdapter(context, mlists, replace,prefix,suffix,showComm,main_rl,editText,mm_progressDlg,circleMedium,circleInterface, getActivity(), BoutiqueFriendCircleFragment.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Public reload: empties the current list, then `initData` replaces it and fetches the first
     * page again.
     */
    public void reloadUrl() {
        if (mlists != null) {
            mlists.removeAll(mlists);
        }

        initData();
    }

    /**
     * When hidden, clears the static flag and releases media. When shown again, sets the flag,
     * resets the adapter's `currentPlayPosition` to -1 and calls `autoOkPlay` on the list,
     * provided the adapter has been built.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.i("AAA", "onHiddenChanged: ============!hidden VideoPlay========");
            isShowFragment = false;
            PLMediaHelp.release();

        } else {
            Log.i("AAA", "onHiddenChanged: ============!show VideoPlay========");
            isShowFragment = true;

            if (adapter!=null){
                adapter.currentPlayPosition=-1;
                adapter.autoOkPlay(listView);
            }

        }
    }
}
