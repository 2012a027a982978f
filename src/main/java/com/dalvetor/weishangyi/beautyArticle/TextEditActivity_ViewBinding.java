/*
 * Attaches the text editor's nine views to fields of a TextEditActivity and later detaches them.
 * The constructor finds each id in the root view, checks its type and assigns it to the activity.
 * unbind clears those fields and the target, and throws if called a second time.
 */
package com.dalvetor.weishangyi.beautyArticle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangyi.R;

public class TextEditActivity_ViewBinding<T extends TextEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TextEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // An id absent from the layout, or bound to a view of another class, makes this throw
    // immediately, naming the field in the message.
    target.tv_commplet = Utils.findRequiredViewAsType(source, R.id.tv_commplet, "field 'tv_commplet'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.iv_slop = Utils.findRequiredViewAsType(source, R.id.iv_slop, "field 'iv_slop'", ImageView.class);
    target.iv_bold = Utils.findRequiredViewAsType(source, R.id.iv_bold, "field 'iv_bold'", ImageView.class);
    target.iv_color = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'iv_color'", ImageView.class);
    target.et_text = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'et_text'", EditText.class);
    target.iv_ali = Utils.findRequiredViewAsType(source, R.id.iv_ali, "field 'iv_ali'", ImageView.class);
    target.ll_size = Utils.findRequiredViewAsType(source, R.id.ll_size, "field 'll_size'", LinearLayout.class);
    target.iv_size = Utils.findRequiredViewAsType(source, R.id.iv_size, "field 'iv_size'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_commplet = null;
    target.tv_back = null;
    target.iv_slop = null;
    target.iv_bold = null;
    target.iv_color = null;
    target.et_text = null;
    target.iv_ali = null;
    target.ll_size = null;
    target.iv_size = null;

    // Dropping the target lets the activity be collected and makes any later unbind hit the check
    // above.
    this.target = null;
  }
}
