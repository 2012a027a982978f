/*
 * Shows a paged course list requested with list_type 3 and opens a chosen course or the pay
 * dialog. getCourseList builds a GET with the order type and one cursor taken from the last item
 * of the previous page, and its callback forwards the outcome to mHandler with the generation in
 * force when the request began. mHandler drops stale replies, replaces the adapter for the first
 * page or appends later ones, then records the cursors and posts a hideLoading LoadEvent. Loads
 * start from initData, from a drag that ends at the bottom of the scroll view, and from a
 * RefreshEvent for position -1 or 3, which resets the cursors and the loading flag.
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

public class TrainKDFragment extends BaseFragment {
    /**
     * Message codes for mHandler; only the three response codes are checked against mGeneration.
     */
    private static final int LOAD_FAIL = -1;
    private static final int LOAD_SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final int SELECT_BY_ORDER = 2;

    private NestedScrollView mScrollView;
    private MyListView mListView;
    private TrainCourseAdapter mCourseAdapter;

    private SharedPreferences sp;

    private String course = "course";
    /**
     * Number of ACTION_MOVE events seen since the last ACTION_UP; zero means the gesture was a
     * tap.
     */
    private int index = 0;
    /**
     * Publish time of the last loaded item; empty until a page arrives after a reset, which tells
     * LOAD_SUCCESS to build a new adapter.
     */
    private String time = "";
    private int pv = 0;
    private int praise = 0;
    private String duration = "";
    /**
     * Order type from the latest RefreshEvent; 1 or 2 send time, 3 pv, 4 praise, 5 duration.
     */
    private int mType = 1;
    /**
     * True from the start of a request until its own reply is handled or a refresh clears it.
     */
    private boolean mLoading = false;
    /**
     * Stamped into each request so that replies from before a refresh can be recognised and
     * skipped.
     */
    private int mGeneration = 0;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != SELECT_BY_ORDER) {
                // Example: generation is 2 when a refresh raises it to 3; the reply carrying 2
                // returns here, leaving the new request's mLoading alone.
                if (msg.arg1 != mGeneration) {
                    return;
                }
                mLoading = false;
                // The flag is already cleared, so a reply after detach does not block later loads.
                if (getActivity() == null) {
                    return;
                }
            }
            switch (msg.what) {
                case LOAD_FAIL:
                    ToastUtil.showToast(getActivity(), "加载失败");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case LOAD_SUCCESS:
                    Log.i("AAA", "--------time_KD: 5");
                    List<CourseBean.DataBean> mDatas = (List<CourseBean.DataBean>) msg.obj;
                    if (TextUtils.isEmpty(time)) {
                        //显示数据
                        mCourseAdapter = new TrainCourseAdapter(getActivity());
                        mCourseAdapter.setCourseBeen(mDatas);
                        mCourseAdapter.setMark(3);
                        mListView.setAdapter(mCourseAdapter);
                        mCourseAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object item) {
                                CourseBean.DataBean bean = (CourseBean.DataBean) item;
                                // VIP courses need isPay equal to 1 in the default preferences;
                                // other courses open directly.
                                if (bean.isIs_vip() == 1) {
                                    if (sp.getInt("isPay", 0) == 1) {
                                        Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                        intent.putExtra("courserId", String.valueOf(bean.getCourseID()));
                                        intent.putExtra("teachId", String.valueOf(bean.getTUid()));
                                        getActivity().startActivity(intent);
                                    } else {
                                        new PayDialog(getActivity()).show();
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                    intent.putExtra("courserId", String.valueOf(bean.getCourseID()));
                                    intent.putExtra("teachId", String.valueOf(bean.getTUid()));
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        Log.i("AAA", "--------time_KD: 9");
                    } else {
                        //加载更多时追加数据
                        mCourseAdapter.addCourseBeen(mDatas);
                        mListView.notifyChange();
                    }
                    // With an empty page the cursors stay as they were and the next scroll sends
                    // them again.
                    int len = mDatas.size();
                    if (len > 0) {
                        // Every cursor is taken from the last item regardless of the current
                        // order.
                        time = mDatas.get(len - 1).getPub_time();
                        pv = mDatas.get(len - 1).getPv();
                        praise = mDatas.get(len - 1).getPraise();
                        duration = mDatas.get(len - 1).getDuration();
                    }
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case NO_DATA:
                    ToastUtil.showToast(getActivity(), "没有数据了");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case SELECT_BY_ORDER:
                    // Runs the reload queued by onMessageEvent with the reset cursors and the new
                    // mType.
                    getCourseList(mType);
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Guards against double registration, since onStart may be called repeatedly.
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
        mScrollView.smoothScrollTo(0, 0);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        // Any movement between down and up marks the gesture as a drag.
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            NestedScrollView scrollView = (NestedScrollView) v;
                            //ScrollView 唯一的子 View
                            View view = scrollView.getChildAt(0);
                            //判断是否滑动到底部
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                getCourseList(mType);
                            }
                        }
                        break;
                }

                // The listener only observes; returning false keeps the scroll view handling the
                // gesture.
                return false;
            }
        });
        return v;
    }

    @Override
    protected void initData() {
        getCourseList(mType);
    }

    private void getCourseList(int type) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        // Snapshot of the generation for the callbacks, which may run after a refresh has changed
        // the field.
        final int generation = mGeneration;
        String course_url = "https://api.courseapp.example/api/course/video/get_course/";
        RequestParams course_params = new RequestParams();
        course_params.put("list_type", 3);
        course_params.put("order_type", type);
        // Example: order 4 after a page whose last item has praise 35 sends praise=35 alongside
        // list_type and order_type.
        if (type == 1 || type == 2) {
            course_params.put("time", time);
        } else if (type == 3) {
            course_params.put("pv", pv);
        } else if (type == 4) {
            course_params.put("praise", praise);
        } else if (type == 5) {
            course_params.put("duration", duration);
        }
        HttpUtil.get(course_url, course_params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result_course = new String(responseBody);
                Log.i("lxw3", result_course);
                Gson gson = new Gson();
                CourseBean course_bean = gson.fromJson(result_course, CourseBean.class);
                // Any status other than 200, or a missing list, is shown as no more data.
                if (course_bean.getStatus() == 200 && course_bean.getData() != null) {
                    Log.i("AAA", "-------time_KD: 1");
                    List<CourseBean.DataBean> data_bean = course_bean.getData();
                    Message msg = new Message();
                    msg.what = LOAD_SUCCESS;
                    msg.obj = data_bean;
                    msg.arg1 = generation;
                    Log.i("AAA", "-------time_KD: 2");
                    mHandler.sendMessage(msg);
                } else {
                    // A non-200 status or a missing data list is treated as the end of the list.
                    mHandler.obtainMessage(NO_DATA, generation, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request is reported with its generation, so a stale failure is ignored
                // too.
                mHandler.obtainMessage(LOAD_FAIL, generation, 0).sendToTarget();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; it only resets state and lets mHandler
     * start the request. Position -1 reaches every subscriber, and 3 reaches this fragment alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent aRefreshEvent) {
        if (aRefreshEvent.getPosition() == -1 || aRefreshEvent.getPosition() == 3) {
            mType = aRefreshEvent.getType();
            time = "";
            pv = 0;
            praise = 0;
            duration = "";
            // Replies to requests sent before this point will no longer match and are discarded.
            mGeneration++;
            // Lets the reload run at once instead of waiting for an older reply that will now be
            // dropped.
            mLoading = false;
            mHandler.sendEmptyMessage(SELECT_BY_ORDER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the analytics event named by course on every resume.
        MobclickAgent.onEvent(getActivity(), course);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
