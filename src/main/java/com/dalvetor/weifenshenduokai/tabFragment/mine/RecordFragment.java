/*
 * Shows a paged grid of the videos listed for the uid argument with video_type 2. A drag that ends
 * at the bottom of the scroll view loads the next page, and pull-to-refresh at the top reloads the
 * first. getVideoList sends uid, video_type and a time cursor, and the HTTP callbacks post the
 * outcome to mHandler. The handler fills or extends the adapter, moves the cursor and toggles the
 * empty view. The touch listener, refresh listener and handler share the time, hasData and
 * loadingMore fields, which gate when another request may start.
 */
package com.dalvetor.weifenshenduokai.tabFragment.mine;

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
import com.dalvetor.weifenshenduokai.tabFragment.adapter.ShortVideoAdapter;
import com.dalvetor.weifenshenduokai.ui.MyGridViewForScrollview;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.video.play.PLVerticalPlayActivity;
import com.dalvetor.weifenshenduokai.view.MyScrollView;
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
    @BindView(R.id.record_empty)
    RelativeLayout mRecordEmptyIv;
    private ShortVideoAdapter mAdapter;
    /**
     * Codes carried in Message.what from the HTTP callbacks to mHandler; NO_VIDEO_DATA
     * additionally turns off load-more.
     */
    private static final int LOAD_VIDEO_SUCCESS=0;
    private static final int NO_VIDEO_DATA=-1;
    private static final int LOAD_VIDEO_FAIL=2;
    private String uid;
    /**
     * Cursor holding the pub_time of the last loaded item; an empty value both requests the first
     * page and tells the handler to replace rather than append.
     */
    private String time="";
    /**
     * Set false once the server reports a non-200 status; only pull-to-refresh sets it back to
     * true.
     */
    private boolean hasData=true;
    private int index=0;
    /**
     * Guards the bottom-of-scroll trigger while a request is outstanding; mHandler resets it on
     * success, end of data or failure alike.
     */
    private boolean loadingMore=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_record,container,false);
        ButterKnife.bind(this,view);

        // The fragment must be created with an arguments bundle containing uid, or getArguments()
        // is null and this throws.
        uid=getArguments().getString("uid");
        mAdapter=new ShortVideoAdapter(getActivity());
        mRecordGv.setAdapter(mAdapter);
        mRecordGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are ShortVideoBean.DataBean; the player activity receives
                // only the video id.
                ShortVideoBean.DataBean dataBean= (ShortVideoBean.DataBean) parent.getItemAtPosition(position);
                Intent toPlay=new Intent(getActivity(), PLVerticalPlayActivity.class);
                toPlay.putExtra("videoId",dataBean.getVideo_id());
                startActivity(toPlay);
            }
        });
        mRecordSv.smoothScrollTo(0,0);
        mRecordSv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        //在手指抬起的某个瞬间判断是否需要请求数据如果需要请求数据就做相应的处理
                        if(index > 0){
                            index = 0;
                            //获取ScrollView内的第一个子View
                            View view = ((MyScrollView) v).getChildAt(0);
                            //判断子view的测量高度是否不大于ScrollView的高度加上它滚动的距离，即是否已滑到底部
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()&&hasData&&!loadingMore) {
                                getVideoList();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //标志作用，
                        //表示当手指抬起时值大于0表示了正在滑动，如果滑动就需要请求数据，
                        //如果等于0代表没有滑动那就不需要请求
                        index++;
                        break;
                }
                // Not consuming the event lets the scroll view handle the drag itself.
                return false;
            }
        });
        mRecordSv.setScrollChange(new MyScrollView.OnScrollChange() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Refresh is allowed only at scroll position 0, so pulling down mid-list scrolls
                // up instead of triggering a reload.
                if (mRecordSv.getScrollY()>0){
                    mRecordRefresh.setEnabled(false);
                }else {
                    mRecordRefresh.setEnabled(true);
                }
            }
        });
        mRecordRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty cursor makes the result replace the grid; hasData is restored so paging
                // resumes after a refresh.
                time="";
                hasData=true;
                getVideoList();
            }
        });
        // Initial request with the empty cursor.
        getVideoList();
        return view;
    }

    private void getVideoList() {
        loadingMore=true;
        String url="https://api.videoservice.example/api/train/video/my_list/";
        RequestParams params=new RequestParams();
        params.put("uid",uid);
        params.put("video_type",2);
        params.put("time",time);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data=new String(bytes);
                Log.i("Record",data);
                Gson gson=new Gson();
                ShortVideoBean videoBean=gson.fromJson(data,ShortVideoBean.class);
                // Any non-200 status is handled as end of data rather than as a network failure.
                if (videoBean.getStatus()== 200){
                    Message message=new Message();
                    message.what=LOAD_VIDEO_SUCCESS;
                    message.obj=videoBean;
                    mHandler.sendMessage(message);
                }else {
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
     * The no-argument constructor binds this handler to the Looper of the constructing thread, so
     * view updates happen there; loadingMore and the refresh spinner are reset for every message
     * before the switch.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingMore=false;
            if (mRecordRefresh.isRefreshing()){
                mRecordRefresh.setRefreshing(false);
            }
            switch (msg.what){
                case LOAD_VIDEO_SUCCESS:
                    ShortVideoBean videoBean= (ShortVideoBean) msg.obj;
                    mRecordEmptyIv.setVisibility(View.GONE);
                    // time still equals the cursor sent with this request, so empty means a first
                    // page or a refresh result.
                    if (TextUtils.isEmpty(time)){
                        mAdapter.setVideoBeen(videoBean.getData());
                    }else {
                        mAdapter.addVideoBeen(videoBean.getData());
                    }
                    int length=videoBean.getData().size();
                    if (length>0){
                        // Moves the cursor to the last item's pub_time for the next request; an
                        // empty page keeps the previous cursor.
                        time=videoBean.getData().get(length-1).getPub_time();
                    }
                    break;
                case NO_VIDEO_DATA:
                    // Falls through on purpose into the failure case so the empty-view rule is
                    // shared.
                    hasData=false;
                case LOAD_VIDEO_FAIL:
                    // With no cursor yet, nothing has been shown, so the empty view appears;
                    // otherwise it is hidden and the existing items stay.
                    if (TextUtils.isEmpty(time)){
                        mRecordEmptyIv.setVisibility(View.VISIBLE);
                    }else {
                        mRecordEmptyIv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };


}
