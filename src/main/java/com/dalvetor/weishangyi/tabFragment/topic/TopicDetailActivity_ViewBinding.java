/*
 * Binds TopicDetailActivity's fields to views in a given layout and routes the clicks of five
 * views to the activity's onClick. The constructor looks up each required view, casts it to the
 * field's type and assigns it. For click targets it also keeps the view privately and attaches a
 * debounced listener. unbind reverses this: it nulls every bound field, detaches and drops each
 * listener view, then clears target. Once target is cleared, any further unbind call throws.
 */
package com.dalvetor.weishangyi.tabFragment.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demievil.library.RefreshLayout;
import com.dalvetor.weishangyi.R;

public class TopicDetailActivity_ViewBinding<T extends TopicDetailActivity> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Views that carry a listener are kept here so that unbind can detach them, including views with
   * no matching activity field.
   */
  private View btnSendView;

  private View inputView;

  private View sendGiftView;

  private View btnBackView;

  private View shareBtnView;

  @UiThread
  public TopicDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A view that is missing or of the wrong class causes an exception; the quoted text names the
    // field in its message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", RefreshLayout.class);
    target.topicLayout = Utils.findRequiredViewAsType(source, R.id.topic_layout, "field 'topicLayout'", ListView.class);
    // A single lookup serves both the btn_send field and its click listener.
    View view = Utils.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = Utils.castView(view, R.id.btn_send, "field 'btn_send'", ImageView.class);
    btnSendView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap triggers a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All five views share target.onClick, which must tell them apart by the clicked view.
        target.onClick(clickedView);
      }
    });
    target.ll_recording = Utils.findRequiredViewAsType(source, R.id.ll_recording, "field 'll_recording'", LinearLayout.class);
    target.no_use_edit = Utils.findRequiredViewAsType(source, R.id.no_use_edit, "field 'no_use_edit'", EditText.class);
    target.recording_time = Utils.findRequiredViewAsType(source, R.id.tv_recording_time, "field 'recording_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.input, "field 'input' and method 'onClick'");
    target.input = Utils.castView(view, R.id.input, "field 'input'", ImageView.class);
    inputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.voice_img = Utils.findRequiredViewAsType(source, R.id.voice_img, "field 'voice_img'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btn_voice, "field 'btnVoice'", RelativeLayout.class);
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", ImageView.class);
    target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.send_gift, "field 'send_gift' and method 'onClick'");
    target.send_gift = Utils.castView(view, R.id.send_gift, "field 'send_gift'", ImageView.class);
    sendGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.animation_point = Utils.findRequiredViewAsType(source, R.id.animation_point, "field 'animation_point'", ImageView.class);
    // btn_back has no field on the activity; only its listener is bound, so btnBackView is the
    // only reference kept here.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'onClick'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.topicLayout = null;
    target.btn_send = null;
    target.ll_recording = null;
    target.no_use_edit = null;
    target.recording_time = null;
    target.input = null;
    target.voice_img = null;
    target.editText = null;
    target.btnVoice = null;
    target.animation_view = null;
    target.loading_layout = null;
    target.send_gift = null;
    target.animation_point = null;

    // The anonymous listeners capture target, so detaching them stops the views from holding the
    // activity after unbinding.
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    inputView.setOnClickListener(null);
    inputView = null;
    sendGiftView.setOnClickListener(null);
    sendGiftView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;

    // Cleared last so that later calls hit the guard above.
    this.target = null;
  }
}
