/*
 * Binds AllVideoActivity's three annotated view fields to views found in the source layout and
 * connects the back_layout view to the activity's onClick through a debouncing listener. unbind
 * reverses both, nulling the fields and removing the listener, and throws IllegalStateException on
 * a second call because target is cleared at its end.
 */
package com.dalvetor.weishangyi.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.tabFragment.view.MyListViewForScrollview;

public class AllVideoActivity_ViewBinding<T extends AllVideoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the back_layout view.
   */
  private View view2131558673;

  @UiThread
  public AllVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in its message.
    target.mAllVideoLv = Utils.findRequiredViewAsType(source, R.id.all_video_lv, "field 'mAllVideoLv'", MyListViewForScrollview.class);
    target.mAllVideoNsv = Utils.findRequiredViewAsType(source, R.id.all_video_nsv, "field 'mAllVideoNsv'", NestedScrollView.class);
    target.mAllVideoRefresh = Utils.findRequiredViewAsType(source, R.id.all_video_refresh, "field 'mAllVideoRefresh'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    view2131558673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAllVideoLv = null;
    target.mAllVideoNsv = null;
    target.mAllVideoRefresh = null;

    view2131558673.setOnClickListener(null);
    view2131558673 = null;

    this.target = null;
  }
}
