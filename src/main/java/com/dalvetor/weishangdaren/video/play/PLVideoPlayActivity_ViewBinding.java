/*
 * Wires the views of a video-play activity into that activity's fields and sends clicks from
 * thirteen views to the activity's single onClick method. The constructor looks up each required
 * view by id under source and casts it to the field's type. For every clickable view it also keeps
 * a private reference, so unbind can detach the listener without a second lookup. unbind reverses
 * the work: it nulls each field on the activity, clears each stored listener and finally drops
 * target, so a second call throws. Construction is marked for the UI thread and needs a layout
 * that contains every listed id.
 */
package com.dalvetor.weishangdaren.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.LiveVideo.animotion.PeriscopeLayout;
import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.view.MyScrollView;
import com.pili.pldroid.player.widget.PLVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The type parameter lets a subclass of PLVideoPlayActivity reuse this binding while keeping its
 * own type for target.
 */
public class PLVideoPlayActivity_ViewBinding<T extends PLVideoPlayActivity> implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * This and the following private View fields exist only so unbind can remove each click
   * listener; for btn_back and the other method-only ids these fields are the only reference.
   */
  private View periscopeView;

  private View danmuLayoutView;

  private View headPicView;

  private View wxView;

  private View mnIvPlayPauseView;

  private View mnIvFullScreenView;

  private View btnBackView;

  private View videoPlayShareView;

  private View sendDanmuView;

  private View ivCancelView;

  private View ivSendView;

  private View videoPlaySharePView;

  private View sendDanmuPView;

  /**
   * source is the root view searched for every id, and target receives the field assignments and
   * click callbacks.
   */
  @UiThread
  public PLVideoPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted description goes into that error message.
    target.mVideoName = Utils.findRequiredViewAsType(source, R.id.video_name, "field 'mVideoName'", MarqueeTextView.class);
    target.mVideoPlayPl = Utils.findRequiredViewAsType(source, R.id.video_play_pl, "field 'mVideoPlayPl'", PLVideoView.class);
    // This local is reused for each view that needs both a field and a listener, or a listener
    // alone.
    View view;
    // The view is looked up once and then cast, so the field and the listener share the same
    // instance.
    view = Utils.findRequiredView(source, R.id.periscope, "field 'mPeriscope' and method 'onClick'");
    target.mPeriscope = Utils.castView(view, R.id.periscope, "field 'mPeriscope'", PeriscopeLayout.class);
    periscopeView = view;
    // Butterknife's DebouncingOnClickListener ignores further clicks until the current one has
    // been posted back to the main thread, and this gate is shared by all such listeners, so two
    // quick taps on different buttons deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, which must tell the views apart by p0, for
        // example by its id.
        target.onClick(p0);
      }
    });
    target.mToogleDanmaku = Utils.findRequiredViewAsType(source, R.id.toogle_danmaku, "field 'mToogleDanmaku'", ImageView.class);
    target.mCloseDanmu = Utils.findRequiredViewAsType(source, R.id.close_danmu, "field 'mCloseDanmu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.danmu_layout, "field 'mDanmuLayout' and method 'onClick'");
    target.mDanmuLayout = Utils.castView(view, R.id.danmu_layout, "field 'mDanmuLayout'", RelativeLayout.class);
    danmuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_pic, "field 'mHeadPic' and method 'onClick'");
    target.mHeadPic = Utils.castView(view, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
    headPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_view, "field 'mWxView' and method 'onClick'");
    // mWxView is assigned without castView because the field is typed as a plain View.
    target.mWxView = view;
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause' and method 'onClick'");
    target.mMnIvPlayPause = Utils.castView(view, R.id.mn_iv_play_pause, "field 'mMnIvPlayPause'", ImageView.class);
    mnIvPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mn_iv_fullScreen, "field 'mMnIvFullScreen' and method 'onClick'");
    target.mMnIvFullScreen = Utils.castView(view, R.id.mn_iv_fullScreen, "field 'mMnIvFullScreen'", ImageView.class);
    mnIvFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The views bound from here onward get no listener, so no private reference is kept for them.
    target.mMnTvTime = Utils.findRequiredViewAsType(source, R.id.mn_tv_time, "field 'mMnTvTime'", TextView.class);
    target.mTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'mTotalTime'", TextView.class);
    target.mMnSeekBar = Utils.findRequiredViewAsType(source, R.id.mn_seekBar, "field 'mMnSeekBar'", SeekBar.class);
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.bottom_menu, "field 'mBottomMenu'", RelativeLayout.class);
    target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
    target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mVideoClassify = Utils.findRequiredViewAsType(source, R.id.video_classify, "field 'mVideoClassify'", TextView.class);
    target.mVideoPlaySc = Utils.findRequiredViewAsType(source, R.id.video_play_sc, "field 'mVideoPlaySc'", MyGridViewForScrollview.class);
    target.mVideoPlaySv = Utils.findRequiredViewAsType(source, R.id.video_play_sv, "field 'mVideoPlaySv'", MyScrollView.class);
    target.mVideoRefresh = Utils.findRequiredViewAsType(source, R.id.video_refresh, "field 'mVideoRefresh'", SwipeRefreshLayout.class);
    target.mDanmakuView = Utils.findRequiredViewAsType(source, R.id.danmaku_view, "field 'mDanmakuView'", DanmakuView.class);
    target.mPlayLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLayout'", RelativeLayout.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'mRlTitle'", RelativeLayout.class);
    target.mEtDanmaku = Utils.findRequiredViewAsType(source, R.id.et_danmaku, "field 'mEtDanmaku'", EditText.class);
    target.mLlEditDanmaku = Utils.findRequiredViewAsType(source, R.id.ll_edit_danmaku, "field 'mLlEditDanmaku'", LinearLayout.class);
    target.mVideoPlayPraiseP = Utils.findRequiredViewAsType(source, R.id.video_play_praise_p, "field 'mVideoPlayPraiseP'", TextView.class);
    target.mDanmuEtP = Utils.findRequiredViewAsType(source, R.id.danmu_et_p, "field 'mDanmuEtP'", EditText.class);
    target.mVideoLoad = Utils.findRequiredViewAsType(source, R.id.video_load, "field 'mVideoLoad'", ImageView.class);
    // btn_back is bound only for its click, so nothing is stored on target and btnBackView alone
    // holds it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
    videoPlayShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    sendDanmuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_send, "method 'onClick'");
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The _p ids are separate views from video_play_share and send_danmu but call the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.video_play_share_p, "method 'onClick'");
    videoPlaySharePView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu_p, "method 'onClick'");
    sendDanmuPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * CallSuper requires any subclass overriding unbind to call this method, or the fields and
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is read so the null check and the field clearing use one value.
    T target = this.target;
    // Because target is set to null at the end of unbind, calling it twice ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field stops the activity from referring to views of a hierarchy that is being
    // torn down.
    target.mVideoName = null;
    target.mVideoPlayPl = null;
    target.mPeriscope = null;
    target.mToogleDanmaku = null;
    target.mCloseDanmu = null;
    target.mDanmuLayout = null;
    target.mHeadPic = null;
    target.mWxView = null;
    target.mMnIvPlayPause = null;
    target.mMnIvFullScreen = null;
    target.mMnTvTime = null;
    target.mTotalTime = null;
    target.mMnSeekBar = null;
    target.mBottomMenu = null;
    target.mVideoPlayPraise = null;
    target.mDanmuEt = null;
    target.mBottomLayout = null;
    target.mVideoClassify = null;
    target.mVideoPlaySc = null;
    target.mVideoPlaySv = null;
    target.mVideoRefresh = null;
    target.mDanmakuView = null;
    target.mPlayLayout = null;
    target.mRlTitle = null;
    target.mEtDanmaku = null;
    target.mLlEditDanmaku = null;
    target.mVideoPlayPraiseP = null;
    target.mDanmuEtP = null;
    target.mVideoLoad = null;

    // Each anonymous listener captured target, so removing it stops the views from referring back
    // to the activity.
    periscopeView.setOnClickListener(null);
    periscopeView = null;
    danmuLayoutView.setOnClickListener(null);
    danmuLayoutView = null;
    headPicView.setOnClickListener(null);
    headPicView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    mnIvPlayPauseView.setOnClickListener(null);
    mnIvPlayPauseView = null;
    mnIvFullScreenView.setOnClickListener(null);
    mnIvFullScreenView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    videoPlayShareView.setOnClickListener(null);
    videoPlayShareView = null;
    sendDanmuView.setOnClickListener(null);
    sendDanmuView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
    videoPlaySharePView.setOnClickListener(null);
    videoPlaySharePView = null;
    sendDanmuPView.setOnClickListener(null);
    sendDanmuPView = null;

    // This is cleared last, after the fields and listeners, because it is the flag the check at
    // the start of unbind tests.
    this.target = null;
  }
}
