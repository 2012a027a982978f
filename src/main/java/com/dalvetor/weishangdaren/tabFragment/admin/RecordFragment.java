/*
 * Shows a pull-to-refresh grid of videos, loaded one page at a time with video_type 2, for the
 * user whose "uid" arrives in the fragment's arguments. Apart from that type, its record_* views
 * and layout, it works like PosterFragment. Network callbacks post what-codes to mHandler, and
 * only handleMessage changes the adapter, the empty view and the paging state. time, hasData and
 * loadingMore are shared by the callbacks, the touch listener and the refresh listener: time is
 * the paging value sent with each request, hasData stops paging, and loadingMore prevents a second
 * bottom-triggered load.
 */
package com.dalvetor.weishangdaren.tabFragment.admin;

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
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.video.play.PLVerticalPlayActivity;
import com.dalvetor.weishangdaren.view.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends Fragment {
    @BindView(R.id.record_gv)
    MyGridViewForScrollview mRecordGv;
    @BindView(R.id.record_sv)
    MyScrollView mRecordSv;
    @BindView(R.id.record_refresh)
    SwipeRefreshLayout mRecordRefresh;
    @BindView(R.id.record_empty)
    RelativeLayout mRecordEmptyIv;
    /**
     * Empty before the first page; afterwards it holds the pub_time of the last item shown and
     * decides between replacing and appending.
     */
    private String uid, time = "";
    private PRVideoAdapter mAdapter;
    /**
     * Becomes false only on a non-200 status; a refresh or a reload after a recommendation sets it
     * back to true.
     */
    private boolean hasData = true;
    private boolean loadingMore = false;
    /**
     * What-codes for mHandler; TO_LOAD is posted only after recommendToHome gets status 200.
     */
    private static final int LOAD_VIDEO_SUCCESS = 0, NO_VIDEO_DATA = -1, TO_LOAD = 1, LOAD_VIDEO_FAIL = 2;
    /**
     * Number of ACTION_MOVE events since the last ACTION_UP; zero means the gesture was a tap and
     * no load is tried.
     */
    private int index = 0;
    /**
     * Bound to the looper of the constructing thread. Each message clears loadingMore and stops
     * the refresh spinner before its case runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingMore = false;
            if (mRecordRefresh.isRefreshing()) {
                mRecordRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    mRecordEmptyIv.setVisibility(View.GONE);
                    mRecordSv.setVisibility(View.VISIBLE);
                    // With time empty, the page is a fresh start and replaces the adapter list;
                    // otherwise it is added after the existing items.
                    if (TextUtils.isEmpty(time)) {
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        mAdapter.addVideoBeen(videoBean.getData());
                    }
                    // Example: a page of 8 items stores the eighth item's pub_time for the next
                    // request. An empty page keeps the previous time.
                    int length = videoBean.getData().size();
                    if (length > 0) {
                        time = videoBean.getData().get(length - 1).getPub_time();
                    }
                    break;
                case NO_VIDEO_DATA:
                    // Falls through into LOAD_VIDEO_FAIL so the end of data shows the same
                    // empty-view handling as a failure.
                    hasData = false;
                case LOAD_VIDEO_FAIL:
                    // The empty view appears only when no page has been loaded; loaded pages
                    // otherwise stay visible.
                    if (TextUtils.isEmpty(time)) {
                        mRecordEmptyIv.setVisibility(View.VISIBLE);
                        mRecordSv.setVisibility(View.GONE);
                    } else {
                        mRecordEmptyIv.setVisibility(View.GONE);
                        mRecordSv.setVisibility(View.VISIBLE);
                    }
                    break;
                case TO_LOAD:
                    // Restarts paging from the first page after a successful recommendation.
                    time = "";
                    hasData = true;
                    getVideoList();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        ButterKnife.bind(this, view);
        // The fragment must be created with an arguments bundle; uid goes into every request.
        uid = getArguments().getString("uid");
        mAdapter = new PRVideoAdapter(getActivity());
        // The adapter's click callback triggers recommendToHome, separate from the grid item click
        // that opens the player.
        mAdapter.setOnItemClickListener(new PRVideoAdapter.MyClickListener() {
            @Override
            public void onClick(ShortVideoBean.DataBean data) {
                recommendToHome(data.getVideo_id());
            }
        });
        mRecordGv.setAdapter(mAdapter);
        mRecordGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShortVideoBean.DataBean data = (ShortVideoBean.DataBean) parent.getItemAtPosition(position);
                Intent toPlay = new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId", data.getVideo_id());
                startActivity(toPlay);
            }
        });
        mRecordSv.smoothScrollTo(0, 0);
        mRecordSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: content 1500 px, viewport 600 px, scrollY 900: 1500 <= 900 +
                        // 600, so the bottom is reached and the next page loads when hasData is
                        // true and loadingMore is false.
                        if (index > 0) {
                            index = 0;
                            MyScrollView nsV = (MyScrollView) v;
                            int scrollY = v.getScrollY();
                            int height = v.getHeight();
                            int measuredHeight = nsV.getChildAt(0).getMeasuredHeight();
                            if (measuredHeight <= scrollY + height) {
                                // 滑到底部
                                if (hasData && !loadingMore) {
                                    getVideoList();
                                }
                            }
                        }
                        break;
                }
                // false keeps normal scrolling, since the listener only observes the gesture.
                return false;
            }
        });
        mRecordSv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int x, int y, int dx, int dy) {
                // Refresh is allowed only at scroll position 0, so dragging down from a scrolled
                // position scrolls the content.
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
                // Resetting the paging state makes the next success replace the list instead of
                // appending.
                time = "";
                hasData = true;
                getVideoList();
            }
        });
        // First page request, sent with an empty time.
        getVideoList();
        return view;
    }

    private void getVideoList() {
        // Blocks further bottom-triggered loads until mHandler receives any reply code.
        loadingMore = true;
        String url = "https://api.videoserver.example/api/train/video/admin_video/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_type", 2);
        params.put("time", time);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("Record", result);
                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(result, ShortVideoBean.class);
                // A non-200 status ends paging through NO_VIDEO_DATA.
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mHandler.sendEmptyMessage(LOAD_VIDEO_FAIL);
            }
        });
    }

    /**
     * Posts com_show 1 for the video. Status 200 triggers a full reload through TO_LOAD; other
     * statuses change nothing, and a JSON error is only printed.
     */
    private void recommendToHome(String videoId) {
        String url = "https://api.videoserver.example/api/train/video/check/video/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_id", videoId);
        params.put("com_show", 1);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.i("Poster", result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    int status = resultObject.getInt("status");
                    if (status == 200) {
                        mHandler.sendEmptyMessage(TO_LOAD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
}
