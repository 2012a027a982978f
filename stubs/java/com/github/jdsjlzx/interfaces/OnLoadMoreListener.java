// Small working replacement for LRecyclerView (com.github.jdsjlzx, not served by Maven Central): load-more callback.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
