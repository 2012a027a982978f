package com.dalvetor.weifenshenduokai.WecatAddFans.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts moving
 * <p>The onScrollingFinished() method is called when the wheel stops moving
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when the wheel starts moving
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when the wheel stops moving
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
