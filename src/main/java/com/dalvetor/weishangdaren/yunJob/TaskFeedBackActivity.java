/*
 * Shows the feedback entries posted for one task in a pull-to-refresh list that pages further on
 * load-more. onCreate reads task_id and order from the launching Intent, sets up the LRecyclerView
 * and fetches the first page. Refresh and load-more gestures only post message codes to the
 * handler, and the handler calls initData. initData's HTTP callback fills the shared
 * feedBackBeanList and posts another code back to the handler, which then builds or notifies the
 * adapters. The pub_time of the last parsed entry is kept in time and sent as the cursor for the
 * next page, and a "task.feed.back.success" broadcast reloads the first page.
 */
package com.dalvetor.weishangdaren.yunJob;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.tabFragment.PullToRefreshLayout;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.yunJob.adapter.TaskFeedBackListAdapter;
import com.dalvetor.weishangdaren.yunJob.bean.FeedBackBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFeedBackActivity extends Activity {
    private Context context;
    private SharedPreferences sp;
    private RelativeLayout iv_back;
    private Button btn;
    private ImageView iv_background;
    private PullToRefreshLayout pullToRefreshLayout;
    private TaskFeedBackListAdapter backListAdapter;
    private int task_id;
    /**
     * Message codes for the handler. 121 and 122 are posted by initData after a successful page,
     * depending on isUpdata. 123 and 234 come from the load-more and refresh listeners, and 456 is
     * posted when a load-more page comes back empty.
     */
    private static final int LOAD_DATA_UPDATA = 121;
    private static final int LOAD_DATA_GOOD = 122;
    private static final int LOAD_MORE = 123;
    private static final int LOADING = 234;
    private static final int LOAD_NODATA = 456;
    /**
     * Shared by initData, which fills it, and the adapters built in the handler. The adapters are
     * given this same instance, so new entries appear once the adapters are notified.
     */
    private List<FeedBackBean> feedBackBeanList = new ArrayList<>();
    private String order;
    /**
     * Set to false when a load-more page returns no entries.
     */
    private boolean isLoadmore = true;
    private LinearLayoutManager linearLayoutManager;
    private LRecyclerView rv_task_f_b;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; a receiver left registered after
        // destroy would keep a reference to this activity.
        super.onDestroy();
        //取消注册广播
        unregisterReceiver(myBroadcastReceiverde);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_f_back_activity);
        //注册广播
        IntentFilter intentFilterde = new IntentFilter();
        intentFilterde.addAction("task.feed.back.success");
        // The receiver reloads the first page with isUpdata false, so an existing adapter is
        // notified rather than replaced.
        registerReceiver(myBroadcastReceiverde, intentFilterde);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        btn = (Button) findViewById(R.id.btn_submit);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        // Missing extras give task_id 0 and order null; order is stored but is not sent with any
        // request here.
        task_id = getIntent().getIntExtra("task_id", 0);
        order = getIntent().getStringExtra("order");
        rv_task_f_b = (LRecyclerView) findViewById(R.id.yunjob_lrecyclerview);
        rv_task_f_b.setRefreshProgressStyle(23);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task_f_b.setLayoutManager(linearLayoutManager);
        // First load: isUpdata true ends in LOAD_DATA_GOOD, which builds a fresh adapter. Key 0
        // replaces the list, and time is empty, unlike load-more, which sends the last entry's
        // pub_time.
        initData(true, 0, "");
        // The listeners only post a message, so every reload goes through the same handler switch.
        rv_task_f_b.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                System.out.println("dsds545");
                handler.sendEmptyMessage(LOADING);
            }
        });
        rv_task_f_b.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                System.out.println("dfdfd:");
                handler.sendEmptyMessage(LOAD_MORE);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the static Status on FragmentTodayJob to 2, then opens SelectPhotoActivity
                // with this task's id.
                FragmentTodayJob.Status = 2;
                Intent intent = new Intent(context, SelectPhotoActivity.class);
                intent.putExtra("task_id", task_id);
                startActivity(intent);
            }
        });
    }

    /**
     * The handler writes this field (1 on refresh, 2 on load-more), but initData's own key
     * parameter shadows it, so the callback decides by the argument and not by this field.
     */
    private int key;

    /**
     * Fetches one page of feedback for task_id. isUpdata picks which handler message follows
     * success. Key 2 means load-more, which appends and stops on an empty page; any other key
     * replaces the list. is_owner and the user id come from default SharedPreferences, with
     * defaults 0 and "0".
     */
    private void initData(final boolean isUpdata, final int key, String pub_time) {
        String url = "https://api.cloudtask.example/api/cloud/back/list/";
        RequestParams params = new RequestParams();
        params.put("task_id", task_id);
        params.put("is_owner", sp.getInt("is_owner", 0));
        params.put("uid", sp.getString("userId", "0"));
        params.put("time", pub_time);
        System.out.println("dssdsd:" + params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                System.out.println("shuju:" + json);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int status = jsonObject.getInt("status");
                        // Any status other than 200 falls through with no handler message and no
                        // toast.
                        if (status == 200) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            // Only a load-more (key 2) with an empty data array stops here,
                            // keeping the list and posting LOAD_NODATA. On a first load or refresh
                            // an empty array still clears the list and ends in LOAD_DATA_GOOD with
                            // size 0, which shows the empty background.
                            if (key == 2) {
                                if (array.length() == 0) {
                                    handler.sendEmptyMessage(LOAD_NODATA);
                                    return;
                                }
                            }
                            // First load, refresh and broadcast reloads replace the list;
                            // load-more appends after the existing entries.
                            if (key != 2) {
                                feedBackBeanList.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                List<String> imgslist = new ArrayList<String>();
                                JSONObject jsonitem = array.getJSONObject(i);
                                FeedBackBean feedBackBean = new FeedBackBean();
                                feedBackBean.setStatus(jsonitem.getString("status"));
                                feedBackBean.setComment(jsonitem.getString("comment"));
                                feedBackBean.setBack_id(jsonitem.getString("back_id"));
                                // getJSONArray throws if an entry lacks imgs. Entries parsed
                                // before it stay in the list, but the JSONException branch is
                                // taken and no handler message is sent.
                                JSONArray array1 = jsonitem.getJSONArray("imgs");
                                for (int j = 0; j < array1.length(); j++) {
                                    imgslist.add(array1.get(j).toString());
                                }
                                feedBackBean.setImgsList(imgslist);
                                feedBackBean.setPub_time(jsonitem.getString("pub_time"));
                                feedBackBean.setPub_time_show(jsonitem.getString("pub_time_show"));
                                feedBackBean.setUser_id(jsonitem.getString("user_id"));
                                feedBackBean.setTask_id(jsonitem.getString("task_id"));
                                feedBackBean.setTitle(jsonitem.getString("title"));
                                feedBackBean.setUser_portrait(jsonitem.getString("user_portrait"));
                                feedBackBean.setAuditing_time(jsonitem.getString("auditing_time"));
                                feedBackBean.setPraise(jsonitem.getString("praise"));
                                feedBackBean.setUser_name(jsonitem.getString("user_name"));
                                feedBackBean.setType(jsonitem.getString("type"));
                                feedBackBeanList.add(feedBackBean);
                                // The last entry's pub_time becomes the cursor for the next
                                // LOAD_MORE. If the array is empty, time keeps its previous value.
                                if (i == array.length() - 1) {
                                    time = feedBackBean.getPub_time();
                                    System.out.println("dsdsd" + time);
                                }

                            }

                            // Example: a load-more call initData(false, 2, time) appends its
                            // entries and then posts LOAD_DATA_UPDATA, which only notifies the
                            // adapters.
                            if (isUpdata) {

                                handler.sendEmptyMessage(LOAD_DATA_GOOD);

                            } else {
                                handler.sendEmptyMessage(LOAD_DATA_UPDATA);

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Stops the refresh header so it does not keep spinning after a malformed
                        // reply.
                        rv_task_f_b.refreshComplete(10);
                        ToastUtil.showToast(context, "加载失败");
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                rv_task_f_b.refreshComplete(10);
                ToastUtil.showToast(context, "加载失败");
            }
        });
    }

    private long lastTimeMillis, lastTimeMillis2;
    private String time = "";
    /**
     * The handler is created with the activity, and all adapter and view updates go through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_UPDATA:
                    // When no adapter exists yet, it builds one. Later calls notify both the inner
                    // adapter and the LRecyclerViewAdapter wrapper, because the wrapper is what
                    // the list displays.
                    rv_task_f_b.refreshComplete(5);
                    if (backListAdapter == null) {
                        backListAdapter = new TaskFeedBackListAdapter(context, feedBackBeanList);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(backListAdapter);
                        rv_task_f_b.setAdapter(mLRecyclerViewAdapter);
                        iv_background.setVisibility(View.GONE);
                    } else {
                        backListAdapter.notifyDataSetChanged();
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_DATA_GOOD:
                    // A non-empty list gets a new adapter pair. An empty one keeps any existing
                    // adapter, notifies it and shows iv_background as the empty-state image.
                    if (feedBackBeanList.size() > 0) {
                        rv_task_f_b.refreshComplete(10);
                        iv_background.setVisibility(View.GONE);
                        backListAdapter = new TaskFeedBackListAdapter(context, feedBackBeanList);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(backListAdapter);
                        rv_task_f_b.setAdapter(mLRecyclerViewAdapter);
                    } else {
                        rv_task_f_b.refreshComplete(10);
                        if (backListAdapter != null) {
                            backListAdapter.notifyDataSetChanged();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        iv_background.setVisibility(View.VISIBLE);
                    }
                    break;
                case LOAD_NODATA:
                    isLoadmore = false;
                    // Tells the list footer that no more pages exist.
                    rv_task_f_b.setNoMore(true);
                    ToastUtil.showToast(context, "没有数据");
                    break;
                case LOADING:
                    // The field key is set to 1, but initData receives key 0, so the list is
                    // replaced; isUpdata true then rebuilds the adapter.
                    key = 1;
                    initData(true, 0, "");
                    break;
                case 555:
                    pullToRefreshLayout.loadmoreFinish(0);
                    break;
                case LOAD_MORE:
                    // Requests the page after time, the pub_time of the last entry loaded so far.
                    initData(false, 2, time);
                    key = 2;
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "task.feed.back.success" is registered. The reload passes isUpdata false and
            // key 0, so the list is cleared, refilled and then notified through LOAD_DATA_UPDATA.
            switch (action) {
                case "task.feed.back.success":
                    initData(false, 0, "");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * lastTimeMillis starts at 0, so the first call always records the current time.
     */
    private void updateTipAndPlayAnimationWithCheck() {
        // records the time at most once per second
        if (System.currentTimeMillis() - lastTimeMillis >= 1000L) {
            lastTimeMillis = System.currentTimeMillis();
        }
    }
}
