/*
 * Shows a company's task list in a pull-to-refresh, load-more recycler view, fetching pages over
 * HTTP and updating the list adapter through messages on a Handler. onCreateView reads company_id,
 * registers a broadcast receiver and starts the first fetch. The fetch parses each task's JSON
 * into TaskBean objects in the shared taskBeanList, then posts LOAD_SUCCESS (fresh adapters) or
 * UPDATA_DATA (reuse adapters) to the handler. The time field holds the pub_time of the last task
 * received and is sent back as the cursor for the next load-more. isLoadMore is set by the
 * load-more listener and decides whether parsed tasks are appended or replace the list.
 */
package com.dalvetor.weishangdaren.yunJob;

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
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.yunJob.adapter.TodayJobListAdapter;
import com.dalvetor.weishangdaren.yunJob.bean.TaskBean;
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
     * The handler is handed to TodayJobListAdapter, so these public codes make up the message set
     * that other code can post to it as well as this class.
     */
    public static final int LOADING_HIDE = 123;
    public static final int LOADING = 124;
    public static final int LOADMROE = 125;
    public static final int LOAD_NODATA = 126;
    public static int Status = 0;
    private static final int UPDATA_DATA = 120;
    private static final int LOAD_SUCCESS = 121;
    private RelativeLayout refresh_yunjob;
    private RelativeLayout loading_yunjoblist;
    private LRecyclerView rc_today;
    /**
     * Shared between the HTTP callback, which clears and fills it, and the adapter, which is given
     * this same list instance each time.
     */
    private List<TaskBean> taskBeanList = new ArrayList<>();
    private TodayJobListAdapter adapter;
    private Context mContext;

    private String welcome;
    private SharedPreferences sp;
    private int company_id;

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * True while a load-more request is pending; when true, parsed tasks are appended and an empty
     * page posts LOAD_NODATA instead of clearing the list.
     */
    private boolean isLoadMore = false;
    private Activity activity;
    /**
     * Built with the default constructor, so messages run on the looper of the thread that creates
     * the fragment; list and overlay changes requested by the HTTP callback go through here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached by non-refresh fetches (load-more and broadcast updates): it ends the
                // load indicator and either builds both adapters on first use or pushes the list
                // into the existing adapter and notifies the wrapper.
                case UPDATA_DATA:
                    isLoadMore = false;
                    rc_today.refreshComplete(5);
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
                // Reached by refresh fetches: both adapters are always replaced, so the view is
                // rebound with a new adapter pair.
                case LOAD_SUCCESS:
                    adapter = new TodayJobListAdapter(mContext, activity, handler);
                    adapter.setWelcome(welcome);
                    adapter.setListData(taskBeanList);
                    mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
                    rc_today.setAdapter(mLRecyclerViewAdapter);
                    break;
                case LOADING_HIDE:
                    loading_yunjoblist.setVisibility(View.GONE);

                    break;
                case LOADING:
                    loading_yunjoblist.setVisibility(View.VISIBLE);
                    break;
                // Passes the time cursor left by the previous response, so the next page continues
                // after the last task received.
                case LOADMROE:
                    initData(false, time);
                    break;
                // Posted when a load-more page is empty, just before UPDATA_DATA; the footer is
                // marked as having no more items and a no-data toast is shown.
                case LOAD_NODATA:
                    rc_today.setNoMore(true);
                    ToastUtil.showToast(mContext, "没有数据");
                    break;
            }
        }
    };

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

        // Undoes the registration made in onCreateView; the two must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        mContext.unregisterReceiver(mbroadcastReceiver);
        super.onDestroyView();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // company_id stays 0 when no arguments were supplied, and that 0 is then sent with every
        // request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            company_id = bundle.getInt("company_id");
        }
        View view = inflater.inflate(R.layout.cloud_straff_job, container, false);

        mContext = getActivity();
        activity = getActivity();
        // Any broadcast with this action triggers a fetch while the view exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.yunjob_list_updata");
        mContext.registerReceiver(mbroadcastReceiver, intentFilter);
        // Default preferences supply the user fields sent with each request and receive live_url
        // and entry_id from each response.
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        refresh_yunjob = ((RelativeLayout) view.findViewById(R.id.refresh_yunjob));
        loading_yunjoblist = ((RelativeLayout) view.findViewById(R.id.loading_yunjoblist));
        rc_today = (LRecyclerView) view.findViewById(R.id.toaday_lrecyclerview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rc_today.setLayoutManager(linearLayoutManager);
        // First fetch uses isRefresh true and the time field, which is still empty here, so its
        // result arrives as LOAD_SUCCESS.
        initData(true, time);

        rc_today.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Set before posting so the response handler appends instead of clearing.
                isLoadMore = true;
                handler.sendEmptyMessage(LOADMROE);
            }
        });
        rc_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the load-more flag and sends an empty time so the response
                // replaces the whole list; refreshComplete runs right away because the
                // LOAD_SUCCESS path it leads to does not end the indicator.
                isLoadMore = false;
                initData(true, "");
                rc_today.refreshComplete(5);
            }
        });

        return view;
    }
    /**
     * Load-more cursor: after each non-empty response it holds the pub_time of that page's last
     * task, e.g. a page of three tasks leaves the third task's pub_time here.
     */
    private String time = "";

    /**
     * The parameter time shadows the field; callers pass the field (first load, load-more) or an
     * empty string (refresh, broadcast). isRefresh only picks the message posted, while isLoadMore
     * decides clearing: a broadcast calls initData(false, "") with isLoadMore false, so the list
     * is cleared, refilled and posted as UPDATA_DATA.
     */
    public void initData(final boolean isRefresh, String time) {
        String taskList_url = "https://api.jobhub.example/api/cloud/task/list/";
        RequestParams params = new RequestParams();
        params.put("company_id", company_id);
        // uid falls back to the string 0 when no userId is stored.
        params.put("uid", sp.getString("userId", "0") + "");
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        params.put("time", time);
        Log.e("fgjk", params.toString());
        HttpUtil.get(taskList_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String taskList = new String(responseBody);
                Log.e("dfrg", taskList);
                JSONObject jsonObject;
                if (taskList != null) {
                    try {
                        jsonObject = new JSONObject(taskList);
                        int status = jsonObject.getInt("status");

                        // Any other status posts no message, so the list and adapter stay as they
                        // were.
                        if (status == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String live_url = data.getString("live_url");
                            String entry_id = data.getString("entry_id");
                            // Each response overwrites these stored values; commit writes them
                            // synchronously.
                            sp.edit().putString("live_url", live_url).commit();
                            sp.edit().putString("yunjob_entryid", entry_id).commit();
                            welcome = data.getString("welcome");
                            JSONArray task = data.getJSONArray("task");
                            // With load-more, an empty task array posts LOAD_NODATA and the code
                            // still goes on to post UPDATA_DATA below; without it the list is
                            // cleared before refilling.
                            if (isLoadMore) {
                                if (task.length() == 0) {
                                    handler.sendEmptyMessage(LOAD_NODATA);
                                }
                            } else {
                                taskBeanList.clear();
                            }
                            for (int j = 0; j < task.length(); j++) {
                                List<String> picList = new ArrayList<String>();
                                List<TaskBean.RedRecord> redRecordsList = new ArrayList<TaskBean.RedRecord>();
                                List<TaskBean.Comments> CommentsList = new ArrayList<TaskBean.Comments>();
                                // getString and getInt throw JSONException when a key is missing,
                                // which abandons the rest of the page; tasks already added stay in
                                // the list.
                                JSONObject dlist = task.getJSONObject(j);
                                TaskBean taskBean = new TaskBean();
                                taskBean.setPub_time(dlist.getString("pub_time"));
                                taskBean.setPub_time_show(dlist.getString("pub_time_show"));
                                taskBean.setUser_id(dlist.getString("user_id"));
                                taskBean.setUser_name(dlist.getString("user_name"));
                                taskBean.setTask_id(dlist.getInt("task_id"));
                                taskBean.setMsg_id(dlist.getString("msg_id"));
                                taskBean.setTitle(dlist.getString("title"));
                                taskBean.setCompany_id(dlist.getInt("company_id"));
                                taskBean.setHas_pub_back(dlist.getInt("has_pub_back"));
                                taskBean.setHas_share_url(dlist.getInt("has_share_url"));

                                JSONArray imgs = dlist.getJSONArray("imgs");
                                for (int k = 0; k < imgs.length(); k++) {
                                    // Each image entry is stored in its string form.
                                    picList.add(imgs.get(k) + "");
                                }
                                taskBean.setPicList(picList);


                                JSONArray red_task = dlist.getJSONArray("red_task");
                                for (int k = 0; k < red_task.length(); k++) {
                                    // Each red_task element must be a JSON object for this cast to
                                    // succeed; comments below rely on the same shape.
                                    JSONObject o1 = (JSONObject) red_task.get(k);
                                    TaskBean.RedRecord redRecord = new TaskBean.RedRecord();
                                    redRecord.setCurrency(o1.getString("currency"));
                                    redRecord.setDesc(o1.getString("desc"));
                                    redRecord.setName(o1.getString("name"));
                                    redRecord.setPrice(o1.getString("price"));
                                    redRecord.setType(o1.getInt("type"));
                                    redRecord.setUid(o1.getInt("uid"));
                                    redRecordsList.add(redRecord);
                                }
                                taskBean.setRed_task(redRecordsList);

                                JSONArray comments = dlist.getJSONArray("comments");
                                for (int k = 0; k < comments.length(); k++) {
                                    JSONObject com = (JSONObject) comments.get(k);
                                    TaskBean.Comments comments1 = new TaskBean.Comments();
                                    comments1.setPortrait(com.getString("portrait"));
                                    comments1.setName(com.getString("name"));
                                    comments1.setUid(com.getInt("uid"));
                                    CommentsList.add(comments1);

                                }
                                taskBean.setComments(CommentsList);
                                taskBean.setUser_portrait(dlist.getString("user_portrait"));
                                taskBean.setType(dlist.getInt("type"));
                                taskBeanList.add(taskBean);
                                // Only the last task of the page moves the cursor, so an empty
                                // page leaves time unchanged.
                                if (j == task.length() - 1) {
                                    FragmentTodayJob.this.time = taskBean.getPub_time();
                                }


                            }
                            // Refresh responses rebuild the adapters; all others update in place.
                            if (isRefresh) {
                                handler.sendEmptyMessage(LOAD_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(UPDATA_DATA);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error the same message is still posted, so tasks parsed
                        // before the failure are shown.
                        handler.sendEmptyMessage(isRefresh ? LOAD_SUCCESS : UPDATA_DATA);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // Failure only resets the load-more flag and indicator and shows a load-failed
                // toast; the list is left untouched and time is not advanced.
                isLoadMore = false;
                rc_today.refreshComplete(5);
                ToastUtil.showToast(mContext, "加载失败");
            }
        });
    }

    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcast fetches use isRefresh false, so unless a load-more is pending the list is
            // replaced and the existing adapter is reused via UPDATA_DATA.
            if (intent.getAction().equals("android.yunjob_list_updata")) {
                initData(false, "");
            }
        }
    };


}
