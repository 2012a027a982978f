/*
 * Binds the seven views of one short_video_item row into a PRVideoAdapter.ViewHolder and nulls
 * them again on unbind.
 */
package com.dalvetor.weishangdaren.tabFragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.bottomAD.RoundImageView;
import com.dalvetor.weishangdaren.ui.CircleImageView;

public class PRVideoAdapter$ViewHolder_ViewBinding<T extends PRVideoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PRVideoAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The two spacer views are bound as plain View without a type check; the others must match
    // their declared classes or the lookup throws.
    target.mTopEmptyView = Utils.findRequiredView(source, R.id.top_empty_view, "field 'mTopEmptyView'");
    target.mVideoBg = Utils.findRequiredViewAsType(source, R.id.video_bg, "field 'mVideoBg'", RoundImageView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    target.mHeadImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'mHeadImage'", CircleImageView.class);
    target.mBottomEmptyView = Utils.findRequiredView(source, R.id.bottom_empty_view, "field 'mBottomEmptyView'");
    target.mToHome = Utils.findRequiredViewAsType(source, R.id.to_home, "field 'mToHome'", TextView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopEmptyView = null;
    target.mVideoBg = null;
    target.mPraiseCount = null;
    target.mHeadImage = null;
    target.mBottomEmptyView = null;
    target.mToHome = null;
    target.mUserName = null;

    this.target = null;
  }
}
