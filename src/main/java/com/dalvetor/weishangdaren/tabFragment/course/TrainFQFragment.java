/*
 * Shows one page-by-page list of training courses (list type 2) and opens a course when an item is
 * tapped. Each page comes from an HTTP request whose replies come back as Handler messages. On the
 * main thread, the Handler either builds the adapter for the first page or appends later pages,
 * then saves the last item's values as the cursor for the next request. A RefreshEvent changes the
 * sort order, clears the cursor and raises mGeneration, so replies to older requests are dropped.
 * mLoading allows only one request at a time, and a drag that ends at the bottom of the scroll
 * view asks for the next page.
 */
package com.dalvetor.weishangdaren.tabFragment.course;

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
import com.dalvetor.weishangdaren.NewArticleAds.MyListView;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weishangdaren.homepage.PayDialog;
import com.dalvetor.weishangdaren.tabFragment.Bean.CourseBean;
import com.dalvetor.weishangdaren.tabFragment.Bean.LoadEvent;
import com.dalvetor.weishangdaren.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weishangdaren.tabFragment.adapter.TrainCourseAdapter;
import com.dalvetor.weishangdaren.util.HttpUtil;
import com.dalvetor.weishangdaren.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainFQFragment extends BaseFragment {
    private MyListView mListView;
    private NestedScrollView mScrollView;
    private SharedPreferences sp;
    /**
     * Event id passed to the analytics call each time the fragment resumes.
     */
    private String course = "course";
    private TrainCourseAdapter mCourseAdapter;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap never triggers paging.
     */
    private int index = 0;
    /**
     * Paging cursor taken from the last loaded item; which one is sent depends on mType. An empty
     * time also marks that no page has been shown yet.
     */
    private String time="";
    private int pv=0;
    private int praise=0;
    private String duration="";
    /**
     * Values for Message.what; only the three reply codes carry a generation in arg1.
     */
    private static final int LOAD_SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final int SELECT_BY_ORDER = 2;
    private static final int LOAD_FAIL = -1;
    /**
     * Sort order sent as order_type; RefreshEvent replaces it, and 1 is used until the first such
     * event.
     */
    private int mType = 1;
    /**
     * True from the moment a request is sent until the Handler takes a reply of the current
     * generation, which blocks overlapping requests.
     */
    private boolean mLoading = false;
    /**
     * Raised on each refresh; every request saves the value it started with, so replies from
     * before a refresh can be recognised and dropped.
     */
    private int mGeneration = 0;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SELECT_BY_ORDER comes from the refresh itself and carries no generation, so it skips
            // the staleness check.
            if (msg.what != SELECT_BY_ORDER) {
                // A stale reply returns without clearing mLoading, because the refresh already
                // cleared it and a newer request may now be running.
                if (msg.arg1 != mGeneration) {
                    return;
                }
                // Cleared before the detached-activity check so that a reply arriving while
                // detached cannot leave later loads blocked.
                mLoading = false;
                if (getActivity() == null) {
                    return;
                }
            }
            switch (msg.what) {
                case SELECT_BY_ORDER:
                    getCourseList(mType);
                    break;
                case NO_DATA:
                    ToastUtil.showToast(getActivity(), "没有数据了");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case LOAD_FAIL:
                    ToastUtil.showToast(getActivity(), "加载失败");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case LOAD_SUCCESS:
                    Log.i("AAA", "time: ---5");
                    List<CourseBean.DataBean> dataBeen = (List<CourseBean.DataBean>) msg.obj;
                    // Empty time means nothing has loaded since start or the last refresh, so a
                    // fresh adapter replaces any old list. If the first page is empty, time stays
                    // empty and the next page also builds a new adapter.
                    if(TextUtils.isEmpty(time)){
                        mCourseAdapter = new TrainCourseAdapter(getActivity());
                        mCourseAdapter.setCourseBeen(dataBeen);
                        mCourseAdapter.setMark(2);
                        mListView.setAdapter(mCourseAdapter);
                        mCourseAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object item) {
                                CourseBean.DataBean courseBean = (CourseBean.DataBean) item;
                                // A VIP course opens only when the default preferences store isPay
                                // == 1; otherwise a PayDialog appears. Non-VIP courses always
                                // open.
                                if (courseBean.isIs_vip() == 1) {
                                    if (sp.getInt("isPay", 0) == 1) {
                                        Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                        intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                        intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                        getActivity().startActivity(intent);
                                    } else {
                                        PayDialog dialog = new PayDialog(getActivity());
                                        dialog.show();
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                    intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                    intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        Log.i("AAA", "time: ---8");
                    }else {
                        mCourseAdapter.addCourseBeen(dataBeen);
                        mListView.notifyChange();
                    }
                    // For example, with 10 items the cursor takes item 9's pub_time, pv, praise
                    // and duration. An empty page leaves the old cursor unchanged.
                    int length = dataBeen.size();
                    // remember the last item as the paging cursor for the next request
                    if (length > 0) {
                        time=dataBeen.get(length-1).getPub_time();
                        pv=dataBeen.get(length-1).getPv();
                        praise=dataBeen.get(length-1).getPraise();
                        duration=dataBeen.get(length-1).getDuration();
                    }
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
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
    public void onStart() {
        super.onStart();
        // onStart can run many times, so registering again is avoided; the registration ends only
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_train_vp, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mListView = (MyListView) v.findViewById(R.id.train_vp_lv);
        mScrollView = (NestedScrollView) v.findViewById(R.id.train_vp_nsv);
        mScrollView.smoothScrollTo(0,0);
        // load the next page when a drag ends at the bottom of the scroll view
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a drag reaches the bottom check; a release with no moves just ends
                        // the gesture.
                        if (index > 0){
                            index = 0;
                            View view = ((NestedScrollView) v).getChildAt(0);
                            // At the bottom when the content height fits within the scrolled
                            // offset plus the visible height; for example, content 2000, scrollY
                            // 1200 and view height 800 gives 2000 <= 2000, so the next page loads.
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                getCourseList(mType);
                            }
                        }
                        break;
                }
                // Returning false lets NestedScrollView still handle the touch and scroll.
                return false;
            }
        });
        return v;
    }

    @Override
    protected void initData() {
        getCourseList(mType);
    }

    /**
     * Requests one page for the given sort order, starting after the saved cursor. The reply is
     * posted to mHandler marked with the generation in force when the request began.
     */
    private void getCourseList(int type) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        final int generation = mGeneration;
        String url = "https://api.appvendor-cn.example/api/course/video/get_course/";
        RequestParams params = new RequestParams();
        params.put("list_type",2);
        params.put("order_type",type);
        // Sort orders 1 and 2 page by publish time, 3 by pv, 4 by praise and 5 by duration; any
        // other order sends no cursor.
        if (type==1||type==2){
            params.put("time",time);
        }else if (type==3){
            params.put("pv",pv);
        }else if (type==4){
            params.put("praise",praise);
        }else if (type==5){
            params.put("duration",duration);
        }
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("AAA", "time: ---1");
                // Decoded with the platform default charset before Gson parses it into CourseBean.
                final String data = new String(responseBody);
                Log.i("lxw2",data);
                Gson gson = new Gson();
                CourseBean bean = gson.fromJson(data, CourseBean.class);
                // Any status other than 200, or a missing list, is reported as "no more data" rather than as a
                // failure.
                if (bean.getStatus() == 200 && bean.getData() != null) {
                    List<CourseBean.DataBean> beanList  = bean.getData();
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = beanList;
                    message.arg1 = generation;
                    Log.i("AAA", "time: ---3");
                    mHandler.sendMessage(message);
                } else {
                    mHandler.obtainMessage(NO_DATA, generation, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport or HTTP failure becomes LOAD_FAIL, and the Handler then clears
                // mLoading if the generation still matches.
                mHandler.obtainMessage(LOAD_FAIL, generation, 0).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The request is not issued here; SELECT_BY_ORDER hands it to
     * mHandler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent aRefreshEvent) {
        // Position -1 addresses every course tab; 2 addresses only this one.
        if (aRefreshEvent.getPosition() == -1 || aRefreshEvent.getPosition() == 2) {
            mType = aRefreshEvent.getType();
            time="";
            pv=0;
            praise=0;
            duration="";
            // Raising the generation makes any reply still in flight for the old order get
            // ignored, and clearing mLoading lets the new request start at once.
            mGeneration++;
            mLoading = false;
            mHandler.sendEmptyMessage(SELECT_BY_ORDER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the course analytics event each time the fragment becomes visible.
        MobclickAgent.onEvent(getActivity(), course);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
