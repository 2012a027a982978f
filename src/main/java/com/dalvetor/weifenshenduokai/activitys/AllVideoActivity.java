/*
 * Shows all training videos group by group, loading one group per request into a list inside a
 * NestedScrollView. Each response carries the group list and one group's videos. setVideo turns
 * them into a header row and a video row for the adapter, then advances position and stores the
 * next group's id in groupId. Further loads start when the finger lifts at the bottom of the
 * scroll view, and once after the first page if the list is shorter than the screen. hasData says
 * whether groups remain, and isLoading drops overlapping paged loads. Network callbacks pass
 * results to mHandler, which applies them on the main thread. Pull-to-refresh resets this state.
 */
package com.dalvetor.weifenshenduokai.activitys;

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
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.tabFragment.view.MyListViewForScrollview;
import com.dalvetor.weifenshenduokai.util.CommUtils;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.dalvetor.weifenshenduokai.video.allVideo.AllVideoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 所有视频的分页
 */
public class AllVideoActivity extends BaseActivity {

    @BindView(R.id.all_video_lv)
    MyListViewForScrollview mAllVideoLv;
    @BindView(R.id.all_video_nsv)
    NestedScrollView mAllVideoNsv;
    @BindView(R.id.all_video_refresh)
    SwipeRefreshLayout mAllVideoRefresh;

    /**
     * Rebuilt on each response, so it holds only the newest batch and not the full list.
     */
    private List<AllVideoTempBean> mTempBeen;
    private String orderName, groupId = "";
    private AllVideoAdapter mAllVideoAdapter;
    private List<AllVideoBean.GroupListBean> mGroups;
    /**
     * position is the index in mGroups of the group whose id is loaded next. index counts move
     * events in the current touch.
     */
    private int position = 0, index = 0;
    private boolean hasData = false, firstIn = true, isLoading = false;
    private final static int TO_LOAD = 1, LOAD_SUCCESS = 0, NO_LOAD_DATA = -1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message ends a load, so isLoading is cleared and the refresh spinner is
            // stopped before the message is handled.
            isLoading = false;
            if (mAllVideoRefresh.isRefreshing()) {
                mAllVideoRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case TO_LOAD://当视屏的高度小于手机的高度去加载数据
                    // TO_LOAD is sent only after the first page, so this screen-fill check runs
                    // once per start or refresh.
                    if (mAllVideoLv.getHeight() < CommUtils.getphoneheight(AllVideoActivity.this) && hasData) {
                        getVideoList(groupId, true);
                    }
                    break;
                case LOAD_SUCCESS:
                    AllVideoBean allVideoBean = (AllVideoBean) msg.obj;
                    setVideo(allVideoBean);
                    break;
                case NO_LOAD_DATA:
                    ToastUtil.showToast(AllVideoActivity.this, "没有更多数据了");
                    break;
            }
        }
    };

    //处理获取的数据
    private void setVideo(AllVideoBean allVideoBean) {
        mTempBeen = new ArrayList<>();
        List<AllVideoBean.DataBean> videos;
        // A response without a group list keeps the previous mGroups.
        if (allVideoBean.getGroup_list() != null && allVideoBean.getGroup_list().size() > 0) {
            mGroups = allVideoBean.getGroup_list();
        }
        videos = allVideoBean.getData();
        if (videos != null && videos.size() > 0) {
            // The header name comes from the group at position, read before position advances, so
            // it names the group these videos belong to.
            orderName = mGroups.get(position).getName();
            AllVideoTempBean groupBean = new AllVideoTempBean();
            groupBean.setType(0);
            groupBean.setGroupName(orderName);
            mTempBeen.add(groupBean);
            AllVideoTempBean videosBean = new AllVideoTempBean();
            videosBean.setType(1);
            videosBean.setDataBeen(videos);
            mTempBeen.add(videosBean);
            // Example with 3 groups: at position 0, position becomes 1, hasData becomes true and
            // groupId becomes group 1's id. At position 2, the last group, hasData becomes false
            // and groupId stays group 2's id.
            if (position < mGroups.size() - 1) {
                position++;
                hasData = true;
            } else if (position == mGroups.size() - 1) {
                hasData = false;
            }
            groupId = mGroups.get(position).getGroup_id();
        }
        // The first batch after a start or refresh replaces the adapter list. Later batches are
        // appended.
        if (firstIn) {
            firstIn = false;
            mAllVideoAdapter.setBeanList(mTempBeen);
            mHandler.sendEmptyMessage(TO_LOAD);
        } else {
            mAllVideoAdapter.addBeanList(mTempBeen);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        ButterKnife.bind(this);
        //刷新
        mAllVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets every paging field to its starting value, so the next load begins
                // again from an empty group id.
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
        //滑动事件
        mAllVideoNsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Counts move events so that a release after a plain tap, with no
                        // movement, does not trigger a load.
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {//当手指离开屏幕时判断
                            index = 0;
                            View contentView = ((NestedScrollView) v).getChildAt(0);
                            //当Scrollview完全显示时显示的高度等于内容的高度，此高度为控件高度+ScrollY
                            //我们考虑的是即使当内容高度大于当前屏幕时，所以在这取等于当前可以考虑的最大值
                            if (contentView.getMeasuredHeight() <= v.getScrollY() + v.getHeight() && hasData){
                                getVideoList(groupId, true);
                            }
                        }
                        break;
                }
                // Returning false lets the NestedScrollView still handle the touch and scroll.
                return false;
            }
        });
        mAllVideoAdapter = new AllVideoAdapter(this);
        mAllVideoLv.setAdapter(mAllVideoAdapter);
        getVideoList(groupId, false);
    }

    //点击事件
    @OnClick(R.id.back_layout)
    public void onClick() {
        finish();
    }

    //获取数据的方法
    private void getVideoList(final String selectedGroupId, final boolean isLoad) {
        // Only paged loads check and set isLoading. The first load and refresh loads always go
        // ahead.
        if (isLoad) {
            if (isLoading) {
                return;
            }
            isLoading = true;
        }
        String url = "https://api.videoapp.example/api/train/video/all_video/";
        RequestParams params = new RequestParams();
        params.put("group_id", selectedGroupId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String jsonStr = new String(bytes);
                Gson gson = new Gson();
                AllVideoBean allVideoBean = gson.fromJson(jsonStr, AllVideoBean.class);
                // Status 200 delivers the bean. Any other status means "no more data" on a paged
                // load, or a load-failure toast otherwise.
                if (allVideoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = allVideoBean;
                    mHandler.sendMessage(message);
                } else if (isLoad) {
                    mHandler.sendEmptyMessage(NO_LOAD_DATA);
                } else {
                    mAllVideoRefresh.setRefreshing(false);
                    ToastUtil.showToast(AllVideoActivity.this, "加载失败");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Cleared here directly, because no handler message follows a failure.
                isLoading = false;
                mAllVideoRefresh.setRefreshing(false);
                ToastUtil.showToast(AllVideoActivity.this, "加载失败");
            }
        });
    }
}
