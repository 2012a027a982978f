/*
 * Shows a paged list of training courses of list type 1 and opens a course screen when an item is
 * tapped. getCourseList sends a GET with the sort order and a cursor from the last loaded item,
 * refuses to start while a request is pending, and tags its results with the current mGeneration.
 * mHandler ignores results from an older generation, then builds or extends the adapter. A
 * RefreshEvent for this list is forwarded from a background thread to mHandler, which resets the
 * cursor, starts a new generation and reloads, while a drag ending at the bottom fetches the next
 * page.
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

public class TrainTKFragment extends BaseFragment {

    private MyListView mListView;
    private NestedScrollView mScrollView;
    private TrainCourseAdapter mCourseAdapter;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a tap with no moves never loads a
     * page.
     */
    private int index = 0;
    /**
     * Paging cursor from the last item of the latest page; only the field matching mType is sent.
     * An empty time marks the next successful reply as a first page that replaces the adapter.
     */
    private String time = "";
    private int pv = 0;
    private int praise =0;
    private String duration = "";
    /**
     * Sort order sent as order_type: 1 and 2 page by time, 3 by pv, 4 by praise, 5 by duration.
     * Replaced by the type carried in a SELECT_BY_ORDER message.
     */
    private int mType = 1;
    private static final int LOAD_SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final int LOAD_FAIL = -1;
    private static final int SELECT_BY_ORDER = 2;
    private SharedPreferences sp;
    private String course="course";
    /**
     * Set while a request is pending; getCourseList returns at once when it is true, so the first
     * load and scroll loads never overlap. Cleared by the matching result or by a refresh.
     */
    private boolean mLoading = false;
    /**
     * Raised only by a refresh, not per request; replies tagged with an older value are ignored.
     * Example: a page request from generation 2 is pending when a refresh makes it 3, so its later
     * reply is dropped and the refresh's own request is applied.
     */
    private int mGeneration = 0;

    /**
     * Created without a Looper, so it runs on the thread that constructs the fragment; cursor,
     * generation and list changes all happen here.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SELECT_BY_ORDER carries the sort type in arg1, not a generation, so it skips this
            // check.
            if (msg.what != SELECT_BY_ORDER) {
                if (msg.arg1 != mGeneration) {
                    return;
                }
                // mLoading is cleared before the activity check, so a reply arriving while
                // detached does not block later loads.
                mLoading = false;
                if (getActivity() == null) {
                    return;
                }
            }

            switch (msg.what) {
                case LOAD_SUCCESS:
                    Log.i("AAA", "----time_TK: 5");
                    List<CourseBean.DataBean> dataBeen = (List<CourseBean.DataBean>) msg.obj;
                    // time is empty only before the first page of the current order, so a new
                    // adapter replaces any list from an earlier order.
                    if (TextUtils.isEmpty(time)) {
                        mCourseAdapter = new TrainCourseAdapter(getActivity());
                        mCourseAdapter.setCourseBeen(dataBeen);
                        mCourseAdapter.setMark(1);
                        mListView.setAdapter(mCourseAdapter);
                        mCourseAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object item) {
                                final CourseBean.DataBean courseBean = (CourseBean.DataBean) item;
                                // VIP courses open only when the stored isPay flag is 1, otherwise
                                // the pay dialog appears; non-VIP courses open directly.
                                if (courseBean.isIs_vip()==1) {
                                    if (sp.getInt("isPay", 0) == 1) {
                                        Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                        intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                        intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                        getActivity().startActivity(intent);
                                    } else {
                                        new PayDialog(getActivity()).show();
                                    }
                                }else {
                                    Intent intent = new Intent(getActivity(), ShowTrainActivity.class);
                                    intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                    intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        Log.i("AAA", "----time_TK: 8");
                    } else {
                        mCourseAdapter.addCourseBeen(dataBeen);
                        mListView.notifyChange();
                    }
                    // The last item becomes the cursor; an empty page keeps the old one, so the
                    // next drag repeats the same query.
                    int length = dataBeen.size();
                    if (length > 0) {
                        time = dataBeen.get(length - 1).getPub_time();
                        pv = dataBeen.get(length - 1).getPv();
                        praise = dataBeen.get(length - 1).getPraise();
                        duration = dataBeen.get(length - 1).getDuration();
                    }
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
                // Cursor and generation change only here on mHandler's thread. mLoading is cleared
                // so the reload is not refused because of a request from the old order; that
                // request's reply carries the old generation and is dropped.
                case SELECT_BY_ORDER:
                    mType = msg.arg1;
                    time = "";
                    pv = 0;
                    praise = 0;
                    duration = "";
                    mGeneration++;
                    mLoading = false;
                    getCourseList(mType);
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times while onDestroy unregisters once, so a second register
        // call, which EventBus rejects, is avoided.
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
        // Loads the next page when a drag ends at the bottom of the scroll view
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (index > 0) {
                            index = 0;
                            // Bottom test: content 2000 tall, scrollY 1200, view height 800 gives
                            // 2000 <= 2000, so a page loads.
                            View view = ((NestedScrollView) v).getChildAt(0);
                            // No mLoading check is needed here because getCourseList refuses while
                            // a request is pending.
                            if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                                getCourseList(mType);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the NestedScrollView, so scrolling still
                // works.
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
        // Captures the generation without raising it, so every page of one order shares a value
        // until the next refresh.
        final int generation = mGeneration;

        String url = "https://api.course-service.example/api/course/video/get_course/";
        RequestParams params = new RequestParams();
        params.put("list_type", 1);
        params.put("order_type", type);
        // Only the cursor field for the chosen order is sent, and a type outside 1 to 5 sends
        // none. On a first page time is empty and the numbers are 0.
        if (type == 1 || type ==2) {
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
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                Log.i("lxw1",data);
                Gson gson = new Gson();
                CourseBean bean = gson.fromJson(data, CourseBean.class);
                // Any status other than 200, or a missing list, is reported as no more data, not as a failure.
                if (bean.getStatus() == 200 && bean.getData() != null) {
                    Log.i("AAA", "----time_TK: 1");
                    List<CourseBean.DataBean> beanList = bean.getData();
                    Message message = new Message();
                    message.what = LOAD_SUCCESS;
                    message.obj = beanList;
                    message.arg1 = generation;
                    Log.i("AAA", "----time_TK: 2");
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(NO_DATA, generation, 0));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mHandler.sendMessage(mHandler.obtainMessage(LOAD_FAIL, generation, 0));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * BACKGROUND delivery runs off the main thread, so this method only forwards the type in arg1,
     * and mHandler applies the reset.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(RefreshEvent aRefreshEvent) {
        if (aRefreshEvent.getPosition() == -1 || aRefreshEvent.getPosition() == 1) {
            mHandler.sendMessage(mHandler.obtainMessage(SELECT_BY_ORDER, aRefreshEvent.getType(), 0));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a Umeng analytics event under the key in course each time the fragment resumes.
        MobclickAgent.onEvent(getActivity(), course);

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
