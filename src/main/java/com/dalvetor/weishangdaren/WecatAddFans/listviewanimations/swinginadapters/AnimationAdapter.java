/*
 * Decorator that plays the subclass's animators on a position's view the first time getView
 * returns it, staggering starts so rows appearing together animate one after another. Positions
 * stay marked once animated, so rows scrolled back into view are not animated again.
 */
package com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.swinginadapters;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvetor.weishangdaren.WecatAddFans.listviewanimations.BaseAdapterDecorator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 * 每一项第一次出现时播放子类给的动画
 */
public abstract class AnimationAdapter extends BaseAdapterDecorator {

    private final SparseBooleanArray mAnimated = new SparseBooleanArray();
    private long mInitialDelayMillis = 150;
    /**
     * -1 means no animation has started yet; the first one stamps the clock used to stagger the
     * rest.
     */
    private long mAnimationStartMillis = -1;

    public AnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    public void setInitialDelayMillis(long delayMillis) {
        mInitialDelayMillis = delayMillis;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (!mAnimated.get(position)) {
            mAnimated.put(position, true);
            if (mAnimationStartMillis == -1) {
                mAnimationStartMillis = System.currentTimeMillis();
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(getAnimators(parent, view));
            // Delay is the initial delay plus one step per animated position, minus time already
            // passed, floored at zero; the third row, 50 ms after the first, gets 150+3×100−50=400
            // ms.
            set.setStartDelay(Math.max(0L, mInitialDelayMillis + mAnimated.size() * getAnimationDelayMillis()
                    - (System.currentTimeMillis() - mAnimationStartMillis)));
            set.setDuration(getAnimationDurationMillis());
            set.start();
        }
        return view;
    }

    protected abstract long getAnimationDelayMillis();

    protected abstract long getAnimationDurationMillis();

    public abstract Animator[] getAnimators(ViewGroup parent, View view);
}
