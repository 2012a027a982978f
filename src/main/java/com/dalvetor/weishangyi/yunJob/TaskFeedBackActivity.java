/*
 * Shows the feedback entries posted for one task as a pull-to-refresh, load-more list, and lets
 * the user open photo selection to post a new entry. Every load goes through initData. Its HTTP
 * callback parses the JSON page into feedBackBeanList and then posts a message to handler, which
 * either builds the adapters or tells them the list changed. Initial load, pull-to-refresh,
 * load-more and the "task.feed.back.success" broadcast (sent by TaskFeedBackList2Adapter after a
 * successful audit) all end in initData. The pub_time of the last parsed entry is kept in time and
 * sent as the cursor for the next page.
 */
package com.dalvetor.weishangyi.yunJob;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.PullToRefreshLayout;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.yunJob.adapter.TaskFeedBackListAdapter;
import com.dalvetor.weishangyi.yunJob.bean.FeedBackBean;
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
    private LRecyclerView rv_task_f_b;
    private RelativeLayout iv_back;
    private Button btn;
    /**
     * Backing list shared with TaskFeedBackListAdapter. First-page loads clear and refill it,
     * load-more appends to it, and the handler then rebuilds or notifies the adapters over this
     * same list instance.
     */
    private List<FeedBackBean> feedBackBeanList = new ArrayList<>();
    private TaskFeedBackListAdapter backListAdapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private SharedPreferences sp;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    private int task_id;
    private String order;
    /**
     * Message codes for handler. LOADING and LOAD_MORE start a request, LOAD_DATA_GOOD and
     * LOAD_DATA_UPDATA show a parsed page, and LOAD_NODATA ends paging.
     */
    private static final int LOAD_DATA_UPDATA = 121;
    private static final int LOAD_DATA_GOOD = 122;
    private static final int LOAD_MORE = 123;
    private static final int LOAD_NODATA = 456;
    private static final int LOADING = 234;
    private ImageView iv_background;
    private boolean isLoadmore =true;
    private long lastTimeMillis2;
    /**
     * Reloads the first page when an audit succeeds. With isUpdata false the result goes to
     * LOAD_DATA_UPDATA, which keeps the existing adapters and only notifies them.
     */
    private BroadcastReceiver myBroadcastReceiverde = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();
            switch (action) {
                case "task.feed.back.success": {
                    initData(false,0,"");
                }
                break;

            }
        }
    };
    /**
     * Paging cursor holding the pub_time of the last entry of the most recent non-empty page. It
     * is sent as the time parameter on load-more; an empty value asks for the first page.
     */
    private String time = "";
    private int key;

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
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(myBroadcastReceiverde);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.t_f_back_activity);
        IntentFilter intentFilterde = new IntentFilter();
        intentFilterde.addAction("task.feed.back.success");

        // The receiver stays registered until onDestroy, so a broadcast sent while this activity
        // is paused still reloads the list.
        registerReceiver(myBroadcastReceiverde, intentFilterde);


        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        btn = (Button) findViewById(R.id.btn_submit);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
         iv_background = (ImageView) findViewById(R.id.iv_background);
        // Defaults to 0 when the caller passes no task_id, and that value is then sent in every
        // request and to SelectPhotoActivity.
        task_id = getIntent().getIntExtra("task_id", 0);
        order = getIntent().getStringExtra("order");

        rv_task_f_b = (LRecyclerView) findViewById(R.id.yunjob_lrecyclerview);
        rv_task_f_b.setRefreshProgressStyle(23); //设置下拉刷新Progress的样式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_task_f_b.setLayoutManager(linearLayoutManager);

        // First page uses key 0 and an empty time. isUpdata is true, so the result goes to
        // LOAD_DATA_GOOD, which creates the adapters or shows iv_background when nothing came
        // back.
        initData(true,0,"");
        //监听下拉刷新

            rv_task_f_b.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    System.out.println("dsds545");
                    // Hands the refresh to handler, whose LOADING case reloads the first page the
                    // same way onCreate does.
                    handler.sendEmptyMessage(LOADING);
                }
            });
            //加载数据
            rv_task_f_b.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    System.out.println("dfdfd:");
                  // LOAD_MORE requests the page that follows the cursor held in time.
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
                FragmentTodayJob.Status = 2;
                Intent intent = new Intent(context, SelectPhotoActivity.class);
                intent.putExtra("task_id", task_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches one page of feedback for task_id. When key is 2 it appends to the list and treats an
     * empty page as the end of paging. Any other key clears the list first, so an empty page
     * leaves the list empty. isUpdata picks the handler message: true gives LOAD_DATA_GOOD, false
     * gives LOAD_DATA_UPDATA. pub_time is the cursor, empty for the first page.
     */
    private void initData(final boolean isUpdata, final int key, final String pub_time) {
        final String url = "https://api.cloudtask.example/api/cloud/back/list/";
        RequestParams params = new RequestParams();
        params.put("task_id", task_id);
        // is_owner and userId come from the default shared preferences, falling back to 0 and "0"
        // when unset.
        params.put("is_owner", sp.getInt("is_owner", 0));
        params.put("uid", sp.getString("userId", "0"));
        params.put("time", pub_time);
        System.out.println("dssdsd:" + params.toString());

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                final String data = new String(responseBody);
                System.out.println("shuju:" + data);
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only a reply whose status field is 200 is turned into list entries; any
                        // other status is ignored here.
                        if (jsonObject.getInt("status") == 200) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                  // Load-more branch: an empty page stops paging via LOAD_NODATA, otherwise
                  // entries are appended after the ones already shown. Example: with 10 entries
                  // shown and a page of 5, the list grows to 15, and time becomes the pub_time of
                  // the fifth new entry.
                  if(key==2){
                      if(jsonArray.length()==0){
                          handler.sendEmptyMessage(LOAD_NODATA);
                      }else{
                          if(key!=2)
                           feedBackBeanList.clear();

                          // Each field is read with getString or getJSONArray, so a missing field
                          // throws JSONException and ends the loop. The entries parsed so far stay
                          // in the list, but no handler message is sent.
                          for (int i = 0; i < jsonArray.length(); i++) {
                              List<String> list = new ArrayList<>();
                              JSONObject js = jsonArray.getJSONObject(i);
                              FeedBackBean feedBackBean = new FeedBackBean();
                              feedBackBean.setStatus(js.getString("status"));
                              feedBackBean.setComment(js.getString("comment"));
                              feedBackBean.setBack_id(js.getString("back_id"));
                              // Image URLs are copied one by one into a fresh list for this entry.
                              JSONArray array = js.getJSONArray("imgs");
                              for (int c = 0; c < array.length(); c++) {
                                  list.add(array.get(c).toString());
                              }
                              feedBackBean.setImgsList(list);
                              feedBackBean.setPub_time(js.getString("pub_time"));
                              feedBackBean.setPub_time_show(js.getString("pub_time_show"));
                              feedBackBean.setUser_id(js.getString("user_id"));
                              feedBackBean.setTask_id(js.getString("task_id"));
                              feedBackBean.setTitle(js.getString("title"));
                              feedBackBean.setUser_portrait(js.getString("user_portrait"));
                              feedBackBean.setAuditing_time(js.getString("auditing_time"));
                              feedBackBean.setPraise(js.getString("praise"));
                              feedBackBean.setUser_name(js.getString("user_name"));
                              feedBackBean.setType(js.getString("type"));
                              feedBackBeanList.add(feedBackBean);
                              // Only the last entry of the page sets the cursor.
                              if (i == jsonArray.length() - 1) {
                                  time = feedBackBean.getPub_time();
                                  System.out.println("dsdsd" + time);
                              }

                          }

                          if (isUpdata) {
                              handler.sendEmptyMessage(LOAD_DATA_GOOD);
                          } else {
                              handler.sendEmptyMessage(LOAD_DATA_UPDATA);
                          }
                      }
                  }else{
                      // First-page path, used by the initial load, refresh and broadcast. key is
                      // never 2 here, so the list is always cleared before refill. An empty page
                      // still sends a message, which lets LOAD_DATA_GOOD show iv_background.
                      if(key!=2)
                        feedBackBeanList.clear();

                      for (int i = 0; i < jsonArray.length(); i++) {
                          List<String> list = new ArrayList<>();
                          JSONObject js = jsonArray.getJSONObject(i);
                          FeedBackBean feedBackBean = new FeedBackBean();
                          feedBackBean.setStatus(js.getString("status"));
                          feedBackBean.setComment(js.getString("comment"));
                          feedBackBean.setBack_id(js.getString("back_id"));
                          JSONArray array = js.getJSONArray("imgs");
                          for (int c = 0; c < array.length(); c++) {
                              list.add(array.get(c).toString());
                          }
                          feedBackBean.setImgsList(list);
                          feedBackBean.setPub_time(js.getString("pub_time"));
                          feedBackBean.setPub_time_show(js.getString("pub_time_show"));
                          feedBackBean.setUser_id(js.getString("user_id"));
                          feedBackBean.setTask_id(js.getString("task_id"));
                          feedBackBean.setTitle(js.getString("title"));
                          feedBackBean.setUser_portrait(js.getString("user_portrait"));
                          feedBackBean.setAuditing_time(js.getString("auditing_time"));
                          feedBackBean.setPraise(js.getString("praise"));
                          feedBackBean.setUser_name(js.getString("user_name"));
                          feedBackBean.setType(js.getString("type"));
                          feedBackBeanList.add(feedBackBean);
                          if (i == jsonArray.length() - 1) {
                              time = feedBackBean.getPub_time();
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
                        // Ends the pull-to-refresh indicator and shows a load-failed toast, the
                        // same handling as a network failure below.
                        rv_task_f_b.refreshComplete(10);
                        ToastUtil.showToast(context, "加载失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP error: no entries change and no handler message is sent.
                error.printStackTrace();
                rv_task_f_b.refreshComplete(10);
                ToastUtil.showToast(context, "加载失败");
            }
        });
    }


    private long lastTimeMillis;



    /**
     * Built during activity construction on the main thread, so messages are handled on the main
     * looper, where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_MORE:
                    // Passes the current cursor, so the request asks for entries after the last
                    // one already shown.
                    initData(false,2,time);
                    key =2;
                    break;


                case LOAD_DATA_UPDATA:

                    // Reached from broadcast reloads and load-more pages. The adapters are created
                    // on first use; otherwise they are only notified, because they already hold
                    // feedBackBeanList.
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
                    // Reached from the initial load and pull-to-refresh. A non-empty list gets new
                    // adapters over the same list. An empty list keeps the old adapters, notifies
                    // them so cleared rows disappear, and shows iv_background as the empty state.
                    if(feedBackBeanList.size()>0){
                        rv_task_f_b.refreshComplete(10);
                        iv_background.setVisibility(View.GONE);
                        backListAdapter = new TaskFeedBackListAdapter(context, feedBackBeanList);
                         mLRecyclerViewAdapter = new LRecyclerViewAdapter(backListAdapter);
                        rv_task_f_b.setAdapter(mLRecyclerViewAdapter);
                    }else{
                        rv_task_f_b.refreshComplete(10);
                        if (backListAdapter != null) {
                            backListAdapter.notifyDataSetChanged();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        iv_background.setVisibility(View.VISIBLE);
                    }
                    break;

                case LOADING:
                        key =1;
                        initData(true,0,"");
                    break;

                case LOAD_NODATA:
                    // An empty load-more page marks the end of paging in both the flag and the
                    // list view, then tells the user there is no more data.
                    isLoadmore = false;
                    rv_task_f_b.setNoMore(true);
                    ToastUtil.showToast(context,"没有数据");


                    break;
                case 555:
                    pullToRefreshLayout.loadmoreFinish(0);

                    break;


            }
        }
    };

    private void updateTipAndPlayAnimationWithCheck() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastTimeMillis) >= 1000) {
            //距上次更新至少1000ms才记录新的时间
            lastTimeMillis = System.currentTimeMillis();

        }
    }

}
