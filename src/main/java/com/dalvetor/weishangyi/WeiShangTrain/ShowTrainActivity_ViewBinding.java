/*
 * Connects a ShowTrainActivity instance to its layout with Butter Knife. The constructor looks up
 * each required view in source, casts it into the activity's field, and routes clicks on four
 * views to the activity's single onclick method. unbind undoes this by nulling the fields,
 * detaching the click listeners and dropping the target, so the activity and its views can be
 * freed. The constructor must run before unbind, and a second unbind throws.
 */
package com.dalvetor.weishangyi.WeiShangTrain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.demievil.library.RefreshLayout;
import com.dalvetor.weishangyi.R;
import com.dalvetor.weishangyi.video.play.MarqueeTextView;

public class ShowTrainActivity_ViewBinding<T extends ShowTrainActivity> implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings have already been removed.
     */
    protected T target;

    /**
     * Views kept only so unbind can remove their click listeners; btn_back has no matching field
     * on the activity.
     */
    private View viewAsk;
    private View viewShareBtn;
    private View viewCheckBtn;
    private View viewBtnBack;

    @UiThread
    public ShowTrainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.no_use_edit = Utils.findRequiredViewAsType(source, R.id.no_use_edit, "field 'no_use_edit'", EditText.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", RefreshLayout.class);
        View view = Utils.findRequiredView(source, R.id.ask, "field 'ask' and method 'onclick'");
        target.ask = Utils.castView(view, R.id.ask, "field 'ask'", Button.class);
        viewAsk = view;
        // DebouncingOnClickListener drops rapid repeat clicks. Every wired view forwards to the
        // same onclick, which receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", MarqueeTextView.class);
        target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", RelativeLayout.class);
        target.edit = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit'", EditText.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.share_btn, "field 'share_btn' and method 'onclick'");
        target.share_btn = Utils.castView(view, R.id.share_btn, "field 'share_btn'", ImageView.class);
        viewShareBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_btn, "field 'check_btn' and method 'onclick'");
        target.check_btn = Utils.castView(view, R.id.check_btn, "field 'check_btn'", ImageView.class);
        viewCheckBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
        target.loading_layout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loading_layout'", RelativeLayout.class);
        // The back button is bound only for clicks, so no activity field holds it.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onclick'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise reach the already nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.no_use_edit = null;
        target.swipeRefreshLayout = null;
        target.ask = null;
        target.tvTitle = null;
        target.textLayout = null;
        target.edit = null;
        target.linearLayout = null;
        target.share_btn = null;
        target.check_btn = null;
        target.rlTitle = null;
        target.loading_layout = null;

        // Detaching the listeners stops the views from holding the activity through the anonymous
        // click classes, which capture target.
        viewAsk.setOnClickListener(null);
        viewAsk = null;
        viewShareBtn.setOnClickListener(null);
        viewShareBtn = null;
        viewCheckBtn.setOnClickListener(null);
        viewCheckBtn = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;

        this.target = null;
    }
}
