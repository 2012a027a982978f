/*
 * Animation adapter whose rows slide up from the parent's full height into place over 300 ms, each
 * starting 100 ms after the previous one.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 每一项从下方滑入
 */
public class SwingBottomInAnimationAdapter extends AnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected long getAnimationDelayMillis() {
        return 100;
    }

    @Override
    protected long getAnimationDurationMillis() {
        return 300;
    }

    @Override
    public Animator[] getAnimators(ViewGroup parent, View view) {
        // Starting translationY at parent.getHeight() places the row a full list height below its
        // slot, so it begins past the list's bottom edge.
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationY", parent.getHeight(), 0)};
    }
}
