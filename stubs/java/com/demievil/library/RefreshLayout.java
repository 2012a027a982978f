// Stand-in for com.demievil.library.RefreshLayout (no registry serves it): a SwipeRefreshLayout
// that also asks for more when its list is scrolled to the last row. Only the members the app calls.
package com.demievil.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private ListView childView;
    private OnLoadListener onLoadListener;
    private boolean loading;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(ListView view) {
        childView = view;
        childView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int total = view.getCount();
                if (scrollState == SCROLL_STATE_IDLE && total > 0
                        && view.getLastVisiblePosition() == total - 1
                        && !loading && !isRefreshing() && onLoadListener != null) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
