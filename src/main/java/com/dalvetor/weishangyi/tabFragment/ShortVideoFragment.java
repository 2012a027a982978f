/*
 * Shows a grid of short videos that loads from a remote list endpoint one page at a time. The next
 * page is requested when the user lifts a finger after dragging the nested scroll view to its
 * bottom. getVideoList sends the time cursor, parses the JSON reply with Gson and posts the result
 * to mHandler. On the thread mHandler belongs to, it replaces or appends both the adapter data and
 * videoIds, then moves time to the check time of the last item. Tapping a cell opens the vertical
 * player with the tapped id, its position and the full id list.
 */
package com.dalvetor.weishangyi.tabFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.Bean.ShortVideoBean;
import com.dalvetor.weishangyi.tabFragment.adapter.ShortVideoAdapter;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.video.play.PLVerticalPlayActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShortVideoFragment extends BaseFragment{

    @BindView(R.id.short_video_gv)
    MyGridViewForScrollview mShortVideoGv;
    @BindView(R.id.short_video_nsv)
    NestedScrollView mShortVideoNsv;
    /**
     * Ids of every loaded video in load order, handed to the player; the first page replaces it
     * and later pages are appended.
     */
    private List<String> videoIds;  //视频的id列表

    private static final int LOAD_VIDEO_SUCCESS = 0;
    private static final int NO_VIDEO_DATA = -1;
    private ShortVideoAdapter mAdapter;
    /**
     * Paging cursor: empty asks for the first page, and after each non-empty page it holds the
     * last item's check time.
     */
    private String time = "";  //获取视频的时间
    /**
     * Set before each request and cleared in mHandler for every message, so a bottom-reached
     * release cannot start a second request while one is pending.
     */
    private boolean isLoading = false;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video, container, false);
        ButterKnife.bind(this, view);

        mAdapter = new ShortVideoAdapter(getActivity());
        mShortVideoGv.setAdapter(mAdapter);

        mShortVideoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShortVideoBean.DataBean video = (ShortVideoBean.DataBean) parent.getItemAtPosition(position);
                Intent toPlay = new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId", video.getVideo_id());
                toPlay.putExtra("isSingle", false);
                toPlay.putExtra("position", position);
                // Gson builds List fields as ArrayList, so this cast holds for a list taken from
                // videoBean.getList().
                toPlay.putStringArrayListExtra("videoIds", (ArrayList<String>) videoIds);
                startActivity(toPlay);
            }
        });


        //ScrollView的滑动事件
        mShortVideoNsv.smoothScrollTo(0,0);
        mShortVideoNsv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: //当屏幕释放的时候
                        // index counts ACTION_MOVE events since the last release, so a plain tap
                        // with no drag never triggers the bottom check.
                        if (index > 0) {
                            index = 0;
                            NestedScrollView nestedScrollView = (NestedScrollView)v;

                            View view = nestedScrollView.getChildAt(0);

                            //内部布局的高度不大于 当前滚动的距离 + scrollView本身高度 时，说明已滑到底部
                            if (view.getMeasuredHeight()<= v.getScrollY() + v.getHeight() && !isLoading) {
                                // Passes the current cursor, so this asks for the page after the
                                // last loaded item.
                                getVideoList(time);
                            }

                        }
                        break;
                    case MotionEvent.ACTION_MOVE://当屏幕滑动
                        index++;
                        break;
                }
                // Returning false lets the scroll view still handle the touch and scroll.
                return false;
            }
        });
        getVideoList(time);
        return view;
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the switch so NO_VIDEO_DATA also releases the loading guard.
            isLoading = false;
            switch (msg.what){
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean = (ShortVideoBean) msg.obj;
                    int length = videoBean.getData().size();

                    // time still holds the cursor sent by getVideoList; empty means this reply is
                    // the first page, so data is replaced rather than appended.
                    if(TextUtils.isEmpty(time)){
                        videoIds = videoBean.getList();
                        if(mAdapter == null)
                            mAdapter = new ShortVideoAdapter(getActivity());
                        mAdapter.setVideoBeen(videoBean.getData());
                    }else {
                        mAdapter.addVideoBeen(videoBean.getData());
                        videoIds.addAll(videoBean.getList());
                    }

                    // An empty page leaves time unchanged, so the next bottom release repeats the
                    // same cursor.
                    if (length > 0)
                        time = videoBean.getData().get(length - 1).getCheck_time();
                    break;

            }
        }
    };

    private int index = 0;  //实现上拉加载的功能

    /**
     * 请求获取首页视频列表
     * @param firstTime   请求时间第一页为""
     */
    public void getVideoList(final String firstTime){
        // Stored so the handler can tell a first-page reply from a later one.
        time = firstTime;
        isLoading = true;
        String url = "https://api.vendor.example/api/train/video/home/get/list/";
        RequestParams params = new RequestParams();
        params.put("time", firstTime);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("Short", data);
                Gson gson = new Gson();
                ShortVideoBean videoBean = gson.fromJson(data, ShortVideoBean.class);
                // Success is judged by the status in the JSON body; any other status is handled
                // like a failed request.
                if(videoBean.getStatus() == 200){
                    Message message = new Message();
                    message.what = LOAD_VIDEO_SUCCESS;
                    message.obj = videoBean;
                    // The parsed bean is applied in mHandler, which is bound to the looper of the
                    // thread that created the fragment.
                    mHandler.sendMessage(message);
                }else {
                    mHandler.sendEmptyMessage(NO_VIDEO_DATA);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendEmptyMessage(NO_VIDEO_DATA);
            }
        });
    }

}
