/*
 * Shows a grid of videos of type 2 for the "uid" in the fragment arguments, fetched page by page
 * from the same backend list endpoint as the poster list. Paging uses the time cursor. When it is
 * empty, the response replaces the grid; otherwise it is appended, and the cursor then moves to
 * the pub_time of the page's last item. Network callbacks post codes to mHandler, which alone
 * touches views and resets loadingMore and the refresh spinner. Loading is triggered on creation,
 * on pull-to-refresh, at the end of a drag that reaches the bottom, and after a recommend request
 * succeeds.
 */
package com.dalvetor.weifenshenduokai.tabFragment.admin;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weifenshenduokai.ui.MyGridViewForScrollview;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.video.play.PLVerticalPlayActivity;
import com.dalvetor.weifenshenduokai.view.MyScrollView;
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
    @BindView(R.id.record_empty)
    RelativeLayout mRecordEmptyIv;
    @BindView(R.id.record_refresh)
    SwipeRefreshLayout mRecordRefresh;
    /**
     * One adapter instance, filled by setVideoBeen for a first page and by addVideoBeen for later
     * pages.
     */
    private PRVideoAdapter mAdapter;
    /**
     * Codes handled by mHandler; NO_VIDEO_DATA has no break and continues into the LOAD_VIDEO_FAIL
     * branch.
     */
    private static final int NO_VIDEO_DATA = -1;//没获取到视频
    private static final int LOAD_VIDEO_FAIL = 2;
    private static final int LOAD_VIDEO_SUCCESS = 0;//加载视频成功
    private static final int TO_LOAD = 1;//加载视频
    private String uid;//uid
    /**
     * An empty string requests the first page; after a non-empty page it holds that page's last
     * pub_time.
     */
    private String time = "";//时间
    /**
     * Cleared by a non-200 server status and restored only by a refresh or TO_LOAD; while false,
     * reaching the bottom loads nothing.
     */
    private boolean hasData = true;//是否有数据
    /**
     * Number of ACTION_MOVE events since the last ACTION_UP; a release with zero moves is a tap
     * and is ignored.
     */
    private int index = 0;
    /**
     * Guards against starting a second list request before mHandler has handled the first.
     */
    private boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container,
                false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // Throws if the fragment was created without arguments, since getArguments() then returns
        // null.
        uid = bundle.getString("uid");

        mAdapter = new PRVideoAdapter(getActivity());
        // The adapter's click callback asks the backend to recommend the item's video, rather than
        // playing it.
        mAdapter.setOnItemClickListener(new PRVideoAdapter.MyClickListener() {
            @Override
            public void onClick(ShortVideoBean.DataBean dataBean) {
                recommendToHome(dataBean.getVideo_id());
            }
        });
        mRecordGv.setAdapter(mAdapter); //为GridView添加Adapter
        // A grid cell tap starts PLVerticalPlayActivity with the item's id under "videoId".
        mRecordGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShortVideoBean.DataBean dataBean = (ShortVideoBean.DataBean) parent.getItemAtPosition(position);
                Intent toPlay = new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId",dataBean.getVideo_id());
                startActivity(toPlay);
            }
        });
        mRecordSv.smoothScrollTo(0, 0);
        mRecordSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The listener always returns false, so the scroll view keeps its normal scrolling
                // behaviour.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            //滑动到底部时加载更多
                            View radioGroup = ((MyScrollView) view).getChildAt(0);
                            // Reached bottom when child height <= scrollY + view height. For
                            // example, a 1500 px child in a 600 px view scrolled to 900 gives 1500
                            // <= 1500, which loads the next page.
                            if ((radioGroup.getMeasuredHeight() <= view.getScrollY() + view.getHeight()) && hasData && !loadingMore) {
                                getVideoList();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        // Pull-to-refresh only works while scrollY is 0; further down, a downward drag scrolls the
        // grid.
        mRecordSv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (mRecordSv.getScrollY() > 0) {
                    mRecordRefresh.setEnabled(false);
                } else {
                    mRecordRefresh.setEnabled(true);
                }
            }
        });

        // A refresh starts over from the first page, with the cursor cleared and load-more
        // re-enabled.
        mRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                time = "";
                hasData = true;
                getVideoList();
            }
        });
        getVideoList();

        return view;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared for every message code, including a failure.
            loadingMore = false;
            if (mRecordRefresh.isRefreshing()) {
                mRecordRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case NO_VIDEO_DATA:
                    hasData = false;
                case LOAD_VIDEO_FAIL:
                    // With nothing loaded yet, the empty placeholder replaces the scroll view;
                    // with data already shown, the list is kept.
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
                    //初始数据
                    if (TextUtils.isEmpty(time)) {
                        // First page or reload: the current grid contents are replaced.
                        mAdapter.setVideoBeen(videoBean.getData());
                    } else {
                        //数据添加
                        mAdapter.addVideoBeen(videoBean.getData());
                    }
                    // Only a non-empty page advances the cursor. For example, a 5-item page sets
                    // time to the pub_time of item 4.
                    int length = videoBean.getData().size();
                    if (length > 0) {
                        time = videoBean.getData().get(length - 1).getPub_time();
                    }
                    break;
                // Posted by recommendToHome on success; the cursor and hasData are reset and the
                // list is fetched again.
                case TO_LOAD:
                    time = "";
                    hasData = true;
                    getVideoList();
                    break;
            }
        }
    };

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        // Stays true until mHandler receives one of the codes.
        loadingMore = true;
        String url = "https://api.backend.example/api/train/video/admin_video/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // Type 2 selects this list; the poster fragment sends 0.
        params.put("video_type", 2);
        params.put("time", time);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("Record", data);

                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(data, ShortVideoBean.class);
                // Only status 200 counts as data; anything else ends paging by posting
                // NO_VIDEO_DATA.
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
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                // A transport failure keeps hasData, so loading can be retried.
                mHandler.sendEmptyMessage(LOAD_VIDEO_FAIL);
            }
        });
    }

    /**
     * 推荐到首页
     */
    private void recommendToHome(String videoId) {
        String url = "https://api.backend.example/api/train/video/check/video/";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("video_id", videoId);
        // com_show=1 is sent with the uid and video id of the clicked item.
        params.put("com_show", 1);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("Poster", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Reloads only on status 200; a JSON error is printed, and a transport failure
                    // does nothing.
                    if (jsonObject.getInt("status") == 200) {
                        mHandler.sendEmptyMessage(TO_LOAD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {

            }
        });
    }
}
