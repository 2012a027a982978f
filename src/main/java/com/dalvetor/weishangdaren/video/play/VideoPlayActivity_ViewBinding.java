/*
 * Binds the views of a VideoPlayActivity layout into the activity's fields and routes clicks on
 * three views to the activity's onClick, following Butter Knife's Unbinder contract. The
 * constructor looks up each view by id under source and fails at once if a required view is
 * absent. It keeps the three clickable views so that unbind can detach their listeners. unbind
 * clears every bound field, and after the first call any further call throws.
 */
package com.dalvetor.weishangdaren.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.CircleImageView;
import com.dalvetor.weishangdaren.ui.MyGridViewForScrollview;
import com.dalvetor.weishangdaren.view.MyScrollView;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the two fields below serve the same
   * purpose.
   */
  private View wxView;

  private View videoPlayShare;

  private View sendDanmu;

  @UiThread
  public VideoPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted description names the field in that error.
    target.mMnVideoplayer = Utils.findRequiredViewAsType(source, R.id.mn_videoplayer, "field 'mMnVideoplayer'", VideoPlayer.class);
    target.mHeadPic = Utils.findRequiredViewAsType(source, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
    target.mVideoClassify = Utils.findRequiredViewAsType(source, R.id.video_classify, "field 'mVideoClassify'", TextView.class);
    target.mVideoPlaySc = Utils.findRequiredViewAsType(source, R.id.video_play_sc, "field 'mVideoPlaySc'", MyGridViewForScrollview.class);
    target.mVideoPlaySv = Utils.findRequiredViewAsType(source, R.id.video_play_sv, "field 'mVideoPlaySv'", MyScrollView.class);
    target.mVideoRefresh = Utils.findRequiredViewAsType(source, R.id.video_refresh, "field 'mVideoRefresh'", SwipeRefreshLayout.class);
    target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.wx_view, "method 'onClick'");
    wxView = view;
    // DebouncingOnClickListener drops a click that arrives right after another handled click, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share target.onClick, so the activity must tell them apart by the view
        // it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
    videoPlayShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
    sendDanmu = view;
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
    // This guard makes a second unbind call fail loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMnVideoplayer = null;
    target.mHeadPic = null;
    target.mVideoClassify = null;
    target.mVideoPlaySc = null;
    target.mVideoPlaySv = null;
    target.mVideoRefresh = null;
    target.mVideoPlayPraise = null;
    target.mBottomLayout = null;
    target.mDanmuEt = null;

    // Clearing the listeners drops the anonymous listeners' references to target, so the views no
    // longer hold the activity after unbind.
    wxView.setOnClickListener(null);
    wxView = null;
    videoPlayShare.setOnClickListener(null);
    videoPlayShare = null;
    sendDanmu.setOnClickListener(null);
    sendDanmu = null;

    this.target = null;
  }
}
