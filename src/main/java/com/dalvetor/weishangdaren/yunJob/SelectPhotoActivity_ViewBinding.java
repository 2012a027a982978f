/*
 * Connects SelectPhotoActivity's annotated fields and click method to its layout in the
 * ButterKnife style. The constructor finds each required view in source, casts it and assigns it
 * to the activity's field, then gives image_view, right_btn and btn_back debouncing click
 * listeners that all call target.click. unbind must come after construction and runs only once: it
 * nulls the target's view fields and detaches the three listeners, and a second call throws.
 */
package com.dalvetor.weishangdaren.yunJob;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.UnderLine_EditText;

/**
 * target is held from construction until unbind; a null target marks the bindings as already
 * cleared.
 */
public class SelectPhotoActivity_ViewBinding<T extends SelectPhotoActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these fields keeps a clicked view only so unbind can detach its listener.
   */
  private View view2131558623;

  private View view2131558663;

  private View view2131558657;

  /**
   * Fails if any required view is missing from source or has a different type than its field.
   */
  @UiThread
  public SelectPhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'click'");
    target.imageView = Utils.castView(view, R.id.image_view, "field 'imageView'", ImageView.class);
    view2131558663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'click'");
    target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", ImageView.class);
    view2131558657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", UnderLine_EditText.class);
    target.et_praise = Utils.findRequiredViewAsType(source, R.id.et_praise, "field 'et_praise'", UnderLine_EditText.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    // The back button is bound only for clicks, so the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'click'");
    view2131558623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target before the fields makes any later unbind call hit this check and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.topic = null;
    target.imageView = null;
    target.loading_layout = null;
    target.right_btn = null;
    target.et_comment = null;
    target.et_praise = null;
    target.ll_bottom = null;

    view2131558663.setOnClickListener(null);
    view2131558663 = null;
    view2131558657.setOnClickListener(null);
    view2131558657 = null;
    view2131558623.setOnClickListener(null);
    view2131558623 = null;
  }
}
