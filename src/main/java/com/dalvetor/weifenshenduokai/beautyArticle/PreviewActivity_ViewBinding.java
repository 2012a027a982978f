/*
 * Binds the preview screen's views onto fields of a PreviewActivity and later clears them. The
 * constructor looks up each view by resource id under a given root view and casts it to the
 * field's declared type. unbind nulls every one of those fields and then drops the target, so a
 * second unbind call fails. The generic parameter lets a subclass of PreviewActivity reuse the
 * same binding.
 */
package com.dalvetor.weifenshenduokai.beautyArticle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.dalvetor.weifenshenduokai.R;

public class PreviewActivity_ViewBinding<T extends PreviewActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread with a root view whose hierarchy already holds every listed id. Each
   * lookup is required, so a missing id or a view of the wrong class makes the constructor throw
   * with the quoted field name.
   */
  @UiThread
  public PreviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recycleview_top = Utils.findRequiredViewAsType(source, R.id.recycle_top, "field 'recycleview_top'", RecyclerView.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RecyclerViewHeader.class);
    target.recycle_body = Utils.findRequiredViewAsType(source, R.id.recycle_body, "field 'recycle_body'", RecyclerView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.rl_right = Utils.findRequiredViewAsType(source, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title_, "field 'tv_title'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time_, "field 'tv_time'", TextView.class);
    target.ll_fuchuang = Utils.findRequiredViewAsType(source, R.id.ll_fuchuang, "field 'll_fuchuang'", LinearLayout.class);
    target.iv_circleiamge = Utils.findRequiredViewAsType(source, R.id.iv_circleiamge, "field 'iv_circleiamge'", ImageView.class);
    // The ids cross over here: tv_name takes the view with id tv_zhanshiname, while tv_author on
    // the next line takes the view with id tv_name.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_zhanshiname, "field 'tv_name'", TextView.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_author'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_introduce = Utils.findRequiredViewAsType(source, R.id.tv_introduce, "field 'tv_introduce'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected rather than silently
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycleview_top = null;
    target.rl_top = null;
    target.recycle_body = null;
    target.iv_back = null;
    target.rl_left = null;
    target.rl_right = null;
    target.iv_share = null;
    target.iv_finish = null;
    target.tv_title = null;
    target.tv_time = null;
    target.ll_fuchuang = null;
    target.iv_circleiamge = null;
    target.tv_name = null;
    target.tv_author = null;
    target.tv_number = null;
    target.tv_introduce = null;

    // Dropping the target releases the activity and arms the check above for any later call.
    this.target = null;
  }
}
