/*
 * Shows an admin's paged grid of videos, requested with video_type 1 for the uid argument, and
 * lets the admin push a video to one of the groups returned with the first page. getVideoList
 * posts the request, and its HTTP callback turns the reply into a Handler message. The Handler
 * then updates the adapter, the empty view and the shared paging state: time is the pub_time
 * cursor of the last loaded item, hasData stops further paging, and loadingMore blocks overlapping
 * page requests. Reaching the bottom after a drag loads the next page, while pull-to-refresh and a
 * successful group push reset the cursor and reload from the first page.
 */
package com.dalvetor.weishangdaren.tabFragment.admin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean.DataBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.ShortVideoBean.GroupListBean;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.util.CommUtils;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.video.play.PLVideoPlayActivity;
import com.dalvetor.weishangdaren.view.MyScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends Fragment {

    @BindView(R.id.course_gv)
    MyGridViewForScrollview mCourseGv;
    @BindView(R.id.course_sv)
    MyScrollView mCourseSv;
    @BindView(R.id.course_refresh)
    SwipeRefreshLayout mCourseRefresh;
    @BindView(R.id.course_empty)
    RelativeLayout mCourseEmptyIv;
    @BindView(R.id.root_layout)
    RelativeLayout mRootLayout;

    /**
     * Message codes sent from the HTTP callbacks to mHandler; NO_VIDEO_DATA covers any reply whose
     * status is not 200.
     */
    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_VIDEO_DATA = -1;
    private static final int TO_LOAD = 1;
    private static final int LOAD_VIDEO_FAIL = 2;

    private CourseAdapter mAdapter;
    private String uid;
    /**
     * Groups offered in the popup; replaced only when a first page arrives, so it holds what the
     * latest first-page load returned.
     */
    private List<GroupListBean> groupList = new ArrayList<>();
    private PopupWindow mWindow;
    /**
     * Paging cursor: empty means the next request asks for the first page; otherwise it holds the
     * pub_time of the last item shown and is sent as the time parameter.
     */
    private String time = "";
    /**
     * Cleared once the server answers with a non-200 status, which stops bottom-of-scroll loads
     * until a refresh or TO_LOAD sets it back.
     */
    private boolean hasData = true;
    /**
     * Set when a request starts and cleared by the next message the Handler handles, so the scroll
     * check does not start a second page while one is in flight.
     */
    private boolean loadingMore = false;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a bottom check only happens for a
     * touch that actually dragged.
     */
    private int index = 0;


    /**
     * Created when the fragment is constructed, so it uses that thread's looper; every message
     * first clears loadingMore and stops the refresh spinner before its case is handled.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingMore = false;

            if(mCourseRefresh.isRefreshing())mCourseRefresh.setRefreshing(false);

            switch (msg.what){
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    mCourseEmptyIv.setVisibility(View.GONE);
                    mCourseSv.setVisibility(View.VISIBLE);

                    // An empty cursor means this page answers a first load or refresh, so the grid
                    // data and the groups are replaced; otherwise the page is appended.
                    if(TextUtils.isEmpty(time)){
                        groupList = videoBean.getGroup_list();
                        mAdapter.setVideoBeen(videoBean.getData());
                    }else{
                        mAdapter.addVideoBeen(videoBean.getData());
                    }

                    // The cursor advances to the last item's pub_time; an empty page leaves both
                    // the cursor and hasData unchanged.
                    int length = videoBean.getData().size();
                    if(length > 0){
                        time = videoBean.getData().get(length-1).getPub_time();
                    }

                    break;
                // Falls through into the failure case, so after hasData is cleared both show the
                // same views.
                case NO_VIDEO_DATA:
                    hasData = false;
                case LOAD_VIDEO_FAIL:

                    // With nothing loaded yet the empty view replaces the scroll view; once items
                    // exist they stay visible despite the failure.
                    if(TextUtils.isEmpty(time)){
                        mCourseEmptyIv.setVisibility(View.VISIBLE);
                        mCourseSv.setVisibility(View.GONE);
                    }else {
                        mCourseEmptyIv.setVisibility(View.GONE);
                        mCourseSv.setVisibility(View.VISIBLE);
                    }

                    break;
                // Sent after a successful group push; reloads from the first page so the grid
                // reflects the change.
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
        View view = inflater.inflate(R.layout.fragment_course, container, false);
        ButterKnife.bind(this, view);

        // The fragment must be created with an arguments Bundle holding the uid key, or this line
        // fails.
        uid = getArguments().getString("uid");

        mAdapter = new CourseAdapter(getActivity());
        // The adapter's callback hands over the item whose button was tapped, and the group popup
        // opens for that video.
        mAdapter.setOnItemClickListener(new CourseAdapter.MyClickListener() {
            @Override
            public void onClick(DataBean aDataBean) {
                showGroup(aDataBean);
            }
        });

        mCourseGv.setAdapter(mAdapter);
        mCourseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the player for the tapped video, passing only its video id.
                DataBean dataBean = (DataBean) parent.getItemAtPosition(position);

                Intent toPlay = new Intent(getActivity(), PLVideoPlayActivity.class);
                toPlay.putExtra("videoId",dataBean.getVideo_id());
                startActivity(toPlay);
            }
        });

        mCourseSv.smoothScrollTo(0,0);
        mCourseSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // On release after at least one move, checks whether the content is
                        // scrolled to its end: for a child 2000 tall, scrollY 1200 and view height
                        // 800, 2000 <= 1200 + 800, so the next page is requested unless paging has
                        // ended or a load is running.
                        if(index > 0){
                            index = 0;
                            MyScrollView scrollView = (MyScrollView) v;
                            View child = scrollView.getChildAt(0);
                            if (child.getMeasuredHeight() <= scrollView.getScrollY()
                                    + scrollView.getHeight()) {
                                // 当滚动到底部时要做的事件逻辑
                                if(hasData && !loadingMore){
                                    getVideoList();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // Returning false leaves the event to the scroll view so scrolling itself still
                // works.
                return false;
            }
        });
        mCourseSv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Pull-to-refresh is enabled only at the very top, so a downward drag in the
                // middle of the content scrolls instead of refreshing.
                if(mCourseSv.getScrollY() > 0){
                    mCourseRefresh.setEnabled(false);
                }else{
                    mCourseRefresh.setEnabled(true);
                }
            }
        });

        mCourseRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor and hasData before loading makes the reply replace the grid
                // and the groups rather than append.
                time = "";
                hasData = true;
                getVideoList();
            }
        });

        getVideoList();

        return view;
    }

    /**
     * Starts one page request with the current uid and cursor; the reply reaches mHandler as
     * success (status 200), no data (any other status) or failure (network or HTTP error).
     */
    private void getVideoList(){
        loadingMore = true;
        String url = "https://api.videoapp.example/api/train/video/admin_video/";

        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("video_type",1);
        params.put("time",time);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);

                Log.i("Course",data);

                Gson gson = new Gson();
                // The whole body is parsed into ShortVideoBean, and only its status decides which
                // message is sent.
                ShortVideoBean videoBean = gson.fromJson(data,ShortVideoBean.class);

                if(videoBean.getStatus() == 200){
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    mHandler.sendMessage(message);
                }else {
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
     * Builds a bottom popup listing groupList; tapping a group pushes the given video to it and
     * closes the popup. While it is shown the activity window is dimmed to alpha 0.6, and the
     * dismiss listener restores 1 however the popup closes.
     */
    private void showGroup(final DataBean aDataBean){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.group_select,null);

        ListView groups = (ListView) view.findViewById(R.id.group_lv);

        GroupAdapter mAdapter = new GroupAdapter(getActivity(),groupList);
        groups.setAdapter(mAdapter);

        // The list inside the popup gets an explicit height so the WRAP_CONTENT popup sizes itself
        // to it.
        setListViewHeightBasedOnChildren(groups);

        groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupListBean groupListBean = (GroupListBean) parent.getItemAtPosition(position);

                recommendToGroup(aDataBean.getVideo_id(),groupListBean.getGroup_id());
                mWindow.dismiss();
            }
        });

        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with outside-touchable lets a tap outside the popup dismiss it.
        mWindow.setBackgroundDrawable(getDrawable());
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        mWindow.setAnimationStyle(R.style.orderPopup);
        mWindow.showAtLocation(mRootLayout, Gravity.BOTTOM,0,0);


        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.6f;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * 根据ListView的数量动态调节高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Measures every row with unspecified constraints and adds their heights plus the dividers
        // between rows, then caps the total at a third of CommUtils.getphoneheight: five 120px
        // rows with 2px dividers give 600 + 8 = 608, which becomes 500 if that height is 1500.
        int tempHeight = 0; // 初始化总高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView); // listAdapter.getCount()返回数据项的数目
            listItem.measure(0, 0); // 计算子项view 的宽高
            tempHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams(); // listView.getDividerHeight()获取子项间分隔符占用的高度
        int totalHeight = tempHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); // params.height最后得到整个ListView完整显示需要的高度
        int maxHeight = CommUtils.getphoneheight(getActivity());
        if(totalHeight > maxHeight/3)totalHeight = maxHeight/3;
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Sends the uid, video id, group id and com_show 0; a reply with status 200 triggers TO_LOAD
     * to reload the first page, and a reply that is not valid JSON only has its stack trace
     * printed.
     */
    private void recommendToGroup(String videoId, String groupId){
        String url = "https://api.videoapp.example/api/train/video/check/video/";

        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("video_id",videoId);
        params.put("com_show",0);
        params.put("group_id",groupId);

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("Course",data);

                try {
                    JSONObject object = new JSONObject(data);
                    if(object.getInt("status") == 200)mHandler.sendEmptyMessage(TO_LOAD);

                } catch (JSONException aE) {
                    aE.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Transparent oval used only as the popup's background drawable.
     */
    private Drawable getDrawable(){
        ShapeDrawable bgdrawable=new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }
}
