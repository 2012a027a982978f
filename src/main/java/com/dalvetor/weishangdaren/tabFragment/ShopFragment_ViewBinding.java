/*
 * Finds the shop pager and indicator views in the given root and stores them in the target's
 * fields; unbind clears both fields and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.dalvetor.weishangdaren.tabFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ShopFragment_ViewBinding<T extends ShopFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShopFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain both ids.
    target.mShopVp = Utils.findRequiredViewAsType(source, R.id.shop_vp, "field 'mShopVp'", ViewPager.class);
    target.mShopIndicator = Utils.findRequiredViewAsType(source, R.id.shop_indicator, "field 'mShopIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShopVp = null;
    target.mShopIndicator = null;

    this.target = null;
  }
}
