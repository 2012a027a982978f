/*
 * Shows training videos grouped by section in a list inside a nested scroll view, loading one
 * group per request. Each successful reply goes through mHandler to setVideo, which adds a header
 * row and a videos row for the group at position, then moves position and groupId to the next
 * group in the reply's group list; hasData records whether another group remains. More groups are
 * fetched when the first page leaves the list shorter than the screen or when a drag ends at the
 * bottom, and isLoading keeps page requests from overlapping. Pull-to-refresh resets all paging
 * state and starts again from an empty group id.
 */
package com.dalvetor.weishangyi.activitys;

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
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.common.BaseActivity;
import com.dalvetor.weishangyi.tabFragment.view.MyListViewForScrollview;
import com.dalvetor.weishangyi.util.CommUtils;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.dalvetor.weishangyi.video.allVideo.AllVideoBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AllVideoActivity extends BaseActivity {

    @BindView(R.id.all_video_lv)
    MyListViewForScrollview mAllVideoLv;
    @BindView(R.id.all_video_nsv)
    NestedScrollView mAllVideoNsv;
    @BindView(R.id.all_video_refresh)
    SwipeRefreshLayout mAllVideoRefresh;
    /**
     * Group requested next; empty for the first request, then set by setVideo to the following
     * group's id.
     */
    private String groupId = "";
    /**
     * position indexes mGroups for the group whose videos arrive next; index counts ACTION_MOVE
     * events since the last ACTION_UP.
     */
    private int position = 0, index = 0;

    /**
     * hasData: another group remains; firstIn: the next result replaces the adapter list instead
     * of appending; isLoading: a page request with isLoad true is running.
     */
    private boolean hasData = false, firstIn = true, isLoading = false;

    private AllVideoAdapter mAllVideoAdapter;
    private List<AllVideoTempBean> mTempBeen;
    /**
     * Group list from the latest reply that had one; kept when a later reply's list is null or
     * empty.
     */
    private List<AllVideoBean.GroupListBean> mGroups;
    private String orderName;

    private static final int LOAD_SUCCESS = 0;            //加载成功
    private static final int TO_LOAD = 1;                 //加载下一页
    private static final int NO_LOAD_DATA = -1;           //没有数据加载

    /**
     * 数据加载Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends a load, so isLoading and the refresh spinner are cleared before
            // the switch.
            isLoading = false;
            if (mAllVideoRefresh.isRefreshing()) {
                mAllVideoRefresh.setRefreshing(false);
            }
            switch (msg.what) {
                case LOAD_SUCCESS:
                    AllVideoBean allVideoBean = (AllVideoBean) msg.obj;
                    setVideo(allVideoBean);
                    break;
                case TO_LOAD:
                    // If the list is still shorter than the screen, no scroll can reach its
                    // bottom, so the next group is fetched at once.
                    if (mAllVideoLv.getHeight() < CommUtils.getphoneheight(AllVideoActivity.this) && hasData) {
                        getVideoList(groupId, true);
                    }
                    break;
                case NO_LOAD_DATA:
                    ToastUtil.showToast(AllVideoActivity.this, "没有更多数据了");
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * 设置视频
     *
     * @param aAllVideoBean
     */
    private void setVideo(AllVideoBean aAllVideoBean) {
        // A fresh list each call holds only this reply's rows, which the adapter either takes as
        // its whole list or appends.
        mTempBeen = new ArrayList<>();
        if (aAllVideoBean.getGroup_list() != null && aAllVideoBean.getGroup_list().size() > 0) {
            mGroups = aAllVideoBean.getGroup_list();
        }
        List<AllVideoBean.DataBean> videos = aAllVideoBean.getData();
        if (videos != null && videos.size() > 0) {
            // The header names the group at position from mGroups, so a reply with videos needs a
            // group list from this or an earlier reply.
            orderName = mGroups.get(position).getName();
            AllVideoTempBean groupBean = new AllVideoTempBean();
            groupBean.setType(0);
            groupBean.setGroupName(orderName);
            mTempBeen.add(groupBean);

            AllVideoTempBean videosBean = new AllVideoTempBean();           //第一个内容的bean
            videosBean.setType(1);
            videosBean.setDataBeen(videos);
            mTempBeen.add(videosBean);

            // Example with 3 groups: position 0 moves to 1 and then to 2 with hasData true; at
            // position 2 it stays and hasData becomes false, so no further page is requested.
            if (position < mGroups.size() - 1) {
                position++;
                hasData = true;
            } else if (position == mGroups.size() - 1) {
                hasData = false;
            }

            groupId = mGroups.get(position).getGroup_id();
        }
        // Only the first result after start or refresh replaces the adapter list and sends TO_LOAD
        // (1) to check whether the screen is filled.
        if (firstIn) {
            firstIn = false;
            mAllVideoAdapter.setBeanList(mTempBeen);
            mHandler.sendEmptyMessage(1);
        } else {
            mAllVideoAdapter.addBeanList(mTempBeen);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        ButterKnife.bind(this);

        mAllVideoRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mTempBeen != null) {
                    mTempBeen.clear();
                    mAllVideoAdapter.notifyDataSetChanged();
                }
                // Paging state goes back to its start, so the next reply replaces the list and
                // loading begins again with an empty group id.
                hasData = false;
                firstIn = true;
                groupId = "";
                position = 0;
                getVideoList(groupId, false);
            }
        });

        // A drag produces at least one ACTION_MOVE; on the next ACTION_UP, the bottom is reached
        // when the child's measured height is at most scrollY plus the view height. Example: child
        // 2000, scrollY 1200, height 800 gives 2000 <= 2000, so the next group loads.
        mAllVideoNsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            View view = ((NestedScrollView) v).getChildAt(0);
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight() && hasData) {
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
                // Returning false leaves the touch to the scroll view, so scrolling still works.
                return false;
            }
        });

        // The adapter is set before the first request because setVideo passes every result to it.
        mAllVideoAdapter = new AllVideoAdapter(this);
        mAllVideoLv.setAdapter(mAllVideoAdapter);

        getVideoList(groupId, false);
    }

    @OnClick(R.id.back_layout)
    public void onClick() {                         //返回按键
        finish();
    }

    /**
     * 获取版块内视频
     *
     * @param aGroupId
     */
    private void getVideoList(final String aGroupId, final boolean isLoad) {
        // Only page loads are guarded: a second page request while one runs is dropped, while
        // first and refresh loads always run.
        if (isLoad) {
            if (isLoading) {
                return;
            }
            isLoading = true;
        }
        String url = "https://api.kuosanyun.cn/api/train/video/all_video/";
        RequestParams params = new RequestParams();
        params.put("group_id", aGroupId);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int aI, Header[] aHeaders, byte[] aBytes) {
                String data = new String(aBytes);
                Gson gson = new Gson();
                AllVideoBean allVideoBean = gson.fromJson(data, AllVideoBean.class);
                // Status 200 hands the parsed bean to mHandler as LOAD_SUCCESS; anything else is
                // handled below.
                if (allVideoBean.getStatus() == 200) {
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = allVideoBean;
                    mHandler.sendMessage(message);
                } else {
                    // A non-200 reply while paging is taken as the end of the data; on a first or
                    // refresh load it is shown as a failure.
                    if (isLoad) {
                        mHandler.sendEmptyMessage(NO_LOAD_DATA);
                    } else {
                        mAllVideoRefresh.setRefreshing(false);
                        ToastUtil.showToast(AllVideoActivity.this, "加载失败");
                    }
                }

            }

            @Override
            public void onFailure(int aI, Header[] aHeaders, byte[] aBytes, Throwable aThrowable) {
                // No Handler message is sent on failure, so isLoading and the spinner are cleared
                // here directly.
                isLoading = false;
                mAllVideoRefresh.setRefreshing(false);
                ToastUtil.showToast(AllVideoActivity.this, "加载失败");
            }
        });
    }
}
