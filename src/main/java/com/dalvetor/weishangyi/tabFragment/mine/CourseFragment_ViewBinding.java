/*
 * Binds CourseFragment's four view fields to their ids in the inflated layout, and clears them
 * again on unbind. ButterKnife.bind creates this binding. findRequiredViewAsType throws if a view
 * is missing or has another type, naming the field in the message.
 */
package com.dalvetor.weishangyi.tabFragment.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.ui.MyGridViewForScrollview;
import com.dalvetor.weishangyi.view.MyScrollView;

public class CourseFragment_ViewBinding<T extends CourseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CourseFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mCourseGv = Utils.findRequiredViewAsType(source, R.id.course_gv, "field 'mCourseGv'", MyGridViewForScrollview.class);
    target.mCourseSv = Utils.findRequiredViewAsType(source, R.id.course_sv, "field 'mCourseSv'", MyScrollView.class);
    target.mCourseRefresh = Utils.findRequiredViewAsType(source, R.id.course_refresh, "field 'mCourseRefresh'", SwipeRefreshLayout.class);
    target.mCourseEmptyIv = Utils.findRequiredViewAsType(source, R.id.course_empty, "field 'mCourseEmptyIv'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCourseGv = null;
    target.mCourseSv = null;
    target.mCourseRefresh = null;
    target.mCourseEmptyIv = null;

    // Dropping the target marks the binding as cleared and stops it from holding the fragment.
    this.target = null;
  }
}
