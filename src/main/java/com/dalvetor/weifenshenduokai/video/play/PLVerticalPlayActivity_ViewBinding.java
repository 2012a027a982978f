/*
 * Wires the views of PLVerticalPlayActivity's layout into the activity's fields and routes clicks
 * on eight views to the activity's one onClick method. The constructor looks up every view in the
 * source root by id and fails at once if a view is absent or of the wrong type. It keeps each
 * clickable view in a field of its own and attaches a debouncing listener to it. unbind reverses
 * this: it clears the activity's view fields, removes every listener and drops its references. It
 * may run only once, since a second call throws IllegalStateException.
 */
package com.dalvetor.weifenshenduokai.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weifenshenduokai.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.ui.CircleImageView;
import com.pili.pldroid.player.widget.PLVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PLVerticalPlayActivity_ViewBinding<T extends PLVerticalPlayActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Each numbered view field keeps one clickable view, so unbind can remove its listener even for
   * views that have no field in the activity.
   */
  private View view2131558898;

  private View view2131559047;

  private View view2131559050;

  private View view2131559039;

  private View view2131559048;

  private View view2131559043;

  private View view2131559046;

  private View view2131559040;

  @UiThread
  public PLVerticalPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step, and its description string names the
    // field in the error if the id is missing.
    target.mVideoPlayPl = Utils.findRequiredViewAsType(source, R.id.video_play_pl, "field 'mVideoPlayPl'", PLVideoView.class);
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    // A view that is both a field and a click target is found once and then cast, so the field and
    // the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.periscope, "field 'mPeriscope' and method 'onClick'");
    target.mPeriscope = Utils.castView(view, R.id.periscope, "field 'mPeriscope'", PeriscopeLayout.class);
    view2131558898 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
    // handled, across all debounced views, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same method, so the view passed in is the only way to tell
        // which one was tapped.
        target.onClick(p0);
      }
    });
    target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.head_pic, "field 'mHeadPic' and method 'onClick'");
    target.mHeadPic = Utils.castView(view, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
    view2131559047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause' and method 'onClick'");
    target.mMnIvPlayPause = Utils.castView(view, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause'", ImageView.class);
    view2131559050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMnTvTime = Utils.findRequiredViewAsType(source, R.id.mn_tv_time, "field 'mMnTvTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
    target.mMnSeekBar = Utils.findRequiredViewAsType(source, R.id.mn_seekBar, "field 'mMnSeekBar'", SeekBar.class);
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'mBottomMenu'", RelativeLayout.class);
    target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
    target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", RelativeLayout.class);
    target.mVideoLoad = Utils.findRequiredViewAsType(source, R.id.video_load, "field 'mVideoLoad'", ImageView.class);
    // mn_back and the ids after it have no field in the activity; they are looked up only to
    // attach a listener.
    view = Utils.findRequiredView(source, R.id.mn_back, "method 'onClick'");
    view2131559039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_view, "method 'onClick'");
    view2131559048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
    view2131559043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    view2131559046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.danmu_layout, "method 'onClick'");
    view2131559040 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails here before it touches
    // views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the activity's references to the views, so the view hierarchy is no longer held
    // through the activity's fields.
    target.mVideoPlayPl = null;
    target.mDanmakuView = null;
    target.mPeriscope = null;
    target.mCloseDanmu = null;
    target.mHeadPic = null;
    target.mMnIvPlayPause = null;
    target.mMnTvTime = null;
    target.mTotalTime = null;
    target.mMnSeekBar = null;
    target.mBottomMenu = null;
    target.mVideoPlayPraise = null;
    target.mDanmuEt = null;
    target.mBottomLayout = null;
    target.mVideoLayout = null;
    target.mVideoLoad = null;

    // Each listener is removed before its reference is dropped, because the listener captures
    // target and would otherwise keep the activity reachable from the view.
    view2131558898.setOnClickListener(null);
    view2131558898 = null;
    view2131559047.setOnClickListener(null);
    view2131559047 = null;
    view2131559050.setOnClickListener(null);
    view2131559050 = null;
    view2131559039.setOnClickListener(null);
    view2131559039 = null;
    view2131559048.setOnClickListener(null);
    view2131559048 = null;
    view2131559043.setOnClickListener(null);
    view2131559043 = null;
    view2131559046.setOnClickListener(null);
    view2131559046 = null;
    view2131559040.setOnClickListener(null);
    view2131559040 = null;

    // target is nulled last, which marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
