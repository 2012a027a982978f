/*
 * Shows a topic list loaded from a remote endpoint, requesting the next page when the user
 * releases a drag within 300 pixels of the bottom. getTopicList sends a time cursor. On body
 * status "200" with items, it clears topicList for the first page (isFirst 1) or appends to it
 * (isFirst 0), then messages handler. Message 3 builds a new adapter over topicList and sets click
 * handling; message 4 only refreshes the list. loadTopData drives paging with the last item's time
 * as cursor, guarded by isLoading.
 */
package com.dalvetor.weishangyi.tabFragment;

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
import com.dalvetor.weishangyi.NewArticleAds.MyListView;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.MyApplication;
import com.dalvetor.weishangyi.tabFragment.topic.IndexTopicAdapter;
import com.dalvetor.weishangyi.tabFragment.topic.IndexTopicBean;
import com.dalvetor.weishangyi.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WeChatStroyFragment extends BaseFragment{

    private IndexTopicBean indexTopicBean;
    private LinearLayout linear_lv;
    private MyListView lv_list;
    /**
     * Counts ACTION_MOVE events since the last release, so only a drag, not a tap, can trigger
     * paging.
     */
    private int index = 0;
    private Context context;
    private NestedScrollView nested_scroll;
    private IndexTopicAdapter indexTopicAdapter;
    /**
     * The adapter wraps this same list, so later pages appended here appear after a refresh
     * without a new adapter.
     */
    private List<IndexTopicBean.InfoBean> topicList = new ArrayList<>();
    /**
     * Guards paging requests only; the first-page request neither sets nor clears it.
     */
    private boolean isLoading = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved at creation and used for the detail intent and the failure toast.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wc_story, container, false);
        lv_list = (MyListView) v.findViewById(R.id.lv_list_layout);
        linear_lv = (LinearLayout) v.findViewById(R.id.linear_lv);
        nested_scroll = (NestedScrollView) v.findViewById(R.id.nested_scroll);
        //ScrollView的滑动事件
        nested_scroll.smoothScrollTo(0,0);
        nested_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //当屏幕释放的时候
                        if (index > 0) {
                            index = 0;
                            NestedScrollView nestedScrollView = (NestedScrollView)v;

                            View view = nestedScrollView.getChildAt(0);

                            //内部布局的高度减去300不大于 当前滚动的距离 + scrollView本身高度 时，说明已接近底部
                            Log.e("NestedScrollView_c", "getMeasuredHeight:" + view.getMeasuredHeight() + ",getScrollY:" + v.getScrollY() + ",getHeight:" + v.getHeight());
                            // Example: child height 2000, scrollY 1100, view height 600 gives 1700
                            // <= 1700, so the next page is requested.
                            if (view.getMeasuredHeight()- 300<= v.getScrollY() + v.getHeight()) {
                                loadTopData();
                            }

                        }
                        break;
                    case MotionEvent.ACTION_MOVE://当屏幕滑动
                        index++;
                        break;
                }
                // Returning false leaves scrolling to the scroll view.
                return false;
            }
        });
        // First page: empty cursor with isFirst 1, so the list is cleared and a new adapter is
        // built.
        getTopicList("",1);
        return v;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // A new adapter is made for every first-page reply.
                    indexTopicAdapter = new IndexTopicAdapter(getActivity(), topicList);
                    if (lv_list != null) {
                        lv_list.setAdapter(indexTopicAdapter);
                        lv_list.notifyChange();
                        lv_list.setOnItemClickListener(new MyListView.MyOnItemClickListener() {
                            @Override
                            public void onItemClick(ViewGroup parent, View view, int position, Object o) {
                                Intent in = new Intent(context,TopicDetailActivity.class);
                                // The position indexes topicList directly, so rows must stay in
                                // list order.
                                in.putExtra("topicId",topicList.get(position). getId());
                                startActivity(in);
                            }
                        });
                    }
                    break;
                case 4:
                    // A refresh only happens once an adapter exists.
                    if (indexTopicAdapter!=null) {
                        lv_list.notifyChange();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     *
     * @param firstTime 请求时间，首页为""
     * @param isFirst 0表示是在超出底部加载时用，1表示首页时用
     */
    public void getTopicList(String firstTime, final int isFirst) {
        String url = "https://api.vendor.example/app/topic/list/";
        RequestParams params = new RequestParams();
        params.put("time",firstTime);
        HttpUtil.get(url,params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                Log.i("getImage", "onSuccess: "+json);
                indexTopicBean = gson.fromJson(json,IndexTopicBean.class);
                indexTopicBean.getImage();
                // The image map is stored before the status is checked, so it is saved even when
                // the status is not "200".
                MyApplication.getInstance().setImageMap(indexTopicBean.getImage());
                // The status is a string here and is compared by value with "200".
                if (indexTopicBean.getStatus().equals("200")) {
                    if (indexTopicBean.getInfo()!=null&&indexTopicBean.getInfo().size() > 0) {
                        if (isFirst==1) {
                            topicList.clear();
                        }
                        for(IndexTopicBean.InfoBean in: indexTopicBean.getInfo()){
                            topicList.add(in);
                        }

                        Message msg = new Message();
                        if (isFirst == 1) {
                            msg.what = 3;
                        } else {
                            msg.what = 4;
                        }
                        handler.sendMessage(msg);
                    } else {
                        // With no items, only the toast appears; the list and handler are
                        // untouched.
                        Toast.makeText(getActivity(), "暂无更多内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (context != null) {
                    Toast.makeText(context, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinish() {
                // Only paging calls clear the flag, since loadTopData is where it is set; onFinish
                // runs after success and failure alike.
                if (isFirst == 0) {
                    isLoading = false;
                }
            }
        });
    }

    public void loadTopData() {
        // Drops the request while a previous page is still in flight.
        if (isLoading) {
            return;
        }
        // With nothing loaded there is no cursor to page from, so a toast is shown instead.
        if (topicList.size()>0) {
            isLoading = true;
            // The last item's time becomes the cursor, turned into a string by concatenation, with
            // isFirst 0 so results are appended.
            getTopicList(topicList.get(topicList.size() - 1).getTime() + "", 0);
        } else {
            Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT).show();
        }
    }
}
