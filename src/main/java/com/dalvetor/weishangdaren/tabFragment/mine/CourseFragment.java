/*
 * Shows one user's own course videos in a grid inside a scroll view, with pull-to-refresh and
 * load-more when a drag ends at the bottom. getVideoList sends uid, a fixed video type and the
 * time cursor; the response is parsed off-thread and posted as a message to mHandler. The handler
 * replaces the adapter list on a first page (empty time) or appends otherwise, and then advances
 * time. hasData and loadingMore gate further loads, and a refresh resets time and hasData so
 * paging starts over. Tapping a cell opens the player with that entry's video ID.
 */
package com.dalvetor.weishangdaren.tabFragment.mine;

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
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;
import com.dalvetor.weishangdaren.view.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 我的课程(视频)
 */

public class CourseFragment extends Fragment {
    /**
     * Message codes sent from the HTTP callback to mHandler, which switches on them.
     */
    private static final int LOAD_VIDEO_SUCCESS = 0x00;
    private static final int NO_VIDEO_DATA = -0x01;
    private static final int LOAD_VIDEO_FAIL = 0x02;
    @BindView(R.id.course_gv)
    MyGridViewForScrollview mCourseGv;
    @BindView(R.id.course_sv)
    MyScrollView mCourseSv;
    @BindView(R.id.course_refresh)
    SwipeRefreshLayout mCourseRefresh;
    @BindView(R.id.course_empty)
    RelativeLayout mCourseEmptyIv;
    private CourseAdapter mAdapter;
    private String uid;
    /**
     * Cleared once the server answers with a non-200 status, which stops scroll-triggered loads
     * until the next refresh.
     */
    private boolean hasData = true;
    /**
     * Paging cursor: empty asks for the first page, otherwise it holds the last shown item's
     * publish time.
     */
    private String time = "";
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so that a plain tap (zero moves) never
     * triggers a load.
     */
    private int index = 0;
    /**
     * True while a request is in flight, so repeated drags to the bottom don't start overlapping
     * loads.
     */
    private boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        ButterKnife.bind(this, view);
        // The fragment must be created with an arguments bundle; with no bundle this line throws.
        uid = getArguments().getString("uid");
        mAdapter = new CourseAdapter(getActivity());
        mCourseGv.setAdapter(mAdapter);
        mCourseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShortVideoBean.DataBean dataBean = (ShortVideoBean.DataBean) parent.getItemAtPosition(position);
                Intent toPlay = new Intent(getActivity(), PLVideoPlayActivity.class);

                toPlay.putExtra("videoId", dataBean.getVideo_id());
                startActivity(toPlay);
            }
        });

        mCourseSv.smoothScrollTo(0, 0);
        mCourseSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Each move event during a drag bumps the counter.
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            View view = ((MyScrollView) v).getChildAt(0);
                            // The view is at the bottom when the content height fits within the
                            // scroll offset plus the visible height, e.g. content 2000, offset
                            // 1200 and height 800 gives 2000 <= 2000, so the next page loads.
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                if (hasData && !loadingMore) {
                                    getVideoList();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the scroll view still handle the touch and scroll normally.
                return false;
            }
        });
        mCourseSv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Refresh is enabled only at the very top, so dragging down mid-list scrolls the
                // content instead of starting a refresh.
                if (mCourseSv.getScrollY() > 0) {
                    mCourseRefresh.setEnabled(false);
                } else {
                    mCourseRefresh.setEnabled(true);
                }
            }
        });
        mCourseRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the handler replace the list rather than append, and
                // clearing the end flag re-enables load-more.
                time = "";
                hasData = true;
                getVideoList();
            }
        });

        getVideoList();

        return view;
    }

    private void getVideoList() {
        // Set before the request and cleared by the handler on every outcome.
        loadingMore = true;
        String url = "https://api.app.example/api/train/video/my_list/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_type", 1);
        // An empty time asks for the first page; otherwise it is the last loaded item's publish
        // time.
        params.put("time", time);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("Course", data);

                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(data, ShortVideoBean.class);
                // This is the status field in the JSON body, not the HTTP code. A non-200 value is
                // treated as no more data.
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
                // A network or HTTP failure leaves hasData alone, so a later drag to the bottom
                // retries.
                mHandler.sendEmptyMessage(LOAD_VIDEO_FAIL);
            }
        });
    }

    /**
     * Created with no looper argument, it runs on the thread that built the fragment, where
     * touching the views is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingMore = false;
            // Stops the refresh spinner whichever message arrives, so it never keeps spinning
            // after a failure.
            if (mCourseRefresh.isRefreshing()) {
                mCourseRefresh.setRefreshing(false);
            }

            switch (msg.what) {
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    mCourseEmptyIv.setVisibility(View.GONE);
                    // An empty cursor means this response is the first page, so the list is
                    // replaced.
                    if (TextUtils.isEmpty(time)) {
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        mAdapter.addVideoBeen(videoBean.getData());
                    }
                    int length = videoBean.getData().size();
                    // the last item's publish time is the paging cursor
                    if (length > 0) {
                        time = videoBean.getData().get(length - 1).getPub_time();
                    }
                    break;
                case NO_VIDEO_DATA:
                    // Deliberately falls through: after marking the end of data, the same
                    // empty-view rule as a failure applies.
                    hasData = false;
                case LOAD_VIDEO_FAIL:
                    // The empty view shows only when no page has advanced the cursor. Once items
                    // are listed, it stays hidden so they remain visible.
                    if (TextUtils.isEmpty(time)) {
                        mCourseEmptyIv.setVisibility(View.VISIBLE);
                    } else {
                        mCourseEmptyIv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
}
