/*
 * Shows the topics waiting for review, pages through them from the server and lets the reviewer
 * approve or reject one with a long press. getReviewData sends a time cursor, appends the returned
 * rows to the shared topicList, and saves the last row's time in lastTime as the next cursor. It
 * then sends message 1 to the handler, which calls getNewData to rebuild the adapter and scroll to
 * selectIndex. Pull-to-refresh clears the list and starts again from an empty cursor. Loading at
 * the bottom, or tapping the footer text, continues from lastTime. A review choice posts status 1
 * or 3, and on status 200 the row is removed and the list redrawn.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题审核界面
 */
public class TopicReviewActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the activity itself and is used for the adapter, intents, dialogs and preferences.
     */
    private Context context;
    private RelativeLayout btn_back;
    private String TAG = "TopicReviewActivity";
    private final String NET_ERROR = "网络出问题了";
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;
    private TextView textMore;
    private ProgressBar progressBar;
    private View footerLayout;
    private IndexTopicBean indexTopicBean;
    private IndexTopicAdapter adapter;
    /**
     * Paging cursor set to the time of the last loaded row; the empty string is what onCreate and
     * pull-to-refresh send to get the first page.
     */
    private String lastTime = "";
    /**
     * Row that getNewData scrolls to. It is set to the long-pressed row, or to the last row before
     * loading more: with 20 rows it becomes 19, so after the next page is appended the view stays
     * at the old end.
     */
    private int selectIndex = 0;

    /**
     * This single list backs every adapter built here and is changed by the network callbacks, the
     * refresh runnable and the review result.
     */
    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<IndexTopicBean.InfoBean>();
    /**
     * Built on the thread that creates the activity, so message 1 from a response callback runs
     * getNewData on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getNewData();
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Default preferences, read only for the "userId" sent with each review.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_review);
        context = this;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.list_view);
        // Footer inflated without a parent; it swaps its "load more" text for a progress bar while
        // a page is loading.
        footerLayout = getLayoutInflater().inflate(R.layout.listview_footer2, null);
        textMore = (TextView) footerLayout.findViewById(R.id.add_text_to_load);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.new_ad_load_progress);
        textMore.setOnClickListener(this);
        // Added before setAdapter, because older platform versions reject footers added after an
        // adapter is set.
        listView.addFooterView(footerLayout);
        swipeRefreshLayout.setChildView(listView);
        adapter = new IndexTopicAdapter(context, topicList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the footer row, so clicks on it open
                // nothing.
                if (position >= topicList.size()) {
                    return;
                }
                Intent in = new Intent(context, TopicDetailActivity.class);
                in.putExtra("topicId", topicList.get(position).getId());
                startActivity(in);
            }
        });
        //长按审核
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The same footer guard; a long press on the footer only shows a toast.
                if (null != topicList && position < topicList.size()) {
                    selectIndex = position;
                    confirmDialog(topicList.get(position).getId(), position);
                } else {
                    toastUtil("没东西还点什么");
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        // 顶部刷新
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // 重新加载数据
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The list is cleared first so the first page is not appended
                                // after the old rows.
                                if (null != topicList) {
                                    topicList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                getReviewData("");
                                // 加载完数据设置为不刷新状态，将下拉进度收起来
                                swipeRefreshLayout.setRefreshing(false);
                                textMore.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                });
        // 加载监听器
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                textMore.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // 增加数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list is read before the fetch, so the size does not yet include the
                        // next page.
                        selectIndex = topicList.size() - 1;
                        getReviewData(lastTime);
                        // 加载完数据设置为不加载状态，将加载进度收起来
                        swipeRefreshLayout.setLoading(false);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
        //初次加载
        getReviewData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.add_text_to_load:
                // Does the same as the bottom-load listener, but without the delay or the progress
                // swap.
                selectIndex = topicList.size() - 1;
                getReviewData(lastTime);
                break;
        }
    }

    /**
     * 获取话题待审核列表
     *
     * @param time
     */
    public void getReviewData(String time) {
        // The time parameter is the cursor, "" or lastTime. The response is parsed with Gson into
        // IndexTopicBean, which carries status, msg, info rows and an image map.
        String url = "https://api.topic-review.example/topic/audit/list/";
        RequestParams params = new RequestParams();
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                //将值赋值给javabean
                indexTopicBean = gson.fromJson(data, IndexTopicBean.class);
                // The image map is stored application-wide before the status is checked.
                MyApplication.getInstance().setImageMap(indexTopicBean.getImage());
                if (indexTopicBean.getStatus().equals("200")) {
                    if (null != indexTopicBean.getInfo() && indexTopicBean.getInfo().size() > 0) {
                        for (IndexTopicBean.InfoBean info : indexTopicBean.getInfo()) {
                            topicList.add(info);
                        }
                        // The cursor is taken from the last row of the whole list, which after an
                        // append is the newest page's last row.
                        lastTime = topicList.get(topicList.size() - 1).getTime();
                        // Redrawing goes through the handler's message 1 rather than a direct
                        // call.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        // An empty or missing info list leaves both the rows and lastTime
                        // unchanged.
                        toastUtil("暂无数据更新");
                    }
                } else {
                    toastUtil(indexTopicBean.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastUtil(NET_ERROR);
            }
        });
    }

    /**
     * 话题审核通过 或者不通过
     *
     * @param dialog
     * @param status  1通过 3不通过
     * @param topicId
     * @param position
     */
    public void confirmTopic(final DialogInterface dialog, String status, String topicId, final int position) {
        // Posts status, topicID and uid; uid is "" when no userId is stored.
        String url = "https://api.topic-review.example/app/audit/topic/";
        RequestParams params = new RequestParams();
        params.put("status", status);
        params.put("topicID", topicId);
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                JSONObject object = null;
                try {
                    object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        toastUtil("审核成功");
                        // Uses the position captured when the dialog opened, then redraws at the
                        // unchanged selectIndex.
                        topicList.remove(position);
                        getNewData();
                    } else {
                        toastUtil(object.getString("msg"));
                    }
                    // Reached for both status outcomes; a JSONException skips it, and so does a
                    // network failure.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastUtil(NET_ERROR);
            }
        });

    }

    public void toastUtil(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * "不通过" sends status 3 (reject) and "通过" sends status 1 (approve) for the same topic and row.
     */
    public void confirmDialog(final String topicId, final int position) {
        new AlertDialog.Builder(context).setTitle("审核话题").setMessage("请选择审核的结果").setNegativeButton("不通过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmTopic(dialog, "3", topicId, position);
            }
        }).setPositiveButton("通过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmTopic(dialog, "1", topicId, position);
            }
        }).show();
    }

    /**
     * 刷新数据
     */
    public void getNewData() {
        // Each call builds a new adapter over the same topicList and reattaches it before
        // scrolling. For example, after row 5 is approved, selectIndex is still 5, so the row that
        // moved up into that slot is shown.
        adapter = new IndexTopicAdapter(context, topicList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setSelection(selectIndex);
    }
}
