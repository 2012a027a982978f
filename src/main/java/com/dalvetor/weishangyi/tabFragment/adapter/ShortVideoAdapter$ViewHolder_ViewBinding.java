/*
 * Binds the six view fields of ShortVideoAdapter.ViewHolder to views found by id in a short-video
 * row, and clears them on unbind. ButterKnife.bind in that holder finds this class by its name.
 * Each lookup is required, so a layout missing one of these ids fails at bind time, with the
 * quoted field description in the error.
 */
package com.dalvetor.weishangyi.tabFragment.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.bottomAD.RoundImageView;
import com.dalvetor.weishangyi.ui.CircleImageView;

public class ShortVideoAdapter$ViewHolder_ViewBinding<T extends ShortVideoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ShortVideoAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopEmptyView = Utils.findRequiredView(source, R.id.top_empty_view, "field 'mTopEmptyView'");
    // The AsType variant also casts the found view, so a wrong view class for the id fails here
    // instead of at first use.
    target.mVideoBg = Utils.findRequiredViewAsType(source, R.id.video_bg, "field 'mVideoBg'", RoundImageView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", CircleImageView.class);
    target.mBottomEmptyView = Utils.findRequiredView(source, R.id.bottom_empty_view, "field 'mBottomEmptyView'");
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopEmptyView = null;
    target.mVideoBg = null;
    target.mPraiseCount = null;
    target.mHeadImage = null;
    target.mBottomEmptyView = null;
    target.mUserName = null;

    // Dropping the holder reference is what makes any later unbind call throw.
    this.target = null;
  }
}
