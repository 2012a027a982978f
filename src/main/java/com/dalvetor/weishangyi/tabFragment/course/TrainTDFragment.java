/*
 * Shows a paged course list for one tab. Pages are fetched by HTTP GET, and another page loads
 * each time the user lifts a finger after dragging the scroll view to its bottom. getCourseList
 * sends each request with a cursor taken from the last item loaded, and the HTTP callbacks post
 * the result to mHandler. mHandler builds or extends the adapter and then stores the new cursor. A
 * RefreshEvent for this tab clears the cursor, switches the sort order and bumps mGeneration so
 * older replies are dropped, while mLoading keeps a second request from starting during one in
 * flight.
 */
package com.dalvetor.weishangyi.tabFragment.course;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dalvetor.weishangyi.NewArticleAds.MyListView;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangyi.homepage.PayDialog;
import com.dalvetor.weishangyi.tabFragment.Bean.CourseBean;
import com.dalvetor.weishangyi.tabFragment.Bean.LoadEvent;
import com.dalvetor.weishangyi.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weishangyi.tabFragment.adapter.TrainCourseAdapter;
import com.dalvetor.weishangyi.util.HttpUtil;
import com.dalvetor.weishangyi.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainTDFragment extends BaseFragment{

    private NestedScrollView mScrollView;

    /**
     * List inside the scroll view; it gets a new mCourseAdapter for each first page, and later
     * pages are appended to that adapter.
     */
    private MyListView mListView;
    private TrainCourseAdapter mCourseAdapter;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap without dragging never
     * triggers a page load.
     */
    private int index = 0;
    /**
     * Paging cursors are copied from the last item of the latest page. An empty time also marks
     * the first page: the next successful reply then builds a new adapter instead of appending.
     */
    private String time = "";
    private String course = "course";
    private int pv = 0;
    private int praise = 0;
    private String duration = "";
    /**
     * Sort order sent as order_type. It also picks which cursor goes into the request: 1 or 2
     * sends time, 3 sends pv, 4 sends praise and 5 sends duration.
     */
    private int mType = 1;
    /**
     * True from the start of a request until a reply of the current generation is handled, or
     * until a refresh clears it.
     */
    private boolean mLoading = false;
    /**
     * Incremented on each refresh. Every request carries the value it was sent with in arg1, and
     * replies carrying an older value are ignored.
     */
    private int mGeneration = 0;
    private SharedPreferences sp;

    /**
     * onStart can run many times, so the isRegistered check keeps EventBus from registering the
     * fragment twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!(EventBus.getDefault().isRegistered(this))){
            //注册EventBus
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 查询训练列表
     */
    private static final int LOAD_SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final int LOAD_FAIL = -1;
    private static final int SELECT_BY_ORDER = 2;
    /**
     * Runs on the Looper of the thread that constructed the fragment, so view updates happen here
     * rather than in the HTTP callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SELECT_BY_ORDER comes from a refresh and carries no generation, so only load replies
            // are checked.
            if (msg.what != SELECT_BY_ORDER) {
                // A reply to a request sent before the latest refresh is dropped without touching
                // mLoading, which the refresh already reset.
                if (msg.arg1 != mGeneration) {
                    return;
                }
                // Cleared before the activity check, so a reply that arrives while the fragment is
                // detached still lets the next request start.
                mLoading = false;
                if (getActivity() == null) {
                    return;
                }
            }
            switch (msg.what) {
                case LOAD_SUCCESS:

                    List<CourseBean.DataBean> dataBeen = (List<CourseBean.DataBean>) msg.obj;
                    // An empty time means nothing has been shown yet for the current order, so the
                    // list gets a fresh adapter; otherwise the page is appended.
                    if (TextUtils.isEmpty(time)) {
                        Log.i("AAA", "-----------time_TD: 5");
                        mCourseAdapter = new TrainCourseAdapter(getActivity());
                        mCourseAdapter.setCourseBeen(dataBeen);
                        // Mark 4 matches the list_type 4 this tab sends in its requests.
                        mCourseAdapter.setMark(4);
                        mListView.setAdapter(mCourseAdapter);
                        mCourseAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object item) {
                                CourseBean.DataBean courseBean = (CourseBean.DataBean) item;
                                // A VIP item opens only when the stored isPay preference is 1;
                                // otherwise the pay dialog is shown and no activity starts.
                                // Non-VIP items always open.
                                if (courseBean.isIs_vip()==1){
                                    if (sp.getInt("isPay", 0) == 1){
                                        Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                        intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                        intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                        getActivity().startActivity(intent);
                                    }else {
                                        new PayDialog(getActivity()).show();
                                    }
                                }else{
                                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                    intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                    intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        Log.i("AAA", "-----------time_TD: 6");
                    } else {
                        mCourseAdapter.addCourseBeen(dataBeen);
                        mListView.notifyChange();
                    }
                    // All four cursors come from the last item, whatever the current order. An
                    // empty page leaves the old cursors unchanged, so an empty first page keeps
                    // time empty, and the next reply builds a new adapter again.
                    int length = dataBeen.size();
                    if (length > 0) {
                        time = dataBeen.get(length - 1).getPub_time();
                        pv = dataBeen.get(length - 1).getPv();
                        praise = dataBeen.get(length - 1).getPraise();
                        duration = dataBeen.get(length - 1).getDuration();
                    }
                    // Every reply handled here, whether success, no data or failure, tells
                    // listeners to hide the loading indicator.
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case NO_DATA:
                    ToastUtil.showToast(getActivity(), "没有数据了");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case LOAD_FAIL:
                    ToastUtil.showToast(getActivity(), "加载失败");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                // Posted by onMessageEvent; the request starts from the cleared cursors under the
                // new order.
                case SELECT_BY_ORDER:
                    getCourseList(mType);
                    break;
            }
        }
    };
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            getCourseList(mType);
        }
    };

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_train_vp, container, false);

        // Read when an item is tapped, to check the isPay flag.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mListView = (MyListView) v.findViewById(R.id.train_vp_lv);
        mScrollView = (NestedScrollView) v.findViewById(R.id.train_vp_nsv);
        mScrollView.smoothScrollTo(0,0);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            index++;
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only a touch that included a drag counts. index is reset so the next
                            // gesture starts counting from zero.
                            if (index > 0) {
                                index = 0;
                                //触摸完成
                                NestedScrollView scrollView = (NestedScrollView) v;//ScrollView对象
                                View view = scrollView.getChildAt(0);
                                // The bottom is reached when the content height fits within the
                                // scroll offset plus the visible height. For example, content 2000
                                // px tall with scrollY 1200 and height 800 gives 2000 <= 2000, so
                                // the next page is requested.
                                if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                                    //mScrollView加载的数据到底了
                                    getCourseList(mType);
                                }
                            }
                            break;
                }
                // Returning false leaves the event to the scroll view, so normal scrolling keeps
                // working.
                return false;
            }
        });
        return v;
    }

    @Override
    protected void initData() {
        // The first load uses the default order 1 with an empty time cursor.
        getCourseList(mType);
    }



    private void getCourseList(int type){
        // A call made while a request is in flight is ignored; the bottom check can fire on
        // several touches in a row.
        if (mLoading) {
            return;
        }
        mLoading = true;
        // Captured so the reply can be compared with the generation current when it arrives.
        final int generation = mGeneration;
        //接口路径
        String url = "https://api.course-host.example/api/course/video/get_course/";
        RequestParams params = new RequestParams();
        // list_type 4 selects this tab's list; order_type carries the sort order.
        params.put("list_type",4);
        params.put("order_type",type);
        // Only the cursor that matches the order is sent; any other order value sends no cursor at
        // all.
        if (type == 1 || type == 2){
            //最新发布的话,传递最后一条信息的时间
            params.put("time",time);
        }else if (type == 3){
            //热度排序
            params.put("pv",pv);
        }else if (type == 4){
            //点赞排序
            params.put("praise",praise);
        }else if (type == 5){
            //训练时长排序
            params.put("duration",duration);
        }
        HttpUtil.get(url,params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before Gson parses it.
                String data = new String(responseBody);
                Log.i("devlog4", data);
                Gson gson =new Gson();
                CourseBean bean = gson.fromJson(data,CourseBean.class);
                // Success needs both status 200 and a non-null data list; anything else is
                // reported as no more data.
                if (bean.getStatus()==200 && bean.getData()!=null){
                    Log.i("AAA", "-----------time_TD: 1");
                    List<CourseBean.DataBean> beanList= bean.getData();
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = beanList;
                    message.arg1 = generation;
                    Log.i("AAA", "-----------time_TD: 2");
                    mHandler.sendMessage(message);
                }else{
                    mHandler.obtainMessage(NO_DATA, generation, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP errors are tagged with the same generation, so they also clear
                // mLoading.
                mHandler.obtainMessage(LOAD_FAIL, generation, 0).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent aRefreshEvent) {
        // Position -1 applies to every tab and 4 to this one; other positions are ignored.
        if(aRefreshEvent.getPosition() == -1 || aRefreshEvent.getPosition() == 4){
            mType = aRefreshEvent.getType();
            time = "";
            pv = 0;
            praise = 0;
            duration = "";
            // Makes replies to requests sent under the old order stale.
            mGeneration++;
            // Cleared so the new request is not blocked by one still in flight under the old
            // order.
            mLoading = false;
            // The load is posted instead of called directly, so it runs in a later pass of the
            // handler loop.
            mHandler.sendEmptyMessage(SELECT_BY_ORDER);
        }
    }

    @Override
    public void onResume() {
        // Each resume records the analytics event named by course.
        super.onResume();
        //统计事件
        MobclickAgent.onEvent(getActivity(),course);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
