/*
 * A RecyclerView that passes pull-to-refresh on from a surrounding SwipeRefreshLayout and asks for
 * more data when a downward scroll reaches the last item. A load request sets isLoading, which
 * blocks any further request until completeLoad is called. The caller must therefore call
 * completeLoad after every load, whether it succeeded or failed.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 下拉刷新（由外层SwipeRefreshLayout触发）、滑到最后一条时加载更多的RecyclerView
 */
public class SwipeRecyclerView extends RecyclerView {
    private OnRefreshAndLoadListener listener;
    private boolean isLoading = false;

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshAndLoadListener(SwipeRefreshLayout refreshLayout, OnRefreshAndLoadListener l) {
        this.listener = l;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads the field at refresh time, so the listener passed most recently is the one
                // called.
                listener.onRefresh();
            }
        });
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only scrolls that move content up (dy > 0) count, and only LinearLayoutManager or its
        // subclasses, such as GridLayoutManager, are handled.
        if (listener == null || isLoading || dy <= 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // Example: with 20 items, loading starts once position 19 is visible, since 19 >= 20 - 1.
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            isLoading = true;
            listener.onUpLoad();
        }
    }

    /**
     * 加载更多完成后调用，才会再次触发加载
     */
    public void completeLoad() {
        isLoading = false;
    }

    public interface OnRefreshAndLoadListener {
        void onRefresh();

        void onUpLoad();
    }
}
