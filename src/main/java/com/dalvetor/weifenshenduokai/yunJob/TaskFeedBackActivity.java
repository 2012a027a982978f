/*
 * Shows the feedback entries submitted for one task and lets the user go add a new one. initData
 * queries the list endpoint with the task id from the launching intent, plus is_owner and userId
 * from default shared preferences, parses each JSON entry into a FeedBackBean in feedBackBeanList,
 * and posts a code to the handler, which builds or refreshes the LRecyclerView adapters. Paging is
 * by time: the pub_time of the last parsed entry is kept in time and sent back on load-more, and
 * those results are appended instead of replacing the list. A "task.feed.back.success" broadcast,
 * registered in onCreate and unregistered in onDestroy, reloads the first page.
 */
package com.dalvetor.weifenshenduokai.yunJob;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.tabFragment.PullToRefreshLayout;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.yunJob.adapter.TaskFeedBackListAdapter;
import com.dalvetor.weifenshenduokai.yunJob.bean.FeedBackBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务反馈页
 */
public class TaskFeedBackActivity extends Activity {
    private Context context;
    private TaskFeedBackListAdapter backListAdapter;
    private RelativeLayout iv_back;
    private Button btn;
    private int task_id;
    private LRecyclerView rv_task_f_b;
    /**
     * Passed to each new TaskFeedBackListAdapter; initData clears or appends to this same instance
     * rather than replacing it, so an adapter built from it can be refreshed with
     * notifyDataSetChanged.
     */
    private List<FeedBackBean> feedBackBeanList = new ArrayList<>();
    private String order;
    private boolean isLoadmore = true;

    /**
     * Handler codes: 121 and 122 redraw after a fetch, 123 and 234 start a fetch, and 456 marks
     * the end of paging.
     */
    private static final int LOAD_DATA_UPDATA = 121;
    private static final int LOAD_DATA_GOOD = 122;
    private static final int LOAD_MORE = 123;
    private static final int LOADING = 234;
    private static final int LOAD_NODATA = 456;
    private PullToRefreshLayout pullToRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private ImageView iv_background;
    private SharedPreferences sp;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private int key = 0;
    private long lastTimeMillis2;
    /**
     * Sent by TaskFeedBackList2Adapter after an audit succeeds; reloads the first page with
     * isUpdata false, so an existing adapter is notified rather than replaced.
     */
    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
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
     * Turns the codes posted by initData and the list listeners into view updates or new fetches.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Used for broadcast reloads and load-more: an existing adapter is only notified,
                // so appended rows show up under it; only when none exists yet does it create both
                // adapters and hide the empty background.
                case LOAD_DATA_UPDATA:
                    rv_task_f_b.refreshComplete(5);
                    //更新数据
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

                // Used for the first load and pull-to-refresh: rebuilds both adapters when there
                // are entries, otherwise shows the empty-state background and, if an adapter
                // already exists, notifies it so the cleared rows disappear.
                case LOAD_DATA_GOOD:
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
                // Requests the page after the last loaded entry, using the pub_time saved from the
                // previous response; key 2 makes initData append and treat an empty page as the
                // end.
                case LOAD_MORE:
                    initData(false, 2, time);
                    key = 2;
                    break;

                case 555:
                    pullToRefreshLayout.loadmoreFinish(0);
                    break;
                // Pull-to-refresh reloads from the start with an empty time, clearing the list and
                // rebuilding the adapters.
                case LOADING:
                    key = 1;
                    initData(true, 0, "");
                    break;
                // Reached only when a load-more returns an empty data array; tells the view there
                // are no further pages.
                case LOAD_NODATA:
                    isLoadmore = false;
                    rv_task_f_b.setNoMore(true);
                    ToastUtil.showToast(context, "没有数据");
                    break;
                default:
                    break;


            }
        }
    };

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
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(myBroadcastReceiverde);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_f_back_activity);
        IntentFilter filterde2 = new IntentFilter();
        filterde2.addAction("task.feed.back.success");
        registerReceiver(myBroadcastReceiverde, filterde2);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        btn = findViewById(R.id.btn_submit);
        iv_back = findViewById(R.id.iv_back);
        iv_background = findViewById(R.id.iv_background);
        task_id = getIntent().getIntExtra("task_id", 0);
        order = getIntent().getStringExtra("order");
        rv_task_f_b = findViewById(R.id.yunjob_lrecyclerview);
        rv_task_f_b.setRefreshProgressStyle(23);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task_f_b.setLayoutManager(linearLayoutManager);
        // The first load uses isUpdata true, so the handler builds the adapters through
        // LOAD_DATA_GOOD.
        initData(true, 0, "");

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
            public void onClick(View view) {
                finish();
            }
        });
        // Opens SelectPhotoActivity with this task's id so the user can submit new feedback.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTodayJob.Status = 2;

                Intent intent = new Intent(context, SelectPhotoActivity.class);
                intent.putExtra("task_id", task_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Paging cursor: the pub_time of the last entry from the most recent response that had
     * entries, empty until the first load finishes.
     */
    private String time = "";

    /**
     * isUpdata picks the redraw code (true rebuilds via LOAD_DATA_GOOD, false notifies via
     * LOAD_DATA_UPDATA); key 2 means load-more; pub_time is sent as the time parameter and is
     * empty for the first page.
     */
    private void initData(final boolean isUpdata, int key, String pub_time) {
        String url = "https://api.cloudjob.example/api/cloud/back/list/";
        RequestParams params = new RequestParams();
        params.put("task_id", task_id);
        // is_owner falls back to 0 and uid to "0" when preferences hold no value.
        params.put("is_owner", sp.getInt("is_owner", 0));
        params.put("uid", sp.getString("userId", "0"));
        params.put("time", pub_time);
        System.out.println("dssdsd:" + params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String r = new String(bytes);
                System.out.println("shuju:" + r);
                if (r != null) {
                    try {
                        JSONObject object = new JSONObject(r);
                        int status = object.getInt("status");
                        // Any other status is ignored: no code is posted and the refresh indicator
                        // is not completed.
                        if (status == 200) {
                            JSONArray ja = object.getJSONArray("data");
                            // Inside the callback, key is this method's parameter, which shadows
                            // the field of the same name. An empty page on load-more stops paging,
                            // while an empty first page falls through, clears the list and shows
                            // the empty background.
                            if (key == 2 && ja.length() == 0) {
                                handler.sendEmptyMessage(LOAD_NODATA);
                            } else {
                                // Any key other than 2 replaces the list; load-more appends.
                                if (key != 2) {
                                    feedBackBeanList.clear();
                                }
                                // Each field is read with getString or getJSONArray, so a missing
                                // key throws JSONException and the catch shows the failure toast;
                                // entries parsed before that point stay in the list.
                                for (int j = 0; j < ja.length(); j++) {
                                    List<String> imgsList = new ArrayList<>();
                                    JSONObject jo = ja.getJSONObject(j);
                                    FeedBackBean bean = new FeedBackBean();
                                    bean.setStatus(jo.getString("status"));
                                    bean.setComment(jo.getString("comment"));
                                    bean.setBack_id(jo.getString("back_id"));
                                    JSONArray imgs = jo.getJSONArray("imgs");
                                    for (int l = 0; l < imgs.length(); l++) {
                                        imgsList.add(imgs.get(l).toString());
                                    }
                                    bean.setImgsList(imgsList);
                                    bean.setPub_time(jo.getString("pub_time"));
                                    bean.setPub_time_show(jo.getString("pub_time_show"));
                                    bean.setUser_id(jo.getString("user_id"));
                                    bean.setTask_id(jo.getString("task_id"));
                                    bean.setTitle(jo.getString("title"));
                                    bean.setUser_portrait(jo.getString("user_portrait"));
                                    bean.setAuditing_time(jo.getString("auditing_time"));
                                    bean.setPraise(jo.getString("praise"));
                                    bean.setUser_name(jo.getString("user_name"));
                                    bean.setType(jo.getString("type"));
                                    feedBackBeanList.add(bean);
                                    // Example: a page of three entries leaves time at the third
                                    // entry's pub_time, which the next LOAD_MORE sends.
                                    if (j == ja.length() - 1) {
                                        time = bean.getPub_time();
                                        System.out.println("dsdsd" + time);
                                    }
                                }

                                if (isUpdata) {
                                    handler.sendEmptyMessage(LOAD_DATA_GOOD);
                                } else {
                                    handler.sendEmptyMessage(LOAD_DATA_UPDATA);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The indicator is ended here because no handler code is posted after a
                        // parse failure.
                        rv_task_f_b.refreshComplete(10);
                        ToastUtil.showToast(context, "加载失败");
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                rv_task_f_b.refreshComplete(10);
                ToastUtil.showToast(context, "加载失败");
            }
        });

    }

    /**
     * 距上次记录超过1秒时，记录当前时间
     */
    private long lastTimeMillis;

    /**
     * One-second throttle: with lastTimeMillis at 5000, a call at 5600 returns early and a call at
     * 6200 stores 6200. Only the timestamp update happens here.
     */
    private void updateTipAndPlayAnimationWithCheck() {
        if (System.currentTimeMillis() - lastTimeMillis < 1000) {
            return;
        }
        lastTimeMillis = System.currentTimeMillis();
    }
}
