/*
 * Stores four views from the given root into the target's fields: the record grid, its
 * SwipeRefreshLayout, the scroll view and the record_empty layout. unbind sets them and the target
 * back to null, so the fragment must not touch them afterwards; a second unbind throws.
 */
package com.dalvetor.weishangdaren.tabFragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.view.MyScrollView;

public class RecordFragment_ViewBinding<T extends RecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes this lookup throw at bind time, with the
    // field name in the message.
    target.mRecordGv = Utils.findRequiredViewAsType(source, R.id.record_gv, "field 'mRecordGv'", MyGridViewForScrollview.class);
    target.mRecordRefresh = Utils.findRequiredViewAsType(source, R.id.record_refresh, "field 'mRecordRefresh'", SwipeRefreshLayout.class);
    target.mRecordSv = Utils.findRequiredViewAsType(source, R.id.record_sv, "field 'mRecordSv'", MyScrollView.class);
    target.mRecordEmptyIv = Utils.findRequiredViewAsType(source, R.id.record_empty, "field 'mRecordEmptyIv'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecordGv = null;
    target.mRecordRefresh = null;
    target.mRecordSv = null;
    target.mRecordEmptyIv = null;

    this.target = null;
  }
}
