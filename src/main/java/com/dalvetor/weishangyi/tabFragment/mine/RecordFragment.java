/*
 * Lists a user's videos in a grid within a scroll view, fetching them in pages from a remote list
 * endpoint with video_type 2. onCreateView binds the views and sets up tap-to-play, bottom-drag
 * paging and pull-to-refresh, then requests the first page. getVideoList sends the request and
 * hands the parsed result to mHandler as a message. The handler replaces or appends grid items and
 * moves the time cursor forward. The shared fields time, hasData and loadingMore link these paths:
 * the cursor picks the page, and the two flags decide whether a bottom drag may start another
 * request.
 */
package com.dalvetor.weishangyi.tabFragment.mine;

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
import com.dalvetor.weishangyi.tabFragment.adapter.ShortVideoAdapter;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.video.play.PLVerticalPlayActivity;
import com.dalvetor.weishangyi.view.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class RecordFragment extends Fragment {
    @BindView(R.id.record_gv)
    MyGridViewForScrollview mRecordGv;
    @BindView(R.id.record_sv)
    MyScrollView mRecordSv;
    @BindView(R.id.record_refresh)
    SwipeRefreshLayout mRecordRefresh;
    private String uid;
    private ShortVideoAdapter mAdapter;
    /**
     * Pub_time of the last item loaded, or empty before the first page; empty also tells the
     * handler to replace rather than append.
     */
    private String time = "";
    /**
     * Message.what codes passed from the HTTP callback to mHandler.
     */
    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_VIDEO_DATA = -1;
    private static final int LOAD_VIDEO_FAIL = 2;

    @BindView(R.id.record_empty)
    RelativeLayout mRecordEmptyIv;
    /**
     * Becomes false after a non-200 body status; only a refresh restores it.
     */
    private boolean hasData = true;
    /**
     * Number of move events in the current gesture; zero on release means a tap, which loads
     * nothing.
     */
    private int index = 0;
    /**
     * Guards against overlapping requests; it is set in getVideoList and cleared in mHandler.
     */
    private boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        ButterKnife.bind(this, view);

        // Precondition: the fragment must carry an arguments Bundle; its "uid" string is sent with
        // every request.
        uid = getArguments().getString("uid");

        mAdapter = new ShortVideoAdapter(getActivity());
        mRecordGv.setAdapter(mAdapter);
        mRecordGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items in the adapter are ShortVideoBean.DataBean; the player receives only the
                // video id.
                ShortVideoBean.DataBean dataBean = (ShortVideoBean.DataBean) parent.getItemAtPosition(position);
                Intent toPlay = new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId", dataBean.getVideo_id());
                startActivity(toPlay);
            }
        });

        mRecordSv.smoothScrollTo(0, 0);
        // Load the next page when a drag ends at the bottom of the scroll view
        mRecordSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index ++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            View contentView = ((MyScrollView) v).getChildAt(0);
                            // The bottom is reached when content height <= scrollY + view height;
                            // for example, 1500 <= 900 + 600 triggers a load, while 900 + 500 does
                            // not.
                            if (contentView.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                if (hasData && !loadingMore) {
                                    getVideoList();
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        mRecordSv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Any scroll away from the top disables pull-to-refresh, so downward drags scroll
                // the content back up.
                if (mRecordSv.getScrollY() > 0) {
                    mRecordRefresh.setEnabled(false);
                } else {
                    mRecordRefresh.setEnabled(true);
                }
            }
        });
        mRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from the first page and allows bottom loads again.
                time = "";
                hasData = true;
                getVideoList();
            }
        });

        getVideoList();

        return view;
    }

    /**
     * Marks a request in flight and queries with uid, video_type 2 and the current cursor; the
     * result reaches mHandler as one of three codes.
     */
    private void getVideoList() {
        loadingMore = true;
        String url = "https://api.video-host.example/api/train/video/my_list/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_type", 2);
        params.put("time", time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonStr = new String(responseBody);
                Log.i("Record", jsonStr);
                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(jsonStr, ShortVideoBean.class);
                // A 200 in the JSON status field counts as success; anything else, even after an
                // HTTP success, is treated as no more data.
                if (videoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendEmptyMessage(LOAD_VIDEO_FAIL);
            }
        });
    }

    /**
     * Applies posted results to the views on the Looper of the thread that created the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reset for every message, including failures, so paging never stays locked.
            loadingMore = false;

            if (mRecordRefresh.isRefreshing()) {
                mRecordRefresh.setRefreshing(false);
            }

            switch (msg.what) {
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    mRecordEmptyIv.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(time)) {
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        mAdapter.addVideoBeen(videoBean.getData());
                    }
                    int size = videoBean.getData().size();
                    if (size > 0) {
                        // Example: a page whose last item has pub_time T sets time to T, and the
                        // next request sends T as its time parameter; an empty page keeps the old
                        // cursor.
                        time = videoBean.getData().get(size - 1).getPub_time();
                    }
                    break;
                case NO_VIDEO_DATA:
                    // No break: execution continues into the empty-view check below.
                    hasData = false;
                case LOAD_VIDEO_FAIL:
                    // The empty view shows only before any page has loaded. A network failure
                    // leaves hasData true, so a later bottom drag retries.
                    if (TextUtils.isEmpty(time)) {
                        mRecordEmptyIv.setVisibility(View.VISIBLE);
                    } else {
                        mRecordEmptyIv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
