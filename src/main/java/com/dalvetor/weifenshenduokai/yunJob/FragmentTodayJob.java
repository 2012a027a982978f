/*
 * Shows a paged list of tasks for one company. initData sends a GET request with the user identity
 * read from default preferences and parses each task, with its images, red-task records and
 * comments, into a TaskBean in taskBeanList. It then posts a message to the handler, which builds
 * or refreshes the RecyclerView adapter. Pull-to-refresh, load-more and a broadcast with action
 * "android.yunjob_list_updata" all call initData, and the isLoadMore flag decides whether a
 * response replaces or extends the list. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, so those two must stay paired.
 */
package com.dalvetor.weifenshenduokai.yunJob;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.yunJob.adapter.TodayJobListAdapter;
import com.dalvetor.weifenshenduokai.yunJob.bean.TaskBean;
import com.dalvetor.weifenshenduokai.yunJob.bean.TaskBean.Comments;
import com.dalvetor.weifenshenduokai.yunJob.bean.TaskBean.RedRecord;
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
     * Set to getActivity() in onCreateView, so it is null before the view is first created.
     */
    private Context mContext;
    /**
     * Default preferences: read for uid, name and portrait on every request, and written with
     * live_url and yunjob_entryid after each status-200 response.
     */
    private SharedPreferences sp;

    /**
     * loading_yunjoblist is only shown and hidden through the LOADING and LOADING_HIDE messages,
     * which this class never sends itself; the handler is passed to the adapter.
     */
    private RelativeLayout refresh_yunjob,loading_yunjoblist;
    private LRecyclerView rc_today;

    /**
     * One list instance shared by response parsing and the adapter, which is handed this same list
     * on every update. A response clears it unless isLoadMore is set, in which case new tasks are
     * appended.
     */
    private List<TaskBean> taskBeanList = new ArrayList<>();
    private TodayJobListAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Set by onLoadMore before the request is posted, and cleared by UPDATA_DATA or a failed
     * request. Responses read it to choose between appending and replacing, and to detect the end
     * of the list.
     */
    private boolean isLoadMore = false;
    /**
     * Stays 0 when the fragment has no arguments, and is sent with every request.
     */
    private int company_id;
    private Activity activity;
    /**
     * Taken from the latest status-200 response and passed to each adapter the handler builds.
     */
    private String welcome;

    public static int Status = 0;
    /**
     * Message codes for the handler; the public ones can be used by other classes that hold this
     * handler.
     */
    public static final int LOADING = 124;
    public static final int LOADMROE = 125;
    private static final int UPDATA_DATA = 120;
    private static final int LOAD_SUCCESS = 121;
    public static final int LOADING_HIDE = 123;
    public static final int LOAD_NODATA = 126;
    /**
     * A Handler made without a Looper argument binds to the thread that constructs the fragment,
     * and every list and view update in this class goes through it.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING:
                    loading_yunjoblist.setVisibility(View.VISIBLE);
                    break;
                case LOADING_HIDE:
                    loading_yunjoblist.setVisibility(View.GONE);
                    break;
                // Posted by onLoadMore: requests the next page using the time cursor, with
                // isRefresh false, so the result arrives as UPDATA_DATA.
                case LOADMROE:
                    initData(false,time);
                    break;
                // Clears isLoadMore and reuses the existing adapters when both exist. Otherwise it
                // builds them, so a first result that arrives through the broadcast or load-more
                // path still shows up.
                case UPDATA_DATA:
                    isLoadMore=false;
                    rc_today.refreshComplete(5);
                    if (adapter==null||mLRecyclerViewAdapter==null){
                        adapter=new TodayJobListAdapter(mContext,activity,handler);
                        adapter.setWelcome(welcome);
                        adapter.setListData(taskBeanList);
                        mLRecyclerViewAdapter=new LRecyclerViewAdapter(adapter);
                        rc_today.setAdapter(mLRecyclerViewAdapter);
                    }else{
                        adapter.setListData(taskBeanList);
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                // Always replaces both adapters, which resets the list view. Unlike UPDATA_DATA,
                // it leaves isLoadMore and the refresh indicator untouched.
                case LOAD_SUCCESS:
                    adapter=new TodayJobListAdapter(mContext,activity,handler);
                    adapter.setWelcome(welcome);

                    adapter.setListData(taskBeanList);
                    mLRecyclerViewAdapter=new LRecyclerViewAdapter(adapter);
                    rc_today.setAdapter(mLRecyclerViewAdapter);
                    break;
                // Sent only when a load-more response has an empty task array; UPDATA_DATA still
                // follows from the same response.
                case LOAD_NODATA:
                    rc_today.setNoMore(true);
                    ToastUtil.showToast(mContext,"没有数据");
                    break;
            }
        }
    };
    /**
     * Reloads from the start with an empty cursor and isRefresh false. Whether the result replaces
     * or extends the list depends on isLoadMore when the response arrives.
     */
    private BroadcastReceiver mbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.yunjob_list_updata")) {
                initData(false,"");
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
        // Matches the registration in onCreateView; each recreated view registers again, so
        // skipping this would leave extra receivers behind.
        mContext.unregisterReceiver(mbroadcastReceiver);
        super.onDestroyView();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args!=null){
            // Read only when arguments exist; otherwise company_id keeps its previous value.
            company_id=args.getInt("company_id");
        }
        View view = inflater.inflate(R.layout.cloud_straff_job, container, false);
        mContext=getActivity();
        activity=getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.yunjob_list_updata");
        // Registered on the activity context, so broadcasts are received only while this view
        // exists.
        mContext.registerReceiver(mbroadcastReceiver,filter);
        sp= PreferenceManager.getDefaultSharedPreferences(mContext);
        refresh_yunjob=(RelativeLayout)view.findViewById(R.id.refresh_yunjob);
        loading_yunjoblist=(RelativeLayout)view.findViewById(R.id.loading_yunjoblist);
        rc_today=(LRecyclerView)view.findViewById(R.id.toaday_lrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_today.setLayoutManager(layoutManager);
        // First load uses isRefresh true, so it ends in LOAD_SUCCESS. The time field is empty on a
        // new fragment, but keeps the last cursor if the same instance recreates its view.
        initData(true,time);
        rc_today.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Must be set before the message is posted, so the response appends instead of
                // clearing the list.
                isLoadMore = true;
                handler.sendEmptyMessage(LOADMROE);
            }
        });
        rc_today.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadMore=false;
                // An empty cursor fetches from the start. refreshComplete below runs immediately,
                // not when the response arrives.
                initData(true,"");
                rc_today.refreshComplete(5);
            }
        });
        return view;
    }


    // pub_time of the last loaded task, used as the paging cursor
    private String time="";
    /**
     * Sends company_id, uid (default "0"), name, portrait and the time cursor. Because the time
     * parameter hides the field, the field is updated through FragmentTodayJob.this. isRefresh
     * only picks the final message: true gives LOAD_SUCCESS, false gives UPDATA_DATA.
     */
    public void initData(final boolean isRefresh,String time) {


        String url="https://api.cloudtask.example/api/cloud/task/list/";
        RequestParams params=new RequestParams();
        params.put("company_id",company_id);
        params.put("uid",sp.getString("userId","0"));
        params.put("name",sp.getString("userName",""));
        params.put("portrait",sp.getString("portrait",""));
        // The argument value is sent, not the field; callers pass either the field or an empty
        // string.
        params.put("time",time);
        Log.e("fgjk",params.toString());
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes with the platform default charset.
                String msg=new String(responseBody);
                Log.e("dfrg",msg);
                if (msg!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int status = jsonObject.getInt("status");
                        // Any other status sends no message, so the adapter and indicators stay as
                        // they were.
                        if (status==200){
                            JSONObject data = jsonObject.getJSONObject("data");
                            String live_url = data.getString("live_url");
                            String entry_id = data.getString("entry_id");
                            // commit() writes synchronously on the callback's thread for each of
                            // the two values.
                            sp.edit().putString("live_url",live_url).commit();
                            sp.edit().putString("yunjob_entryid",entry_id).commit();

                            welcome=data.getString("welcome");
                            JSONArray task = data.getJSONArray("task");
                            // A response that is not load-more always clears the list first, so an
                            // empty refresh empties it.
                            if (isLoadMore && task.length() == 0) {
                                handler.sendEmptyMessage(LOAD_NODATA);
                            } else {
                                if (isLoadMore == false) {
                                    taskBeanList.clear();
                                }
                            }
                            // A missing key makes getString or getInt throw JSONException, which
                            // stops parsing. Tasks already added stay in the list.
                            for (int i = 0; i < task.length(); i++) {
                                List<String> picList =new ArrayList<>();
                                List<RedRecord> red_record =new ArrayList<>();
                                List<Comments> comments =new ArrayList<>();
                                JSONObject taskJson = task.getJSONObject(i);
                                TaskBean taskBean = new TaskBean();
                                taskBean.setPub_time(taskJson.getString("pub_time"));
                                taskBean.setPub_time_show(taskJson.getString("pub_time_show"));
                                taskBean.setUser_id(taskJson.getString("user_id"));
                                taskBean.setUser_name(taskJson.getString("user_name"));
                                taskBean.setTask_id(taskJson.getInt("task_id"));
                                taskBean.setMsg_id(taskJson.getString("msg_id"));
                                taskBean.setTitle(taskJson.getString("title"));
                                taskBean.setCompany_id(taskJson.getInt("company_id"));
                                taskBean.setHas_pub_back(taskJson.getInt("has_pub_back"));
                                taskBean.setHas_share_url(taskJson.getInt("has_share_url"));
                                JSONArray imgs = taskJson.getJSONArray("imgs");
                                for (int j=0;j<imgs.length();j++){
                                    // Each image entry is stored as its toString() form.
                                    picList.add(imgs.get(j).toString());
                                }
                                taskBean.setPicList(picList);
                                JSONArray red_task = taskJson.getJSONArray("red_task");
                                for (int j=0;j<red_task.length();j++){
                                    // Elements are cast to JSONObject directly, so each must be an
                                    // object.
                                    JSONObject json = (JSONObject) red_task.get(j);
                                    RedRecord redRecord = new RedRecord();
                                    redRecord.setCurrency(json.getString("currency"));
                                    redRecord.setDesc(json.getString("desc"));
                                    redRecord.setName(json.getString("name"));
                                    redRecord.setPrice(json.getString("price"));
                                    redRecord.setType(json.getInt("type"));
                                    redRecord.setUid(json.getInt("uid"));
                                    red_record.add(redRecord);
                                }
                                taskBean.setRed_task(red_record);
                                JSONArray array = taskJson.getJSONArray("comments");
                                for (int j=0;j<array.length();j++){
                                    JSONObject json = (JSONObject) array.get(j);
                                    Comments comment = new Comments();
                                    comment.setPortrait(json.getString("portrait"));
                                    comment.setName(json.getString("name"));
                                    comment.setUid(json.getInt("uid"));
                                    comments.add(comment);
                                }
                                taskBean.setComments(comments);
                                taskBean.setUser_portrait(taskJson.getString("user_portrait"));
                                taskBean.setType(taskJson.getInt("type"));
                                taskBeanList.add(taskBean);

                                // Example: three tasks come back and the third has pub_time T. The
                                // time field becomes T, and the next load-more sends T. An empty
                                // array leaves the cursor unchanged.
                                if (i==task.length()-1){
                                   FragmentTodayJob.this.time= taskBean.getPub_time();
                                }
                            }

                            if (isRefresh){
                                handler.sendEmptyMessage(LOAD_SUCCESS);
                            }else{
                                handler.sendEmptyMessage(UPDATA_DATA);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Even after a parse error, the adapter is shown with whatever tasks were
                        // added before the failure.
                        handler.sendEmptyMessage(isRefresh ? LOAD_SUCCESS : UPDATA_DATA);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            error.printStackTrace();
            // Resets the flag and stops the refresh indicator, so the next load-more or refresh
            // starts cleanly.
            isLoadMore=false;
            rc_today.refreshComplete(5);
            ToastUtil.showToast(mContext,"加载失败");
            }

        });

    }
}
