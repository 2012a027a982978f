/*
 * Binds views from a source hierarchy onto fields of a WSTrainDialog and routes touch and click
 * events to its onTouch and onclick methods. The constructor looks up every view by id and fails
 * if one is missing; unbind clears those fields and listeners and may run once. It keeps its own
 * references to the views with listeners so unbind can detach them after the target's fields are
 * cleared.
 */
package com.dalvetor.weishangdaren.WeiShangTrain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;

public class WSTrainDialog_ViewBinding<T extends WSTrainDialog> implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the bindings as cleared.
   */
  protected T target;

  private View viewRecordLayout;

  private View viewBtnBack;

  private View viewBtnDone;

  private View viewVoicePlayLayout;

  @UiThread
  public WSTrainDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.animation_point = Utils.findRequiredViewAsType(source, R.id.animation_point, "field 'animation_point'", ImageView.class);
    target.animation_voice = Utils.findRequiredViewAsType(source, R.id.animation_voice, "field 'animation_voice'", ImageView.class);
    target.recording = Utils.findRequiredViewAsType(source, R.id.recording, "field 'recording'", RelativeLayout.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.voice_play = Utils.findRequiredViewAsType(source, R.id.voice_play, "field 'voice_play'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.record_layout, "method 'onTouch'");
    viewRecordLayout = view;
    // The record layout gets a raw touch listener, so the dialog's onTouch return value decides
    // whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onclick'");
    viewBtnBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onclick'");
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_play_layout, "method 'onclick'");
    viewVoicePlayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    // The four text views form one list in this order: student name, teacher name, description,
    // voice text.
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.student_name, "field 'textViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'textViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.description, "field 'textViews'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.voice_text, "field 'textViews'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.animation_point = null;
    target.animation_voice = null;
    target.recording = null;
    target.time = null;
    target.voice_play = null;
    target.textViews = null;

    // Detaching listeners stops the views from holding this binding and, through it, the target.
    viewRecordLayout.setOnTouchListener(null);
    viewRecordLayout = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewVoicePlayLayout.setOnClickListener(null);
    viewVoicePlayLayout = null;

    this.target = null;
  }
}
