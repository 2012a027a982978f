/*
 * Shows training videos one group at a time in a list inside a scroll view, fetching one group per
 * request. getVideoList requests a group by id and hands a status-200 response to mHandler on the
 * main thread, where setVideo appends a header row and a video row, then moves position and
 * groupId on to the next group in the response's group_list. The first page replaces the adapter
 * list and may fetch one more group if the list is shorter than the screen. Later pages load when
 * a drag ends at the bottom, and pull-to-refresh resets all paging state.
 */
package com.dalvetor.weishangdaren.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.common.BaseActivity;
import com.dalvetor.weishangdaren.tabFragment.view.MyListViewForScrollview;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.dalvetor.weishangdaren.video.allVideo.AllVideoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AllVideoActivity extends BaseActivity {

    @BindView(R.id.all_video_lv)
    MyListViewForScrollview mAllVideoLv;
    @BindView(R.id.all_video_refresh)
    SwipeRefreshLayout mAllVideoRefresh;
    @BindView(R.id.all_video_nsv)
    NestedScrollView mAllVideoNsv;

    /**
     * Group list from the latest response that carried one; position indexes into it.
     */
    private List<AllVideoBean.GroupListBean> mGroups;
    private List<AllVideoTempBean> mTempBeen;
    private AllVideoAdapter mAllVideoAdapter;


    /**
     * Id sent with the next request; empty for the first page, then set by setVideo to the next
     * group's id.
     */
    private String groupId = "";
    private String orderName;

    /**
     * Index in mGroups of the group that the next response is shown under.
     */
    private int position = 0;
    /**
     * Count of ACTION_MOVE events since the last ACTION_UP; a load is tried only when a lift
     * follows at least one move.
     */
    private int index = 0;

    private static final int LOAD_SUCCESS = 0;
    private static final int NO_LOAD_DATA = -1;
    private static final int TO_LOAD = 1;

    /**
     * hasData means more groups remain, firstIn means the next result replaces the list, and
     * isLoading means a load-more request is in flight.
     */
    private boolean hasData = false;
    private boolean firstIn = true;
    private boolean isLoading = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        ButterKnife.bind(this);


        mAllVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging to the first group: an empty groupId asks for the first page
                // again, and firstIn makes the result replace the list.
                if (mTempBeen != null) {
                    mTempBeen.clear();
                    mAllVideoAdapter.notifyDataSetChanged();
                }
                hasData = false;
                firstIn = true;
                groupId = "";
                position = 0;
                getVideoList(groupId, false);
            }
        });


        mAllVideoNsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            // Bottom check: content height is not more than scroll offset plus
                            // visible height; for example content 2000, scrollY 1200 and height
                            // 800 give 2000 <= 2000, so it loads.
                            if (((NestedScrollView) v).getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                if (hasData)
                                    getVideoList(groupId, true);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;

                    default:
                        break;
                }


                // Returning false lets the scroll view still handle the touch and scroll.
                return false;
            }
        });

        mAllVideoAdapter = new AllVideoAdapter(this);
        mAllVideoLv.setAdapter(mAllVideoAdapter);

        getVideoList(groupId, false);
    }


    @OnClick(R.id.back_layout)
    public void onClick() {
        finish();
    }

    private void getVideoList(String groupId, final boolean isLoad) {
        if (isLoad) {
            // Only load-more calls are deduplicated; first loads and refreshes always go out.
            if (isLoading) {
                return;
            }
            isLoading = true;
        }

        String url = "https://api.video-cloud.example/api/train/video/all_video/";
        RequestParams mParams = new RequestParams();
        mParams.put("group_id", groupId);
        HttpUtil.get(url, mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Gson gson = new Gson();
                AllVideoBean allVideoBean = gson.fromJson(result, AllVideoBean.class);
                if (allVideoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = allVideoBean;
                    mHandler.sendMessage(message);
                } else {
                    // A non-200 status on load-more goes through the handler so isLoading is
                    // cleared; on a first load the spinner is stopped here instead.
                    if (isLoad) {
                        mHandler.sendEmptyMessage(NO_LOAD_DATA);
                    } else {
                        mAllVideoRefresh.setRefreshing(false);
                        ToastUtil.showToast(AllVideoActivity.this, "加载失败");
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                isLoading = false;
                mAllVideoRefresh.setRefreshing(false);
                ToastUtil.showToast(AllVideoActivity.this, "加载失败");
            }
        });
    }


    /**
     * Created with the activity on the main thread, so every branch runs there; each message first
     * clears isLoading and stops the refresh spinner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLoading = false;

            if (mAllVideoRefresh.isRefreshing()) {
                mAllVideoRefresh.setRefreshing(false);
            }

            switch (msg.what) {
                case LOAD_SUCCESS:
                    AllVideoBean allVideoBean = (AllVideoBean) msg.obj;
                    setVideo(allVideoBean);
                    break;

                case NO_LOAD_DATA:
                    ToastUtil.showToast(AllVideoActivity.this, "没有更多数据了");
                    break;
                case TO_LOAD:
                    // TO_LOAD is sent only after the first page, so this fetches at most one extra
                    // group when the list does not fill the screen.
                    if (mAllVideoLv.getHeight() < CommUtils.getphoneheight(AllVideoActivity.this) && hasData) {
                        getVideoList(groupId, true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setVideo(AllVideoBean allVideoBean) {
        mTempBeen = new ArrayList<>();


        if (allVideoBean.getGroup_list() != null && allVideoBean.getGroup_list().size() > 0) {
            mGroups = allVideoBean.getGroup_list();
        }

        List<AllVideoBean.DataBean> videos = allVideoBean.getData();

        if (videos != null && videos.size() > 0) {
            // The header uses the group at position, which the previous response advanced to; rows
            // are type 0 for a header and type 1 for that group's videos.
            orderName = mGroups.get(position).getName();
            AllVideoTempBean groupBean = new AllVideoTempBean();
            groupBean.setType(0);
            groupBean.setGroupName(orderName);
            mTempBeen.add(groupBean);


            AllVideoTempBean videosBean = new AllVideoTempBean();
            videosBean.setType(1);
            videosBean.setDataBeen(videos);
            mTempBeen.add(videosBean);


            // Example with groups A, B and C: after A, position becomes 1, groupId becomes B's id
            // and hasData is true; after C, position stays 2 and hasData turns false.
            if (position < mGroups.size() - 1) {
                position++;
                hasData = true;
            } else if (position == mGroups.size() - 1) {
                hasData = false;
            }
            groupId = mGroups.get(position).getGroup_id();
        }

        // A response without videos still reaches this point, with an empty mTempBeen.
        if (firstIn) {
            firstIn = false;
            mAllVideoAdapter.setBeanList(mTempBeen);
            mHandler.sendEmptyMessage(TO_LOAD);
        } else {
            mAllVideoAdapter.addBeanList(mTempBeen);
        }


    }
}
