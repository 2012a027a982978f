/*
 * Binds MosaicActivity's views: the constructor finds the mosaic view and wires the cancel and
 * done buttons to the target's methods, and unbind undoes all of it. unbind may run only once.
 */
package com.dalvetor.weishangdaren.ImageEdit.mosaic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;

public class MosaicActivity_ViewBinding<T extends MosaicActivity> implements Unbinder {
  protected T target;

  private View ivCancelView;
  private View ivDoneView;

  @UiThread
  public MosaicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field in its message, if the layout has no view with that id or it is of
    // the wrong type.
    target.mosaicView = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'mosaicView'", MosaicView.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'cancel'");
    ivCancelView = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_done, "method 'done'");
    ivDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mosaicView = null;

    // Removing the listeners drops the views' references to the activity.
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    ivDoneView.setOnClickListener(null);
    ivDoneView = null;

    this.target = null;
  }
}
