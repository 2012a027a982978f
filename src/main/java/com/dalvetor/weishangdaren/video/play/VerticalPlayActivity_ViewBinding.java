/*
 * Finds the views of a VerticalPlayActivity layout, stores them in the activity's fields, and
 * sends clicks on three of them to the activity's onClick. The constructor must run before those
 * fields are read. unbind undoes every field assignment and detaches the listeners, and it may run
 * only once.
 */
package com.dalvetor.weishangdaren.video.play;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.ui.CircleImageView;

public class VerticalPlayActivity_ViewBinding<T extends VerticalPlayActivity> implements Unbinder {
    protected T target;
    /**
     * Holds the clickable view so unbind can later remove its listener; the other two fields serve
     * the same purpose.
     */
    private View view2131559048;
    private View view2131559043;
    private View view2131559046;

    @UiThread
    public VerticalPlayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted string
        // names the field in that error.
        target.mMnVideoplayer = Utils.findRequiredViewAsType(source, R.id.mn_videoplayer, "field 'mMnVideoplayer'", VerticalVideoPlayer.class);
        target.mVideoPlayPraise = Utils.findRequiredViewAsType(source, R.id.video_play_praise, "field 'mVideoPlayPraise'", TextView.class);
        target.mDanmuEt = Utils.findRequiredViewAsType(source, R.id.danmu_et, "field 'mDanmuEt'", EditText.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.vertical_play_layout, "field 'mLayout'", RelativeLayout.class);
        target.mHeadPic = Utils.findRequiredViewAsType(source, R.id.head_pic, "field 'mHeadPic'", CircleImageView.class);
        View view = Utils.findRequiredView(source, R.id.wx_view, "method 'onClick'");
        view2131559048 = view;
        // The debouncing listener filters rapid repeat clicks before doClick forwards them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three views share one onClick, so the activity must tell them apart by the
                // view it receives.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_play_share, "method 'onClick'");
        view2131559043 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_danmu, "method 'onClick'");
        view2131559046 = view;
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
        // A second unbind finds target null here and throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mMnVideoplayer = null;
        target.mVideoPlayPraise = null;
        target.mDanmuEt = null;
        target.mBottomLayout = null;
        target.mLayout = null;
        target.mHeadPic = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        view2131559048.setOnClickListener(null);
        view2131559048 = null;
        view2131559043.setOnClickListener(null);
        view2131559043 = null;
        view2131559046.setOnClickListener(null);
        view2131559046 = null;

        // Clearing target last is what arms the guard above for any later call.
        this.target = null;
    }
}
