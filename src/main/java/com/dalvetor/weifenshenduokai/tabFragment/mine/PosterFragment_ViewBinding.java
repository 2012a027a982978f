/*
 * Connects a PosterFragment to its layout. The constructor finds four views by id in the source
 * view and stores them in the fragment's package-visible fields, and unbind clears those fields
 * again.
 */
package com.dalvetor.weifenshenduokai.tabFragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.ui.MyGridViewForScrollview;
import com.dalvetor.weifenshenduokai.view.MyScrollView;

public class PosterFragment_ViewBinding<T extends PosterFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PosterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a
    // mismatched layout fails at bind time.
    target.mPosterGv = Utils.findRequiredViewAsType(source, R.id.poster_gv, "field 'mPosterGv'", MyGridViewForScrollview.class);
    target.mPosterNsv = Utils.findRequiredViewAsType(source, R.id.poster_sv, "field 'mPosterNsv'", MyScrollView.class);
    target.mPosterRefresh = Utils.findRequiredViewAsType(source, R.id.poster_refresh, "field 'mPosterRefresh'", SwipeRefreshLayout.class);
    target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.poster_empty, "field 'mEmptyIv'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPosterGv = null;
    target.mPosterNsv = null;
    target.mPosterRefresh = null;
    target.mEmptyIv = null;

    this.target = null;
  }
}
