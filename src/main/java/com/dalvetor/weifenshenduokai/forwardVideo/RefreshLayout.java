/*
 * Adds pull-up-to-load-more and scroll tracking to a SwipeRefreshLayout whose first child is a
 * ListView, found on layout. dispatchTouchEvent records the finger's down and last move Y; when
 * the scroll state changes while the list shows its last row, no load is running and the finger
 * moved up at least the touch slop, the footer is added and OnLoadListener fires. The caller must
 * later call setLoading(false) to remove the footer and reset the recorded Y values. onScroll also
 * copies the scroll numbers into the list's adapter, stores firstVisibleItem in the default
 * SharedPreferences, and fires OnToLoadListener once near the end until setToLoading re-arms it.
 */
package com.dalvetor.weifenshenduokai.forwardVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.fragment.FragmentOneKey;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.community.MyCommListView;
import com.dalvetor.weifenshenduokai.marketing.MKAdapter;

/**
 * 自定义的SwipeRefreshLayout（继承自官方兼容布局）
 *
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Stays null until the first layout in which child 0 is a ListView; setLoading needs it set.
     */
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * Footer inflated once and added or removed by setLoading, so the same view instance is reused
     * for every load.
     */
    private View mListViewFooter;

    /**
     * Minimum upward drag in pixels for a gesture to count as a pull-up in isPullUp.
     */
    private int mTouchSlop;
    /**
     * Raw screen Y of the last ACTION_DOWN, compared with mLastY to detect an upward drag.
     */
    private int mYDown;
    private int mLastY;
    /**
     * True from loadData until the caller calls setLoading(false); blocks a second onLoad
     * meanwhile.
     */
    private boolean isLoading;
    private OnToLoadListener toLoadListener;
    /**
     * Latch for the near-end callback: set when OnToLoadListener fires, cleared only by
     * setToLoading.
     */
    private boolean isLoadMore;
    /**
     * False only while the scroll state is idle, kept in step by onScrollStateChanged.
     */
    private boolean isScroll;

    private SharedPreferences preferences;
    private SharedPreferences.Editor edit;

    public boolean currentIsScroll() {
        return isScroll;
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        edit = preferences.edit();
    }

    private int index = 0;

    /**
     * onLayout中获取到布局中的ListView
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search is done once: after a ListView is found, later layouts skip it, but if child
        // 0 is not a ListView it is checked again on each layout.
        if (mListView == null) {
            // 判断容器有多少个孩子
            int childs = getChildCount();
            if (childs > 0) {
                // 判断第一个孩子是不是ListView
                View childView = getChildAt(0);
                if (childView instanceof ListView) {
                    mListView = (ListView) childView;

                    // 绑定滑动监听
                    mListView.setOnScrollListener(this);
                }
            }
        }
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
     */
    private boolean canLoad() {
        Log.e("dsd", isBottom() + "," + isLoading + "," + isPullUp());
        return isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        return mListView != null && mListView.getAdapter() != null &&
                mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
    }

    /**
     * 是否是上拉操作
     */
    private boolean isPullUp() {
        // Down Y minus last move Y is positive for an upward swipe; e.g. down at 800, last move at
        // 750 and a slop of 24 gives 50 >= 24, so true.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * 记录按下和移动时的位置
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used so the values stay comparable even if the list moves
                // under the finger.
                mYDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
        }
        // Positions are recorded before passing the event on, so the parent's refresh handling
        // still receives every event.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 进入加载状态并回调加载监听
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true);
            mOnLoadListener.onLoad();

        }
    }

    private void toLoadData() {
        if (toLoadListener != null) {
            toLoadListener.isToLoad();

        }
    }

    /**
     * 设置加载状态，并显示或移除Footer
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {      //判断listview是否在刷新，并设置显示Footer与否
            // Requires mListView to be found already, i.e. at least one layout with a ListView as
            // first child.
            mListView.addFooterView(mListViewFooter);
        } else {
            mListView.removeFooterView(mListViewFooter);
            // Zeroing both Y values makes isPullUp false (0 >= slop fails) until a new gesture
            // records fresh positions.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 即将到最后加载更多的状态
     */
    public void setToLoading() {
        isLoadMore = false;
    }

    /**
     * 设置监听回调
     *
     * @param loadListener
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 加载监听
     */
    public interface OnLoadListener {
        /**
         * 加载
         */
        void onLoad();
    }

    /**
     * 是否到了最后一个item的位置
     */
    public interface OnToLoadListener {
        /**
         * 加载
         */
        void isToLoad();
    }

    /**
     * 设置监听
     *
     * @param onToLoadListener
     */
    public void setToLoadListener(OnToLoadListener onToLoadListener) {
        toLoadListener = onToLoadListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录第一个可见条目的索引值, 时刻获取最新的item索引值
        Log.i("firstVisibleItem", firstVisibleItem + "," + view.getLastVisiblePosition());
        // This branch requires the adapter to be a HeaderViewListAdapter wrapping a
        // FragmentOneKey.VideoListAdapter; any other adapter makes the casts throw.
        if (view instanceof MyListView) {
            HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) view.getAdapter();
            FragmentOneKey.VideoListAdapter adapter = (FragmentOneKey.VideoListAdapter)
                    HVadapter.getWrappedAdapter();
            adapter.firstVisible = firstVisibleItem;
            adapter.visibleCount = visibleItemCount;
            adapter.totalCount = totalItemCount;
        } else if (view instanceof MyCommListView) {
            ListAdapter listAdapter = view.getAdapter();
            if (listAdapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) listAdapter;

                if (HVadapter != null && HVadapter.getWrappedAdapter() instanceof MKAdapter) {
                    MKAdapter adapter = (MKAdapter)
                            HVadapter.getWrappedAdapter();

                    adapter.firstVisible = firstVisibleItem;
                    adapter.visibleCount = visibleItemCount;
                    adapter.totalCount = totalItemCount;
                }
            } else if (listAdapter instanceof MKAdapter) {
                MKAdapter adapter = (MKAdapter) listAdapter;
                adapter.firstVisible = firstVisibleItem;
                adapter.visibleCount = visibleItemCount;
                adapter.totalCount = totalItemCount;
            }
        }
        // commit writes synchronously, and it runs on every onScroll callback.
        edit.putInt("firstVisibleItem", firstVisibleItem);
        edit.commit();
        // 时刻获取最新的滚动位置, 判断是否可以加载更多...
        if (mListView != null && mListView.getAdapter() != null) {

            int lastVisiblePosition = mListView.getLastVisiblePosition();
            int count = mListView.getAdapter().getCount();
            // Counts include header and footer rows when the ListView wraps its adapter; e.g. 20
            // rows fires when the last visible position is 17. Equality plus the isLoadMore latch
            // means one callback per approach to the end.
            if (lastVisiblePosition == count - 3 && !isLoadMore) {
                Log.i("isLoadMore:", isLoadMore + "");
                isLoadMore = true;
                toLoadData();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Checked on every state change, including the change to idle, so the load can start as
        // soon as the finger lifts after a pull-up at the bottom.
        if (canLoad()) {
            loadData();
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            isScroll = false;
        } else {
            isScroll = true;
        }
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                Log.e("videoTest", "SCROLL_STATE_FLING");

                break;
            case SCROLL_STATE_IDLE:
                Log.e("videoTest", "SCROLL_STATE_IDLE");
                // Once scrolling stops, the adapter picks the item to auto-play; this uses the
                // same adapter casts as onScroll.
                if (view instanceof MyListView) {
                    HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) view.getAdapter();
                    FragmentOneKey.VideoListAdapter adapter = (FragmentOneKey.VideoListAdapter)
                            HVadapter.getWrappedAdapter();
                    adapter.autoPlayVideo(view);
                } else if (view instanceof MyCommListView) {
                    ListAdapter listAdapter = view.getAdapter();
                    if (listAdapter instanceof HeaderViewListAdapter) {
                        HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) listAdapter;
                        if (HVadapter.getWrappedAdapter() instanceof MKAdapter) {
                            MKAdapter adapter = (MKAdapter)
                                    HVadapter.getWrappedAdapter();
                            adapter.autoOkPlay(view);
                            Log.i("AAA", "onScrollStateChanged: 001");
                        }
                    } else if (listAdapter instanceof MKAdapter) {
                        MKAdapter adapter = (MKAdapter) listAdapter;
                        adapter.autoOkPlay(view);
                        Log.i("AAA", "onScrollStateChanged: 002");
                    }
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:

                Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                break;
        }
    }

}
