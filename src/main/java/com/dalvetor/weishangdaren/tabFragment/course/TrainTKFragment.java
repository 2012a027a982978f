/*
 * Shows one paged course list (list_type 1) inside a nested scroll view and fetches more when a
 * drag ends at the bottom. getCourseList allows one outstanding request, guarded by mLoading, and
 * stamps it with the current mGeneration. The reply comes back as a handler message that builds
 * the adapter for a first page or appends to it for later pages. It then copies the last item's
 * time, pv, praise and duration into the cursor for the next request. A RefreshEvent for position
 * -1 or 1 switches the order type, clears the cursor and raises the generation so that older
 * replies are ignored, then reloads through the handler.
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

public class TrainTKFragment extends BaseFragment {
    private MyListView mListView;
    private NestedScrollView mScrollView;
    private TrainCourseAdapter mCourseAdapter;
    /**
     * Default shared preferences; only the "isPay" flag is read, when a VIP course is tapped.
     */
    private SharedPreferences sp;

    private final static int SELECT_BY_ORDER=2;

    private final static int LOAD_SUCCESS = 0;
    private final static int NO_DATA = 1;
    private final static int LOAD_FAIL = -1;

    /**
     * Number of ACTION_MOVE events since the last ACTION_UP. Zero means the gesture was a tap,
     * which never loads.
     */
    private int index=0;
    /**
     * Cursor for the next page: this field and the three after it come from the last item
     * received. An empty time marks that the next reply starts a fresh list.
     */
    private String time="";
    private int pv=0;
    private int praise=0;
    private String duration="";
    /**
     * Order type sent as order_type. Types 1 and 2 page by time, 3 by pv, 4 by praise and 5 by
     * duration; other values send no cursor.
     */
    private int mType=1;
    /**
     * Set while a request is outstanding. It is released by the handler on a reply of the current
     * generation, or by a refresh.
     */
    private boolean mLoading=false;
    /**
     * Raised on each refresh. Replies hold in arg1 the generation from when they were requested
     * and are discarded on a mismatch.
     */
    private int mGeneration=0;
    private String course="course";

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration, which EventBus would reject, when onStart runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_train_vp,container,false);
        sp= PreferenceManager.getDefaultSharedPreferences(getActivity());
        mListView= (MyListView) v.findViewById(R.id.train_vp_lv);
        mScrollView= (NestedScrollView) v.findViewById(R.id.train_vp_nsv);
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
                        if (index > 0) {
                            index = 0;
                            View view = ((NestedScrollView) v).getChildAt(0);
                            // The request fires when the child's measured height is within scrollY
                            // plus the viewport height. For example, child 1500, scrollY 900 and
                            // height 600 give 1500 <= 1500.
                            if ((view.getMeasuredHeight()) <= v.getScrollY() + v.getHeight()) {
                                getCourseList(mType);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false keeps the scroll view's own touch handling.
                return false;
            }
        });
        return v;
    }

    @Override
    protected void initData() {
        // The first request uses order type 1 and an empty time cursor.
        getCourseList(mType);
    }

    /**
     * All view and adapter updates pass through this handler, including those triggered from
     * network callbacks and the subscriber.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // SELECT_BY_ORDER comes from a refresh, not from a reply, so there is no generation to
            // check.
            if (msg.what != SELECT_BY_ORDER) {
                // A reply from before the last refresh returns here without clearing mLoading,
                // which now belongs to the newer request.
                if (msg.arg1 != mGeneration) {
                    return;
                }
                mLoading = false;
                // mLoading is already cleared here, so a reply reaching a detached fragment still
                // lets later loads start.
                if (getActivity() == null) {
                    return;
                }
            }
            switch (msg.what){
                case SELECT_BY_ORDER:
                    getCourseList(mType);
                    break;
                case LOAD_SUCCESS:
                    Log.i("AAA","----time_TK: 5");
                    List<CourseBean.DataBean> dataBeen= (List<CourseBean.DataBean>) msg.obj;
                    // An empty time means a first page. A new adapter is built and set on the
                    // list, replacing whatever was shown before.
                    if (TextUtils.isEmpty(time)) {
                        mCourseAdapter = new TrainCourseAdapter(getActivity());
                        mCourseAdapter.setCourseBeen(dataBeen);
                        mCourseAdapter.setMark(1);
                        mListView.setAdapter(mCourseAdapter);
                        mCourseAdapter.setOnItemClickListener(new TrainCourseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object item) {
                                CourseBean.DataBean courseBean= (CourseBean.DataBean) item;
                                Intent intent;
                                // A VIP course (is_vip 1) opens only when "isPay" is 1; otherwise
                                // a payment dialog is shown. Any other course opens directly with
                                // both ids as strings.
                                if (courseBean.isIs_vip()==1){
                                    if (sp.getInt("isPay",0)==1){
                                        intent = new Intent(getActivity(), ShowTrainActivity.class);
                                        intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                        intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                        getActivity().startActivity(intent);
                                    }else {
                                        new PayDialog(getActivity()).show();
                                    }
                                }else {
                                    intent = new Intent(getActivity(), ShowTrainActivity.class);
                                    intent.putExtra("courserId", String.valueOf(courseBean.getCourseID()));
                                    intent.putExtra("teachId", String.valueOf(courseBean.getTUid()));
                                    getActivity().startActivity(intent);
                                }
                            }
                        });
                        Log.i("AAA","----time_TK: 8");
                    }else {
                        mCourseAdapter.addCourseBeen(dataBeen);
                        mListView.notifyChange();
                    }
                    // The list is never empty here, because onSuccess turns a null or empty list
                    // into NO_DATA, so length-1 is at least 0.
                    int length=dataBeen.size();
                    time=dataBeen.get(length-1).getPub_time();
                    pv=dataBeen.get(length-1).getPv();
                    praise=dataBeen.get(length-1).getPraise();
                    duration=dataBeen.get(length-1).getDuration();

                    // The same LoadEvent is posted on success, on no data and on failure, so its
                    // subscribers always learn that the load is over.
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case NO_DATA:
                    ToastUtil.showToast(getActivity(),"没有数据了");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
                case LOAD_FAIL:
                    ToastUtil.showToast(getActivity(),"加载失败");
                    EventBus.getDefault().post(new LoadEvent("hideLoading"));
                    break;
            }
        }
    };

    /**
     * Skips the call if a request is outstanding. Otherwise it requests list_type 1 with
     * order_type and the one cursor field that matches the type, capturing the generation for the
     * reply.
     */
    private void getCourseList(final  int type) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        final int generation = mGeneration;
        String url_course="https://api.coursehost.example/api/course/video/get_course/";
        RequestParams params=new RequestParams();
        params.put("list_type",1);
        params.put("order_type",type);
        if (type==1||type==2){
            params.put("time",time);
        }else if (type==3){
            params.put("pv",pv);
        }else if (type==4){
            params.put("praise",praise);
        }else if (type==5){
            params.put("duration",duration);
        }
        HttpUtil.get(url_course, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data=new String(responseBody);
                Log.i("lxw1",data);
                Gson gson=new Gson();
                CourseBean bean= gson.fromJson(data, CourseBean.class);
                // A status other than 200, or a null or empty list, is reported as NO_DATA, and
                // the cursor stays where it was.
                if (bean.getStatus()==200){
                    Log.i("AAA","----time_TK: 1");
                    List<CourseBean.DataBean> beanList=bean.getData();
                    if (beanList == null || beanList.isEmpty()) {
                        mHandler.obtainMessage(NO_DATA, generation, 0).sendToTarget();
                        return;
                    }
                    Message message=new Message();
                    message.what=LOAD_SUCCESS;
                    message.obj=beanList;
                    message.arg1=generation;
                    Log.i("AAA","----time_TK: 2");
                    mHandler.sendMessage(message);
                } else {
                    mHandler.obtainMessage(NO_DATA, generation, 0).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // After a failure the cursor is unchanged, so the next bottom drag retries the
                // same page.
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
     * Delivered on the main thread; the work here is limited to resetting cursors and posting to
     * the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent aRefreshEvent){
        // Only positions -1 and 1 reload this list; other positions are ignored.
        if (aRefreshEvent.getPosition()==-1||aRefreshEvent.getPosition()==1){
            mType=aRefreshEvent.getType();
            time="";
            pv=0;
            praise=0;
            duration="";
            // With a new generation and mLoading cleared, the reload can start at once, and
            // replies still in flight are ignored when they arrive.
            mGeneration++;
            mLoading=false;
            mHandler.sendEmptyMessage(SELECT_BY_ORDER);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the "course" event with Umeng analytics each time the fragment resumes.
        MobclickAgent.onEvent(getActivity(), course);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
