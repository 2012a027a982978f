/*
 * Shows a pageable list of training courses from the course endpoint with list_type 2, appending
 * each later page to the same adapter. initData, and a drag released at the bottom of the scroll
 * view, call getCourseList. Its HTTP callback posts a message tagged with the current generation
 * to mHandler, which is the only code that touches the views. The time, pv, praise and duration
 * fields hold the last loaded item's values and act as the paging cursor for the active sort
 * mType, and an empty time marks the next result as a first page. A RefreshEvent resets that
 * cursor, bumps mGeneration so replies to earlier requests are dropped, and reloads through
 * mHandler.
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

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainFQFragment extends BaseFragment {

    private MyListView mListView;
    private TrainCourseAdapter mCourseAdapter;
    private NestedScrollView mScrollView;
    private SharedPreferences sp;
    /**
     * Event id sent to MobclickAgent on every onResume.
     */
    private String course="course";
    /**
     * LOAD_SUCCESS, NO_DATA and LOAD_FAIL carry the request's generation in arg1, while
     * SELECT_BY_ORDER carries none and only triggers a reload.
     */
    private static final int LOAD_SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final int LOAD_FAIL = -1;
    private static final int SELECT_BY_ORDER = 2;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no movement never
     * loads a page.
     */
    private int index=0;

    /**
     * Cursor values copied from the last item of the latest page, and getCourseList sends only the
     * one that matches mType. An empty time means the next successful page replaces the list
     * instead of being appended.
     */
    private String time = "";
    private int pv = 0;
    private int praise = 0;
    private String duration = "";
    /**
     * Sent as order_type. It starts at 1 and takes the type of each matching RefreshEvent.
     */
    private int mType = 1;
    /**
     * True from the moment a request is sent until a reply of the same generation is handled, or
     * until a refresh clears it. getCourseList returns early while it is set.
     */
    private boolean mLoading = false;
    /**
     * Incremented on every refresh. Each request captures it, and handleMessage drops replies
     * whose arg1 no longer matches, so a page for an old sort order is never appended after a
     * reset.
     */
    private int mGeneration = 0;

    @Override
    public void onStart() {
        super.onStart();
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
                        // Only a release that follows at least one move counts as a drag.
                        // Resetting index here means each drag is counted once.
                        if (index > 0) {
                            index = 0;
                            View view = ((NestedScrollView) v).getChildAt(0);
                            // Bottom test. For example, content 2000 px tall with scrollY 1200 and
                            // viewport 800 gives 2000 <= 2000, so the next page loads, while at
                            // scrollY 1100 it does not.
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                getCourseList(mType);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }
                // Returning false leaves the event to NestedScrollView, so scrolling itself still
                // works.
                return false;
            }
        });
        return v;
    }

    @Override
    protected void initData() {
        // time is still empty here, so this request fetches a first page.
        getCourseList(mType);
    }


    /**
     * Bound to the looper of the thread that constructs the fragment. Network callbacks and
     * refresh events reach views only through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A stale reply returns before mLoading is touched, because the flag now belongs to
            // the newer generation's request. SELECT_BY_ORDER skips the check because it carries
            // no generation.
            if (msg.what != SELECT_BY_ORDER) {
                if (msg.arg1 != mGeneration) {
                    return;
                }
                // Cleared before the activity check, so a detached fragment is not left blocked
                // from loading.
                mLoading = false;
                if (getActivity() == null) {
                    return;
                }
            }
            switch (msg.what) {
                case LOAD_SUCCESS:
                    Log.i("AAA", "time: ---5");
                    final List<CourseBean.DataBean> dataBeen = (List<CourseBean.DataBean>) msg.obj;
                    // An empty time means this is the first page since start or a refresh. A new
                    // adapter then replaces whatever the list showed, and the click listener is
                    // attached to it.
                    if (TextUtils.isEmpty(time)) {
                        mCourseAdapter = new TrainCourseAdapter(getActivity());
                        mCourseAdapter.setCourseBeen(dataBeen);
                        mCourseAdapter.setMark(2);
                        mListView.setAdapter(mCourseAdapter);
                        mCourseAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object object) {
                                CourseBean.DataBean dataBean = (CourseBean.DataBean) object;
                                if (dataBean.isIs_vip() == 1) {
                                    // A VIP course opens only when the stored isPay preference is
                                    // 1, and any other value, including the default 0, shows a
                                    // PayDialog. Non-VIP courses open directly, and both paths
                                    // pass the course id and teacher id as strings.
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
                        Log.i("AAA", "time: ---8");
                    } else {
                        mCourseAdapter.addCourseBeen(dataBeen);
                        mListView.notifyChange();
                    }

                    int length = dataBeen.size();
                    // An empty page leaves the cursor unchanged. If it was a first page, time
                    // stays empty and the next result again builds a fresh adapter.
                    if (length > 0) {
                        // For example, with mType 3 and a last item with pv 120, the next request
                        // sends pv=120.
                        time = dataBeen.get(length - 1).getPub_time();
                        pv = dataBeen.get(length - 1).getPv();
                        praise = dataBeen.get(length - 1).getPraise();
                        duration = dataBeen.get(length - 1).getDuration();
                    }
                    // Each of the three outcomes posts hideLoading over EventBus.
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
                    // The refresh has already reset the cursor, so this reload fetches a first
                    // page with the new order.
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

    private void getCourseList(int type) {
        // A refresh clears mLoading, so its reload can start even while an older reply is still
        // pending. That reply is then dropped by the generation check.
        if (mLoading) {
            return;
        }
        mLoading = true;
        // Captured now so the callback tags its message with the generation that was current when
        // the request was sent.
        final int generation = mGeneration;
        String url = "https://api.service.example/api/course/video/get_course/";
        RequestParams params = new RequestParams();
        params.put("list_type", 2);
        params.put("order_type", type);
        // Only the cursor for the active order is sent: time for types 1 and 2, pv for 3, praise
        // for 4 and duration for 5. Any other type sends no cursor.
        if (type == 1 || type == 2) {
            params.put("time", time);
        } else if (type == 3) {
            params.put("pv", pv);
        } else if (type == 4) {
            params.put("praise", praise);
        } else if (type == 5) {
            params.put("duration", duration);
        }
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.i("AAA", "time: ---1");
                // Decoded with the platform default charset before Gson parses it.
                String str = new String(bytes);
                Log.i("lxw2", str);
                Gson gson = new Gson();
                CourseBean course = gson.fromJson(str, CourseBean.class);
                // Any status other than 200, or a missing list, is reported as no more data, not as a failure.
                if (course.getStatus() == 200 && course.getData() != null) {
                    List<CourseBean.DataBean> dataBeen = course.getData();
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = dataBeen;
                    message.arg1 = generation;
                    Log.i("AAA", "time: ---3");
                    mHandler.sendMessage(message);
                } else {
                    mHandler.obtainMessage(NO_DATA, generation, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failures carry the same generation, so they also clear mLoading when handled.
                mHandler.obtainMessage(LOAD_FAIL, generation, 0).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onStart. Because it runs only in onDestroy, events still
        // arrive while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The reload goes through mHandler. Position -1 applies to every
     * tab, and 2 applies only to this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent aRefreshEvent) {
        if (aRefreshEvent.getPosition() == -1 || aRefreshEvent.getPosition() == 2) {
            // Resetting the cursor makes the next page a first page. Bumping mGeneration and
            // clearing mLoading lets the reload start at once and causes the older request's reply
            // to be discarded.
            mType = aRefreshEvent.getType();
            time = "";
            pv = 0;
            praise = 0;
            duration = "";
            mGeneration++;
            mLoading = false;
            mHandler.sendEmptyMessage(SELECT_BY_ORDER);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(),course);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
