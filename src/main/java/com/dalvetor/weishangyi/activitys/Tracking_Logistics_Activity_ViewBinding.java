/*
 * Finds each of the activity's eleven bound views by id in the given source view, checks its type
 * and stores it in the matching field, then clears those fields on unbind. The constructor needs
 * the layout already inflated, and unbind may be called only once.
 */
package com.dalvetor.weishangyi.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.WecatAddFans.widget.WheelView;

public class Tracking_Logistics_Activity_ViewBinding<T extends Tracking_Logistics_Activity> implements Unbinder {
  /**
   * Held until unbind, which uses its null state to detect a second call.
   */
  protected T target;

  @UiThread
  public Tracking_Logistics_Activity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.rltotal = Utils.findRequiredViewAsType(source, R.id.activity_tracking__logistics, "field 'rltotal'", RelativeLayout.class);
    target.tvscan = Utils.findRequiredViewAsType(source, R.id.tv_scan, "field 'tvscan'", TextView.class);
    target.etcode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etcode'", EditText.class);
    target.etcompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etcompany'", TextView.class);
    target.btntrack = Utils.findRequiredViewAsType(source, R.id.btn_track, "field 'btntrack'", Button.class);
    target.rlcompany = Utils.findRequiredViewAsType(source, R.id.rl_company, "field 'rlcompany'", RelativeLayout.class);
    target.mViewkuaidi = Utils.findRequiredViewAsType(source, R.id.id_kuaidi, "field 'mViewkuaidi'", WheelView.class);
    target.picklayout_kuaidi = Utils.findRequiredViewAsType(source, R.id.pick_layout1, "field 'picklayout_kuaidi'", LinearLayout.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.comfirm = Utils.findRequiredViewAsType(source, R.id.comfirm, "field 'comfirm'", Button.class);
    target.delect = Utils.findRequiredViewAsType(source, R.id.iv_delect, "field 'delect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every bound field so the activity no longer holds its views after unbinding.
    target.rltotal = null;
    target.tvscan = null;
    target.etcode = null;
    target.etcompany = null;
    target.btntrack = null;
    target.rlcompany = null;
    target.mViewkuaidi = null;
    target.picklayout_kuaidi = null;
    target.cancel = null;
    target.comfirm = null;
    target.delect = null;

    // Cleared last, so the guard above catches any later call.
    this.target = null;
  }
}
