/*
 * Binds the views of an EditArticleActivity into its fields and later releases them. The
 * constructor looks up each required view by id in the source view, casts it to the field's type
 * and stores it on the target. unbind() nulls the same fields and then the stored target, so a
 * second call fails instead of running again. The constructor is annotated to run on the UI
 * thread.
 */
package com.dalvetor.weifenshenduokai.beautyArticle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weifenshenduokai.R;

public class EditArticleActivity_ViewBinding<T extends EditArticleActivity> implements Unbinder {
  /**
   * Stays set from construction until unbind(); null here means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public EditArticleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from the source view or the
    // view has the wrong type; the quoted field name appears in that error.
    target.articleList = Utils.findRequiredViewAsType(source, R.id.article_list, "field 'articleList'", RecyclerView.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
    // The field named submite is bound to the view with id ib_sub.
    target.submite = Utils.findRequiredViewAsType(source, R.id.ib_sub, "field 'submite'", ImageButton.class);
    target.tv_article_title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'tv_article_title'", TextView.class);
    target.tv_number_creat = Utils.findRequiredViewAsType(source, R.id.tv_number_creat, "field 'tv_number_creat'", TextView.class);
    target.tv_time_creat = Utils.findRequiredViewAsType(source, R.id.tv_time_creat, "field 'tv_time_creat'", TextView.class);
    // The field ll_number_creat is typed RelativeLayout and bound to id ll_numberTotal, so the
    // layout's view under that id must be a RelativeLayout.
    target.ll_number_creat = Utils.findRequiredViewAsType(source, R.id.ll_numberTotal, "field 'll_number_creat'", RelativeLayout.class);
    target.ll_title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'll_title'", LinearLayout.class);
    target.loading_video = Utils.findRequiredViewAsType(source, R.id.loading_video, "field 'loading_video'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeat unbind(), because the target reference is cleared at the end of the
    // first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.articleList = null;
    target.iv_finish = null;
    target.submite = null;
    target.tv_article_title = null;
    target.tv_number_creat = null;
    target.tv_time_creat = null;
    target.ll_number_creat = null;
    target.ll_title = null;
    target.loading_video = null;

    // Cleared last, after every field, so the guard above fires on any later call.
    this.target = null;
  }
}
