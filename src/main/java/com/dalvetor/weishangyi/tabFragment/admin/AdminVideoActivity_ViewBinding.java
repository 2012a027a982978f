/*
 * Binds AdminVideoActivity's indicator, view pager and title views from a root view, routes taps
 * on back_layout to target.onClick(), and undoes all of it in unbind. Binding runs on the UI
 * thread once the layout exists, and unbind may run only once.
 */
package com.dalvetor.weishangyi.tabFragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangyi.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AdminVideoActivity_ViewBinding<T extends AdminVideoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener it set on back_layout.
   */
  private View view2131558673;

  @UiThread
  public AdminVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type.
    target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.mine_video_indicator, "field 'mTabIndicator'", MagicIndicator.class);
    target.mMineVideoVp = Utils.findRequiredViewAsType(source, R.id.mine_video_vp, "field 'mMineVideoVp'", ViewPager.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    view2131558673 = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before calling target.onClick().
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
    // A second call fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabIndicator = null;
    target.mMineVideoVp = null;
    target.mTitleTv = null;

    // Removing the listener stops the back_layout view from holding the activity through it.
    view2131558673.setOnClickListener(null);
    view2131558673 = null;

    this.target = null;
  }
}
