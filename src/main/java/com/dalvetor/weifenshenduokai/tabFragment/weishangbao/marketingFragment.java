/*
 * Shows a marketing feed: a list header holding a two-column grid of entry icons and five fixed
 * image tiles, followed by rows built from feature cards and posts. onCreateView wires the views
 * and starts initData, which fires independent GET requests for the feature cards, the entry icons
 * and the first page of posts, while initView separately fetches the sort order used for paging.
 * Every result is merged into the shared raw list mlists, and MKAdapter is created over it once
 * the first post page has been parsed (handler message 26). Later pages are requested by
 * getLoadData, which uses the sort field of the last parsed post, saved in default
 * SharedPreferences, as a cursor. Comment input and like or comment refreshes arrive through the
 * CircleInterface callbacks, and hiding or showing the fragment flips the static isShowFragment
 * flag and stops or restarts video playback.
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
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleInterface;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.CircleMedium;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.Common;
import com.dalvetor.weifenshenduokai.activitys.KSYCoreWebViewActivity;
import com.dalvetor.weifenshenduokai.bean.CommBean;
import com.dalvetor.weifenshenduokai.bean.CommentConfig;
import com.dalvetor.weifenshenduokai.bean.ReMark;
import com.dalvetor.weifenshenduokai.bean.RedLogs;
import com.dalvetor.weifenshenduokai.bean.SendCircleBean;
import com.dalvetor.weifenshenduokai.bean.TaskLogs;
import com.dalvetor.weifenshenduokai.common.LinkJudge;
import com.dalvetor.weifenshenduokai.common.MyApplication;
import com.dalvetor.weifenshenduokai.common.NetWorkUtil;
import com.dalvetor.weifenshenduokai.community.MyCommListView;
import com.dalvetor.weifenshenduokai.community.mvp.presenter.ShowComments;
import com.dalvetor.weifenshenduokai.community.utils.CommonUtils;
import com.dalvetor.weifenshenduokai.forwardVideo.RefreshLayout;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.PLMediaHelp;
import com.dalvetor.weifenshenduokai.marketing.MKAdapter;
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
 * 营销 fragment
 *
 */
public class marketingFragment extends BaseFragment {

    /**
     * Comment input inside the edittextbody bar; it is cleared and focused whenever the bar is
     * opened, and the send button reads its trimmed text.
     */
    private EditText editText;
    private Button sendIv;
    /**
     * The "replace" string from the "image" object of the first-page messages response; it is
     * handed to MKAdapter together with prefix and suffix when message 26 builds the adapter.
     */
    private String replace;
    private RelativeLayout edittextbody;
    private LinearLayout main_layout;
    private RelativeLayout main_rl;
    /**
     * Raw mixed list shown by MKAdapter: feature-card beans inserted at the front by getFrontData,
     * one FriendHeadView marker, then CommBean posts. It is null until initData first runs, and
     * initData replaces it with a new empty list on every call.
     */
    private ArrayList mlists;
    /**
     * Loading overlay, shown for SHOWLOADING and hidden for HIDELOADING by mHandler.
     */
    private RelativeLayout rl_loading;
    private RefreshLayout swipeRefreshLayout;
    private MyCommListView listView;
    /**
     * Message code that makes mHandler rebuild the icon grid adapter from homePageImageUrls and
     * homePageImageLinks.
     */
    private final int LOAD_HOMAIMAGE_ICON = 155;
    public static final int HIDELOADING = 1;
    public static final int SHOWLOADING = 11;

    private ImageView icon; //  用户头像
    private static final int TOTAL_ICON = 5;
    /**
     * The five fixed header tiles; each tile's position in this list is stored as its view tag and
     * passed to skip on click.
     */
    private ArrayList<ImageView> iconList;
    private ArrayList<ImageView> images;
    private RecyclerView mygridview;
    /**
     * Path appended to the API host in getFrontData to fetch the feature-card configuration.
     */
    public static final String DATAURL = "api/get/yx_page_data/";
    private Intent intent;
    /**
     * Base address from MyApplication; skip prepends it to links that do not contain "http", and
     * readLocalResource builds its built-in links on it.
     */
    private String original_url;// 原 请求url

    /**
     * Disk cache holding the last successful entries array under the key "MarketingTopIcon", read
     * back by readCaCheImage when the icon request fails.
     */
    private ACache aCache;
    /**
     * The "isIndex" preference file; its "homePageSuccess" flag records whether the icon request
     * has succeeded at least once, which picks cached or built-in icons on failure.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor2;
    private Context context;
    /**
     * App-wide mark, read once in onCreateView and sent with the feature-card and icon requests.
     */
    private String mark;
    /**
     * Copy of the "homePageSuccess" flag, read only inside the icon request failure path.
     */
    private boolean homePageSuccess;
    private final int REFRESH_COMPLETE = 119;

    /**
     * Comment target handed over by makeEditTextBodyVisible; the send button writes the typed text
     * into its content field before passing it to CircleMedium.addComment.
     */
    private CommentConfig mCommentConfig; //评论
    /**
     * Event id reported to the analytics agent on every onResume.
     */
    private String faquan = "faquan";
    /**
     * Link resolved by the last skip call, either an absolute link or original_url plus a relative
     * one.
     */
    private String index_url;
    private String portrait;
    //首页
    private List<String> homePageImageUrls = new ArrayList<String>();
    /**
     * Links parallel to homePageImageUrls: index i of both lists belongs to the same entry, and
     * the fixed tiles in skip and the grid click both read from this list by index.
     */
    private List<String> homePageImageLinks = new ArrayList<String>();
    /**
     * Result of LinkJudge.judge for the last skip call; the web view is opened only when it is
     * true.
     */
    private boolean urlFlags = false;
    /**
     * Horizontal progress dialog created in initVariable, passed into MKAdapter, and cancelled
     * when message 22 arrives.
     */
    private ProgressDialog mm_progressDlg;

    private SharedPreferences.Editor editor;
    /**
     * Static flag set true on creation and when the fragment is shown, false when hidden; it is
     * public and static so other classes can read it without a reference to this fragment.
     */
    public static boolean isShowFragment = false;  //全局变量 是否显示该fragment
    private CircleMedium circleMedium;
    private ShowComments showComm;

    /**
     * Read from the "FIRENDS_CIRCLE" argument; when true, initData skips the feature-card and icon
     * requests and loads posts only.
     */
    private boolean IS_FIRENDSCIRCLE = false;
    private MKAdapter adapter;
    /**
     * Handler created in a field initializer, so it uses the looper of the thread constructing the
     * fragment; the network callbacks and circleInterface post here to change views.
     */
    public Handler mHandler = new Handler() {
        // Message 26 builds a fresh MKAdapter after the first post page is parsed, 22 cancels the
        // progress dialog, and LOAD_HOMAIMAGE_ICON rebuilds the grid; unknown codes are ignored.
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
                case 26:
                    // A new adapter is created on every message 26, so each initData that returns
                    // posts replaces the previous adapter; prefix, suffix and replace must already
                    // be parsed, which getData ensures by posting 26 only after parsing.
                    adapter = new MKAdapter(context, mlists, replace, prefix, suffix, showComm, main_rl, editText, mm_progressDlg, circleMedium, circleInterface, getActivity(), marketingFragment.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                case 22:
                    mm_progressDlg.cancel();
                    break;
                case LOAD_HOMAIMAGE_ICON:
                    // A new grid adapter over the two shared lists; it is rebuilt rather than
                    // notified, so posting this message again after a list change is enough to
                    // refresh the grid.
                    MyAdapter myAdapter = new MyAdapter(homePageImageUrls, homePageImageLinks);
                    mygridview.setAdapter(myAdapter);
                    break;
            }
        }
    };
    private SharedPreferences sp;
    /**
     * Image URL prefix and suffix from the "image" object of the first-page messages response,
     * passed to MKAdapter.
     */
    private String prefix, suffix;
    /**
     * Sort key of entry 225 from the entry info request; it stays empty until uploadFocusMap
     * succeeds, and getLoadData refuses to page while it is empty because it chooses the cursor
     * field.
     */
    private String order = "";
    /**
     * Callback set given to CircleMedium and to MKAdapter; apart from opening the input bar and
     * closing the dialog, every callback just calls notifyDataSetChanged on the current adapter.
     */
    CircleInterface circleInterface = new CircleInterface() {
        // VISIBLE clears and focuses the input and shows the soft keyboard, GONE hides the
        // keyboard; any other value only changes the bar's visibility.
        @Override
        public void makeEditTextBodyVisible(int visibility, CommentConfig mCommentConfig) {
            marketingFragment.this.mCommentConfig = mCommentConfig;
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

        @Override
        public void updateAdapter() {
            adapter.notifyDataSetChanged();
        }

        // Goes through mHandler message 22 instead of cancelling the dialog directly, so the
        // cancel runs on the handler's thread whatever thread the caller is on.
        @Override
        public void progressDiss() {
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
     * Releases the shared media player through PLMediaHelp so any video in the list stops when the
     * fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        //统计发圈事件
        PLMediaHelp.release();
        Log.i("AAAA", "onPause: ");
    }

    /**
     * Reports the analytics event named by faquan each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        //统计发圈事件
        MobclickAgent.onEvent(context, faquan);
        Log.i("AAAA", "onResume: ");
    }

    /**
     * Order matters: context, sp and editor are set before initView because initView calls
     * uploadFocusMap, which reads sp; portrait is read before initData, which loads it into the
     * avatar view that initView has just found.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        original_url = MyApplication.getInstance().getUrl();
        showComm = new ShowComments(getActivity(), context);
        circleMedium = new CircleMedium(getActivity(), context, circleInterface);
        // 获得 缓存 数据
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = sp.edit();
        preferences = context.getSharedPreferences("isIndex", Context.MODE_PRIVATE);
        editor2 = preferences.edit();
        mark = MyApplication.getInstance().getMark();
        aCache = ACache.get(getActivity());

        // 获取 Arguments
        Bundle arguments = getArguments();
        // Without arguments IS_FIRENDSCIRCLE keeps false and the full page (cards, icons, posts)
        // is loaded.
        if (arguments != null) {
            IS_FIRENDSCIRCLE = arguments.getBoolean("FIRENDS_CIRCLE");
        }

        View view = inflater.inflate(R.layout.fragment_marketing, container, false);
        portrait = sp.getString("portrait", null);
        initView(view);
        initData();
        // Marks the fragment as shown right after the first data requests start.
        isShowFragment = true;
        // Pull-to-refresh waits 1500 ms, then: with no list yet only a toast is shown; with an
        // empty list a network toast is shown and initData retries; otherwise the old rows are
        // cleared and initData reloads everything.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 设置刷新动画
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        /*模拟刷新的延时*/

                        if (mlists == null) {
                            Toast.makeText(context, "刷新慢点...", Toast.LENGTH_SHORT).show();
                            // 设置刷新状态
                            swipeRefreshLayout.setRefreshing(false);
                        } else if (mlists.size() == 0) {

                            Toast.makeText(context, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                            initData();
                            // 设置刷新状态
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // Rows are removed and the current adapter notified before initData,
                            // so the old posts disappear while the new requests are in flight.
                            if (mlists != null) {
                                mlists.removeAll(mlists);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            initData();
                            // 设置刷新状态
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 1500);

            }
        });
        // Load-more only pages when the list already holds rows; null or empty lists show a toast
        // instead of calling getLoadData.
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
        // The dialog is created here, before any network callback can post message 26 and pass it
        // into MKAdapter.
        initVariable();

        // One intent is reused by skip for every tile click, only its "posturl" extra changes.
        intent = new Intent(getActivity(), KSYCoreWebViewActivity.class);
        return view;
    }

    /**
     * Loads the avatar if a portrait URL is saved, starts a new empty list, then starts the
     * requests; they run independently, so the order in which they fill mlists depends on which
     * response comes back first.
     */
    private void initData() {
        if (portrait != null) {
            Glide.with(context).load(portrait).into(icon);
        }
        mlists = new ArrayList();
        if (!IS_FIRENDSCIRCLE) {
            getFrontData();
            getHomePageImage();

        }

        getData();
    }

    /**
     * Fetches which feature cards to show and inserts the enabled ones at the front of mlists;
     * failures only log and toast, leaving the list as it is.
     */
    private void getFrontData() {
        String url = "https://api.sample.example/" + DATAURL;
        RequestParams params = new RequestParams();

        params.put("uid", MyApplication.getInstance().getUid());
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        Log.i("AAA", "onSuccess: sendCircleBean" + params.toString());

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                Log.i("AAA", "onSuccess: sendCircleBean" + json);

                // The body is mapped with Gson onto SendCircleBean; a status other than 200 adds
                // nothing.
                SendCircleBean sendCircleBean = gson.fromJson(json, SendCircleBean.class);
                if (sendCircleBean.getStatus() == 200) {
                    // Cards are added in this fixed order when their show flag is "1":
                    // ten_seconds, posters, posts, being_beautiful, videos, jokes, funny_pics,
                    // custom_videos.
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

                    // Inserting at index 0 keeps the cards above the posts even when getData
                    // answered first, e.g. [head, p1, p2] plus two cards becomes [cardA, cardB,
                    // head, p1, p2].
                    mlists.addAll(0, temp);
                    // If posts have not arrived yet there is no adapter; the cards then appear
                    // when message 26 builds the adapter over the same list.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.i("AAA", "onFailure: onFailure---------");
                Toast.makeText(getActivity(), "网络不稳定，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Finds the list and refresh layout, builds the header with the icon grid and five fixed
     * tiles, wires the comment send button, and finally starts the sort-order request.
     */
    private void initView(View view) {
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);

        // Places the refresh spinner 24 dp from the top, converted to pixels for the current
        // screen density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        listView = (MyCommListView) view.findViewById(R.id.listview);


        // The header is inflated on its own and attached as a list header, so it scrolls with the
        // posts.
        View headView = View.inflate(context, R.layout.item_marketing_top, null);
        icon = (ImageView) headView.findViewById(R.id.img_icon);

        main_layout = (LinearLayout) headView.findViewById(R.id.main_layout);

        // Two columns; MyAdapter draws its dividers assuming even positions are the left column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mygridview = (RecyclerView) headView.findViewById(R.id.mygridview);
        mygridview.setLayoutManager(gridLayoutManager);
        // The header block is sized from the screen: width equals display width and height 0.82 of
        // it, e.g. 1080 px wide gives (int) 885.6 = 885 px high.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_layout.getLayoutParams();
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.width = wm.getDefaultDisplay().getWidth();
        layoutParams.height = (int) (layoutParams.width * 0.82);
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

        // Each tile's tag is its index 0..4 in iconList, which skip uses to pick the link at the
        // same index.
        ImageView icon;
        for (int i = 0; i < iconList.size(); i++) {
            icon = iconList.get(i);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setTag(i);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (Integer) v.getTag();
                    skip(tag);
                }
            });
        }

        listView.addHeaderView(headView);
        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        main_rl = (RelativeLayout) view.findViewById(R.id.main_rl);
        edittextbody = (RelativeLayout) view.findViewById(R.id.editTextBodyLl);
        editText = (EditText) view.findViewById(R.id.circleEt);
        sendIv = (Button) view.findViewById(R.id.sendIv);
        // Empty or whitespace-only text only shows a toast; otherwise the text goes into
        // mCommentConfig, CircleMedium.addComment is called with the default preferences, and the
        // input bar is closed with a null config.
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                } else {
                    mCommentConfig.content = content;
                    circleMedium.addComment(mCommentConfig, sp);
                    circleInterface.makeEditTextBodyVisible(View.GONE, null);
                }
            }
        });

        // Started here, before any post page can be loaded, so order is normally known by the time
        // the user scrolls to the end.
        uploadFocusMap();
    }

    //获取入口信息中的排序方式
    public void uploadFocusMap() {
        // Requests the info of entry 225 and, on status 200, stores its "order" field; on failure
        // or a JSON error order keeps its previous value.
        String url = "https://api.sample.example/api/entry/info/";
        String entry_id = "225";
        String user_id = "";
        RequestParams params = new RequestParams();
        params.put("entry_id", entry_id);
        params.put("uid", user_id);
        // The logged-in user id comes from the "userId" preference, empty when not set.
        params.put("k_uid", sp.getString("userId", ""));
        params.put("mark", MyApplication.getInstance().getMark());

        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonOutput = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(jsonOutput);
                    Log.d("jsonObject", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject entry = jsonObject.getJSONObject("entry");
                        // Overwrites order with the server's sort key, which getLoadData maps to a
                        // cursor field.
                        order = entry.getString("order");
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
     * Loads the first page of posts for entry 225, appends a FriendHeadView marker and one
     * CommBean per post to mlists, saves the last post's sort fields as paging cursors, and posts
     * message 26 to build the adapter.
     */
    public void getData() {

        RequestParams rp = new RequestParams();
        String url = "https://api.sample.example/api/get/messages/";
        rp.put("type", "normal");
        rp.put("entry_id", "225");
        rp.put("mark", MyApplication.getInstance().getMark());

        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.i("getData---", jsonObject.toString());
                    // The "count" field is stored as red_count before the status check; if it is
                    // missing the JSONException skips the whole parse, including the marker row.
                    editor.putInt("red_count", jsonObject.getInt("count"));
                    editor.commit();
                    // The marker is appended before any post, so it sits between the feature cards
                    // and the posts; it is added even when status is not 200.
                    mlists.add(new SendCircleBean.RootBean.FriendHeadView());
                    if (jsonObject.getInt("status") == 200) {

                        JSONObject imageJobect = jsonObject.getJSONObject("image");

                        // Stored on the fragment before message 26 is posted, because MKAdapter
                        // receives them in its constructor.
                        prefix = imageJobect.getString("prefix");
                        suffix = imageJobect.getString("suffix");
                        replace = imageJobect.getString("replace");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each element of "data" becomes one CommBean; all fields are read with
                        // getString or getInt, so a missing key throws and ends parsing at that
                        // post.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            CommBean mCommBean = new CommBean();
                            mCommBean.setStatus(jsonObject1.getInt("status"));
                            mCommBean.setActive_time(jsonObject1.getString("active_time"));

                            JSONArray redArray = jsonObject1.getJSONArray("red_logs");
                            List<RedLogs> redLogsList = new ArrayList<>();
                            for (int r = 0; r < redArray.length(); r++) {
                                RedLogs redLogs = new RedLogs();
                                JSONObject redJsonObject = redArray.getJSONObject(r);
                                redLogs.setCurrency(redJsonObject.getString("currency"));
                                redLogs.setPrice(redJsonObject.getString("price"));
                                redLogs.setDesc(redJsonObject.getString("desc"));
                                redLogs.setName(redJsonObject.getString("name"));
                                redLogs.setUid(redJsonObject.getInt("uid"));
                                redLogsList.add(redLogs);
                            }
                            mCommBean.setRedLogsList(redLogsList);

                            JSONObject material = jsonObject1.getJSONObject("material");
                            mCommBean.setContent(material.getString("content"));

                            // Types 1 and 5 carry a JSON array of image strings stored as
                            // image_picture; every other type carries a single image string.
                            if (jsonObject1.getInt("type") != 1 && jsonObject1.getInt("type") != 5) {
                                mCommBean.setImage(material.getString("image"));
                            } else {
                                JSONArray imageArray = material.getJSONArray("image");
                                List<String> mlisd = new ArrayList<>();
                                for (int i1 = 0; i1 < imageArray.length(); i1++) {
                                    mlisd.add(imageArray.get(i1).toString());
                                }
                                mCommBean.setImage_picture(mlisd);
                            }
                            mCommBean.setMaterial(material.getString("material"));
                            mCommBean.setPicture(material.getString("picture"));
                            // An empty desc is normalised to "" so the bean never holds whatever
                            // empty value getString returned.
                            if (TextUtils.isEmpty(material.getString("desc"))) {
                                mCommBean.setDesc("");
                            } else {
                                mCommBean.setDesc(material.getString("desc"));
                            }
                            JSONArray itemArray = jsonObject1.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<String>();
                            List<Integer> uidLikes = new ArrayList<Integer>();
                            // Praise portraits and uids are kept in two parallel lists, index m of
                            // both describing the same user.
                            for (int m = 0; m < itemArray.length(); m++) {
                                JSONObject itemObject = itemArray.getJSONObject(m);
                                imgLikes.add(itemObject.getString("portrait"));
                                uidLikes.add(itemObject.getInt("uid"));
                            }

                            mCommBean.setImgPraise(imgLikes);
                            mCommBean.setUidPraise(uidLikes);

                            mCommBean.setName(jsonObject1.getString("name"));
                            mCommBean.setT_count(jsonObject1.getInt("t_count"));
                            mCommBean.setTrample_count(jsonObject1.getInt("trample_count"));
                            mCommBean.setMsg_id(jsonObject1.getString("msg_id"));
                            mCommBean.setR_amount(jsonObject1.getString("r_amount"));
                            mCommBean.setCensus(jsonObject1.getString("census"));

                            JSONArray remarkArray = jsonObject1.getJSONArray("comments");
                            List<ReMark> reMarkArrayList = new ArrayList();
                            for (int k = 0; k < remarkArray.length(); k++) {
                                ReMark reviews = new ReMark();

                                JSONObject remarkObj = remarkArray.getJSONObject(k);
                                reviews.setContent(remarkObj.getString("content"));
                                reviews.setPub_time(remarkObj.getString("pub_time"));
                                reviews.setBe_name(remarkObj.getString("be_name"));
                                reviews.setUid(remarkObj.getInt("uid"));
                                reviews.setBe_uid(remarkObj.getInt("be_uid"));
                                reviews.setBe_portrait(remarkObj.getString("be_portrait"));
                                reviews.setPortrait(remarkObj.getString("portrait"));
                                reviews.setComment_id(remarkObj.getInt("comment_id"));
                                reviews.setName(remarkObj.getString("name"));
                                reMarkArrayList.add(reviews);
                            }
                            mCommBean.setReMarkList(reMarkArrayList);

                            mCommBean.setComment_count(jsonObject1.getInt("comment_count"));
                            mCommBean.setPub_time(jsonObject1.getString("pub_time"));
                            mCommBean.setVip(jsonObject1.getInt("vip"));

                            // The nested "fuzzy" object supplies both the fuzzy and enter values.
                            JSONObject fuzzyObj = jsonObject1.getJSONObject("fuzzy");
                            mCommBean.setFuzzy(fuzzyObj.getInt("fuzzy"));
                            mCommBean.setEnter(fuzzyObj.getInt("enter"));
                            mCommBean.setR_count(jsonObject1.getString("r_count"));
                            mCommBean.setPraise_count(jsonObject1.getInt("praise_count"));
                            mCommBean.setPortrait(jsonObject1.getString("portrait"));
                            mCommBean.setT_amount(jsonObject1.getString("t_amount"));
                            mCommBean.setType(jsonObject1.getInt("type"));
                            mCommBean.setUid(jsonObject1.getInt("uid"));


                            JSONArray rewardArray = jsonObject1.getJSONArray("task_logs");
                            List<TaskLogs> taskLogsList = new ArrayList();
                            for (int v = 0; v < rewardArray.length(); v++) {
                                TaskLogs taskLogs = new TaskLogs();
                                JSONObject rewardObject = rewardArray.getJSONObject(v);

                                taskLogs.setCurrency(rewardObject.getString("currency"));
                                taskLogs.setPrice(rewardObject.getString("price"));
                                taskLogs.setDesc(rewardObject.getString("desc"));
                                taskLogs.setName(rewardObject.getString("name"));
                                taskLogs.setUid(rewardObject.getInt("uid"));
                                taskLogsList.add(taskLogs);
                            }
                            mCommBean.setTaskLogsList(taskLogsList);


                            // Position is the post's index within this response, e.g. the second
                            // post gets 1; it does not count the cards or marker in mlists.
                            mCommBean.setPosition((int) i);
                            mlists.add(mCommBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // The list is empty here only when nothing was parsed and no feature cards have
                // arrived yet; in that case no adapter is created.
                if (mlists.size() == 0) {

                    Toast.makeText(context, "没有数据!", Toast.LENGTH_SHORT).show();
                } else {
                    // Cursor values come from the last row only when it is a post; if the page had
                    // no posts the marker is last and the previously saved cursors stay in place.
                    if (mlists.get(mlists.size() - 1) instanceof CommBean) {
                        CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                        editor.putString("new_pub_time", lCb.getPub_time());
                        editor.putInt("new_praise_count", lCb.getPraise_count());
                        editor.putInt("new_comment_count", lCb.getComment_count());
                        editor.putString("new_t_amount", lCb.getT_amount());
                        editor.putString("new_active_time", lCb.getActive_time());
                        editor.commit();
                    }

                    // Built through the handler rather than inline, so the adapter is created on
                    // the handler's thread.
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
     * Loads the next page after the last shown post, using order to decide which saved field is
     * sent as the "time" cursor, appends the parsed posts, refreshes the adapter and ends the load
     * state.
     */
    public void getLoadData() {
        RequestParams rp = new RequestParams();
        String url = "https://api.sample.example/api/get/messages/";
        rp.put("entry_id", "225");
        rp.put("mark", MyApplication.getInstance().getMark());
        // With no order yet the sort request is retried, the load state ended and nothing is
        // requested; the user's next load-more can then succeed.
        if (TextUtils.isEmpty(order)) {
            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            uploadFocusMap();
            swipeRefreshLayout.setToLoading();
            return;
        } else {
            // Cursor per order: pub_time and active_time send the saved time strings, praise and
            // comment send the saved counts as text, t_amount sends the saved amount; e.g. order
            // "praise" with a last praise_count of 37 sends time "37" and type "load".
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
                // Any other order value is not a known cursor, so the load state is ended and no
                // request is sent.
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                swipeRefreshLayout.setToLoading();
                return;
            }
        }
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String s = new String(responseBody);
                Log.i("data666:", s);
                try {
                    JSONArray jsonArray = null;
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("status") == 200) {

                        jsonArray = jsonObject.getJSONArray("data");
                        Log.e("jsonArray", "" + jsonArray.length());
                        // An empty page shows the no-more-content toast and still falls through to
                        // end the load state.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();

                        } else {
                            // Same per-post parsing as getData, appended after the existing rows
                            // without a new marker.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                CommBean mCommBean = new CommBean();
                                mCommBean.setStatus(jsonObject1.getInt("status"));
                                mCommBean.setActive_time(jsonObject1.getString("active_time"));

                                JSONArray redArray = jsonObject1.getJSONArray("red_logs");
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int r = 0; r < redArray.length(); r++) {
                                    RedLogs redLogs = new RedLogs();
                                    JSONObject redJsonObject = redArray.getJSONObject(r);
                                    redLogs.setCurrency(redJsonObject.getString("currency"));
                                    redLogs.setPrice(redJsonObject.getString("price"));
                                    redLogs.setDesc(redJsonObject.getString("desc"));
                                    redLogs.setName(redJsonObject.getString("name"));
                                    redLogs.setUid(redJsonObject.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                mCommBean.setRedLogsList(redLogsList);
                                JSONObject material = jsonObject1.getJSONObject("material");
                                mCommBean.setContent(material.getString("content"));

                                if (jsonObject1.getInt("type") != 1 && jsonObject1.getInt("type") != 5) {
                                    mCommBean.setImage(material.getString("image"));
                                } else {
                                    JSONArray imageArray = material.getJSONArray("image");
                                    List<String> mlisd = new ArrayList<>();
                                    for (int i1 = 0; i1 < imageArray.length(); i1++) {
                                        mlisd.add(imageArray.get(i1).toString());
                                    }
                                    mCommBean.setImage_picture(mlisd);
                                }
                                mCommBean.setMaterial(material.getString("material"));
                                mCommBean.setPicture(material.getString("picture"));
                                if (TextUtils.isEmpty(material.getString("desc"))) {
                                    mCommBean.setDesc("");
                                } else {
                                    mCommBean.setDesc(material.getString("desc"));
                                }

                                JSONArray itemArray = jsonObject1.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int m = 0; m < itemArray.length(); m++) {
                                    JSONObject itemObject = itemArray.getJSONObject(m);
                                    imgLikes.add(itemObject.getString("portrait"));
                                    uidLikes.add(itemObject.getInt("uid"));
                                }

                                mCommBean.setImgPraise(imgLikes);
                                mCommBean.setUidPraise(uidLikes);

                                mCommBean.setName(jsonObject1.getString("name"));
                                mCommBean.setT_count(jsonObject1.getInt("t_count"));
                                mCommBean.setTrample_count(jsonObject1.getInt("trample_count"));
                                mCommBean.setMsg_id(jsonObject1.getString("msg_id"));
                                mCommBean.setR_amount(jsonObject1.getString("r_amount"));
                                mCommBean.setCensus(jsonObject1.getString("census"));

                                JSONArray remarkArray = jsonObject1.getJSONArray("comments");
                                List<ReMark> reMarkArrayList = new ArrayList();
                                for (int k = 0; k < remarkArray.length(); k++) {
                                    ReMark reviews = new ReMark();
                                    JSONObject remarkObj = remarkArray.getJSONObject(k);
                                    reviews.setContent(remarkObj.getString("content"));
                                    reviews.setPub_time(remarkObj.getString("pub_time"));
                                    reviews.setBe_name(remarkObj.getString("be_name"));
                                    reviews.setUid(remarkObj.getInt("uid"));
                                    reviews.setBe_uid(remarkObj.getInt("be_uid"));
                                    reviews.setBe_portrait(remarkObj.getString("be_portrait"));
                                    reviews.setPortrait(remarkObj.getString("portrait"));
                                    reviews.setComment_id(remarkObj.getInt("comment_id"));
                                    reviews.setName(remarkObj.getString("name"));
                                    reMarkArrayList.add(reviews);
                                }
                                mCommBean.setReMarkList(reMarkArrayList);

                                mCommBean.setComment_count(jsonObject1.getInt("comment_count"));
                                mCommBean.setPub_time(jsonObject1.getString("pub_time"));
                                mCommBean.setVip(jsonObject1.getInt("vip"));

                                JSONObject fuzzyObj = jsonObject1.getJSONObject("fuzzy");
                                mCommBean.setFuzzy(fuzzyObj.getInt("fuzzy"));
                                mCommBean.setEnter(fuzzyObj.getInt("enter"));
                                mCommBean.setR_count(jsonObject1.getString("r_count"));
                                mCommBean.setPraise_count(jsonObject1.getInt("praise_count"));
                                mCommBean.setPortrait(jsonObject1.getString("portrait"));
                                mCommBean.setT_amount(jsonObject1.getString("t_amount"));
                                mCommBean.setType(jsonObject1.getInt("type"));
                                mCommBean.setUid(jsonObject1.getInt("uid"));


                                JSONArray rewardArray = jsonObject1.getJSONArray("task_logs");
                                List<TaskLogs> taskLogsList = new ArrayList();
                                for (int v = 0; v < rewardArray.length(); v++) {
                                    TaskLogs taskLogs = new TaskLogs();
                                    JSONObject rewardObject = rewardArray.getJSONObject(v);

                                    taskLogs.setCurrency(rewardObject.getString("currency"));
                                    taskLogs.setPrice(rewardObject.getString("price"));
                                    taskLogs.setDesc(rewardObject.getString("desc"));
                                    taskLogs.setName(rewardObject.getString("name"));
                                    taskLogs.setUid(rewardObject.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                mCommBean.setTaskLogsList(taskLogsList);

                                // Positions restart at 0 for every page, so the same position
                                // value can appear on posts from different pages.
                                mCommBean.setPosition((int) i);
                                mlists.add(mCommBean);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Advances the cursors to the new last post; if no post was added the last row is
                // unchanged and the same cursor is saved again.
                if (mlists.size() > 0 && mlists.get(mlists.size() - 1) instanceof CommBean) {
                    CommBean lCb = (CommBean) mlists.get(mlists.size() - 1);
                    editor.putString("new_pub_time", lCb.getPub_time());
                    editor.putInt("new_praise_count", lCb.getPraise_count());
                    editor.putInt("new_comment_count", lCb.getComment_count());
                    editor.putString("new_t_amount", lCb.getT_amount());
                    editor.putString("new_active_time", lCb.getActive_time());
                    editor.commit();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                //加载完成返回释放加载动画
                swipeRefreshLayout.setToLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                //加载不成功时释放加载动画
                swipeRefreshLayout.setToLoading();
                Log.e("onFailure------", "onFailure");
            }
        });
    }


    /**
     * Builds the dialog as horizontal and determinate, so callers set its progress values.
     */
    public void initVariable() {

        mm_progressDlg = new ProgressDialog(context);
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);

    }

    /**
     * 跳转
     *
     * @param i
     */

    public void skip(int i) {
        // Opens the link at the tapped index: empty link list shows a network toast, an index past
        // the end of a non-empty list does nothing, e.g. tag 3 with 12 links opens link 3 resolved
        // to an absolute address.
        if (i < homePageImageLinks.size() || homePageImageLinks.isEmpty()) {
            if (homePageImageLinks.size() > 0) {

                // A link containing "http" anywhere is used as is; otherwise it is treated as a
                // path and appended to original_url.
                if (homePageImageLinks.get(i).contains("http")) {
                    index_url = homePageImageLinks.get(i);
                } else {
                    index_url = original_url + homePageImageLinks.get(i);
                }
                urlFlags = LinkJudge.judge(index_url);
                // The web view is started only when LinkJudge.judge accepts the resolved link,
                // with the link passed as the "posturl" extra.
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
     * Fetches the entry icons, caches the raw array, fills the two parallel lists (at most 12
     * pairs), publishes them to MyApplication, refreshes the grid and records success; on failure
     * it falls back to cached or built-in data.
     */
    public void getHomePageImage() {
        String url = "https://api.sample.example/api/new/oem/entries/";

        final RequestParams rp = new RequestParams();
        rp.put("mark", mark);
        rp.put("version", NetWorkUtil.getVersionName(context));
        Log.i("mark--a--", mark);
        HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String s = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.i("mainUrl", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONArray jsonArray = (JSONArray) jsonObject.get("entries");
                        // The old cache entry is removed before the new array is written under the
                        // same key.
                        aCache.remove("MarketingTopIcon");
                        aCache.put("MarketingTopIcon", jsonArray);
                        homePageImageUrls.clear();
                        homePageImageLinks.clear();
                        // Caps the grid at 12 entries, e.g. 15 entries give 12 pairs and 7 give 7.
                        int len = jsonArray.length() > 12 ? 12 : jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject job = (JSONObject) jsonArray.get(i);
                            homePageImageUrls.add((String) job.get("icon"));
                            homePageImageLinks.add((String) job.get("link"));
                        }
                        MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                        MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                        Message msg = new Message();
                        msg.what = LOAD_HOMAIMAGE_ICON;
                        mHandler.sendMessage(msg);
                        // Saved only after a successful parse, so later failures know a cache
                        // exists and read it instead of the built-in set.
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
                // Without any past success there is no cache to read, so the built-in drawables
                // and links are used.
                homePageSuccess = preferences.getBoolean("homePageSuccess", false);
                if (homePageSuccess == false) {
                    readLocalResource();
                } else {
                    readCaCheImage();
                }
            }
        });
    }

    /**
     * Fallback that sets the five fixed tiles to the first five built-in drawables and fills the
     * link list with the matching first five links; the loop runs over iconList, so only five of
     * the twelve pairs are used, and the grid is not rebuilt.
     */
    private void readLocalResource() {
        // Only the links are cleared; homePageImageUrls keeps whatever it held.
        homePageImageLinks.clear();
        int[] photos = new int[]{R.drawable.fahuojizhang, R.drawable.zhiyindianpu, R.drawable.jiafenshenqi
                , R.drawable.fufeishenji, R.drawable.kefujishuzhichi, R.drawable.quweitushengchengqi,
                R.drawable.shipinzhifuguanggao, R.drawable.weishanggerenmingpian, R.drawable.jingxuanpengyouquan
                , R.drawable.wenzhangzhiruguanggao, R.drawable.yaoqinghaoyoushiyong, R.drawable.zhizuoshangpinhaibao};
        // Built-in links, all but one relative to original_url; index i matches the drawable at
        // index i of photos.
        String[] links = new String[]{original_url + "/little_article",
                original_url + "/history/?vl=1", original_url + "/WecatAddFans",
                original_url + "/vhelp/?vl=1",
                original_url + "/feedback/?vl=1", "https://zb.sample.example/",
                original_url + "/videos/list/",
                original_url + "/card/yun/library/", original_url + "/vshang/story/list/?vl=1",
                original_url + "/to_hot_article/?vl=1", original_url + "/invite_friend/?vl=1",
                original_url + "/KSYImageAD"};

        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).setImageResource(photos[i]);
            homePageImageLinks.add(i, links[i]);
        }

    }

    /**
     * Rebuilds the lists from the cached entries array, capped at 12 like the live request, and
     * republishes them; a null cache falls back to the built-in set.
     */
    public void readCaCheImage() {
        JSONArray iconJsonArray = aCache.getAsJSONArray("MarketingTopIcon");
        if (iconJsonArray != null) {
            homePageImageUrls.clear();
            homePageImageLinks.clear();
            int len = iconJsonArray.length() > 12 ? 12 : iconJsonArray.length();
            for (int i = 0; i < len; i++) {
                try {
                    JSONObject job = (JSONObject) iconJsonArray.get(i);
                    homePageImageUrls.add((String) job.get("icon"));
                    homePageImageLinks.add((String) job.get("link"));
                    // Publishing and the grid message happen inside the loop, so after each pair
                    // the grid is rebuilt with the entries read so far.
                    MyApplication.getInstance().setHomePageImageUrls(homePageImageUrls);
                    MyApplication.getInstance().setHomePageImageLinks(homePageImageLinks);
                    Message msg = new Message();
                    msg.what = LOAD_HOMAIMAGE_ICON;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //读取本地存储的图片
            readLocalResource();
        }
    }

    /**
     * Public way to clear the current rows and run the whole initData sequence again.
     */
    public void reloadUrl() {
        if (mlists != null) {
            mlists.removeAll(mlists);
        }
        initData();
    }

    /**
     * Grid adapter over the icon URL list; each cell loads its icon with Glide and opens the link
     * at the same index, and thin divider views are switched on or off to draw lines between the
     * two columns.
     */
    class MyAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private List<String> linklist;
        private List<String> mlist;
        private int left = 2;
        private int right = 2;
        private int top = 2;
        private int bottom = 2;

        public MyAdapter(List<String> list, List<String> list2) {
            mlist = list;
            linklist = list2;
        }

        /**
         * Each cell is inflated from item_preview_image without attaching it to the parent, as
         * RecyclerView requires.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_image, parent, false));
        }

        /**
         * Even positions are the left column and show right and bottom dividers; odd positions
         * show only a bottom divider.
         */
        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            Glide.with(context).load(mlist.get(position)).into(holder.iv_image);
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

            // The bottom row loses its bottom divider when there are more than two items: with 6
            // items positions 4 and 5, with 5 items only position 4; with one or two items every
            // bottom divider stays.
            if (mlist.size() > 2) {

                if (mlist.size() % 2 == 0) {// 偶数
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
            // The click uses the link at the same position; an empty link does nothing, otherwise
            // Common.StartActivityForRequestparm opens it.
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(linklist.get(position)))
                        Common.StartActivityForRequestparm(getActivity(), linklist.get(position));
                }
            });
        }

        /**
         * Item count follows the URL list, so the link list must hold at least as many entries for
         * clicks to find a link.
         */
        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Holds the icon and the four divider views of one grid cell, looked up once when the cell is
     * created.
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
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, the flag is cleared and the player released; when shown again, the flag is
        // set and, if an adapter exists, its play position is reset to -1 before autoOkPlay is
        // called on the list, so playback is chosen afresh.
        super.onHiddenChanged(hidden);

        if (hidden) {
            Log.i("AAA", "onHiddenChanged: ============!hidden VideoPlay========");
            marketingFragment.isShowFragment = false;
            PLMediaHelp.release();
        } else {
            Log.i("AAA", "onHiddenChanged: ============!show VideoPlay========");
            marketingFragment.isShowFragment = true;


            if (adapter != null) {
                adapter.currentPlayPosition = -1;
                adapter.autoOkPlay(listView);
            }


        }
    }


}
