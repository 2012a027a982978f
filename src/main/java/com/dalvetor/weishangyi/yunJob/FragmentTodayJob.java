/*
 * Shows a company's task list in a pull-to-refresh recycler view, fetching pages from a task list
 * endpoint with the user's stored id, name and portrait. initData parses the JSON reply into
 * TaskBean objects in taskBeanList and then posts a message to the handler, which builds or
 * updates the adapters and toggles the loading view. Paging uses a time cursor: the pub_time of
 * the last task received is kept in time and sent on the next load-more request, while refreshes
 * and the update broadcast send an empty time. The isLoadMore flag, set by the load-more listener,
 * decides whether a reply appends to the list or replaces it.
 */
package com.dalvetor.weishangyi.yunJob;

import android.app.Activity;
import android.app.Fragment;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.yunJob.adapter.TodayJobListAdapter;
import com.dalvetor.weishangyi.yunJob.bean.TaskBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTodayJob extends Fragment {
    /**
     * Private codes, posted only from this class; the public codes below can also be referred to
     * by other classes that hold this handler.
     */
    private static final int UPDATA_DATA = 120;
    private static final int LOAD_SUCCESS= 121 ;
    public static int Status = 0;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView rc_today;
    private Context mContext;
    private TodayJobListAdapter adapter;
    /**
     * Shared list that initData clears or extends in place and then hands to the adapter through
     * the handler.
     */
    private List<TaskBean> taskBeanList = new ArrayList<>();
    /**
     * True while a load-more request is pending: its reply appends instead of clearing, and an
     * empty page posts LOAD_NODATA. Reset by a pull refresh, by UPDATA_DATA and by a failed
     * request, but not by LOAD_SUCCESS.
     */
    private boolean isLoadMore=false;
    private SharedPreferences sp;
    /**
     * Read from the fragment arguments in onCreateView; stays 0 when no arguments or no such key
     * are given.
     */
    private int company_id;
    /**
     * Greeting text from the last successful reply, passed to every adapter built in the handler.
     */
    private String welcome;
    private RelativeLayout refresh_yunjob,loading_yunjoblist;
    private Activity activity;
    public static final int LOADING_HIDE = 123;
    public static final int LOADING = 124;
    public static final int LOADMROE = 125;
    public static final int LOAD_NODATA = 126;
    /**
     * Applies results to the views; every case touches views found in onCreateView, so messages
     * must only be posted after that.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING_HIDE:
                    loading_yunjoblist.setVisibility(View.GONE);
                    break;
                case LOADING:
                    loading_yunjoblist.setVisibility(View.VISIBLE);
                    break;
                case UPDATA_DATA:
                    isLoadMore = false;
                    // Stops the refresh or load-more indicator for the request that just finished.
                    rc_today.refreshComplete(5);
                    // Builds the adapters on first use, for instance when a broadcast reload
                    // replies before any refresh has created them; otherwise only hands over the
                    // list and redraws through the wrapping adapter.
                    if (adapter == null || mLRecyclerViewAdapter == null) {
                        adapter = new TodayJobListAdapter(mContext, activity, handler);
                        adapter.setWelcome(welcome);
                        adapter.setListData(taskBeanList);
                        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                        rc_today.setAdapter(mLRecyclerViewAdapter);
                    } else {
                        adapter.setListData(taskBeanList);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_SUCCESS:
                    // A refresh reply always builds and attaches new adapters; unlike UPDATA_DATA
                    // this case neither resets isLoadMore nor stops the refresh indicator.
                    adapter = new TodayJobListAdapter(mContext, activity, handler);
                    adapter.setWelcome(welcome);
                    adapter.setListData(taskBeanList);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    rc_today.setAdapter(mLRecyclerViewAdapter);
                    break;
                case LOADMROE://执行刷新数据
                    // Requests the page after the stored cursor; isRefresh is false, so the reply
                    // ends in UPDATA_DATA and is appended because the listener set isLoadMore
                    // first.
                    initData(false, time);
                    break;
                case LOAD_NODATA:
                    // Marks the list as having no further pages, so it stops offering load more.
                    rc_today.setNoMore(true);
                    ToastUtil.showToast(mContext, "没有数据");
                    break;
            }
        }
    };
    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with this action reloads from the first page (empty time); unless a load
            // more is pending, the reply clears the list and shows it via UPDATA_DATA.
            if (intent.getAction().equals("android.yunjob_list_updata")) {
                initData(false, "");
            }

        }
    };
    /**
     * Paging cursor: pub_time of the last task in the most recent non-empty reply. Example: if a
     * page ends with a task whose pub_time is T, the next load more sends time=T. Refreshes pass
     * "" explicitly but do not clear this field; only their reply updates it.
     */
    private String time = "";


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each created view holds one registration
        // of the receiver.
        mContext.unregisterReceiver(mbroadcastReceiver);
        super.onDestroyView();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            company_id = bundle.getInt("company_id");
        }
        View view = inflater.inflate(R.layout.cloud_straff_job, container, false);
        mContext = getActivity();
        activity = getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.yunjob_list_updata");
        mContext.registerReceiver(mbroadcastReceiver, intentFilter);
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        refresh_yunjob = (RelativeLayout) view.findViewById(R.id.refresh_yunjob);
        loading_yunjoblist = (RelativeLayout) view.findViewById(R.id.loading_yunjoblist);
        rc_today = (LRecyclerView) view.findViewById(R.id.toaday_lrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_today.setLayoutManager(layoutManager);
        // The first load uses isRefresh true, so its reply builds the adapters through
        // LOAD_SUCCESS; it passes the cursor field, which is "" when the fragment is first
        // created.
        initData(true, time);

        rc_today.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag must be set before the message is handled so the reply appends to the
                // list instead of clearing it.
                isLoadMore = true;
                handler.sendEmptyMessage(LOADMROE);
            }
        });

        rc_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                // Reloads from the first page; the indicator is closed right away here rather than
                // when the reply arrives.
                initData(true, "");
                rc_today.refreshComplete(5);
            }
        });


        return view;
    }


    /**
     * Fetches one page of tasks for company_id and the stored user and fills taskBeanList.
     * isRefresh only chooses the handler message that shows the list (LOAD_SUCCESS or
     * UPDATA_DATA); the isLoadMore field decides whether the list is cleared first. The time
     * parameter shadows the cursor field, which the reply updates.
     */
    public void initData(final boolean isRefresh, final String time) {
        String url = "https://api.taskcloud.example/api/cloud/task/list/";
        final RequestParams params = new RequestParams();
        params.put("company_id", company_id);
        // Missing preferences fall back to uid "0" and to empty name and portrait.
        params.put("uid", sp.getString("userId", "0"));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("time", time);
        Log.e("fgjk", params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.e("dfrg", result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Any other status posts no message and leaves the list and cursor as they
                        // were.
                        if (status == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String live_url = data.getString("live_url");
                            String entry_id = data.getString("entry_id");
                            // Saved to the default preferences under live_url and yunjob_entryid
                            // on every reply with status 200; commit writes synchronously.
                            sp.edit().putString("live_url", live_url).commit();
                            sp.edit().putString("yunjob_entryid", entry_id).commit();
                            welcome = data.getString("welcome");
                            JSONArray task = data.getJSONArray("task");
                            // A load more that returns an empty page posts LOAD_NODATA and
                            // afterwards still posts UPDATA_DATA; any reply outside load more
                            // replaces the list by clearing it first.
                            if (isLoadMore) {
                                if (task.length() == 0) {
                                    handler.sendEmptyMessage(LOAD_NODATA);
                                }
                            } else {
                                taskBeanList.clear();
                            }
                            // Each element becomes one TaskBean; getString and getInt throw
                            // JSONException on a missing key, which jumps to the catch with the
                            // beans added so far kept in the list.
                            for (int j = 0; j < task.length(); j++) {
                                List<String> picList = new ArrayList<>();
                                List<TaskBean.RedRecord> redRecordsList = new ArrayList<>();
                                List<TaskBean.Comments> CommentsList = new ArrayList<>();
                                JSONObject taskJSONObject = task.getJSONObject(j);
                                TaskBean taskBean = new TaskBean();
                                String pubTime = taskJSONObject.getString("pub_time");
                                taskBean.setPub_time(pubTime);
                                taskBean.setPub_time_show(taskJSONObject.getString("pub_time_show"));
                                taskBean.setUser_id(taskJSONObject.getString("user_id"));
                                taskBean.setUser_name(taskJSONObject.getString("user_name"));
                                taskBean.setTask_id(taskJSONObject.getInt("task_id"));
                                taskBean.setMsg_id(taskJSONObject.getString("msg_id"));
                                taskBean.setTitle(taskJSONObject.getString("title"));
                                taskBean.setCompany_id(taskJSONObject.getInt("company_id"));
                                taskBean.setHas_pub_back(taskJSONObject.getInt("has_pub_back"));
                                taskBean.setHas_share_url(taskJSONObject.getInt("has_share_url"));
                                // Image entries are stored in their string form.
                                JSONArray imgs = taskJSONObject.getJSONArray("imgs");
                                for (int k = 0; k < imgs.length(); k++) {
                                    picList.add(imgs.get(k).toString());
                                }
                                taskBean.setPicList(picList);
                                JSONArray red_task = taskJSONObject.getJSONArray("red_task");
                                for (int k = 0; k < red_task.length(); k++) {
                                    // Each red_task element, and below each comments element, must
                                    // be a JSON object for this cast.
                                    JSONObject redObject = (JSONObject) red_task.get(k);
                                    TaskBean.RedRecord redRecord = new TaskBean.RedRecord();
                                    redRecord.setCurrency(redObject.getString("currency"));
                                    redRecord.setDesc(redObject.getString("desc"));
                                    redRecord.setName(redObject.getString("name"));
                                    redRecord.setPrice(redObject.getString("price"));
                                    redRecord.setType(redObject.getInt("type"));
                                    redRecord.setUid(redObject.getInt("uid"));
                                    redRecordsList.add(redRecord);
                                }
                                taskBean.setRed_task(redRecordsList);
                                JSONArray comments = taskJSONObject.getJSONArray("comments");
                                for (int k = 0; k < comments.length(); k++) {
                                    JSONObject commentsObject = (JSONObject) comments.get(k);
                                    TaskBean.Comments mComments = new TaskBean.Comments();
                                    mComments.setPortrait(commentsObject.getString("portrait"));
                                    mComments.setName(commentsObject.getString("name"));
                                    mComments.setUid(commentsObject.getInt("uid"));
                                    CommentsList.add(mComments);
                                }
                                taskBean.setComments(CommentsList);
                                taskBean.setUser_portrait(taskJSONObject.getString("user_portrait"));
                                taskBean.setType(taskJSONObject.getInt("type"));
                                taskBeanList.add(taskBean);

                                // Only the last task of the page sets the cursor: with three
                                // tasks, the third one's pub_time is kept.
                                if (j == task.length() - 1) {
                                    FragmentTodayJob.this.time = pubTime;
                                }

                            }
                            if (isRefresh) {
                                handler.sendEmptyMessage(LOAD_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(UPDATA_DATA);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After a parse error the list is still shown with whatever was parsed,
                        // through the same message the success path would post.
                        handler.sendEmptyMessage(isRefresh ? LOAD_SUCCESS : UPDATA_DATA);
                    }

                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure resets the load-more flag and closes the indicator but leaves the list
                // and cursor unchanged, so the next request starts from the same point.
                throwable.printStackTrace();
                isLoadMore = false;
                rc_today.refreshComplete(5);
                ToastUtil.showToast(mContext, "加载失败");
            }
        });
    }


}
