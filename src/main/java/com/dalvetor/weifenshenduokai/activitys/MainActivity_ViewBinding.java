/*
 * Binds MainActivity's layout views to its fields: the constructor looks up each id in the source
 * view, checks its type and assigns it to the target. unbind sets every bound field and the stored
 * target to null, so a second call throws.
 */
package com.dalvetor.weifenshenduokai.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weifenshenduokai.R;

/**
 * Generic in T so the binding also accepts subclasses of MainActivity.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.llsale = Utils.findRequiredViewAsType(source, R.id.llsale, "field 'llsale'", LinearLayout.class);
    target.llcommunicate = Utils.findRequiredViewAsType(source, R.id.llcommunicate, "field 'llcommunicate'", LinearLayout.class);
    target.lltrain = Utils.findRequiredViewAsType(source, R.id.lltrain, "field 'lltrain'", LinearLayout.class);
    target.llkanhuo = Utils.findRequiredViewAsType(source, R.id.llkanhuo, "field 'llkanhuo'", LinearLayout.class);
    target.llmine = Utils.findRequiredViewAsType(source, R.id.llmine, "field 'llmine'", LinearLayout.class);
    // This field and rl_mian are bound from ids whose names differ from the field names.
    target.llbottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom_main, "field 'llbottom'", LinearLayout.class);
    target.point0 = Utils.findRequiredViewAsType(source, R.id.iv_red_point0, "field 'point0'", ImageView.class);
    target.point1 = Utils.findRequiredViewAsType(source, R.id.iv_red_point1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.iv_red_point2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.iv_red_point3, "field 'point3'", ImageView.class);
    target.point4 = Utils.findRequiredViewAsType(source, R.id.iv_red_point4, "field 'point4'", ImageView.class);
    target.rl_mian = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rl_mian'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llsale = null;
    target.llcommunicate = null;
    target.lltrain = null;
    target.llkanhuo = null;
    target.llmine = null;
    target.llbottom = null;
    target.point0 = null;
    target.point1 = null;
    target.point2 = null;
    target.point3 = null;
    target.point4 = null;
    target.rl_mian = null;

    // Dropping the target releases the activity and marks this binding as used.
    this.target = null;
  }
}
