/*
 * Wires PLVerticalPlayActivity's views: the constructor finds each required view in source by id,
 * casts it, and stores it in one of fifteen fields on the target. On eight clickable views it also
 * installs a debouncing listener that forwards to target.onClick. The clickable views are kept in
 * fields of their own so unbind can detach their listeners later. unbind nulls the target's view
 * fields, removes the listeners and clears target, and a second call throws IllegalStateException.
 * It must be constructed after the activity's layout is in place, or the required lookups fail.
 */
package com.dalvetor.weishangyi.video.play;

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

import com.dalvetor.weishangyi.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.ui.CircleImageView;
import com.pili.pldroid.player.widget.PLVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

public class PLVerticalPlayActivity_ViewBinding<T extends PLVerticalPlayActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards is what marks the bindings as cleared.
   */
  protected T target;

  /**
   * These references exist only so unbind can remove listeners; for mn_back, wx_view,
   * video_play_share, send_danmu and danmu_layout they are the only reference, because the target
   * has no field for them.
   */
  private View viewPeriscope;

  private View viewHeadPic;

  private View viewMnIvPlayPause;

  private View viewMnBack;

  private View viewWxView;

  private View viewVideoPlayShare;

  private View viewSendDanmu;

  private View viewDanmuLayout;

  @UiThread
  public PLVerticalPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup fails when the id is absent from source, using the description string to
    // name the field or method.
    target.mVideoPlayPl = Utils.findRequiredViewAsType(source, R.id.video_play_pl, "field 'mVideoPlayPl'", PLVideoView.class);
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    // Views that are both a field and a click target are looked up once, then cast, so the field
    // and the listener share the same instance.
    View view = Utils.findRequiredView(source, R.id.periscope, "field 'mPeriscope' and method 'onClick'");
    target.mPeriscope = Utils.castView(view, R.id.periscope, "field 'mPeriscope'", PeriscopeLayout.class);
    viewPeriscope = view;
    // Every listener passes the clicked view to the single onClick, and that view is all that
    // distinguishes the eight sources; the debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.head_pic, "field 'mHeadPic' and method 'onClick'");
    target.mHeadPic = Utils.castView(view, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
    viewHeadPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause' and method 'onClick'");
    target.mMnIvPlayPause = Utils.castView(view, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause'", ImageView.class);
    viewMnIvPlayPause = view;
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
    // Click-only binding: the description names just the method because no target field receives
    // this view.
    view = Utils.findRequiredView(source, R.id.mn_back, "method 'onClick'");
    viewMnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_view, "method 'onClick'");
    viewWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
    viewVideoPlayShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    viewSendDanmu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.danmu_layout, "method 'onClick'");
    viewDanmuLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping these references leaves the activity holding no views after unbind; code that
    // touches these fields later will see null.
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

    // The anonymous listeners capture target, so they are removed from the views before the
    // references are dropped; this breaks the link from view to listener to activity.
    viewPeriscope.setOnClickListener(null);
    viewPeriscope = null;
    viewHeadPic.setOnClickListener(null);
    viewHeadPic = null;
    viewMnIvPlayPause.setOnClickListener(null);
    viewMnIvPlayPause = null;
    viewMnBack.setOnClickListener(null);
    viewMnBack = null;
    viewWxView.setOnClickListener(null);
    viewWxView = null;
    viewVideoPlayShare.setOnClickListener(null);
    viewVideoPlayShare = null;
    viewSendDanmu.setOnClickListener(null);
    viewSendDanmu = null;
    viewDanmuLayout.setOnClickListener(null);
    viewDanmuLayout = null;

    // Cleared last, so the guard at the top throws if unbind is called again.
    this.target = null;
  }
}
