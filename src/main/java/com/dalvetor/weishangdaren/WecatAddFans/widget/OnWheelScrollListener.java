package com.dalvetor.weishangdaren.WecatAddFans.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the WheelView is just
 * about to start scrolling. Optionally it can be used to decorate
 * WheelView with blur or shadow effects.
 * <p>The onScrollingFinished() method is called when the WheelView just
 * finished to scroll. Here we can clear WheelView effects or rearrange
 * elements in container.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
