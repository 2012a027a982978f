/*
 * Lists one user's videos (requested with video_type 2) in a scrollable grid and loads more pages
 * when a drag ends at the bottom. getVideoList posts the request, and its callbacks hand results
 * to mHandler as messages. The handler updates the views along with the shared time cursor and the
 * hasData and loadingMore flags. Refreshing or a successful recommendToHome resets the cursor, so
 * the following load replaces the grid's contents. Binding in onCreateView must happen before any
 * message is handled.
 */
package com.dalvetor.weishangyi.tabFragment.admin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.video.play.PLVerticalPlayActivity;
import com.dalvetor.weishangyi.view.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {

    /**
     * Codes for mHandler messages. NO_VIDEO_DATA deliberately continues into the LOAD_VIDEO_FAIL
     * branch.
     */
    private static final int NO_VIDEO_DATA = -1;
    private static final int LOAD_VIDEO_FAIL = 2;
    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int TO_LOAD = 1;

    @BindView(R.id.record_gv)
    MyGridViewForScrollview mRecordGv;

    @BindView(R.id.record_sv)
    MyScrollView mRecordSv;

    @BindView(R.id.record_empty)
    RelativeLayout mRecordEmptyIv;

    @BindView(R.id.record_refresh)
    SwipeRefreshLayout mRecordRefresh;

    private String uid;
    private PRVideoAdapter mAdapter;
    /**
     * Empty before the first page. After that it holds the pub_time of the last loaded item, which
     * the server receives as "time".
     */
    private String time = "";
    /**
     * Set false by a non-200 reply, which stops scroll loading until a refresh or TO_LOAD.
     */
    private boolean hasData = true;
    /**
     * Number of moves in the current gesture; zero means a tap, which never loads.
     */
    private int index = 0;
    /**
     * Marks a request in flight and is cleared by whichever message answers it.
     */
    private boolean loadingMore = false;

    /**
     * Created on the fragment's construction thread's looper. The HTTP callbacks change views only
     * by sending messages here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every outcome finishes the request and hides the refresh spinner.
            loadingMore = false;

            if (mRecordRefresh.isRefreshing())
                mRecordRefresh.setRefreshing(false);
            switch (msg.what) {
                case NO_VIDEO_DATA:
                    hasData = false;
                case LOAD_VIDEO_FAIL:
                    // If no page has loaded yet, the empty view is shown. Otherwise the current
                    // list remains visible.
                    if (TextUtils.isEmpty(time)) {
                        mRecordEmptyIv.setVisibility(View.VISIBLE);
                        mRecordSv.setVisibility(View.GONE);
                    } else {
                        mRecordEmptyIv.setVisibility(View.GONE);
                        mRecordSv.setVisibility(View.VISIBLE);
                    }
                    break;
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    mRecordEmptyIv.setVisibility(View.GONE);
                    mRecordSv.setVisibility(View.VISIBLE);
                    // A fresh load replaces the adapter's items and later pages append. For
                    // example, after a refresh, page one replaces the list and a scroll load
                    // extends it.
                    if (TextUtils.isEmpty(time)) {
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        mAdapter.addVideoBeen(videoBean.getData());
                    }
                    int len = videoBean.getData().size();

                    // The cursor only moves when the page is non-empty.
                    if (len > 0) {
                        time = videoBean.getData().get(len - 1).getPub_time();
                    }
                    break;
                // Reloads from page one after a recommendation succeeds.
                case TO_LOAD:
                    time = "";
                    hasData = true;
                    getVideoList();
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        ButterKnife.bind(this, view);

        // Needs a "uid" entry in the arguments; both requests send it.
        uid = getArguments().getString("uid");
        mAdapter = new PRVideoAdapter(getActivity());
        // The adapter callback recommends an item; a grid cell tap, handled below, plays it
        // instead.
        mAdapter.setOnItemClickListener(new PRVideoAdapter.MyClickListener() {
            @Override
            public void onClick(ShortVideoBean.DataBean dataBean) {
                recommendToHome(dataBean.getVideo_id());
            }
        });
        mRecordGv.setAdapter(mAdapter);

        mRecordGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //播放
                ShortVideoBean.DataBean videoBean = (ShortVideoBean.DataBean) adapterView.getItemAtPosition(i);
                Intent toPlay = new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId", videoBean.getVideo_id());
                startActivity(toPlay);
            }
        });
        // Begins at the top, where pull-to-refresh is enabled.
        mRecordSv.smoothScrollTo(0, 0);
        // 滑动监听
        mRecordSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Ignores taps and resets the counter for the next gesture.
                        if (index > 0) {
                            index = 0;
                            MyScrollView myScrollView = (MyScrollView) v;
                            View view = myScrollView.getChildAt(0);
                            // Checks whether the viewport reaches the content's end. For example,
                            // with content 1500 px tall, viewport 600 and scrollY 900, 1500 <=
                            // 1500 holds and a load starts.
                            if (view.getMeasuredHeight() <= myScrollView.getScrollY() + myScrollView.getHeight()) {
                                if (hasData && !loadingMore) {
                                    getVideoList();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Not consuming the event keeps normal scrolling.
                return false;
            }
        });

        // 滑动状态监听
        mRecordSv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                //获取ScrollView滑动的距离
                if (mRecordSv.getScrollY() > 0) {
                    // 如果滑动就取消刷新
                    mRecordRefresh.setEnabled(false);
                } else {
                    // 如果不滑动才刷新
                    mRecordRefresh.setEnabled(true);
                }

            }
        });

        mRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the result replaces the grid.
                time = "";
                hasData = true;
                getVideoList();
            }
        });
        getVideoList();
        return view;


    }

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        // Blocks a second scroll load until mHandler answers this one.
        loadingMore = true;
        String url = "https://api.videoservice.example/api/train/video/admin_video/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_type", 2);
        params.put("time", time);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseBody = new String(bytes);
                Log.i("Record", responseBody);
                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(responseBody, ShortVideoBean.class);

                // Only status 200 delivers a page. Other statuses mean no more data.
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                } else {
                    //没有数据
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request shows the empty view only when nothing is loaded.
                mHandler.sendEmptyMessage(LOAD_VIDEO_FAIL);
            }
        });
    }

    /**
     * Sends video_id with com_show 1 for this uid. A JSON reply with status 200 reloads the list
     * from the start.
     */
    private void recommendToHome(String videoId) {
        String url = "https://api.videoservice.example/api/train/video/check/video/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_id", videoId);
        params.put("com_show", 1);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String responseBody = new String(bytes);
                Log.i("Poster", responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        mHandler.sendEmptyMessage(TO_LOAD);
                    }
                } catch (JSONException e) {
                    // Nothing is reloaded when the reply cannot be parsed or has no status.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}
