/*
 * The constructor looks up btn_ok and tv_cancel in source and stores them in the target's fields.
 * unbind nulls those fields and drops the target, so it may be called only once per binding.
 */
package com.dalvetor.weishangdaren.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;

/**
 * Assigns the popup's two buttons to the activity's fields. Both are required.
 */
public class PermisssiondigActivity_ViewBinding<T extends PermisssiondigActivity> implements Unbinder {
    protected T target;

    @UiThread
    public PermisssiondigActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // string names the field in that error message.
        target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
        target.cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.btn_ok = null;
        target.cancle = null;
        this.target = null;
    }
}
