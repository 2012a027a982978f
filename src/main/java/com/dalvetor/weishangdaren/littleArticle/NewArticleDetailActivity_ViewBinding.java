/*
 * Binds the detail activity's layout views to its fields and sends taps on four views to the
 * activity's single click method. The constructor looks up each required view in source, failing
 * if an id is missing or the view has the wrong type. It keeps the clickable views in its own
 * fields so unbind can detach their listeners. unbind clears every bound field and listener and
 * then drops the target, so calling it a second time throws.
 */
package com.dalvetor.weishangdaren.littleArticle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;

public class NewArticleDetailActivity_ViewBinding<T extends NewArticleDetailActivity> implements Unbinder {
  protected T target;

  /**
   * These views carry click listeners and are kept only so unbind can remove those listeners;
   * btn_back and right_button have no field on the target.
   */
  private View btn_backView;
  private View write_styleView;
  private View right_buttonView;
  private View write_style2View;

  @UiThread
  public NewArticleDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view. It is first looked up as a plain View, then cast where the
    // activity also holds it as a field.
    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'fragmentLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.write_style, "field 'writeStyle' and method 'click'");
    target.writeStyle = Utils.castView(view, R.id.write_style, "field 'writeStyle'", ImageView.class);
    write_styleView = view;
    // All four listeners forward to the same click method, which must tell the views apart by the
    // View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.write_style2, "field 'writeStyle2' and method 'click'");
    target.writeStyle2 = Utils.castView(view, R.id.write_style2, "field 'writeStyle2'", ImageView.class);
    write_style2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rl_loading = Utils.findRequiredViewAsType(source, R.id.rl_loading, "field 'rl_loading'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'click'");
    btn_backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_button, "method 'click'");
    right_buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.cropView = null;
    target.tvTitle = null;
    target.text2 = null;
    target.text1 = null;
    target.fragmentLayout = null;
    target.writeStyle = null;
    target.writeStyle2 = null;
    target.rl_loading = null;

    // Listeners are removed so these views stop holding the anonymous listeners, each of which
    // references the activity.
    btn_backView.setOnClickListener(null);
    btn_backView = null;
    write_styleView.setOnClickListener(null);
    write_styleView = null;
    right_buttonView.setOnClickListener(null);
    right_buttonView = null;
    write_style2View.setOnClickListener(null);
    write_style2View = null;

    // Cleared last, so a repeated unbind fails at the null check instead of touching views that
    // are already nulled.
    this.target = null;
  }
}
