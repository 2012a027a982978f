/*
 * Builds a marketing feed screen: a header with a profile icon and a grid of entry tiles, followed
 * by a list of posts that the user can refresh, extend by loading more, and comment on. On
 * creation it reads a sort order, the visible feature sections, the tile icons and the first page
 * of posts through separate asynchronous requests. All of these fill fields such as mlists, order
 * and the two home-page lists. Results reach the screen through mHandler messages, which create
 * the list and grid adapters. When posts are loaded, sort cursors from the last post are saved in
 * default shared preferences, and getLoadData sends them back to fetch the next page. Tile icons
 * are cached, and local drawables are used when neither the network nor the cache has them.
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
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weishangdaren.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.Common;
import com.dalvetor.weishangdaren.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weishangdaren.bean.CommBean;
import com.dalvetor.weishangdaren.bean.CommentConfig;
import com.dalvetor.weishangdaren.bean.ReMark;
import com.dalvetor.weishangdaren.bean.RedLogs;
import com.dalvetor.weishangdaren.bean.SendCircleBean;
import com.dalvetor.weishangdaren.bean.TaskLogs;
import com.dalvetor.weishangdaren.common.LinkJudge;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.common.NetWorkUtil;
import com.dalvetor.weishangdaren.community.MyCommListView;
import com.dalvetor.weishangdaren.community.mvp.presenter.ShowComments;
import com.dalvetor.weishangdaren.community.utils.CommonUtils;
import com.dalvetor.weishangdaren.forwardVideo.RefreshLayout;
import com.dalvetor.weishangdaren.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weishangdaren.marketing.MKAdapter;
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

/**
 * Fragment that owns the feed data and hands it to MKAdapter; the comment box and circleMedium
 * send their results back through circleInterface.
 */
public class marketingFragment extends BaseFragment {
    /**
     * Comment target set by circleInterface.makeEditTextBodyVisible and filled with the typed text
     * when the send button is pressed.
     */
    private CommentConfig mCommentConfig;
    private Context context;
    /**
     * Pull-to-refresh container, also used for load-more through setToLoadListener and
     * setToLoading.
     */
    private RefreshLayout swipeRefreshLayout;
    /**
     * Stays null until mHandler handles message 26, so every use outside the handler checks it for
     * null first.
     */
    private MKAdapter adapter;
    private MyCommListView listView;
    /**
     * Message code that mHandler uses to build the tile grid adapter.
     */
    private final int LOAD_HOMAIMAGE_ICON = 155;
    /**
     * Relative path of the section data endpoint; getFrontData sends its request to a full URL.
     */
    public static final String DATAURL = "api/get/yx_page_data/";
    private RelativeLayout rl_loading;
    private RelativeLayout main_rl;
    /**
     * Static, so one value is shared by every instance; it is set true after the view is built and
     * flipped by onHiddenChanged.
     */
    public static boolean isShowFragment = false;//fragment是否显示

    private Intent intent;
    private String portrait;
    private ShowComments showComm;
    private CircleMedium circleMedium;
    private Button sendIv;
    /**
     * Message codes for mHandler; 22 and 26 are handled as plain literals in the same switch.
     */
    public static final int SHOWLOADING = 11;
    public static final int HIDELOADING = 1;
    private ProgressDialog mm_progressDlg;
    private String replace;
    private String prefix;
    private String suffix;
    private String original_url;
    private String content;
    private EditText editText;
    private String mark;
    /**
     * Raw list mixing section beans from getFrontData, a FriendHeadView marker and CommBean posts
     * from getData and getLoadData; MKAdapter receives this same list object.
     */
    private ArrayList mlists;
    private ImageView icon;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Filled but never read anywhere in this class.
     */
    private ArrayList<ImageView> images;
    /**
     * The five header ImageViews in fixed order; each one's index is stored as its tag and passed
     * to skip.
     */
    private ArrayList<ImageView> iconList;
    private static final int TOTAL_ICON = 5;
    private String index_url;
    private LinearLayout main_layout;
    private RecyclerView mygridview;
    private ACache aCache;
    private RelativeLayout edittextbody;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor2;
    /**
     * Copy of the "homePageSuccess" preference, read only when the tile request fails.
     */
    private boolean homePageSuccess;
    private final int REFRESH_COMPLETE = 119;
    /**
     * Event id sent to MobclickAgent each time the fragment resumes.
     */
    private String faquan = "faquan";

    /**
     * Sort key returned by uploadFocusMap; getLoadData refuses to page while it is empty and uses
     * it to pick which saved cursor to send.
     */
    private String order = "";

    /**
     * Parallel lists: index i of homePageImageLinks is the target of the tile whose icon is at
     * index i of homePageImageUrls.
     */
    private List<String> homePageImageLinks = new ArrayList<String>();
    private List<String> homePageImageUrls = new ArrayList<String>();
    /**
     * Result of the last LinkJudge check in skip; a tile opens the web view only when this is
     * true.
     */
    private boolean urlFlags = false;

    /**
     * Set from the "FIRENDS_CIRCLE" argument; when true, initData skips the section and tile
     * requests and loads only posts.
     */
    private boolean IS_FIRENDSCIRCLE = false;

    private List<String> prompts = new ArrayList<>();


    /**
     * Releases PLMediaHelp whenever the fragment pauses, so media does not keep running while the
     * fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        PLMediaHelp.release();
        Log.i("AAAA", "onPause: ");
    }


    /**
     * Logs the faquan analytics event on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(context, faquan);
        Log.i("AAAA", "onResume: ");
    }

    /**
     * Reads settings and arguments first, because initData and the request methods it starts
     * depend on mark, portrait and IS_FIRENDSCIRCLE. initVariable runs after initData, but
     * mm_progressDlg is only needed by handler messages, and those run after this method returns.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        // Base URL, prefixed to relative tile links in skip and to the fallback links in
        // readLocalResource.
        original_url = MyApplication.getInstance().getUrl();
        showComm = new ShowComments(getActivity(), context);
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
        editor2 = preferences.edit();
        mark = MyApplication.getInstance().getMark();
        aCache = ACache.get(getActivity());

        // getArguments may be null when the fragment is created without a Bundle, and then
        // IS_FIRENDSCIRCLE stays false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            IS_FIRENDSCIRCLE = arguments.getBoolean("FIRENDS_CIRCLE");
        }

        // The avatar URL stays null until a "portrait" preference exists; initData then skips
        // loading the header icon.
        portrait = sp.getString("portrait", null);//本人的头像url
        View view = inflater.inflate(R.layout.fragment_marketing, container, false);
        initView(view);
        initData();
        isShowFragment = true;
        // Refresh waits 1500 ms and then picks one of three cases from the state of mlists. In
        // every case the spinner is stopped at the end.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // initData always assigns a new list, so this branch only runs if the
                        // refresh fires before initData has ever run.
                        if (mlists == null) {
                            Toast.makeText(context, "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            initData();
                        } else {
                            // The old rows are cleared and the adapter is notified before the
                            // reload. Otherwise the visible list would still point at stale rows
                            // until message 26 builds a new adapter.
                            if (mlists != null) {
                                mlists.removeAll(mlists);//记得清空重新添加，不然添加会重复。
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // initData then replaces mlists with a new list, so the list just
                            // cleared is no longer the one being filled.
                            initData();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        // Load-more is allowed only when the feed already holds items, because getLoadData pages
        // from cursors saved off the last loaded post.
        swipeRefreshLayout.setToLoadListener(new RefreshLayout.OnToLoadListener() {
            @Override
            public void isToLoad() {
                // post defers the check to the main looper's queue instead of running it inside
                // the listener call.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(context, "耐心点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            // getLoadData, or its own callbacks, calls setToLoading; on these two
                            // early branches nothing does.
                            getLoadData();
                        }
                    }
                });
            }
        });
        // The progress dialog is built here, after the first requests have started; it is first
        // touched by handler messages, which run later.
        initVariable();
        // One Intent is reused by skip; each click overwrites its "posturl" extra.
        intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);

        return view;
    }

    //加载数据
    private void initData() {
        // Starts every load for the screen. It shows the avatar, replaces mlists with an empty
        // list, then sends the section, tile and post requests without waiting for any of them to
        // finish. Their replies can arrive in any order.
        if (portrait != null) {
            Glide.with(context).load(portrait).into(icon);
        }
        mlists = new ArrayList<SendCircleBean.RootBean.TenSecondsBean>();
        if (!IS_FIRENDSCIRCLE) {
            getFrontData();
            getHomePageImage();
        }
        getData();
    }

    /**
     * Fetches the feature sections and puts the visible ones at the top of mlists.
     */
    private void getFrontData() {

        // Sends uid, mark and app version; the reply is parsed with Gson into SendCircleBean.
        String url = "https://api.appmaker.example/api/get/yx_page_data/";
        RequestParams params = new RequestParams();
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));

        Log.i("AAA", "onSuccess: sendCircleBean" + params.toString());

        // Gson parsing is not wrapped in a try block here, unlike the other handlers that parse
        // with org.json.
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                Gson gson = new Gson();
                Log.i("AAA", "onSuccess: sendCircleBean" + json);
                SendCircleBean sendCircleBean = gson.fromJson(json, SendCircleBean.class);
                // Non-200 replies leave mlists unchanged, and no message is shown.
                if (sendCircleBean.getStatus() == 200) {
                    // Sections are checked in a fixed order and kept only when their show flag is
                    // the string "1". For example, if only posters and videos are "1", temp
                    // becomes [posters, videos].
                    ArrayList temp = new ArrayList();
                    if ("1".equals(sendCircleBean.getData().getTen_seconds().getShow())) {
                        temp.add(sendCircleBean.getData().getTen_seconds());
                    }
                    if ("1".equals(sendCircleBean.getData().getPosters().getShow())) {
                        temp.add(sendCircleBean.getData().getPosters());
                    }
                    if ("1".equals(sendCircleBean.getData().getPosts().getShow())) {
                        temp.add(sendCircleBean.getData().getPosts());
                    }
                    if ("1".equals(sendCircleBean.getData().getBeing_beautiful().getShow())) {
                        temp.add(sendCircleBean.getData().getBeing_beautiful());
                    }
                    if ("1".equals(sendCircleBean.getData().getVideos().getShow())) {
                        temp.add(sendCircleBean.getData().getVideos());
                    }
                    if ("1".equals(sendCircleBean.getData().getJokes().getShow())) {
                        temp.add(sendCircleBean.getData().getJokes());
                    }
                    if ("1".equals(sendCircleBean.getData().getFunny_pics().getShow())) {
                        temp.add(sendCircleBean.getData().getFunny_pics());
                    }

                    if ("1".equals(sendCircleBean.getData().getCustom_videos().getShow())) {
                        temp.add(sendCircleBean.getData().getCustom_videos());
                    }

                    // Inserting at index 0 keeps the sections above any posts getData may already
                    // have appended, whichever reply arrives first, and keeps their order inside
                    // temp.
                    mlists.addAll(0, temp);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("AAA", "onFailure: onFailure---------");
                // Failure only shows a toast; the feed keeps whatever posts getData adds.
                Toast.makeText(getActivity(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //初始化view  控件
    private void initView(View view) {
        // Sets up refresh styling, the list, and a header that holds the avatar, five fixed tiles
        // and the entry grid. The header must be added before any adapter is set on the list.
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // Sets the spinner's end offset to 24 dp converted to pixels with the current display
        // density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        listView = (MyCommListView) view.findViewById(R.id.listview);


        //添加顶部图像Header头布局
        View headView = View.inflate(context, R.layout.item_marketing_top, null);
        // The header is inflated without a parent, so its views are looked up here before it is
        // attached to the list.
        icon = (ImageView) headView.findViewById(R.id.img_icon);
        main_layout = (LinearLayout) headView.findViewById(R.id.main_layout);
        // The entry grid uses two columns; MyAdapter's divider logic depends on that count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mygridview = (RecyclerView) headView.findViewById(R.id.mygridview);
        mygridview.setLayoutManager(gridLayoutManager);

        // The header block takes the full screen width and 0.82 of it as height. For a
        // 1080-pixel-wide display: 1080 * 0.82 = 885.6, which the int cast cuts to 885.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_layout.getLayoutParams();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.width = wm.getDefaultDisplay().getWidth();
        layoutParams.height = (int) ((layoutParams.width) * 0.82);
        Log.i("AAA", "initView: layoutParams.width=" + layoutParams.width + " layoutParams.height=" + layoutParams.height);
        main_layout.setLayoutParams(layoutParams);
        ImageView image0 = (ImageView) headView.findViewById(R.id.image0);
        ImageView image1 = (ImageView) headView.findViewById(R.id.image1);
        ImageView image2 = (ImageView) headView.findViewById(R.id.image2);
        ImageView image5 = (ImageView) headView.findViewById(R.id.image5);
        ImageView image6 = (ImageView) headView.findViewById(R.id.image6);
        iconList = new ArrayList<>();
        images = new ArrayList<>();

        iconList.add(image0);
        iconList.add(image1);
        iconList.add(image2);
        iconList.add(image5);
        iconList.add(image6);
        // Each tile stores its list index as its tag, so one listener type can pass the right
        // position to skip.
        for (int i = 0; i < iconList.size(); i++) {
            ImageView imageView = iconList.get(i);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    skip(position);
                }
            });
        }

        // Adds the header as the first row of the list view.
        listView.addHeaderView(headView);

        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        sendIv = (Button) view.findViewById(R.id.sendIv);
        // Sending a comment trims the text, rejects empty input with a toast, and otherwise passes
        // the saved mCommentConfig and preferences to circleMedium.addComment.
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    // mCommentConfig comes from the last makeEditTextBodyVisible call, which
                    // opened this input box.
                    mCommentConfig.content = content;
                    circleMedium.addComment(mCommentConfig, sp);
                    circleInterface.makeEditTextBodyVisible(View.GONE, null);
                }
            }
        });
        // Starts fetching the sort order while the view is still being built, so order can be
        // ready before the user first asks for more.
        uploadFocusMap();
    }

    /**
     * Fetches the list's sort key and stores it in order; getLoadData reads it later.
     */
    public void uploadFocusMap() {
        String url = "https://api.appmaker.example/api/entry/info/";
        final RequestParams params = new RequestParams();
        // Sends a fixed entry id, an empty uid, and the saved "userId" preference as k_uid.
        params.put("entry_id", "225");
        params.put("uid", "");
        params.put("k_uid", sp.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());
        // Logs the saved "entry_id" preference, which is not sent; the request uses the fixed
        // value above.
        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject root = new JSONObject(json);
                    Log.d("jsonObject", root.toString());
                    int status = root.getInt("status");
                    // Any status other than 200, a JSON error or a network failure leaves order
                    // unchanged, so an empty order stays empty.
                    if (status == 200) {
                        JSONObject entry = root.getJSONObject("entry");
                        // Possible values acted on by getLoadData are "pub_time", "praise",
                        // "comment", "t_amount" and "active_time"; any other value makes load-more
                        // stop.
                        order = entry.getString("order");
                    } else {
                        return;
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
     * Loads the first page of posts with type "normal", turns each JSON entry into a CommBean, and
     * appends them to mlists. It then saves paging cursors from the last post and tells mHandler
     * to rebuild the list adapter.
     */
    public void getData() {
        RequestParams requestparams = new RequestParams();
        String url = "https://api.appmaker.example/api/get/messages/";
        requestparams.put("type", "normal");//填写更新标签
        requestparams.put("entry_id", "225");//填写更新标签
        requestparams.put("mark", MyApplication.getInstance().getMark());

        HttpUtil.get(url, requestparams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                JSONObject root = null;
                try {
                    root = new JSONObject(json);
                    Log.i("getData---", root.toString());
                    // The red count is saved before the status check, so it is stored even for a
                    // non-200 reply as long as "count" is present.
                    editor.putInt("red_count", root.getInt("count"));
                    editor.commit();
                    // A FriendHeadView marker is appended ahead of the posts, even when status is
                    // not 200.
                    mlists.add(new SendCircleBean.RootBean.FriendHeadView());
                    int status = root.getInt("status");
                    // On status 200 the image prefix, suffix and replace strings are kept and
                    // passed to MKAdapter in message 26.
                    if (status == 200) {
                        //获取图流路径
                        JSONObject image = root.getJSONObject("image");
                        // These fields stay null if the reply lacks "image", and then the adapter
                        // receives nulls.
                        prefix = image.getString("prefix");
                        suffix = image.getString("suffix");
                        replace = image.getString("replace");

                        JSONArray data = root.getJSONArray("data");
                        // Each item's fields are read with getInt/getString, which throw when a
                        // key is missing. One bad item ends the loop through the catch, so only
                        // the items parsed before it stay in mlists.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            CommBean cb = new CommBean();
                            cb.setStatus(object.getInt("status"));
                            cb.setActive_time(object.getString("active_time"));
                            JSONArray jsonArray = object.getJSONArray("red_logs");
                            List<RedLogs> list = new ArrayList<RedLogs>();
                            for (int m = 0; m < jsonArray.length(); m++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject jsonObject = jsonArray.getJSONObject(m);
                                redLogs.setCurrency(jsonObject.getString("currency"));
                                redLogs.setPrice(jsonObject.getString("price"));
                                redLogs.setDesc(jsonObject.getString("desc"));
                                redLogs.setName(jsonObject.getString("name"));
                                redLogs.setUid(jsonObject.getInt("uid"));
                                list.add(redLogs);
                            }
                            cb.setRedLogsList(list);
                            // Types 1 and 5 keep "image" as an array of URLs in image_picture;
                            // every other type keeps it as one string in image.
                            JSONObject material = object.getJSONObject("material");
                            cb.setContent(material.getString("content"));
                            //判断是否属于图片
                            if (object.getInt("type") == 1 || object.getInt("type") == 5) {
                                //数组---存储图片链接 保存对象中
                                JSONArray imageURL = material.getJSONArray("image");
                                List<String> mlisd = new ArrayList<String>();
                                for (int k = 0; k < imageURL.length(); k++) {
                                    mlisd.add(imageURL.get(k).toString());
                                }
                                cb.setImage_picture(mlisd);
                            } else {
                                cb.setImage(material.getString("image"));
                            }
                            cb.setMaterial(material.getString("material"));
                            cb.setPicture(material.getString("picture"));
                            // An empty desc and a present desc both end up stored as a string;
                            // only the empty case is normalized to "".
                            if (TextUtils.isEmpty(material.getString("desc"))) {
                                cb.setDesc("");
                            } else {
                                cb.setDesc(material.getString("desc"));
                            }
                            JSONArray praises = object.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<String>();
                            List<Integer> uidLikes = new ArrayList<Integer>();
                            for (int j = 0; j < praises.length(); j++) {
                                JSONObject jsonObject = praises.getJSONObject(j);
                                imgLikes.add(jsonObject.getString("portrait"));
                                uidLikes.add(jsonObject.getInt("uid"));
                            }
                            cb.setImgPraise(imgLikes);
                            cb.setUidPraise(uidLikes);
                            cb.setName(object.getString("name"));
                            cb.setT_count(object.getInt("t_count"));
                            cb.setTrample_count(object.getInt("trample_count"));
                            cb.setMsg_id(object.getString("msg_id"));
                            cb.setR_amount(object.getString("r_amount"));
                            cb.setCensus(object.getString("census"));
                            JSONArray comments = object.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
                            for (int p = 0; p < comments.length(); p++) {
                                ReMark reviews = new ReMark();
                                JSONObject jsonObject = comments.getJSONObject(p);
                                reviews.setContent(jsonObject.getString("content"));
                                reviews.setPub_time(jsonObject.getString("pub_time"));
                                reviews.setBe_name(jsonObject.getString("be_name"));
                                reviews.setUid(jsonObject.getInt("uid"));
                                reviews.setBe_uid(jsonObject.getInt("be_uid"));
                                reviews.setBe_portrait(jsonObject.getString("be_portrait"));
                                reviews.setPortrait(jsonObject.getString("portrait"));
                                reviews.setComment_id(jsonObject.getInt("comment_id"));
                                reviews.setName(jsonObject.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            cb.setReMarkList(reMarkArrayList);
                            cb.setComment_count(object.getInt("comment_count"));
                            cb.setPub_time(object.getString("pub_time"));
                            cb.setVip(object.getInt("vip"));
                            // fuzzy and enter both come from the nested "fuzzy" object, not from
                            // the item itself.
                            JSONObject fuzzy = object.getJSONObject("fuzzy");
                            cb.setFuzzy(fuzzy.getInt("fuzzy"));
                            cb.setEnter(fuzzy.getInt("enter"));
                            cb.setR_count(object.getString("r_count"));
                            cb.setPraise_count(object.getInt("praise_count"));
                            cb.setPortrait(object.getString("portrait"));
                            cb.setT_amount(object.getString("t_amount"));
                            cb.setType(object.getInt("type"));
                            cb.setUid(object.getInt("uid"));

                            JSONArray jsonArray2 = object.getJSONArray("task_logs");
                            List<TaskLogs> list2 = new ArrayList<TaskLogs>();
                            for (int n = 0; n < jsonArray2.length(); n++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(n);
                                taskLogs.setCurrency(jsonObject2.getString("currency"));
                                taskLogs.setPrice(jsonObject2.getString("price"));
                                taskLogs.setDesc(jsonObject2.getString("desc"));
                                taskLogs.setName(jsonObject2.getString("name"));
                                taskLogs.setUid(jsonObject2.getInt("uid"));
                                list2.add(taskLogs);
                            }
                            cb.setTaskLogsList(list2);
                            // position is the index inside this reply's data array, not the row
                            // index in mlists; sections and the marker sit before it.
                            cb.setPosition(i);
                            mlists.add(cb);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is empty only if parsing failed before the marker was added; then no
                // adapter is built and the toast is shown.
                if (mlists.size() == 0) {
                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                } else {
                    // Cursors are taken from the last element only if it is a CommBean. With a
                    // marker but no posts, the previous page's cursors stay as they were.
                    if (mlists.get(mlists.size() - 1) instanceof CommBean) {
                        CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                        editor.putString("new_pub_time", lCb.getPub_time());
                        editor.putInt("new_praise_count", lCb.getPraise_count());
                        editor.putInt("new_comment_count", lCb.getComment_count());
                        editor.putString("new_t_amount", lCb.getT_amount());
                        editor.putString("new_active_time", lCb.getActive_time());
                        editor.commit();
                    }
                    // A new MKAdapter is built on every successful load, so adapter is replaced
                    // rather than reused.
                    mHandler.sendEmptyMessage(26);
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
     * Runs on the looper of the thread that created the fragment; it turns request results into
     * view changes.
     */
    public Handler mHandler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the progress dialog after circleInterface.progressDiss is called.
                case 22:
                    mm_progressDlg.cancel();
                    break;
                case SHOWLOADING:
                    rl_loading.setVisibility(View.VISIBLE);
                    break;
                case HIDELOADING:
                    rl_loading.setVisibility(View.GONE);
                    break;
                // Builds MKAdapter over the shared mlists and the image fields from getData, so
                // later changes to mlists show after notifyDataSetChanged.
                case 26:
                    adapter = new MKAdapter(context, mlists, replace, prefix, suffix, showComm, main_rl, editText, mm_progressDlg,
                            circleMedium, circleInterface, getActivity(), marketingFragment.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                // Rebuilds the grid over the two home-page lists each time this message arrives.
                case LOAD_HOMAIMAGE_ICON:

                    MyAdapter myAdapter = new MyAdapter(homePageImageUrls, homePageImageLinks);
                    mygridview.setAdapter(myAdapter);

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Requests the next page after the last loaded post. It uses the cursor saved for the current
     * order and appends the results to the same mlists.
     */
    public void getLoadData() {
        RequestParams rp = new RequestParams();
        String url = "https://api.appmaker.example/api/get/messages/";
        rp.put("entry_id", "225");
        rp.put("mark", MyApplication.getInstance().getMark());
        // Without a sort key, this only shows a failure toast and calls uploadFocusMap again so a
        // later try can page.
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
            // Number cursors are sent as strings, and default to 0 when the preference is missing;
            // text cursors default to "".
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
            // Unknown order values stop load-more without sending a request.
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setToLoading();
            return;
        }
        // Items are parsed field by field just as in getData; one malformed item stops the rest of
        // the page.
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                JSONObject root = null;
                Log.i("data666:", json);
                try {
                    root = new JSONObject(json);
                    int status = root.getInt("status");
                    if (status == 200) {
                        JSONArray data = root.getJSONArray("data");
                        Log.e("jsonArray", data.length() + "");
                        // An empty data array means the end of the list and shows a "no more"
                        // toast instead of appending.
                        if (data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                CommBean cb = new CommBean();
                                cb.setStatus(object.getInt("status"));
                                cb.setActive_time(object.getString("active_time"));
                                JSONArray jsonArray = object.getJSONArray("red_logs");
                                List<RedLogs> list = new ArrayList<RedLogs>();
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject jsonObject = jsonArray.getJSONObject(m);
                                    redLogs.setCurrency(jsonObject.getString("currency"));
                                    redLogs.setPrice(jsonObject.getString("price"));
                                    redLogs.setDesc(jsonObject.getString("desc"));
                                    redLogs.setName(jsonObject.getString("name"));
                                    redLogs.setUid(jsonObject.getInt("uid"));
                                    list.add(redLogs);
                                }
                                cb.setRedLogsList(list);
                                JSONObject material = object.getJSONObject("material");
                                cb.setContent(material.getString("content"));
                                //判断是否属于图片
                                if (object.getInt("type") == 1 || object.getInt("type") == 5) {
                                    //数组---存储图片链接 保存对象中
                                    JSONArray imageURL = material.getJSONArray("image");
                                    List<String> mlisd = new ArrayList<String>();
                                    for (int k = 0; k < imageURL.length(); k++) {
                                        mlisd.add(imageURL.get(k).toString());
                                    }
                                    cb.setImage_picture(mlisd);
                                } else {
                                    cb.setImage(material.getString("image"));
                                }

                                cb.setMaterial(material.getString("material"));
                                cb.setPicture(material.getString("picture"));

                                if (TextUtils.isEmpty(material.getString("desc"))) {
                                    cb.setDesc("");
                                } else {
                                    cb.setDesc(material.getString("desc"));
                                }
                                JSONArray praises = object.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int j = 0; j < praises.length(); j++) {
                                    JSONObject jsonObject = praises.getJSONObject(j);
                                    imgLikes.add(jsonObject.getString("portrait"));
                                    uidLikes.add(jsonObject.getInt("uid"));
                                }
                                cb.setImgPraise(imgLikes);
                                cb.setUidPraise(uidLikes);
                                cb.setName(object.getString("name"));
                                cb.setT_count(object.getInt("t_count"));
                                cb.setTrample_count(object.getInt("trample_count"));
                                cb.setMsg_id(object.getString("msg_id"));
                                cb.setR_amount(object.getString("r_amount"));
                                cb.setCensus(object.getString("census"));
                                JSONArray comments = object.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
                                for (int k = 0; k < comments.length(); k++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject jsonObject = comments.getJSONObject(k);
                                    reviews.setContent(jsonObject.getString("content"));
                                    reviews.setPub_time(jsonObject.getString("pub_time"));
                                    reviews.setBe_name(jsonObject.getString("be_name"));
                                    reviews.setUid(jsonObject.getInt("uid"));
                                    reviews.setBe_uid(jsonObject.getInt("be_uid"));
                                    reviews.setBe_portrait(jsonObject.getString("be_portrait"));
                                    reviews.setPortrait(jsonObject.getString("portrait"));
                                    reviews.setComment_id(jsonObject.getInt("comment_id"));
                                    reviews.setName(jsonObject.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                cb.setReMarkList(reMarkArrayList);
                                cb.setComment_count(object.getInt("comment_count"));
                                cb.setPub_time(object.getString("pub_time"));
                                cb.setVip(object.getInt("vip"));
                                JSONObject fuzzy = object.getJSONObject("fuzzy");
                                cb.setFuzzy(fuzzy.getInt("fuzzy"));
                                cb.setEnter(fuzzy.getInt("enter"));
                                cb.setR_count(object.getString("r_count"));
                                cb.setPraise_count(object.getInt("praise_count"));
                                cb.setPortrait(object.getString("portrait"));
                                cb.setT_amount(object.getString("t_amount"));
                                cb.setType(object.getInt("type"));
                                cb.setUid(object.getInt("uid"));

                                JSONArray jsonArray2 = object.getJSONArray("task_logs");
                                List<TaskLogs> list2 = new ArrayList<TaskLogs>();
                                for (int m = 0; m < jsonArray2.length(); m++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(m);
                                    taskLogs.setCurrency(jsonObject2.getString("currency"));
                                    taskLogs.setPrice(jsonObject2.getString("price"));
                                    taskLogs.setDesc(jsonObject2.getString("desc"));
                                    taskLogs.setName(jsonObject2.getString("name"));
                                    taskLogs.setUid(jsonObject2.getInt("uid"));
                                    list2.add(taskLogs);
                                }
                                cb.setTaskLogsList(list2);
                                cb.setPosition(i);
                                mlists.add(cb);
                            }
                        } else {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // After each page, the cursors move to the new last post, so the next call
                // continues after it. If nothing was added, they stay the same.
                if (mlists.size() > 0 && mlists.get(mlists.size() - 1) instanceof CommBean) {
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();
                }
                // The existing adapter is notified instead of rebuilt, because new rows were added
                // to the list it already holds.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // setToLoading is called on both success and failure, so the load-more state is
                // always ended after a request finishes.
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
     * Callbacks used by MKAdapter and circleMedium to toggle the comment box, close the progress
     * dialog, and refresh rows after likes, comments or red logs change.
     */
    CircleInterface circleInterface = new CircleInterface() {
        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
            // The config is replaced on every call, including hide calls, which pass null.
            mCommentConfig = commentConfig;
            edittextbody.setVisibility(visibility);

            // Showing the box clears old text and focuses the field before opening the keyboard;
            // hiding only closes the keyboard.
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

        @Override
        public void updateAdapter() {

            // Every refresh callback calls notifyDataSetChanged on adapter directly, so these are
            // only safe once message 26 has built it.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void progressDiss() {
            mHandler.sendEmptyMessage(22);//关闭进度条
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

    //初始化界面变量
    public void initVariable() {
        // Horizontal, determinate progress dialog, shared with MKAdapter and closed through
        // message 22.
        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * Opens the link of header tile position in the web view. Relative links get the base URL
     * added, and LinkJudge.judge must accept the result.
     */
    public void skip(int position) {
        // Runs when position is in range or the link list is empty; an out-of-range position with
        // links present does nothing. For example, with 3 links, position 4 is ignored.
        if (position < homePageImageLinks.size() || homePageImageLinks.isEmpty()) {
            if (homePageImageLinks.size() > 0) {
                // A link containing "http" anywhere is used as it is; anything else is treated as
                // a path under the base URL.
                if (homePageImageLinks.get(position).contains("http")) {
                    index_url = homePageImageLinks.get(position);

                } else {
                    index_url = original_url + homePageImageLinks.get(position);
                }
                // When LinkJudge rejects the URL, the click is dropped silently.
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
     * Loads header tile data from the network, saves it in the ACache under "MarketingTopIcon" and
     * in the two home-page lists, then asks mHandler to show the grid. On failure it falls back to
     * the cache or to local drawables.
     */
    public void getHomePageImage() {
        String url = "https://api.appmaker.example/api/new/oem/entries/";
        RequestParams params = new RequestParams();
        params.put("mark", mark);//mark
        params.put("version", NetWorkUtil.getVersionName(context));//版本
        Log.i("mark--a--", mark);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String json = new String(responseBody);
                try {
                    JSONObject root = new JSONObject(json);
                    Log.i("mainUrl", root.toString());
                    int status = root.getInt("status");
                    if (status == 200) {
                        // The raw entries array is cached before being cut down, so the cache may
                        // hold more than 12 items.
                        JSONArray entries = (JSONArray) root.get("entries");
                        // The old cache entry is removed before the new one is written under the
                        // same key.
                        aCache.remove("MarketingTopIcon");
                        aCache.put("MarketingTopIcon", entries);
                        homePageImageUrls.clear();
                        homePageImageLinks.clear();
                        int length = entries.length();
                        // At most 12 tiles are used. For example, 15 entries become 12, and 7 stay
                        // 7.
                        if (length > 12) {
                            length = 12;
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject index = (JSONObject) entries.get(i);
                            homePageImageUrls.add((String) index.get("icon"));
                            homePageImageLinks.add((String) index.get("link"));
                        }
                        // The lists are given to MyApplication after they are filled.
                        MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                        MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                        // The grid is built on the handler, not inside this callback.
                        Message message = new Message();
                        message.what = LOAD_HOMAIMAGE_ICON;
                        mHandler.sendMessage(message);
                        // Records that one network load succeeded, so later failures try the cache
                        // before the built-in drawables.
                        editor2.putBoolean("homePageSuccess", true);
                        editor2.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // The flag only shows that a network load once succeeded; readCaCheImage still
                // falls back to local resources when the cache entry is missing.
                homePageSuccess = preferences.getBoolean("homePageSuccess", false);
                if (homePageSuccess == true) {
                    readCaCheImage();
                } else {
                    readLocalResource();
                }
            }
        });
    }

    /**
     * Last fallback: fills the five fixed header tiles with bundled drawables and matching links.
     * The grid's URL list is not changed.
     */
    private void readLocalResource() {
        homePageImageLinks.clear();
        // Only the first iconList.size() entries of these parallel arrays are used. With five
        // tiles, photos[0..4] and links[0..4] are applied, and the last seven are not.
        int[] photos = {R.drawable.fahuojizhang, R.drawable.zhiyindianpu, R.drawable.jiafenshenqi, R.drawable.fufeishenji, R.drawable.kefujishuzhichi,
                R.drawable.quweitushengchengqi, R.drawable.shipinzhifuguanggao, R.drawable.weishanggerenmingpian, R.drawable.jingxuanpengyouquan,
                R.drawable.wenzhangzhiruguanggao, R.drawable.yaoqinghaoyoushiyong, R.drawable.zhizuoshangpinhaibao};
        String[] links = {original_url + "/little_article", original_url + "/history/?vl=1", original_url + "/WecatAddFans", original_url + "/vhelp/?vl=1",
                original_url + "/feedback/?vl=1", "https://zb.m.appmaker.example/", original_url + "/videos/list/", original_url + "/card/yun/library/",
                original_url + "/vshang/story/list/?vl=1", original_url + "/to_hot_article/?vl=1", original_url + "/invite_friend/?vl=1", original_url + "/KSYImageAD"};
        // Links are added by index, so tile k opens links[k] through skip.
        for (int k = 0; k < iconList.size(); k++) {
            iconList.get(k).setImageResource(photos[k]);
            homePageImageLinks.add(k, links[k]);
        }
    }

    /**
     * Rebuilds the tile lists from the cached array, limited to 12 like the network path. Uses
     * local drawables when nothing is cached.
     */
    public void readCaCheImage() {
        JSONArray entries = aCache.getAsJSONArray("MarketingTopIcon");
        if (entries != null) {
            homePageImageUrls.clear();
            homePageImageLinks.clear();
            int length = entries.length();
            if (length > 12) {
                length = 12;
            }
            // The try block sits inside the loop, so a bad entry is skipped and the entries after
            // it are still read.
            for (int i = 0; i < length; i++) {

                // The lists are pushed to MyApplication and a grid message is sent after each
                // entry, not once at the end.
                try {
                    JSONObject index = (JSONObject) entries.get(i);
                    homePageImageUrls.add((String) index.get("icon"));
                    homePageImageLinks.add((String) index.get("link"));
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
     * Public way to reload everything: it clears the current list and runs initData. The adapter
     * is not notified until message 26 builds a new one.
     */
    public void reloadUrl() {

        if (mlists != null) {
            mlists.removeAll(mlists);//记得清空重新添加，不然添加会重复。
        }
        initData();
    }

    /**
     * Tracks visibility in isShowFragment, stops media when hidden, and asks the adapter to start
     * playback again when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding releases PLMediaHelp, the same as onPause does.
        if (hidden) {//隐藏

            Log.i("AAA", "onHiddenChanged: ============!hidden VideoPlay========");
            isShowFragment = false;
            PLMediaHelp.release();
        } else {//展示
            Log.i("AAA", "onHiddenChanged: ============!show VideoPlay========");
            isShowFragment = true;


            // currentPlayPosition is set to -1 before autoOkPlay, so the call does not start from
            // the position saved before hiding.
            if (adapter != null) {
                adapter.currentPlayPosition = -1;
                adapter.autoOkPlay(listView);
            }
        }
    }

    /**
     * Holds one grid tile: the image and four border views that MyAdapter shows or hides to draw
     * grid lines.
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
     * Two-column grid adapter over icon URLs and their links; it holds references to the lists it
     * is given, not copies.
     */
    class MyAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<String> mlist;
        private List<String> linklist;
        /**
         * These inset values are never read in this class.
         */
        private int left = 2, right = 2, top = 2, bottom = 2;

        public MyAdapter(List<String> mlist, List<String> linklist) {
            this.mlist = mlist;
            this.linklist = linklist;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_image, parent, false));
        }

        /**
         * Loads the icon, sets border views by column, hides the bottom border on the last row,
         * and opens the tile's link on click.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {

            Glide.with(context).load(mlist.get(position)).into(holder.iv_image);


            // Even positions are in the left column and keep right and bottom borders; odd
            // positions are in the right column and keep only the bottom one.
            if ((position) % 2 == 0) {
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
            // Grids of one or two tiles keep every bottom border. For 6 tiles, positions 4 and 5
            // lose theirs; for 5 tiles, only position 4 does.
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
                public void onClick(View view) {
                    // Tiles with an empty link do nothing when clicked; others are opened by
                    // Common.StartActivityForRequestparm.
                    if (!TextUtils.isEmpty(linklist.get(position))) {
                        Common.StartActivityForRequestparm(getActivity(), linklist.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The item count comes only from the icon list, so a link must exist at each of those
            // indexes when a tile is clicked.
            return mlist.size();
        }
    }
}
