/*
 * Shows a pageable list of training courses from the course endpoint with list_type 3, building a
 * new adapter for a first page and appending later pages. initData, and a drag released at the
 * bottom of the scroll view while nothing is loading, call getCourseList. getCourseList takes a
 * fresh request id from mRequestId and sends its result to mHandler tagged with that id. The
 * handler applies only the reply whose id is still current, then records the last item's time, pv,
 * praise and duration as the paging cursor for mType. A RefreshEvent resets that cursor and bumps
 * the id so pending replies are ignored, then reloads through mHandler.
 */
package com.dalvetor.weifenshenduokai.tabFragment.course;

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
import com.dalvetor.weifenshenduokai.NewArticleAds.MyListView;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WeiShangTrain.ShowTrainActivity;
import com.dalvetor.weifenshenduokai.homepage.PayDialog;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.CourseBean;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.LoadEvent;
import com.dalvetor.weifenshenduokai.tabFragment.Bean.RefreshEvent;
import com.dalvetor.weifenshenduokai.tabFragment.adapter.TrainCourseAdapter;
import com.dalvetor.weifenshenduokai.util.HttpUtil;
import com.dalvetor.weifenshenduokai.util.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainKDFragment extends BaseFragment {

    private MyListView mListView;
    private TrainCourseAdapter mCourseAdapter;
    private NestedScrollView mScrollView;
    private SharedPreferences sp;
    /**
     * Event id sent to MobclickAgent on every onResume.
     */
    private String course="course";
    /**
     * Reply codes carry the request id in arg1, while SELECT_BY_ORDER carries none and only
     * triggers a reload.
     */
    private static final int LOAD_SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final int LOAD_FAIL = -1;
    private static final int SELECT_BY_ORDER = 2;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a tap without movement does not load.
     */
    private int index=0;
    /**
     * Set when a request is sent and cleared when the current request's reply is handled. Only the
     * touch listener checks it, and getCourseList starts a request regardless.
     */
    private boolean mLoading = false;
    /**
     * Incremented for every request and every refresh, and only a reply whose arg1 equals the
     * current value is applied. For example, request 4 is pending, a refresh makes it 5 and the
     * reload takes 6, so the late reply tagged 4 is dropped.
     */
    private final AtomicInteger mRequestId = new AtomicInteger();


    /**
     * Cursor copied from the last item of the latest page. An empty time makes the next page
     * replace the list.
     */
    private String time = "";
    private int pv = 0;
    private int praise = 0;
    private String duration = "";
    /**
     * Sent as order_type. It starts at 1 and is replaced by each matching RefreshEvent.
     */
    private int mType = 1;

    @Override
    public void onStart() {
        super.onStart();
        // onStart can repeat, and the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected View initViews(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View v = mInflater.inflate(R.layout.fragment_train_vp, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mListView = (MyListView) v.findViewById(R.id.train_vp_lv);
        mScrollView = (NestedScrollView) v.findViewById(R.id.train_vp_nsv);
        mScrollView.smoothScrollTo(0, 0);
        // Load the next page when a drag is released at the bottom of the list
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // A release counts as a drag only after at least one move, and resetting
                        // index means each drag is counted once.
                        if (index > 0) {
                            index = 0;
                            View view = ((NestedScrollView) v).getChildAt(0);
                            // The !mLoading test matters because a second request would take a
                            // newer id and cause the pending page to be discarded.
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight() && !mLoading) {
                                getCourseList(mType);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // Returning false lets NestedScrollView keep handling the gesture.
                return false;
            }
        });
        return v;
    }

    @Override
    protected void initData() {
       // time starts empty, so this first request replaces the list.
       getCourseList(mType);
    }


    /**
     * Bound to the looper of the thread constructing the fragment. HTTP callbacks and refresh
     * events update views only through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Superseded replies return without clearing mLoading, which now belongs to the newer
            // request. SELECT_BY_ORDER has no id and bypasses the check.
            if (msg.what != SELECT_BY_ORDER) {
                if (msg.arg1 != mRequestId.get()) {
                    return;
                }
                // Cleared before the activity check so loading is not left blocked.
                mLoading = false;
                if (getActivity() == null) {
                    return;
                }
            }
            switch (msg.what) {
                case LOAD_SUCCESS:
                    Log.i("AAA", "--------time_KD: 5");
                    final List<CourseBean.DataBean> dataBeen = (List<CourseBean.DataBean>) msg.obj;
                    // First page since start or a refresh: a new adapter replaces the old one and
                    // gets the click listener.
                    if (TextUtils.isEmpty(time)) {
                        mCourseAdapter = new TrainCourseAdapter(getActivity());
                        mCourseAdapter.setCourseBeen(dataBeen);
                        mCourseAdapter.setMark(3);
                        mListView.setAdapter(mCourseAdapter);
                        mCourseAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object object) {
                                CourseBean.DataBean dataBean = (CourseBean.DataBean) object;
                                // VIP courses open only when the isPay preference is 1, and
                                // otherwise a PayDialog appears. Both paths pass the course id and
                                // teacher id as strings.
                                if (dataBean.isIs_vip() == 1) {
                                    if (sp.getInt("isPay", 0)==1){
                                        Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                        intent.putExtra("courserId", String.valueOf(dataBean.getCourseID()));
                                        intent.putExtra("teachId",String.valueOf(dataBean.getTUid()));
                                        getActivity().startActivity(intent);
                                    }else{
                                        new PayDialog(getActivity()).show();
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                    intent.putExtra("courserId", String.valueOf(dataBean.getCourseID()));
                                    intent.putExtra("teachId",String.valueOf(dataBean.getTUid()));
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        Log.i("AAA", "--------time_KD: 9");
                    } else {
                        mCourseAdapter.addCourseBeen(dataBeen);
                        mListView.notifyChange();
                    }

                    // onSuccess sends empty pages as NO_DATA, so length is at least 1 here. With
                    // mType 4 and a last item with praise 37, the next request sends praise=37.
                    int length = dataBeen.size();
                    time = dataBeen.get(length - 1).getPub_time();
                    pv = dataBeen.get(length - 1).getPv();
                    praise = dataBeen.get(length - 1).getPraise();
                    duration = dataBeen.get(length - 1).getDuration();
                    // Each of the three outcomes posts hideLoading.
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
                case SELECT_BY_ORDER:
                    // The cursor was reset by the refresh, so this fetches a first page in the new
                    // order.
                    getCourseList(mType);
                    break;
            }
        }
    };

    private void getCourseList(int type) {
        String url = "https://api.service.example/api/course/video/get_course/";
        RequestParams params = new RequestParams();
        params.put("list_type", 3);
        params.put("order_type", type);
        // Only the active order's cursor is sent: time for types 1 and 2, pv for 3, praise for 4
        // and duration for 5. Other types send none.
        if (type == 1 || type == 2) {
            params.put("time", time);
        } else if (type == 3) {
            params.put("pv", pv);
        } else if (type == 4) {
            params.put("praise", praise);
        } else if (type == 5) {
            params.put("duration", duration);
        }
        mLoading = true;
        // A new id is taken even if a request is in flight, so any earlier reply is ignored from
        // here on.
        final int requestId = mRequestId.incrementAndGet();
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decoded with the platform default charset.
                String str = new String(bytes);
                Log.i("lxw3", str);
                Gson gson = new Gson();
                CourseBean course = gson.fromJson(str, CourseBean.class);
                // A status other than 200, or a missing or empty page, is shown as no more data rather than as a failure.
                if (course.getStatus() == 200 && course.getData() != null && !course.getData().isEmpty()) {
                    Log.i("AAA", "-------time_KD: 1");
                    List<CourseBean.DataBean> dataBeen = course.getData();
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = dataBeen;
                    message.arg1 = requestId;
                    Log.i("AAA", "-------time_KD: 2");
                    mHandler.sendMessage(message);
                } else {
                    mHandler.obtainMessage(NO_DATA, requestId, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failures carry the same id, so handling them clears mLoading.
                mHandler.obtainMessage(LOAD_FAIL, requestId, 0).sendToTarget();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with onStart. Events keep arriving while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; the reload is handed to mHandler. Position -1 targets all
     * tabs, and 3 targets only this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent aRefreshEvent) {
        if (aRefreshEvent.getPosition() == -1 || aRefreshEvent.getPosition() == 3) {
            mType = aRefreshEvent.getType();
            // Bumping the id makes any in-flight reply stale. mLoading is left set, and the reload
            // through mHandler sets it again for the new request.
            mRequestId.incrementAndGet();
            time = "";
            pv = 0;
            praise = 0;
            duration = "";
            mHandler.sendEmptyMessage(SELECT_BY_ORDER);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Logs the "course" event on each resume.
        MobclickAgent.onEvent(getActivity(),course);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
