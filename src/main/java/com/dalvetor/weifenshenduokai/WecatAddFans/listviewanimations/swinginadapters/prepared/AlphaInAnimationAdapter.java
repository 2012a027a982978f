/*
 * Wraps a BaseAdapter in the AnimationAdapter base class and fills in its three hooks.
 * getAnimators returns an empty array, so this adapter adds no animators of its own, and the delay
 * and duration hooks return the fixed values 100 and 300.
 */
package com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvetor.weifenshenduokai.WecatAddFans.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;

public class AlphaInAnimationAdapter extends AnimationAdapter {


	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[0];
	}

	public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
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

}
