/*
 * Shows a topic list that refreshes on open and loads more when the user drags near the bottom.
 * getTopicList fetches a page by time cursor. Its `type` argument picks refresh (1, clears the
 * list first) or load more (0, appends), and the matching handler message either builds a new
 * adapter or notifies the existing one. loadTopData uses the last topic's time as the cursor and
 * guards with `isLoading`, which is cleared in onFinish only for load-more requests.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.NewArticleAds.MyListView;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.MyApplication;
import com.dalvetor.weishangdaren.tabFragment.topic.IndexTopicAdapter;
import com.dalvetor.weishangdaren.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weishangdaren.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WeChatStroyFragment extends BaseFragment {


    private Context context;
    private MyListView lv_list;
    private LinearLayout linear_lv;
    private IndexTopicAdapter indexTopicAdapter;
    private IndexTopicBean indexTopicBean;
    /**
     * Counts ACTION_MOVE events between touches, so only a drag, never a tap, can trigger load
     * more.
     */
    private int index = 0;
    /**
     * Shared between the HTTP callback, which fills it, and the adapter and click listener, which
     * read it.
     */
    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();
    /**
     * Set only by loadTopData and cleared only in onFinish of a type 0 request, so refreshes never
     * touch it.
     */
    private boolean isLoading = false;
    private NestedScrollView nested_scroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the failure toast and item clicks have a context; the failure path skips the
        // toast when it is null.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wc_story, container, false);
        lv_list = (MyListView) v.findViewById(R.id.lv_list_layout);
        linear_lv = (LinearLayout) v.findViewById(R.id.linear_lv);
        nested_scroll = (NestedScrollView) v.findViewById(R.id.nested_scroll);

        // Starts the scroll view at the top.
        nested_scroll.smoothScrollTo(0, 0);
        nested_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            View view = ((NestedScrollView) v).getChildAt(0);
                            Log.e("NestedScrollView_c", "getMeasuredHeight:" + view.getMeasuredHeight() + ",getScrollY:" + v.getScrollY() + ",getHeight:" + v.getHeight());
                            // Loads more 300 px before the true bottom, e.g. content 2000, height
                            // 800, scrollY 900 gives 1700 <= 1700 and a load. loadTopData itself
                            // ignores repeats while a request is pending.
                            if (view.getMeasuredHeight() - 300 <= v.getScrollY() + v.getHeight()) {
                                //接近底部时加载更多
                                loadTopData();
                            }
                        }
                        break;
                }
                // Returning false lets the scroll view still handle the touch.
                return false;
            }
        });
        // Initial refresh with an empty cursor and type 1.
        getTopicList("", 1);
        return v;
    }


    public void getTopicList(String time, final int type) {
        String url = "https://api.app.example/app/topic/list/";
        RequestParams params = new RequestParams();
        // An empty time asks for the newest topics; a topic's time asks for the page after it.
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Gson gson = new Gson();
                Log.i("getImage", "onSuccess: " + data);
                indexTopicBean = gson.fromJson(data, IndexTopicBean.class);
                indexTopicBean.getImage();
                // The image map is stored in the application before the status is checked, so it
                // is set even when the status is not "200".
                MyApplication.getInstance().setImageMap(indexTopicBean.getImage());
                if (indexTopicBean.getStatus().equals("200")) {//表示成功拉取数据
                    if (indexTopicBean.getInfo() != null && indexTopicBean.getInfo().size() > 0) {
                        // Only a refresh clears the list; a load more appends after the existing
                        // items.
                        if (type == 1) {
                            topicList.clear();//刷新操作才清理数据
                        }
                        for (IndexTopicBean.InfoBean in : indexTopicBean.getInfo()) {
                            topicList.add(in);
                        }
                        Message msg = new Message();
                        // 3 tells the handler to rebuild the adapter and 4 tells it to notify the
                        // existing one.
                        if (type == 1) {
                            msg.what = 3;
                        } else {
                            msg.what = 4;
                        }
                        handler.sendMessage(msg);
                    } else {
                        // An empty page shows a "no more content" toast and sends no message, so
                        // the list stays as it is.
                        Toast.makeText(getActivity(), "暂无更多内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                if (context != null) {
                    Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Only load-more requests release the `isLoading` guard, on success and failure
                // alike.
                if (type == 0) {
                    isLoading = false;
                }
            }
        });

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 3://refresh
                    // A new adapter is built on the shared topicList on every refresh, so later
                    // appends are seen by notifying it.
                    indexTopicAdapter = new IndexTopicAdapter(getActivity(), topicList);
                    if (lv_list != null) {
                        lv_list.setAdapter(indexTopicAdapter);
                        lv_list.notifyChange();

                        // Clicks look up the topic by position in topicList, which matches adapter
                        // order since both use the same list.
                        lv_list.setOnItemClickListener(new MyListView.MyOnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup parent, View view, int position, Object o) {
                                Intent in = new Intent(context, TopicDetailActivity.class);
                                in.putExtra("topicId", topicList.get(position).getId());
                                startActivity(in);
                            }
                        });
                    }
                    break;
                case 4://loadmore
                    // Load more only notifies when a refresh has already created the adapter.
                    if (indexTopicAdapter != null) {
                        lv_list.notifyChange();
                    }
                    break;
            }
        }
    };


    public void loadTopData() {
        // Drops the call while a load-more request is pending.
        if (isLoading) {
            return;
        }
        if (topicList.size() > 0) {
            isLoading = true;
            // The cursor is the last topic's time, e.g. a list ending in time T asks for topics
            // after T. With an empty list there is no cursor, and a toast shows instead.
            getTopicList("" + topicList.get(topicList.size() - 1).getTime(), 0);
        } else {
            Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
        }
    }

}
