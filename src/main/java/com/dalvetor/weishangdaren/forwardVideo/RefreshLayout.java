/*
 * Extends SwipeRefreshLayout with two bottom-of-list triggers and with scroll hooks for video
 * autoplay. onLayout finds the ListView child and registers this view as its scroll listener, so
 * the two scroll callbacks drive everything else. dispatchTouchEvent records the raw Y of the down
 * and the latest move events. onScrollStateChanged combines those positions with the last visible
 * row to call OnLoadListener, and the footer stays shown until the owner calls setLoading(false).
 * onScroll separately fires OnToLoadListener once, near the end of the list, until setToLoading
 * rearms it; both callbacks also pass the visible range to known adapters and start autoplay when
 * the list stops.
 */
package com.dalvetor.weishangdaren.forwardVideo;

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
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvetor.weishangdaren.NewOneKeyVideo.fragment.FragmentOneKey;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.community.MyCommListView;
import com.dalvetor.weishangdaren.marketing.MKAdapter;

/**
 *
 * 下拉刷新和上拉加载更多
 */
public class RefreshLayout extends SwipeRefreshLayout implements OnScrollListener {
	/**
	 * Found lazily in onLayout; if the last child is not a ListView it stays null and this view is
	 * never registered as a scroll listener.
	 */
	private ListView mListView;
	/**
	 * Inflated once in the constructor without a parent; setLoading adds and removes this same
	 * view as the list footer.
	 */
	private View mListViewFooter;
	private int index = 0;
	/**
	 * True while the list is in touch-scroll or fling state and false once it is idle; set in
	 * onScrollStateChanged and read through currentIsScroll.
	 */
	private boolean isScroll = false;
	private SharedPreferences preferences;
	/**
	 * Shared editor through which onScroll writes firstVisibleItem on every scroll callback.
	 */
	private SharedPreferences.Editor edit;
	
	public boolean currentIsScroll(){
		return isScroll;
	}
	
	/**
	 * 按下时的y坐标
	 */
	private int mYDown;
	/**
	 * 最后的y坐标
	 */
	private int mLastY;
	/**
	 * 是否在加载中 ( 上拉加载更多 )
	 */
	private boolean isLoading;
	/**
	 * 是否已触发预加载, 默认false
	 */
	private boolean isLoadMore;
	/**
	 * 实现类接口
	 */
	private OnLoadListener mOnLoadListener;
	/**
	 * Pre-load listener fired from onScroll near the end of the list, independent of the pull-up
	 * load sent to mOnLoadListener.
	 */
	private OnToLoadListener toLoadListener;
	/**
	 * 判定为上拉操作的最小滑动距离
	 */
	private int mTouchSlop;
	
	public RefreshLayout(Context context) {
		this(context, null);
	}
	
	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Minimum upward travel in pixels that isPullUp requires; with a slop of 24, a finger
		// going from raw Y 800 to 770 (30) counts as a pull-up, and 800 to 790 (10) does not.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 填充底部加载布局
		mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		edit = preferences.edit();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children exist only after inflation, so the ListView lookup runs here and not in the
		// constructor; the null check makes it run until a list is found and then stop.
		super.onLayout(changed, left, top, right, bottom);
		// 初始化ListView对象
		if (mListView == null) {
			int childs = getChildCount();
			if (childs > 0) {
				// the list is the last child: SwipeRefreshLayout (support 28) adds its progress circle first
				View childView = getChildAt(childs - 1);
				if (childView instanceof ListView) {
					mListView = (ListView) childView;
					// 设置滚动监听器
					mListView.setOnScrollListener(this);
				}
			}
		}
	}

	/**
	 * 是否可以加载更多, 条件是到了最底部, 上拉加载, 没有在加载中
	 */
	private boolean canLoad() {
		Log.e("dsd", isBottom()+","+isLoading+","+isPullUp());
		// All three must hold: the last adapter row is visible, no load is running, and the finger
		// moved up by at least the touch slop.
		return isBottom() && !isLoading && isPullUp();
	}
	
	/**
	 * 判断是否到了最底部
	 */
	private boolean isBottom() {
		// Compares against the adapter's count, which includes header and footer rows when the
		// list wraps its adapter; with 20 rows in total, the last visible position must be 19.
		return mListView != null &&mListView.getAdapter()!=null&&
				
				mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
	}
	
	/**
	 * 是否是上拉操作(向上)
	 */
	private boolean isPullUp() {
		// Raw Y grows downward, so the difference is positive when the finger moves up;
		// setLoading(false) resets both values to 0, so a new gesture is needed before the next
		// load.
		return (mYDown - mLastY) >= mTouchSlop;
	}

	/**
	 * 记录按下和移动时的位置
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Positions are recorded before the event is passed on, so they are current when the
		// list's scroll callbacks run; the superclass result is returned unchanged.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mYDown = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				mLastY = (int) event.getRawY();
				break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 加载更多
	 */
	private void loadData() {
		// With no listener set, nothing happens and the footer is not added.
		if (mOnLoadListener != null) {
			// 设置状态
			setLoading(true);
			mOnLoadListener.onLoad();
		}
	}
	private void toLoadData(){
		if (toLoadListener != null){
			toLoadListener.isToLoad();
		}
	}

	/**
	 * Owners call setLoading(false) when their load ends; this removes the footer, clears the
	 * recorded touch positions and lets canLoad pass again.
	 */
	public void setLoading(boolean loading) {
		isLoading = loading;
		if (isLoading) {
			mListView.addFooterView(mListViewFooter);
		} else {
			mListView.removeFooterView(mListViewFooter);
			mYDown = 0;
			mLastY = 0;
		}
	}

	public void setToLoading(){
		// Rearms the pre-load trigger; until this is called, onScroll fires OnToLoadListener at
		// most once.
		isLoadMore = false;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	public void setToLoadListener(OnToLoadListener onToLoadListener) {
		toLoadListener = onToLoadListener;
	}
	/**
	 * 加载更多的监听器
	 */
	public static interface OnLoadListener {
		public void onLoad();
	}

	public interface OnToLoadListener{
		public void isToLoad();
	}
	//滑动时再加载更多
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		Log.i("firstVisibleItem", firstVisibleItem+","+view.getLastVisiblePosition());
		// ForwardVideoActivity uses MyListView too, with its own adapter: only FragmentOneKey's list is cast
		if (view instanceof MyListView && ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter() instanceof FragmentOneKey.VideoListAdapter){//视频首页自动播放视频
			HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) view.getAdapter();
			FragmentOneKey.VideoListAdapter adapter = (FragmentOneKey.VideoListAdapter) HVadapter.getWrappedAdapter();
			// Written on every scroll callback, so autoPlayVideo sees the current visible range
			// when onScrollStateChanged reaches idle.
			adapter.firstVisible = firstVisibleItem;
			adapter.visibleCount = visibleItemCount;
			adapter.totalCount = totalItemCount;
		}
		else if (view instanceof MyCommListView) {//社群首页自动播放视频
			// Community lists may or may not wrap their adapter in a HeaderViewListAdapter, so
			// both forms are checked before the MKAdapter cast.
			ListAdapter listAdapter = view.getAdapter();
			if (listAdapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) listAdapter;
				if (HVadapter != null) {
					if (HVadapter.getWrappedAdapter() instanceof MKAdapter) {
						MKAdapter adapter = (MKAdapter) HVadapter.getWrappedAdapter();
						adapter.firstVisible = firstVisibleItem;
						adapter.visibleCount = visibleItemCount;
						adapter.totalCount = totalItemCount;

					}
				}
			} else if (listAdapter instanceof MKAdapter) {
				MKAdapter adapter = (MKAdapter) listAdapter;
				adapter.firstVisible = firstVisibleItem;
				adapter.visibleCount = visibleItemCount;
				adapter.totalCount = totalItemCount;

			}
		}

		// commit writes synchronously on each callback, so the stored value is always the latest
		// first visible position.
		edit.putInt("firstVisibleItem",firstVisibleItem);
		edit.commit();
		//	上拉加载更多
		if (mListView != null && mListView.getAdapter() != null) {

			int lastVisiblePosition = mListView.getLastVisiblePosition();
			int count = mListView.getAdapter().getCount();
				// Uses equality, so the trigger fires only when the third-from-last row is exactly
				// the last visible one; for a count of 30 that is position 27, and a scroll that
				// passes 27 between callbacks does not fire it.
				if (lastVisiblePosition == (count-3) && !isLoadMore) {
					Log.i("isLoadMore:",""+isLoadMore);
					isLoadMore = true;
					toLoadData();

				}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The pull-up check runs on every scroll-state change, including the change to idle, using
		// the positions recorded in dispatchTouchEvent.
		if (canLoad()) {
			loadData();
		}
		// Any state other than idle, touch scroll or fling alike, counts as scrolling.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			isScroll = false;
		}else{
			isScroll = true;
		}
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				Log.e("videoTest","SCROLL_STATE_IDLE");
				// Autoplay starts only when the list comes to rest, using the visible range that
				// onScroll stored on the adapter.
				if (view instanceof MyListView && ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter() instanceof FragmentOneKey.VideoListAdapter){
					HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) view.getAdapter();
					FragmentOneKey.VideoListAdapter adapter = (FragmentOneKey.VideoListAdapter) HVadapter.getWrappedAdapter();
					adapter.autoPlayVideo(view);
				}
				else if (view instanceof MyCommListView) {//社群首页自动播放视频
					ListAdapter listAdapter = view.getAdapter();
					if (listAdapter instanceof HeaderViewListAdapter) {
						HeaderViewListAdapter HVadapter = (HeaderViewListAdapter) listAdapter;
						if (HVadapter != null) {
							if (HVadapter.getWrappedAdapter() instanceof MKAdapter) {
								MKAdapter adapter = (MKAdapter) HVadapter.getWrappedAdapter();
								adapter.autoOkPlay(view);
								Log.i("AAA","onScrollStateChanged: 001");
							}
						}
					} else if (listAdapter instanceof MKAdapter) {
						MKAdapter adapter = (MKAdapter) listAdapter;
						adapter.autoOkPlay(view);
						Log.i("AAA","onScrollStateChanged: 002");
					}
				}
				break;

			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				Log.e("videoTest","SCROLL_STATE_TOUCH_SCROLL");
				break;

			case OnScrollListener.SCROLL_STATE_FLING:
				Log.e("videoTest","SCROLL_STATE_FLING");
				break;
		}

	}
	
	
}
