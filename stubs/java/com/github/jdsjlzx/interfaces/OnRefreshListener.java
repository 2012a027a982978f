// Small working replacement for LRecyclerView (com.github.jdsjlzx, not served by Maven Central): pull-to-refresh callback.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
