/*
 * Connects LinePathActivity's three view fields to the views with matching ids in a given root
 * view, and clears them again on unbind. The constructor fails if any of the ids is absent or has
 * the wrong type; unbind may run only once, after which it throws IllegalStateException.
 */
package com.dalvetor.weishangyi.yunJob;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.yunJob.view.LinePathView;

public class LinePathActivity_ViewBinding<T extends LinePathActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LinePathActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mPathView = Utils.findRequiredViewAsType(source, R.id.view, "field 'mPathView'", LinePathView.class);
    target.mClear = Utils.findRequiredViewAsType(source, R.id.clear1, "field 'mClear'", ImageView.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.save1, "field 'mSave'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPathView = null;
    target.mClear = null;
    target.mSave = null;

    // Clearing target marks this binding as used, so a second unbind reaches the exception above.
    this.target = null;
  }
}
