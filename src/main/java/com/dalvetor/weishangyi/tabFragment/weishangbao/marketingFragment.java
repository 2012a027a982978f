/*
 * Builds a feed screen with a header and a list of posts below it. The header holds a two-column
 * icon grid and five tappable images, and MKAdapter shows the posts fetched over HTTP.
 * onCreateView wires the views, then initData starts up to three requests: front configs, header
 * icons and the first page of posts. Their callbacks fill the shared raw list mlists and post
 * messages to mHandler, which builds the adapters. Paging needs the sort key in order, fetched by
 * uploadFocusMap, and the last post's fields, saved to default SharedPreferences after every page.
 * Comment, praise and list changes come back through circleInterface, which is handed to
 * CircleMedium and MKAdapter.
 */
package com.dalvetor.weishangyi.tabFragment.weishangbao;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangyi.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.activitys.Common;
import com.dalvetor.weishangyi.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangyi.bean.CommBean;
import com.dalvetor.weishangyi.bean.CommentConfig;
import com.dalvetor.weishangyi.bean.ReMark;
import com.dalvetor.weishangyi.bean.RedLogs;
import com.dalvetor.weishangyi.bean.SendCircleBean;
import com.dalvetor.weishangyi.bean.TaskLogs;
import com.dalvetor.weishangyi.common.LinkJudge;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.common.NetWorkUtil;
import com.dalvetor.weishangyi.community.MyCommListView;
import com.dalvetor.weishangyi.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangyi.community.utils.CommonUtils;
import com.dalvetor.weishangyi.forwardVideo.RefreshLayout;
import com.dalvetor.weishangyi.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangyi.marketing.MKAdapter;
import com.dalvetor.weishangyi.tabFragment.BaseFragment;
import com.dalvetor.weishangyi.util.HttpUtil;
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
 * Lifecycle drives loading and playback: onCreateView starts the requests, and onPause and
 * onHiddenChanged release media through PLMediaHelp.
 */
public class marketingFragment extends BaseFragment {
    /**
     * Static, so one flag is shared by every instance and can be read without one. It is set true
     * when the view is created or the fragment is shown, and false when it is hidden.
     */
    public static boolean isShowFragment = false;
    /**
     * Message codes handled by mHandler: HIDELOADING hides the rl_loading overlay and SHOWLOADING
     * shows it.
     */
    public static final int HIDELOADING = 1;
    public static final int SHOWLOADING = 11;
    /**
     * Created in onCreateView with circleInterface, so its comment and praise work can call back
     * into this fragment.
     */
    private CircleMedium circleMedium;
    private LinearLayout main_layout;
    /**
     * editor writes to the default preferences (the paging cursor and red_count). editor2 writes
     * to the private "isIndex" file, which keeps the homePageSuccess flag.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences.Editor editor2;
    private SharedPreferences sp;
    private SharedPreferences preferences;
    private Context context;

    public static final String DATAURL = "api/get/yx_page_data/";
    private String original_url;
    private String mark;
    private RecyclerView mygridview;
    private RelativeLayout main_rl;
    private ShowComments showComm;
    private String content;
    private Button sendIv;
    private MyCommListView listView;
    private ImageView icon;
    private RelativeLayout rl_loading;
    private MKAdapter adapter;
    /**
     * Raw list of mixed items: config beans from getFrontData at the front, one FriendHeadView
     * marker per getData response, then CommBean posts. Message 26 hands this same reference to
     * MKAdapter.
     */
    private ArrayList mlists;
    private RefreshLayout swipeRefreshLayout;
    private ProgressDialog mm_progressDlg;
    /**
     * Disk cache holding the last successful header-icon entries under "MarketingTopIcon", read
     * back by readCaCheImage.
     */
    private ACache aCache;
    private String portrait;
    /**
     * prefix, replace and suffix come from the "image" object of the first-page response and reach
     * MKAdapter only when message 26 builds it.
     */
    private String prefix;
    private String replace;
    private String suffix;
    private String index_url;
    private Intent intent;
    private boolean homePageSuccess;
    /**
     * Posted once the header icon URLs and links are ready; the handler then builds a fresh
     * MyAdapter for the grid.
     */
    private final int LOAD_HOMAIMAGE_ICON = 155;
    private final int REFRESH_COMPLETE = 119;
    /**
     * Comment input bar, shown and hidden only through makeEditTextBodyVisible.
     */
    private RelativeLayout edittextbody;
    /**
     * Target of the comment being typed. makeEditTextBodyVisible sets it, and the send button
     * fills in content before handing it to CircleMedium.
     */
    private CommentConfig mCommentConfig;
    private EditText editText;
    /**
     * Event id reported to MobclickAgent on each onResume.
     */
    private String faquan = "faquan";


    /**
     * Pausing always releases media, just as hiding does in onHiddenChanged, so playback does not
     * continue off screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        PLMediaHelp.release();
        Log.i("AAAA", "onPause: ");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the context stored in onCreateView, so it relies on the view having been created
        // before the first resume.
        MobclickAgent.onEvent(context, faquan);
        Log.i("AAAA", "onResume: ");
    }

    /**
     * The order of steps matters here. context and the preferences come first because every helper
     * and request uses them. The friends-circle flag must be read before initData, and initView
     * must find the views before initData loads into them.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Set first because ShowComments, CircleMedium, the preferences, toasts and every request
        // below use it.
        context = this.getActivity();
        original_url = MyApplication.getInstance().getUrl();
        showComm = new ShowComments(getActivity(), context);
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        // A separate private preferences file only holds the homePageSuccess flag, which
        // getHomePageImage reads on failure.
        preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
        editor2 = preferences.edit();
        mark = MyApplication.getInstance().getMark();
        aCache = ACache.get(getActivity());

//好友圈模块
        Bundle arg = getArguments();
        // Without arguments the flag stays false and the full page loads; it must be set before
        // initData, which checks it.
        if (arg != null) {
            IS_FIRENDSCIRCLE = arg.getBoolean("FIRENDS_CIRCLE");
        }
        // Cached avatar URL; when present, initData loads it into the header icon with Glide.
        portrait = sp.getString("portrait", null);
        View view = inflater.inflate(R.layout.fragment_marketing, container, false);


        // initView must run first: initData loads into icon, and its callbacks touch the list
        // view, grid and loading views that initView finds.
        initView(view);
        initData();

        isShowFragment = true;

        // Pull-to-refresh acts 1500 ms after the gesture and then branches on the state of mlists.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null list only shows a toast. An empty list means nothing arrived yet,
                        // so it shows a network toast and loads again. Otherwise it empties the
                        // list, notifies the adapter so the rows disappear, and reloads.
                        if (mlists == null) {
                            Toast.makeText(context, "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            initData();
                        } else {
                            if (mlists != null) {
                                // removeAll with the list itself empties it in place; initData
                                // then allocates a new list, so the old adapter keeps the emptied
                                // list until message 26 builds a new adapter.
                                mlists.removeAll(mlists);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                            initData();
                        }
                        // The spinner stops as soon as the reload is started, not when its
                        // responses arrive.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }


        });

        // Loading more is attempted only once the list has items, because getLoadData pages from
        // the last post's saved fields; a null or empty list just shows a toast.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(context, "耐心点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            getLoadData();
                        }
                    }
                });
            }
        });


        // The dialog exists before any response reaches mHandler: message 26 passes mm_progressDlg
        // to MKAdapter and message 22 cancels it.
        initVariable();

        // One reusable intent for KSYCoreWebViewActivity; skip puts the "posturl" extra on it
        // before each start.
        intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
        return view;

    }

    /**
     * Starts a fresh load into a newly allocated list. getFrontData and getHomePageImage run only
     * outside friends-circle mode, while getData always runs. The requests may finish in any
     * order.
     */
    private void initData() {
        if (portrait != null) {
            Glide.with(context).load(portrait).into(icon);
        }
        // A new list each round, so nothing is merged with the previous round; every callback of
        // this round adds into this one.
        mlists = new ArrayList();
        if (!IS_FIRENDSCIRCLE) {
            getFrontData();
            getHomePageImage();
        }
        getData();
    }

    /**
     * Asks for the page configuration, sending uid, mark and the app version name, and parses the
     * reply with Gson into SendCircleBean.
     */
    private void getFrontData() {
        String url = "https://api.app.example/api/get/yx_page_data/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", MyApplication.getInstance().getUid());
        requestParams.put("mark", mark);
        requestParams.put("version", NetWorkUtil.getVersionName(context));
        Log.i("AAA", "onSuccess: sendCircleBean" + requestParams.toString());
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SendCircleBean sendCircleBean;
                String data = new String(responseBody);
                Gson gson = new Gson();
                Log.i("AAA", "onSuccess: sendCircleBean" + data);
                sendCircleBean = gson.fromJson(data, SendCircleBean.class);
                // Only status 200 adds sections; any other status leaves mlists unchanged, and the
                // toast in onFailure covers transport failures only.
                if (sendCircleBean.getStatus() == 200) {
                    ArrayList configsBeanList = new ArrayList();
                    // Each of the eight sections is kept only when its show value equals "1", in
                    // this fixed order. For example, if only posters and jokes show "1", they land
                    // at positions 0 and 1. A null show value is simply skipped, because equals is
                    // called on the constant.
                    if ("1".equals(sendCircleBean.getData().getTen_seconds().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getTen_seconds());
                    }
                    if ("1".equals(sendCircleBean.getData().getPosters().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getPosters());
                    }
                    if ("1".equals(sendCircleBean.getData().getPosts().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getPosts());
                    }
                    if ("1".equals(sendCircleBean.getData().getBeing_beautiful().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getBeing_beautiful());
                    }
                    if ("1".equals(sendCircleBean.getData().getVideos().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getVideos());
                    }
                    if ("1".equals(sendCircleBean.getData().getJokes().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getJokes());
                    }
                    if ("1".equals(sendCircleBean.getData().getFunny_pics().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getFunny_pics());
                    }
                    if ("1".equals(sendCircleBean.getData().getCustom_videos().getShow())) {
                        configsBeanList.add(sendCircleBean.getData().getCustom_videos());
                    }
                    // Inserting at index 0 keeps the configs ahead of the marker and posts even
                    // when getData answered first. If no adapter exists yet, nothing is notified;
                    // message 26 later builds one over this same list.
                    mlists.addAll(0, configsBeanList);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("AAA", "onFailure: onFailure---------");
                Toast.makeText(getActivity(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Finds the views, builds the list header with its grid and five images, sets up the comment
     * bar, and starts uploadFocusMap.
     */
    private void initView(View view) {
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light);
        // Places the refresh spinner 24 dp from the top; at a density of 3 this is 72 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        listView = (MyCommListView) view.findViewById(R.id.listview);
        View head_view = View.inflate(context, R.layout.item_marketing_top, null);
        icon = (ImageView) head_view.findViewById(R.id.img_icon);
        main_layout = (LinearLayout) head_view.findViewById(R.id.main_layout);
        // Two columns, which the divider logic in MyAdapter depends on: even positions are the
        // left column.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mygridview = (RecyclerView) head_view.findViewById(R.id.mygridview);
        mygridview.setLayoutManager(mLayoutManager);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_layout.getLayoutParams();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The header block is as wide as the display and 0.82 times as tall. A 1080 px wide screen
        // gives 885 px, since the int cast drops the fraction of 885.6.
        layoutParams.width = wm.getDefaultDisplay().getWidth();
        layoutParams.height = (int) (layoutParams.width * 0.82);
        Log.i("AAA", "initView: layoutParams.width=" + layoutParams.width + " layoutParams.height=" + layoutParams.height);
        main_layout.setLayoutParams(layoutParams);
        ImageView imageView0 = (ImageView) head_view.findViewById(R.id.image0);
        ImageView imageView1 = (ImageView) head_view.findViewById(R.id.image1);
        ImageView imageView2 = (ImageView) head_view.findViewById(R.id.image2);
        ImageView imageView5 = (ImageView) head_view.findViewById(R.id.image5);
        ImageView imageView6 = (ImageView) head_view.findViewById(R.id.image6);
        // iconList holds the five images in the order image0, image1, image2, image5, image6. Each
        // image's index is its tag and also its link index in skip and readLocalResource.
        iconList = new ArrayList<ImageView>();
        images = new ArrayList<ImageView>();
        iconList.add(imageView0);
        iconList.add(imageView1);
        iconList.add(imageView2);
        iconList.add(imageView5);
        iconList.add(imageView6);
        for (int num = 0; num < iconList.size(); num++) {
            ImageView imageView = iconList.get(num);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The tag equals the list index, so image5 gets tag 3 and opens homePageImageLinks
            // entry 3.
            imageView.setTag(num);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    skip(tag);
                }
            });
        }

        // The header is added before any adapter is set; message 26 sets the adapter later.
        listView.addHeaderView(head_view);

        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        sendIv = (Button) view.findViewById(R.id.sendIv);
        // Blank input, after trim, only shows a toast. Otherwise the text goes into
        // mCommentConfig, which makeEditTextBodyVisible must have set beforehand. CircleMedium
        // then receives it with the default preferences, and hiding the bar resets mCommentConfig
        // to null.
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        // order has to be known before paging; getLoadData calls this again while order is still
        // empty.
        uploadFocusMap();
    }


    /**
     * Requests the entry description and keeps its "order" value, which selects the paging key in
     * getLoadData. Only a status 200 reply carrying an entry object changes order; a failure or
     * parse error leaves the previous value, empty at first.
     */
    public void uploadFocusMap() {
        String url = "https://api.app.example/api/entry/info/";
        RequestParams requestParams = new RequestParams();
        requestParams.put("entry_id", "225");
        requestParams.put("uid", "");
        // k_uid is the saved userId, or an empty string when none is stored.
        requestParams.put("k_uid", sp.getString("userId", ""));
        requestParams.put("mark", MyApplication.getInstance().getMark());
        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("jsonObject", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("entry");
                        order = jsonObject1.getString("order");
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
     * Loads the first page of posts. Each response adds one FriendHeadView marker; on status 200
     * it then stores the image URL parts and turns every item of "data" into a CommBean.
     * Afterwards the last post's paging fields are saved and message 26 builds a new MKAdapter
     * over mlists.
     */
    public void getData() {
        com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
        String url = "https://api.app.example/api/get/messages/";
        rp.put("type", "normal");
        rp.put("entry_id", "225");
        rp.put("mark", MyApplication.getInstance().getMark());
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.i("getData---", jsonObject.toString());
                    // count is read before status, so a reply without "count" throws straight to
                    // the catch: no marker and no posts are added.
                    editor.putInt("red_count", jsonObject.getInt("count"));
                    editor.commit();
                    // The marker is added for any parsed reply that has a count, even when status
                    // is not 200.
                    mlists.add(new SendCircleBean.RootBean.FriendHeadView());
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject imageObject = jsonObject.getJSONObject("image");
                        // Kept in fields and passed to MKAdapter only when message 26 builds it.
                        prefix = imageObject.getString("prefix");
                        suffix = imageObject.getString("suffix");
                        replace = imageObject.getString("replace");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The catch sits outside this loop, so a missing field in any item ends
                        // parsing there. Items already added stay in the list and are still shown.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                            CommBean cb = new CommBean();
                            cb.setStatus(jsonObject1.getInt("status"));
                            cb.setActive_time(jsonObject1.getString("active_time"));
                            JSONArray jsonArray3 = jsonObject1.getJSONArray("red_logs");
                            List<RedLogs> mlist = new ArrayList<>();
                            for (int index2 = 0; index2 < jsonArray3.length(); index2++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject jsonObject3 = jsonArray3.getJSONObject(index2);
                                redLogs.setCurrency(jsonObject3.getString("currency"));
                                redLogs.setPrice(jsonObject3.getString("price"));
                                redLogs.setDesc(jsonObject3.getString("desc"));
                                redLogs.setName(jsonObject3.getString("name"));
                                redLogs.setUid(jsonObject3.getInt("uid"));
                                mlist.add(redLogs);
                            }
                            cb.setRedLogsList(mlist);

                            JSONObject jsonObject2 = jsonObject1.getJSONObject("material");
                            cb.setContent(jsonObject2.getString("content"));
                            // Types 1 and 5 carry an array of images, kept as a list of strings;
                            // every other type carries one image string.
                            if (jsonObject1.getInt("type") == 1 || jsonObject1.getInt("type") == 5) {
                                JSONArray jsonArray4 = jsonObject2.getJSONArray("image");
                                List<String> mlisd = new ArrayList<>();
                                for (int index3 = 0; index3 < jsonArray4.length(); index3++) {
                                    mlisd.add(jsonArray4.get(index3).toString());
                                }
                                cb.setImage_picture(mlisd);
                            } else {
                                cb.setImage(jsonObject2.getString("image"));
                            }

                            cb.setMaterial(jsonObject2.getString("material"));
                            cb.setPicture(jsonObject2.getString("picture"));
                            if (TextUtils.isEmpty(jsonObject2.getString("desc"))) {
                                cb.setDesc("");
                            } else {
                                cb.setDesc(jsonObject2.getString("desc"));
                            }
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<>();
                            List<Integer> uidLikes = new ArrayList<>();
                            for (int index1 = 0; index1 < jsonArray1.length(); index1++) {
                                JSONObject jsonObject3 = jsonArray1.getJSONObject(index1);
                                imgLikes.add(jsonObject3.getString("portrait"));
                                uidLikes.add(jsonObject3.getInt("uid"));
                            }
                            cb.setImgPraise(imgLikes);
                            cb.setUidPraise(uidLikes);
                            cb.setName(jsonObject1.getString("name"));
                            cb.setT_count(jsonObject1.getInt("t_count"));
                            cb.setTrample_count(jsonObject1.getInt("trample_count"));
                            cb.setMsg_id(jsonObject1.getString("msg_id"));
                            cb.setR_amount(jsonObject1.getString("r_amount"));
                            cb.setCensus(jsonObject1.getString("census"));
                            JSONArray jsonArray2 = jsonObject1.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<>();
                            for (int index2 = 0; index2 < jsonArray2.length(); index2++) {
                                ReMark reviews = new ReMark();
                                JSONObject jsonObject3 = jsonArray2.getJSONObject(index2);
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
                            cb.setReMarkList(reMarkArrayList);

                            cb.setComment_count(jsonObject1.getInt("comment_count"));
                            cb.setPub_time(jsonObject1.getString("pub_time"));
                            cb.setVip(jsonObject1.getInt("vip"));
                            // fuzzy is a nested object holding two integers, fuzzy and enter.
                            JSONObject jsonObject3 = jsonObject1.getJSONObject("fuzzy");
                            cb.setFuzzy(jsonObject3.getInt("fuzzy"));
                            cb.setEnter(jsonObject3.getInt("enter"));
                            cb.setR_count(jsonObject1.getString("r_count"));
                            cb.setPraise_count(jsonObject1.getInt("praise_count"));
                            cb.setPortrait(jsonObject1.getString("portrait"));
                            cb.setT_amount(jsonObject1.getString("t_amount"));
                            cb.setType(jsonObject1.getInt("type"));
                            cb.setUid(jsonObject1.getInt("uid"));
                            JSONArray jsonArray6 = jsonObject1.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList<>();
                            for (int index6 = 0; index6 < jsonArray6.length(); index6++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject jsonObject6 = jsonArray6.getJSONObject(index6);
                                taskLogs.setCurrency(jsonObject6.getString("currency"));
                                taskLogs.setPrice(jsonObject6.getString("price"));
                                taskLogs.setDesc(jsonObject6.getString("desc"));
                                taskLogs.setName(jsonObject6.getString("name"));
                                taskLogs.setUid(jsonObject6.getInt("uid"));
                                taskLogsList.add(taskLogs);
                            }
                            cb.setTaskLogsList(taskLogsList);

                            // The position is the index inside this response's data array, not
                            // inside mlists, which also holds the configs and the marker.
                            cb.setPosition(index);
                            mlists.add(cb);

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after success or a parse error. An empty list shows a toast and builds
                // no adapter; otherwise the adapter is rebuilt even when the list holds only the
                // marker or configs.
                if (mlists.size() == 0) {
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                } else {
                    // The last item becomes the paging cursor only when it is a post. If the page
                    // had no posts, the last item is the marker and the earlier cursor stays.
                    // Example: a last post with praise_count 12 and comment_count 3 stores
                    // new_praise_count 12 and new_comment_count 3.
                    if (mlists.get(mlists.size() - 1) instanceof CommBean) {
                        CommBean lCb = (CommBean) (mlists.get(mlists.size() - 1));
                        editor.putString("new_pub_time", (lCb.getPub_time()));
                        editor.putInt("new_praise_count", (lCb.getPraise_count()));
                        editor.putInt("new_comment_count", (lCb.getComment_count()));
                        editor.putString("new_t_amount", (lCb.getT_amount()));
                        editor.putString("new_active_time", (lCb.getActive_time()));
                        editor.commit();
                    }
                    // The adapter is built on mHandler rather than here.
                    mHandler.sendEmptyMessage(26);


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request leaves mlists as initData created it, so a later
                // pull-to-refresh sees an empty list and retries.
                error.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
    }


    /**
     * Sort key from uploadFocusMap; it stays empty until that request succeeds.
     */
    private String order = "";

    /**
     * Fetches the next page after the last loaded post. The request carries type "load" and a
     * "time" value from the cursor field matching order: pub_time, t_amount and active_time send
     * saved strings, while praise and comment send saved counts as text. Example: order "comment"
     * with a saved new_comment_count of 8 sends time=8.
     */
    public void getLoadData() {
        RequestParams rp = new RequestParams();
        String url = "https://api.app.example/api/get/messages/";
        rp.put("entry_id", "225");
        rp.put("mark", MyApplication.getInstance().getMark());
        // With no order yet, it retries uploadFocusMap and returns without a request; an unknown
        // order also returns. Both paths call setToLoading, as every network outcome below does.
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            uploadFocusMap();
            swipeRefreshLayout.setToLoading();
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
        } else {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setToLoading();
            return;
        }
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("data666:", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("jsonArray", "" + jsonArray.length());
                        // An empty page only shows a toast; the list stays as it was.
                        if (jsonArray.length() != 0) {
                            // Each item is parsed field by field as in getData and appended after
                            // the existing rows, with positions restarting at 0 for this page.
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                                CommBean cb = new CommBean();
                                cb.setStatus(jsonObject1.getInt("status"));
                                cb.setActive_time(jsonObject1.getString("active_time"));
                                JSONArray jsonArray3 = jsonObject1.getJSONArray("red_logs");
                                List<RedLogs> mlist = new ArrayList<>();
                                for (int index2 = 0; index2 < jsonArray3.length(); index2++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject jsonObject3 = jsonArray3.getJSONObject(index2);
                                    redLogs.setCurrency(jsonObject3.getString("currency"));
                                    redLogs.setPrice(jsonObject3.getString("price"));
                                    redLogs.setDesc(jsonObject3.getString("desc"));
                                    redLogs.setName(jsonObject3.getString("name"));
                                    redLogs.setUid(jsonObject3.getInt("uid"));
                                    mlist.add(redLogs);
                                }
                                cb.setRedLogsList(mlist);

                                JSONObject jsonObject2 = jsonObject1.getJSONObject("material");
                                cb.setContent(jsonObject2.getString("content"));
                                if (jsonObject1.getInt("type") == 1 || jsonObject1.getInt("type") == 5) {
                                    JSONArray jsonArray4 = jsonObject2.getJSONArray("image");
                                    List<String> mlisd = new ArrayList<>();
                                    for (int index3 = 0; index3 < jsonArray4.length(); index3++) {
                                        mlisd.add(jsonArray4.get(index3).toString());
                                    }
                                    cb.setImage_picture(mlisd);
                                } else {
                                    cb.setImage(jsonObject2.getString("image"));
                                }

                                cb.setMaterial(jsonObject2.getString("material"));
                                cb.setPicture(jsonObject2.getString("picture"));
                                if (TextUtils.isEmpty(jsonObject2.getString("desc"))) {
                                    cb.setDesc("");
                                } else {
                                    cb.setDesc(jsonObject2.getString("desc"));
                                }
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<>();
                                List<Integer> uidLikes = new ArrayList<>();
                                for (int index1 = 0; index1 < jsonArray1.length(); index1++) {
                                    JSONObject jsonObject3 = jsonArray1.getJSONObject(index1);
                                    imgLikes.add(jsonObject3.getString("portrait"));
                                    uidLikes.add(jsonObject3.getInt("uid"));
                                }
                                cb.setImgPraise(imgLikes);
                                cb.setUidPraise(uidLikes);
                                cb.setName(jsonObject1.getString("name"));
                                cb.setT_count(jsonObject1.getInt("t_count"));
                                cb.setTrample_count(jsonObject1.getInt("trample_count"));
                                cb.setMsg_id(jsonObject1.getString("msg_id"));
                                cb.setR_amount(jsonObject1.getString("r_amount"));
                                cb.setCensus(jsonObject1.getString("census"));
                                JSONArray jsonArray2 = jsonObject1.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<>();
                                for (int index2 = 0; index2 < jsonArray2.length(); index2++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject jsonObject3 = jsonArray2.getJSONObject(index2);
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
                                cb.setReMarkList(reMarkArrayList);

                                cb.setComment_count(jsonObject1.getInt("comment_count"));
                                cb.setPub_time(jsonObject1.getString("pub_time"));
                                cb.setVip(jsonObject1.getInt("vip"));
                                JSONObject jsonObject3 = jsonObject1.getJSONObject("fuzzy");
                                cb.setFuzzy(jsonObject3.getInt("fuzzy"));
                                cb.setEnter(jsonObject3.getInt("enter"));
                                cb.setR_count(jsonObject1.getString("r_count"));
                                cb.setPraise_count(jsonObject1.getInt("praise_count"));
                                cb.setPortrait(jsonObject1.getString("portrait"));
                                cb.setT_amount(jsonObject1.getString("t_amount"));
                                cb.setType(jsonObject1.getInt("type"));
                                cb.setUid(jsonObject1.getInt("uid"));
                                JSONArray jsonArray6 = jsonObject1.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList<>();
                                for (int index6 = 0; index6 < jsonArray6.length(); index6++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject jsonObject6 = jsonArray6.getJSONObject(index6);
                                    taskLogs.setCurrency(jsonObject6.getString("currency"));
                                    taskLogs.setPrice(jsonObject6.getString("price"));
                                    taskLogs.setDesc(jsonObject6.getString("desc"));
                                    taskLogs.setName(jsonObject6.getString("name"));
                                    taskLogs.setUid(jsonObject6.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                cb.setTaskLogsList(taskLogsList);

                                cb.setPosition(index);
                                mlists.add(cb);

                            }
                        } else {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }


                } catch (JSONException e) {
                    // A parse error keeps the posts added before it, and the steps below still
                    // run.
                    e.printStackTrace();
                }
                // The cursor moves to the new last post so the next load continues from there;
                // after an empty page the same values are written again.
                if (mlists.size() > 0 && mlists.get(mlists.size() - 1) instanceof CommBean) {
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", (lCb.getPub_time()));
                    editor.putInt("new_praise_count", (lCb.getPraise_count()));
                    editor.putInt("new_comment_count", (lCb.getComment_count()));
                    editor.putString("new_t_amount", (lCb.getT_amount()));
                    editor.putString("new_active_time", (lCb.getActive_time()));
                    editor.commit();
                }
                // The existing adapter sees the appended rows because it holds the same mlists
                // reference.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Runs after success, empty page or parse error alike.
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                swipeRefreshLayout.setToLoading();
                Log.e("onFailure------", "onFailure");
            }
        });

    }


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Request callbacks post here for work that builds adapters or
     * changes views.
     */
    public Handler mHandler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_HOMAIMAGE_ICON:
                    // A new grid adapter each time, over the shared URL and link lists.
                    MyAdapter myAdapter = new MyAdapter(homePageImageUrls, homePageImageLinks);
                    mygridview.setAdapter(myAdapter);
                    break;
                case HIDELOADING:
                    rl_loading.setVisibility(View.GONE);
                    break;
                case SHOWLOADING:
                    rl_loading.setVisibility(View.VISIBLE);
                    break;
                // Replaces any older adapter with one over the current mlists. It also gets the
                // URL parts, the comment helpers, the input views, the progress dialog and this
                // fragment.
                case 26:
                    adapter = new MKAdapter(context, mlists, replace, prefix, suffix, showComm, main_rl, editText, mm_progressDlg, circleMedium, circleInterface, getActivity(), marketingFragment.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                // Sent by progressDiss; closes the progress dialog created in initVariable.
                case 22:
                    mm_progressDlg.cancel();
                    break;

            }
        }
    };

    /**
     * Callbacks that CircleMedium and MKAdapter use to redraw the list after a change. The four
     * update methods all notify adapter, so they rely on message 26 having built it.
     */
    CircleInterface circleInterface = new CircleInterface() {

        @Override
        public void updateAdapter() {//动态改变过 通知列表更新
            adapter.notifyDataSetChanged();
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

        @Override
        public void progressDiss() {
            mHandler.sendEmptyMessage(22);
        }

        // Showing the bar clears old text, focuses the field and opens the keyboard; GONE hides
        // the keyboard. The config stored here is the one the send button later fills; the send
        // button passes null when hiding.
        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
            mCommentConfig = commentConfig;
            edittextbody.setVisibility(visibility);

            if (View.VISIBLE == visibility) {
                editText.setText("");
                editText.requestFocus();
                //弹出键盘
                CommonUtils.showSoftInput(editText.getContext(), editText);

            } else if (View.GONE == visibility) {
                //隐藏键盘
                CommonUtils.hideSoftInput(editText.getContext(), editText);

            }
        }
    };

    /**
     * Grid adapter for the header icons. URLs and links are paired by position, so both lists need
     * the same length for taps to open the right link.
     */
    class MyAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<String> mlist;
        private List<String> linklist;
        private int left = 2;
        private int right = 2;
        private int top = 2;
        private int bottom = 2;

        public MyAdapter(List<String> list1, List<String> list2) {
            mlist = list1;
            linklist = list2;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_preview_image, parent, false);
            return new ItemViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Each cell loads its icon with Glide from the URL at the same position.
            Glide.with(context).load(mlist.get(position)).into(holder.iv_image);

           // Divider views: even positions (the left column) show the right and bottom lines, odd
           // positions only the bottom line; top and left are always hidden.
           if (position % 2 == 0) {

                holder.view_left.setVisibility(View.GONE);
                holder.view_top.setVisibility(View.GONE);
                holder.view_right.setVisibility(View.VISIBLE);
                holder.view_bottom.setVisibility(View.VISIBLE);
            } else {
                holder.view_right.setVisibility(View.GONE);
                holder.view_top.setVisibility(View.GONE);
                holder.view_left.setVisibility(View.GONE);
                holder.view_bottom.setVisibility(View.VISIBLE);
            }

            // With more than two items the last row loses its bottom line. Example: 6 items hide
            // it at positions 4 and 5; 5 items hide only position 4, so position 3 keeps its line.
            // With one or two items every cell keeps its bottom line.
            if (mlist.size() > 2) {
                if (mlist.size() % 2 == 0) {
                    if (position == mlist.size() - 2) {
                        holder.view_bottom.setVisibility(View.GONE);
                    } else if (position == mlist.size() - 1) {
                        holder.view_bottom.setVisibility(View.GONE);
                    }
                } else {
                    if (position == mlist.size() - 1) {
                        holder.view_bottom.setVisibility(View.GONE);
                    }
                }

            }

            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the link only when it is not empty, through
                    // Common.StartActivityForRequestparm.
                    if (!(TextUtils.isEmpty(linklist.get(position)))) {
                        Common.StartActivityForRequestparm(getActivity(), linklist.get(position));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Holds the icon and the four divider views that MyAdapter shows or hides.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        View view_top;
        View view_bottom;
        View view_left;
        View view_right;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            view_top = itemView.findViewById(R.id.view_top);
            view_bottom = itemView.findViewById(R.id.view_bottom);
            view_left = itemView.findViewById(R.id.view_left);
            view_right = itemView.findViewById(R.id.view_right);
        }

    }

    /**
     * Horizontal, determinate progress dialog; message 22 cancels it.
     */
    public void initVariable() {
        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }


    //对页面上的图片分别附加跳转条件
    public void skip(int position) {
        // Opens the link behind header image position. An empty link list means no icons are
        // loaded yet and shows a toast, while a position past the end of a non-empty list does
        // nothing. Links containing "http" are used as they are; others are appended to
        // original_url, so "/videos/list/" becomes original_url + "/videos/list/".
        if (position < homePageImageLinks.size() || homePageImageLinks.isEmpty()) {
            if (homePageImageLinks.size() > 0) {
                if (homePageImageLinks.get(position).contains("http")) {
                    index_url = homePageImageLinks.get(position);
                } else {
                    index_url = original_url + homePageImageLinks.get(position);
                }
                // The web activity starts only when LinkJudge.judge accepts the URL.
                urlFlags = LinkJudge.judge(index_url);
                if (urlFlags) {
                    intent.putExtra("posturl", index_url);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity(), "网络有点差", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Paired lists where entry i of each belongs to the same icon; getHomePageImage,
     * readCaCheImage and readLocalResource refill them.
     */
    private List<String> homePageImageLinks = new ArrayList<>();
    private List<String> homePageImageUrls = new ArrayList<>();
    /**
     * Holds the last LinkJudge result from skip.
     */
    private boolean urlFlags = false;

    //获取首页几个图标的url
    public void getHomePageImage() {
        // Loads header icon entries. On status 200 it caches the raw entries, keeps at most the
        // first 12 and shares the lists with MyApplication. It then posts LOAD_HOMAIMAGE_ICON to
        // build the grid and stores the success flag. Example: 15 entries give 12 icons.
        String url = "https://api.app.example/api/new/oem/entries/";
        com.loopj.android.http.RequestParams tbParams = new com.loopj.android.http.RequestParams();
        tbParams.put("mark", mark);
        tbParams.put("version", NetWorkUtil.getVersionName(context));
        Log.i("mark--a--", mark);
        HttpUtil.get(url, tbParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                try {
                    JSONObject returnedData = new JSONObject(data);
                    Log.i("mainUrl", returnedData.toString());

                    int status = returnedData.getInt("status");
                    if (status == 200) {
                        JSONArray entries = (JSONArray) returnedData.get("entries");
                        // The old cache entry is removed before the new entries are stored under
                        // the same key.
                        aCache.remove("MarketingTopIcon");
                        aCache.put("MarketingTopIcon", entries);
                        int cacheLength = entries.length();
                        homePageImageUrls.clear();
                        homePageImageLinks.clear();
                        if (cacheLength > 12) {
                            cacheLength = 12;
                        }
                        for (int numCache = 0; numCache < cacheLength; numCache++) {
                            JSONObject cache = (JSONObject) entries.get(numCache);
                            homePageImageUrls.add((String) cache.get("icon"));
                            homePageImageLinks.add((String) cache.get("link"));
                        }

                        MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                        MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                        Message message = new Message();
                        message.what = LOAD_HOMAIMAGE_ICON;
                        mHandler.sendMessage(message);
                        editor2.putBoolean("homePageSuccess", true);
                        editor2.commit();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // The fallback depends on whether any load ever succeeded: if none did,
                // readLocalResource uses the built-in drawables; otherwise readCaCheImage uses the
                // cached entries.
                homePageSuccess = preferences.getBoolean("homePageSuccess", false);
                if (!homePageSuccess) {
                    readLocalResource();
                } else {
                    readCaCheImage();
                }
            }
        });
    }

    /**
     * Fills the five header images from built-in drawables and sets their links without the
     * network. The arrays hold twelve items, but the loop is bounded by iconList, so only the
     * first five pairs are used. The URL list is not touched and the grid is not rebuilt.
     */
    private void readLocalResource() {
        //不用网络的方式进行窗口设置
        homePageImageLinks.clear();

        int[] imageSource = {R.drawable.fahuojizhang, R.drawable.zhiyindianpu,
                R.drawable.jiafenshenqi, R.drawable.fufeishenji,
                R.drawable.kefujishuzhichi, R.drawable.quweitushengchengqi,
                R.drawable.shipinzhifuguanggao, R.drawable.weishanggerenmingpian,
                R.drawable.jingxuanpengyouquan, R.drawable.wenzhangzhiruguanggao,
                R.drawable.yaoqinghaoyoushiyong, R.drawable.zhizuoshangpinhaibao};
        String[] links = {original_url + "/little_article", original_url + "/history/?vl=1",
                original_url + "/WecatAddFans", original_url + "/vhelp/?vl=1", original_url + "/feedback/?vl=1",
                "https://live.app.example/", original_url + "/videos/list/", original_url + "/card/yun/library/",
                original_url + "/vshang/story/list/?vl=1", original_url + "/to_hot_article/?vl=1",
                original_url + "/invite_friend/?vl=1", original_url + "/KSYImageAD"};

        for (int k = 0; k < iconList.size(); k++) {
            iconList.get(k).setImageResource(imageSource[k]);
            // add at index k right after clear() appends in order, so link k matches image k and
            // tag k from initView.
            homePageImageLinks.add(k, links[k]);
        }
    }

    /**
     * iconList is filled in initView with five images.
     */
    private ArrayList<ImageView> iconList;
    private ArrayList<ImageView> images;
    private static final int TOTAL_ICON = 5;

    /**
     * Rebuilds the header lists from cached entries, capped at 12 like the network path; with no
     * cache it falls back to readLocalResource. A bad entry is skipped and the rest still load.
     */
    public void readCaCheImage() {
        //不用网络的方式进行窗口设置
        JSONArray entries = aCache.getAsJSONArray("MarketingTopIcon");
        if (entries != null) {
            int cacheDataLength = entries.length();
            homePageImageUrls.clear();
            homePageImageLinks.clear();
            if (cacheDataLength > 12) {
                cacheDataLength = 12;
            }
            for (int numCacheData = 0; numCacheData < cacheDataLength; numCacheData++) {
                JSONObject cacheData;
                try {
                    cacheData = (JSONObject) entries.get(numCacheData);
                    homePageImageUrls.add((String) cacheData.get("icon"));
                    homePageImageLinks.add((String) cacheData.get("link"));
                    // The lists are pushed and a message is posted inside the loop, so 12 entries
                    // post 12 LOAD_HOMAIMAGE_ICON messages and the grid is rebuilt for each.
                    MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                    MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                    Message message = new Message();
                    message.what = LOAD_HOMAIMAGE_ICON;
                    mHandler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            readLocalResource();
        }
    }

    /**
     * Empties the current list and reloads everything through initData. Unlike the refresh
     * listener, it does not notify the adapter first.
     */
    public void reloadUrl() {
        if (mlists != null) {
            mlists.removeAll(mlists);
        }
        initData();
    }

    /**
     * Hiding marks the fragment as not shown and releases media. Showing sets the flag again,
     * resets the adapter's currentPlayPosition to -1 and calls autoOkPlay with the list view.
     * Nothing is replayed if no adapter exists yet.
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
            if (adapter != null) {
                adapter.currentPlayPosition = -1;
                adapter.autoOkPlay(listView);
            }
        }

    }

    private List<String> prompts = new ArrayList<String>();
    /**
     * Set from the "FIRENDS_CIRCLE" argument in onCreateView; when true, initData loads only the
     * posts, without configs or header icons.
     */
    private boolean IS_FIRENDSCIRCLE = false;

}
