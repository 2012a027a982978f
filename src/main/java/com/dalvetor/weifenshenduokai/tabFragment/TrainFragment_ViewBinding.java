/*
 * Binds the two tab labels, their underline views and the pager into a TrainFragment, and routes
 * clicks on both labels to its onClick. Each label view is kept so unbind can detach its click
 * listener. unbind clears every field and then the target, after which a further call throws.
 */
package com.dalvetor.weifenshenduokai.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weifenshenduokai.R;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public class TrainFragment_ViewBinding<T extends TrainFragment> implements Unbinder {
  protected T target;

  private View recommendTvView;

  private View teacherTeamTvView;

  @UiThread
  public TrainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; castView then checks that the view is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.recommendTv, "field 'mRecommendTv' and method 'onClick'");
    target.mRecommendTv = Utils.castView(view, R.id.recommendTv, "field 'mRecommendTv'", TextView.class);
    recommendTvView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSelectedLine = Utils.findRequiredView(source, R.id.selected_line, "field 'mSelectedLine'");
    view = Utils.findRequiredView(source, R.id.teacherTeamTv, "field 'mTeacherTeamTv' and method 'onClick'");
    target.mTeacherTeamTv = Utils.castView(view, R.id.teacherTeamTv, "field 'mTeacherTeamTv'", TextView.class);
    teacherTeamTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSelectedLine1 = Utils.findRequiredView(source, R.id.selected_line1, "field 'mSelectedLine1'");
    target.mTopRvp = Utils.findRequiredViewAsType(source, R.id.top_rvp, "field 'mTopRvp'", RecyclerViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecommendTv = null;
    target.mSelectedLine = null;
    target.mTeacherTeamTv = null;
    target.mSelectedLine1 = null;
    target.mTopRvp = null;

    // Detaching the listeners drops their references to target, which they captured when bound.
    recommendTvView.setOnClickListener(null);
    recommendTvView = null;
    teacherTeamTvView.setOnClickListener(null);
    teacherTeamTvView = null;

    this.target = null;
  }
}
