/*
 * Connects the topic editor's views to the target: it stores tvTitle, right_btn, imageView, the
 * two edit fields and loading_layout in the target's fields, and routes clicks on right_btn,
 * image_view and btn_back to the target's single click method. The three clickable views are also
 * kept here so unbind can remove their listeners after nulling the fields; a second unbind throws
 * IllegalStateException.
 */
package com.dalvetor.weishangdaren.tabFragment.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;

public class AddTopicActivity_ViewBinding<T extends AddTopicActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listeners.
   */
  private View backView;

  private View rightBtnView;

  private View imageViewView;

  @UiThread
  public AddTopicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // findRequiredView then castView splits the lookup so the same view can take both a field and
    // a listener.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'right_btn' and method 'click'");
    target.right_btn = Utils.castView(view, R.id.right_btn, "field 'right_btn'", ImageView.class);
    rightBtnView = view;
    // The debouncing listener drops rapid repeated clicks and passes the tapped view to click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'click'");
    target.imageView = Utils.castView(view, R.id.image_view, "field 'imageView'", ImageView.class);
    imageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topic'", EditText.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
    // btn_back gets a listener but no field.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'click'");
    backView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.right_btn = null;
    target.imageView = null;
    target.title = null;
    target.topic = null;
    target.loading_layout = null;

    // Listeners are removed so the views no longer point back at the target.
    backView.setOnClickListener(null);
    backView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    imageViewView.setOnClickListener(null);
    imageViewView = null;

    this.target = null;
  }
}
