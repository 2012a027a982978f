/*
 * Connects the short-video fragment's grid and scroll view fields to their views by id, and clears
 * those fields again on unbind. ButterKnife.bind in the fragment constructs this class.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;

public class ShortVideoFragment_ViewBinding<T extends ShortVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShortVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mShortVideoGv = Utils.findRequiredViewAsType(source, R.id.short_video_gv, "field 'mShortVideoGv'", MyGridViewForScrollview.class);
    target.mShortVideoNsv = Utils.findRequiredViewAsType(source, R.id.short_video_nsv, "field 'mShortVideoNsv'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws because `target` is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShortVideoGv = null;
    target.mShortVideoNsv = null;

    this.target = null;
  }
}
